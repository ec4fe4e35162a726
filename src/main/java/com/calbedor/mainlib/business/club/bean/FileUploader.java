/*
 * Plain holder for one reply job, filled by the caller and read by ReplyUploadJobTools, which
 * sends the fields as form parameters.
 */
package com.calbedor.mainlib.business.club.bean;

import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一次回帖上传任务：按顺序的文字与图片，目标论坛、帖子、被回复的回复与楼层，类型（4 回帖，17 回答）
 */
public class FileUploader {
    /**
     * Ordered entries. Those of type 1 are uploaded as images in list order, and the content of
     * all others is joined as the reply text.
     */
    private CopyOnWriteArrayList<PublishEntity> imageAndTextList;
    private String bbsId;
    private String topicId;
    /**
     * A null value is sent as an empty string, as is a null replyFloor.
     */
    private String targetreplyid;
    private String replyFloor;
    /**
     * Sent as its decimal string in the type parameter.
     */
    private int type;

    public CopyOnWriteArrayList<PublishEntity> getImageAndTextList() {
        return imageAndTextList;
    }

    public void setImageAndTextList(CopyOnWriteArrayList<PublishEntity> imageAndTextList) {
        this.imageAndTextList = imageAndTextList;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTargetreplyid() {
        return targetreplyid;
    }

    public void setTargetreplyid(String targetreplyid) {
        this.targetreplyid = targetreplyid;
    }

    public String getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(String replyFloor) {
        this.replyFloor = replyFloor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
