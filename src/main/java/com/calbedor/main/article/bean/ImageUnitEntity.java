package com.calbedor.main.article.bean;

import java.io.Serializable;

/**
 * One picture of a bulletin message card; imgType 1 is a GIF.
 */
public class ImageUnitEntity implements Serializable {
    private String url;
    private int imgType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getImgType() { return imgType; }
    public void setImgType(int imgType) { this.imgType = imgType; }
}
