/*
 * Holds a single topic header in result: id, title, image, view count, introduction, ttype and
 * isfollowtipick, all exposed only through getters.
 */
package com.calbedor.heycar.entity.topic;

/**
 * 话题广场头部：话题名称、图片、浏览数、简介、类型、是否已关注
 */
public class TopicDetailsEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String title;
        private String imgurl;
        private int viewcount;
        private String introduction;
        private int ttype;
        /**
         * An int, not a boolean; this class does not define which values mean followed.
         */
        private int isfollowtipick;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getViewcount() {
            return viewcount;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getTtype() {
            return ttype;
        }

        public int getIsfollowtipick() {
            return isfollowtipick;
        }
    }
}
