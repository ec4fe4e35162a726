/*
 * Carries the integer return code and text message returned by a nickname check.
 */
package com.calbedor.heycar.entity;

/**
 * 昵称校验的接口结果
 */
public class ExamineUserNameBean {
    private int returncode;
    private String message;
}
