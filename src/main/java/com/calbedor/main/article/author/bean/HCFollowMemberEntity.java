package com.calbedor.main.article.author.bean;

/**
 * The answer to following a member, read by Gson (the field names are the JSON keys).
 */
public class HCFollowMemberEntity {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }
}
