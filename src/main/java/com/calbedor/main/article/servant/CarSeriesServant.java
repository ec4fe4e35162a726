/*
 * Requests detail records for a set of series ids and fills a CarSeriesResult with one
 * CarSeriesInfoEntity per returned item. A caller may first hand in a map of existing entities
 * keyed by series id through setMap; parseData then updates those objects in place instead of
 * creating new ones. getSeries builds the URL and starts requestData, and parseData turns an error
 * returncode or malformed JSON into an ApiException.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.bean.CarSeriesInfoEntity;
import com.calbedor.main.article.bean.CarSeriesResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**车款CarSeriesServant
 * @Title: CarSeriesServant.java
 */
public class CarSeriesServant extends AbsBaseServant<CarSeriesResult> {
	private static final String TAG = CarSeriesServant.class.getSimpleName();
	/**
	 * Optional and owned by the caller; entities found here are changed during parsing, so the
	 * caller's objects see the new values.
	 */
	private Map<Integer, CarSeriesInfoEntity> map;

	public void setMap(Map<Integer, CarSeriesInfoEntity> map) {
		this.map = map;
	}

	/**
	 * 请求车款
	 * 
	 * @param ids 车系ID集合
	 */
	public void getSeries(String ids) {
		// ids is sent as one parameter exactly as given, and pm is fixed at 2.
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("ids", ids));
		urlParams.add(new BasicNameValuePair("pm", "2"));
		URLFormatter formatter = new URLFormatter(
				URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.NULL, urlParams,
				"https://news.app.carportal.example/news_v8.8.5/news/seriesinfos");
		String url = formatter.getFormatUrl();
		url = HttpHttpsManager.getInstance().getCurrentUrl(url);
		LogUtil.d(TAG, "request getSeries:" + url);
		requestData(url);
	}
	@Override
	public CarSeriesResult parseData(String data) throws Exception {
		Log.i(TAG, "parseData: data=>"+data);
		CarSeriesResult mainResult = new CarSeriesResult();
		JSONObject object = new JSONObject(data);
		// returncode and message are read outside the try, so if either is missing, the
		// JSONException propagates as is rather than as ApiException -20002.
		mainResult.setReturncode(object.getInt("returncode"));
		mainResult.setMessage(object.getString("message"));
		try {
			if (mainResult.getReturncode() == 0) {
				JSONObject resultJsonObject = object.getJSONObject("result");
				if(resultJsonObject != null){
					JSONArray jsonArrays = resultJsonObject.optJSONArray("list");
					if(jsonArrays != null){
						if (jsonArrays.length() > 0) {
							for (int i = 0; i < jsonArrays.length(); i++) {
								JSONObject jsonObject = jsonArrays.getJSONObject(i);
								// When the map holds an id that appears twice in the reply, the
								// same object is updated twice and added to the list twice.
								int seriesId = jsonObject.optInt("id");
								CarSeriesInfoEntity info = null;
								if(map != null && map.containsKey(seriesId)){
									info = map.get(seriesId);
								}else {
									info = new CarSeriesInfoEntity();
								}
								info.id = jsonObject.optInt("id");
								info.imgurl = jsonObject.optString("img");
								info.name = jsonObject.optString("name");
								info.price = jsonObject.optString("price");
								info.levelid = jsonObject.optString("levelid");
								info.levelname = jsonObject.optString("levelname");
								info.dis = jsonObject.optString("dis");
								info.oil = jsonObject.optString("oil");
								info.score = jsonObject.optString("score");
								info.peoplenum = jsonObject.optInt("peoplenum");
								info.schema = jsonObject.optString("schema");
								// Marks each entity as fully loaded, whether it came from the map
								// or was just created.
								info.isLoadAll = true;
								mainResult.list.add(info);
							}
						}
					}
				}
			} else {
				// A nonzero returncode is raised with the server's code and message.
				throw new ApiException(mainResult.getReturncode(),mainResult.getMessage());
			}
		} catch (JSONException e) {
			// Any JSON error inside the try, such as a missing result object, becomes ApiException
			// -20002 with the cause attached.
			throw new ApiException(-20002,"解析Json异常", e);
		}
		return mainResult;
	}

}
