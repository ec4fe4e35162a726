/*
 * Holds one bulletin message card as private fields behind getters and setters that store and
 * return values unchanged, with no checks or parsing.
 */
package com.calbedor.main.article.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A message of a bulletin (快报) as its card shows it: who posted it, when, its pictures, and its
 * reply, like and share data.
 */
public class PlatformCardEntity implements Serializable {
    /**
     * Ids are longs, so values beyond the int range fit.
     */
    private long newsid;
    private long userid;
    private String username;
    private String smallpic;
    private String publishtime;
    private String content;
    /**
     * The reply count is a String while praisenum is an int, so code that does arithmetic on
     * replies has to parse it first.
     */
    private String replycount;
    private int praisenum;
    private int ident;
    private String shareurl;
    private String blogUrl;
    /**
     * Stays null until setThumbnailList is called; no empty list is created here.
     */
    private List<ImageUnitEntity> thumbnailList;

    public long getNewsid() { return newsid; }
    public void setNewsid(long newsid) { this.newsid = newsid; }
    public long getUserid() { return userid; }
    public void setUserid(long userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getSmallpic() { return smallpic; }
    public void setSmallpic(String smallpic) { this.smallpic = smallpic; }
    public String getPublishtime() { return publishtime; }
    public void setPublishtime(String publishtime) { this.publishtime = publishtime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getReplycount() { return replycount; }
    public void setReplycount(String replycount) { this.replycount = replycount; }
    public int getPraisenum() { return praisenum; }
    public void setPraisenum(int praisenum) { this.praisenum = praisenum; }
    public int getIdent() { return ident; }
    public void setIdent(int ident) { this.ident = ident; }
    public String getShareurl() { return shareurl; }
    public void setShareurl(String shareurl) { this.shareurl = shareurl; }
    public String getBlogUrl() { return blogUrl; }
    public void setBlogUrl(String blogUrl) { this.blogUrl = blogUrl; }
    /** Null when the message has no pictures. */
    public List<ImageUnitEntity> getThumbnailList() { return thumbnailList; }
    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setThumbnailList(List<ImageUnitEntity> thumbnailList) { this.thumbnailList = thumbnailList; }
}
