/*
 * Records analytics for two history pages, short videos and news, chosen by the isMovie flag. Page
 * time is measured by pvBegin and pvEnd under the same page name, and the two entry clicks are
 * posted as separate events.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 车市（游戏版）足迹页的点：短视频与资讯两份浏览历史的页面时长与入口点击
 */
public class PVGameUtil {

    /**
     * Start and end both take their key from here, so a start and an end with the same flag pair
     * up under one page name.
     */
    private static String footstepPage(boolean isMovie) {
        return isMovie ? PVKey.PV_AUTO_CARCITY_MOVIE_HISTORY : PVKey.PV_AUTO_CARCITY_NEWS_HISTORY;
    }

    /**
     * A new parameter set per call, holding only the user id.
     */
    private static UmsParams userParams() {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        return params;
    }

    //足迹页开始
    public static void pvFootstepPageStart(boolean isMovie) {
        UmsAnalytics.pvBegin(footstepPage(isMovie), userParams());
    }

    //足迹页结束
    public static void pvFootstepPageEnd(boolean isMovie) {
        // pvEnd gets only the page name, so the flag must match the one given to
        // pvFootstepPageStart for the timing to close.
        UmsAnalytics.pvEnd(footstepPage(isMovie));
    }

    //短视频足迹入口点击
    public static void recordMovieFootstepClickPV() {
        UmsAnalytics.postEventWithParams(PVKey.CLICK_AUTO_CARCITY_MOVIE_HISTORY, userParams());
    }

    //资讯足迹入口点击
    public static void recordNewsFootstepClickPV() {
        UmsAnalytics.postEventWithParams(PVKey.CLICK_AUTO_CARCITY_NEWS_HISTORY, userParams());
    }
}
