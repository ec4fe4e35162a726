/*
 * Loads one page of videos for a series and spec, parses the reply into a NewsDataResult and tells
 * BaseServant whether to cache it and how to read cached data. getSpecVideoList sends series id,
 * spec id, page index, page size and f through getData; parseDataMakeCache builds the result,
 * getReadPolicy returns the policy from setReadCachePolicy, and getCacheKey names the entry by
 * series and spec. The two setters take effect only if called before the request, since parsing
 * and reading use their fields.
 */
package com.calbedor.main.article.car;

import android.content.Context;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecVideoServant extends BaseServant<NewsDataResult> {
	private int seriesId;
	private String specId;
	private String pageIndex;
	private int pageSize;
	/**
	 * False by default, so parsed pages are not cached unless setIsAddCache(true) is called.
	 */
	private boolean mIsAddCache;

	private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;

	/**
	 * The context is not stored; only the ids and paging values are kept for the request.
	 */
	public SpecVideoServant(Context context, int seriesid,String specid,String pageIndex, int pageSize) {
		this.seriesId = seriesid;
		this.specId = specid;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public void setReadCachePolicy(ReadCachePolicy readCachePolicy) {
		mReadCachePolicy = readCachePolicy;
	}

	public void setIsAddCache(boolean isAddCache) {
		mIsAddCache = isAddCache;
	}

	@Override
	public ParseResult<NewsDataResult> parseDataMakeCache(String content) throws Exception {
		NewsDataResult result = new NewsDataResult();

		JSONObject jsonobj = new JSONObject(content);
		int returncode = jsonobj.getInt("returncode");
		result.setReturnCode(returncode);
		// An error code or a missing result returns only the return code and never asks for
		// caching, whatever mIsAddCache says.
		if (returncode != 0 || !jsonobj.has("result")) {
			return new ParseResult<NewsDataResult>(result, false);
		}
		try {
			JSONObject resultObject = jsonobj.getJSONObject("result");
			// Only an isloadmore of exactly 1 enables loading more; a missing key reads as 0, so
			// false.
			result.setLoadMore(resultObject.optInt("isloadmore") == 1 ? true: false);
			// The has check leaves the field's existing value when the key is absent, where optInt
			// would write 0.
			if (resultObject.has("isexitseriesvideo")){
				result.isexitseriesvideo = resultObject.optInt("isexitseriesvideo");
			}
			result.setLastId(resultObject.optString("pageid"));
			JSONArray jArray = resultObject.getJSONArray("list");
			int mediaType = -1;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject object = jArray.getJSONObject(i);
				JSONObject sub = object.getJSONObject("data");
				mediaType = sub.getInt("mediatype");
				// The factory gets the whole item, not just data; items it returns null for are
				// skipped.
				BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(
						mediaType, object);
				if (null != entity) {
					result.newlist.resourceList.add(entity);
				}
			}
		} catch (JSONException e) {
			// A JSONException here is only logged; entries parsed before it are kept and the
			// partial result is still returned and cached when mIsAddCache is true.
			e.printStackTrace();
		}

		return new ParseResult<NewsDataResult>(result, mIsAddCache);
	}

	@Override
	public ReadCachePolicy getReadPolicy() {
		return mReadCachePolicy;
	}

	@Override
	public String getCacheKey() {
		// The key omits page index and size, so series 10 with spec "5" uses
		// "SpecVideoCarServant-10-5" for every page.
		return "SpecVideoCarServant-" + seriesId + "-" + specId;
	}

	/**
	 * 获取车型视频列表
	 * 
	 * @param responseListener
	 */
	public void getSpecVideoList(
			ResponseListener<NewsDataResult> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("ss", seriesId + ""));
		params.add(new BasicNameValuePair("sp", specId + ""));
		params.add(new BasicNameValuePair("p", pageIndex + ""));
		params.add(new BasicNameValuePair("s", pageSize + ""));
		// f is fixed at 1 here, while VideoServant sends 0.
		params.add(new BasicNameValuePair("f", "1"));
		URLFormatter format = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
				URLFormatter.EParamInfo.PM, params,
				"https://news.app.example/video_v8.9.5/news/specvideos");
		getData(format.getFormatUrl(), responseListener);
	}
}
