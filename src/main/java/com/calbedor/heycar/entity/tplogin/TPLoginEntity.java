/*
 * Holds the third-party login response: returncode for the outcome, and result with the signed-in
 * user's id, names, phone, state, session value, sex and head image. Unlike the bind-check and
 * image-code responses, it has no message field.
 */
package com.calbedor.heycar.entity.tplogin;

/**
 * 第三方账号登录结果
 */
public class TPLoginEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int userId;
        private String pcpopClub;
        private String userName;
        private String mobilePhone;
        /**
         * userState and sex are plain ints, and this class gives no meaning to their values.
         */
        private int userState;
        private String sessionLogin;
        private int sex;
        private String headImage;

        public int getUserId() {
            return userId;
        }

        public String getPcpopClub() {
            return pcpopClub;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getUserState() {
            return userState;
        }

        public String getSessionLogin() {
            return sessionLogin;
        }

        public int getSex() {
            return sex;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
