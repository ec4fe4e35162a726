/*
 * Requests related car series for a topic article page by building a GET URL with pm=2 and the
 * given series id, and parses the reply into a RelatedRecommendResult. Only pvid and the series
 * list are filled, so a result from here carries no article list. Missing JSON fields become 0 or
 * empty strings through optInt and optString, and RelatedRecommendView shows an empty price pair
 * as no quote.
 */
package com.calbedor.main.article.finalpage;

import android.net.Uri;
import android.util.Log;

import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.net.core.AHBaseServant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  请求 话题文章最终页的 相关品牌车系
 */
public class TopicRelatedRecommendServant extends AbsBaseServant<RelatedRecommendResult> {

    private AHBaseServant.ReadCachePolicy mReadPolicy;
    private boolean mAddCache = true;

    public void setReadCachePolicy(AHBaseServant.ReadCachePolicy policy, boolean addCache) {
        // A null policy falls back to network-only reading. Until this method is called,
        // mReadPolicy stays null.
        mReadPolicy = policy == null ? AHBaseServant.ReadCachePolicy.ReadNetOnly : policy;
        mAddCache = addCache;
    }



    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    public void getData(String seriesId) {
        String url = "https://cont.app.motorsite.example/cont_v8.8.5/cont/topicrelatedrecommend";
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        uriBuilder.appendQueryParameter("pm", "2");
        uriBuilder.appendQueryParameter("seriesid", seriesId);

        String requestUrl = uriBuilder.build().toString();

        Log.i("TopicRelatedServant", "getData: requestUrl=>"+requestUrl);

        requestData(requestUrl);
    }


    @Override
    public ParseResult<RelatedRecommendResult> parseDataMakeCache(String json) throws Exception {
        RelatedRecommendResult result = new RelatedRecommendResult();

        try {
            JSONObject jo = new JSONObject(json);
            int returncode = jo.getInt("returncode");

            // A non-zero return code or a missing "result" still yields a result object, with pvid
            // and the series list left unset.
            if(returncode == 0 && jo.has("result")) {
                JSONObject jsonObject = jo.getJSONObject("result");

                result.pvid = jsonObject.optString("pvid");

                // 解析推荐车系
                List<SeriesEntity> seriesList = parseSeriesList(jsonObject);
                result.seriesEntityList = seriesList;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw e1;
        }

        return new ParseResult<RelatedRecommendResult>(result, mAddCache);
    }


    /**
     * 解析推荐车系
     */
    private List<SeriesEntity> parseSeriesList(JSONObject result) {
        List<SeriesEntity> seriesList = new ArrayList<SeriesEntity>();

        if (!result.has("serieslist")) {
            return seriesList;
        }
        JSONArray serieslistJsonArray = result.optJSONArray("serieslist");

        try {
            // If an element is not a JSON object, getJSONObject throws and the loop stops; the
            // series parsed up to that point are kept.
            for (int i = 0; i < serieslistJsonArray.length(); i++) {
                JSONObject serieslistObject = serieslistJsonArray.getJSONObject(i);
                if (serieslistObject != null) {
                    SeriesEntity seriesEntity = new SeriesEntity();

                    seriesEntity.seriesid = serieslistObject.optInt("seriesid");
                    seriesEntity.seriesname = serieslistObject.optString("name");
                    seriesEntity.img = serieslistObject.optString("img");
                    seriesEntity.minprice = serieslistObject.optString("minprice");
                    seriesEntity.maxprice = serieslistObject.optString("maxprice");

                    seriesList.add(seriesEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return seriesList;
    }
}
