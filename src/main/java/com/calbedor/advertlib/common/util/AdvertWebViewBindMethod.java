package com.calbedor.advertlib.common.util;

import android.webkit.WebView;

/**
 * What an article page's web view does for adverts once the page has loaded.
 * Adverts have no service here (plain stand-in, as for every ad SDK in this build): the page's
 * advert slots are left as the page drew them, and nothing is injected.
 */
public class AdvertWebViewBindMethod {

    public static void loadAdvertJs(WebView webView) {
        // No advert script to load without an advert service.
    }
}
