/*
 * Plain holder of video page request values. Every setter stores its argument as given, with no
 * checks, and unset fields stay 0, false or null.
 */
package com.calbedor.main.article.web.preload.bean;

/**
 * Values used to build a video page request and its cache key.
 */
public class VideoPageParams {
	private int videoId;
	/**
	 * Kept as a boolean; the isDownload method below turns it into the request's flag string.
	 */
	private boolean isDownload;
	private int newstype;
	private int fontSizeMode;
	private int isNightMode;
	private int isShowPage;
	private int screenWidth;
	private String updateTime;
	/**
	 * Public and without accessors, unlike the other fields, so callers read and write it
	 * directly.
	 */
	public String requestSource;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public int getFontSizeMode() {
		return fontSizeMode;
	}

	public void setFontSizeMode(int fontSizeMode) {
		this.fontSizeMode = fontSizeMode;
	}

	public int getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(int isNightMode) {
		this.isNightMode = isNightMode;
	}

	public int getIsShowPage() {
		return isShowPage;
	}

	public void setIsShowPage(int isShowPage) {
		this.isShowPage = isShowPage;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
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
