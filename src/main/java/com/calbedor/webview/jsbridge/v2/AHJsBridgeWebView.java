/*
 * Adds Java-to-page calls to AHWebView. Each call gets a fresh id, and its callback waits in a
 * concurrent map under that id. The page's reply, handed over by the base class's onReply, removes
 * the callback and runs it. destroy() drops any callbacks still waiting.
 */
package com.calbedor.webview.jsbridge.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.webview.view.AHWebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AHWebView that also calls the page: invokeMethod runs AHJsBridge.onInvoke(name, args,
 * callbackId) in the page, and the page's AHJsBridge.reply(callbackId, resultJson) reaches the
 * callback (as a JSON object) on the main thread.
 */
public class AHJsBridgeWebView extends AHWebView {

    private final AtomicInteger mNextId = new AtomicInteger();
    private final Map<String, AHJsBridgeWebViewClient.Callback> mPending =
            new ConcurrentHashMap<String, AHJsBridgeWebViewClient.Callback>();

    public AHJsBridgeWebView(Context context) {
        super(context);
    }

    public AHJsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHJsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void invokeMethod(String method, JSONObject args, AHJsBridgeWebViewClient.Callback callback) {
        // Ids run java_1, java_2, and so on for each view, so no two calls share one.
        String id = "java_" + mNextId.incrementAndGet();
        // Without a callback nothing is stored, and a reply to this id is ignored.
        if (callback != null) {
            mPending.put(id, callback);
        }
        // The window guard skips the call when the page has no bridge; null args are sent as {}.
        runScript("window." + BRIDGE_NAME + "&&" + BRIDGE_NAME + ".onInvoke(" + JSONObject.quote(method) + ","
                + (args == null ? "{}" : args.toString()) + "," + JSONObject.quote(id) + ")");
    }

    @Override
    public void destroy() {
        mPending.clear();
        super.destroy();
    }

    @Override
    protected void onReply(String callbackId, String resultJson) {
        // remove makes each callback run at most once; unknown, repeated or null ids are dropped.
        AHJsBridgeWebViewClient.Callback callback = callbackId == null ? null : mPending.remove(callbackId);
        if (callback == null) {
            return;
        }
        Object result = resultJson;
        try {
            // A reply that is not a JSON object, for example 42, reaches the callback as the raw
            // string "42".
            result = resultJson == null ? null : new JSONObject(resultJson);
        } catch (Exception notAnObject) {
            result = resultJson;
        }
        callback.execute(result);
    }
}
