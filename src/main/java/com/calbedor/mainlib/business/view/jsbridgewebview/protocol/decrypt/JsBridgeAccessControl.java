package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;

/**
 * JSBridge 私有协议的授权：页面先经 "config" 交来 appkey 和 appid，未交或页面没有域名时私有方法一律拒绝。
 * 失败码：300 未授权，303 域名不匹配。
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

    public void decryptAccessToken(String appKey, String appId) {
        mAppKey = appKey;
        mAppId = appId;
    }

    /**
     * 记下当前页面的域名，页面切换后旧的授权不再有效
     */
    public void checkHost() {
        String url = mWebView.getUrl();
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (!TextUtils.equals(host, mHost)) {
            mAppKey = null;
            mAppId = null;
        }
        mHost = host;
    }

    public boolean checkPermission(String methodLable) {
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

    public int getFailureCode() {
        return mFailureCode;
    }
}
