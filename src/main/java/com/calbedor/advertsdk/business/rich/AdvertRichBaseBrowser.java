/*
 * Shows a rich-media ad's unzipped H5 page in an AHWebView that is created once and reused. Call
 * initView before getJsBridge or load, since both see a null web view until then.
 * bindProtocolMethod replaces the web view's client so that page jumps go to the jump listener.
 */
package com.calbedor.advertsdk.business.rich;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.webview.view.AHWebView;

/**
 * 富媒体广告的浏览器：在AHWebView里打开本地解压的H5页，页内跳转交给OnH5JumpActionListener。
 */
public class AdvertRichBaseBrowser {

    private final Activity mActivity;
    private AHWebView mWebView;
    private OnH5JumpActionListener mOnH5JumpActionListener;

    public AdvertRichBaseBrowser(Activity activity) {
        mActivity = activity;
    }

    /**
     * The inflater is ignored. Repeated calls return the same web view.
     */
    public View initView(LayoutInflater inflater) {
        if (mWebView == null) {
            mWebView = new AHWebView(mActivity);
        }
        return mWebView;
    }

    public AHWebView getJsBridge() {
        return mWebView;
    }

    /**
     * 页内的跳转（点击落地页链接）不在富媒体里打开，而交给跳转监听
     */
    public void bindProtocolMethod(AHWebView jsBridge) {
        if (jsBridge == null) {
            return;
        }
        jsBridge.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file: links, which are the local unzipped page and its assets, always load in
                // place. Other links go to the listener when one is set. Its return value decides
                // whether the web view skips the load; false lets the web view load the link
                // itself.
                if (mOnH5JumpActionListener != null && url != null && !url.startsWith("file:")) {
                    return mOnH5JumpActionListener.onH5Jump(url);
                }
                return false;
            }
        });
    }

    public void load(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void setOnH5JumpActionListener(OnH5JumpActionListener listener) {
        mOnH5JumpActionListener = listener;
    }

    public interface OnH5JumpActionListener {
        boolean onH5Jump(String url);
    }
}
