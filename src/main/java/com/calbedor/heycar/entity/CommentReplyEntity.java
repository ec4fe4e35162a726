/*
 * Paged list of replies under one comment. ResultBean carries pageindex, pagecount and the page's
 * items. Each ListBean is one reply with its author, text, images, counters, flags and the target_
 * fields. ListBean has a setter for every field, so an item can be changed in place, and an
 * adapter holding it shows the new value on its next bind.
 */
package com.calbedor.heycar.entity;

/**
 * 一条评论下的回复列表（分页）
 */
public class CommentReplyEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int pageindex;
        private int pagecount;
        /**
         * list stays null until assigned, so check it before iterating.
         */
        private java.util.List<ListBean> list;

        public int getPageindex() {
            return pageindex;
        }

        public int getPagecount() {
            return pagecount;
        }

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int reply_id;
            private int topic_id;
            private int memberid;
            private String nick_name;
            private String head_pic;
            private String reply_date;
            private String tcontent;
            /**
             * reply_imgs has no default and is null until set, so check it before reading images.
             */
            private java.util.List<String> reply_imgs;
            /**
             * islike and isgodreply are int codes, and this class gives their values no meaning.
             */
            private int islike;
            /**
             * like_count and reply_count are plain ints that the setters overwrite; nothing here
             * keeps them in step with islike.
             */
            private int like_count;
            private int reply_count;
            private int isgodreply;
            private int target_reply_id;
            private int target_memberid;
            private String target_nickname;
            /**
             * time_stamp is an int, so it holds at most 2147483647.
             */
            private int time_stamp;

            public int getReply_id() {
                return reply_id;
            }

            public void setReply_id(int reply_id) {
                this.reply_id = reply_id;
            }

            public int getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(int topic_id) {
                this.topic_id = topic_id;
            }

            public int getMemberid() {
                return memberid;
            }

            public void setMemberid(int memberid) {
                this.memberid = memberid;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getReply_date() {
                return reply_date;
            }

            public void setReply_date(String reply_date) {
                this.reply_date = reply_date;
            }

            public String getTcontent() {
                return tcontent;
            }

            public void setTcontent(String tcontent) {
                this.tcontent = tcontent;
            }

            public java.util.List<String> getReply_imgs() {
                return reply_imgs;
            }

            public void setReply_imgs(java.util.List<String> reply_imgs) {
                this.reply_imgs = reply_imgs;
            }

            public int getIslike() {
                return islike;
            }

            /**
             * setIslike changes only the flag; like_count has to be updated separately with
             * setLike_count.
             */
            public void setIslike(int islike) {
                this.islike = islike;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public int getReply_count() {
                return reply_count;
            }

            public void setReply_count(int reply_count) {
                this.reply_count = reply_count;
            }

            public int getIsgodreply() {
                return isgodreply;
            }

            public void setIsgodreply(int isgodreply) {
                this.isgodreply = isgodreply;
            }

            public int getTarget_reply_id() {
                return target_reply_id;
            }

            public void setTarget_reply_id(int target_reply_id) {
                this.target_reply_id = target_reply_id;
            }

            public int getTarget_memberid() {
                return target_memberid;
            }

            public void setTarget_memberid(int target_memberid) {
                this.target_memberid = target_memberid;
            }

            public String getTarget_nickname() {
                return target_nickname;
            }

            public void setTarget_nickname(String target_nickname) {
                this.target_nickname = target_nickname;
            }

            public int getTime_stamp() {
                return time_stamp;
            }

            public void setTime_stamp(int time_stamp) {
                this.time_stamp = time_stamp;
            }
        }
    }
}
