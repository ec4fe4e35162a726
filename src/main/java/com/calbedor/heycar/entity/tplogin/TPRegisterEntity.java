/*
 * Holds the result of binding a phone number to a third-party account: user id, pcpopclub,
 * sessionLogin, nickname, phone and userstate. Its field names differ in case from TPLoginEntity
 * (userid vs userId, pcpopclub vs pcpopClub), so one cannot stand in for the other.
 */
package com.calbedor.heycar.entity.tplogin;

/**
 * 第三方账号绑定手机号（注册）结果
 */
public class TPRegisterEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int userid;
        private String pcpopclub;
        private String sessionLogin;
        private String nickname;
        private String mobilephone;
        private int userstate;

        public int getUserid() {
            return userid;
        }

        public String getPcpopclub() {
            return pcpopclub;
        }

        public String getSessionLogin() {
            return sessionLogin;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public int getUserstate() {
            return userstate;
        }
    }
}
