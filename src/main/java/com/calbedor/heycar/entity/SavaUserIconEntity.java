/*
 * Carries the reply's integer return code and its text message.
 */
package com.calbedor.heycar.entity;

/**
 * 保存头像地址的接口结果
 */
public class SavaUserIconEntity {
    private int returncode;
    private String message;
}
