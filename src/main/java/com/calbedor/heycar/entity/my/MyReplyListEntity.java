/*
 * Models the received-replies reply as one result wrapping a list. Each item describes a reply:
 * who wrote it, when, its text and images, and what it answered (a topic's text and images, or a
 * target reply's text and images). Of the three image lists, only reply_imgs has a getter; the
 * topic and target-reply lists are exposed only as yes/no checks.
 */
package com.calbedor.heycar.entity.my;

/**
 * 我收到的回复列表；ttype 1 为回复动态，2 为回复评论
 */
public class MyReplyListEntity {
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
            private int reply_id;
            private int target_reply_id;
            private int topic_id;
            private int member_id;
            private String head_pic;
            private String nick_name;
            private String reply_date;
            /**
             * The field is named tType, so its getter is getTType; both must keep matching if one
             * is renamed.
             */
            private int tType;
            private int topic_type;
            private String topic_content;
            private String target_tcontent;
            private String tcontent;
            /**
             * These three lists may be null. The has-methods below test each one so that callers
             * need not.
             */
            private java.util.List<String> reply_imgs;
            private java.util.List<String> topic_imgs;
            private java.util.List<String> target_reply_imgs;

            public int getReply_id() {
                return reply_id;
            }

            public int getTarget_reply_id() {
                return target_reply_id;
            }

            public int getTopic_id() {
                return topic_id;
            }

            public int getMember_id() {
                return member_id;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getReply_date() {
                return reply_date;
            }

            public int getTType() {
                return tType;
            }

            public int getTopic_type() {
                return topic_type;
            }

            public String getTopic_content() {
                return topic_content;
            }

            public String getTarget_tcontent() {
                return target_tcontent;
            }

            public String getTcontent() {
                return tcontent;
            }

            /**
             * Unlike the other two image lists, this one is returned as a list, so callers can
             * read its addresses; it may be null.
             */
            public java.util.List<String> getReply_imgs() {
                return reply_imgs;
            }

            /**
             * Gives false when reply_imgs is null or empty, and true once at least one address is
             * present. For example, null gives false and ["x"] gives true.
             */
            public boolean hasReplyPicture() {
                return reply_imgs != null && !reply_imgs.isEmpty();
            }

            /**
             * Follows the same rule for topic_imgs: false for null or empty, true otherwise.
             */
            public boolean hasTopicPicture() {
                return topic_imgs != null && !topic_imgs.isEmpty();
            }

            /**
             * Follows the same rule for target_reply_imgs; the three checks are independent, so
             * any combination of them can be true.
             */
            public boolean hasTargetReplyPicture() {
                return target_reply_imgs != null && !target_reply_imgs.isEmpty();
            }
        }
    }
}
