/*
 * Fetches the navigation tab list over HTTP and turns the JSON reply into NavigationEntity
 * objects. getNavigation builds the request URL with a client version parameter and hands it to
 * the inherited getData together with the caller's listener. The base class later calls parseData
 * with the response body, which reads the "metalist" array and passes each element to
 * NavigationManager for conversion.
 */
package com.calbedor.main.article.navigation;

import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationServant extends BaseServant<List<NavigationEntity>> {
	private static final String TAG = NavigationServant.class.getSimpleName();
	public NavigationServant(){}

	/**
	 * Builds the query from a single "ver" parameter taken from the client config singleton,
	 * formats it onto the fixed metadata endpoint, and lets BaseServant's getData perform the
	 * request and report to responseListener.
	 */
	public void getNavigation(ResponseListener<List<NavigationEntity>> responseListener){
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("ver", AHClientConfig
				.getInstance().getAhClientVersion()));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.PM, htmlParams,
				"https://news.app.example/news_v8.8.5/mobile/metadata.ashx");
		String url = formatter.getFormatUrl();
		getData(url, responseListener);
	}
	
	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}

	@Override
	public List<NavigationEntity> parseData(String content) throws Exception {
		LogUtil.i(TAG, "--**-- NAV DATA IS --**-- " + content);
		List<NavigationEntity> listEntity = new ArrayList<NavigationEntity>();
		try {
			JSONObject json = new JSONObject(content);
			if (json.getInt("returncode")==0&& json.has("result")) {
				JSONObject jsonObject = json.getJSONObject("result");
				JSONArray modules = jsonObject.getJSONArray("metalist");
				for (int i = 0; i < modules.length(); i++) {
					// getString returns each array element as text, so object elements are
					// re-serialized before NavigationManager parses them; results are added in
					// array order.
					String moduleStr = modules.getString(i);
					NavigationEntity entity = NavigationManager.getInstance().parser(moduleStr);
					listEntity.add(entity);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are wrapped, with code -20002; other exceptions propagate unchanged
			// through the throws clause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return listEntity;
	}
}
