/*
 * Holds article or video page properties as public mutable fields with no behaviour. The two
 * permission flags start at 1, so a new instance allows comments and favorites until they are set
 * otherwise, and the related-id list starts empty rather than null.
 */
package com.calbedor.main.article.bean;

import java.util.ArrayList;
import java.util.List;

public class ArticlePropertyEntity {

    public String pagenum; //pv页数
    public int allowcomment = 1;  //文章是否允许评论，1允许，0禁止
    public int allowfavorites = 1; //文章是否允许收藏，1允许，0禁止
    public String authorid; //文章作者id
    public String title;      //文章标题
    public String publishtime; //发布时间
    public String platfmediatype;               //授权平台媒体类型 1:头条号，2:大鱼号，3视频，0文章
    public String platfmediatime;       //授权平台媒体发布时间
    public String platfmediaurl;        //授权平台媒体文章地址
	
    public int pageIndex;
    public String pagelist; //该视频属于哪些分页
    public String reporturl;
    public String authorPage;

	/**
	 * Starts as an empty list, so callers can add ids to a new instance without a null check.
	 */
	public List<Integer> relatedIdList= new ArrayList<>();      //相关视频的id(SeriesId)
	public String relatedPVid;                   //相关视频拼接后展示的PageId
	public String sessionId;                     //相关视频的SessionId
    public String seriesId;                      //相关视频的SeriesId
	public String thirdSource;                   //相关视频的来源, 例如：优酷
	public String duration;       //视频时长
	public String videourl;
	public String vid;
	public String playTimes;
	public String imgurl;   // big image view url
    public String thumbIcon;
    public String viewCount;
}
