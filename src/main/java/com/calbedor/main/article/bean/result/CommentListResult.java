/*
 * Plain holder for one page of comments, with its paging cursor and counts, separate recent and
 * hot comment lists, label texts with their positions, and a display list.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.CommentEntity;

import java.util.ArrayList;

public class CommentListResult {
    public int success;
    public String message;
    /**
     * Boxed, so it stays null until set, and unboxing it without a check would throw.
     */
    public Boolean isloadmore;
    public String lastid;
    public int pageIndex;
    public int pageCount;
    public String totalCount;
    public int recentCount;

    public ArrayList<CommentEntity> recentCommentEntityList = new ArrayList<>();
    public ArrayList<CommentEntity> hotCommentEntityList = new ArrayList<>();

    public ArrayList<String> labelTextList = new ArrayList<>();
    public ArrayList<Integer> labelPositionList = new ArrayList<>();

    public ArrayList<Object> displayList = new ArrayList<>();

    public CommentListResult() {

    }
}
