/*
 * Models the response for an app update check: an envelope with a return code and message wraps a
 * ResultBean holding version number and code, title, copywriting text, a forcing flag, a package
 * address and target platform. Values are stored and returned with no checks or conversion, so
 * unset fields read null or 0.
 */
package com.calbedor.heycar.entity;

public class UpdateApkEntity  {

    private int returncode;
    private String message;
    /**
     * Null until setResult is called, so callers must check it before reading any update field.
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

        private String VersionNumber;
        /**
         * A String here, so any numeric comparison needs the caller to parse it first and handle
         * text that is not a number.
         */
        private String VersionCode;
        private String Title;
        private String Copywriting;
        /**
         * An int rather than a boolean; this class does not say which values force an update.
         */
        private int IsForcingUp;
        private String ChannelPackageURL;
        private String TargetPlatForm;

        public String getVersionNumber() {
            return VersionNumber;
        }

        public void setVersionNumber(String VersionNumber) {
            this.VersionNumber = VersionNumber;
        }

        public String getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(String VersionCode) {
            this.VersionCode = VersionCode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getCopywriting() {
            return Copywriting;
        }

        public void setCopywriting(String Copywriting) {
            this.Copywriting = Copywriting;
        }

        public int getIsForcingUp() {
            return IsForcingUp;
        }

        public void setIsForcingUp(int IsForcingUp) {
            this.IsForcingUp = IsForcingUp;
        }

        public String getChannelPackageURL() {
            return ChannelPackageURL;
        }

        public void setChannelPackageURL(String ChannelPackageURL) {
            this.ChannelPackageURL = ChannelPackageURL;
        }

        public String getTargetPlatForm() {
            return TargetPlatForm;
        }

        public void setTargetPlatForm(String TargetPlatForm) {
            this.TargetPlatForm = TargetPlatForm;
        }
    }
}
