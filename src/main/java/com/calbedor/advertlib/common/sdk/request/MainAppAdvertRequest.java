/*
 * Issues one advertising network request and adds an optional preload path shared through static
 * fields. perGetAdvertData starts a request early under a tag. A later getAdvertData with the same
 * tag either receives data that has already arrived, reported as coming from cache, or registers
 * its listener to get the response when it comes. Because the tag, data, waiting listener and flag
 * are static, only one preload is tracked across all instances, and a new preload replaces the
 * previous one. Parsed results are cached only when caching was requested, and retries go through
 * ADRetryInterceptor.
 */
package com.calbedor.advertlib.common.sdk.request;

import com.calbedor.advertlib.common.net.ADRetryInterceptor;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.UmsAgent;

import java.util.HashMap;

public class MainAppAdvertRequest extends BaseServant<AdvertResultBean> {

    private HashMap<String, String> mRequestParams; // 请求参数，在获取到数据的时候记录是否需要上报用

    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache;
    private String mCacheKey;

    private static volatile String preLoadTag; // 预加载标签，如果和getAdvertData传入的标签匹配，则直接返回预加载的数据
    private static volatile ResponseListener<AdvertResultBean> innerResponseListener; // 内部监听器
    private static volatile AdvertResultBean preLoadData; // 预加载数据，预加载数据返回后缓存到此处，等到getAdvertData调用时直接返回
    private static boolean isPreLoading; // 预加载标志

    public MainAppAdvertRequest(ReadCachePolicy readCachePolicy, boolean isAddCache, String cacheKey) {
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
        mCacheKey = cacheKey;
    }

    public MainAppAdvertRequest() {
        this(ReadCachePolicy.ReadNetOnly, false, null);
    }

    public void getAdvertData(HashMap<String, String> requestParamsFromClient, ResponseListener<AdvertResultBean> responseListener, String preLoadTag) {
        // A tag matches at most once because it is cleared before isPreLoading is checked. A
        // second call with the same tag, or a call after a preload that failed with no waiter,
        // falls through to a normal request.
        if (MainAppAdvertRequest.preLoadTag != null && MainAppAdvertRequest.preLoadTag.equals(preLoadTag)) {
            MainAppAdvertRequest.preLoadTag = null; // 预加载标签使用一次后则清除掉
            // If the preload has already finished, its data is delivered with a null tag and then
            // released. Otherwise this listener becomes the single waiter that the preload
            // listener calls later.
            if (isPreLoading) {
                if (preLoadData != null) {
                    responseListener.onReceiveData(preLoadData, EDataFrom.FromCache, null);
                    preLoadData = null;
                } else {
                    innerResponseListener = responseListener;
                }

                isPreLoading = false;
                return;
            }
        }

        // Also reached when the tag is null or differs, in which case any pending preload state is
        // left as it is.
        getAdvertData(requestParamsFromClient, responseListener);
    }

    public void perGetAdvertData(HashMap<String, String> requestParamsFromClient, String tag) {
        MainAppAdvertRequest.preLoadTag = tag;
        ResponseListener<AdvertResultBean> responseListener = new ResponseListener<AdvertResultBean>() {
            @Override
            public void onReceiveData(AdvertResultBean data, EDataFrom local,
                                      Object tag) {
                // Data is kept here until a consumer claims it. If one is already waiting, the
                // data is delivered at once and both static slots are emptied.
                MainAppAdvertRequest.preLoadData = data;
                if (innerResponseListener != null) {
                    innerResponseListener.onReceiveData(data, local, tag);
                    MainAppAdvertRequest.preLoadData = null;
                    innerResponseListener = null; // 直接清空
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // 如果在预加载时网络失败，需要通知已等待的监听器
                if (innerResponseListener != null) {
                    innerResponseListener.onFailure(error, tag);
                    innerResponseListener = null; // 出错直接清空此变量
                } else {
                    // With no waiter, dropping the flag makes the next matching getAdvertData
                    // start its own request instead of waiting for data that will not come.
                    isPreLoading = false;
                }

                super.onFailure(error, tag);
            }
        };

        // Stale state from an earlier preload is reset before the request starts, and the flag is
        // raised only after the request has been issued.
        isPreLoading = false;
        MainAppAdvertRequest.preLoadData = null;
        getAdvertData(requestParamsFromClient, responseListener);
        isPreLoading = true;
    }

	/**
	 * Puts the current page view id under loadid into the caller's map, which is modified in
	 * place. The map is kept so isNeedMonitor can read its areaid, and the listener is wrapped in
	 * AdvertResponseMonitor with that monitoring decision.
	 */
	public void getAdvertData(HashMap<String, String> requestParamsFromClient,
							  ResponseListener<AdvertResultBean> responseListener) {
		// 添加PVID
		requestParamsFromClient.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
		// 记录请求参数，在获取到数据时记录是否进行上报监控
		mRequestParams = requestParamsFromClient;
		String url = AdvertRequestUtil.getUrl(requestParamsFromClient);
		getData(url, new AdvertResponseMonitor(isNeedMonitor(), responseListener));
	}

	@Override
	public AHBaseServant<AdvertResultBean>.ParseResult<AdvertResultBean> parseDataMakeCache(
			String data) throws Exception {
		AdvertResultBean bean = AdvertRequestUtil.parseData(data, isNeedMonitor());
		// The cache is written only when parsing produced a bean and the constructor enabled
		// caching; a null bean is still returned inside the result.
		boolean needMakeCache = bean != null && mIsAddCache ? true : false; // 解析成功才进行缓存的添加
		AHBaseServant<AdvertResultBean>.ParseResult<AdvertResultBean> result = new ParseResult<AdvertResultBean>(bean, needMakeCache);
		return result;
	}

    /**
     * 是否需要进行广告联网监控
     * @return
     */
    private boolean isNeedMonitor() {
        // Before any request the map is null, so a null area id is looked up.
        return AdvertReportMonitor.contains(mRequestParams == null ? null : mRequestParams.get("areaid"));
    }

	@Override
	public IDataChecker getDataChecker() {
		return new IDataChecker() {
			@Override
			public CheckerResult checkData(String content) {
				// Every response body passes the check, so content is never rejected at this
				// stage.
				CheckerResult result = new CheckerResult(true, 0, "");
				return result;
			}
		};
	}

	@Override
	public RetryInterceptor getRetryInterceptor() {
		return new ADRetryInterceptor();
	}

	@Override
	public ReadCachePolicy getReadPolicy() {
		return mReadCachePolicy;
	}

	@Override
	public String getCacheKey() {
		return mCacheKey;
	}
}
