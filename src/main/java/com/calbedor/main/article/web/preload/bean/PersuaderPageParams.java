/*
 * Plain holder of persuader page request values. Every setter stores its argument as given, with
 * no checks, and unset fields stay 0, false or null.
 */
package com.calbedor.main.article.web.preload.bean;

/**
 * Values used to build a persuader (说客) page request and its cache key.
 */
public class PersuaderPageParams {
	private int persuaderId;
	/**
	 * Kept as a boolean; the isDownload method below turns it into the request's flag string.
	 */
	private boolean isDownload;
	private int newstype;
	private int fontSize;
	private int nightMode;
	private int screenWidth;
	private int isShowHtml;
	private int isLazyLoad;
	private String updateTime;
	/**
	 * Public and without accessors, unlike the other fields, so callers read and write it
	 * directly.
	 */
	public String requestSource;

	public int getPersuaderId() {
		return persuaderId;
	}

	public void setPersuaderId(int persuaderId) {
		this.persuaderId = persuaderId;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getNightMode() {
		return nightMode;
	}

	public void setNightMode(int nightMode) {
		this.nightMode = nightMode;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getIsShowHtml() {
		return isShowHtml;
	}

	public void setIsShowHtml(int isShowHtml) {
		this.isShowHtml = isShowHtml;
	}

	public int getIsLazyLoad() {
		return isLazyLoad;
	}

	public void setIsLazyLoad(int isLazyLoad) {
		this.isLazyLoad = isLazyLoad;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the flag as the string "1" or "0", like ArticlePageParams.
	 */
	public String isDownload() {
		return isDownload ? "1" : "0";
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
}
