/*
 * Reports article-detail-page analytics events. Most methods check their required ids, fill an
 * ArticleUmsParam with values numbered from 1 and post it under a fixed event name through
 * UmsAnalytics. A few do more: getSeries joins series ids into a comma list, and
 * recordRecommendSeries packs one JSON object per recommended series into a single parameter.
 * recordH5PvEvent forwards arbitrary key/value pairs from an H5 page, and pvTheThirdRelatedClick
 * parses a JSON string into the PvInfo holder before calling its four-argument overload. The
 * bottom-series click and the recommended-series impression both build the same copa string from a
 * city id and a series id.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.BusinessEntity;
import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.bean.SeriesNewVersionEntity;
import com.calbedor.main.article.bean.news.RecommendSeriesEntity;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVArticlePageUtils {
    //评论区list评论容器点击事件 pv
    public static void recordCommentClickPV(String newsType,
                                            String objectType, String objectId) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", newsType, 2);
        params.put("objectid", objectId, 3);
        params.put("objecttypeid", objectType, 4);
        UmsAnalytics.postEventWithParams("article_comment_page", params);
    }
    //落地页相关文章点击
    public static void pvRelatedArticlePageClick(String pvid, int position, String objectId) {
        // Nothing is reported when pvid or objectId is null or empty. position is sent as its
        // decimal text, so 3 becomes "3".
        if (TextUtils.isEmpty(pvid) || TextUtils.isEmpty(objectId)) {
            return;
        }
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("pvid", pvid, 2);
        params.put("positionid", position + "", 3);
        params.put("objectid", objectId + "", 4);
        UmsAnalytics.postEventWithParams("article_detail_related", params);
    }
    //服务人邻居页相关文章点击
    public static void pvRelatedPersuaderPageClick(String pvid, String position, String objectId, String objectType) {
        // Uses the same guard as the article variant, but position arrives as text and objectType
        // is sent as typeid.
        if (TextUtils.isEmpty(pvid) || TextUtils.isEmpty(objectId)) {
            return;
        }
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("pvid", pvid, 2);
        params.put("positionid", position, 3);
        params.put("objectid", objectId, 4);
        params.put("typeid", objectType, 5);
        UmsAnalytics.postEventWithParams("persuader_detail_related", params);
    }
    // H5视频第一次播放时候统计 视频
    public static void recordArticleH5FirstPlayClickPV(String newsId, String plauGuid) {
        // The three H5 video methods share one parameter layout and differ only in event name.
        // plauGuid fills session_id in each.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        params.put("session_id", plauGuid, 3);
        UmsAnalytics.postEventWithParams("article_first_video_play", params);
    }
    // H5视频第一次播放以外时候点击播放统计视频
    public static void recordArticleH5PlayClickPV(String newsId, String plauGuid) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        params.put("session_id", plauGuid, 3);
        UmsAnalytics.postEventWithParams("article_video_play", params);
    }
    // H5视频停止播放统计
    public static void recordArticleH5PlayStopClickPV(String newsId, String plauGuid) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        params.put("session_id", plauGuid, 3);
        UmsAnalytics.postEventWithParams("article_video_play_stop", params);
    }

    //视频清晰度切换
    public static void pvAritlceVideoClearClick(int videoClear, String newId) {
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newId, 2);
        // videoClear is sent as its decimal text in typeid.
        params.put("typeid", String.valueOf(videoClear), 3);
        UmsAnalytics.postEventWithParams("aritlce_video_clear", params);
    }
    //落地页更多导航点击
    public static void pvArticleDetailMoreClick(String newId, String typeId) {
        // Only newId is checked; typeId is put without any check.
        if (TextUtils.isEmpty(newId)) {
            return;
        }
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", typeId, 2);
        params.put("objectid", newId, 3);
        UmsAnalytics.postEventWithParams("article_detail_more", params);
    }
    //评测2.0评测页相关文章
    public static void pvAritlceAH100SpecPage(String objectid, String specid){
        UmsParams params = new ArticleUmsParam();
        params.put("objectid", objectid, 1);
        params.put("specid", specid, 2);
        UmsAnalytics.postEventWithParams("aritlce_ah100_spec_page", params);
    }
    //视频播放弹幕开关
    public static void pvDanmakuSwitchClick(boolean isOpen) {
        // Open maps to 1 and closed maps to 2.
        int swtchstatus = isOpen ? 1 : 2;
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", "" + swtchstatus, 2);
        UmsAnalytics.postEventWithParams("article_pic_danmu_control", params);
    }

    //落地页车系悬浮按钮点击
    public static void pvArticleDetailSeriesClick(String pvid, String position,String seriesId){
        // The event is sent unless both pvid and seriesId are empty. pvid fills the objectid slot.
        if(!TextUtils.isEmpty(pvid) || !TextUtils.isEmpty(seriesId)){
            UmsParams params = new ArticleUmsParam();
            params.put("userid", UmsAnalytics.getUserId() + "", 1);
            params.put("objectid", pvid, 2);
            params.put("position", position, 3);
            params.put("seriesid",seriesId,4);
            UmsAnalytics.postEventWithParams("article_detail_series", params);
        }
    }

    //图文页悬浮球VR点击
    public static void pvArticlePageVRClick(String newsId, String seriesId){
        // Delegates with a fixed event key; the shared method below does the checks.
        pvArticlePageVRCommonClick("article_page_vr", newsId, seriesId);
    }

    public static void pvArticlePageVRCommonClick(String key, String newsId, String seriesId){
        // Requires a non-empty event key and at least one non-empty value among newsId and
        // seriesId. The other of the two is put as it is.
        if(!TextUtils.isEmpty(key) && (!TextUtils.isEmpty(newsId) || !TextUtils.isEmpty(seriesId))){
            UmsParams params = new ArticleUmsParam();
            params.put("userid", UmsAnalytics.getUserId() + "", 1);
            params.put("objectid", newsId, 2);
            params.put("seriesid", seriesId, 3);
            UmsAnalytics.postEventWithParams(key, params);
        }
    }

    /**
     * Joins the seriesid of every entry with commas and drops the trailing comma, so ids 12 and 34
     * give "12,34". A null or empty list gives "". Entries must be non-null.
     */
    private static String getSeries(ArrayList<SeriesEntity> seriesEntity){
        String seriesIds = "";
        if(CollectionUtils.isEmpty(seriesEntity)){
            return seriesIds;
        }
        StringBuilder series = new StringBuilder();
        for(int i = 0; i < seriesEntity.size(); i++){
            series.append(seriesEntity.get(i).seriesid).append(",");
        }
        if(series.length() < 1){
            return seriesIds;
        }
        seriesIds = series.substring(0,series.length() - 1);
        return seriesIds;
    }

    //问卷入口点击
    public static void pvArticlePageRelatedQuestionnaireClick(String newsId){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        UmsAnalytics.postEventWithParams("article_page_ask_search", params);
    }
    //图文页目前只有运营使用了悬浮球出现
    public static void pvArticlePageOperationIconShow(int newsId){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", newsId + "", 2);
        // Impression and click share the event name article_page_collo_position and differ only in
        // the post method. newsId is sent as typeid, not objectid.
        UmsAnalytics.postEventWithShowParams("article_page_collo_position", params);
    }
    //图文页目前只有运营使用了悬浮球点击
    public static void pvArticlePageOperationIconClick(int newsId){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("typeid", newsId + "", 2);
        UmsAnalytics.postEventWithParams("article_page_collo_position", params);
    }

    //图文页悬浮球点击
    public static void pvArticleDetailBackTopClick(){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        UmsAnalytics.postEventWithParams("article_detail_backtop", params);
    }

    //话题详情页，话题人身上的点赞或者投票点击
    public static void pvTopicDetailPkOrVoteClick(String newsId){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        // newsId is sent in the typeid slot.
        params.put("typeid", newsId, 2);
        UmsAnalytics.postEventWithParams("article_page_person_vote", params);
    }
    //点赞
    public static void recordArticleDetailPraisePVClick(int newsId){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId + "", 2);
        UmsAnalytics.postEventWithParams("aritlce_all_article_page_praise", params);
    }

    // 告诉价格列表页面，点击了那个item
    public static void pvPriceListPageClick(int priceListType, int itemIndex){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        // priceListType goes to objectid and itemIndex goes to position.
        params.put("objectid", priceListType + "", 2);
        params.put("position", itemIndex + "", 3);
        UmsAnalytics.postEventWithParams("price_list_page", params);
    }

    public static void pvFinalPageAttentionClick(int objectid,  int typeid){
        // Defaults isFollow to false, which reports classid "1".
        pvFinalPageAttentionClick(objectid, typeid, false);
    }

    /**
     * pv 统计关注、取消关注
     * @param objectid
     * @param typeid
     * @param isFollow 是否关注
     */
    public static void pvFinalPageAttentionClick(int objectid,  int typeid, boolean isFollow){
        UmsParams params = new ArticleUmsParam();
        params.put("objectid", objectid + "", 1);
        params.put("userid", UmsAnalytics.getUserId() + "", 2);
        params.put("typeid", typeid + "", 3);
        // classid is "0" when isFollow is true and "1" otherwise.
        params.put("classid", isFollow ? "0" : "1", 4);
        LogUtil.d("luochuang", "isFollow:"+ isFollow);
        UmsAnalytics.postEventWithParams("app_final_page_folllow", params);
    }

    public static void pvArticlePageCollectTabClick(String newsId, ArrayList<SeriesEntity> seriesEntity){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        // Series ids go as one comma-joined string built by getSeries.
        params.put("seriesid", getSeries(seriesEntity) + "", 3);
        UmsAnalytics.postEventWithParams("article_page_collect_tab", params);
    }

    public static void pvArticlePageBottomSeriesClick(String newsId, String seriesId, String position,
                                                      String pageId, boolean isPriceRequset){
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);
        params.put("seriesid", seriesId, 3);
        params.put("position", position, 4);
        params.put("typeid", pageId, 5);
        // typeid carries the caller's pageId, while pageid itself is always "0".
        params.put("pageid", "0", 6);
        params.put("enfromid", isPriceRequset ? "1nza10000062" : "", 7);
        // The city is the chosen city from LocationHelper. recordRecommendSeries instead uses the
        // current city with a "0" fallback.
        String cityId = LocationHelper.getInstance().getChoseCityId();
        String pname = "";
        // The braces are literal, so city 110100 and series 66 give "CSH+{110100}+{66}+{}". The
        // string is built and logged every time, but copa and enfromid are filled only when
        // isPriceRequset is true and are otherwise "".
        String copaStr = String.format("CSH+{%s}+{%s}+{%s}", cityId, seriesId, pname);
        Log.i("xxc", "pvArticlePageBottomSeriesClick: copaStr=>"+copaStr);
        copaStr = isPriceRequset ? copaStr : "";
        params.put("copa", copaStr, 8);
        UmsAnalytics.postEventWithParams("app_final_page_bottom_series", params);
    }

    public static void pvTheThirdRelatedClick(String extradesc){
        try{

            // Any failure is caught and printed, so no event is sent. This includes malformed JSON
            // and a null extradesc, for which fromJson returns null and the getter call throws.
            Gson gson= new Gson();
            PvInfo pvInfo = gson.fromJson(extradesc,PvInfo.class);
            pvTheThirdRelatedClick(pvInfo.getPvid(),pvInfo.getPosition(),pvInfo.getObjectid(),pvInfo.getObjecttype());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 第三方合作车系落地页相关文章点击
     * @param pvid
     * @param position
     * @param objectId
     * @param objetctType
     */
    public static void pvTheThirdRelatedClick(String pvid, String position,
                                              String objectId, String objetctType) {

        // Unlike pvRelatedArticlePageClick, no ids are checked here. objetctType is sent as
        // objecttypeid.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("pvid", pvid, 2);
        params.put("positionid", position, 3);
        params.put("objectid", objectId, 4);
        params.put("objecttypeid", objetctType, 5);
        UmsAnalytics.postEventWithParams("the_third_article_page_related", params);
    }


    /**
     * 统计H5端的pv事件
     * @param eventName：event值
     * @param activityName：带有文章id和领域id的
     * @param keyValueMap：所有其他的数据都在此map里面，
     */
    public static void recordH5PvEvent(String eventName, String activityName, JSONObject keyValueMap){
        // Reporting is skipped when eventName or activityName is empty. A null keyValueMap still
        // posts the event, with no parameters.
        if(TextUtils.isEmpty(eventName) || TextUtils.isEmpty(activityName)){
            return;
        }
        UmsParams params = new ArticleUmsParam();
        if(keyValueMap != null){
            // Each JSON key becomes a parameter, numbered from 1 in the order keys() returns them.
            // optString turns numbers and booleans into text; for example, {"a":1,"b":true} gives
            // a="1" and b="true", numbered 1 and 2 if iterated in that order.
            Iterator<String> iterator = keyValueMap.keys();
            int mapkey = 1;
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = keyValueMap.optString(key);
                params.put(key, value, mapkey);
                mapkey++;
            }
        }
        // Unlike the other methods, this posts the raw map, together with the application context
        // and activityName, through postEvent.
        UmsAnalytics.postEvent(AHBaseApplication.getContext(),eventName, activityName, params.getHashMap());
    }

    /**
     * 图文页上报推荐的车系卡片信息
     * @param newsId
     * @param reactCardEntity
     */
    public static void recordRecommendSeries(String newsId, RecommendSeriesEntity reactCardEntity){
        // A null card or a null series list sends nothing. An empty list still posts, with
        // seriesid "[]".
        if(reactCardEntity == null || reactCardEntity.seriesList == null){
            return;
        }
        UmsParams params = new ArticleUmsParam();
        params.put("userid", UmsAnalytics.getUserId() + "", 1);
        params.put("objectid", newsId, 2);

        JSONArray jsonArray = new JSONArray();
        try {
            // position is i + 1 even when entry i is null and skipped, so positions can have gaps;
            // a null second entry gives positions 1 and 3.
            for(int i = 0; i < reactCardEntity.seriesList.size(); i++){
                SeriesNewVersionEntity seriesEntity = reactCardEntity.seriesList.get(i);
                if(seriesEntity != null){
                    boolean isPriceRequset = false;
                    int count = 0;
                    if(seriesEntity.businesslist != null){
                        count = seriesEntity.businesslist.size();
                    }
                    for(int j = 0; j < count; j++){
                        BusinessEntity entity = seriesEntity.businesslist.get(j);
                        // A series counts as a price request when any of its business entries has
                        // businessid 56. The scan stops at the first match.
                        if(entity != null && entity.businessid == 56){
                            isPriceRequset = true;
                            break;
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("seriesid", seriesEntity.seriesid);
                    jsonObject.put("position", i + 1);
                    jsonObject.put("enfromid", isPriceRequset ? "1nza10000062" : "");
                    String pname = "";//model name
                    String cityId = obtainCityId();
                    // Uses the same copa format as the bottom-series click, with the city from
                    // obtainCityId.
                    String copaStr = String.format("CSH+{%s}+{%s}+{%s}", cityId, seriesEntity.seriesid, pname);
                    copaStr = isPriceRequset ? copaStr : "";
                    jsonObject.put("copa", copaStr);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("seriesid", jsonArray.toString(), 3);
        // The top-level position, enfromid and copa are blank, because the per-series values sit
        // inside the seriesid JSON. pageid is fixed at "0", as in pvArticlePageBottomSeriesClick.
        params.put("position", "", 4);
        params.put("pageid", "0", 5);
        params.put("enfromid", "", 6);
        params.put("copa", "", 7);
        UmsAnalytics.postEventWithShowParams("app_final_page_bottom_series", params);
    }

    private static String obtainCityId() {
        // Reads the current city from LocationHelper and substitutes "0" when it is null or empty.
        String cityId = LocationHelper.getInstance().getCurrentCityId(false);
        if(TextUtils.isEmpty(cityId)){
            cityId = "0";
        }
        return cityId;
    }

    /**
     * 上报时候必须判断版本号
     * @param newsId 文章id
     */
    public static void pvCarSeriesAbUserStatus(String newsId){
        UmsParams params = new ArticleUmsParam();
        String abstatus = ABTestManager.obtainVersion("android_article_detailseries_test");
        if(TextUtils.isEmpty(abstatus) || "X".equals(abstatus)){
            // 没有版本号或分到了X组时不统计
            return;
        }
        params.put("typeid", "0", 1);
        params.put("objectid", newsId, 2);
        // The experiment name and its version are put without a slot number, unlike the numbered
        // parameters above.
        params.put("ab_variable", "android_article_detailseries_test");
        params.put("ab_version", abstatus);
        UmsAnalytics.postEventWithParamsStatus("car_serise_ab_user", params);
    }

    /**
     * Holder that Gson fills in pvTheThirdRelatedClick(String). JSON keys must match the field
     * names pvid, position, objectid and objecttype.
     */
    class PvInfo{

        public String pvid;
        public String position;
        public String objectid;
        public String objecttype;

        public String getPvid() {
            return pvid;
        }

        public void setPvid(String pvid) {
            this.pvid = pvid;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getObjectid() {
            return objectid;
        }

        public void setObjectid(String objectid) {
            this.objectid = objectid;
        }

        public String getObjecttype() {
            return objecttype;
        }

        public void setObjecttype(String objecttype) {
            this.objecttype = objecttype;
        }
    }
}
