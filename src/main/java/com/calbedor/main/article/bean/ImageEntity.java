/*
 * Holds one picture of a picture page as a Serializable bean whose getters and setters store and
 * return values unchanged.
 */
package com.calbedor.main.article.bean;

import java.io.Serializable;

/**
 * One picture of a picture page: its URLs, text, type (2 VR) and comment count.
 */
public class ImageEntity implements Serializable {
    /**
     * Each picture has two URLs, smallPic and baseImageUrl, which are set and read separately with
     * no fallback from one to the other.
     */
    private String smallPic;
    private String baseImageUrl;
    private String imgTitle;
    private String imgDescription;
    private int imgType;
    private String videoaddress;
    /**
     * The VR series id is held as a String, not a number.
     */
    private String vrSeriesId;
    /**
     * An int count that stays 0 until set.
     */
    private int replyCount;

    public String getSmallPic() { return smallPic; }
    public void setSmallPic(String smallPic) { this.smallPic = smallPic; }
    public String getBaseImageUrl() { return baseImageUrl; }
    public void setBaseImageUrl(String baseImageUrl) { this.baseImageUrl = baseImageUrl; }
    public void setImgTitle(String imgTitle) { this.imgTitle = imgTitle; }
    public String getImgDescription() { return imgDescription; }
    public void setImgDescription(String imgDescription) { this.imgDescription = imgDescription; }
    public int getImgType() { return imgType; }
    public void setImgType(int imgType) { this.imgType = imgType; }
    public String getVideoaddress() { return videoaddress; }
    public void setVideoaddress(String videoaddress) { this.videoaddress = videoaddress; }
    public String getVrSeriesId() { return vrSeriesId; }
    public void setVrSeriesId(String vrSeriesId) { this.vrSeriesId = vrSeriesId; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
}
