/*
 * Wraps one row of the bulletin page list: an int type code that picks the row layout, the row's
 * payload held as a plain Object, and an optional advert that is set apart from the constructor.
 * Adapters read the type to choose a view and then cast the payload to match it.
 */
package com.calbedor.main.article.bulletin;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

/**
 * 列表adapter数据包装类，主要用来区分不同的item
 */
public class BulletinPageAdapterViewData {
	/**
	 * Several codes share values: IMG_TYPE and COMMENT_PAGE_LINE_TYPE are both 0, and VIDEO_TYPE,
	 * ATTACHMENT_TYPE and ARTICLE_TYPE are all 1, so a stored type alone cannot tell these apart.
	 */
	public static final int IMG_TYPE = 0;// 图片
    public static final int VIDEO_TYPE = 1;// 视频
    public static final int ATTACHMENT_TYPE = 1;// 附件
	public static final int COMMENT_PAGE_LINE_TYPE = 0;//评论间隔
	public static final int COMMENT_PAGE_HEADER_TYPE = 2;// 头部
	public static final int COMMENT_PAGE_COMMENTLIST_TYPE = 3;// 评论列表
	public static final int COMMENT_PAGE_COMMENTLIST_ADVERT_TYPE = 4;// 评论列表广告类型
	public static final int ARTICLE_TYPE = 1;//汽车文章类型
	public static final int ARTICLE_SERIES_TYPE = 2;// 车part-汽车
	public static final int BULLETIN_CARD_SINGLE_TYPE = 3;// 单图新闻卡片
	public static final int BULLETIN_CARD_FOUR_TYPE = 4;// 四图新闻卡片
	public static final int BULLETIN_CARD_NINE_TYPE = 5;// 九图新闻卡片
	public static final int BULLETIN_CARD_VIDEO_TYPE = 6;// 视频新闻卡片
	public static final int HEADER_TYPE = 7;// 顶部相关内容“列表”tittle
    private int type;
    private Object listItem;
    private AdvertItemBean advert;

    public BulletinPageAdapterViewData(int type, Object listItem) {
        this.type = type;
        this.listItem = listItem;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getListItem() {
        return listItem;
    }

    public void setListItem(Object listItem) {
        this.listItem = listItem;
    }
    
    public void setAdvert(AdvertItemBean advert){
    	this.advert = advert;
    }
    
    public AdvertItemBean getAdvert(){
    	return advert;
    }
}
