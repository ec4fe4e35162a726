/*
 * Holds a return code and a result kept as a plain string rather than a nested object.
 */
package com.calbedor.heycar.entity;

/**
 * 论坛用户展示信息（result 为 clubUserShow 串）
 */
public class ClubUserShowEntity {
    private int returncode;
    private String result;

    public int getReturncode() {
        return returncode;
    }

    public String getResult() {
        return result;
    }
}
