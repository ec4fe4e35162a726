/*
 * Holds a return code, a message and an image address. All three have setters, so a caller can
 * build an instance itself, but only imageUrl can be read back here.
 */
package com.calbedor.heycar.entity;

/**
 * 头像上传结果：成功时 imageUrl 为上传后的图片地址
 */
public class UserIconResultEntity {
    private int returncode;
    private String message;
    private String imageUrl;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
