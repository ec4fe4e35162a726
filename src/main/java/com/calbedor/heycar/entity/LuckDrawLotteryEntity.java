/*
 * Models the lottery pop-up reply as a return code, a message and a result with a nickname, an
 * integer count of chances, a description and a link address. The result is null until filled, and
 * times reads 0 until it is set, because an int field defaults to 0.
 */
package com.calbedor.heycar.entity;

/**
 * 首页抽奖弹框数据：收到的好友赠送的抽奖机会
 */
public class LuckDrawLotteryEntity {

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

        private String nickname;
        private int times;
        private String describe;
        private String linkurl;

        public String getNickname() {
            return nickname;
        }

        public int getTimes() {
            return times;
        }

        public String getDescribe() {
            return describe;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
