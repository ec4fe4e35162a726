/*
 * Holds the article block of a bulletin page, copied field by field from the answer's "article"
 * object by BulletinPageServant; when that object is absent none is made and articleMode stays
 * null. replyCount and createTime stay as the server's strings, and missing text fields become
 * empty strings.
 */
package com.calbedor.main.article.bulletin.bean;

/**
 * The article the bulletin belongs to, shown above its messages.
 */
public class BulletinPageArticleModeEntity {
    private int id;
    private String title;
    private String img;
    private String createTime;
    private String replyCount;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getReplyCount() { return replyCount; }
    public void setReplyCount(String replyCount) { this.replyCount = replyCount; }
}
