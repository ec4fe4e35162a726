/*
 * Holds the integer return code and message of a response.
 */
package com.calbedor.heycar.servant.square;

/**
 * 赞消息已读回执的接口结果
 */
public class UpReadEntity {
    private int returncode;
    private String message;
}
