/*
 * Result of posting a comment or reply, which wraps only the new reply id. getResult returns null
 * until result is assigned.
 */
package com.calbedor.heycar.beans;

/**
 * 评论、回复发表成功：result.replyid 为新回复的 id
 */
public class ReplySuccessBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int replyid;

        public int getReplyid() {
            return replyid;
        }
    }
}
