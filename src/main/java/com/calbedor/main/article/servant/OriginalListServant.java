/*
 * Requests and parses one of two original-content feeds, chosen by the type passed to the
 * constructor. Type "1" is a video list; any other type is a news list that also carries banners,
 * a headline, editor recommendations and hot topics. getDataForList sets the read policy and cache
 * flag, builds the URL for the chosen type and hands it to requestData, so getReadPolicy returns
 * null until it has run. parseDataMakeCache branches on the same type to fill one NewsDataResult,
 * which is reported cacheable only on returncode 0 when caching was requested. The news branch
 * keeps the last headline ID in shared preferences, so a headline is inserted only when it
 * changes.
 */
package com.calbedor.main.article.servant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.main.article.bean.EditorRecommendEntity;
import com.calbedor.main.article.bean.EditorRecommendsEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OriginalListServant extends AbsBaseServant {

    private String TAG = "OriginalListServant";
    private String mType;
    private boolean isMore;
    private boolean mAddCache;
    private AHBaseServant.ReadCachePolicy mReadCache;
    private Context mContext;
    private String cachekey;
    public OriginalListServant(Context context, String type, String cachekey) {
        super();
        mType = type;
        // Holding the application context rather than the one passed in keeps this servant from
        // retaining a shorter-lived context.
        mContext = context.getApplicationContext();
        this.cachekey = cachekey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCache;
    }

    @Override
    public String getCacheKey() {
        // Type "1" always uses the fixed key "videoorig" and ignores the key given to the
        // constructor.
        if("1".equals(mType)){
            return "videoorig";
        }else{
            return cachekey;
        }
    }

    public void getDataForList(String lastId,AHBaseServant.ReadCachePolicy cachePolicy,
            boolean addCache,boolean isMore, boolean showBanner){
        setTag(isMore);
        this.isMore = isMore;
        mReadCache = cachePolicy;
        mAddCache = addCache;
        String url;
        LinkedList<NameValuePair> plist = new LinkedList<NameValuePair>();
        // Video requests use a fixed page size of 30, and an empty or null lastId is sent as "0".
        if("1".equals(mType)){
            plist.add(new BasicNameValuePair("sid", mType));
            plist.add(new BasicNameValuePair("lid", TextUtils.isEmpty(lastId) ? "0" : lastId));
            plist.add(new BasicNameValuePair("s", "30"));
            plist.add(new BasicNameValuePair("crv", "0"));
            URLFormatter formatter = new URLFormatter(
                    URLFormatter.EParamType.HTML_PARAM,
                    URLFormatter.EParamInfo.PM,
                    plist,
                    "https://news.app.example/video_v8.9.5/news/editvideos");
            url =  formatter.getFormatUrl();
            url = HttpHttpsManager.getInstance().getCurrentUrl(url);
            LogUtil.i(TAG,"----->请求地址: "+url);
        }else{
            plist.add(new BasicNameValuePair("l", TextUtils.isEmpty(lastId) ? "0" : lastId));
            // The banner is requested only for a first page that wants it: isMore false with
            // showBanner true gives "1", and isMore true gives "0" whatever showBanner is.
            String focus = !isMore&&showBanner?"1":"0";
            plist.add(new BasicNameValuePair("focus", focus));//focus 是否需要轮播图：0不需要，1需要
            plist.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
            URLFormatter formatter = new URLFormatter(
                    URLFormatter.EParamType.HTML_PARAM,
                    URLFormatter.EParamInfo.PM,
                    plist,
                    "https://newsnc.app.example/news_v8.8.5/news/orinews");
            url = formatter.getFormatUrl();
            url = HttpHttpsManager.getInstance().getCurrentUrl(url);
            LogUtil.i(TAG,"----->请求地址: "+url);
        }
        requestData(url);
    }


    @Override
    public ParseResult parseDataMakeCache(String data) throws Exception {
        NewsDataResult newsDataResult = new NewsDataResult();
        JSONObject o = new JSONObject(data);
        // Neither branch catches JSON errors, so a malformed body or a missing required key throws
        // out of this method as thrown.
        if("1".equals(mType)){
            newsDataResult.newlist.success = Integer.parseInt(o.get("returncode").toString());
            newsDataResult.newlist.message = o.get("message").toString();
            if(newsDataResult.newlist.success == 0 && o.has("result")){
                JSONObject result = o.getJSONObject("result");
                newsDataResult.newlist.Total = result.optInt("rowcount");
                newsDataResult.setLoadMore(result.optBoolean("isloadmore"));
                newsDataResult.newslistpvid = result.optString("newslistpvid");
                // upcount is read as a string; when it is empty or absent, newslistupcount keeps
                // its default, and a non-numeric value throws NumberFormatException.
                String newslistupcount = result.optString("upcount");
                if(!TextUtils.isEmpty(newslistupcount)){
                    newsDataResult.newslistupcount = Integer.parseInt(newslistupcount);
                }


                // In the video feed, the last ID comes from the page-level "pageid" rather than
                // from the items, and is "0" when that key is absent.
                newsDataResult.setLastId(result.has("pageid") ? result.getString("pageid") : "0");
                JSONArray results = result.getJSONArray("list");

                BaseNewsEntity entity;
                for (int i = 0; i < results.length(); i++) {
                    JSONObject jo = results.getJSONObject(i);
                    // The media type is taken from the nested "data" object, but the factory
                    // receives the whole item.
                    JSONObject data_temp = jo.getJSONObject("data");
                    int mediaType = data_temp.getInt("mediatype");
                    entity = NewsEntityFactory.parseNewsJson(mediaType, jo);
                    if (entity == null) {
                        continue;
                    }
                    // Every video entity is forced onto the video-image card, whatever the factory
                    // set.
                    entity.cardtype = FirstCardFactory.CARD_VIDEO_IMAGE;
                    newsDataResult.newlist.resourceList.add(entity);
                }
            }
        }else{
            newsDataResult.newlist.success = o.getInt("returncode");
            newsDataResult.setReturnCode(o.getInt("returncode"));
            if (o.has("message")){
                newsDataResult.newlist.message = o.getString("message");
                newsDataResult.setMessage(o.getString("message"));
            }
            // A non-zero returncode returns only the code and message, and the result is not
            // cached.
            if(newsDataResult.newlist.success != 0){
                return new ParseResult(newsDataResult, false);
            }
            // result, rowcount, focusimg and newslist are required here: a missing key throws
            // JSONException.
            JSONObject result = o.getJSONObject("result");
            newsDataResult.newlist.Total = result.getInt("rowcount");

            if (result.has("pagecount"))
            {
                newsDataResult.newlist.pageCount = result.getInt("pagecount");
            }
            // This feed sends isloadmore as a number, and only 1 means more pages; the video
            // branch reads it as a boolean instead.
            newsDataResult.setLoadMore(result.optInt("isloadmore") == 1);

            // 当前频道及pvId
            newsDataResult.newslistpvid = result.optString("newslistpvid");
            if (!TextUtils.isEmpty(newsDataResult.newslistpvid)) {
                // A non-empty pvid is also counted through the analytics helper under the key
                // "invalidpvid".
                UMengHelper.addUMengCount("invalidpvid", newsDataResult.newslistpvid);
            }

            // 当前频道下未读取新闻数
            newsDataResult.newslistupcount = result.optInt("newslistupcount");

            //头条新闻
            SharedPreferences sp = mContext.getSharedPreferences("autohome",
                    Context.MODE_PRIVATE);
            // 0 is the stored ID before any headline has been saved.
            int lastLineId = sp.getInt("firstheadlineid", 0);
            if(result.has("headlineinfo")){
                BaseNewsEntity toutiao = null;
                JSONObject headlineinfo = result.getJSONObject("headlineinfo");
                if(headlineinfo.has("data")){
                    int mediaType = headlineinfo.getJSONObject("data").getInt("mediatype");
                    toutiao = NewsEntityFactory.parseNewsJson(mediaType, headlineinfo);
                }
                if(toutiao!=null){
                    // A headline is added only when its ID differs from the stored one. For
                    // example, with 0 stored and headline 88, 88 is saved and inserted at the
                    // front; a later reply with 88 again adds nothing. commit writes the
                    // preference before this method goes on.
                    if(lastLineId!=toutiao.id){
                        lastLineId = toutiao.id;
                        LogUtil.i(TAG, "------->lastLineId:"+lastLineId);
                        sp.edit().putInt("firstheadlineid", toutiao.id).commit();
                        newsDataResult.newlist.resourceList.add(0,toutiao);
                    }
                }
            }

            JSONArray bannerArray = result.getJSONArray("focusimg");
            JSONArray newsListArray = result.getJSONArray("newslist");

            BaseNewsEntity entity;
            // Banners go to bannerList, not to the news list, and each carries the page pvid.
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject jo = bannerArray.getJSONObject(i);
                JSONObject data_temp = jo.getJSONObject("data");
                int mediaType = data_temp.getInt("mediatype");
                entity = NewsEntityFactory.parseNewsJson(mediaType, jo);
                if (entity == null) {
                    continue;
                }
                entity.pvid = newsDataResult.newslistpvid;
                newsDataResult.bannerList.add(entity);
            }

            for (int i = 0; i < newsListArray.length(); i++) {
                JSONObject jo = newsListArray.getJSONObject(i);
                int cardtype = Integer.parseInt(jo.getString("cardtype"));
                // Only items with cardtype above 13 are kept: "14" is parsed, while "13" and lower
                // are skipped without reading "data".
                if(cardtype>13) {
                    JSONObject data_temp = jo.getJSONObject("data");
                    int mediaType = data_temp.getInt("mediatype");
                    entity = NewsEntityFactory.parseNewsJson(mediaType, jo);
                    if (entity == null) {
                        continue;
                    }
                    entity.pvid = newsDataResult.newslistpvid;
                    // The last ID follows the last kept item whose lasttime is non-empty. Unlike
                    // the video branch, there is no "0" fallback, so it stays unset when no item
                    // has one.
                    if (!TextUtils.isEmpty(entity.lasttime)) {
                        newsDataResult.setLastId(entity.lasttime);
                    }
                    newsDataResult.newlist.resourceList.add(entity);
                }
            }

            //rcmeditors 推荐编辑
            JSONArray recommendEditorArray = result.optJSONArray("rcmeditors");
                EditorRecommendsEntity entitys = new EditorRecommendsEntity();
                EditorRecommendEntity entity_tmp;
                JSONObject jo;
                if(recommendEditorArray!=null) {
                    for (int i = 0; i < recommendEditorArray.length(); i++) {
                        jo = recommendEditorArray.getJSONObject(i);
                        entity_tmp = new EditorRecommendEntity();
                        entity_tmp.memberid = jo.optInt("memberid");
                        entity_tmp.membername = jo.optString("membername");
                        entity_tmp.headimg = jo.optString("headimg");
                        entity_tmp.editid = jo.optInt("editid");
                        entity_tmp.blogid = jo.optInt("blogid");
                        entity_tmp.viewcount = jo.optString("viewcount");
                        entitys.recommendEditors.add(entity_tmp);
                    }
                }
                    // The editor card is attached only when at least one editor was read.
                    if(entitys.recommendEditors.size()>0){
                        entitys.cardtype = FirstCardFactory.CARD_EDITOR_RECOMMEND;
                        newsDataResult.newlist.recommendEditors = entitys;
                    }

                //热门话题
                JSONArray topiclist = result.optJSONArray("topiclist");
                // The hot-topic card needs at least four entries, so three give no card. Entries
                // the factory cannot build are skipped afterwards, so the card may still end up
                // with fewer than four.
                if(topiclist!=null&&topiclist.length()>=4) {
                    BaseNewsEntity topic = new BaseNewsEntity();
                    for (int i = 0; i < topiclist.length(); i++) {
                        jo = topiclist.getJSONObject(i);
                        JSONObject data_temp = jo.getJSONObject("data");
                        int mediaType = data_temp.getInt("mediatype");
                        entity = NewsEntityFactory.parseNewsJson(mediaType, jo);
                        if (entity == null) {
                            continue;
                        }
                        entity.pvid = newsDataResult.newslistpvid;
                        topic.origTopic.add(entity);
                    }
                    topic.title = "热门话题";
                    topic.cardtype = FirstCardFactory.CARD_ORIG_LIST_TOPIC;
                    newsDataResult.newlist.hotTopic = topic;
                }
        }
        // Only the news branch with a non-zero code returns early; the video branch reaches this
        // line with any code.
        return new ParseResult(newsDataResult, newsDataResult.newlist.success == 0 && mAddCache);
    }
}
