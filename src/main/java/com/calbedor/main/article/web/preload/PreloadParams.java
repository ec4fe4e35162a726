/*
 * Plain holder of the values that pick a final page out of the page cache. It has getters and
 * setters only, with no checks, so each field stays null or 0 until set.
 */
package com.calbedor.main.article.web.preload;

/**
 * Which page a final page's web view shows, for finding it in the page cache.
 */
public class PreloadParams {
    private String url;
    private int newsType;
    private int newsId;
    private String updateTime;
    private String serializeOrders;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getNewsType() { return newsType; }
    public void setNewsType(int newsType) { this.newsType = newsType; }
    public int getNewsId() { return newsId; }
    public void setNewsId(int newsId) { this.newsId = newsId; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getSerializeOrders() { return serializeOrders; }
    public void setSerializeOrders(String serializeOrders) { this.serializeOrders = serializeOrders; }
}
