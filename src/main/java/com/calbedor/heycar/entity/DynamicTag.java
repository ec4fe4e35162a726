/*
 * Interest tag held as an id and name pair. It is Serializable, so it can go into an Intent extra.
 * It has a no-argument constructor and a two-argument one for building a tag directly.
 */
package com.calbedor.heycar.entity;

import java.io.Serializable;

/**
 * 话题/动态上的兴趣标签
 */
public class DynamicTag implements Serializable {

    private int tagId;
    private String tagName;

    public DynamicTag() {
    }

    public DynamicTag(int tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
