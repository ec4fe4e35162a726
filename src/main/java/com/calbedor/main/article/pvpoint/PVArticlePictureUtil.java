/*
 * Posts one article_pic_download analytics event carrying only the current user id. Each call
 * builds and sends a new event.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * Click events of the article picture pager.
 */
public class PVArticlePictureUtil {

    //图片页保存图片点击
    public static void recordPicDownloadClickPV() {
        // A fresh parameter set per call, so nothing carries over between events.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithParams("article_pic_download", params);
    }
}
