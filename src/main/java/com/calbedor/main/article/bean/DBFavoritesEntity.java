/*
 * Holds one favourites row as plain fields, with getters and setters that store and return values
 * unchanged and do no checks.
 */
package com.calbedor.main.article.bean;

/**
 * A row of the favourites table. action 0 keeps the favourite, 1 cancels it; isSync 1 once the
 * server has it.
 */
public class DBFavoritesEntity {
    private int typeId;
    private int contentId;
    private String content;
    /**
     * Kept as text; this class enforces no format on it.
     */
    private String timestamp;
    /**
     * Starts at 0, so a new row means keep until it is set to 1.
     */
    private int action;
    /**
     * Also starts at 0, so a new row counts as not yet on the server.
     */
    private int isSync;
    private int isHistory;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public int getContentId() { return contentId; }
    public void setContentId(int contentId) { this.contentId = contentId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getIsSync() { return isSync; }
    public void setIsSync(int isSync) { this.isSync = isSync; }
    public void setIsHistory(int isHistory) { this.isHistory = isHistory; }
}
