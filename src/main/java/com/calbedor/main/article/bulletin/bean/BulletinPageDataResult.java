/*
 * Bundles one bulletin page answer as BulletinPageServant.parseData builds it: the bulletin and
 * its article, each null when its block is absent, the messages appended to msgList, and the
 * paging state.
 */
package com.calbedor.main.article.bulletin.bean;

import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.bean.result.ListDataResult;

import java.util.List;

/**
 * A page of a bulletin: the bulletin, its article, a page of messages and the paging state.
 */
public class BulletinPageDataResult extends BaseResult {
    private BulletinPageNewsDataEntity newsData;
    private BulletinPageArticleModeEntity articleMode;
    private List<BulletinPageArticleCarSeriesEntity> seriesList;
    private boolean loadMore;
    /**
     * parseData stores "0" when the answer has no lastid, the same text the request sends for a
     * null lastId.
     */
    private String lastId;
    /**
     * Created here so parseData can append to its resourceList without a null check.
     */
    public ListDataResult<BulletinPageMessageEntity> msgList = new ListDataResult<>();

    public BulletinPageNewsDataEntity getNewsData() { return newsData; }
    public void setNewsData(BulletinPageNewsDataEntity newsData) { this.newsData = newsData; }
    public BulletinPageArticleModeEntity getArticleMode() { return articleMode; }
    public void setArticleMode(BulletinPageArticleModeEntity articleMode) { this.articleMode = articleMode; }
    public void setSeriesList(List<BulletinPageArticleCarSeriesEntity> seriesList) { this.seriesList = seriesList; }
    public boolean isLoadMore() { return loadMore; }
    public void setLoadMore(boolean loadMore) { this.loadMore = loadMore; }
    public String getLastId() { return lastId; }
    public void setLastId(String lastId) { this.lastId = lastId; }
}
