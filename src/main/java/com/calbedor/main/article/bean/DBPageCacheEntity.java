/*
 * Holds one cached page row as four strings with no checks: key names the page, url its address,
 * and data the HTML.
 */
package com.calbedor.main.article.bean;

/**
 * A final page's HTML kept for offline reading, under its page key.
 */
public class DBPageCacheEntity {
    private String key;
    private String url;
    private String data;
    /**
     * Kept as text, so this class does no date parsing or comparing.
     */
    private String writeDate;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getWriteDate() { return writeDate; }
    public void setWriteDate(String writeDate) { this.writeDate = writeDate; }
}
