package com.calbedor.main.article.author.bean;

/**
 * 关注状态: state 1 followed, 0 not.
 */
public class AttentionStateResult {
    public int returnCode;
    public String message;
    public int state;
}
