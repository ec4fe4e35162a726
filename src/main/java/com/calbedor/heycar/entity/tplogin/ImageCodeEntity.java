/*
 * Wraps the image code response: returncode and message report the outcome, and result holds the
 * code string.
 */
package com.calbedor.heycar.entity.tplogin;

/**
 * 图形验证码：result.code 为 Base64 图片
 */
public class ImageCodeEntity {
    private int returncode;
    private String message;
    /**
     * Null when no result was set; check it before calling getCode.
     */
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
        private String code;

        public String getCode() {
            return code;
        }
    }
}
