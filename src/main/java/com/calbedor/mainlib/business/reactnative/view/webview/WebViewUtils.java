/*
 * Runs web-view commands that arrive from JS, each reading its arguments by position from a
 * ReadableArray. Events are sent back to the JS component whose tag is the web view's id. Most
 * commands skip the action when the array is too short but still log the command id.
 * loadUrlWithHeaders falls back to a plain loadUrl instead.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.webkit.WebView;

import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

/**
 * AHRNWebView 指令的执行（参数按 JS 传来的顺序取）和发给 JS 的事件
 */
final class WebViewUtils {

    private static final String TAG = "AHRNWebView WebViewUtils";

    private WebViewUtils() {
    }

    /** args: [url] */
    static void loadUrl(WebView root, int commandId, ReadableArray args) {
        // With no url the page is left as it is, but the command id is logged either way.
        if (args != null && args.size() > 0) {
            root.loadUrl(args.getString(0));
        }
        LogUtil.i(TAG, "loadUrl " + commandId);
    }

    /** args: [url, {header: value}] */
    static void loadUrlWithHeaders(WebView root, int commandId, ReadableArray args) {
        // Headers need a second argument. With fewer than two arguments the call falls back to
        // loadUrl, which still uses the url if one is present.
        if (args != null && args.size() > 1) {
            Map<String, String> headers = new HashMap<>();
            ReadableMap map = args.getMap(1);
            ReadableMapKeySetIterator keys = map.keySetIterator();
            while (keys.hasNextKey()) {
                String key = keys.nextKey();
                // Each header value is read as a string; for example, {Referer: x} becomes one
                // header entry.
                headers.put(key, map.getString(key));
            }
            root.loadUrl(args.getString(0), headers);
        } else {
            loadUrl(root, commandId, args);
        }
    }

    /** args: [data, mimeType, encoding] */
    static void loadData(WebView root, int commandId, ReadableArray args) {
        // All three arguments are needed; with two or fewer the load is skipped.
        if (args != null && args.size() > 2) {
            root.loadData(args.getString(0), args.getString(1), args.getString(2));
        }
        LogUtil.i(TAG, "loadData " + commandId);
    }

    /** args: [baseUrl, data, mimeType, encoding, historyUrl] */
    static void loadDataWithBaseUrl(WebView root, int commandId, ReadableArray args) {
        // All five arguments are needed, in order; with four or fewer the load is skipped.
        if (args != null && args.size() > 4) {
            root.loadDataWithBaseURL(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
        }
        LogUtil.i(TAG, "loadDataWithBaseUrl " + commandId);
    }

    /** args: [userAgent] */
    static void setUserAgentString(WebView root, int commandId, ReadableArray args) {
        if (args != null && args.size() > 0) {
            root.getSettings().setUserAgentString(args.getString(0));
        }
        LogUtil.i(TAG, "setUserAgentString " + commandId);
    }

    /**
     * Answers a query command: the event named after the command carries {"value": value}.
     */
    static void sendEvent2RNVariable(WebView root, String eventName, Object value) {
        WritableMap event = Arguments.createMap();
        // Booleans stay booleans. Any other value becomes its string form and null stays null; for
        // example, 12 is sent as "12".
        if (value instanceof Boolean) {
            event.putBoolean("value", (Boolean) value);
        } else {
            event.putString("value", value == null ? null : String.valueOf(value));
        }
        sendEvent(root, eventName, event);
    }

    static void sendEvent(WebView root, String eventName, WritableMap event) {
        // Without a ReactContext the event is dropped with no error.
        if (root.getContext() instanceof ReactContext) {
            ((ReactContext) root.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(root.getId(), eventName, event);
        }
    }
}
