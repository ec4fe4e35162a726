/*
 * Holds one picture-gallery response and turns its raw image list into display entities. After the
 * fields are filled, translatePictureEntityList reads originalPicList and appends one
 * PictureEntity per item to picList. Video and GIF items get extra settings. RecommendPic entries
 * carry the recommended galleries.
 */
package com.calbedor.main.article.picture.bean;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

import java.util.ArrayList;
import java.util.List;

public class PictureResult {
    public int typeId;
    public String title;
    public int imgCount;
    public int newsId = 0;
    public String shareUrl;
    public String shareDesc;
    public String logo;
    public String newsPubTime; //新闻发布时间
    public int replyCount; // 回复数
    public int serializeOrders; //图集组图本期序号
    public int notAllowComment;//1=表示不能被评论，其他的可以被评论
    public String viewCount;
    /**
     * Stays -1 until a caller picks the starting image.
     */
    public int initIndex = -1;//当前图集实际初始显示index
    public List<ImageEntity> originalPicList = new ArrayList<>();  //原始返回数据
    public List<PictureEntity> picList = new ArrayList<>();        //第二层适配数据
    public List<RecommendPic> recommendList = new ArrayList<>();   //推荐列表

    /**
     * Does nothing when originalPicList is empty or null. picList is not cleared first, so each
     * call appends another full set of entries, in the same order as originalPicList.
     */
    public void translatePictureEntityList() {
        if (!ListUtils.equalsNull(originalPicList)) {
            for (ImageEntity imageEntity : originalPicList) {
                PictureEntity pictureEntity = new PictureEntity();
                // The small picture goes into the big-image slot, and the small-image slot starts
                // empty; only video items refill it below.
                pictureEntity.setBigImageUrl(imageEntity.getSmallPic()); //针对二层数据适配 默认使用Small
                pictureEntity.setSmallImageUrl("");

                // The entity is added before the type checks. The same object is then changed, so
                // the entry in picList gets the video or GIF settings too.
                picList.add(pictureEntity);

                //如果是视频,放videoid //视频url
                if (imageEntity.getImgType() == 1) {
                    pictureEntity.setVideoId(imageEntity.getVideoaddress());  //视频Id, 视频url
                    pictureEntity.setSmallImageUrl(imageEntity.getSmallPic());//副图
                    // Video entries take the gallery title, not a title of their own.
                    pictureEntity.setTitle(title);
                } else if (imageEntity.getImgType() == 2) { //GIF
                    pictureEntity.setCanZooma(false);
                }
            }
        }
    }

    public static class RecommendPic {
        public int id;
        public String time;
        public String title;
        public String smallPic;
        public String indexDetail;
        public String replyCount;
    }
}
