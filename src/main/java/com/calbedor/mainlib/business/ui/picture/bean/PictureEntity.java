/*
 * Data holder for one page of the picture viewer, with image addresses, zoom and HD flags, and
 * video fields.
 */
package com.calbedor.mainlib.business.ui.picture.bean;

import android.text.TextUtils;

/**
 * 大图浏览的一页：大图、小图、高清图地址，或一段视频（videoId 非空）
 */
public class PictureEntity {

    private String bigImageUrl;
    private String smallImageUrl;
    private String highPic;
    private boolean enableHD;
    /**
     * Zooming is allowed unless a caller turns it off.
     */
    private boolean canZooma = true;
    private String videoId;
    private String title;
    private int duration;
    private int index;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * highPic, duration and index have only getters in this class, so without another writer they
     * stay null or 0.
     */
    public String getHighPic() {
        return highPic;
    }

    public boolean isEnableHD() {
        return enableHD;
    }

    public void setEnableHD(boolean enableHD) {
        this.enableHD = enableHD;
    }

    public boolean isCanZooma() {
        return canZooma;
    }

    public void setCanZooma(boolean canZooma) {
        this.canZooma = canZooma;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * A null or empty videoId marks a picture page; any other value marks a video page.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public int getIndex() {
        return index;
    }
}
