/*
 * Fetches the persuader list page for a given persuader and keeps the returned text in the news
 * cache database. getRequestParams stores the params first, builds the URL from them alone and
 * starts the request on the queue tagged REQ_TAG. Received text is passed to htmlResult, which
 * writes non-empty content on a fresh thread. getHeaders, the data checker and parseData are
 * BaseServant overrides used around the request. addDbCache reads the stored params, so they must
 * be set before any response arrives.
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

/**
 * 说客列表页缓存的网络请求
 */
public class WeChatPersuaderPageDataServant extends BaseServant<String> {
	
	private static final String REQ_TAG = "PersuaderPageDataRequest";
	
    /**
     * The request URL, which is also saved as the cache entry's URL.
     */
    private String mCatcheKey = "";
    

    private PersuaderPageParams mParams;
    
    
    
    public void getRequestParams(Context context, PersuaderPageParams params) {

    	// Assigned before the request so that getHeaders and the later cache write see these
    	// params.
    	mParams = params;
    	
        mCatcheKey = ArticleRequestManager.makeWeChatPersuaderPageUrl(params);
        
        getData(mCatcheKey, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom inFrom, Object pTag) {
            	htmlResult(data);
            }
        }, AHReqQueueFactory.getRequestQueue(REQ_TAG));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        //未指定请求来源时默认传0
        String requestSource = mParams != null && !TextUtils.isEmpty(mParams.requestSource) ? mParams.requestSource : "0";
        headers.put("requestsource", requestSource);
        return headers;
    }
    
    @Override
    public String parseData(String data) throws Exception {
        return data;
    }
    
    @Override
    public IDataChecker getDataChecker() {
        IDataChecker mChecker = new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                CheckerResult mResult;
                // Only non-empty text passes; empty or null text yields failure code -1.
                if (!TextUtils.isEmpty(data)) {
                    mResult = new CheckerResult(true, 0, null);
                } else {
                    mResult = new CheckerResult(false, -1, "下载失败");
                }
                return mResult;
            }
        };
        return mChecker;
    }
    
    public  String htmlResult(final String jsonTxt){

		final String pageData = jsonTxt;
    	// Null or empty text skips caching; the text is returned unchanged.
    	if (!TextUtils.isEmpty(pageData)) {
			new Thread(){
				public void run() {
					addDbCache(pageData);
				}
			}.start();
		}
		
        return jsonTxt;
    	
    }
    
    

    
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
    
    private void addDbCache(String data) {
		DBPageCacheEntity dbEntity = new DBPageCacheEntity();
		StringBuilder sb = new StringBuilder();
		// The key is prefix:persuaderId:updateTime, so persuader 42 with update time 7 gives
		// "17:42:7".
		sb.append(17);
		sb.append(":");
		sb.append(mParams.getPersuaderId());
		sb.append(":");
		sb.append(mParams.getUpdateTime());
		LogUtil.d(REQ_TAG, "String key :" + sb.toString());
		dbEntity.setKey(sb.toString());
		dbEntity.setUrl(mCatcheKey);
		dbEntity.setData(data);
        dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
        NewsCacheDb.getInstance().addData(dbEntity);
	}
 
}
