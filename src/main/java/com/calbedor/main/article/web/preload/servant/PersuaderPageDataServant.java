/*
 * Runs the same request-and-cache flow for persuader pages. It builds the URL from
 * PersuaderPageParams, sends the request with a requestsource header, and accepts any non-empty
 * body unchanged. The HTML is written to NewsCacheDb on a new thread under a type-2 key.
 * getHeaders and the cache writer read mParams and mCatcheKey, so getRequestParams must run before
 * either of them.
 */
package com.calbedor.main.article.web.preload.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.web.preload.ArticleRequestManager;
import com.calbedor.main.article.web.preload.bean.PersuaderPageParams;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.AHReqQueueFactory;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.HashMap;
import java.util.Map;

public class PersuaderPageDataServant extends BaseServant<String>{

	private PersuaderPageParams mParams;

	/** 请求地址，同时写入本地数据库缓存 */
	private String mCatcheKey = "";

	private static final String REQ_TAG = "PersuaderPageDataRequest";

	public void getRequestParams(Context mContext, PersuaderPageParams params) {
		mParams = params;
		mCatcheKey = ArticleRequestManager.makePersuaderPageUrl(params);
		ResponseListener<String> listener = new ResponseListener<String>() {
			@Override
			public void onReceiveData(String resultStr, EDataFrom fromtype, Object tag) {
				htmlResult(resultStr);
			}
		};
		// The built URL is used as-is, with no HttpHttpsManager adjustment.
		this.getData(mCatcheKey, listener, AHReqQueueFactory.getRequestQueue(REQ_TAG));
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
	public String parseData(String jsonTxt) throws Exception {
		return  jsonTxt;
	}

	@Override
	public IDataChecker getDataChecker() {
		IDataChecker mChecker = new IDataChecker() {

			@Override
			public CheckerResult checkData(String result) {
				CheckerResult mResult;
				if(!TextUtils.isEmpty(result)){
				mResult = new CheckerResult(true,0,null);
				}else{
					// An empty body is reported as failed with code -1.
					mResult = new CheckerResult(false,-1,"下载失败");
				}
				return mResult;
			}
		};
		return mChecker;
	}

	/**
	 * Returns html unchanged and writes non-empty HTML to the database on a new thread.
	 */
	public String htmlResult(final String html) {
		if(!TextUtils.isEmpty(html)){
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

	private void addDbCache(String html) {
		DBPageCacheEntity dbEntity = new DBPageCacheEntity();
		StringBuffer sb = new StringBuffer();
		// The key has three parts with no serialize orders. Example: id 55 and time "t" give
		// "2:55:t", which matches loadHtml for type 2 with an empty serializeOrders.
		sb.append(2);
		sb.append(":");
		sb.append(mParams.getPersuaderId());
		sb.append(":");
		sb.append(mParams.getUpdateTime());
		LogUtil.d(REQ_TAG,"String key :" + sb.toString());
		dbEntity.setKey(sb.toString());
		dbEntity.setUrl(mCatcheKey);
		dbEntity.setData(html);
		dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
		NewsCacheDb.getInstance().addData(dbEntity);
	}

	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}
}
