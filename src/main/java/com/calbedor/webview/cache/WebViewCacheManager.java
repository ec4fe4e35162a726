package com.calbedor.webview.cache;

import com.calbedor.webview.config.WebViewConfig;

/**
 * Holds the web views' settings, given once at start; a default one until then.
 */
public class WebViewCacheManager {

    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();
    private volatile WebViewConfig mConfig = new WebViewConfig();

    public static WebViewCacheManager getInstence() {
        return INSTANCE;
    }

    public void init(WebViewConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public WebViewConfig getConfig() {
        return mConfig;
    }
}
