/*
 * Plain holder for a reply draft. It keeps the typed text, the chosen image paths and an uploading
 * flag, with no logic of its own.
 */
package com.calbedor.mainlib.business.club.bean;

import java.util.ArrayList;

/**
 * 回帖草稿：关闭回帖框时存下的文字、所选图片，以及是否已在上传
 */
public class ReplyCacheEntity {
    private String replyContent;
    /**
     * Image paths as strings, not entities, so the draft does not carry compression state.
     */
    private ArrayList<String> selImgList;
    private boolean uploading;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public ArrayList<String> getSelImgList() {
        return selImgList;
    }

    public void setSelImgList(ArrayList<String> selImgList) {
        this.selImgList = selImgList;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
