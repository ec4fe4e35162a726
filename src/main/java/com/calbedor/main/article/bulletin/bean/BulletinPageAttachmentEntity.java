/*
 * Describes one attachment parsed from a message header. parseHeader counts type 1 as a video and
 * treats every other value, not only 0, as a picture whose picUrl serves as both its small and
 * full image. Missing numbers become 0.
 */
package com.calbedor.main.article.bulletin.bean;

/**
 * A picture (type 0) or video (type 1) attached to a bulletin message.
 */
public class BulletinPageAttachmentEntity {
    private int type;
    private String picUrl;
    private String videoPageUrl;
    private int width;
    private int height;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getVideoPageUrl() { return videoPageUrl; }
    public void setVideoPageUrl(String videoPageUrl) { this.videoPageUrl = videoPageUrl; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
