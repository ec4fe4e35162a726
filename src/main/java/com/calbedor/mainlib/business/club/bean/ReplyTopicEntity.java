/*
 * Immutable reply target: the fields are set only in the constructor and have no setters.
 */
package com.calbedor.mainlib.business.club.bean;

/**
 * 回帖的目标：论坛、帖子，回复某楼时为该楼的回复 id 与楼层
 */
public class ReplyTopicEntity {
    private int bbsId;
    private int topicId;
    /**
     * Kept as strings, unlike the numeric forum and topic ids.
     */
    private String replyid;
    private String floor;

    public ReplyTopicEntity(int bbsId, int topicId, String replyid, String floor) {
        this.bbsId = bbsId;
        this.topicId = topicId;
        this.replyid = replyid;
        this.floor = floor;
    }

    public int getBbsId() {
        return bbsId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getReplyid() {
        return replyid;
    }

    public String getFloor() {
        return floor;
    }
}
