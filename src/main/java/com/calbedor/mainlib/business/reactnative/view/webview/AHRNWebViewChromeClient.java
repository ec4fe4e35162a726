/*
 * Forwards every progress change from the web view to JS as an onLoadProgress event carrying the
 * raw progress value. The default handling runs first, and the event is addressed by the web view
 * passed in.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * RN 网页的加载进度（0-100）以 onLoadProgress 交给 JS
 */
public class AHRNWebViewChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WritableMap event = Arguments.createMap();
        event.putInt("progress", newProgress);
        WebViewUtils.sendEvent(view, "onLoadProgress", event);
    }
}
