/*
 * Wraps the bind-check response: returncode and message report the call outcome, and result
 * carries the user id.
 */
package com.calbedor.heycar.entity.tplogin;

/**
 * 第三方账号是否已绑定（result.userId 为 0 表示未绑定）
 */
public class TPCheckBindEntity {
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
        /**
         * An int, so a missing value defaults to 0, which reads the same as not bound.
         */
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
