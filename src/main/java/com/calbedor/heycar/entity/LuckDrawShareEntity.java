/*
 * Carries no return code, only one result object of four strings used for sharing. Each string,
 * and the result itself, is null until filled, so a caller must check result before use.
 */
package com.calbedor.heycar.entity;

/**
 * 抽奖分享信息：标题、描述、图片、跳转链接
 */
public class LuckDrawShareEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String describe;
        private String imgurl;
        private String jumplink;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getJumplink() {
            return jumplink;
        }
    }
}
