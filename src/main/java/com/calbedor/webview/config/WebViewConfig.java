package com.calbedor.webview.config;

/**
 * Settings of the app's web views: caching (on/off, folder, which URLs), whether http(s) links
 * load in the same view, and whether pages may show full-screen custom views (video).
 */
public class WebViewConfig {

    /** Chooses the URLs whose answers may be cached. */
    public interface CacheFilter {
        boolean isCacheable(String url);
    }

    private boolean mCacheEnable = true;
    private String mCachePath;
    private CacheFilter mCacheFilter;
    private boolean mShouldOverLoadingURL = true;
    private boolean mUseCustomView = true;

    public WebViewConfig setmCacheEnable(boolean enable) {
        mCacheEnable = enable;
        return this;
    }

    public boolean ismCacheEnable() {
        return mCacheEnable;
    }

    public WebViewConfig setmCachePath(String path) {
        mCachePath = path;
        return this;
    }

    public String getmCachePath() {
        return mCachePath;
    }

    public WebViewConfig setmCacheFilter(CacheFilter filter) {
        mCacheFilter = filter;
        return this;
    }

    public CacheFilter getmCacheFilter() {
        return mCacheFilter;
    }

    public WebViewConfig setShouldOverLoadingURL(boolean should) {
        mShouldOverLoadingURL = should;
        return this;
    }

    public boolean isShouldOverLoadingURL() {
        return mShouldOverLoadingURL;
    }

    public WebViewConfig setUseCustomView(boolean use) {
        mUseCustomView = use;
        return this;
    }

    public boolean isUseCustomView() {
        return mUseCustomView;
    }
}
