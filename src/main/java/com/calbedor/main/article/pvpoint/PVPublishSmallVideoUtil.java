/*
 * Posts analytics events for the small-video publish page through UmsAnalytics. The publish click
 * and the publish success share one event name but carry different keys and go through different
 * post calls. pvPublishSmallVideoPageStart and pvPublishSmallVideoPageEnd bracket the page view
 * and both name the same page, video_s_play_rele_page.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVPublishSmallVideoUtil {
	//视频发布页点击发布
	public static void pvPublishClick(String sourceid){
		ArticleUmsParam eventInfo = new ArticleUmsParam();
	    eventInfo.put("sourceid", sourceid , 1);
	    UmsAnalytics.postEventWithParams("video_s_play_edit_page_rele", eventInfo);
	}
	//小视频发布成功
	public static void pvPublishSmalVideoScuess(String objectid){
		ArticleUmsParam eventInfo = new ArticleUmsParam();
	    eventInfo.put("objectid", objectid, 1);
	    UmsAnalytics.postEventWithSuccessParams("video_s_play_edit_page_rele", eventInfo);
	}
	//小视频发布页面开始打点
	public static void pvPublishSmallVideoPageStart(){
		UmsParams eventInfo = new ArticleUmsParam();
		UmsAnalytics.pvBegin("video_s_play_rele_page", eventInfo);
	}
	//小视频发布页面结束打点
	public static void pvPublishSmallVideoPageEnd(){
		UmsAnalytics.pvEnd("video_s_play_rele_page");
	}
}
