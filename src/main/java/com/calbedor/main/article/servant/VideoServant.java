/*
 * Loads one page of the edited video feed and parses it into a NewsDataResult whose items
 * NewsEntityFactory builds by media type. The constructor fixes every request setting, including
 * the cache key, read policy and whether the parsed page may be cached. getVideoList then builds
 * the URL and hands it, with the listener, to the inherited getData. getReadPolicy and getCacheKey
 * expose the stored settings to the base class, and parseDataMakeCache returns the result wrapped
 * with the caching flag.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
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

public class VideoServant  extends BaseServant<NewsDataResult> {
	private String Tag = "VideoRequest";
	private String videotype;
	private String pagesize;
	private String lastid;
	// 无网络显示缓存数据的策略
	private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
	private boolean mIsAddCache;// 是否添加缓存
	private boolean init = false; 	//是否是init调用
	/**
	 * Key returned by getCacheKey; supplied by the caller, so different feeds need different keys
	 * to keep their cached pages apart.
	 */
	private String cacheKey;
	
	/**
	 * All arguments are stored as given; pagesize and lastid are strings sent verbatim as the s
	 * and lid parameters.
	 */
	public VideoServant(String cacheKey, String videotype, String pagesize,
			String lastid, AHBaseServant.ReadCachePolicy pReadCachePolicy, boolean pIsAddCache,boolean pinit) {
		super();
		this.videotype = videotype;
		this.pagesize = pagesize;
		this.lastid = lastid;
		this.mReadCachePolicy = pReadCachePolicy;
		this.mIsAddCache = pIsAddCache;
		this.init = pinit;
		this.cacheKey=cacheKey;
	}
	
	public void getVideoList(ResponseListener<NewsDataResult> responseListener){

		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
	
		htmlParams.add(new BasicNameValuePair("sid", videotype));
		htmlParams.add(new BasicNameValuePair("lid", lastid));
		htmlParams.add(new BasicNameValuePair("s", pagesize));
		// crv is 1 for an init load and 0 otherwise.
		htmlParams.add(new BasicNameValuePair("crv", "" + (init ? 1 : 0)));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, htmlParams, "https://news.video-app.example/video_v8.9.5/news/editvideos");
		String requestUrl = formatter.getFormatUrl();
		// The formatted URL is passed through HttpHttpsManager, and the string getCurrentUrl
		// returns is what gets requested.
		requestUrl = HttpHttpsManager.getInstance().getCurrentUrl(requestUrl);
		
		getData(requestUrl,responseListener);
	}
	
    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }
    
    @Override
	public ParseResult<NewsDataResult> parseDataMakeCache(String response) throws Exception {
    	LogUtil.d(Tag, response);
		NewsDataResult result = new NewsDataResult();
		try{
		
			JSONObject jsonObject = new JSONObject(response);
			// returncode is read as text and parsed, so a non-numeric value throws
			// NumberFormatException, which the JSONException catch below does not wrap.
			result.newlist.success = Integer.parseInt(jsonObject.get(
					"returncode").toString());
			result.newlist.message = jsonObject.get("message").toString();
			if (result.newlist.success == 0) {
				if (jsonObject.has("result"))
				
				{
					result.newlist.Total = jsonObject.getJSONObject("result").optInt("rowcount");
					result.setLoadMore(jsonObject.getJSONObject("result").optBoolean("isloadmore"));
					result.newslistpvid = jsonObject.getJSONObject("result").optString("newslistpvid");
					String count = jsonObject.getJSONObject("result").optString("upcount");
					// upcount is optional; optString gives an empty string when it is absent,
					// which leaves newslistupcount unchanged.
					if(!TextUtils.isEmpty(count)){
						result.newslistupcount = Integer.parseInt(count);
					}
					// Without pageid, the last id for the next page becomes "0".
					result.setLastId(jsonObject.getJSONObject("result").has("pageid")?jsonObject.getJSONObject("result").getString("pageid"):"0");
					JSONArray resultList = jsonObject.getJSONObject("result")
							.getJSONArray("list");
					for (int i = 0; i < resultList.length(); i++) {

						JSONObject listItemJsonObject = resultList
								.getJSONObject(i);
						// Each list item must carry data.mediatype; a missing one throws and
						// aborts the whole page.
						int mediatype = listItemJsonObject.getJSONObject("data")
								.getInt("mediatype");
						BaseNewsEntity news = NewsEntityFactory.parseNewsJson(
								mediatype, listItemJsonObject);
						// Items for which the factory returns null are skipped, so resourceList
						// can be shorter than the list array; e.g. ten items with two nulls give
						// eight entries.
						if (news != null) {
							result.newlist.resourceList.add(news);
						}
					}
				}
			}
	
		}catch (JSONException e) {
			// JSON structure errors surface as an ApiException carrying the code -20002 and the
			// original exception as cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		// mIsAddCache is passed along with the parsed page to mark whether it should be cached.
		return new ParseResult<NewsDataResult>(result, mIsAddCache);
	}
}
