/*
 * Builds one user_behavior_collect analytics event from the current user id and the five numbers
 * the caller passes, and posts it at once. No state is kept between calls.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 收藏pv
 */
public class PVArticleCollectUtil {

    /**
     * 收藏相关的用户行为统计
     *
     * @param typeId   行为类型（12：删除收藏）
     * @param objectId 对象id
     */
    public static void createPvParamsForUserBehavior(int typeId, int objectId, int seriesId, int specId, int position) {
        UmsParams params = new ArticleUmsParam();
        // Every value is sent as a string, each with its own number, 1 through 6, in the order
        // they are put.
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("typeid", String.valueOf(typeId), 2);
        params.put("objectid", String.valueOf(objectId), 3);
        params.put("seriesid", String.valueOf(seriesId), 4);
        params.put("specid", String.valueOf(specId), 5);
        params.put("position", String.valueOf(position), 6);
        UmsAnalytics.postEventWithParams("user_behavior_collect", params);
    }
}
