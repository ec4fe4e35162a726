/*
 * Preloads a third-party article page as a raw string and stores it in the news cache database.
 * getRequestParams keeps the params, builds the request URL and sends the request on a queue named
 * by TAG. The BaseServant overrides here supply headers, the data check and parsing, and a
 * received body reaches htmlResult, which writes it to the cache on a new thread. The params and
 * URL fields are shared between the request call and that background write, so getRequestParams
 * must run before any cache write.
 */
package com.calbedor.main.article.web.preload.servant;

import android.content.Context;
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

public class ThirdPartPageDataServant extends BaseServant<String> {
    private static final String TAG = "ArticlePageDataServant";

    /**
     * Holds the final request URL; the same value is stored as the cache row's URL.
     */
    private String mCatchKey = "";

    private ArticlePageParams mParams;

    public void getRequestParams(Context context, ArticlePageParams params) {
        mParams = params;
        mCatchKey = ArticleRequestManager.makeThirdPageUrl(params);
        LogUtil.d("JIMMY","文章缓存URL  ：  " + mCatchKey);

        // The URL is passed through HttpHttpsManager after it is logged, so the log shows the
        // value before this step, while the request and the cache use the result.
        mCatchKey = HttpHttpsManager.getInstance().getCurrentUrl(mCatchKey);

        getData(mCatchKey, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom dataFrom, Object tag) {
                htmlResult(data);
            }
            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Failures are only logged; nothing is cached.
                LogUtil.d("ArticlePageDataServant","文章缓存失败  ：  " + error.errorMsg);
            }
        }, AHReqQueueFactory.getRequestQueue(TAG));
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
    public IDataChecker getDataChecker() {
        IDataChecker mChecker = new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                CheckerResult mResult;
                // Null or empty bodies fail the check with code -1, so only non-empty text is
                // accepted.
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
    public String htmlResult(final String jsonTxt){
        final String pageData = jsonTxt;
        // Null or empty input writes nothing; the input is returned unchanged either way.
        if (!TextUtils.isEmpty(pageData)) {
            // The database write runs on a new thread for each response rather than on the thread
            // that delivered it.
            new Thread(){
                public void run() {
                    addDbCache(pageData);
                }
            }.start();
        }
        return jsonTxt;
    }

    @Override
    public String parseData(String data) throws Exception {
        return data;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    private void addDbCache(String data) {
        DBPageCacheEntity dbEntity = new DBPageCacheEntity();
        StringBuffer sb = new StringBuffer();
        // The key is prefix:articleId:updateTime; for article id 123 and update time 456 it is
        // "16:123:456".
        sb.append(16);
        sb.append(":");
        sb.append(mParams.getArticleId());
        sb.append(":");
        sb.append(mParams.getUpdateTime());
        String key = sb.toString();
        dbEntity.setKey(key);
        dbEntity.setUrl(mCatchKey);
        dbEntity.setData(data);
        dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
        NewsCacheDb.getInstance().addData(dbEntity);
    }
}
