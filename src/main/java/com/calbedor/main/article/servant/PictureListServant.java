/*
 * Fetches one page of picture items from either of two endpoints and turns the JSON reply into a
 * NewsDataResult. The constructor fixes the query values, cache key, read policy and cache flag.
 * getPictureList or getPictureRecommendList builds the query URL and hands it to getData, and the
 * base servant then gives the reply text to parseDataMakeCache. The parser maps each list item by
 * its typeid to a picture-text, gallery or car-series entity, copies the shared card fields onto
 * it, and stores the page's last id for the next request.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.CarInfoEntity;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.news.ArticlePictureEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureListServant extends BaseServant<NewsDataResult> {
    public static final String TAG = "PictureListServant";
    /**
     * servant 初始化时设置缓存策略
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private String mType;
    private String mValue;
    /**
     * Paging cursor sent as lastid; the reply's lastpageid is stored in the result so the caller
     * can pass it on the next request.
     */
    private String mLastId;
    private int mPageIndex;
    private int mPageSize;

    /**
     * When true, a reply whose returncode is 0 is offered for caching under cacheKey.
     */
    private boolean mIsAddCache;
    private String cacheKey;

    // 传入需要的参数
    public PictureListServant(String pictureCacheKey, String type, String value, String lastId, int pageIndex,
                              int pageSize, AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
        mType = type;
        mValue = value;
        mLastId = lastId;
        mPageIndex = pageIndex;
        mPageSize = pageSize;
        // This always replaces the ReadNetOnly initializer, even when the argument is null.
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
        cacheKey = pictureCacheKey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    // 执行getData请求
    public void getPictureList(ResponseListener<NewsDataResult> responseListener) {
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        // The "type" parameter carries mValue and "busitype" carries mType, so keep this pairing
        // when changing the constructor arguments.
        htmlParams.add(new BasicNameValuePair("type", mValue));
        htmlParams.add(new BasicNameValuePair("lastid", mLastId));
        htmlParams.add(new BasicNameValuePair("pageindex", String.valueOf(mPageIndex)));
        htmlParams.add(new BasicNameValuePair("pagesize", String.valueOf(mPageSize)));
        htmlParams.add(new BasicNameValuePair("busitype", mType));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, htmlParams,
                "https://news.app.example/news_v8.8.5/news/getimageinfo.ashx");
        String url = formatter.getFormatUrl();
        // The formatted URL is passed through getCurrentUrl before the request is sent.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }

    /**
     * 请求图集推荐列表：lastid 下一页 lastid，pagesize 分页大小
     */
    public void getPictureRecommendList(ResponseListener<NewsDataResult> responseListener) {
        // The recommend endpoint sends only lastid and pagesize, so type, value and page index
        // have no effect on this request.
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("lastid", mLastId));
        htmlParams.add(new BasicNameValuePair("pagesize", String.valueOf(mPageSize)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, htmlParams,
                "https://news.app.example/news_v8.8.5/news/scanimgrecommend");
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }

    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String jsonTxt) throws Exception {
        LogUtil.d(TAG, jsonTxt);
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // returncode is read as any JSON value, turned into text and then parsed. A missing
            // key throws JSONException, which is wrapped below. Non-numeric text throws
            // NumberFormatException, which is not wrapped.
            ret.newlist.success = Integer.parseInt(root.get("returncode") + "");
            ret.newlist.message = root.get("message") + "";
            if (ret.newlist.success == 0) {
                if (root.has("result")) {
                    JSONObject result = root.getJSONObject("result");
                    // Only the exact value 1 means more pages. A missing isloadmore throws
                    // JSONException.
                    ret.setLoadMore(result.getInt("isloadmore") == 1 ? true : false);
                    JSONArray jsonArray_pictureList = result.getJSONArray("list");
                    if (jsonArray_pictureList != null) {
                        int sizeList = jsonArray_pictureList.length();
                        for (int i = 0; i < sizeList; i++) {
                            JSONObject object = jsonArray_pictureList.getJSONObject(i);
                            // Entities built here carry mediatype 10 for typeid "2", 1 for typeid
                            // "4" and 200 for any other typeid.
                            BaseNewsEntity newsEntity = null;
                            // 说明有typeid字段
                            if (object.has("typeid")) {
                                String typeid = object.getString("typeid");
                                if ("2".equals(typeid)) {
                                    // 图文
                                    TuWenEntity entity = new TuWenEntity();
                                    entity.mediatype = 10;
                                    entity.picinfo = object.optString("picinfo");
                                    if (object.has("imglist")) {
                                        JSONArray array = object.getJSONArray("imglist");
                                        int length = array.length();
                                        for (int j = 0; j < length; j++) {
                                            JSONObject itemAtrray = array.getJSONObject(j);
                                            CarProductEntity itemObj = new CarProductEntity();
                                            // objid becomes picid. The opt readers give 0 or an
                                            // empty string when a key is absent, so a sparse image
                                            // entry still adds an item.
                                            itemObj.picid = itemAtrray.optInt("objid");
                                            itemObj.imgurl = itemAtrray.optString("imgurl");
                                            itemObj.imgurl4x3 = itemAtrray.optString("imgurl4x3");
                                            itemObj.pictypeid = itemAtrray.optInt("typeid");
                                            entity.imgList.add(itemObj);
                                        }
                                    }
                                    entity.id = object.optInt("imageid");
                                    entity.imgurl = object.optString("imageurl");
                                    entity.replycount = object.optString("replycount");
                                    newsEntity = entity;
                                } else if ("4".equals(typeid)) {
                                    // 图集
                                    ArticlePictureEntity entity = new ArticlePictureEntity();
                                    entity.mediatype = 1;
                                    entity.picinfo = object.optString("picinfo");
                                    if (object.has("imglist")) {
                                        JSONArray array = object.getJSONArray("imglist");
                                        int length = array.length();
                                        for (int j = 0; j < length; j++) {
                                            JSONObject itemAtrray = array.getJSONObject(j);
                                            CarProductEntity itemObj = new CarProductEntity();
                                            itemObj.picid = itemAtrray.optInt("objid");
                                            itemObj.imgurl = itemAtrray.optString("imgurl");
                                            itemObj.imgurl4x3 = itemAtrray.optString("imgurl4x3");
                                            itemObj.pictypeid = itemAtrray.optInt("typeid");
                                            entity.imgList.add(itemObj);
                                        }
                                    }
                                    entity.id = object.optInt("imageid");
                                    entity.imgurl = object.optString("imageurl");
                                    // Only the gallery branch copies imgurl4x3 onto the entity
                                    // itself; the picture-text branch keeps it on the image items
                                    // alone.
                                    entity.imgurl4x3 = object.optString("imgurl4x3");
                                    entity.replycount = object.optString("replycount");
                                    newsEntity = entity;
                                } else {
                                    // 其他类型按车系信息解析
                                    CarInfoEntity entity = new CarInfoEntity();
                                    entity.mediatype = 200;
                                    // CarInfoEntity reads the whole item itself. The shared fields
                                    // below are then written after it.
                                    entity.parseJSON(object);
                                    newsEntity = entity;
                                }
                                // These assignments run after the type-specific parsing, so they
                                // overwrite any title, time, cardtype or size that parseJSON set.
                                // The time comes from the reply key spelled "publistime".
                                newsEntity.title = object.optString("title");
                                newsEntity.time = object.optString("publistime");
                                newsEntity.cardtype = object.optInt("cardtype");
                                newsEntity.cardSize = object.optString("size");
                            }

                            // lastpageid is read again on every pass even though only the last
                            // pass uses it. If it is missing, the first item already throws
                            // JSONException and the whole page fails.
                            String lastId = result.getString("lastpageid");
                            // 将最后一个lastId设置为页面的lastId
                            if (i == sizeList - 1) {
                                // For an empty list the loop never runs, so the result's last id
                                // is not set.
                                ret.setLastId(lastId);
                            }
                            // Items without typeid leave newsEntity null and are dropped, but they
                            // still count toward i. A page ending in such an item still records
                            // lastId.
                            if (newsEntity != null) {
                                ret.newlist.resourceList.add(newsEntity);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSON errors are mapped to code -20002; other exceptions leave the method
            // unchanged.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // The cache write depends on the constructor flag and happens only when returncode is 0.
        boolean shouldWriteCache = mIsAddCache && ret.newlist.success == 0;
        return new ParseResult<NewsDataResult>(ret, shouldWriteCache);
    }

}
