/*
 * Holds authorization state for the current page: the token fields, the recorded host and the last
 * failure code. checkHost is meant to run when the page may have changed and clears the token
 * whenever the host differs from the recorded one. checkPermission passes only with a non-empty
 * token and host, and otherwise records 300 or 303 for getFailureCode.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;

/**
 * JSBridge 私有协议的授权：页面经 "config" 交来的令牌（appkey、appid）须用应用的密钥解密后核对，
 * 失败码：300 未授权，301 令牌过期，302 appid 不匹配，303 域名不匹配。
 * 该密钥不在源码树中：没有密钥，任何令牌都解不开，私有方法一律以 300 拒绝；公开方法不受影响。
 */
public class JsBridgeAccessControl {

    private final BaseJSBridgeWebView mWebView;
    private String mAppKey;
    private String mAppId;
    private String mHost;
    private int mFailureCode = 300;

    public JsBridgeAccessControl(BaseJSBridgeWebView webView) {
        mWebView = webView;
    }

    /**
     * 无密钥解密令牌，授权不成立
     */
    public void decryptAccessToken(String appKey, String appId) {
        // Both fields are cleared whatever is passed, so after any call checkPermission fails with
        // 300.
        mAppKey = null;
        mAppId = null;
    }

    /**
     * 记下当前页面的域名，页面切换后旧的授权不再有效
     */
    public void checkHost() {
        String url = mWebView.getUrl();
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // The first call also records the host; null and empty URLs both give a null host, which
        // checkPermission treats as 303.
        if (!TextUtils.equals(host, mHost)) {
            mAppKey = null;
            mAppId = null;
        }
        mHost = host;
    }

    public boolean checkPermission(String methodLable) {
        // The token is checked before the host, so a missing token gives 300 even when the host is
        // also empty.
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppId)) {
            mFailureCode = 300;
            return false;
        }
        if (TextUtils.isEmpty(mHost)) {
            mFailureCode = 303;
            return false;
        }
        return true;
    }

    /**
     * Reflects the most recent failing check; a passing check leaves the previous code in place.
     */
    public int getFailureCode() {
        return mFailureCode;
    }
}
