/*
 * Holds the bulletin block of a page answer, filled from the "newsdata" object by
 * BulletinPageServant.parseData. Text fields arrive as strings, empty when missing, and numeric
 * fields as ints, 0 when missing, with two exceptions that come from the parser's own defaults.
 */
package com.calbedor.main.article.bulletin.bean;

/**
 * The bulletin (快报) itself: title, author, state (0 not started, 1 live, 2 ended), whether it
 * can be shown (showState 0 deleted), and its share data.
 */
public class BulletinPageNewsDataEntity {
    private int newsId;
    private String title;
    private String img;
    private String newsAuthor;
    /**
     * A string, not an int; the parser stores "0" when the field is missing, so an absent state
     * reads as not started.
     */
    private String newsState;
    private int newsTypeId;
    private String publishtiptime;
    /**
     * An int here, while the comment counts in the other bulletin beans are kept as strings.
     */
    private int reviewCount;
    private String shareDesc;
    private String shareImg;
    private String shareUrl;
    /**
     * The parser defaults this to 1 rather than 0, so an answer without showstate is treated as
     * showable, not deleted.
     */
    private int showState;
    private String blogUrl;

    public int getNewsId() { return newsId; }
    public void setNewsId(int newsId) { this.newsId = newsId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getNewsAuthor() { return newsAuthor; }
    public void setNewsAuthor(String newsAuthor) { this.newsAuthor = newsAuthor; }
    public String getNewsState() { return newsState; }
    public void setNewsState(String newsState) { this.newsState = newsState; }
    public int getNewsTypeId() { return newsTypeId; }
    public void setNewsTypeId(int newsTypeId) { this.newsTypeId = newsTypeId; }
    public String getPublishtiptime() { return publishtiptime; }
    public void setPublishtiptime(String publishtiptime) { this.publishtiptime = publishtiptime; }
    public int getReviewCount() { return reviewCount; }
    public void setReviewCount(int reviewCount) { this.reviewCount = reviewCount; }
    public String getShareDesc() { return shareDesc; }
    public void setShareDesc(String shareDesc) { this.shareDesc = shareDesc; }
    public String getShareImg() { return shareImg; }
    public void setShareImg(String shareImg) { this.shareImg = shareImg; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public int getShowState() { return showState; }
    public void setShowState(int showState) { this.showState = showState; }
    public String getBlogUrl() { return blogUrl; }
    public void setBlogUrl(String blogUrl) { this.blogUrl = blogUrl; }
}
