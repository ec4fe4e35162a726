package com.calbedor.main.article.author.bean;

/**
 * 取消关注的结果, with the relation left between the two users.
 */
public class AttentionCancelResult {
    public int returnCode;
    public String message;
    public boolean result;
    public int relationLevel;
}
