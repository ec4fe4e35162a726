/*
 * Talks to the page through the V2 JS bridge of a CommonBrowserFragment's WebView. It asks the
 * page for its share content and reports share and city-choice outcomes back to it. Each outgoing
 * payload is built by result as {returncode, message, result:{...}}. Success uses returncode 0
 * with message "ok". Failure uses 1 with the alert text.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用浏览器的 java 调用 JS 公共协议：取页面的分享内容，通知分享和选城市的结果
 */
public class CommJavaCallJsProtocolImplV2 extends JavaCallJsProtocolV2 {

    private static final String TAG = "CommJavaCallJsProtocolImplV2";

    public CommJavaCallJsProtocolImplV2(CommonBrowserFragment fragment) {
        // getBrowserWebView is null until the fragment's onCreateView has run, so this object must
        // be built after that.
        super(fragment.getBrowserWebView());
    }

    @Override
    public void getShareInfo(final GetShareInfoCallback callback) {
        executeMethod(GETSHAREINFO, new JSONObject(), new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object result) {
                if (callback == null) {
                    return;
                }
                JSONObject info = null;
                try {
                    // The bridge may hand back either a JSONObject or its text, and both are read.
                    // Text that cannot be parsed is logged, and the callback then receives null.
                    JSONObject json = result instanceof JSONObject ? (JSONObject) result
                            : result == null ? null : new JSONObject(result.toString());
                    // The share fields sit under the reply's "result" key. If that key is missing,
                    // the callback gets null rather than an empty share.
                    info = json == null ? null : json.optJSONObject("result");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getShareInfo", e);
                }
                callback.onCallback(info == null ? null : new JsonShareInfo(info));
            }
        });
    }

    @Override
    public void shareSuccessNotify(String platformType) {
        // Example payload: {returncode:0, message:"ok", result:{platform:"qq"}}.
        executeMethod(NATIVESHAREFINISH, result(0, "ok", "platform", platformType), null);
    }

    @Override
    public void shareFailureNotify(String alertMsg) {
        executeMethod(NATIVESHAREFINISH, result(1, alertMsg, null, null), null);
    }

    @Override
    public void chooseCitySuccessNotify(int localProvinceId, int localCityId) {
        // The ids are added to the inner object after result builds it, giving result:{provinceid,
        // cityid}.
        JSONObject json = result(0, "ok", null, null);
        try {
            JSONObject inner = json.getJSONObject("result");
            inner.put("provinceid", localProvinceId);
            inner.put("cityid", localCityId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "chooseCitySuccessNotify", e);
        }
        executeMethod(CHOOSECITYFINISH, json, null);
    }

    @Override
    public void chooseCityFailureNotify(String alertMsg) {
        executeMethod(CHOOSECITYFINISH, result(1, alertMsg, null, null), null);
    }

    /**
     * A null message or value becomes an empty string. A null key leaves the inner result as an
     * empty object. JSON errors are only logged, so a partly filled object can still be sent.
     */
    static JSONObject result(int returnCode, String message, String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("returncode", returnCode);
            json.put("message", message == null ? "" : message);
            JSONObject inner = new JSONObject();
            if (key != null) {
                inner.put(key, value == null ? "" : value);
            }
            json.put("result", inner);
        } catch (JSONException e) {
            LogUtil.e(TAG, "result", e);
        }
        return json;
    }

    /**
     * 页面返回的分享内容
     */
    static class JsonShareInfo implements ShareInfo {
        private final JSONObject mJson;

        JsonShareInfo(JSONObject json) {
            mJson = json;
        }

        @Override
        public String getContent() {
            // optString gives an empty string for a missing key, so every absent field reads as
            // empty, never null.
            return mJson.optString("content");
        }

        @Override
        public String getImgUrl() {
            return mJson.optString("imgurl");
        }

        @Override
        public String getTitle() {
            return mJson.optString("title");
        }

        @Override
        public String getPlatform() {
            return mJson.optString("platform");
        }

        @Override
        public String getUrl() {
            return mJson.optString("url");
        }
    }
}
