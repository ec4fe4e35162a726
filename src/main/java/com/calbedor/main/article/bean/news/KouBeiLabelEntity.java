/*
 * Plain holder for a label's id, title, type, participant count and scheme; nothing in this class
 * parses or sets them.
 */
package com.calbedor.main.article.bean.news;

public class KouBeiLabelEntity {

	public int id;
	public String title;
	//1-资讯，2-当前app口碑评价标签排行(包含口碑)，3-参数配置--落地页高亮，4-车型频道tab--汇总--关键字高亮
	public int type;
	//口碑人数
	public int partinnum;
	public String scheme;

}
