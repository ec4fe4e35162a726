/*
 * Result of a comment request, with comments grouped under titled CommentGroup sections. Groups
 * are added through the list returned by getGroupList, since there is no setter for it. The stored
 * commentCount string and the computed getCommentListCount are kept separately and need not agree.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.CommentEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    private boolean isloadmore = false;

    private String pageid = "0";

    private List<CommentGroup> mGroupList = new ArrayList<>();
    private String commentCount = "0";

    public boolean isIsloadmore() {
        return isloadmore;
    }

    public void setIsloadmore(boolean isloadmore) {
        this.isloadmore = isloadmore;
    }

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    /**
     * Returns the live list, so changes made by callers show up in this result.
     */
    public List<CommentGroup> getGroupList() {
        return mGroupList;
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Sums the sizes of all groups: groups holding 3 and 5 comments give 8, and an empty group
     * list gives 0.
     */
    public int getCommentListCount() {
        if (mGroupList != null && mGroupList.size() != 0) {
            int commentListSize = 0;

            for (CommentGroup groupList : mGroupList) {
                commentListSize += groupList.getCommentCount();
            }
            return commentListSize;
        }
        return 0;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public static class CommentGroup {
        public String title = "";
        private List<CommentEntity> mCommentList = new ArrayList<>();

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CommentEntity> getCommentList() {
            return mCommentList;
        }


        /**
         * setCommentList accepts null, so a null list counts as 0 here instead of throwing.
         */
        public int getCommentCount() {
            return  null == mCommentList ? 0 : mCommentList.size();
        }

        public void setCommentList(List<CommentEntity> commentList) {
            this.mCommentList = commentList;
        }
    }
}
