/*
 * Holds one video entry: an id, a comma-separated image string, an integer duration and a duration
 * text, each with a getter and setter. The no-argument parseImages passes the image string to the
 * two-argument parseImages inherited from ParseImageField.
 */
package com.calbedor.heycar;

import com.calbedor.heycar.entity.ParseImageField;

public class VideoBean260 extends ParseImageField {

    private String videoid;
    /**
     * 逗号分隔的图片地址
     */
    private String videoimg;
    private int duration;
    private String durationdetails;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationdetails() {
        return durationdetails;
    }

    public void setDurationdetails(String durationdetails) {
        this.durationdetails = durationdetails;
    }

    /**
     * Reads the current videoimg, so call it after setVideoimg; a value such as "a.jpg,b.jpg" is
     * handed on whole, together with the "," separator.
     */
    public void parseImages() {
        parseImages(videoimg, ",");
    }

}
