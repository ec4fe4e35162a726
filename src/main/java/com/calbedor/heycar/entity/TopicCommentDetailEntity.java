/*
 * Models one comment's detail as a single result without a return code. It holds ids for the
 * reply, its topic and its author, the author's name and avatar, a date and text, a list of image
 * addresses, two integer flags (isLike, isgodreply) and two counters. Only replyCount has a
 * setter, so it alone can be changed in place on a loaded object; every other field is read-only
 * from outside.
 */
package com.calbedor.heycar.entity;

/**
 * 一条评论的详情（评论详情页的头部）
 */
public class TopicCommentDetailEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int replyId;
        private int topicId;
        private int memberId;
        private String nickName;
        private String headPic;
        private String replyDate;
        private String tcontent;
        /**
         * imgList may be null, so check it before indexing or iterating.
         */
        private java.util.List<String> imgList;
        private int isLike;
        private int isgodreply;
        private int likeCount;
        private int replyCount;

        public int getReplyId() {
            return replyId;
        }

        public int getTopicId() {
            return topicId;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getReplyDate() {
            return replyDate;
        }

        public String getTcontent() {
            return tcontent;
        }

        public java.util.List<String> getImgList() {
            return imgList;
        }

        public int getIsLike() {
            return isLike;
        }

        public int getIsgodreply() {
            return isgodreply;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        /**
         * No range check is made: a negative or stale value is stored exactly as given.
         */
        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }
    }
}
