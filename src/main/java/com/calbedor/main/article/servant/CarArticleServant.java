/*
 * Fetches one page of articles for a car series and parses the reply into a NewsDataResult.
 * getArticleList puts the series id, page index and page size into the request URL and passes it
 * to getData with the listener. parseDataMakeCache then reads the paging fields and turns each
 * list entry into a news entity chosen by its media type.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarArticleServant extends BaseServant<NewsDataResult> {
	private static final String TAG = "VideoServant";
	
	private String seriesid;
	private String pageIndex;
	private int pageSize;
	
	
	/**
	 * Stores the paging inputs that getArticleList later sends; pageIndex is sent exactly as
	 * given.
	 */
	public CarArticleServant(String seriesid,String pageIndex,int pageSize) {
        this.seriesid = seriesid;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(String jsonData)
			throws Exception {
		NewsDataResult dataResult = new NewsDataResult();
		JSONObject obj = new JSONObject(jsonData);
		// getInt throws when returncode is missing or not numeric, so such replies fail the whole
		// parse.
		int returncode = obj.getInt("returncode");
		dataResult.setReturnCode(returncode);
		
		ParseResult<NewsDataResult> pr = null;
		if(returncode == 0 ) {
			if(obj.has("result")) {
				try {
					JSONObject jObj = obj.getJSONObject("result");
					// Only an isloadmore of 1 sets loadMore; a missing value reads as 0, which
					// gives false.
					dataResult.setLoadMore(jObj.optInt("isloadmore") == 1);
					dataResult.setLastId(jObj.optString("pageid"));
					JSONArray array = jObj.getJSONArray("list");
					for(int i = 0;i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// Each entry must carry data.mediatype; a missing one throws
						// JSONException, which stops the loop but keeps the entries already added.
						int mediaType = object.getJSONObject("data").getInt("mediatype");
						BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
						// Entries for which the factory returns null are skipped.
						if(newsEntity != null) {
							dataResult.newlist.resourceList.add(newsEntity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			// Both branches build the same ParseResult, so a nonzero returncode yields an empty
			// list with that code set.
			pr = new ParseResult<NewsDataResult>(dataResult, false);
		}else {
			pr = new ParseResult<NewsDataResult>(dataResult, false);
		}
		return pr;
	}
	public void getArticleList(ResponseListener<NewsDataResult> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("ss", seriesid));
		params.add(new BasicNameValuePair("p", pageIndex + ""));
		params.add(new BasicNameValuePair("s", pageSize + ""));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, "https://news.app.carportal.example/news_v8.8.5/news/seriesnewss");

		String url = formatter.getFormatUrl();
		getData(url, responseListener);
	}

	@Override
	public String getCacheKey() {
		return "CarArticleServant";
	}


}
