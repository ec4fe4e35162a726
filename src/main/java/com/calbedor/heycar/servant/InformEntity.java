/*
 * Response for the notification list: returncode for the outcome, and result.list with entries
 * that carry a creation time, sender head picture and nickname, an image, a link and the
 * notification text.
 */
package com.calbedor.heycar.servant;

/**
 * 通知列表
 */
public class InformEntity {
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
         * getList returns this list itself, or null if it was never set.
         */
        private java.util.List<ListBean> list;

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * A long, read as is; the underscore in the name is kept by its getter,
             * getCreated_stime.
             */
            private long created_stime;
            private String headpic;
            private String imgurl;
            /**
             * A plain string with no checks; a caller opening it must handle null or empty values.
             */
            private String linkurl;
            private String nickname;
            private String notificationcontent;

            public long getCreated_stime() {
                return created_stime;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getNotificationcontent() {
                return notificationcontent;
            }
        }
    }
}
