/*
 * Models the topic-picker reply as a return code and a result holding three separate topic lists.
 * The item types HottipicklistBean, OfficialtipicklistBean and OriginaltipicklistBean have
 * identical fields (title, image address, integer tipickid), but they are distinct classes. An
 * item from one list therefore cannot be stored in another list's type without copying. Each list
 * starts null and can stay null, so test each one before iterating.
 */
package com.calbedor.heycar.entity;

/**
 * 选择话题页：热门、官方、原创话题
 */
public class HotAndOfficialTopicEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private java.util.List<HottipicklistBean> hottipicklist;
        private java.util.List<OfficialtipicklistBean> officialtipicklist;
        private java.util.List<OriginaltipicklistBean> originaltipicklist;

        public java.util.List<HottipicklistBean> getHottipicklist() {
            return hottipicklist;
        }

        public java.util.List<OfficialtipicklistBean> getOfficialtipicklist() {
            return officialtipicklist;
        }

        public java.util.List<OriginaltipicklistBean> getOriginaltipicklist() {
            return originaltipicklist;
        }

        public static class HottipicklistBean {
            private String title;
            private String imgurl;
            /**
             * Nothing here keeps the three lists apart, so the same tipickid can appear in more
             * than one of them.
             */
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
         * Same shape as HottipicklistBean, but a separate type; a change to one of the three item
         * classes does not carry over to the others.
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

        public static class OriginaltipicklistBean {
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
