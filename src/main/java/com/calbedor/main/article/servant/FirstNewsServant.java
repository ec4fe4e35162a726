/*
 * Requests the classic home news list. The caller adds query parameters with addParams, sets a
 * listener, then calls requestNewsList, which appends the client version and builds the URL with
 * URLFormatter; debug builds also add isonline. The parser always keeps the return code and
 * message, returns an uncached empty result on a non-zero code, and otherwise fills banners, a
 * headline shown once per id, and the feed of legacy news entities and cards. The last shown
 * headline id is stored in a private preferences file opened from the stored application context.
 */
package com.calbedor.main.article.servant;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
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
import org.json.JSONObject;

public class FirstNewsServant extends BaseServant<NewsDataResult> {
	private String TAG = "FirstNewsServant";
	private AHBaseServant.ReadCachePolicy mReadCache;

	/**
	 * Must be set before requestNewsList; getData otherwise receives null.
	 */
	private ResponseListener<NewsDataResult> mResponseListener;
    private Context mContext;
    private boolean mAddCache;

	/**
	 * A null read policy falls back to ReadNetOnly.
	 */
	public FirstNewsServant(Context context,AHBaseServant.ReadCachePolicy readPolicy, boolean addCache) {
		super();
        mContext = context.getApplicationContext();
		this.mReadCache = readPolicy == null ? AHBaseServant.ReadCachePolicy.ReadNetOnly
				: readPolicy;
        this.mAddCache = addCache;
        // Parameters accumulate in insertion order and are never cleared by this class.
        mParamsList = new LinkedList<NameValuePair>();
	}

    /**
     * 请求参数
     */
    private List<NameValuePair> mParamsList;

    @Override
	public AHBaseServant.ReadCachePolicy getReadPolicy() {
		return mReadCache;
	}

	@Override
	public String getCacheKey() {
		return "home";
	}

    /**
     * 请求中加入数据
     * @param key
     * @param value
     */
    public void addParams(String key,String value){
        // A repeated key is appended as another pair, not replaced.
        mParamsList.add(new BasicNameValuePair(key,value));
    }

    /**
     * 设置请求监听
     * @param mResponseListener
     */
    public void setResponseListener(ResponseListener<NewsDataResult> mResponseListener) {
        this.mResponseListener = mResponseListener;
    }

    public void requestNewsList(){
        // Each call appends another v pair to the shared list, so a second call on the same
        // instance sends the earlier parameters plus a second v.
        mParamsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                mParamsList,
                "https://news.app.calbedor.com.cn/default_v8.9.0/news/shouye");
        String url =urlFormatter.getFormatUrl();

