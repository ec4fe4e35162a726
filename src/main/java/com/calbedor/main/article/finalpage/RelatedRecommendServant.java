/*
 * Builds recommendation request URLs for article or third-party pages and turns the JSON reply
 * into a RelatedRecommendResult. Each obtain method stores the item id and hands its URL to the
 * base class's requestData. parseDataMakeCache then parses the series data, the recommendation
 * list and an optional questionnaire entry. The read policy and cache flag set through
 * setReadCachePolicy are exposed to the base class through getReadPolicy and the returned
 * ParseResult.
 */
package com.calbedor.main.article.finalpage;

import android.net.Uri;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.BusinessEntity;
import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.bean.SeriesNewVersionEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.RecommendSeriesEntity;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedRecommendServant extends AbsBaseServant<RelatedRecommendResult> {

    /**
     * Whether parsed results are marked for caching; this value is passed into every ParseResult.
     */
    private boolean mAddCache = true;//default value - true
    /**
     * Null until setReadCachePolicy runs; a null argument there becomes ReadNetOnly.
     */
    private ReadCachePolicy mReadPolicy;
    /**
     * Id of the last requested item, copied into the React card data as idd during parsing.
     */
    private String articleId = "";

    public void setReadCachePolicy(ReadCachePolicy readCachePolicy, boolean addCache) {
        mReadPolicy = (readCachePolicy == null ? ReadCachePolicy.ReadNetOnly : readCachePolicy);
        this.mAddCache = addCache;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    /**
     * 获取相关推荐文章的内容
     */
    public void obtainRelatedArticleRecommendContent(String id, String title, String seriesid) {
        articleId = id;
        // An experiment version of X is sent as A; any other value is sent unchanged.
        String version = ABTestManager.obtainVersion("android_article_detailseries_test");
        if ("X".equals(version)) {
            version = "A";
        }
        // Uri.Builder percent-encodes the appended query values, so titles with spaces or
        // non-ASCII text are sent intact.
        Uri uri = Uri.parse("https://cont.app.vendor.example/cont_v8.8.5/cont/newsrelatedrecommend").buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("uid", obtainUserId())
                .appendQueryParameter("sessionid", DeviceHelper.getIMEI())
                .appendQueryParameter("objid", id)
                .appendQueryParameter("title", title)
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("ab", version)
                .appendQueryParameter("ver", "9.0.5")
                .build();
        String requestUrl = uri.toString();
        requestData(requestUrl);
    }

    /**
     * 获取相关推荐第三方文章的内容
     */
    public void obtainRelatedThirdPartyRecommendContent(String id, String title, String seriesid, int datatype) {
        articleId = id;
        // Unlike the article request, this one sends a datatype and no experiment or version
        // parameters.
        Uri uri = Uri.parse("https://cont.app.vendor.example/cont_v8.8.5/cont/thirdrelatedrecommend").buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("uid", obtainUserId())
                .appendQueryParameter("sessionid", DeviceHelper.getIMEI())
                .appendQueryParameter("objid", id)
                .appendQueryParameter("title", title)
                .appendQueryParameter("datatype", datatype + "")
                .appendQueryParameter("seriesid", seriesid)
                .build();
        String requestUrl = uri.toString();
        requestData(requestUrl);
    }

    private String obtainUserId() {
        // Returns an empty string when UserHelper has no user.
        return UserHelper.getUser() != null ? UserHelper.getUser().getUserId() + "" : "";
    }

    @Override
    public ParseResult<RelatedRecommendResult> parseDataMakeCache(String content) throws Exception {
        RelatedRecommendResult result = parseRelatedRecommendData(content);
        return new ParseResult<>(result, mAddCache);
    }

    private RelatedRecommendResult parseRelatedRecommendData(String content) {
        RelatedRecommendResult result = new RelatedRecommendResult();
        JSONObject json;
        try {
            // A missing returncode or malformed JSON is caught below, leaving only the fields set
            // before the failure; a nonzero returncode leaves the result untouched.
            json = new JSONObject(content);
            int returnCode = json.getInt("returncode");
            if (returnCode == 0 && json.has("result")) {
                json = json.getJSONObject("result");
                result.pvid = json.optString("pvid");
                // pvid is read first so the article list and the questionnaire entry can both
                // carry it.
                parseSeriesData(result, json);
                result.newsList = parseArticleList(json, result.pvid);
                BaseNewsEntity newsEntity = parseQuestionnaire(json);
                // The questionnaire entry goes last in the list, and only when the parsed entity
                // has both a title and an image URL.
                if (newsEntity != null && newsEntity.title != null && newsEntity.imgurl != null) {
                    newsEntity.pvid = result.pvid;
                    result.newsList.add(newsEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void parseSeriesData(RelatedRecommendResult result, JSONObject json) throws JSONException {
        if (result == null || json == null) {
            return;
        }
        // All three keys select the React card form; otherwise any serieslist is read as a plain
        // native list into seriesEntityList.
        if (json.has("componentname") && json.has("modulename") && json.has("serieslist")) {
            RecommendSeriesEntity reactCardEntity = new RecommendSeriesEntity();
            reactCardEntity.componentName = json.getString("componentname");
            reactCardEntity.moduleName = json.getString("modulename");
            reactCardEntity.moduleVersion = json.optString("moduleversion");
            reactCardEntity.fragmentType = json.optInt("fragmenttype");
            JSONArray seriesListArray = json.getJSONArray("serieslist");
            parseNativeSeriesData(seriesListArray, reactCardEntity);
            JSONObject jsonObject = new JSONObject();
            // The card's data JSON carries the user id, the stored article id and the raw series
            // array; rnData is the field CarRecommendView.update sends to React as the data
            // property.
            jsonObject.put("userid", UserHelper.getUser() != null ? Integer.valueOf(UserHelper.getUser().getUserId()) : "");
            jsonObject.put("idd", articleId);
            jsonObject.put("serieslist", seriesListArray);
            reactCardEntity.rnData = jsonObject.toString();
            // An empty series array leaves reactCardEntity unset, so no card is produced.
            if (seriesListArray != null && seriesListArray.length() > 0) {
                result.reactCardEntity = reactCardEntity;
            }
        } else {
            List<SeriesEntity> seriesList = new ArrayList<>();
            if (json.has("serieslist")) {
                JSONArray serieslist = json.optJSONArray("serieslist");
                for (int i = 0; i < serieslist.length(); i++) {
                    JSONObject object = serieslist.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    SeriesEntity seriesEntity = new SeriesEntity();
                    // Missing fields default to 0 or an empty string through the opt getters.
                    seriesEntity.seriesid = object.optInt("seriesid");
                    seriesEntity.seriesname = object.optString("name");
                    seriesEntity.img = object.optString("img");
                    seriesEntity.minprice = object.optString("minprice");
                    seriesEntity.maxprice = object.optString("maxprice");
                    seriesList.add(seriesEntity);
                }
                result.seriesEntityList = seriesList;
            }
        }
    }


    /**
     * Copies each series, together with its business list, into the card's native seriesList. A
     * non-object element makes getJSONObject throw, and that exception leaves
     * parseRelatedRecommendData with only pvid filled.
     */
    private void parseNativeSeriesData(JSONArray seriesListArray, RecommendSeriesEntity reactCardEntity) throws JSONException {
        if (seriesListArray == null || seriesListArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < seriesListArray.length(); i++) {
            JSONObject object = seriesListArray.getJSONObject(i);
            if (object == null) {
                continue;
            }
            SeriesNewVersionEntity seriesEntity = new SeriesNewVersionEntity();
            seriesEntity.seriesid = object.optInt("seriesid");
            seriesEntity.name = object.optString("name");
            seriesEntity.img = object.optString("img");
            seriesEntity.seriesprice = object.optString("seriesprice");
            seriesEntity.scheme = object.optString("scheme");
            JSONArray businessListArray = object.optJSONArray("businesslist");
            if (businessListArray != null && businessListArray.length() > 0) {
                for (int j = 0; j < businessListArray.length(); j++) {
                    BusinessEntity businessEntity = new BusinessEntity();
                    JSONObject innerObj = businessListArray.getJSONObject(j);
                    businessEntity.businessid = innerObj.optInt("businessid");
                    businessEntity.businessname = innerObj.optString("businessname");
                    businessEntity.businessurl = innerObj.optString("businessurl");
                    seriesEntity.businesslist.add(businessEntity);
                }
            }
            reactCardEntity.seriesList.add(seriesEntity);
        }
    }

    private List<BaseNewsEntity> parseArticleList(JSONObject json, String pvid) {
        List<BaseNewsEntity> newsList = new ArrayList<>();
        if (json.has("recommendlist")) {
            JSONArray jsonArray = json.optJSONArray("recommendlist");
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    // A row without a data object or a mediatype throws and ends the loop, keeping
                    // the rows parsed before it; a recommendlist that is not an array also ends
                    // here, with an empty list.
                    JSONObject data = object.getJSONObject("data");
                    int mediaType = data.getInt("mediatype");
                    BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, object);
                    // Media type 51 marks the entity as a brand-show entry, which changes its
                    // label and click handling in FinalPageArticleContent.
                    if (mediaType == 51 && entity != null) {
                        entity.isFromBrandShow = true;
                    }
                    if (entity != null) {
                        entity.pvid = pvid;
                    }
                    // Entities the factory could not build are still added as null, so the list
                    // can hold nulls.
                    newsList.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newsList;
    }

    private BaseNewsEntity parseQuestionnaire(JSONObject json) {
        // Without a questionnaire key, or when reading it throws before the factory returns, the
        // freshly created empty entity is returned instead of null.
        BaseNewsEntity entity = new BaseNewsEntity();
        if (json.has("questionnaire")) {
            JSONObject object = json.optJSONObject("questionnaire");
            try {
                JSONObject data = object.getJSONObject("data");
                int mediaType = data.getInt("mediatype");
                entity = NewsEntityFactory.parseNewsJson(mediaType, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }
}
