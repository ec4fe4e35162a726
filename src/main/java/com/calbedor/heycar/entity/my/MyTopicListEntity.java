/*
 * Models the profile feed reply as a return code and a result holding a list of topics. Each
 * TopiclistBean carries the topic id, author id and tipickid, the type, the author's name and
 * avatar, a date string, text, a topic name, location text, an image address list and an optional
 * video. Only replycount, likecount and islike have setters, so these three can change in place on
 * a loaded item while every other field stays as filled.
 */
package com.calbedor.heycar.entity.my;

/**
 * 个人主页的动态列表
 */
public class MyTopicListEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private java.util.List<TopiclistBean> topiclist;

        public java.util.List<TopiclistBean> getTopiclist() {
            return topiclist;
        }

        public static class TopiclistBean {
            private int topicid;
            private int memberid;
            private int tipickid;
            private int topictype;
            private String headpic;
            private String nickname;
            private String tdate;
            private int replycount;
            private int likecount;
            /**
             * islike is an int flag, not a boolean, and setIslike stores whatever int it is given.
             */
            private int islike;
            private String tcontent;
            private String tipickname;
            private String lbs;
            /**
             * imgurl and video may each be null, so test both before use.
             */
            private java.util.List<String> imgurl;
            private VideoBean video;

            public int getTopicid() {
                return topicid;
            }

            public int getMemberid() {
                return memberid;
            }

            public int getTipickid() {
                return tipickid;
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
             * No bounds check is made: if a caller decrements this, nothing stops it from going
             * below zero.
             */
            public void setReplycount(int replycount) {

                this.replycount = replycount;

            }

            public int getLikecount() {
                return likecount;
            }


            /**
             * Independent of setIslike: changing the like state here does not adjust likecount, or
             * the reverse, so a caller updates both.
             */
            public void setLikecount(int likecount) {

                this.likecount = likecount;

            }

            public int getIslike() {
                return islike;
            }


            /**
             * Stored as given, with no link to likecount.
             */
            public void setIslike(int islike) {

                this.islike = islike;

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

            public VideoBean getVideo() {
                return video;
            }

            /**
             * Holds only a cover image address and a duration string. Because the duration is
             * text, it cannot be compared or summed without parsing.
             */
            public static class VideoBean {
                private String videoimg;
                private String durationdetails;

                public String getVideoimg() {
                    return videoimg;
                }

                public String getDurationdetails() {
                    return durationdetails;
                }
            }
        }
    }
}
