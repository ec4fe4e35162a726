/*
 * Static helpers for analytics. startPv and endPv bracket a page view through UmsAnalytics. Each
 * HeyCar method builds an HCUmsParam with user_id and, for some events, object_id or a fixed
 * type_id, then posts it under a fixed event name.
 */
package com.calbedor.main.article.smallvideo;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class SmallVideoPvUtils {

    /**
     * endPv takes only the page name, so a page view is paired by passing the same name to both
     * calls.
     */
    public static void startPv(String pageName, UmsParams params) {
        UmsAnalytics.pvBegin(pageName, params);
    }

    public static void endPv(String pageName) {
        UmsAnalytics.pvEnd(pageName);
    }

    /**
     * 黑车流pageID
     */
    public static void HeyCarSmallVideoListPv(String user_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        // In every method user_id is put with 1 as the third argument and any second key with 2.
        mHCUmsParam.put("user_id", user_id, 1);
        UmsAnalytics.postEventWithParams("heicar_video_list", mHCUmsParam);
    }

    /**
     * 黑车视频详情pageID
     */
    public static void HeyCarSmallVideoPv(String user_id, String object_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        mHCUmsParam.put("user_id", user_id, 1);
        mHCUmsParam.put("object_id", object_id, 2);
        UmsAnalytics.postEventWithParams("heicar_video_page_pv", mHCUmsParam);
    }

    /**
     * 评论区-pageID
     */
    public static void HeyCarSmallVideoCommendPv(String user_id, String object_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        mHCUmsParam.put("user_id", user_id, 1);
        mHCUmsParam.put("object_id", object_id, 2);
        UmsAnalytics.postEventWithParams("heicar_video_comment_page_pv", mHCUmsParam);
    }

    /**
     * 点击进入列表-pageID
     */
    public static void HeyCarSmallVideoClickPv(String user_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        mHCUmsParam.put("user_id", user_id, 1);
        // type_id is always the constant "1" for this click event.
        mHCUmsParam.put("type_id", "1", 2);
        UmsAnalytics.postEventWithParams("heicar_publish_list_click", mHCUmsParam);
    }

    /**
     * 发表视频-开始点击-pageID点击
     */
    public static void HeyCarSmallVideoPublishClickPv(String user_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        mHCUmsParam.put("user_id", user_id, 1);
        UmsAnalytics.postEventWithParams("heicar_video_page_publish_final_click", mHCUmsParam);
    }

    /**
     * 发表视频-点击-pageID
     */
    public static void HeyCarSmallVideoPublishPv(String user_id, String object_id) {
        HCUmsParam mHCUmsParam = new HCUmsParam();
        mHCUmsParam.put("user_id", user_id, 1);
        mHCUmsParam.put("object_id", object_id, 2);
        UmsAnalytics.postEventWithParams("heicar_video_page_publish_click", mHCUmsParam);
    }

}
