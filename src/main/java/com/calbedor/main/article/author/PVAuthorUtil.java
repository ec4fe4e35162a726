/*
 * Sends page-view and click analytics for the author page through UmsAnalytics, each tagged with
 * the current user id. pvAuthorStart and pvAuthorEnd share one page name and are meant to be
 * called in pairs.
 */
package com.calbedor.main.article.author;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 作者详情页pv
 */
public class PVAuthorUtil {
    /**
     * 作者详情页pv统计start
     */
    public static void pvAuthorStart(boolean isQuestionTag) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // Type 2 marks the question tab and type 1 marks any other tab.
        umsParams.put("typeid", isQuestionTag ? "2" : "1", 2);
        UmsAnalytics.pvBegin("aritlce_author_page", umsParams);
    }

    /**
     * 作者详情页pv统计end
     */
    public static void pvAuthorEnd() {
        // A view is closed by page name alone, so no parameters are needed.
        UmsAnalytics.pvEnd("aritlce_author_page");
    }

    /**
     * 作者详情页预览小说统计
     */
    public static void recordArticlePageAuthorNovelClick() {
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams("aritlce_author_page_novel", umsParams);
    }

    /**
     * 作者详情页用户行为统计.
     * 1：点击提问
     * 4：关注作者
     * 5：取消关注
     *
     * @param typeid 行为类型
     */
    public static void recordAuthorPageClick(String typeid) {
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", UmsAnalytics.getUserId() + "", 1);
        // Type codes follow the list above.
        umsParams.put("typeid", typeid, 2);
        UmsAnalytics.postEventWithParams("aritlce_author_page", umsParams);
    }
}
