/*
 * Requests one page of the auto-show channel list for a given sid and parses the JSON reply into
 * an AutoShowResult. getAutoShowResult builds the query from the sid, the page id, a fixed page
 * size of 30 and a client version, and formats it through URLFormatter. HttpHttpsManager then
 * settles the final URL, which goes to the inherited getData, and the base servant calls
 * parseDataMakeCache with the body text. The constructor fixes the cache policy and the store flag
 * for each instance.
 */
package com.calbedor.main.article.autoshow;

import com.calbedor.main.article.autoshow.bean.AutoShowResult;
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
import org.json.JSONObject;

public class AutoShowListServant extends BaseServant<AutoShowResult> {

	public final static String TAG = AutoShowListServant.class.getSimpleName();

	private String sid;
	/**
	 * Default of network-only is always overwritten by the constructor.
	 */
	private AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
	private boolean isAddCache;

	public AutoShowListServant(String sid,AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
		this.sid = sid;
		this.readCachePolicy = readCachePolicy;
		this.isAddCache = isAddCache;
	}

	@Override
	public AHBaseServant.ReadCachePolicy getReadPolicy() {
		return readCachePolicy;
	}

	@Override
	public String getCacheKey() {
		// The key contains neither the sid nor the page id.
		return "autoshowchannel";
	}

	public void getAutoShowResult(String pageId,ResponseListener<AutoShowResult> responseListener) {
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("sid", sid));
		htmlParams.add(new BasicNameValuePair("p", pageId));
		htmlParams.add(new BasicNameValuePair("s", "30"));
		htmlParams.add(new BasicNameValuePair("v", "9.0.5"));

		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
				URLFormatter.EParamInfo.PM, htmlParams, "https://news.app.example/autoshow_v8.5.5/autoshow/default");
		String url = formatter.getFormatUrl();
		url = HttpHttpsManager.getInstance().getCurrentUrl(url);
		// 请求列表网络数据
		getData(url, responseListener);
	}

	@Override
	public AHBaseServant<AutoShowResult>.ParseResult<AutoShowResult> parseDataMakeCache(String jsonTxt) throws Exception {
		LogUtil.d(TAG, jsonTxt);
		AutoShowResult result = new AutoShowResult();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			result.parseJSON(root);
		} catch (Exception e) {
			// Any parse failure, including malformed JSON, surfaces as ApiException code -20002
			// with the cause attached; isAddCache from the constructor travels with a successful
			// result into ParseResult.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return new ParseResult<AutoShowResult>(result, isAddCache);
	}
}
