/*
 * A plain record with accessors and no logic. Gson stores it using the field names as JSON keys,
 * so renaming a field stops entries stored under the old name from being read back into it. Counts
 * and times are kept as the strings given, with no parsing or formatting.
 */
package com.calbedor.main.article.bean;

/**
 * An article, video or author piece as the favourites and history lists keep it (stored as JSON
 * through Gson, so the field names are the stored keys).
 */
public class CarNewsEntity {
    private int id;
    private int typeId;
    private int cardType;
    private int newstype;
    private String title;
    private String imgURL;
    private String publishtime;
    /**
     * Reply, read and praise counts and the duration are strings, taken and returned as given.
     */
    private String replyCount;
    private String readCount;
    private String praiseNum;
    private String duration;
    private String author;
    private String authorhead;
    private String thirdSource;
    private String time;
    private int notallowcomment;
    /**
     * There is no setter for this field; Gson can still fill it from stored JSON, and otherwise it
     * stays false.
     */
    private boolean favorite;

    /**
     * Simple accessors; none of them checks or converts its value.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public int getNewstype() { return newstype; }
    public void setNewstype(int newstype) { this.newstype = newstype; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgURL() { return imgURL; }
    public void setImgURL(String imgURL) { this.imgURL = imgURL; }
    public String getPublishtime() { return publishtime; }
    public void setPublishtime(String publishtime) { this.publishtime = publishtime; }
    public String getReplyCount() { return replyCount; }
    public void setReplyCount(String replyCount) { this.replyCount = replyCount; }
    public String getReadCount() { return readCount; }
    public void setReadCount(String readCount) { this.readCount = readCount; }
    public String getPraiseNum() { return praiseNum; }
    public void setPraiseNum(String praiseNum) { this.praiseNum = praiseNum; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAuthorhead() { return authorhead; }
    public void setAuthorhead(String authorhead) { this.authorhead = authorhead; }
    public void setThirdSource(String thirdSource) { this.thirdSource = thirdSource; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getNotallowcomment() { return notallowcomment; }
    public void setNotallowcomment(int notallowcomment) { this.notallowcomment = notallowcomment; }
    public boolean isFavorite() { return favorite; }
}
