/*
 * Activity page data with two lists, hotactivitylist and interestingactivitylist. Each entry has a
 * title, an image URL, an activity URL and an ish5native code. The two entry classes declare the
 * same four fields but are separate types, so code written for one list cannot take items of the
 * other without conversion.
 */
package com.calbedor.heycar.entity;

/**
 * 活动页：热门活动（轮播）与有趣活动列表
 */
public class EventFragmentEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Both lists stay null until assigned, so check each one before use.
         */
        private java.util.List<HotactivitylistBean> hotactivitylist;
        private java.util.List<InterestingactivitylistBean> interestingactivitylist;

        public java.util.List<HotactivitylistBean> getHotactivitylist() {
            return hotactivitylist;
        }

        public java.util.List<InterestingactivitylistBean> getInterestingactivitylist() {
            return interestingactivitylist;
        }

        public static class HotactivitylistBean {
            private String title;
            private String imgurl;
            private String activeurl;
            /**
             * ish5native is an int code, and this class gives its values no meaning.
             */
            private int ish5native;

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getActiveurl() {
                return activeurl;
            }

            public int getIsh5native() {
                return ish5native;
            }
        }

        public static class InterestingactivitylistBean {
            private String title;
            private String imgurl;
            private String activeurl;
            /**
             * Same int code as in HotactivitylistBean, and likewise not interpreted here.
             */
            private int ish5native;

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getActiveurl() {
                return activeurl;
            }

            public int getIsh5native() {
                return ish5native;
            }
        }
    }
}
