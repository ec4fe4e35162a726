/*
 * Loads a page of topic list items for one typeid and converts the reply into a NewsDataResult.
 * The constructor fixes typeid and the cache key. getDataList sets the read policy and cache flag,
 * builds the URL and calls requestData, so getReadPolicy returns null until getDataList has run.
 * The parser accepts items under either list or topiclist and builds each one through
 * NewsEntityFactory from its mediatype.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListServant extends AbsBaseServant<NewsDataResult> {

    public static final String TAG = "TopicListServant";
    /**
     * Null until getDataList assigns it.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy;
    private boolean mAddCache;
    private String typeid;
    private String cacheKey;

    public TopicListServant(String typeid, String cacheKey) {
        this.typeid = typeid;
        this.cacheKey = cacheKey;
    }
    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }


    public void getDataList(String lastId,int pageSize,AHBaseServant.ReadCachePolicy mReadCachePolicy, boolean addCache) {
        this.mReadCachePolicy = mReadCachePolicy;
        this.mAddCache = addCache;
        LinkedList<NameValuePair> params = new LinkedList<>();
        // A null or empty cursor is sent as "0", which requests the first page.
        params.add(new BasicNameValuePair("lastid", TextUtils.isEmpty(lastId) ? "0" : lastId));
        params.add(new BasicNameValuePair("count", pageSize + ""));
        params.add(new BasicNameValuePair("typeid", typeid));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM, params, "https://news.app.example/news_v8.8.5/news/newstopiclist.ashx");
        // The formatted URL passes through getCurrentUrl before it is logged and requested.
        String mDeleteTopic = HttpHttpsManager.getInstance().getCurrentUrl(formatter.getFormatUrl());
        LogUtil.i(TAG, "----->请求地址: " + mDeleteTopic);
        requestData(mDeleteTopic);
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String data) throws Exception {
        Log.i(TAG, "parseDataMakeCache: data=>"+data);
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject root = new JSONObject(data);
            // returncode defaults to 0 when absent, and the items below are parsed whatever its
            // value.
            ret.newlist.success = root.optInt("returncode");
            ret.newlist.message = root.optString("message");
            if (root.has("result")) {
                JSONObject result = root.optJSONObject("result");
                // With org.json, optBoolean is true only for boolean true or the text "true". A
                // numeric 1 yields false.
                ret.setLoadMore(result.optBoolean("isloadmore"));
                ret.setLastId(result.optString("lastid"));
                JSONArray jsonArray = result.optJSONArray("list");
                //没有list时改用topiclist
                if (null == jsonArray) {
                    jsonArray = result.optJSONArray("topiclist");
                }
                if (jsonArray != null) {
                    int sizeList = jsonArray.length();
                    for (int i = 0; i < sizeList; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BaseNewsEntity newsEntity = null;
                        int mediaType;
                        if (object.has("data")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            // mediatype comes from the nested data object when one exists,
                            // otherwise from the item itself. A missing mediatype throws
                            // JSONException and aborts the page.
                            mediaType = dataObject.getInt("mediatype");
                        } else {
                            mediaType = object.getInt("mediatype");
                        }
                        // The factory receives the whole item, not only its data object.
                        newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                        if (newsEntity != null) {
                            ret.newlist.resourceList.add(newsEntity);
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e1);
        }
        // Caching depends only on the flag from getDataList, not on returncode.
        return new ParseResult<NewsDataResult>(ret, ret != null && mAddCache);
    }
}
