package com.calbedor.webview.jsbridge.v2;

import android.webkit.WebView;

import com.calbedor.webview.view.AHWebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A web view client that also carries JS bridge methods (framework methods such as "config");
 * the view looks a call up among its own protocol methods first, then here.
 */
public class AHJsBridgeWebViewClient extends AHWebViewClient {

    /** The reply to a bridge call: a JSON object (or null). */
    public interface Callback {
        void execute(Object result);
    }

    /** A method the page can call: its arguments (a JSON object, or the raw text) and the reply. */
    public interface Method {
        void execute(Object args, Callback callback);
    }

    private final Map<String, Method> mMethods = new ConcurrentHashMap<String, Method>();

    public AHJsBridgeWebViewClient() {
        super();
    }

    public AHJsBridgeWebViewClient(WebView webView) {
        super(webView);
    }

    public void bindMethod(String name, Method method) {
        if (name != null && method != null) {
            mMethods.put(name, method);
        }
    }

    public void unBindMethod(String name) {
        if (name != null) {
            mMethods.remove(name);
        }
    }

    public Method getMethod(String name) {
        return name == null ? null : mMethods.get(name);
    }
}
