package com.calbedor.webview.listener;

import java.util.Map;

/**
 * Asked to sign the user in when a page opens the login link; the link's parameters are given.
 */
public interface WebViewLoginListener {

    void loginOperal(Map<String, String> params);
}
