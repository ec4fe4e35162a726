package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

/**
 * What a card's video player is started with: the video id, its cover, its length and how it
 * plays.
 */
public class VideoPlayerEntity {
    private boolean adVideo;
    private boolean supportBigScreen;
    private int duration;
    private String vid;
    private String imgUrl;

    public void setAdVideo(boolean adVideo) {
        this.adVideo = adVideo;
    }

    public void setSupportBigScreen(boolean supportBigScreen) {
        this.supportBigScreen = supportBigScreen;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
