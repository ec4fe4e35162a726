package com.calbedor.webview.listener;

import com.calbedor.webview.view.AHWebViewClient;

import java.util.Map;

/**
 * Asked to pay an order when a page opens a pay link: the order's parameters and the way to pay.
 */
public interface WebViewPayListener {

    void payListener(Map<String, String> params, AHWebViewClient.PAY_TYPE payType);
}
