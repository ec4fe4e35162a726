/*
 * Models the home promotion reply as a return code, a message and one result object rather than a
 * list. That result holds an image address, an introduction text, a target address and an integer
 * that chooses how the target is opened. The result is null until filled.
 */
package com.calbedor.heycar.entity;

/**
 * 首页营销活动（GetHomePromotion）：推荐流中的一张活动卡片
 */
public class HomePromotionEntity {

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

        private String imgurl;
        private String introduction;
        private String promotionurl;
        /**
         * 0：promotionurl 是网页；其他：原生 scheme
         */
        private int ish5native;

        public String getImgurl() {
            return imgurl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPromotionurl() {
            return promotionurl;
        }

        public int getIsh5native() {
            return ish5native;
        }
    }
}
