/*
 * Declares the calls the Java side makes into a page hosted in an AHJsBridgeWebView for sharing
 * and choosing a city, along with three string constants for subclasses. Share content is fetched
 * asynchronously through GetShareInfoCallback, and the share and city-selection outcomes are
 * reported back through separate success and failure notifications.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JavaCallJsProtocolV1;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;

public abstract class JavaCallJsProtocolV2 extends JavaCallJSProtocol {


    public JavaCallJsProtocolV2(AHJsBridgeWebView webView) {
        super(webView);
    }

    public static final String GETSHAREINFO = "getshareinfo";

    public static final String NATIVESHAREFINISH = "nativesharefinish";

    public static final String CHOOSECITYFINISH = "choosecityfinish";

    /**
     * Java调用JS 获取分享内容
     *
     * @param callback 回调好了之后分分享的sdk
     *                 如果是无需准备直接分析那么可以调用 回调或者直接调用javascript分享函数
     */
    public abstract void getShareInfo(GetShareInfoCallback callback);

    /**
     * 分享分享成功通知
     *
     * @param platformType 分享渠道类型
     */
    public abstract void shareSuccessNotify(String platformType);

    /**
     * A failure carries an alert message instead of the platform type that success reports.
     */
    public abstract void shareFailureNotify(String alertMsg);

    /**
     * 选择城市成功
     */
    public abstract void chooseCitySuccessNotify(int localProvinceId, int localCityId);

    /**
     * 选择城市失败或者取消
     */
    public abstract void chooseCityFailureNotify(String alertMsg);

    /**
     * Lets a subclass hand back share content after an asynchronous reply, rather than returning
     * it directly.
     */
    public interface GetShareInfoCallback {

        void onCallback(ShareInfo shareInfo);
    }

    /**
     * Extends the version 1 share data with getters for content, image URL, title, platform and
     * URL.
     */
    public interface ShareInfo extends JavaCallJsProtocolV1.ShareInfo {

        String getContent();

        String getImgUrl();

        String getTitle();

        String getPlatform();

        String getUrl();
    }
}
