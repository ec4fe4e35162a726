/*
 * Holds one image for a big-image view in the browser: an image address and a caption text. Both
 * are set once in the constructor and can only be read afterwards.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

/**
 * 浏览器大图页的一张图：图片地址和说明文字
 */
public class BigImgEntity {

    private String smallImageUrl;
    private String title;

    public BigImgEntity(String smallImageUrl, String title) {
        this.smallImageUrl = smallImageUrl;
        this.title = title;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getTitle() {
        return title;
    }
}
