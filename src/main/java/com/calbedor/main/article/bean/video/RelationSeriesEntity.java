package com.calbedor.main.article.bean.video;

/**
 * A car series related to a video (read by Gson).
 */
public class RelationSeriesEntity {
    private int seriesid;
    private String name;
    private String coverimg;
    private String pricerange;

    public int getSeriesid() {
        return seriesid;
    }

    public String getName() {
        return name;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getPricerange() {
        return pricerange;
    }
}
