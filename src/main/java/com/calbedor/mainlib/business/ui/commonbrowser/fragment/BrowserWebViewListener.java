/*
 * The fragment calls this once its WebView clients are installed, so the host can set up the view
 * further.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.AHLoadProgressWebView;

/**
 * 通用浏览器页面的 WebView 建好后通知宿主
 */
public interface BrowserWebViewListener {

    void onInitWebView(AHLoadProgressWebView webView);
}
