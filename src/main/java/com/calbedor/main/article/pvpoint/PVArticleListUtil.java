/*
 * Reports article-list analytics events. Most methods fill an ArticleUmsParam with string values,
 * numbered from 1 in the order they are put, and post it under a fixed event name through
 * UmsAnalytics. Two parts depend on call order. beginCarSerisePageSecondList stores a start time
 * in a static field, and endCarSerisePageSecondList subtracts that time. pvVideoCarFragmentPV
 * opens and closes a timed page view under one event name. One event name is posted once as a
 * click and once through the show variant, and only the post method tells them apart.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVArticleListUtil {


    /**
     * Start time in milliseconds, shared by every caller of the begin/end pair. A second begin
     * overwrites it, and if begin never ran it stays 0, so the reported duration equals endTime
     * itself.
     */
    private static long mStartTime;

    //车系二级页统计
    public static void beginCarSerisePageSecondList() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * The duration is endTime minus the stored start, so endTime must come from
     * System.currentTimeMillis() too. For example, a start of 1000 and an end of 4500 report times
     * "3500".
     */
    public static void endCarSerisePageSecondList(String typeid, long endTime) {
        UmsParams params = new ArticleUmsParam();
        params.put("typeid", typeid, 1);
        params.put("times", (endTime - mStartTime) + "", 2);
        LogUtil.d("luochuang", "typeid:" + typeid + " time:" + (endTime - mStartTime));
        UmsAnalytics.postEventWithParamsStatus("car_serise_page_second_list", params);
    }

    /**
     * true opens a timed page view tagged with the series and user, and false closes it. pvEnd
     * receives only the event name, so a false call only pairs with an earlier true call for the
     * same event.
     */
    public static void pvVideoCarFragmentPV(boolean isStartTime, String seriseId) {
        if(isStartTime) {
            UmsParams params = new ArticleUmsParam();
            params.put("seriesid", "" + seriseId, 1);
            params.put("userid", UmsAnalytics.getUserId() + "", 2);
            UmsAnalytics.pvBegin("car_series_channel_series_video_list", params);
        }else {
            UmsAnalytics.pvEnd("car_series_channel_series_video_list");
        }
    }

    //图文页VR点击页面pv
    public static void recordPicListVRClickPV(String seriesid) {
        UmsParams params = new ArticleUmsParam();
        params.put("seriesid", seriesid, 1);
        params.put("userid", UmsAnalytics.getUserId() + "", 2);
        UmsAnalytics.postEventWithParams("car_pic_vr_list", params);
    }

    // 重构能量池,我的能量池列表导航栏点击统计
    public static void recordAritlceEnergyListNavClickPV(int classid){
        UmsParams params = new ArticleUmsParam();
        params.put("typeid", "" + classid, 1);
        UmsAnalytics.postEventWithParams("aritlce_energy_article_list_nav", params);
    }

    // 重构能量池,我的能量池列表页面item条目点击统计
    public static void recordArticleEnergyArticleListItemClick(BaseNewsEntity article, int position, String classid) {
        // Maps mediatype to a code from 1 to 6: 1→1, 3→2, 10→3, 35→4, 26→5, 6→6. Any other value
        // is sent as -1; for example, mediatype 35 yields typeid "4". article must not be null,
        // because its fields are read directly.
        int typeid = -1;
        if (article.mediatype == 1) {
            typeid = 1;
        } else if (article.mediatype == 3) {
            typeid = 2;
        }else if (article.mediatype == 10) {
            typeid = 3;
        } else if (article.mediatype == 35) {
            typeid = 4;
        }else if (article.mediatype == 26) {
            typeid = 5;
        }else if (article.mediatype == 6) {
            typeid = 6;
        }

        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", "" + typeid, 2);
        params.put("objectid", "" + article.id, 3);
        params.put("position", "" + position, 4);
        params.put("classid", classid, 5);
        UmsAnalytics.postEventWithParams("aritlce_energy_article_list", params);
    }

    // 重构能量池,我的能量池点击统计(点击推荐话题上报)
    public static void recordEnergyTopicItemClickPV(int newsId, int position){
        UmsParams params = new ArticleUmsParam();
        params.put("objectid", "" + newsId, 1);
        params.put("position", "" + position, 2);
        UmsAnalytics.postEventWithParams("aritlce_energy_article_list_topic", params);
    }

    // 重构能量池，刷新列表统计
    public static void recordAritlceEnergyArticleListRefresh(){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithParams("aritlce_energy_article_list_refresh", params);
    }

    // 话题详情页,热点照片标签进行的图文列表统计
    public static void recordTopicNavItemClickPV(String seriesid){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", seriesid, 2);
        UmsAnalytics.postEventWithParams("article_topic_class_tab", params);
    }

    //话题列表页  车系导航pk对比卡点击事件
    public static void recordTopicListPkCardClickPV(String objectid) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", objectid, 2);
        UmsAnalytics.postEventWithParams("article_pk_card", params);
    }

    //话题列表页  车系导航pk对比卡显示事件
    public static void recordTopicListPkCardShowPV() {
        // Uses the same event name as recordTopicListPkCardClickPV but is posted through the show
        // variant, which separates the two.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithShowParams("article_pk_card", params);
    }

    //原创页车频道话题卡 更多点击统计
    public static void recordOriginalListHotCardMoreClickPV() {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithParams("aritlce_originalchannel_hotcard_more", params);
    }

    //原创页车频道话题卡显示统计
    public static void recordOriginalListHotCardShowPV() {
        // Pairs with the hot-card more-click above. The show variant is used here, and the event
        // name has no _more suffix.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithShowParams("aritlce_originalchannel_hotcard", params);
    }

    //原创页车频道origin话题卡item点击统计
    public static void recordOriginalListHotCardItemClickPV(String position, String objectid) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("position", position, 2);
        params.put("objectid", objectid, 3);
        UmsAnalytics.postEventWithParams("article_originalchannel_topic_list", params);
    }


    //新闻Tab最新统计
    public static void recordArticleCarNewsListPV(String channelid,
                                                  String keyword, String displaykeyword) {
        UmsParams params = new ArticleUmsParam();
        // Slot mapping: channelid goes to typeid, keyword to classid and displaykeyword to
        // objectid.
        params.put("typeid", channelid, 1);
        params.put("classid", keyword, 2);
        params.put("objectid", displaykeyword, 3);
        UmsAnalytics.postEventWithParams("article_car_newes_list", params);
    }

    //视频Tab最新统计
    public static void recordArticleCarVideoListPV(String channelid,
                                                   String keyword, String typeid) {

        UmsParams params = new ArticleUmsParam();
        // This layout differs from the news-tab method: channelid goes to objectid and keyword to
        // seriesid.
        params.put("objectid", channelid, 1);
        params.put("seriesid", keyword, 2);
        params.put("typeid", typeid, 3);
        LogUtil.d("luochuang", "objectid:" + channelid + " seriesid:" + keyword);
        UmsAnalytics.postEventWithParams("article_car_video_list", params);
    }

    /**
     * 汽车频道视频Tab落地页统计
     */
    public static void recordArticleCarSeriesVideoPV(String seriesid,
                                                     boolean isVideoClass) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", seriesid, 2);
        // true sends typeid "1" and false sends "2".
        params.put("typeid", isVideoClass ? "1" : "2", 3);
        UmsAnalytics.postEventWithParams("article_car_series_video_list", params);
    }

    /**
     * 汽车频道资讯Tab落地页统计
     */
    public static void recordCarSeriesChannelSeriesArticleListPV(
            String seriesId, boolean isArticleNews) {
        UmsParams params = new ArticleUmsParam();
        params.put("seriesid", seriesId, 1);
        params.put("userid", UmsAnalytics.getUserId() + "", 2);
        // true sends typeid "1" and false sends "2", with seriesid placed before userid.
        params.put("typeid", isArticleNews ? "1" : "2", 3);
        UmsAnalytics.postEventWithParams("car_series_channel_series_article_list", params);
    }
}
