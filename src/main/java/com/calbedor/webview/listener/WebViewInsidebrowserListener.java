package com.calbedor.webview.listener;

/**
 * Asked to open a URL in a new in-app browser when a page asks for it.
 */
public interface WebViewInsidebrowserListener {

    void transOperal(String url);
}
