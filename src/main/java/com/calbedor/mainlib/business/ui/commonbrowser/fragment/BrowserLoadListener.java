/*
 * The fragment calls this from onPageFinished, passing its WebView with isFinished set to true.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.AHLoadProgressWebView;

/**
 * 通用浏览器页面加载完成后通知宿主
 */
public interface BrowserLoadListener {

    void onBrowserLoad(AHLoadProgressWebView loadProgressWebView, boolean isFinished);
}
