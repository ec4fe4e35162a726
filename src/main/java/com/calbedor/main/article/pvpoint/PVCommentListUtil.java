/*
 * Reports two comment-list analytics events. Each fills an ArticleUmsParam with values numbered
 * from 1 and posts it through UmsAnalytics.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVCommentListUtil {

    //点击查看所有交流
    public static void recordAllClickPV(int userId, int objectId, String sort) {
        UmsParams params = new ArticleUmsParam();
        // Both methods take the user id from the caller instead of UmsAnalytics.getUserId(). Here
        // the sort argument fills the entrance slot.
        params.put("userid", "" + userId, 1);
        params.put("objectid", "" + objectId, 2);
        params.put("entrance", sort, 3);
        UmsAnalytics.postEventWithParams("check_all_comment_conversation", params);
    }

    //评论点赞
    public static void recordPraisePVClick(String userId, int objectId, String typeId) {
        ArticleUmsParam paramsarticlePraise = new ArticleUmsParam();
        paramsarticlePraise.put("userid", "" + userId, 1);
        paramsarticlePraise.put("objectid", "" + objectId, 2);
        paramsarticlePraise.put("typeid", typeId, 3);
        UmsAnalytics.postEventWithParams("articleinfo_praise", paramsarticlePraise);
    }
}
