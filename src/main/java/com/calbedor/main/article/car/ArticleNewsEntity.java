/*
 * One item of the series news list. parseJSON fills its fields from a JSON node, and
 * ArticleAdapter reads them to build a card and look up its read state.
 */
package com.calbedor.main.article.car;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import org.json.JSONObject;

/**
 * 车系资讯列表实体
 *
 */
public class ArticleNewsEntity extends BaseNewsEntity {
	
	/** 姓名 */
	public String authorName;
	
	/**  资讯id */
	public int id;
	
	/** 资讯标题  */
	public String title;
	
	/** 简介  */
	public String detail;

	/** 评论数量 */
	public int replycount;

	/**
	 * Display text, shown unchanged in the card's time slot.
	 */
	public String time;
	
	/** 单图 4:3 */
	public String smallpic4x3;
	
	/** 单图 16:9 */
	public String smallpic;
	
	/**
	 * Parsed from the response, with 0 until parseJSON runs.
	 */
	public int newstype = 0;
	
	/** 多图 4:3 */
	public String indexdetail4x3;
	
	/** 多图 16:9 */
	public String indexdetail;
	
	/** 资讯类型，10为图文 */
	public int mediatype;
	
	/** 是否允许评论 0：允许 1：不允许 */
	public int notallowcomment=0;
	
	/** scheme */
	public String scheme;
	
	/**
	 * Missing keys give 0 from optInt and "" from optString, so a partial node still yields a
	 * usable entity.
	 */
	@Override
	public void parseJSON(JSONObject jsonObject) throws Exception {
		// A null object leaves every field at its default without throwing.
		if (jsonObject != null) {
			this.id = jsonObject.optInt("id");
			this.authorName = jsonObject.optString("authorname");
			this.title = jsonObject.optString("title");
			this.detail = jsonObject.optString("detail");
			this.replycount = jsonObject.optInt("replycount");
			this.time = jsonObject.optString("time");
			this.smallpic = jsonObject.optString("smallpic");
			this.smallpic4x3 = jsonObject.optString("smallpic4x3");
			this.newstype = jsonObject.optInt("newstype");
			this.indexdetail = jsonObject.optString("indexdetail");
			this.indexdetail4x3 = jsonObject.optString("indexdetail4x3");
			this.mediatype = jsonObject.optInt("mediatype");
			this.notallowcomment = jsonObject.optInt("notallowcomment");
			this.scheme = jsonObject.optString("scheme");
		}
	}

}
