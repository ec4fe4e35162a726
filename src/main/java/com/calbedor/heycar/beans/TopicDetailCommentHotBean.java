/*
 * Holds a return code and a hot-comment replylist, both private and with no accessors.
 */
package com.calbedor.heycar.beans;

/**
 * 动态详情页的热门评论
 */
public class TopicDetailCommentHotBean {
    private int returncode;
    private ResultBean result;

    public static class ResultBean {
        private java.util.List<SubRbReplyInfoBean> replylist;
    }
}
