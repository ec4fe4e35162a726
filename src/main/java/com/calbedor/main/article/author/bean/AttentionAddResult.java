/*
 * Return code, message and result of a follow request; plain fields only.
 */
package com.calbedor.main.article.author.bean;

/**
 * 加关注的结果.
 */
public class AttentionAddResult {
    public int returnCode;
    public String message;
    public int result;
}
