package com.calbedor.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.jsbridge.v2.LogUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's WebView, with JavaScript on, the cache the settings ask for, and the JS bridge: the
 * page calls window.AHJsBridge.invoke(name, argsJson, callbackId); the method bound under that
 * name on this view (bindProtocolMethod), else on its AHJsBridgeWebViewClient, runs on the main
 * thread and its reply goes back through AHJsBridge.onCallback(callbackId, result). The call
 * "ready" tells the view the page's bridge is set up (onJsBridgeFrameworkReady).
 */
public class AHWebView extends WebView {

    /** The name pages reach the bridge under. */
    public static final String BRIDGE_NAME = "AHJsBridge";
    static final String METHOD_READY = "ready";
    private static final String TAG = "AHWebView";

    private final Map<String, AHJsBridgeWebViewClient.Method> mProtocolMethods =
            new ConcurrentHashMap<String, AHJsBridgeWebViewClient.Method>();
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AHJsBridgeWebViewClient mBridgeClient;

    public AHWebView(Context context) {
        super(context);
        init();
    }

    public AHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebViewConfig config = WebViewCacheManager.getInstence().getConfig();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(config.ismCacheEnable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Lets pages reach this object as window.AHJSObject. */
    @SuppressLint("AddJavascriptInterface")
    public void setJSBuiltinObj(JavaScriptObject object) {
        if (object != null) {
            addJavascriptInterface(object, JavaScriptObject.NAME);
        }
    }

    /**
     * Sets each entry as a cookie "name=value" for the domain the value names ("; domain=..."),
     * else for the page's host.
     */
    public void setCookies(Map<String, String> cookies) {
        if (cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (TextUtils.isEmpty(e.getKey()) || e.getValue() == null) {
                continue;
            }
            String value = e.getValue();
            String domain = null;
            int at = value.indexOf("domain=");
            if (at >= 0) {
                domain = value.substring(at + "domain=".length()).split(";")[0].trim();
            } else if (getUrl() != null) {
                domain = Uri.parse(getUrl()).getHost();
            }
            if (!TextUtils.isEmpty(domain)) {
                manager.setCookie("https://" + domain, e.getKey() + "=" + value);
            }
        }
        manager.flush();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mBridgeClient = client instanceof AHJsBridgeWebViewClient ? (AHJsBridgeWebViewClient) client : null;
    }

    public void bindProtocolMethod(String name, AHJsBridgeWebViewClient.Method method) {
        if (name != null && method != null) {
            mProtocolMethods.put(name, method);
        }
    }

    public void unBindProtocolMethod(String name) {
        if (name != null) {
            mProtocolMethods.remove(name);
        }
    }

    /** The page's bridge is ready; the page is told success. Subclasses add their own work. */
    public void onJsBridgeFrameworkReady(Object args, AHJsBridgeWebViewClient.Callback callback) {
        if (callback != null) {
            try {
                callback.execute(new JSONObject("{\"returncode\":0,\"message\":\"\",\"result\":{}}"));
            } catch (Exception e) {
                LogUtil.e(TAG, "ready reply", e);
            }
        }
    }

    /** Runs the named method for the page; false when nothing is bound under that name. */
    protected boolean dispatch(String name, Object args, AHJsBridgeWebViewClient.Callback callback) {
        if (METHOD_READY.equals(name)) {
            onJsBridgeFrameworkReady(args, callback);
            return true;
        }
        AHJsBridgeWebViewClient.Method method = name == null ? null : mProtocolMethods.get(name);
        if (method == null && mBridgeClient != null && name != null) {
            method = mBridgeClient.getMethod(name);
        }
        if (method == null) {
            LogUtil.w(TAG, "no bridge method " + name);
            return false;
        }
        method.execute(args, callback);
        return true;
    }

    /** Runs script in the page, on the main thread. */
    protected void runScript(final String script) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    static String quote(String s) {
        return JSONObject.quote(s == null ? "" : s);
    }

    /** Stops the page and frees the view. */
    public void destory() {
        stopLoading();
        setWebViewClient(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private final class Bridge {
        @JavascriptInterface
        public void invoke(final String name, final String argsJson, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Object args = argsJson;
                    if (argsJson != null) {
                        try {
                            args = new JSONObject(argsJson);
                        } catch (Exception notAnObject) {
                            args = argsJson;
                        }
                    }
                    dispatch(name, args, new AHJsBridgeWebViewClient.Callback() {
                        @Override
                        public void execute(Object result) {
                            if (!TextUtils.isEmpty(callbackId)) {
                                runScript("window." + BRIDGE_NAME + "&&" + BRIDGE_NAME + ".onCallback(" + quote(callbackId)
                                        + "," + (result == null ? "null" : result.toString()) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void reply(final String callbackId, final String resultJson) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReply(callbackId, resultJson);
                }
            });
        }
    }

    /** A reply from the page to a call this view made; see AHJsBridgeWebView. */
    protected void onReply(String callbackId, String resultJson) {
    }
}
