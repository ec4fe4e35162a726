/*
 * Builds each RNWebView for React Native with cookies, a customized user agent and its own view
 * and chrome clients. A React lifecycle listener is attached to every created view: it pauses and
 * resumes page media through page-defined JS functions, and it destroys the view shortly after the
 * host is destroyed. The fields are overwritten on each creation and so refer only to the most
 * recently created view; each listener keeps its own captured view instead.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebSettings;

import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;

public final class AHRNWebView extends RNBaseWebView {
    protected RNWebView mAhWebView;
    protected Activity mActivity;

    @Override
    protected RNWebView createViewInstance(ThemedReactContext reactContext) {
        LogUtil.i(TAG, "createViewInstance");
        // The activity is taken at creation and handed to the web view client.
        mActivity = reactContext.getCurrentActivity();
        mAhWebView = new RNWebView(reactContext);
        // Must run after mAhWebView is assigned, because the listener captures that field.
        addListener(reactContext);
        setCookie(mAhWebView);
        setUA(mAhWebView.getSettings());
        mAhWebView.setWebViewClient(new AHRNWebViewClient(mActivity, mAhWebView));
        mAhWebView.setWebChromeClient(new AHRNWebViewChromeClient());
        return mAhWebView;
    }


    private void addListener(final ThemedReactContext reactContext) {
        // The local copy ties each listener to its own view even after a later creation overwrites
        // mAhWebView.
        final RNWebView webView = mAhWebView;
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                LogUtil.i(TAG, "onHostResume");
                if (webView != null) {
                    // Calls a function the loaded page is expected to define before the WebView
                    // itself resumes.
                    webView.loadUrl("javascript:resumeAudiosVideos();");
                    webView.onResume();
                    webView.autoRefresh();
                }
            }

            @Override
            public void onHostPause() {
                LogUtil.i(TAG, "onHostPause");
                if (webView != null) {
                    webView.loadUrl("javascript:pauseAudiosVideos();");
                    webView.onPause();
                }
            }

            @Override
            public void onHostDestroy() {
                LogUtil.i(TAG, "onHostDestroy");
                Handler handler = new Handler();
                // Destroy the web view after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null) {
                                // Runs 500 ms after host destroy; any exception from destroy is
                                // logged rather than propagated.
                                webView.destroy();
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, null, e);
                        }
                    }
                }, 500);

                try {
                    // The listener removes itself so it is not invoked again for this context.
                    reactContext.removeLifecycleEventListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUA(WebSettings webSettings) {
        // Replaces the default user agent with one built from it by CommonBrowserUtils.
        webSettings.setUserAgentString(CommonBrowserUtils.getUAString(mSecretImpl, webSettings.getUserAgentString(), "1.1", null, null));
    }

    private void setCookie(RNWebView ahWebView) {
        // Sets the cookies built for the GENERAL page identity before any page is loaded.
        ahWebView.setCookies(CommonBrowserUtils.getCookie(null, null, CommonBrowserFragment.PAGE_IDENTY.GENERAL, null, null));
    }

}
