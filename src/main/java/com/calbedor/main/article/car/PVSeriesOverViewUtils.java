package com.calbedor.main.article.car;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

/**
 * Statistics of the car series overview pages.
 */
public class PVSeriesOverViewUtils {

    /**
     * @param type where the video list was opened from
     */
    public static void recordVideoClickPV(int seriesId, int userId, int type) {
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("seriesid", String.valueOf(seriesId), 1);
        params.put("userid", String.valueOf(userId), 2);
        params.put("typeid", String.valueOf(type), 3);
        UmsAnalytics.postEventWithParams("car_series_overview_video_click", params);
    }
}
