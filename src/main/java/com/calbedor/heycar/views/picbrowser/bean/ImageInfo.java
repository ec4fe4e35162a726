/*
 * Holds the original and thumbnail addresses of one image in the big-picture browser; ImagePreview
 * reads only the origin URL when it launches the browser.
 */
package com.calbedor.heycar.views.picbrowser.bean;

/**
 * 大图浏览的一张图：原图与缩略图地址
 */
public class ImageInfo {

    private String originUrl;
    private String thumbnailUrl;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
