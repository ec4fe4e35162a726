/*
 * Exposes, read-only, the return code and message of a profile update reply.
 */
package com.calbedor.heycar.entity;

/**
 * 修改昵称、签名、性别等资料的接口结果
 */
public class NickName {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }
}
