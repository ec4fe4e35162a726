/*
 * Loads one page of news entries for an auto show and channel, with optional caching.
 * setReadCachePolicy sets the read policy reported by getReadPolicy and decides whether successful
 * parses are cached. obtainAutoShowData stores the two ids, which getCacheKey joins, requests 30
 * entries after lastID, and sends the routed URL through requestData. parseDataMakeCache builds a
 * NewsDataResult and marks every video entry in it as currently playing.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车市
 */
public class AutoShowServant extends AbsBaseServant<NewsDataResult> {


    /**
     * Stays null until setReadCachePolicy is called; that method maps a null argument to
     * ReadNetOnly.
     */
    private AHBaseServant.ReadCachePolicy mReadPolicy;
    /**
     * Defaults to true, so parses are cached unless setReadCachePolicy turns caching off.
     */
    private boolean mAddCache = true;
    public static final int COUNT = 30;
    /**
     * The isloadmore value that means more pages exist.
     */
    private static final int MORE_EXIT = 1; // 还有更多新闻

    /**
     * Both ids are null until obtainAutoShowData runs, so an earlier getCacheKey call yields
     * "null_null".
     */
    public String mAutoShowID;
    public String mAuthShowChannelID;

    public void setReadCachePolicy(AHBaseServant.ReadCachePolicy readCache, boolean addCache) {
        mReadPolicy = (readCache == null) ? AHBaseServant.ReadCachePolicy.ReadNetOnly : readCache;
        mAddCache = addCache;

    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    @Override
    public String getCacheKey() {
        // The two ids are joined with a separator. For example, show 12 with channel 3 gives
        // "12_3".
        return mAutoShowID + "_" + mAuthShowChannelID;
    }


    /**
     * 获取车市子集
     *
     * @param autoShowID
     * @param authShowChannelID
     * @param lastID
     */
    public void obtainAutoShowData(int autoShowID, int authShowChannelID, String lastID) {

        // The ids are stored before the request so the cache key matches the page being fetched.
        this.mAutoShowID = "" + autoShowID;
        this.mAuthShowChannelID = "" + authShowChannelID;

        LinkedList<NameValuePair> paramslist = new LinkedList<NameValuePair>();
        paramslist.add(new BasicNameValuePair("sid", "" + autoShowID));
        paramslist.add(new BasicNameValuePair("tid", "" + authShowChannelID));
        paramslist.add(new BasicNameValuePair("l", lastID));
        // The page size is taken from COUNT, so changing COUNT changes how many entries are
        // requested.
        paramslist.add(new BasicNameValuePair("s", "" + COUNT));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                paramslist, "https://news.app.example/autoshow_v8.5.5/autoshow/newslist");

        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
    }


    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String jsonText)
            throws Exception {
        NewsDataResult ret = new NewsDataResult();
        JSONObject root = new JSONObject(jsonText);
        int resultCode = root.getInt("returncode");
        // A nonzero code or a missing result yields an empty NewsDataResult instead of an
        // exception.
        if (resultCode == 0 && root.has("result")) {
            JSONObject result = root.getJSONObject("result");
            // Both keys are optional; when absent, the load-more flag and last id keep
            // NewsDataResult's defaults.
            if (result.has("isloadmore")) {
                ret.setLoadMore(MORE_EXIT == result
                        .optInt("isloadmore"));
            }
            if (result.has("pageid")) {
                ret.setLastId(result.optString("pageid"));
            }
            // "list" is required: a missing array makes getJSONArray throw, and nothing here
            // catches that.
            JSONArray newsList = result
                    .getJSONArray("list");
            for (int i = 0; i < newsList.length(); i++) {
                JSONObject object = newsList.getJSONObject(i);
                JSONObject dataObject = object
                        .getJSONObject("data");

                int mediaType = dataObject
                        .getInt("mediatype");
                // The factory picks an entity type from mediatype; entries it returns as null are
                // skipped.
                BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(
                        mediaType, object);
                // Every video entity in this list, of either class, gets iscurplay set to 1.
                if (newsEntity instanceof VideoEntity) {
                    ((VideoEntity) newsEntity).iscurplay = 1;
                } else if (newsEntity instanceof UVideoEntity) {
                    ((UVideoEntity) newsEntity).iscurplay = 1;
                }
                if (newsEntity != null) {
                    ret.newlist.resourceList.add(newsEntity);
                }
            }
        }
        // The second flag is true only for code 0 with mAddCache on; for example, code 0 with
        // caching off still returns the parsed list.
        return new ParseResult<NewsDataResult>(ret, resultCode == 0 && mAddCache);
    }
}
