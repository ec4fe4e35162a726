package com.calbedor.main.article.bulletin.bean;

/**
 * A car series the bulletin is about.
 */
public class BulletinPageArticleCarSeriesEntity {
    public int seriesid;
    public int specid;
    public String name;
    public String image;
    public String fctprice;
}
