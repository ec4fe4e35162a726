/*
 * Serializable so lists of images can travel inside a SerializableMap; holds only the file path,
 * fixed at construction.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import java.io.Serializable;

/**
 * 本地图片：媒体库中一张图片的文件路径
 */
public class Image implements Serializable {

    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
