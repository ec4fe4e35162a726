/*
 * Sends a like or unlike for a small video as a signed POST and reads back the return code and
 * message. action stores the id, token and flag in fields, then starts the request on a URL with
 * no parameters. The overridden getPostParams reads those fields to build the body, so action must
 * set them before the body is built.
 */
package com.calbedor.main.article.smallvideo;

import android.util.Log;

import com.calbedor.main.article.AppConfig;
import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SmallVideoCommonLikeServant extends AbsBaseServant<BaseResult> {
	private String TAG = "SmallVideo";
	private String id;
	private String userToken;
	private boolean isLike = false;

	public void action(String id, String userToken, boolean isLike) {
		this.id = id;
		this.userToken = userToken;
		this.isLike = isLike;

		// No query parameters are used; everything travels in the POST body.
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.NULL, urlParams, "https://agvclient.video-app.example/100/video/collection");
		String url = formatter.getFormatUrl();
		url = HttpHttpsManager.getInstance().getCurrentUrl(url);

		requestData(url);
		Log.i(TAG, "CommonLikeServant getList: url=>" + url);
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams
				.add(new BasicNameValuePair("_appid", "YOUR_VIDEO_APP_ID"));
		postParams.add(new BasicNameValuePair("pcpopclub", userToken));
		postParams.add(new BasicNameValuePair("video_id", id));
		// The boolean maps to type 1 for like and 0 for unlike.
		postParams.add(new BasicNameValuePair("type", isLike ? "1" : "0"));
		postParams.add(new BasicNameValuePair("autohomeua",
				AppConfig.AUTOHOMEUA));
		postParams.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
		String net = NetUtils.getNetWorkName();
		// The network name is lowercased before sending; a null name would throw here.
		net = net.toLowerCase();
		postParams.add(new BasicNameValuePair("netmode", net));
		// A fresh UUID on each call makes every body distinct.
		String random = UUID.randomUUID().toString();
		postParams.add(new BasicNameValuePair("_random", random));
		// The pair list is handed to SignHelper, and the map it returns is what is actually
		// posted.
		return SignHelper.makePostParamsWithTimeStamp(postParams);
	}

	@Override
	public BaseResult parseData(String data) throws Exception {
		Log.i(TAG, "CommonLikeServant parseData: data=>" + data);
		BaseResult result = new BaseResult();
		JSONObject root = new JSONObject(data);
		// getInt and getString throw if returncode or message is missing, so a reply lacking
		// either fails to parse.
		result.setReturncode(root.getInt("returncode"));
		result.setMessage(root.getString("message"));
		return result;
	}
}
