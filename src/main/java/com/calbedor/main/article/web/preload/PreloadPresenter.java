package com.calbedor.main.article.web.preload;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a final page's web requests from the preloaded page cache when it can.
 */
public interface PreloadPresenter {
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
}
