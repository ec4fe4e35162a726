package com.calbedor.mainlib.common.bean;

/**
 * The envelope every answer carries: returncode (0 is success) and message.
 */
public class CommonResultEntity {
    private int returnCode;
    private String message;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