        //debug模式下附加isonline参数
        if(AHClientConfig.getInstance().isDebug()){
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("isonline",String.valueOf(SpHelper.getOperatorCardState()))
                    .build();
            url = uri.toString();
        }

        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        LogUtil.i(TAG,"----->请求地址: " + url);
        getData(url, mResponseListener);
    }


    @Override
    public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(String result) throws Exception {
        NewsDataResult ret = new NewsDataResult();
        JSONObject jsonObject = new JSONObject(result);
        int returncode = jsonObject.getInt("returncode");
        // The return code and message are copied to both newlist and ret before the failure check,
        // so a failed response still reports them.
        ret.newlist.success = returncode;
        ret.setReturnCode(returncode);
        if(jsonObject.has("message")){
            String message = jsonObject.getString("message");
            ret.newlist.message = message;
            ret.setMessage(message);
        }

        if(returncode != 0){
            return new ParseResult<NewsDataResult>(ret,
                    false);
        }

        // result, rowcount, focusimg and newslist are all mandatory here, and a missing one throws
        // a JSONException. Unlike the banner handling in the intelligent variant, focusimg is not
        // optional.
        final JSONObject resultobj = jsonObject.getJSONObject("result");
        ret.newlist.Total = resultobj.getInt("rowcount");
        if (resultobj.has("pagecount")) {
            ret.newlist.pageCount = resultobj.getInt("pagecount");
        }
        if (resultobj.has("searchhotword")) {
            ret.searchhotword = resultobj.getString("searchhotword");
        }
        ret.setLoadMore(resultobj.optBoolean("isloadmore"));
        ret.newslistpvid = resultobj.optString("newslistpvid");
        // Only a non-empty pvid is reported as an "invalidpvid" count event through UMengHelper.
        if(!TextUtils.isEmpty(ret.newslistpvid)){
            UMengHelper.addUMengCount("invalidpvid", ret.newslistpvid);
        }
        ret.newslistupcount = resultobj.optInt("newslistupcount");
        JSONArray bannerList = resultobj.getJSONArray("focusimg");
        for (int i = 0; i < bannerList.length(); i++) {
            JSONObject object = bannerList.getJSONObject(i);
            int mediaType = object.getJSONObject("data").getInt("mediatype");
            BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, object);
            if (entity == null) {
                continue;
            }
            entity.pvid = ret.newslistpvid;
            ret.bannerList.add(entity);
        }

        SharedPreferences sp = mContext.getSharedPreferences("autohome", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored.
        int lastLineId = sp.getInt("firstheadlineid", 0);
        // 置顶
        if (resultobj.has("headlineinfo")) {
            JSONObject headlineInfo = resultobj.getJSONObject("headlineinfo");
            if (headlineInfo.has("data")) {
                int newsType = headlineInfo.getJSONObject("data")
                        .getInt("mediatype");
                BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(newsType, headlineInfo);
                // The headline is shown once per new id and the id is committed synchronously.
                // Feed items with the same id are not filtered here, and the headline gets no
                // pvid.
                if (null != newsEntity && lastLineId != newsEntity.id) {
                    lastLineId = newsEntity.id;
                    LogUtil.i(TAG, "------->lastLineId:" + lastLineId);
                    sp.edit().putInt("firstheadlineid", newsEntity.id).commit();
                    ret.newlist.resourceList.add(0, newsEntity);
                }
            }
        }


        JSONArray newslist = resultobj.getJSONArray("newslist");
        for (int i = 0; i < newslist.length(); i++) {
            JSONObject object = newslist.getJSONObject(i);
            int cardtype = Integer.parseInt(object.getString("cardtype"));
            if (cardtype > CardFactory.getCardTypeCount()) {//原来的信息流结构
                int mediaType = object.getJSONObject("data")
                        .getInt("mediatype");
                BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                if (newsEntity == null) {
                    continue;
                }
                newsEntity.pvid = ret.newslistpvid;
                // 获取列表页最后一条数据的请求时间，用于下次分页请求的分页标识
                if (i == (newslist.length() - 1)) {
                    ret.setLastId(TextUtils.isEmpty(newsEntity.lasttime) ? "0" : newsEntity.lasttime);
                }

                ret.newlist.resourceList.add(newsEntity);
            } else {//新的信息流结构
                BaseCardEntity baseCardEntity = CardFactory.getInstance().parseJsonNode(object.toString());
                if(baseCardEntity != null) {
                    CardEntity card = new CardEntity(baseCardEntity);
                    card.jsonString = object.toString();
                    // At i==0 the list holds one element only if a headline was inserted, so a
                    // leading card goes in front of it. Example: headline at 0 and first entry a
                    // card, so the card moves to 0 and the headline to 1. Any other card is
                    // appended.
                    if(i == 0 && ret.newlist.resourceList.size() == 1){
                        BaseNewsEntity baseNewsEntity = ret.newlist.resourceList.get(0);
                        if(null != baseNewsEntity){
                            ret.newlist.resourceList.add(0,card);
                        }
                    }else {
                        ret.newlist.resourceList.add(card);
                    }
                }
            }
        }

        return new ParseResult<NewsDataResult>(ret,
                mAddCache);
    }
}
