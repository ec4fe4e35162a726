package com.calbedor.main.article.cache;

/**
 * A cache key the server controls: when its value changes, the cached data under the name is
 * thrown away.
 */
public class CacheEntity {
    private String key;
    private String name;
    private String value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
