/*
 * Adds a page of comment history to the base returncode and message: the comment list, the id
 * string lastid and the loadMore flag.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.ChatHistoryEntity;

import java.util.ArrayList;

/**
 * One page of a user's chat (comment) history.
 */
public class ChatHistoryResult extends BaseResult {
    /**
     * Starts as an empty list, so the getter returns non-null until setCommentlist stores another
     * reference, which may be null.
     */
    private ArrayList<ChatHistoryEntity> commentlist = new ArrayList<>();
    private String lastid;
    private boolean loadMore;

    public ArrayList<ChatHistoryEntity> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(ArrayList<ChatHistoryEntity> commentlist) {
        this.commentlist = commentlist;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
