/*
 * Models a paged list of replies as a response envelope: a return code and message wrap a result
 * that carries row count, page count, page index and the list of reply entries. Every class here
 * is a plain holder of getter and setter pairs with no logic, so unset ints read 0 and unset
 * references read null. The nested static classes form one tree: ReplyListEntity holds
 * ResultEntity, which holds ReplyEntity items.
 */
package com.calbedor.heycar.entity;

import java.util.List;

public class ReplyListEntity{

    /**
     * Status value of the response; this class attaches no meaning to any value and performs no
     * check on it.
     */
    private int returncode;
    private String message;
    /**
     * Null until setResult is called, so a caller reading getResult().getList() has to guard both
     * steps.
     */
    private ResultEntity result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Paging block whose rowcount, pagecount and pageindex are stored independently and never
     * checked against each other or against the list size.
     */
    public static class ResultEntity {

        private int rowcount;
        private int pagecount;
        private int pageindex;
        /**
         * setList stores the given reference and getList returns it, so changes made to the list
         * by either holder show up in the other.
         */
        private List<ReplyEntity> list;

        public int getRowcount() {
            return rowcount;
        }

        public void setRowcount(int rowcount) {
            this.rowcount = rowcount;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public List<ReplyEntity> getList() {
            return list;
        }

        public void setList(List<ReplyEntity> list) {
            this.list = list;
        }

        /**
         * One reply record holding the reply itself, the entry it answers, the post it belongs to
         * and board details; field names keep their capital first letters and the accessors follow
         * them, as in getBBSId for BBSId.
         */
        public static class ReplyEntity {

            private int ReplyId;
            private int ReplyType;
            private int ReplyMemberId;
            private String ReplyName;
            /**
             * Image and post addresses are kept as the text that was set, with no format check.
             */
            private String ReplyImg;
            private String ReplyContent;
            private int BeReplyId;
            private int BeReplyMemberId;
            private String BeReplyName;
            private String BeReplayContent;
            private int PostsMemberId;
            private int PostsId;
            private String PostsTitle;
            private String PostsUrl;
            private int BBSId;
            private String BBSType;
            /**
             * Stored as text; nothing here parses or formats it.
             */
            private String ReplyTime;
            /**
             * Floor and page are separate ints; nothing here derives one from the other.
             */
            private int Floor;
            private int page;
            /**
             * The boolean IsNew is read through isIsNew, while isDelReply and isDelPosts below are
             * ints rather than booleans, and this class does not say which int values mean
             * deleted.
             */
            private boolean IsNew;
            private int isDelReply;
            private int isDelPosts;
            private int ReplyUserIsBusiAuth;
            /**
             * Separate from ReplyId; the two are stored and returned independently and nothing
             * here keeps them equal.
             */
            private int Id;

            public int getReplyId() {
                return ReplyId;
            }

            public void setReplyId(int ReplyId) {
                this.ReplyId = ReplyId;
            }

            public int getReplyType() {
                return ReplyType;
            }

            public void setReplyType(int ReplyType) {
                this.ReplyType = ReplyType;
            }

            public int getReplyMemberId() {
                return ReplyMemberId;
            }

            public void setReplyMemberId(int ReplyMemberId) {
                this.ReplyMemberId = ReplyMemberId;
            }

            public String getReplyName() {
                return ReplyName;
            }

            public void setReplyName(String ReplyName) {
                this.ReplyName = ReplyName;
            }

            public String getReplyImg() {
                return ReplyImg;
            }

            public void setReplyImg(String ReplyImg) {
                this.ReplyImg = ReplyImg;
            }

            public String getReplyContent() {
                return ReplyContent;
            }

            public void setReplyContent(String ReplyContent) {
                this.ReplyContent = ReplyContent;
            }

            public int getBeReplyId() {
                return BeReplyId;
            }

            public void setBeReplyId(int BeReplyId) {
                this.BeReplyId = BeReplyId;
            }

            public int getBeReplyMemberId() {
                return BeReplyMemberId;
            }

            public void setBeReplyMemberId(int BeReplyMemberId) {
                this.BeReplyMemberId = BeReplyMemberId;
            }

            public String getBeReplyName() {
                return BeReplyName;
            }

            public void setBeReplyName(String BeReplyName) {
                this.BeReplyName = BeReplyName;
            }

            public String getBeReplayContent() {
                return BeReplayContent;
            }

            public void setBeReplayContent(String BeReplayContent) {
                this.BeReplayContent = BeReplayContent;
            }

            public int getPostsMemberId() {
                return PostsMemberId;
            }

            public void setPostsMemberId(int PostsMemberId) {
                this.PostsMemberId = PostsMemberId;
            }

            public int getPostsId() {
                return PostsId;
            }

            public void setPostsId(int PostsId) {
                this.PostsId = PostsId;
            }

            public String getPostsTitle() {
                return PostsTitle;
            }

            public void setPostsTitle(String PostsTitle) {
                this.PostsTitle = PostsTitle;
            }

            public String getPostsUrl() {
                return PostsUrl;
            }

            public void setPostsUrl(String PostsUrl) {
                this.PostsUrl = PostsUrl;
            }

            public int getBBSId() {
                return BBSId;
            }

            public void setBBSId(int BBSId) {
                this.BBSId = BBSId;
            }

            public String getBBSType() {
                return BBSType;
            }

            public void setBBSType(String BBSType) {
                this.BBSType = BBSType;
            }

            public String getReplyTime() {
                return ReplyTime;
            }

            public void setReplyTime(String ReplyTime) {
                this.ReplyTime = ReplyTime;
            }

            public int getFloor() {
                return Floor;
            }

            public void setFloor(int Floor) {
                this.Floor = Floor;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public boolean isIsNew() {
                return IsNew;
            }

            public void setIsNew(boolean IsNew) {
                this.IsNew = IsNew;
            }

            public int getIsDelReply() {
                return isDelReply;
            }

            public void setIsDelReply(int isDelReply) {
                this.isDelReply = isDelReply;
            }

            public int getIsDelPosts() {
                return isDelPosts;
            }

            public void setIsDelPosts(int isDelPosts) {
                this.isDelPosts = isDelPosts;
            }

            public int getReplyUserIsBusiAuth() {
                return ReplyUserIsBusiAuth;
            }

            public void setReplyUserIsBusiAuth(int ReplyUserIsBusiAuth) {
                this.ReplyUserIsBusiAuth = ReplyUserIsBusiAuth;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }
        }
    }
}
