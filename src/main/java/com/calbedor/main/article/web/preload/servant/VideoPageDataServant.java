/*
 * Preloads a video detail page as raw text and caches it in the news cache database.
 * getRequestParams records the params, builds the URL from them and the context, and sends it on
 * the queue tagged REQ_TAG. A received body goes to htmlResult, which stores non-empty text on a
 * separate thread. Headers carry a request source, the checker rejects empty bodies, and parseData
 * passes the text through unchanged.
 */
package com.calbedor.main.article.web.preload.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.web.preload.ArticleRequestManager;
import com.calbedor.main.article.web.preload.bean.VideoPageParams;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.AHReqQueueFactory;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频详情页预加载网络请求
 */
public class VideoPageDataServant extends BaseServant<String> {
	
	private static final String REQ_TAG = "VideoPageDataRequest";
	
    /**
     * The request URL, which is also reused as the cached row's URL.
     */
    private String mCatcheKey = "";
    

    private VideoPageParams mParams;
    
    
    
    public void getRequestParams(Context context, VideoPageParams params) {

    	mParams = params;
    	
        mCatcheKey = ArticleRequestManager.makeVideoPageUrl(params, context);
        
        // No failure callback is overridden here, so errors are left to the listener's default
        // handling.
        getData(mCatcheKey, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom inFrom, Object pTag) {
            	htmlResult(data);
            }
        }, AHReqQueueFactory.getRequestQueue(REQ_TAG));
    }
    
    public String htmlResult(final String jsonTxt){

		final String pageData = jsonTxt;
    	if (!TextUtils.isEmpty(pageData)) {
			// Caching runs on its own new thread, so the database write stays off the thread that
			// delivered the response.
			new Thread(){
				public void run() {
					addDbCache(pageData);
				}
			}.start();
		}
		
        return jsonTxt;
    	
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
                // Null or empty text fails with code -1.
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
    
    

    
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
    
    private void addDbCache(String data) {
		DBPageCacheEntity dbEntity = new DBPageCacheEntity();
		StringBuffer sb = new StringBuffer();
		// The key reads prefix:videoId:updateTime; for example, video 88 updated at 1000 gives
		// "1:88:1000". The key is logged before it is stored.
		sb.append(1);
		sb.append(":");
		sb.append(mParams.getVideoId());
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
