/*
 * Gson model of one item in a card. Colors and prices arrive as strings, and any field absent from
 * the JSON stays null.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * 卡片里的一项：图文、价格、跳转链接和统计信息；广告项的数据放在 mObject
 */
public class CardItemData {
    public String title;
    public String titlecolor;
    public String subtitle;
    public String subtitlecolor;
    public String subicontext;
    public String imageurl;
    public CardTag cardtag;
    public String price;
    public String currentprice;
    public String link;
    public Statistics statistics;
    public Object mObject;
}
