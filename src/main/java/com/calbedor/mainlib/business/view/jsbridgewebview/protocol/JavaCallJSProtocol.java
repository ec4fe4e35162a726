/*
 * Base for protocols that call JavaScript functions on the page held by an AHJsBridgeWebView.
 * Subclasses call executeMethod, which first offers the call to an optional interceptor and
 * invokes the page method only when there is no interceptor or it declines.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 适用于java调用JS的协议：经所在 WebView 调用页面方法，调用前先过授权拦截
 */
public abstract class JavaCallJSProtocol implements Protocol {

    protected AHJsBridgeWebView mWebView;
    private ExecuteMethodIntercept mExecuteMethodIntercept;

    public JavaCallJSProtocol(AHJsBridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public List<String> getPrivateProtocol() {
        // Null declares that no method of this protocol needs authorization.
        return null;
    }

    public void setExecuteMethodIntercept(ExecuteMethodIntercept intercept) {
        mExecuteMethodIntercept = intercept;
    }

    /**
     * 调用页面的 JS 方法；拦截器返回 true 时不调用
     */
    protected void executeMethod(String name, JSONObject args, AHJsBridgeWebViewClient.Callback callback) {
        // When the interceptor returns true the call stops here and the callback is not invoked by
        // this method.
        if (mExecuteMethodIntercept != null && mExecuteMethodIntercept.executeMethod(name, args, callback)) {
            return;
        }
        // With no WebView the call is skipped without any error.
        if (mWebView != null) {
            mWebView.invokeMethod(name, args, callback);
        }
    }

    /**
     * 调用前的拦截，返回 true 表示拦下
     */
    public interface ExecuteMethodIntercept {
        boolean executeMethod(String name, JSONObject jsonObject, AHJsBridgeWebViewClient.Callback callback);
    }
}
