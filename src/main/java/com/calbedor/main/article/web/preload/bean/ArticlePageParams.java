/*
 * A mutable holder for one article page request. ArticlePageDataServant reads requestSource for a
 * header, and reads the article id, update time and serializeOrders for its cache key.
 */
package com.calbedor.main.article.web.preload.bean;

public class ArticlePageParams {
	private int articleId;
	private boolean isDownload;
	private int spMode;
	private int pageIndex;
	private int newstype = 0;
	private String updateTime;
	public String pvid = "";//文章pvid
	/**
	 * Always appended as the fourth part of the article cache key.
	 */
	public String serializeOrders = "0";

	public String requestSource;
	public String fromType;

	public void setArticleId(int mId) {
		articleId = mId;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setSpMode(int spMode) {
		this.spMode = spMode;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public void setNewstype(int mNewstype) {
		newstype = mNewstype;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setUpdateTime(String mUpdateTime) {
		updateTime = mUpdateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Returns "1" or "0" as a string, not a boolean.
	 */
	public String isDownload() {
		return isDownload?"1":"0";
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

}
