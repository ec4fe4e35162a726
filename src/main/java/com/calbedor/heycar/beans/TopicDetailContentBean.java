/*
 * Models the response for a topic's detail: a return code and a message sit beside one result
 * object, which carries the topic's author, counters, text, location strings, an optional video
 * and two forms of image data. Nested static classes describe that result, each sized image entry
 * and the video, so a caller reads getResult() and then walks into getVideo() or
 * getTopicimageslist(). None of these classes validates or derives anything: every getter returns
 * exactly what the matching setter last stored. Unlike the reply beans, none of them implements
 * Serializable.
 */
package com.calbedor.heycar.beans;

import java.util.List;

public class TopicDetailContentBean {

    /**
     * Stored as received, and this class gives no meaning to any code, so callers must check it
     * before trusting result, which stays null until setResult runs.
     */
    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so it can be created without an outer TopicDetailContentBean instance, and it keeps
     * no link back to the envelope that holds it.
     */
    public static class ResultBean {

        private int t_topicid;         //话题id
        private int t_memberid;        //话题创建者id
        private String t_nickname;     //昵称
        private int t_viewcount;       //浏览总数
        private int t_likecount;       //赞数
        private int t_replycount;      //回复数
        private String t_content;      //内容
        private String t_headpic;      //头像
        /**
         * Date kept as a raw string, with no parsing or format check.
         */
        private String t_tdate;
        private int t_tipickid;
        private String tip_title;
        private int topictype;         //话题类型
        private int isfollow;          //是否关注
        private int islike;            //是否喜欢
        /**
         * The three location values are plain strings, so the caller must parse numeric
         * coordinates; dimension and longitude are set separately, and nothing keeps them paired.
         */
        private String lbs;
        private String dimension;      //经纬度
        private String longitude;
        /**
         * Null when no video was set, so callers of getVideo() need to check it before reading its
         * fields.
         */
        private TopicVideoBean video;
        /**
         * Two separate image sources: t_imgurl holds bare image strings, while topicimageslist
         * also holds each image's width and height. Neither is built from the other, so their
         * lengths and order may differ.
         */
        private List<String> t_imgurl;  //图片string类型
        private List<TopicimageslistBean> topicimageslist;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getDimension() {
            return dimension;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        public String getLbs() {
            return lbs;
        }

        public void setLbs(String lbs) {
            this.lbs = lbs;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIslike() {
            return islike;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public int getT_topicid() {
            return t_topicid;
        }

        public void setT_topicid(int t_topicid) {
            this.t_topicid = t_topicid;
        }

        public int getT_memberid() {
            return t_memberid;
        }

        public void setT_memberid(int t_memberid) {
            this.t_memberid = t_memberid;
        }

        public String getT_nickname() {
            return t_nickname;
        }

        public void setT_nickname(String t_nickname) {
            this.t_nickname = t_nickname;
        }

        public int getT_viewcount() {
            return t_viewcount;
        }

        public void setT_viewcount(int t_viewcount) {
            this.t_viewcount = t_viewcount;
        }

        public int getT_likecount() {
            return t_likecount;
        }

        public void setT_likecount(int t_likecount) {
            this.t_likecount = t_likecount;
        }

        public int getT_replycount() {
            return t_replycount;
        }

        public void setT_replycount(int t_replycount) {
            this.t_replycount = t_replycount;
        }

        public String getT_content() {
            return t_content;
        }

        public void setT_content(String t_content) {
            this.t_content = t_content;
        }

        public String getT_headpic() {
            return t_headpic;
        }

        public void setT_headpic(String t_headpic) {
            this.t_headpic = t_headpic;
        }

        public String getT_tdate() {
            return t_tdate;
        }

        public void setT_tdate(String t_tdate) {
            this.t_tdate = t_tdate;
        }

        public int getT_tipickid() {
            return t_tipickid;
        }

        public void setT_tipickid(int t_tipickid) {
            this.t_tipickid = t_tipickid;
        }

        public String getTip_title() {
            return tip_title;
        }

        public void setTip_title(String tip_title) {
            this.tip_title = tip_title;
        }

        public List<String> getT_imgurl() {
            return t_imgurl;
        }

        public void setT_imgurl(List<String> t_imgurl) {
            this.t_imgurl = t_imgurl;
        }

        /**
         * Returns the stored list itself, not a copy, so edits made through it change this result.
         */
        public List<TopicimageslistBean> getTopicimageslist() {
            return topicimageslist;
        }

        public void setTopicimageslist(List<TopicimageslistBean> topicimageslist) {
            this.topicimageslist = topicimageslist;
        }

        public int getTopictype() {
            return topictype;
        }

        public void setTopictype(int topictype) {
            this.topictype = topictype;
        }

        public TopicVideoBean getVideo() {
            return video;
        }

        public void setVideo(TopicVideoBean video) {
            this.video = video;
        }

        /**
         * One image entry that pairs its string with a width and a height, both 0 when unset, so
         * code that sizes a view from them has to treat 0 as unknown.
         */
        public static class TopicimageslistBean {
            /*话题图片*/
            private String imgurl;   //图片string类型
            private int width;       //图片宽度
            private int height;      //图片高度

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

        /**
         * Video attached to a topic; duration is an int, durationdetails is a separate string, and
         * neither is computed from the other.
         */
        public static class TopicVideoBean {
            private String videoid;
            private String videoimg;
            private String durationdetails;
            private int duration;

            public String getVideoid() {
                return videoid;
            }

            public void setVideoid(String videoid) {
                this.videoid = videoid;
            }

            public String getVideoimg() {
                return videoimg;
            }

            public void setVideoimg(String videoimg) {
                this.videoimg = videoimg;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getDurationdetails() {
                return durationdetails;
            }

            public void setDurationdetails(String durationdetails) {
                this.durationdetails = durationdetails;
            }
        }
    }
}
