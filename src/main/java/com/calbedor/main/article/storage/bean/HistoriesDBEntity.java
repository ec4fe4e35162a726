/*
 * Holds one browsing history row as HistoryDb writes and reads it.
 */
package com.calbedor.main.article.storage.bean;

/**
 * A row of the browsing history: what was read (type and id), its card JSON and when.
 */
public class HistoriesDBEntity {
    private int typeId;
    private int contentId;
    private String content;
    /**
     * HistoryDb.insert stores its own current epoch millis, so a value set here is not written.
     */
    private String timestamp;
    /**
     * This can only be set; HistoryDb neither writes nor reads it.
     */
    private String favoriteTag;
    /**
     * displayHistoryData shows rows holding 0 and hides rows with any other value.
     */
    private int isHide;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public int getContentId() { return contentId; }
    public void setContentId(int contentId) { this.contentId = contentId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setFavoriteTag(String favoriteTag) { this.favoriteTag = favoriteTag; }
    public int getIsHide() { return isHide; }
    public void setIsHide(int isHide) { this.isHide = isHide; }
}
