/*
 * Holds an integer return code and a message from a server response, both read through getters.
 */
package com.calbedor.heycar.servant.square;

/**
 * 意见反馈提交、消息已读回执等的接口结果
 */
public class SuggestionBackEntity {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }
}
