package com.calbedor.main.article.storage.bean;

/**
 * One favourite change sent to the server: the object, whether it was added (0) or cancelled
 * (1), and when.
 */
public class FavoriteUpParamEntity {
	public int objid;
	public int action;
	public String time;
}
