/*
 * Pushes two native events into the page through executeMethod: the browser returning to the
 * foreground, and the outcome of speech recognition. Both replies are built with
 * CommJavaCallJsProtocolImplV2.result and sent without a completion callback.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用浏览器的 java 调用 JS 私有协议：页面回到前台的通知和实时语音识别的结果；识别结果答的是公共方法
 * realtimersa，不受授权检查（getPrivateProtocol 不列方法）
 */
public class CommPrivateJavaCallJsProtocolImplV2 extends JavaCallJSProtocol {

    private static final String TAG = "CommPrivateJavaCallJsProtocolImplV2";

    public static final String WEBVIEWFOREGROUND = "webviewforeground";
    public static final String SENDRSACONTENT = "sendrsacontent";

    public CommPrivateJavaCallJsProtocolImplV2(CommonBrowserFragment fragment) {
        // The WebView is taken once here, so the fragment must already have created it.
        super(fragment.getBrowserWebView());
    }

    public void onWebViewForeground() {
        // Carries only code 0 and "ok".
        executeMethod(WEBVIEWFOREGROUND, CommJavaCallJsProtocolImplV2.result(0, "ok", null, null), null);
    }

    /**
     * 语音识别的内容，returncode 为 "0" 时 content 是识别出的文字
     */
    public void sendRSAcontent(String returnCode, String message, String content) {
        // The outer code is always 0. The recognizer's own status goes separately in returncode,
        // and the text goes under content.
        JSONObject json = CommJavaCallJsProtocolImplV2.result(0, message, "content", content);
        try {
            // "0" becomes 0. A null or non-numeric code such as "abc" throws, is logged, and the
            // message goes out without returncode.
            json.put("returncode", Integer.parseInt(returnCode));
        } catch (NumberFormatException | JSONException e) {
            LogUtil.e(TAG, "sendRSAcontent", e);
        }
        executeMethod(SENDRSACONTENT, json, null);
    }
}
