/*
 * Exposes, read-only, the return code and message of the code request.
 */
package com.calbedor.heycar.entity;

/**
 * 短信验证码下发结果
 */
public class ValidCodeEntity {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }
}
