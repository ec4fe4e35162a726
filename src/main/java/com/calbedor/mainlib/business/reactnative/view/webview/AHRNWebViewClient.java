/*
 * Handles navigation for one React-managed web view. http and https links load in place, other
 * schemes are handed to the system as a view intent, and page start, finish and error are sent to
 * JS. These events go through the RNWebView given at construction, not the callback's view
 * argument, so that view's id decides which JS component receives them.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * RN 网页的加载事件（onLoadStart、onLoadFinish、onLoadError，带当前地址）交给 JS；
 * 非 http(s) 的地址（应用的 scheme）交给系统打开
 */
public class AHRNWebViewClient extends WebViewClient {

    private final Activity mActivity;
    private final RNWebView mWebView;

    public AHRNWebViewClient(Activity activity, RNWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the url itself; a null url is also left to the
        // web view.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // With no Activity, or when no app handles the scheme, the url is still consumed: true is
        // returned either way, so the web view never tries to load it.
        if (mActivity != null) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewUtils.sendEvent(mWebView, "onLoadStart", urlEvent(url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WritableMap event = urlEvent(url);
        event.putString("title", view.getTitle());
        WebViewUtils.sendEvent(mWebView, "onLoadFinish", event);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WritableMap event = urlEvent(failingUrl);
        event.putInt("code", errorCode);
        event.putString("description", description);
        WebViewUtils.sendEvent(mWebView, "onLoadError", event);
    }

    private static WritableMap urlEvent(String url) {
        WritableMap event = Arguments.createMap();
        event.putString("url", url);
        return event;
    }
}
