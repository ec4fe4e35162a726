/*
 * A single process-wide holder for each platform's app parameters. The init methods set them and
 * the getters read them back. Nothing is validated, so any value never set stays null.
 */
package com.calbedor.ahshare;

/**
 * 各分享平台的应用参数（微信、QQ、微博），由使用方在分享前设置
 */
public class ShareBlock {

    private static final ShareBlock INSTANCE = new ShareBlock();

    private String wechatAppId;
    private String wechatSecret;
    private String qqAppId;
    private String weiboAppId;
    private String weiboRedirectUrl;
    private String weiboScope;

    /**
     * The private constructor leaves INSTANCE from getInstance as the only instance.
     */
    private ShareBlock() {
    }

    public static ShareBlock getInstance() {
        return INSTANCE;
    }

    /**
     * Each init call overwrites the earlier values, including with null.
     */
    public void initWechat(String appId, String secret) {
        wechatAppId = appId;
        wechatSecret = secret;
    }

    public void initQQ(String appId) {
        qqAppId = appId;
    }

    /**
     * The three Weibo values are always replaced together. Set them before any code reads them
     * through the getters.
     */
    public void initWeibo(String appId, String redirectUrl, String scope) {
        weiboAppId = appId;
        weiboRedirectUrl = redirectUrl;
        weiboScope = scope;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWeiboAppId() {
        return weiboAppId;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getWeiboScope() {
        return weiboScope;
    }
}
