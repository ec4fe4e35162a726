package com.calbedor.webview.listener;

import org.json.JSONObject;

/**
 * Receives the JSON a page hands to the built-in JS object.
 */
public interface WebViewJSListener {

    void jsListener(JSONObject jsonObject);
}
