/*
 * Requests one page of the immersive video list and turns the JSON reply into a NewsDataResult.
 * The constructor fixes the list id, video type, source, cache read policy, whether to cache and
 * whether this is the first request. getVideoList builds the request URL from these and passes it
 * to the inherited getData, which relies on getReadPolicy and getCacheKey. parseDataMakeCache
 * fills the result's code, message, totals, load-more flag, pvid and upcount, and builds each list
 * entry through NewsEntityFactory by its data.mediatype.
 */
package com.calbedor.main.article.video.immersive;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmersiveVideoServant extends BaseServant<NewsDataResult> {
    private static final String TAG = "VideoRequest";
    /**
     * The constructor always replaces this default with the caller's policy.
     */
    private AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    /**
     * Passed into every ParseResult this servant returns.
     */
    private boolean isAddCache;
    private int videoType;
    private int id;
    private int source;
    /**
     * 是否是第一次请求
     */
    private boolean isFirst;

    public ImmersiveVideoServant(int id, int videoType, int source, AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache, boolean isFirst) {
        this.videoType = videoType;
        this.id = id;
        this.source = source;
        this.readCachePolicy = readCachePolicy;
        this.isAddCache = isAddCache;
        this.isFirst = isFirst;
    }

    public void getVideoList(ResponseListener<NewsDataResult> responseListener) {
        // The query carries id, type, isfirst as 1 or 0, source and the device id from
        // DeviceHelper.
        Uri uri = Uri.parse("https://news.app.example/video_v8.9.5/news/newimmersedvideolist")
                .buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("id", id + "")
                .appendQueryParameter("type", videoType + "")
                .appendQueryParameter("isfirst", isFirst ? "1" : "0")
                .appendQueryParameter("source", String.valueOf(source))
                .appendQueryParameter("deviceid", DeviceHelper.getIMEI())
                .build();
        String requestUrl = uri.toString();
        this.getData(requestUrl, responseListener);
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return readCachePolicy;
    }

    /**
     * e.g. id 12, type 3 and source 1 give the key VideoRequest1_12_3_1.
     */
    @Override
    public String getCacheKey() {
        // This key depends on id, type and source, so each combination has its own cached response.
        return TAG + 1 + "_" + id + "_" + videoType + "_" + source;
    }


    @Override
    public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(String jsonText) throws Exception {
        LogUtil.d(TAG, jsonText);
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject root = new JSONObject(jsonText);
            // returncode and message must be present; a missing key raises JSONException, which
            // becomes the ApiException below.
            ret.newlist.success = Integer.parseInt(root.get("returncode").toString());
            ret.newlist.message = root.get("message").toString();
            // A nonzero returncode returns a result holding only the code and message.
            if (ret.newlist.success == 0) {
                // A successful reply without result still returns a cacheable result with empty
                // fields.
                if (!root.has("result")) {
                    return new ParseResult<NewsDataResult>(ret, this.isAddCache);
                }

                // rowcount defaults to 0 and isloadmore to false when absent.
                ret.newlist.Total = root.getJSONObject("result").optInt("rowcount", 0);
                ret.setLoadMore(root.getJSONObject("result").optBoolean("isloadmore", false));
                ret.newslistpvid = root.getJSONObject("result").optString("pvid");
                String upcount = root.getJSONObject("result").optString("upcount");
                // An empty upcount leaves newslistupcount at its default.
                if (!TextUtils.isEmpty(upcount)) {
                    ret.newslistupcount = Integer.parseInt(upcount);
                }
                // list and each entry's data.mediatype are required; a missing one aborts parsing
                // through the catch below.
                JSONArray jsonArray_videoList = root.getJSONObject("result").getJSONArray("list");
                for (int i = 0; i < jsonArray_videoList.length(); ++i) {
                    JSONObject object = jsonArray_videoList.getJSONObject(i);
                    int mediaType = object.getJSONObject("data").getInt("mediatype");
                    BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                    // Entries the factory returns null for are skipped, so resourceList can be
                    // shorter than the JSON array.
                    if (newsEntity != null) {
                        ret.newlist.resourceList.add(newsEntity);
                    }
                }
            }
        } catch (JSONException e) {
            // Every JSON error is reported as one ApiException code with the original exception as
            // cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return new ParseResult<NewsDataResult>(ret, this.isAddCache);
    }
}
