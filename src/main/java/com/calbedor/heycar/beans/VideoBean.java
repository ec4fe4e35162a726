/*
 * Holds a video's id, image string and duration string; once parseImages runs, it also holds the
 * image list split from videoimg through the inherited helper.
 */
package com.calbedor.heycar.beans;

import com.calbedor.heycar.entity.ParseImageField;

import java.util.ArrayList;

public class VideoBean extends ParseImageField {

    private String videoid;
    private String videoimg;
    private String duration;

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Public and null until parseImages is called. Set videoimg first, since the list is not
     * refreshed when videoimg changes later.
     */
    public ArrayList<String> imgList;

    // Splits the comma-separated videoimg into imgList
    public void parseImages() {
        imgList = parseImages(videoimg, ",");
    }
}
