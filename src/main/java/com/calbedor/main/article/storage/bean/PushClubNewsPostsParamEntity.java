/*
 * A mutable request holder that pairs an authorization string with seven lists of
 * FavoriteUpParamEntity, one per category: bbs, topic, article, video, koubei, shuoke and news.
 * Every field is reached only through a plain getter and setter. The class creates no lists of its
 * own.
 */
package com.calbedor.main.article.storage.bean;

import java.util.ArrayList;

public class PushClubNewsPostsParamEntity {

	/**
	 * Set separately from the lists. Nothing in this class checks it or ties it to them.
	 */
	private String authorization;
	/**
	 * Each list field is stored by reference and starts out null. A getter returns null for any
	 * category whose setter was never called, so readers must check before iterating.
	 */
	private ArrayList<FavoriteUpParamEntity> bbslist;
	private ArrayList<FavoriteUpParamEntity> topiclist;
	private ArrayList<FavoriteUpParamEntity> articlelist;
	private ArrayList<FavoriteUpParamEntity> videolist;
	private ArrayList<FavoriteUpParamEntity> koubeilist;
	private ArrayList<FavoriteUpParamEntity> shuokelist;
	private ArrayList<FavoriteUpParamEntity> newslist;

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public ArrayList<FavoriteUpParamEntity> getBbslist() {
		return bbslist;
	}

	public void setBbslist(ArrayList<FavoriteUpParamEntity> bbslist) {
		this.bbslist = bbslist;
	}

	public ArrayList<FavoriteUpParamEntity> getTopiclist() {
		return topiclist;
	}

	public void setTopiclist(ArrayList<FavoriteUpParamEntity> topiclist) {
		this.topiclist = topiclist;
	}

	public ArrayList<FavoriteUpParamEntity> getArticlelist() {
		return articlelist;
	}

	public void setArticlelist(ArrayList<FavoriteUpParamEntity> articlelist) {
		this.articlelist = articlelist;
	}

	public ArrayList<FavoriteUpParamEntity> getVideolist() {
		return videolist;
	}

	public void setVideolist(ArrayList<FavoriteUpParamEntity> videolist) {
		this.videolist = videolist;
	}

	public ArrayList<FavoriteUpParamEntity> getKoubeilist() {
		return koubeilist;
	}

	public void setKoubeilist(ArrayList<FavoriteUpParamEntity> koubeilist) {
		this.koubeilist = koubeilist;
	}

	public ArrayList<FavoriteUpParamEntity> getShuokelist() {
		return shuokelist;
	}

	public void setShuokelist(ArrayList<FavoriteUpParamEntity> shuokelist) {
		this.shuokelist = shuokelist;
	}

	public ArrayList<FavoriteUpParamEntity> getNewslist() {
		return newslist;
	}

	public void setNewslist(ArrayList<FavoriteUpParamEntity> newslist) {
		this.newslist = newslist;
	}

}
