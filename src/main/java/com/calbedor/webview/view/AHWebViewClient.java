/*
 * Decides, for each link a page opens, whether the web view loads it itself or the link is taken
 * over. The setters fill fields that shouldOverrideUrlLoading reads on every call. A listener left
 * unset has the same effect as an unmatched route: the app link goes on to the non-web branch. The
 * checks run in a fixed order: app scheme routes first, then any other non-web scheme, then the
 * loading setting for web links.
 */
package com.calbedor.webview.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewPayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The web views' client. Links in the app's scheme are handed to the listeners:
 * autohome://login?... to the login listener (with the query's parameters),
 * autohome://pay/{alipay|wxpay|kjpay}?... to the pay listener, and
 * autohome://insidebrowser?url=... to the in-app-browser listener. Other non-web links open the
 * app that handles them; web links load in this view when the settings say so.
 */
public class AHWebViewClient extends WebViewClient {

    /**
     * The pay kinds, matched against the last path segment of a pay link ignoring case, so /WXPAY
     * and /wxpay both give WXPAY.
     */
    public enum PAY_TYPE {
        ALIPAY, WXPAY, KJPAY
    }

    static final String SCHEME = "autohome";

    protected final WebView mWebView;
    private WebViewLoginListener mLoginListener;
    private WebViewInsidebrowserListener mInsidebrowserListener;
    private WebViewPayListener mPayListener;

    public AHWebViewClient() {
        this(null);
    }

    public AHWebViewClient(WebView webView) {
        mWebView = webView;
    }

    public void setLoginListener(WebViewLoginListener listener) {
        mLoginListener = listener;
    }

    public void setInsidebrowserListener(WebViewInsidebrowserListener listener) {
        mInsidebrowserListener = listener;
    }

    public void setPayListener(WebViewPayListener listener) {
        mPayListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false leaves an empty url to the web view's own handling.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (SCHEME.equals(scheme)) {
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
            // Each route needs its listener. With none set, a login link falls through and is
            // offered to other apps.
            if ("login".equals(host) && mLoginListener != null) {
                mLoginListener.loginOperal(query(uri));
                return true;
            }
            if ("pay".equals(host) && mPayListener != null) {
                PAY_TYPE type = payType(uri.getLastPathSegment());
                if (type != null) {
                    mPayListener.payListener(query(uri), type);
                    return true;
                }
            }
            if ("insidebrowser".equals(host) && mInsidebrowserListener != null) {
                // Only the url parameter is read. Without it, or with it empty, the link falls
                // through like an unmatched one.
                String target = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(target)) {
                    mInsidebrowserListener.transOperal(target);
                    return true;
                }
            }
        }
        // Every other scheme lands here, unmatched autohome links too. True comes back even when
        // no activity takes the intent.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception ignored) {
                // nothing handles it: the link is dropped
            }
            return true;
        }
        // With the setting on, the view loads the link itself and true stops the default load.
        // With it off, false lets the web view load it as usual.
        if (WebViewCacheManager.getInstence().getConfig().isShouldOverLoadingURL()) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    private static PAY_TYPE payType(String segment) {
        if (segment == null) {
            return null;
        }
        for (PAY_TYPE t : PAY_TYPE.values()) {
            if (t.name().equalsIgnoreCase(segment)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Keeps one value per name: for ?a=1&a=2 the map holds a=1, since getQueryParameter gives the
     * first value.
     */
    private static Map<String, String> query(Uri uri) {
        Map<String, String> map = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
