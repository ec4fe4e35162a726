/*
 * Fetches a page of videos for one car series and turns the reply into a NewsDataResult. The
 * constructor fixes the series id, page size, cursor, read policy and cache flag. getVideoList
 * builds the URL and calls getData, and parseDataMakeCache reads the paging data and builds each
 * item through NewsEntityFactory. Cache entries are keyed per series only.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCarServant extends BaseServant<NewsDataResult> {
    private String Tag = "VideoRequest";
    /**
     * servant 初始化时设置缓存策略
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private String mSeriseId;//车系标识
    private String pagesize;
    private String lastid;
    private boolean mIsAddCache;

    // 传入需要的参数
    public VideoCarServant(String seriskey, String pagesize, String lastid, AHBaseServant.ReadCachePolicy readCachePolicy,
                           boolean isAddCache) {
        mSeriseId = seriskey;
        this.pagesize = pagesize;
        this.lastid = lastid;
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
    }

    // 执行getData请求
    public void getVideoList(ResponseListener<NewsDataResult> responseListener) {
        LinkedList<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("ss", mSeriseId));
        // String concatenation turns a null cursor or page size into the text "null".
        htmlParams.add(new BasicNameValuePair("p", "" + lastid));
        htmlParams.add(new BasicNameValuePair("s", "" + pagesize));//页尺寸
        htmlParams.add(new BasicNameValuePair("f", "1"));

        // Unlike the other servants here, this uses HTML_PARAM and does not pass the URL through
        // getCurrentUrl.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, htmlParams, "https://news.app.example/video_v8.9.5/news/seriesvideos");
        String url = formatter.getFormatUrl();
        getData(url, responseListener);
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // For series "123" the key is "VideoCarServant123". The cursor is not part of the key, so
        // every page of a series shares one cache entry.
        return "VideoCarServant" + mSeriseId;
    }

    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String jsonText) throws Exception {
        LogUtil.d(Tag, jsonText);
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject root = new JSONObject(jsonText);
            // A missing returncode throws JSONException; non-numeric text throws
            // NumberFormatException, which is not wrapped below.
            ret.newlist.success = Integer.parseInt(root.get("returncode") + "");
            ret.newlist.message = root.get("message") + "";
            // No paging data or items are read unless returncode is 0 and a result exists.
            if (ret.newlist.success == 0 && root.has("result")) {
                // rowcount goes into Total and is 0 when absent.
                ret.newlist.Total = root.getJSONObject("result").optInt("rowcount");
                int isloadmore = root.getJSONObject("result").optInt("isloadmore");
                ret.setLoadMore(isloadmore == 1);
                ret.newslistpvid = root.getJSONObject("result").optString("newslistpvid");
                String upcount = root.getJSONObject("result").optString("upcount");
                if (!TextUtils.isEmpty(upcount)) {
                    // A non-numeric upcount throws NumberFormatException, which escapes the
                    // JSONException handler.
                    ret.newslistupcount = Integer.parseInt(upcount);
                }
                // When pageid is absent, the next cursor falls back to "0".
                ret.setLastId(root.getJSONObject("result").has("pageid") ? root.getJSONObject("result").getString("pageid") : "0");
                if (root.getJSONObject("result").has("list")) {
                    JSONArray jsonArray_videoList = root.getJSONObject("result").getJSONArray("list");
                    for (int i = 0; i < jsonArray_videoList.length(); i++) {
                        BaseNewsEntity newsEntity = null;
                        JSONObject object = jsonArray_videoList.getJSONObject(i);
                        // Each item must hold a data object with mediatype. Otherwise
                        // JSONException aborts the whole page.
                        JSONObject data = object.getJSONObject("data");
                        int mediaType = data.getInt("mediatype");
                        newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                        if (newsEntity != null) {
                            ret.newlist.resourceList.add(newsEntity);
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            throw new ApiException(-20002, "解析Json异常", e1);
        }
        // The cache flag alone decides caching, so failed replies with a nonzero returncode are
        // cached too.
        boolean shouldWriteCache = mIsAddCache;
        return new ParseResult<NewsDataResult>(ret, shouldWriteCache);
    }


}
