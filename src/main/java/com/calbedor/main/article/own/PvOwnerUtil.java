/*
 * Starts and ends the page-view statistics of the favourites and browsing-history pages through
 * UmsAnalytics; each begin sends the user id and the type id, each end only closes the page name
 * its matching begin opened.
 */
package com.calbedor.main.article.own;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

/**
 * 我的收藏、浏览历史页pv
 */
public class PvOwnerUtil {

    /**
     * 收藏页pv统计start
     *
     * @param from 收藏类型（DBTypeEnum 的值）
     */
    public static void beginPvFavoriteFragmentPV(int from) {
        UmsAnalytics.pvBegin("owner_favorite_page", createParams(from));
    }

    /**
     * 收藏页pv统计end
     */
    public static void endPvFavoriteFragmentPV(int from) {
        UmsAnalytics.pvEnd("owner_favorite_page");
    }

    /**
     * 浏览历史页pv统计start
     *
     * @param from 历史类型（DBTypeEnum 的值）
     */
    public static void beginPvHistoryFragmentPV(int from) {
        UmsAnalytics.pvBegin("owner_history_page", createParams(from));
    }

    /**
     * 浏览历史页pv统计end
     */
    public static void endPvHistoryFragmentPV(int from) {
        UmsAnalytics.pvEnd("owner_history_page");
    }

    private static ArticleUmsParam createParams(int from) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        // userid and typeid go in with 1 and 2 as the third argument; the user id is turned into a
        // string with String.valueOf.
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("typeid", String.valueOf(from), 2);
        return umsParams;
    }
}
