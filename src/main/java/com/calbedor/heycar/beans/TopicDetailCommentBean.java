/*
 * Paged comment list: pageindex and pagecount describe the page, and replylist holds the comments
 * on it.
 */
package com.calbedor.heycar.beans;

/**
 * 动态详情页的评论列表（分页）
 */
public class TopicDetailCommentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int pageindex;
        private int pagecount;
        /**
         * replylist has no default and stays null until assigned, so check it before iterating.
         */
        private java.util.List<SubRbReplyInfoBean> replylist;

        public int getPageindex() {
            return pageindex;
        }

        public int getPagecount() {
            return pagecount;
        }

        public java.util.List<SubRbReplyInfoBean> getReplylist() {
            return replylist;
        }
    }
}
