/*
 * Builds and sends analytics records for the video, small-video, immersive-list, comment and A/B
 * test screens through UmsAnalytics. Most methods build a new ArticleUmsParam, fill it with string
 * key/value pairs, and pass it under a fixed id to pvBegin, postEventWithParams,
 * postEventWithParamsStatus or postEventWithShowParams. Most pairs carry an integer; ab_version
 * and ab_variable use the two-argument put. Page-view spans are begin/end pairs. Four begin
 * methods store their label in the static mCurrentLabel so endPv can close it, the immersive pair
 * shares isImmersiveOriginalVideo, and the other end methods use hard-coded labels. All state is
 * static, so each end call has to follow the begin it closes.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVArticleVideoUtils {
    /**
     * Label of the span most recently opened by beginVideoPagePv, beginVideoPageCommentPv or
     * either countdown method, read by endPv. It is public and static, so any caller can overwrite
     * it, and nothing here resets it to null.
     */
    public static String mCurrentLabel;
    //停止PV
    public static void endPv(){
        //统计结束上一个，带下一个开始
        if (!TextUtils.isEmpty(mCurrentLabel)) {
            // Because mCurrentLabel is not cleared here, calling endPv twice without a new begin
            // passes the same label to pvEnd both times. When it is still null or empty, the call
            // does nothing.
            UmsAnalytics.pvEnd(mCurrentLabel);
        }
    }

    /**
     * Opens the video_page span, first closing the previous labelled span if isend is true. With
     * isend false, the earlier span stays open and its label is replaced, so endPv can no longer
     * reach it.
     */
    public static void beginVideoPagePv(String mNewsid, int sourceId, int mSeriesid, String mPvid, boolean isend ){
        //统计结束上一个，带下一个开始
        if (isend) {
            // endPv must run before mCurrentLabel is reassigned below; otherwise it would end the
            // new video_page label instead of the one that was open.
            endPv();
        }
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", mNewsid,1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
        umsParams.put("seriesid", String.valueOf(mSeriesid),3);
        // specid is always sent as "0"; none of the parameters reach it.
        umsParams.put("specid", String.valueOf(0),4);
        umsParams.put("sourceid", String.valueOf(sourceId),5);
        // This event uses the key pvid2 for the pvid, where most other methods here use pvid.
        umsParams.put("pvid2", mPvid,6);
        UmsAnalytics.pvBegin("video_page",umsParams);
        // The label is stored only after pvBegin, so a later endPv or isend=true call closes this
        // span.
        mCurrentLabel = "video_page";
    }
    /**
     * 视频首次自动播放点击数
     * <p/>
     * 事件id: article_auto_video_play
     */
    public static void recordAutoPlayClickPV(int objectid, boolean typeid, boolean classid, String pvid) {
        // typeid and classid are mapped in opposite directions. With typeid=true and classid=true
        // the event carries typeid "1" and classid "0"; with both false it carries "0" and "1".
        UmsParams params = new ArticleUmsParam();
        params.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", String.valueOf(objectid),2);
        params.put("typeid", typeid ? "1" : "0",3);
        params.put("classid", classid ? "0" : "1",4);
        params.put("pvid", pvid,5);
        UmsAnalytics.postEventWithParams("article_auto_video_play", params);
    }

    /**
     * 用户首次视频播放数据
     * <p/>
     * 事件id:user_video_first_play
     */
    public static void recordFirstPlayClickPV(String objectid, String session_id, String typeid, int modeid, int sourceid, String pvid) {

        // Fills the same six keys as recordPlayClickPV but posts under user_video_first_play. The
        // two int arguments are turned into decimal strings.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", objectid,1);
        params.put("session_id", session_id,2);
        params.put("typeid", typeid,3);
        params.put("modeid", String.valueOf(modeid),4);
        params.put("sourceid", String.valueOf(sourceid ),5);
        params.put("pvid", pvid,6);
        UmsAnalytics.postEventWithParams( "user_video_first_play", params);
    }

    /**
     * 视频开始播放次数（按时长）（事件ID）
     * <p/>
     * 事件id: app_video_play_times
     */
    public static void recordVideoPlayTimesStatusClickPV(String pvid, String objectid, String session, int typeid, int modelId, long time, String classId) {

        // Sends the play-times record through the status channel, postEventWithParamsStatus,
        // rather than postEventWithParams. time is a long and is sent as its decimal string.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("pvid", pvid,1);
        params.put("objectid", objectid,2);
        params.put("session", session,3);
        params.put("typeid", typeid + "",4);
        params.put("modeid", String.valueOf(modelId),5);
        params.put("time", String.valueOf(time),6);
        params.put("classid", classId,7);
        // The debug line is written only when LogUtil.isDebug() is true, and it leaves out
        // classId. Posting happens either way.
        if(LogUtil.isDebug()){
            LogUtil.d("VideoPvDebug", "pvid:"+pvid + " objectid:"+objectid + " session:" + session + " typeid:"+typeid+" modelId:"+modelId + " time:" + time);
        }
        UmsAnalytics.postEventWithParamsStatus("app_video_play_times", params);
    }

    /**
     * 视频详情页预资源模块展现
     * <p/>
     * 事件id：video_s_play_page_module
     */
    public static void videosPlayPageModuleClickPV(String Id,String typeId) {
        // typeId is already a String, so appending "" only changes a null reference into the text
        // "null".
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", Id,1);
        params.put("typeid", typeId + "",2);
        UmsAnalytics.postEventWithParams(
                "video_s_play_page_module", params);
    }

    /**
     * 用户视频播放数据（播放）
     * <p/>
     * 事件id:user_video_play
     */
    public static void recordPlayClickPV(String objectid, String session_id, String typeid, int modeid, int sourceid, String pvid) {
        // Posts under user_video_play through postEventWithParams. recordPlayStatusPV posts the
        // same id through the status channel with an extra classid.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", objectid,1);
        params.put("session_id", session_id,2);
        params.put("typeid", typeid,3);
        params.put("modeid", String.valueOf(modeid),4);
        params.put("sourceid", String.valueOf(sourceid ),5);
        params.put("pvid", pvid,6);
        UmsAnalytics.postEventWithParams( "user_video_play", params);
    }

    /**
     * 用户视频播放数据（播放状态）
     * <p/>
     * 事件id：user_video_play
     */
    public static void recordPlayStatusPV(String objectid, String session_id, String typeid, int modeid, int sourceid, String pvid, boolean smallvideo) {
        // smallvideo true gives classid "1", false gives "0". The integer given with pvid is 7 and
        // with classid 6, the reverse of the order in which they are put.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", objectid,1);
        params.put("session_id", session_id,2);
        params.put("typeid", typeid,3);
        params.put("modeid", String.valueOf(modeid),4);
        params.put("sourceid", String.valueOf(sourceid ),5);
        params.put("pvid", pvid,7);
        params.put("classid", smallvideo ? "1" : "0",6);
        UmsAnalytics.postEventWithParamsStatus("user_video_play", params);
    }

    /**
     * 车家号作者视频列表播放首播统计
     * 事件id:video_list_chejiahao_first_play
     */
    public static void recordCheJiaHaoVideoFirstPlayClickPv(String objectId,
                                                            String sessionId, int modeId, int vt_videoType, String pvId, int sourceId, boolean isNewVersion) {
        // The four chejiahao list methods share these keys. Only end and stop add classid, and
        // every one ends with ab_version, which is "B" when isNewVersion is true and "A"
        // otherwise.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", objectId,2);
        params.put("session_id", sessionId,3);
        params.put("modeid", String.valueOf(modeId),4);
        params.put("typeid", String.valueOf(vt_videoType),5);
        params.put("pvid", pvId,6);
        params.put("sourceid", String.valueOf(sourceId),7);
        // ab_version goes through the two-argument put, so unlike the keys above it carries no
        // integer.
        params.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParams("video_list_chejiahao_first_play", params);
    }

    /**
     * 车家号作者视频列表播放结束统计
     * 事件id:video_list_chejiahao_end
     */
    public static void recordCheJiaHaoVideoEndStatusPv(String objectId,
                                                           String sessionId, int modeId, int vt_videoType, String pvId, int classId, int sourceId, boolean isNewVersion) {
        // The end record is posted through postEventWithParamsStatus; first-play, play and stop
        // use postEventWithParams.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", objectId,2);
        params.put("session_id", sessionId,3);
        params.put("modeid", String.valueOf(modeId),4);
        params.put("typeid", String.valueOf(vt_videoType),5);
        params.put("pvid", pvId,6);
        params.put("classid", String.valueOf(classId),7);
        params.put("sourceid", String.valueOf(sourceId),8);
        params.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParamsStatus("video_list_chejiahao_end", params);
    }

    /**
     * 车家号作者视频列表播放点击统计
     * 事件id:video_list_chejiahao_play
     */
    public static void recordCheJiaHaoVideoPlayClickPv(String objectId,
                                                           String sessionId, int modeId, int vt_videoType, String pvId, int sourceId, boolean isNewVersion) {
        // Same payload as recordCheJiaHaoVideoFirstPlayClickPv, differing only in the event id
        // video_list_chejiahao_play.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", objectId,2);
        params.put("session_id", sessionId,3);
        params.put("modeid", String.valueOf(modeId),4);
        params.put("typeid", String.valueOf(vt_videoType),5);
        params.put("pvid", pvId,6);
        params.put("sourceid", String.valueOf(sourceId),7);
        params.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParams( "video_list_chejiahao_play", params);
    }

    /**
     * 车家号作者视频列表暂停统计
     * 事件id:video_list_chejiahao_stop
     */
    public static void recordCheJiaHaoVideoStopClickPv(String objectId,
                                                           String sessionId, int modeId, int vt_videoType, String pvId, int classId ,int sourceId, boolean isNewVersion) {
        // Same payload as recordCheJiaHaoVideoEndStatusPv, including classid, but sent as a plain
        // event under video_list_chejiahao_stop.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", objectId,2);
        params.put("session_id", sessionId,3);
        params.put("modeid", String.valueOf(modeId),4);
        params.put("typeid", String.valueOf(vt_videoType),5);
        params.put("pvid", pvId,6);
        params.put("classid", String.valueOf(classId),7);
        params.put("sourceid", String.valueOf(sourceId),8);
        params.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParams( "video_list_chejiahao_stop", params);
    }

    /**
     * 视频播单点击事件
     * <p/>
     * 事件id:article_car_series_video_play
     */
    public static void pvVideoPlayBillClick(int position,String objectid){
        // userid is put first but given integer 3, while objectid and position get 1 and 2.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),3);
        umsParams.put("objectid", objectid,1);
        umsParams.put("position",String.valueOf(position),2);
        UmsAnalytics.postEventWithParams("article_car_series_video_play",umsParams);
    }

    /**
     * 全屏播单点击事件
     * <p/>
     * 事件id：full_screen_play_nav_video
     */
    public static void pvLandscapeVideoPlayBillClick(int position,String newsid,String objectid){
        // Both newsid and objectid are put under the same key objectid, with integers 2 and 3.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("objectid", newsid,2);
        umsParams.put("objectid", objectid,3);
        umsParams.put("position",String.valueOf(position),4);
        UmsAnalytics.postEventWithParams("full_screen_play_nav_video",umsParams);
    }

    /**
     * 车家号视频列表继续播放点击
     * <p/>
     * 事件id: article_video_right_play
     */
    public static void pvVideoPlayNowButtonClick(){
        // Carries only the current user id; there is no video or position argument.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        UmsAnalytics.postEventWithParams( "article_video_right_play",umsParams);
    }


    /**
     * 车家号视频列表点击展开视频简介点击
     * <p/>
     * 事件id: video_page_resume
     */
    public static void pvVideoTitleExpandClick(String seriesid){
        // The seriesid argument is sent under the key objectid.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("objectid",seriesid,2);
        UmsAnalytics.postEventWithParams("video_page_resume", umsParams);
    }


    /**
     * 车家号视频详情页播放完成后推荐视频列表点击
     * <p/>
     * 事件id: video_page_detail_video
     */
    public static void pvVideoPageRecommedClick(String videoid,int position,String pvid,boolean isshowbill){
        // typeid is "1" when isshowbill is true and "2" otherwise. The pvid goes under pvid2, and
        // userid is given integer 2 although it is put first.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        umsParams.put("objectid",videoid,1);
        umsParams.put("position",String.valueOf(position),3);
        umsParams.put("pvid2",pvid,4);
        umsParams.put("typeid",String.valueOf(isshowbill ? 1 : 2),5);
        UmsAnalytics.postEventWithParams( "video_page_detail_video",umsParams);
    }

    /**
     * 视频车系内容模块事件
     * <p/>
     * 事件id:article_detail_series
     */
    public static void pvArticleDetailSeriesClick(String newsid,String position,String seriesid){
        // Posts when at least one id is non-empty, since TextUtils.isEmpty treats null as empty.
        // newsid "12" with seriesid null posts; both null or "" posts nothing.
        if (!TextUtils.isEmpty(newsid) || !TextUtils.isEmpty(seriesid)) {
            UmsParams umsParams = new ArticleUmsParam();
            umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
            umsParams.put("objectid",newsid,2);
            umsParams.put("position",position,3);
            umsParams.put("seriesid",seriesid,4);
            UmsAnalytics.postEventWithParams("article_detail_series",umsParams);
        }


    }

    /**
     *
     *	评论页回应评论统计
     * <p/>
     * 事件id: article_comment_page
     */
    public static void pvRecordCommentResponse(String newsid1) {
        // Shares the id article_comment_page with pvRecordCommentClick. This method sends typeid
        // "2" and that one "1", and both fix objecttypeid at "2".
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid","2",2);
        // String.valueOf on a String returns it unchanged, except that null becomes the text
        // "null".
        umsParams.put("objectid",String.valueOf(newsid1),3);
        umsParams.put("objecttypeid","2",4);
        UmsAnalytics.postEventWithParams("article_comment_page", umsParams);
    }

    /**
     *
     *	评论页点击输入框统计
     * <p/>
     * 事件id: article_comment_page
     */
    public static void pvRecordCommentClick(String newsid) {
        // Differs from pvRecordCommentResponse only in typeid "1".
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid","1",2);
        umsParams.put("objectid",String.valueOf(newsid),3);
        umsParams.put("objecttypeid","2",4);
        UmsAnalytics.postEventWithParams("article_comment_page", umsParams);
    }

    /**
     * 视频评论PV统计
     * <p/>
     * PV: video_comment_page
     */
    public static void beginVideoPageCommentPv(String newsid, boolean isend ){
        //统计结束上一个，带下一个开始
        if (isend) {
            // As in beginVideoPagePv, the previous span is closed before mCurrentLabel is
            // overwritten, so the right label is ended.
            endPv();
        }
        // Opens video_comment_page with only objectid and userid, then records the label so the
        // next isend=true begin or endPv closes it.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", newsid,1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
        UmsAnalytics.pvBegin("video_comment_page", umsParams);
        mCurrentLabel = "video_comment_page";
    }

    /**
     * 竖屏下车款相关推荐列表点击
     * <p/>
     * 事件id：vertical_screen_related
     */
    public static void verticalScreenRelatedClickPv(String videoId,int position){
        // Sends the video id and the list position as a decimal string. No userid is attached.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId,1);
        umsParams.put("position",String.valueOf(position),2);
        UmsAnalytics.postEventWithParams("vertical_screen_related", umsParams);
    }

    /**
     * 竖屏下视频重播按钮点击
     * <p/>
     * 事件id：vertical_screen_replay
     */
    public static void verticalScreenReplayClickPv(String videoId){
        // One-key event; the only difference from landscapeScreenReplayClickPv is the event id.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId,1);
        UmsAnalytics.postEventWithParams("vertical_screen_replay", umsParams);
    }

    /**
     * 横屏下视频重播按钮点击
     * <p/>
     * 事件id：full_screen_replay
     */
    public static void landscapeScreenReplayClickPv(String videoId){
        // Same payload as verticalScreenReplayClickPv, sent under full_screen_replay.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId,1);
        UmsAnalytics.postEventWithParams("full_screen_replay", umsParams);
    }

    /**
     * 竖屏下车款相关推荐展现倒计时
     * <p/>
     * 事件id：vertical_screen_countdown / full_screen_countdown
     */
    public static void beginVerticalScreenCountdownPv(String mNewsid, boolean isend, boolean isfull ){
        //统计结束上一个，带下一个开始
        if (isend) {
            // Closes the previous span only when isend is true; otherwise its label is lost when
            // mCurrentLabel is replaced below.
            endPv();
        }
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", mNewsid,1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
        // The label is chosen from isfull and stored before pvBegin, so the same string opens the
        // span and is later passed to pvEnd. isfull=true gives full_screen_countdown.
        if (isfull) {
            mCurrentLabel = "full_screen_countdown";
        }else{
            mCurrentLabel = "vertical_screen_countdown";
        }

        UmsAnalytics.pvBegin( mCurrentLabel, umsParams);
    }



    /**
     * 竖屏下车款相关推荐暂停倒计时
     * <p/>
     * 事件id：vertical_screen_countdown_end / full_no_screen_countdown
     */
    public static void beginverticalScreenCountdownEndPv(String mNewsid, boolean isend, boolean isfull ){
        //统计结束上一个，带下一个开始
        if (isend) {
            // Same close-before-replace step as the other begin methods.
            endPv();
        }
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", mNewsid,1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
        // isfull=true opens full_no_screen_countdown, false opens vertical_screen_countdown_end.
        // The chosen label is kept for endPv.
        if (isfull) {
            mCurrentLabel = "full_no_screen_countdown";
        }else{
            mCurrentLabel = "vertical_screen_countdown_end";
        }
        UmsAnalytics.pvBegin( mCurrentLabel, umsParams);
    }


    /**
     * 横屏下播单按钮点击事件
     * <p/>
     * 事件id：full_screen_play_nav
     */
    public static void landscapePlaybillButtonClickPv(String mNewsid){
        // objectid is put first with integer 2, and userid follows with integer 1.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", mNewsid,2);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        UmsAnalytics.postEventWithParams("full_screen_play_nav", umsParams);
    }
    /**
     * 车家号列表横屏下推荐列表滑动事件
     * <p/>
     *事件id：full_screen_slip
     */
    public static void landscapeRecommentListViewSlipPv(String newid){
        // Only the id is sent; the method takes no position or direction.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", newid,1);
        UmsAnalytics.postEventWithParams("full_screen_slip", umsParams);
    }

    /**
     * 横屏下车款相关推荐单个车款点击
     * <p/>
     * 事件id: full_screen_more
     */
    public static void landscapeRecommendClickPv(String id,String position){
        // position arrives as a String and is sent as is, with no conversion.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", id,1);
        umsParams.put("position", position, 2);
        UmsAnalytics.postEventWithParams("full_screen_more", umsParams);
    }

    /**
     * 视频详情页推荐更多按钮点击
     * <p/>
     * 事件id: video_page_detail_video_more
     */
    public static void videoPageRecommendMoreClickPv(String id){
        // One-key event carrying the id passed in.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", id,1);
        UmsAnalytics.postEventWithParams("video_page_detail_video_more", umsParams);
    }

    /**
     * 点击车家号视频收藏
     * <p/>
     * 事件id: video_page_collect
     */
    public static void collectOnclickPv(String id) {
        // Sends the video id and the current user id.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid",id,1);
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        UmsAnalytics.postEventWithParams("video_page_collect", umsParams);
    }
    /**
     *  视频列表item点击
     *  <p/>
     * 事件id: video_list_item
     */
    public static void clickVideoListItemClick(BaseNewsEntity entity, boolean isNewVersion){
        // entity must be non-null, since its fields are read directly. mediatype 3 maps to typeid
        // "1" and any other value to "2"; classid is "0" when entity.pvid is null or empty and "1"
        // otherwise.
        String typeId = entity.mediatype==3?"1":"2";
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid",typeId,2);
        umsParams.put("objectid",String.valueOf(entity.id),3);
        umsParams.put("classid", TextUtils.isEmpty(entity.pvid)?"0":"1",4);
        umsParams.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParams("video_list_item", umsParams);
    }
    /**
     *	视频列表页PV统计
     *  <p/>
     * PV: video_list
     */
    public static void pvVideoListStart(String newsType, int videoType, boolean isNewVersion){
        // Opens the video_list span without touching mCurrentLabel, so only pvVideoListEnd closes
        // it; endPv does not.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        // The newsType string is sent under the key vt_videoType, and the int videoType under
        // typeid.
        umsParams.put("vt_videoType", newsType,1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
        umsParams.put("typeid", String.valueOf(videoType),3);
        umsParams.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.pvBegin("video_list",umsParams);

    }

    /**
     *	车型列表页PV统计
     *  <p/>
     * PV: article_car_show_list_more_page
     */
    public static void pvArticleAutoShowListStart(int autoShowChannelId){
        // The channel id becomes typeid by string concatenation; for example 7 becomes "7".
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid", autoShowChannelId + "",2);
        UmsAnalytics.pvBegin("article_car_show_list_more_page",umsParams);
    }

    /**
     * Closes the span opened by pvArticleAutoShowListStart using the same hard-coded label, so the
     * two strings must stay identical.
     */
    public static void pvArticleAutoShowListEnd(){
        UmsAnalytics.pvEnd("article_car_show_list_more_page");
    }
    /**
     *	视频列表刷新按钮点击
     *  <p/>
     * 事件id: video_list_refresh
     */
    public static void clickVideoListRefreshClick(int refreshType,int refreshNum, boolean isNewVersion){
        // refreshType goes under typeid and refreshNum under objectid, each as a decimal string,
        // with ab_version last.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid", String.valueOf(refreshType), 2);
        umsParams.put("objectid", String.valueOf(refreshNum),3);
        umsParams.put("ab_version", isNewVersion ? "B" : "A");
        UmsAnalytics.postEventWithParams("video_list_refresh", umsParams);
    }
    /**
     *	视频列表页展示列表PV统计
     *  <p/>
     * 事件id: video_list
     */
    public static void pvShowVideoList(int typeId, String pvid, int refreshNum, String content){
        // The only method here that posts through postEventWithShowParams. It reuses the id
        // video_list, which pvVideoListStart also uses as a page-view label.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objecttypeid", String.valueOf(typeId),1);
        umsParams.put("pvid", pvid,2);
        umsParams.put("itemcount", String.valueOf(refreshNum),3);
        umsParams.put("itemlist", content,4);
        UmsAnalytics.postEventWithShowParams("video_list", umsParams);
    }

    /**
     * Ends the span begun by pvVideoListStart under the same literal label.
     */
    public static void pvVideoListEnd(){
        UmsAnalytics.pvEnd("video_list");
    }

    /**
     *	视频小窗口 开始PV统计
     *  <p/>
     * 事件id: video_list_small_window
     */
    public static void beginSmallVideoPV(int id,String pvid,String sessionId){
        // typeid reflects only whether pvid is present: null or "" gives "0", anything else "1".
        // The pvid itself is not sent. The session goes under sessionid, not session_id.
        ArticleUmsParam umsParams=new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("objectid", String.valueOf(id),2);
        umsParams.put("typeid", TextUtils.isEmpty(pvid)?"0":"1",3);
        umsParams.put("sessionid",sessionId,4);
        UmsAnalytics.postEventWithParams("video_list_small_window",umsParams);
    }

    /**
     *	关闭视频小窗口统计
     *  <p/>
     * 事件id: video_small_window_close
     */
    public static void closeSmallVideoPV(int id,String pvid,String sessionId){
        // Builds the same payload as beginSmallVideoPV but posts video_small_window_close, so the
        // two records can be matched by objectid and sessionid.
        ArticleUmsParam umsParams=new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("objectid", String.valueOf(id),2);
        umsParams.put("typeid", TextUtils.isEmpty(pvid)?"0":"1",3);
        umsParams.put("sessionid",sessionId,4);
        UmsAnalytics.postEventWithParams("video_small_window_close",umsParams);
    }

    /**
     * 编辑推荐沉浸式视频列表Item点击事件统计
     */
    public static void immersiveListItemClickPv(int objectid, String sessionId, boolean typeid, String sourceid) {
        // typeid is "1" for true and "2" for false. sourceid is sent as given.
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", String.valueOf(objectid),1);
        params.put("session_id", sessionId,2);
        params.put("typeid", typeid?"1":"2",3);
        params.put("sourceid", sourceid,4);
        UmsAnalytics.postEventWithParams("user_video_immer", params);
    }

    /**
     * 沉浸式列表视频播放静音点击统计
     * @param videoId
     * @param quiet
     * @param sourceid
     */
    public static void immersiveQuiteClickPv(int videoId, boolean quiet, String sourceid) {
        // quiet=true sends typeid "0" and quiet=false sends "1", the opposite of the usual
        // true-to-"1" mapping.
        ArticleUmsParam par = new ArticleUmsParam();
        par.put("objectid", String.valueOf(videoId),1);
        par.put("typeid", quiet?"0":"1",2);
        par.put("userid", String.valueOf(UmsAnalytics.getUserId()),3);
        par.put("sourceid", sourceid,4);
        UmsAnalytics.postEventWithParams("user_video_immer_quiet", par);
    }

    /**
     * 视频沉浸式详情页全屏与收起状态的点击事件PV
     * @param videoId
     * @param vt_videoType
     * @param isFull true：全屏状态 false：收起状态
     */
    public static void videoImmerSwitchScreenClickPv(String videoId, boolean isFull, boolean vt_videoType) {
        // isFull true gives typeid "1", false gives "2". vt_videoType true gives classid "0",
        // false gives "1".
        ArticleUmsParam par = new ArticleUmsParam();
        par.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        par.put("objectid", String.valueOf(videoId),2);
        par.put("typeid", isFull?"1":"2",3);
        par.put("classid", vt_videoType?"0":"1",4);
        UmsAnalytics.postEventWithParams("video_immer_page_screen", par);
    }

    /**
     * 沉浸式视频列表播放首播次数PV统计
     * @param videoId
     * @param sessionId
     * @param vt_videoType
     * @param isFull true：全屏状态 false：未全屏状态
     * @param isAuto true：自动播放 false：非自动播放
     * @param smallVideoType 视频来源ID
     */
    public static void recordFirstPlayImmerVideoClickPV(String videoId, String sessionId, boolean vt_videoType, boolean isFull, boolean isAuto, String smallVideoType) {
        // Boolean mapping for all three immersive play methods: vt_videoType true gives typeid "2"
        // else "1", isFull true gives modeid "0" else "1", isAuto true gives objecttypeid "0" else
        // "1".
        ArticleUmsParam par = new ArticleUmsParam();
        par.put("objectid", videoId,1);
        par.put("session_id",sessionId,2);
        par.put("typeid", vt_videoType?"2":"1",3);
        par.put("modeid", isFull?"0":"1",4);
        par.put("objecttypeid", isAuto?"0":"1",5);
        par.put("sourceid", smallVideoType,6);
        UmsAnalytics.postEventWithParams("user_first_video_immer_play", par);
    }

    /**
     * 沉浸式视频列表播放次数PV统计
     * @param videoId
     * @param sessionId
     * @param vt_videoType
     * @param isFull true：全屏状态 false：未全屏状态
     * @param isAuto true：自动播放 false：非自动播放
     * @param smallVideoType 视频来源ID
     */
    public static void recordPlayImmerVideoClickPV(String videoId, String sessionId, boolean vt_videoType, boolean isFull, boolean isAuto, String smallVideoType) {
        // Same keys and mapping as recordFirstPlayImmerVideoClickPV, posted under
        // user_video_immer_play instead of the first-play id.
        ArticleUmsParam par = new ArticleUmsParam();
        par.put("objectid", videoId,1);
        par.put("session_id",sessionId,2);
        par.put("typeid", vt_videoType?"2":"1",3);
        par.put("modeid", isFull?"0":"1",4);
        par.put("objecttypeid", isAuto?"0":"1",5);
        par.put("sourceid", smallVideoType,6);
        UmsAnalytics.postEventWithParams("user_video_immer_play", par);
    }

    /**
     * 沉浸式视频列表播放状态PV统计
     * @param videoId
     * @param sessionId
     * @param vt_videoType
     * @param isFull true：全屏状态 false：未全屏状态
     * @param smallVideoType 视频来源ID
     */
    public static void recordPlayImmerVideoStatusPV(String videoId, String sessionId, boolean vt_videoType, boolean isFull, String smallVideoType) {
        // Same id as recordPlayImmerVideoClickPV but sent through the status channel, without
        // objecttypeid, so sourceid takes integer 5.
        ArticleUmsParam par = new ArticleUmsParam();
        par.put("objectid", videoId,1);
        par.put("session_id",sessionId,2);
        par.put("typeid", vt_videoType?"2":"1",3);
        par.put("modeid", isFull?"0":"1",4);
        par.put("sourceid", smallVideoType,5);
        UmsAnalytics.postEventWithParamsStatus("user_video_immer_play", par);
    }

    /**
     * Remembers which immersive label pvImmerVideoStart opened, so pvImmerVideoEnd closes the same
     * one. It starts true, so an end with no prior start closes video_immer_page.
     */
    private static boolean isImmersiveOriginalVideo = true;
    /**
     * 编辑推荐沉浸式视频列表统计
     */
    public static void pvImmerVideoStart(int objectid, String sourceid, boolean typeId) {

        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("objectid", String.valueOf(objectid),2);
        params.put("sourceid", sourceid,3);
        // typeId=true opens video_immer_page and false opens chejiahao_video_immer_page.
        UmsAnalytics.pvBegin(typeId ? "video_immer_page" : "chejiahao_video_immer_page", params);
        // Set after pvBegin. A second start without an end replaces the flag, and only the latest
        // label is ended.
        isImmersiveOriginalVideo = typeId;
    }

    /**
     * Must follow pvImmerVideoStart; it relies on the flag stored there to pick the label.
     */
    public static void pvImmerVideoEnd() {
        UmsAnalytics.pvEnd(isImmersiveOriginalVideo ? "video_immer_page" : "chejiahao_video_immer_page");
    }

    /**
     * videoId is sent under typeid and number under number, both as decimal strings, through the
     * status channel.
     */
    public static void recordVideoListPlayStatus(int videoId, int number) {
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        params.put("typeid", String.valueOf(videoId), 2);
        params.put("number", String.valueOf(number),3);
        UmsAnalytics.postEventWithParamsStatus("video_page_playlist", params);
    }

    /**
     * Sends the news id and the current user id under video_page_ad_replay.
     */
    public static void videoAdvertPatchReplayClickPV(String newsid) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid",newsid,1);
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        UmsAnalytics.postEventWithParams("video_page_ad_replay", umsParams);

    }

    /**
     * isLandscape=true gives modeid "0" and false gives "1".
     */
    public static void videoReplayClickPV(String newsid, boolean isLandscape) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid",newsid,1);
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        umsParams.put("modeid",isLandscape ? "0" : "1",3);
        UmsAnalytics.postEventWithParams("video_page_replay", umsParams);
    }

    /**
     * Sends objectid and userid for a tab click.
     */
    public static void videoRegTabClick(String objId) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid",objId,1);
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        UmsAnalytics.postEventWithParams("video_page_reg_tab_click", umsParams);
    }

    /**
     * Same as videoRegTabClick plus seriesid, under its own event id.
     */
    public static void videoRegResultClick(String objId, String seriesid) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid",objId,1);
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),2);
        umsParams.put("seriesid",seriesid,3);
        UmsAnalytics.postEventWithParams("video_page_reg_result_click", umsParams);
    }

    /**
     * Unlike the other two reg methods, this one attaches no userid.
     */
    public static void videoRegSeriesClick(String objId, String seriesid) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid",objId,1);
        umsParams.put("seriesid",seriesid,2);
        UmsAnalytics.postEventWithParams("video_page_reg_series_click", umsParams);
    }
    /**
     *	车辆识别ab 测试统计
     *  <p/>
     * 事件id: video_page_ab_user
     */
    public static void videoPageCarRegABUserStatus(String objId) {
        // This log line runs on every call, before the version check.
        Log.i("CarRegAbTest","videoPageCarRegABUserStatus: ");
        String version = ABTestManager.getVersion("android_article_recognizecar_test");
        // Posts only when the experiment returns a non-empty version other than "X". Version "B"
        // is sent as ab_version "B"; null, "" or "X" sends nothing.
        if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", objId, 1);
        articleUmsParam.put("ab_version", version);
        articleUmsParam.put("ab_variable", "android_article_recognizecar_test");
        UmsAnalytics.postEventWithParamsStatus("video_page_ab_user", articleUmsParam);
    }
    }
    /**
     * 车贷 首页 ab 测试 统计(购物车icon测试)
     */
    public static void MyCarABUserStatus(String typeId) {
        // Same gate as videoPageCarRegABUserStatus, for a different experiment key. The returned
        // version is sent as ab_version and the key itself as ab_variable.
        String version = ABTestManager.getVersion("android_global_garage_floatball");
        if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
            ArticleUmsParam articleUmsParam = new ArticleUmsParam();
            articleUmsParam.put("typeid", typeId, 1);
            articleUmsParam.put("ab_version", version);
            articleUmsParam.put("ab_variable", "android_global_garage_floatball");
            UmsAnalytics.postEventWithParamsStatus("my_car_ab_user", articleUmsParam);
        }
    }

    /**
     * 车贷 首页购物车模块点击 统计
     */
    public static void MyCarABUserClick(String typeId) {
        // Posted on every call, with no version check.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("typeid", typeId, 1);
        UmsAnalytics.postEventWithParams("my_car_shopping_cart_tab", articleUmsParam);
    }

    /**
     * 小视频详情页播单模块(包含推荐等模块) 点击 统计
     */
    public static void SmallVideoNavClick(String typeId) {
        // The argument named typeId is sent under objectid.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        UmsAnalytics.postEventWithParams("video_immer_s_video_nav", articleUmsParam);
    }

    public static void SmallVideoPostPlusClick(String typeId){
        // Here the argument is sent under sourceid rather than objectid.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("sourceid",typeId,1);
        UmsAnalytics.postEventWithParams("video_s_play_page_rele", articleUmsParam);
    }

    public static void SmallVideoAuthorHeadClick(String typeId) {
        // One-key event; the argument goes under objectid.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_head", articleUmsParam);
    }

    public static void recordSmallVideoEnterClick(String id,int typeId) {
        // The int typeId becomes its decimal string by concatenation.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid",id, 1);
        articleUmsParam.put("typeid",typeId+"", 2);
        UmsAnalytics.postEventWithParams("video_s_activity_enter",articleUmsParam);
    }

    public static void SmallVideoCommentClick(String typeId){
        // Uses the id video_s_play_page_comment, which pvSmallVideoCommentStart also uses as a
        // page-view label.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid",typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_comment", articleUmsParam);
    }

    public static void SmallVideoPraiseClick(String typeId){
        // The praise, praise-cancel, double-praise and stop methods share this one-key payload and
        // differ only in event id.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_praise", articleUmsParam);
    }

    public static void SmallVideoPraiseCancelClick(String typeId){
        // Same payload as SmallVideoPraiseClick, under video_s_play_page_praise_cancel.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid",typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_praise_cancel", articleUmsParam);
    }

    public static void SmallVideoPraiseDoubleClick(String typeId){
        // Same payload, under video_s_play_page_praises.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid",typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_praises", articleUmsParam);
    }

    public static void SmallVideoPraiseStopClick(String typeId){
        // Same payload, under video_s_play_page_stop.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        UmsAnalytics.postEventWithParams("video_s_play_page_stop", articleUmsParam);
    }

    /**
     * 开始 PV_小视频详情页 统计 (适用沉浸式列表)
     */
    public static void pvSmallVideoPageStart(int objectid, String typeId, String sourceid) {
        // Opens video_s_play_page without touching mCurrentLabel; only pvSmallVideoPageEnd closes
        // it.
        ArticleUmsParam params = new ArticleUmsParam();
        /*short video id*/
        params.put("objectid",String.valueOf(objectid),1);
        /*短视频来源ID*/
        params.put("typeid",typeId,2);
        /*页面来源id*/
        params.put("sourceid",sourceid,3);
        UmsAnalytics.pvBegin("video_s_play_page",params);
    }

    /**
     * 关闭 PV_小视频详情页 统计
     */
    public static void pvSmallVideoPageEnd() {
        // The label must match the one in pvSmallVideoPageStart.
        UmsAnalytics.pvEnd("video_s_play_page");
    }

    /**
     * 开始视频评论PV_小视频评论详情 统计
     */
    public static void pvSmallVideoCommentStart(int objectid) {
        // Begins a span whose label equals the event id posted by SmallVideoCommentClick.
        ArticleUmsParam params = new ArticleUmsParam();
        /*short video id*/
        params.put("objectid",String.valueOf(objectid),1);
        UmsAnalytics.pvBegin("video_s_play_page_comment",params);
    }

    /**
     * 关闭视频评论PV_小视频评论详情 统计
     */
    public static void pvSmallVideoCommentEnd() {
        // Closes the comment span under the same literal label it was opened with.
        UmsAnalytics.pvEnd("video_s_play_page_comment");
    }

    public static void SmallVideoChannelItemClick(String typeId, int position){
        // The position is sent as a decimal string next to the id.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        articleUmsParam.put("position", String.valueOf(position), 2);
        UmsAnalytics.postEventWithParams("video_s_play_list", articleUmsParam);
    }

    public static void pvSmallVideoChannelStart(){
        // Opens the span with an empty ArticleUmsParam, so no keys go with the begin.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        UmsAnalytics.pvBegin("video_s_play_list",umsParams);
    }

    public static void pvSmallVideoChannelEnd(){
        // Ends the span from pvSmallVideoChannelStart; the label is also the id of
        // SmallVideoChannelItemClick.
        UmsAnalytics.pvEnd("video_s_play_list");
    }

    public static void pvSmallVideoActivityStart(String newsid){
        // newsid is already a String, so String.valueOf only changes null into "null".
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", String.valueOf(newsid),1);
        UmsAnalytics.pvBegin("video_s_activity",umsParams);
    }

    public static void pvSmallVideoActivityEnd(){
        // Must pair with pvSmallVideoActivityStart under the identical label.
        UmsAnalytics.pvEnd("video_s_activity");
    }

    public static void SmallVideoActivityVideoItemClick(String typeId, int position){
        // Same two-key payload as SmallVideoChannelItemClick, under video_s_activity_video.
        ArticleUmsParam articleUmsParam = new ArticleUmsParam();
        articleUmsParam.put("objectid", typeId, 1);
        articleUmsParam.put("position", String.valueOf(position), 2);
        UmsAnalytics.postEventWithParams("video_s_activity_video", articleUmsParam);
    }
}
