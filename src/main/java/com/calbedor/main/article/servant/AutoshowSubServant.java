/*
 * Loads one page of news for an auto show and channel, like AutoShowServant, but delivers results
 * through a ResponseListener. The constructor fixes the read policy and caching flag.
 * getAutoShowSubList records sid and tid for the cache key, requests 30 entries for a page index,
 * and calls getData. parseDataMakeCache stores the return code and reads the load-more flag, page
 * id and "newslist" entries into a NewsDataResult.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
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

/**
 * 车市子集
 */
public class AutoshowSubServant extends BaseServant<NewsDataResult> {

    private static final String TAG = "AutoshowSubServant";
    private ReadCachePolicy readCachePolicy = ReadCachePolicy.ReadNetOnly;
    /**
     * sid and tid are 0 until getAutoShowSubList runs.
     */
    private int sid;
    private int tid;
    private boolean isAddCache;

    public AutoshowSubServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean addCache) {
        this.readCachePolicy = readCachePolicy;
        this.isAddCache = addCache;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return readCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // The key puts tid first, so sid 12 with tid 3 gives "3-12".
        return tid + "-" + sid;
    }

    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String jsonTxt)
            throws Exception {
        NewsDataResult ret = new NewsDataResult();
        JSONObject root = new JSONObject(jsonTxt);
        int code = root.getInt("returncode");
        // The return code is recorded even on failure, so the caller can inspect it.
        ret.setReturnCode(code);
        if (code == 0 && root.has("result")) {
            try {
                JSONObject resultJson = root.getJSONObject("result");
                // optInt and optString make both keys optional: a missing isloadmore reads as
                // false, and a missing pageid gives an empty string.
                ret.setLoadMore(1 == resultJson.optInt("isloadmore"));
                ret.setLastId(resultJson.optString("pageid"));
                // Unlike AutoShowServant, the entries are read from "newslist", not "list".
                JSONArray newsList = resultJson.getJSONArray("newslist");
                for (int i = 0; i < newsList.length(); i++) {
                    JSONObject object = newsList.getJSONObject(i);
                    JSONObject dataObject = object.getJSONObject("data");
                    int mediaType = dataObject.getInt("mediatype");
                    BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                    if (newsEntity != null) {
                        ret.newlist.resourceList.add(newsEntity);
                    }
                }
            } catch (JSONException e) {
                // A JSON error here is printed and rethrown, so a partial list is neither returned
                // nor cached.
                e.printStackTrace();
                throw e;
            }
            // A successful parse is cached only when the constructor's addCache flag was true.
            return new ParseResult<NewsDataResult>(ret, isAddCache);
        }
        // A nonzero code or a missing result returns an empty result that is never cached.
        return new ParseResult<NewsDataResult>(ret, false);
    }

    /**
     * 获取车市子集
     *
     * @param sid
     * @param tid
     * @param pageindex
     * @param responseListener
     */
    public void getAutoShowSubList(int sid, int tid, String pageindex,
                                   ResponseListener<NewsDataResult> responseListener) {
        // Stored before the request so getCacheKey matches the page being fetched.
        this.sid = sid;
        this.tid = tid;
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", "" + sid));
        params.add(new BasicNameValuePair("tid", "" + tid));
        params.add(new BasicNameValuePair("p", pageindex));
        params.add(new BasicNameValuePair("s", "30"));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, "https://news.app.example/autoshow_v8.5.5/autoshow/newslist");
        String url = formatter.getFormatUrl();
        // The formatted URL goes straight to getData, without the HttpHttpsManager step that the
        // other servants in this package apply.
        getData(url, responseListener);
    }
}
