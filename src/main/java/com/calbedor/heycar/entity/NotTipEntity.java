/*
 * Holds the integer return code and text message of that reply.
 */
package com.calbedor.heycar.entity;

/**
 * 不再提示的接口结果
 */
public class NotTipEntity {
    private int returncode;
    private String message;
}
