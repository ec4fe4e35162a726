package com.calbedor.webview.view;

import android.view.View;
import android.webkit.WebChromeClient;

import com.calbedor.webview.cache.WebViewCacheManager;

/**
 * The web views' chrome client: a page's full-screen custom view (video) is refused at once when
 * the settings turn custom views off.
 */
public class AHWebChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (!WebViewCacheManager.getInstence().getConfig().isUseCustomView() && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        super.onShowCustomView(view, callback);
    }
}
