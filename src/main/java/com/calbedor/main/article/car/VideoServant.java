/*
 * Loads one page of videos for a series and parses it into a NewsDataResult with a load-more flag,
 * last page id and the entities built by NewsEntityFactory. getVideoList sends series id, page
 * index, page size and f through getData, and parseDataMakeCache converts the body and, on both of
 * its return paths, reports that the result should not be cached. getCacheKey returns one fixed
 * key for every series and page.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoServant extends BaseServant<NewsDataResult> {
	private static final String TAG = "VideoServant";

	private String seriesid;
	private String pageIndex;
	private int pageSize;


	/**
	 * The context is not stored; seriesid is sent as given.
	 */
	public VideoServant(Context context, String seriesid, String pageIndex,
			int pageSize) {
		this.seriesid = seriesid;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public ParseResult<NewsDataResult> parseDataMakeCache(String content) throws Exception {
		NewsDataResult result = new NewsDataResult();

		JSONObject jsonobj = new JSONObject(content);
		int returncode = jsonobj.getInt("returncode");
		result.setReturnCode(returncode);
		// An error code or a missing result returns a result holding only the return code.
		if (returncode != 0 || !jsonobj.has("result")) {
			return new ParseResult<NewsDataResult>(result, false);
		}
		try {
			JSONObject resultObject = jsonobj.getJSONObject("result");
			result.setLoadMore(resultObject.optInt("isloadmore") == 1 ? true: false);
			// optString and optInt tolerate missing keys, while list, data and mediatype are
			// required.
			result.setLastId(resultObject.optString("pageid"));
			JSONArray jArray = resultObject.getJSONArray("list");
			int mediaType = -1;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject object = jArray.getJSONObject(i);
				JSONObject sub = object.getJSONObject("data");
				// A missing data or mediatype throws, ending the loop; the catch below keeps only
				// items parsed before it.
				mediaType = sub.getInt("mediatype");
				BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(
						mediaType, object);
				if (null != entity) {
					result.newlist.resourceList.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both return paths pass false, unlike SpecVideoServant, which follows its mIsAddCache
		// flag.
		return new ParseResult<NewsDataResult>(result, false);
	}

	/**
	 * 获取车系视频列表
	 * 
	 * @param responseListener
	 */
	public void getVideoList(ResponseListener<NewsDataResult> responseListener) {
		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("ss", seriesid));
		params.add(new BasicNameValuePair("p", pageIndex + ""));
		params.add(new BasicNameValuePair("s", pageSize + ""));
		// f is fixed at 0 here, while SpecVideoServant sends 1.
		params.add(new BasicNameValuePair("f", "0"));
		URLFormatter format = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
				URLFormatter.EParamInfo.PM, params,
				"https://news.app.example/video_v8.9.5/news/seriesvideos");
		getData(format.getFormatUrl(), responseListener);
	}

	@Override
	public String getCacheKey() {
		// The same key is returned for every series and page index.
		return "CarVideoRequest";
	}

}
