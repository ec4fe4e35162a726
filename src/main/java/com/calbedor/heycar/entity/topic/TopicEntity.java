/*
 * Holds the discover header response: result carries two separate lists, hot and official. Their
 * entry types have the same three fields (title, imgurl, tipickid) but are distinct classes, so an
 * entry from one list cannot go into the other without copying.
 */
package com.calbedor.heycar.entity.topic;

/**
 * 发现页头部：热门话题与官方话题
 */
public class TopicEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private java.util.List<HottipicklistBean> hottipicklist;
        private java.util.List<OfficialtipicklistBean> officialtipicklist;

        public java.util.List<HottipicklistBean> getHottipicklist() {
            return hottipicklist;
        }

        public java.util.List<OfficialtipicklistBean> getOfficialtipicklist() {
            return officialtipicklist;
        }

        /**
         * Read-only entry; its tipickid is an int, so a missing value reads as 0.
         */
        public static class HottipicklistBean {
            private String title;
            private String imgurl;
            private int tipickid;

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public int getTipickid() {
                return tipickid;
            }
        }

        /**
         * Same shape as HottipicklistBean but a separate type, so code that handles both lists
         * must treat each type on its own.
         */
        public static class OfficialtipicklistBean {
            private String title;
            private String imgurl;
            private int tipickid;

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public int getTipickid() {
                return tipickid;
            }
        }
    }
}
