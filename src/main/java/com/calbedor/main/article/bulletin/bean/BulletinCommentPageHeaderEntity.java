/*
 * Carries the message shown above its comments, filled by
 * BulletinCommentListPageServant.parseHeader. The plain fields are copied one by one from the
 * header JSON. attachmentList, picList and videoCount are built together in one pass over the
 * attachments: each attachment goes into attachmentList and is then either counted in videoCount
 * (type 1) or turned into a picture entry, so picList plus videoCount always equals the
 * attachments kept.
 */
package com.calbedor.main.article.bulletin.bean;

import com.calbedor.main.article.bean.ImageEntity;

import java.util.ArrayList;

/**
 * The bulletin message heading its comment page: the editor, the text, its attachments, and its
 * comment and like counts.
 */
public class BulletinCommentPageHeaderEntity {
    private int messageId;
    private int memberId;
    private String editorName;
    private String headImg;
    private String content;
    private String publishTime;
    private String shareUrl;
    private String blogUrl;
    /**
     * Kept as the server's text; parseHeader stores "0" when the field is missing.
     */
    private String commentCount;
    /**
     * Parsed as an int, 0 when missing, unlike commentCount.
     */
    private int upCount;
    /**
     * Has a getter but no setter; parseHeader appends to it, so it has to start non-null.
     */
    private ArrayList<BulletinPageAttachmentEntity> attachmentList = new ArrayList<>();
    /** The attachments' pictures, for the picture page. */
    public ArrayList<ImageEntity> picList = new ArrayList<>();
    /** How many attachments are videos (they come before the pictures). */
    public int videoCount;

    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public int getMemberId() { return memberId; }
    public void setMemberId(int memberId) { this.memberId = memberId; }
    public String getEditorName() { return editorName; }
    public void setEditorName(String editorName) { this.editorName = editorName; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getBlogUrl() { return blogUrl; }
    public void setBlogUrl(String blogUrl) { this.blogUrl = blogUrl; }
    public String getCommentCount() { return commentCount; }
    public void setCommentCount(String commentCount) { this.commentCount = commentCount; }
    public int getUpCount() { return upCount; }
    public void setUpCount(int upCount) { this.upCount = upCount; }
    public ArrayList<BulletinPageAttachmentEntity> getAttachmentList() { return attachmentList; }
}
