/*
 * Exposes two JS-callable methods to pages in the web view; getMethodTags lists both under the
 * same strings as the method names. Each method answers through the callback with a JSON object
 * holding returncode, message and a result object. currenturl reports the page URL kept by the
 * implementation callback, and nativescheme opens a scheme URL limited to this app's package.
 */
package com.calbedor.mainlib.business.reactnative.view.webview.nativewebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 网页里 JS 调用 java 的协议（第2版）：取当前页面地址、打开应用内 scheme
 */
public class RNJsCallJavaProtocolImplV2 extends JsCallJavaProtocolV2 {

    public static final String CURRENTURL = "currenturl";
    public static final String NATIVESCHEME = "nativescheme";

    private final Activity mActivity;

    public RNJsCallJavaProtocolImplV2(Activity activity, BaseJsCallJavaProtocolV1ImplCallback implCallback) {
        super(implCallback);
        mActivity = activity;
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> infos = new ArrayList<>();
        infos.add(new JSCallJavaMethodInfo(CURRENTURL, CURRENTURL));
        infos.add(new JSCallJavaMethodInfo(NATIVESCHEME, NATIVESCHEME));
        return infos;
    }

    public void currenturl(JSONObject jsMethod, JsCallJavaCallback callback) {
        if (callback != null) {
            // A missing implementation callback gives an empty url string in the result, because
            // result maps null values to "".
            String url = mImplCallback == null ? null : mImplCallback.getmCurrentPageUrl();
            callback.onCallback(result(0, "ok", "url", url));
        }
    }

    /**
     * @param jsMethod {"scheme": "autohome://..."}
     */
    public void nativescheme(JSONObject jsMethod, JsCallJavaCallback callback) {
        // A null request becomes an empty scheme. Restricting the intent to this package means
        // only this app's activities can take it. Any failure, such as no matching activity,
        // returns code 1.
        String scheme = jsMethod == null ? "" : jsMethod.optString("scheme");
        int code = 0;
        String message = "ok";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.setPackage(mActivity.getPackageName());
            mActivity.startActivity(intent);
        } catch (Exception e) {
            code = 1;
            message = "scheme can not open";
        }
        if (callback != null) {
            callback.onCallback(result(code, message, null, null));
        }
    }

    private static JSONObject result(int returnCode, String message, String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("returncode", returnCode);
            json.put("message", message);
            JSONObject inner = new JSONObject();
            // Without a key the result is an empty object, so the response has the same shape on
            // success and on failure.
            if (key != null) {
                inner.put(key, value == null ? "" : value);
            }
            json.put("result", inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
