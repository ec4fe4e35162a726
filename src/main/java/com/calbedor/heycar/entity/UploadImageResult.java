/*
 * Exposes one address string, which stays null until it is set.
 */
package com.calbedor.heycar.entity;

/**
 * 图片上传结果：url 为上传后的图片地址
 */
public class UploadImageResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
