/*
 * Models the unread-count reply as a return code and a result with separate reply, like and notice
 * counts, a total count, and a nested task-message object. Both result and myTaskMessge start
 * null, and every count reads 0 until set.
 */
package com.calbedor.heycar.entity;

/**
 * 未读消息数；myTaskMessge 为“我的任务”的红点信息
 */
public class UnreadMessageCountEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int replycount;
        private int likecount;
        private int noticecount;
        /**
         * totalcount is its own field and is not summed from the three counts above, so it can
         * disagree with their sum.
         */
        private int totalcount;
        private MyTaskMessgeBean myTaskMessge;

        public int getReplycount() {
            return replycount;
        }

        public int getLikecount() {
            return likecount;
        }

        public int getNoticecount() {
            return noticecount;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public MyTaskMessgeBean getMyTaskMessge() {
            return myTaskMessge;
        }

        public static class MyTaskMessgeBean {
            private int showred;
            private int type;
            private int rednum;
            /**
             * information is a free text string; like the other fields in this object, it is null
             * or 0 until set.
             */
            private String information;

            public int getShowred() {
                return showred;
            }

            public int getType() {
                return type;
            }

            public int getRednum() {
                return rednum;
            }

            public String getInformation() {
                return information;
            }
        }
    }
}
