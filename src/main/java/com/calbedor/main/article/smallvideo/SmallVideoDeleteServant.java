/*
 * Deletes a small video through a signed POST and reads back the return code and message. delete
 * stores the video id and user token in fields and starts the request on a URL with no parameters.
 * getPostParams later reads those fields to build the body, so delete must set them first. Unlike
 * the like servant, this one builds the body directly as a map.
 */
package com.calbedor.main.article.smallvideo;

import android.util.Log;

import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SmallVideoDeleteServant extends AbsBaseServant<BaseResult> {

	private String TAG = "SmallVideo";
	private String id;
	private String userToken;

	public void delete(String id, String userToken) {
		this.id = id;
		this.userToken = userToken;

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		// The target is the delete endpoint with no query parameters; the URL then goes through
		// HttpHttpsManager.getCurrentUrl before the request.
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, urlParams, "https://agvclient.video-app.example/100/video/delete");
		String url = formatter.getFormatUrl();
		url = HttpHttpsManager.getInstance().getCurrentUrl(url);
		requestData(url);
		Log.i(TAG, "SmallVideoDelete getList: url=>" + url);
	}


	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> map = new HashMap<>();
		map.put("_appid", "YOUR_APP_ID");
		map.put("id", id);
		map.put("pcpopclub", userToken);
		// The user agent here comes from NetConstant.
		map.put("autohomeua", NetConstant.USER_AGENT);
		map.put("imei", DeviceHelper.getIMEI());
		String net = NetUtils.getNetWorkName();
		net = net.toLowerCase();
		// The network name is sent lowercased, e.g. WIFI becomes wifi.
		map.put("netmode", net);
		String random = UUID.randomUUID().toString();
		map.put("_random", random);
		// the user token is left out of the log
		Map<String, String> logMap = new HashMap<>(map);
		logMap.remove("pcpopclub");
		Log.i(TAG, "getPostParams: map=>" + new Gson().toJson(logMap));
		// The full map, token included, is what gets signed and returned.
		return SignHelper.makePostParamsWithTimeStamp(map);
	}

	@Override
	public BaseResult parseData(String data) throws Exception {
		Log.i(TAG, "SmallVideoDelete parseData: data=>" + data);
		BaseResult result = new BaseResult();
		JSONObject root = new JSONObject(data);
		// getInt and getString throw if returncode or message is missing, so a reply lacking
		// either fails to parse.
		result.setReturncode(root.getInt("returncode"));
		result.setMessage(root.getString("message"));
		return result;
	}
}
