/*
 * Carries the latest-topics list response: result holds topiclist, and each TopiclistBean
 * describes one topic with its author, counts, text, images, video and replies. The nested types
 * only hold data. Reply count, like count, islike and isFollow have setters, so an existing entry
 * can be updated in place. Every other field is only read through this class. Getters return the
 * stored lists themselves, not copies.
 */
package com.calbedor.heycar.entity.topic;

/**
 * 话题广场“最新”列表
 */
public class LatestTopicEntity {
    /**
     * Null until assigned, so getResult() can return null and callers must check it before reading
     * the list.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * getTopiclist hands out this same list instance, so adding or removing entries through it
         * changes this bean.
         */
        private java.util.List<TopiclistBean> topiclist;

        public java.util.List<TopiclistBean> getTopiclist() {
            return topiclist;
        }

        public static class TopiclistBean {
            private int topicid;
            private int lastid;
            private int memberid;
            private int topictype;
            private String headpic;
            private String nickname;
            private String tdate;
            private int replycount;
            private int likecount;
            private int islike;
            private int isFollow;
            private String tcontent;
            private String tipickname;
            private String lbs;
            /**
             * Image addresses as plain strings; topicimageslist holds images again with a width
             * and height for each.
             */
            private java.util.List<String> imgurl;
            private java.util.List<TopicimageslistBean> topicimageslist;
            private VideoBean video;
            /**
             * Each ReplyBean keeps its own like count, author and images, separate from the
             * topic's replycount and likecount.
             */
            private java.util.List<ReplyBean> reply;

            public int getTopicid() {
                return topicid;
            }

            public int getLastid() {
                return lastid;
            }

            public int getMemberid() {
                return memberid;
            }

            public int getTopictype() {
                return topictype;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTdate() {
                return tdate;
            }

            public int getReplycount() {
                return replycount;
            }


            /**
             * One of four setters in this bean; it changes only this object, and nothing here
             * sends the new count anywhere.
             */
            public void setReplycount(int replycount) {

                this.replycount = replycount;

            }

            public int getLikecount() {
                return likecount;
            }


            /**
             * Not tied to islike, so a caller toggling a like has to update both values itself.
             */
            public void setLikecount(int likecount) {

                this.likecount = likecount;

            }

            public int getIslike() {
                return islike;
            }


            /**
             * Stored as an int rather than a boolean, and this class puts no limit on the values
             * it accepts.
             */
            public void setIslike(int islike) {

                this.islike = islike;

            }

            public int getIsFollow() {
                return isFollow;
            }

            /**
             * Like islike, an int flag with no range check; it is per entry, so other entries by
             * the same member are not changed.
             */
            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public String getTcontent() {
                return tcontent;
            }

            public String getTipickname() {
                return tipickname;
            }

            public String getLbs() {
                return lbs;
            }

            public java.util.List<String> getImgurl() {
                return imgurl;
            }

            public java.util.List<TopicimageslistBean> getTopicimageslist() {
                return topicimageslist;
            }

            public VideoBean getVideo() {
                return video;
            }

            public java.util.List<ReplyBean> getReply() {
                return reply;
            }

            /**
             * Width and height are ints that default to 0 when not set, so a caller dividing by
             * them must check for zero first.
             */
            public static class TopicimageslistBean {
                private String imgurl;
                private int width;
                private int height;

                public String getImgurl() {
                    return imgurl;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }

            /**
             * All three values are strings, including the duration text, so any numeric use needs
             * parsing by the caller.
             */
            public static class VideoBean {
                private String videoid;
                private String videoimg;
                private String durationdetails;

                public String getVideoid() {
                    return videoid;
                }

                public String getVideoimg() {
                    return videoimg;
                }

                public String getDurationdetails() {
                    return durationdetails;
                }
            }

            /**
             * r_imgurls is a list of address strings, in the same form as the topic's own imgurl
             * list.
             */
            public static class ReplyBean {
                private java.util.List<String> r_imgurls;
                private int r_likecount;
                private int r_memberid;
                private String r_nickname;
                private String r_tcontent;

                public java.util.List<String> getR_imgurls() {
                    return r_imgurls;
                }

                public int getR_likecount() {
                    return r_likecount;
                }

                public int getR_memberid() {
                    return r_memberid;
                }

                public String getR_nickname() {
                    return r_nickname;
                }

                public String getR_tcontent() {
                    return r_tcontent;
                }
            }
        }
    }
}
