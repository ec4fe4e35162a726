/*
 * Holds the related content loaded for a final page: articles, car series, one recommended series
 * card, and the pvid that goes with them.
 */
package com.calbedor.main.article.finalpage;

import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.RecommendSeriesEntity;

import java.util.List;

/**
 * Related articles and car series under a final page.
 */
public class RelatedRecommendResult {
    public String pvid;
    public List<BaseNewsEntity> newsList;
    public List<SeriesEntity> seriesEntityList;
    public RecommendSeriesEntity reactCardEntity;
}
