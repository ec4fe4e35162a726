/*
 * Configures and runs one network request whose response body is kept as a raw String. Callers set
 * the form fields, file parts, JSON body, headers, cache read policy and cache-write flag, then
 * call fetch. fetch records the URL and hands it to the inherited getData, and the overridden
 * getters expose the stored values. Once a response arrives, getDataChecker rejects an empty body
 * unless anti-hijack checking is enabled. parseDataMakeCache allows caching only when the JSON
 * returncode is 0 and caching was switched on.
 */
package com.calbedor.mainlib.business.reactnative.module.net;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.Map;

import org.json.JSONObject;

/**
 * 具体请求
 */
public class AHRNNetServant extends BaseServant<String> {

    /**
     * By default the request reads only from the network and never writes the cache;
     * setAddCache(true) is needed before anything is cached.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache = false;

    private String mUrl;
    private String cacheKey;
    private Map<String, String> postParams;
    private Map<String, FilePart> fileParts;
    private String postJson;
    private Map<String, String> headerMap;

    private String mRNModule = "";

    /**
     * mUrl is stored before getData so setCacheKey can fall back to it. A key set before fetch
     * with an empty value finds mUrl still null.
     */
    public void fetch(String url, ResponseListener<String> listener) {
        this.mUrl = url;
        getData(url, listener);
    }


    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }


    public void setFileParts(Map<String, FilePart> fileParts) {
        this.fileParts = fileParts;
    }


    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }


    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void setReadCachePolicy(AHBaseServant.ReadCachePolicy policy) {
        this.mReadCachePolicy = policy;
    }

    public void setAddCache(boolean isAddCache) {
        this.mIsAddCache = isAddCache;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        // A null or empty key falls back to the request URL, so responses are cached under their
        // URL unless a key is given.
        if (TextUtils.isEmpty(this.cacheKey)) {
            this.cacheKey = mUrl;
        }
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headerMap;
    }

    @Override
    public Map<String, String> getPostParams() {
        return this.postParams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        return this.fileParts;
    }

    @Override
    public String getPostJson() {
        return this.postJson;
    }

    @Override
    public ParseResult<String> parseDataMakeCache(String data) throws Exception {
        // A body that is not a JSON object makes this throw. A missing returncode becomes -1,
        // which disables caching. For example, returncode 0 with setAddCache(true) allows caching,
        // while returncode 0 with the default false does not.
        int returncode = new JSONObject(data).optInt("returncode", -1);
        boolean isAllowCache = returncode == 0 ? true : false;
        if (isAllowCache == true && this.mIsAddCache == true) {
        } else {
            isAllowCache = false;
        }
        return new ParseResult<String>(data, isAllowCache);
    }

    /**
     * 数据安全校验（为空判定）
     */
    @Override
    public IDataChecker getDataChecker() {
        // With anti-hijack enabled, the inherited checker is used. Otherwise the only test is a
        // non-empty body, and an empty one fails with code -1.
        if (isAntiHijackEnable()) {
            return super.getDataChecker();
        }
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                CheckerResult mResult;
                if (!TextUtils.isEmpty(data)) {
                    mResult = new CheckerResult(true, 0, null);
                } else {
                    mResult = new CheckerResult(false, -1, "请求失败");
                }
                return mResult;
            }
        };
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    /**
     * 设置react module名（用于接口的统计分类）
     *
     * @param module react module的name
     */
    public void setRNModule(String module) {
        mRNModule = module;
    }

    @Override
    protected String parseModule() {
        return mRNModule;
    }
}
