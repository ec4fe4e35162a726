/*
 * Loads one page of the new-energy article channel and splits the reply into banners, promotion
 * items, news entries and topics inside a NewsDataResult. The caller picks the cache read policy
 * and whether to cache through the constructor, then calls requestNewEnergyArticleList. That call
 * records the type used by getCacheKey and sends type, page and a fixed page size.
 * parseDataMakeCache builds entities with NewsEntityFactory from each item's mediatype and marks
 * VR car entries as coming from this channel.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.OperateItem;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewEnergyArticleListServant extends BaseServant<NewsDataResult> {
    private static final String TAG = NewEnergyArticleListServant.class.getSimpleName();
    /**
     * Page size, sent as the s parameter.
     */
    private static final int SIZE = 30;
    private boolean isAddCache;
    /**
     * The constructor always overwrites this initial value with its own argument.
     */
    private AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    public NewEnergyArticleListServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
        this.readCachePolicy = readCachePolicy;
        this.isAddCache = isAddCache;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return readCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // Type "1" maps to the plain key "newenergy" and any other type gets a suffix, e.g. "3"
        // gives "newenergy-3", so each type caches separately; before any request the empty
        // default gives "newenergy-".
        return mType.equals("1") ? "newenergy" : "newenergy-" + mType;
    }

    private String mType = "";

    /**
     * 新能源接口
     */
    public void requestNewEnergyArticleList(String pageIndex, String type, ResponseListener<NewsDataResult> responseListener) {
        // Stored before getData so that getCacheKey sees the type of this request.
        mType = type;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("t", type));
        params.add(new BasicNameValuePair("p", pageIndex));
        params.add(new BasicNameValuePair("s", SIZE + ""));
        // HTML_PARAM with PM selects how URLFormatter joins t, p and s to the base address; the
        // result is used directly, without HttpHttpsManager.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, "https://news.app.carnews.example/news_v8.8.5/news/energy");
        String url = formatter.getFormatUrl();
        getData(url, responseListener);
    }

    @Override
    public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(String jsonTxt) throws Exception {
        LogUtil.d(TAG, jsonTxt);
        NewsDataResult ret = new NewsDataResult();
        JSONObject root = new JSONObject(jsonTxt);
        int code = root.getInt("returncode");
        ret.newlist.success = code;
        ret.setReturnCode(code);
        if (root.has("message")) {
            String message = root.getString("message");
            ret.newlist.message = message;
            ret.setMessage(message);
        }
        if (code != 0) {
            return new ParseResult<NewsDataResult>(ret, isAddCache);
        }
        JSONObject resultJson = root.getJSONObject("result");
        ret.setLoadMore(resultJson.optInt("isloadmore") == 1);
        ret.setLastId(resultJson.optString("pageid"));
        // After a zero code, focusimglist, promotionlist, newslist and topiclist are all required
        // arrays, and each entity item needs data.mediatype; a missing one throws. Items the
        // factory returns as null are dropped.
        JSONArray bannerList = resultJson.getJSONArray("focusimglist");
        for (int i = 0; i < bannerList.length(); i++) {
            JSONObject object = bannerList.getJSONObject(i);
            BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(object.getJSONObject("data").getInt("mediatype"), object);
            if (entity != null) {
                ret.bannerList.add(entity);
            }
        }
        JSONArray operaList = resultJson.getJSONArray("promotionlist");
        for (int i = 0; i < operaList.length(); i++) {
            JSONObject object = operaList.getJSONObject(i);
            // Promotion items are copied field by field with opt getters, so missing fields become
            // 0 or empty.
            OperateItem item = new OperateItem();
            item.id=object.optInt("id");
            item.image =object.optString("image");
            item.title =object.optString("title");
            item.scheme=object.optString("scheme");
            ret.operateItems.add(item);
        }
        JSONArray newsList = resultJson.getJSONArray("newslist");
        for (int i = 0; i < newsList.length(); i++) {
            JSONObject object = newsList.getJSONObject(i);
            BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(object.getJSONObject("data").getInt("mediatype"), object);
            if (entity != null) {
                // mediatype 35 为VR看车
                if (entity.mediatype == MediaType.VR_CAR) {
                    ((VRCarEntity) entity).isFromNewEnergy = true;
                }
                ret.newlist.resourceList.add(entity);
            }
        }
        JSONArray topList = resultJson.getJSONArray("topiclist");
        for (int i = 0; i < topList.length(); i++) {
            JSONObject object = topList.getJSONObject(i);
            BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(object.getJSONObject("data").getInt("mediatype"), object);
            if (entity != null) {
                ret.topList.add(entity);
            }
        }

        // The cache flag is the constructor's isAddCache, whatever the content.
        return new ParseResult<NewsDataResult>(ret, isAddCache);
    }

}
