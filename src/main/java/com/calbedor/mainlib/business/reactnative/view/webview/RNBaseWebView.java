/*
 * Serves as the shared base of the web view manager, registered in JS as "AHRNWebView". It handles
 * two props that toggle cache and zoom settings as groups. Command names map to ids 0 to 13, which
 * receiveCommand dispatches: load commands hand their arguments to WebViewUtils, and query
 * commands send their answer back as an event. The event names used for those answers match keys
 * in the bubbling event constants, which gives JS a prop for each of them.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.webkit.WebSettings;

import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

abstract class RNBaseWebView extends SimpleViewManager<RNWebView> {
    /**
     * Shared with the subclass, so log lines from both files carry the same tag.
     */
    protected static final String TAG = AHRNWebView.class.getSimpleName() + " ReactNative";
    /**
     * Used by the subclass when building the user agent string.
     */
    protected CommBrowserActivity.SecretImpl mSecretImpl = new CommBrowserActivity.SecretImpl();

    public RNBaseWebView() {
        super();
    }

    @Override
    public String getName() {
        return "AHRNWebView";
    }

    @ReactProp(name = "cacheEnabled")
    public void cacheEnabled(RNWebView view, boolean cacheEnabled) {
        WebSettings ws = view.getSettings();
        // One flag drives the app cache, DOM storage and cache mode together; false selects
        // LOAD_NO_CACHE, so pages are not served from the cache.
        ws.setAppCacheEnabled(cacheEnabled);
        ws.setDomStorageEnabled(cacheEnabled);
        ws.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        LogUtil.i(TAG, "cacheEnabled " + cacheEnabled);
    }

    @ReactProp(name = "zoomEnabled")
    public void zoomEnabled(RNWebView view, boolean zoomEnabled) {
        WebSettings ws = view.getSettings();
        // Zoom support, built-in zoom and the on-screen zoom controls are switched together.
        ws.setSupportZoom(zoomEnabled);
        ws.setBuiltInZoomControls(zoomEnabled);
        ws.setDisplayZoomControls(zoomEnabled);
        LogUtil.i(TAG, "zoomEnabled " + zoomEnabled);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Each id must match a case in receiveCommand; for example, JS "goBack" becomes 7, which
        // calls root.goBack().
        Map<String, Integer> commandMap = new HashMap<>();
        commandMap.put("loadUrl", 0);
        commandMap.put("loadUrlWithHeaders", 1);
        commandMap.put("loadData", 2);
        commandMap.put("loadDataWithBaseUrl", 3);

        commandMap.put("stopLoading", 4);
        commandMap.put("reload", 5);
        commandMap.put("canGoBack", 6);
        commandMap.put("goBack", 7);
        commandMap.put("canGoForword", 8);
        commandMap.put("goForword", 9);
        commandMap.put("getUrl", 10);
        commandMap.put("getUserAgent", 11);
        commandMap.put("setUserAgent", 12);
        commandMap.put("getTitle", 13);
        return commandMap;
    }

    @Override
    public void receiveCommand(RNWebView root, int commandId, ReadableArray args) {
        LogUtil.i(TAG, "receiveCommand = " + commandId);
        // Load commands pass the id and raw args to WebViewUtils for parsing; query commands reply
        // through sendEvent2RNVariable under the command name.
        switch (commandId) {
            case 0:
                WebViewUtils.loadUrl(root, commandId, args);
                break;
            case 1:
                WebViewUtils.loadUrlWithHeaders(root, commandId, args);
                break;
            case 2:
                WebViewUtils.loadData(root, commandId, args);
                break;
            case 3:
                WebViewUtils.loadDataWithBaseUrl(root, commandId, args);
                break;
            case 4:
                root.stopLoading();
                LogUtil.i(TAG, "receiveCommand stopLoading ");
                break;
            case 5:
                root.reload();
                LogUtil.i(TAG, "receiveCommand reload ");
                break;
            case 6:
                // The reply name "canGoBack" is a bubbling event key and reaches JS as
                // onCanGoBack.
                WebViewUtils.sendEvent2RNVariable(root, "canGoBack", root.canGoBack());
                break;
            case 7:
                root.goBack();
                LogUtil.i(TAG, "receiveCommand goBack ");
                break;
            case 8:
                WebViewUtils.sendEvent2RNVariable(root, "canGoForword", root.canGoForward());
                break;
            case 9:
                root.goForward();
                LogUtil.i(TAG, "receiveCommand goForward ");
                break;
            case 10:
                WebViewUtils.sendEvent2RNVariable(root, "getUrl", root.getUrl());
                break;
            case 11:
                WebViewUtils.sendEvent2RNVariable(root, "getUserAgent", root.getSettings().getUserAgentString());
                break;
            case 12:
                WebViewUtils.setUserAgentString(root, commandId, args);
                break;
            case 13:
                WebViewUtils.sendEvent2RNVariable(root, "getTitle", root.getTitle());
                break;
            default:
                // Unknown ids are only logged.
                LogUtil.e(TAG, "receiveCommand error = " + commandId);
                break;
        }
        // Base handling runs after every command, whether or not it was handled above.
        super.receiveCommand(root, commandId, args);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Direct events are left exactly as the parent defines them.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each entry maps a native event name to the JS prop that receives it in the bubbling
        // phase.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onLoadFinish",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onLoadFinish")));
        builder.put("onLoadProgress",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onLoadProgress")));
        builder.put("onLoadError",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onLoadError")));
        // Unlike the other load events, native onLoadStart reaches JS under a different prop name,
        // onAHLoadStart.
        builder.put("onLoadStart",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onAHLoadStart")));

        // Query replies use the command names as event keys and gain an "on" prefix in JS, for
        // example getUrl to onGetUrl.
        builder.put("canGoBack",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onCanGoBack")));
        builder.put("canGoForword",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onCanGoForword")));
        builder.put("getUrl",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onGetUrl")));
        builder.put("getUserAgent",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onGetUserAgent")));
        builder.put("getTitle",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onGetTitle")));

        return builder.build();
    }
}
