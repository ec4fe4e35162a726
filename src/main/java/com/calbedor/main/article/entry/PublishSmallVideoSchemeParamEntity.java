package com.calbedor.main.article.entry;

/**
 * What the small-video publish link carries: the recorded video and its cover, where publishing
 * was started from, and the topic to post under.
 */
public class PublishSmallVideoSchemeParamEntity {
    private String imagePath;
    private String videoPath;
    private String source;
    private String detail_source;
    public String topicid;

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getDetail_source() { return detail_source; }
    public void setDetail_source(String detail_source) { this.detail_source = detail_source; }
}
