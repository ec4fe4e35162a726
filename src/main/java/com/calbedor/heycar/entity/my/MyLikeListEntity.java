/*
 * Models the received-likes reply as one result wrapping a list. Each item says who gave the like
 * (member id, nickname, avatar), when (a long timestamp), what was liked (reply, target reply and
 * topic ids, topic type, content) and the like type. The original image list has no getter; it is
 * exposed only through hasOriginalPicture, which reports whether any image exists.
 */
package com.calbedor.heycar.entity.my;

/**
 * 我收到的赞列表；likeType 1 赞动态，2 赞评论，3 赞回复
 */
public class MyLikeListEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private java.util.List<ListBean> list;

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int replyId;
            private int targetReplyId;
            private int topicId;
            private int memberId;
            private String headPicUrl;
            private String nickName;
            private long praiseTimeStamp;
            private int likeType;
            private int topictype;
            private String content;
            /**
             * Kept private with no getter, so callers learn only whether images exist, not their
             * addresses.
             */
            private java.util.List<String> originalImgs;

            public int getReplyId() {
                return replyId;
            }

            public int getTargetReplyId() {
                return targetReplyId;
            }

            public int getTopicId() {
                return topicId;
            }

            public int getMemberId() {
                return memberId;
            }

            public String getHeadPicUrl() {
                return headPicUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public long getPraiseTimeStamp() {
                return praiseTimeStamp;
            }

            public int getLikeType() {
                return likeType;
            }

            public int getTopictype() {
                return topictype;
            }

            public String getContent() {
                return content;
            }

            /**
             * Gives false for both a null list and an empty one, so callers need no null check of
             * their own. For example, [] gives false and ["a"] gives true.
             */
            public boolean hasOriginalPicture() {
                return originalImgs != null && !originalImgs.isEmpty();
            }
        }
    }
}
