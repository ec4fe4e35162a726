/*
 * Models the response for one splash screen: an envelope with a return code and message wraps a
 * ResultBean holding the splash id, info and time types, countdown, target platform, display time,
 * the IsH5Native value, a link, an image and an offline time. These classes only store and return
 * values with no checks, so unset ints read 0 and unset strings read null.
 */
package com.calbedor.heycar.entity;

public class SplashEntity {

    private int returncode;
    private String message;
    /**
     * Null until setResult is called, so callers need to check it before reading any splash field.
     */
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private int SplashScreenInfoId;
        private int SSInfoType;
        /**
         * Plain int with no range limit here, so zero or negative values pass through unchanged.
         */
        private int CountDown;
        private String TargetPlatForm;
        private int SSTimeType;
        /**
         * SSTime and OffLineTime are kept as text; nothing here parses or compares them.
         */
        private String SSTime;
        /**
         * An int, not a boolean; this class gives no meaning to its values.
         */
        private int IsH5Native;
        private String ChainedUrl;
        private String SSImage;
        private String OffLineTime;

        public int getSplashScreenInfoId() {
            return SplashScreenInfoId;
        }

        public void setSplashScreenInfoId(int SplashScreenInfoId) {
            this.SplashScreenInfoId = SplashScreenInfoId;
        }

        public int getSSInfoType() {
            return SSInfoType;
        }

        public void setSSInfoType(int SSInfoType) {
            this.SSInfoType = SSInfoType;
        }

        public int getCountDown() {
            return CountDown;
        }

        public void setCountDown(int CountDown) {
            this.CountDown = CountDown;
        }

        public String getTargetPlatForm() {
            return TargetPlatForm;
        }

        public void setTargetPlatForm(String TargetPlatForm) {
            this.TargetPlatForm = TargetPlatForm;
        }

        public int getSSTimeType() {
            return SSTimeType;
        }

        public void setSSTimeType(int SSTimeType) {
            this.SSTimeType = SSTimeType;
        }

        public String getSSTime() {
            return SSTime;
        }

        public void setSSTime(String SSTime) {
            this.SSTime = SSTime;
        }

        public int getIsH5Native() {
            return IsH5Native;
        }

        public void setIsH5Native(int IsH5Native) {
            this.IsH5Native = IsH5Native;
        }

        public String getChainedUrl() {
            return ChainedUrl;
        }

        public void setChainedUrl(String ChainedUrl) {
            this.ChainedUrl = ChainedUrl;
        }

        public String getSSImage() {
            return SSImage;
        }

        public void setSSImage(String SSImage) {
            this.SSImage = SSImage;
        }

        public String getOffLineTime() {
            return OffLineTime;
        }

        /**
         * Unlike the other setters this one names its parameter offLineTime, so the assignment
         * reaches the capitalised field without a this prefix.
         */
        public void setOffLineTime(String offLineTime) {
            OffLineTime = offLineTime;
        }
    }
}
