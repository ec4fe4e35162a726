/*
 * Holds what BulletinCommentListPageServant.parseData reads from one comment-page answer: the
 * optional header message, the page's comments in answer order, the paging id and load-more flag,
 * and two label lists. The lists start empty rather than null, so a missing array in the answer
 * leaves them empty.
 */
package com.calbedor.main.article.bulletin.bean;

import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a bulletin message's comments, with the message itself and the list's section
 * labels (their positions and texts).
 */
public class BulletinCommentPageDataResult extends BaseResult {
    private BulletinCommentPageHeaderEntity headerEntity;
    private ArrayList<CommentEntity> bulletinCommentEntityList = new ArrayList<>();
    private String pageId;
    private boolean loadMore;
    /**
     * parseData fills this in step with labelTextList, one entry each per label, so after parsing
     * both have the same length and index i of each comes from the same label.
     */
    public List<Integer> labelPositionList = new ArrayList<>();
    public ArrayList<String> labelTextList = new ArrayList<>();

    public BulletinCommentPageHeaderEntity getHeaderEntity() { return headerEntity; }
    public void setHeaderEntity(BulletinCommentPageHeaderEntity headerEntity) { this.headerEntity = headerEntity; }
    public ArrayList<CommentEntity> getBulletinCommentEntityList() { return bulletinCommentEntityList; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public boolean isLoadMore() { return loadMore; }
    public void setLoadMore(boolean loadMore) { this.loadMore = loadMore; }
}
