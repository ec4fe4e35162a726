/*
 * Feed of topics posted by followed users: ResultBean wraps topiclist, and each TopiclistBean is
 * one topic. A topic has its author, text, images, optional video, counters, follow state and a
 * list of replies. Only likecount, replycount, islike and isFollow have setters, so these are the
 * fields that can be changed in place; all the others stay as parsed.
 */
package com.calbedor.heycar.entity;

import com.calbedor.heycar.VideoBean260;

import java.util.List;

/**
 * 关注流（GetMyFollowTiPickListV260）：我关注的人发的话题
 */
public class DiscoveryContentEntity {

    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * topiclist stays null until assigned, so check it before iterating.
         */
        private List<TopiclistBean> topiclist;

        public List<TopiclistBean> getTopiclist() {
            return topiclist;
        }

        public static class TopiclistBean {

            private int topicid;
            /**
             * 分页游标：加载下一页时带上本页最后一条的 lastId
             */
            private int lastid;
            private int memberid;
            private String nickname;
            private String headpic;
            private String tcontent;
            /**
             * tdate is kept as text, and nothing here parses it as a date.
             */
            private String tdate;
            /**
             * 1：图文 2：视频
             */
            private int topictype;
            private int tipickid;
            private String tipickname;
            private String lbs;
            private int likecount;
            private int replycount;
            private int islike;
            /**
             * 关注状态：4 隐藏关注按钮，0/2 未关注，其他已关注
             */
            private int isFollow;
            /**
             * topicimageslist carries each image together with its size, while imgurl carries bare
             * URLs; the two fields are separate and filled independently.
             */
            private List<TopicimageslistBean> topicimageslist;
            private VideoBean260 video;
            private List<String> imgurl;
            /**
             * reply holds ReplyBean items, whose fields carry an r_ prefix.
             */
            private List<ReplyBean> reply;

            public int getTopicid() {
                return topicid;
            }

            /**
             * Example: if a page ends with a topic whose lastid is 5120, the request for the next
             * page passes 5120.
             */
            public int getLastId() {
                return lastid;
            }

            public int getMemberid() {
                return memberid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getTcontent() {
                return tcontent;
            }

            public String getTdate() {
                return tdate;
            }

            public int getTopictype() {
                return topictype;
            }

            public int getTipickid() {
                return tipickid;
            }

            public String getTipickname() {
                return tipickname;
            }

            public String getLbs() {
                return lbs;
            }

            public int getLikecount() {
                return likecount;
            }

            public void setLikecount(int likecount) {
                this.likecount = likecount;
            }

            public int getReplycount() {
                return replycount;
            }

            public void setReplycount(int replycount) {
                this.replycount = replycount;
            }

            public int getIslike() {
                return islike;
            }

            /**
             * setIslike changes only the flag; likecount has to be adjusted separately through
             * setLikecount.
             */
            public void setIslike(int islike) {
                this.islike = islike;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public List<TopicimageslistBean> getTopicimageslist() {
                return topicimageslist;
            }

            public VideoBean260 getVideo() {
                return video;
            }

            /**
             * 图片地址，分享时取第一张
             */
            public List<String> getImgurl() {
                return imgurl;
            }

            public List<ReplyBean> getReply() {
                return reply;
            }

            public static class TopicimageslistBean {
                private String imgurl;
                /**
                 * width and height give the aspect ratio before the image loads. For example, 800
                 * by 600 is 4:3, so a cell 300 px wide would be 225 px tall.
                 */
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
             * Read-only: ReplyBean has getters but no setters.
             */
            public static class ReplyBean {
                private int r_memberid;
                private String r_nickname;
                private String r_tcontent;
                private int r_likecount;
                /**
                 * r_imgurllist stays null until set, so check it before reading images.
                 */
                private List<String> r_imgurllist;

                public int getR_memberid() {
                    return r_memberid;
                }

                public String getR_nickname() {
                    return r_nickname;
                }

                public String getR_tcontent() {
                    return r_tcontent;
                }

                public int getR_likecount() {
                    return r_likecount;
                }

                public List<String> getR_imgurllist() {
                    return r_imgurllist;
                }
            }
        }
    }
}
