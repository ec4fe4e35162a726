/*
 * A data holder for one chat comment, with private fields behind accessors and no logic of its
 * own.
 */
package com.calbedor.main.article.bean;

/**
 * One comment of a chat history.
 */
public class ChatHistoryEntity {
    private int id;
    private int userid;
    private String name;
    private String headPortrait;
    private String content;
    /**
     * Kept as the string given; no date parsing is done here.
     */
    private String commentTime;
    private int carownerlevels;
    private int isbusinessauth;
    private int iscarowner;
    /**
     * Its getter is isIsdel, so tools that derive bean properties from accessors see a property
     * named "isdel".
     */
    private boolean isdel;
    private int source;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserid() { return userid; }
    public void setUserid(int userid) { this.userid = userid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCommentTime() { return commentTime; }
    public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
    public int getCarownerlevels() { return carownerlevels; }
    public void setCarownerlevels(int carownerlevels) { this.carownerlevels = carownerlevels; }
    public int getIsbusinessauth() { return isbusinessauth; }
    public void setIsbusinessauth(int isbusinessauth) { this.isbusinessauth = isbusinessauth; }
    public void setIscarowner(int iscarowner) { this.iscarowner = iscarowner; }
    public boolean isIsdel() { return isdel; }
    public void setIsdel(boolean isdel) { this.isdel = isdel; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
}
