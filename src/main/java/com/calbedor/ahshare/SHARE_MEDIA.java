/*
 * Maps each share target to its client app's package name, which Util.isInstalled looks up.
 */
package com.calbedor.ahshare;

/**
 * 分享目标平台的客户端
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    ALIPAY("com.eg.android.AlipayGphone");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 该平台客户端的包名
     */
    public String packageName() {
        return packageName;
    }
}
