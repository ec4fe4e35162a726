/*
 * Requests an article page's HTML and stores it in NewsCacheDb so PreloadPresenterImpl can later
 * serve it to the WebView. getRequestParams builds the URL, lets HttpHttpsManager choose the
 * scheme, and starts the request. The checker accepts any non-empty body and parseData passes it
 * through unchanged. A received body is written to the database on a new thread. getHeaders and
 * the cache writer read mParams and mUrl, so getRequestParams must run first.
 */
package com.calbedor.main.article.web.preload.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.web.preload.ArticleRequestManager;
import com.calbedor.main.article.web.preload.bean.ArticlePageParams;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.AHReqQueueFactory;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;

import java.util.HashMap;
import java.util.Map;

public class ArticlePageDataServant extends BaseServant<String> {
	private static final String TAG = "ArticlePageDataServant";
	private String mUrl = "";
	private ArticlePageParams mParams;

	public void getRequestParams(ArticlePageParams params) {
		mParams = params ;
		mUrl = ArticleRequestManager.makeArticlePageUrl(params);
		LogUtil.d("DEVTAG","文章缓存URL  ：  " + mUrl);
		// The cache entry records this adjusted URL, not the one built above.
		mUrl = HttpHttpsManager.getInstance().getCurrentUrl(mUrl);
		ResponseListener<String> listener = new ResponseListener<String>() {

			@Override
			public void onReceiveData(String data, EDataFrom fromWhere,
					Object tag) {
				htmlResult(data);
			}
			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				LogUtil.d(TAG,"文章缓存失败  ：  " + error.errorMsg);
			}
		};
		getData(mUrl, listener,
				AHReqQueueFactory.getRequestQueue(TAG));
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		if(headers == null){
			headers = new HashMap<>();
		}
		// Falls back to "0" when there are no params or the source is empty.
		String requestSource = (mParams != null && !TextUtils.isEmpty(mParams.requestSource)) ? mParams.requestSource : "0";
		headers.put("requestsource", requestSource);
		return headers;
	}

	@Override
	public IDataChecker getDataChecker() {
		IDataChecker mDataChecker = new IDataChecker() {

			@Override
			public CheckerResult checkData(String result) {
				CheckerResult mCheckerResult = null;
				if (!TextUtils.isEmpty(result)) {
					mCheckerResult = new CheckerResult(true, 0, null);
				} else {
					// An empty body is reported as failed with code -1.
					mCheckerResult = new CheckerResult(false, -1, "下载失败");
				}
				return mCheckerResult;
			}
		};
		return mDataChecker;
	}

	/**
	 * Returns html unchanged. The database write runs on its own thread, off the callback thread.
	 */
	public String htmlResult(final String html) {
		if (!TextUtils.isEmpty(html)) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					addDbCache(html);
				}
			};
			thread.start();
		}
		return html;
	}

	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}

	@Override
	public String parseData(String jsonTxt) throws Exception {
		return jsonTxt;
	}

	private void addDbCache(String html) {
		DBPageCacheEntity dbEntity = new DBPageCacheEntity();
		StringBuffer sb = new StringBuffer();
		// The type is fixed at 0 here, not taken from newstype. Example: id 123, update time "t"
		// and orders "0" give "0:123:t:0". This matches the key loadHtml builds for type 0 with
		// serialize orders "0".
		sb.append(0);
		sb.append(":");
		sb.append(mParams.getArticleId());
		sb.append(":");
		sb.append(mParams.getUpdateTime());
		sb.append(":");
		sb.append(mParams.serializeOrders);
		String key = sb.toString();
		dbEntity.setKey(key);
		dbEntity.setUrl(mUrl);
		dbEntity.setData(html);
		dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
		NewsCacheDb.getInstance().addData(dbEntity);
	}

}
