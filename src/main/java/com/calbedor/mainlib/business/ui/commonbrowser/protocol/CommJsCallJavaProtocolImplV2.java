/*
 * Answers seven calls a page can make through the JsCallJavaProtocolV2 bridge. These cover sharing
 * via CommBrowserActivity, three ways to pick images via the impl callback, the current URL,
 * opening an in-app scheme for a result, and an Alipay payment. getMethodTags names the handler
 * for each call. Calls whose answer comes later park the page callback in one of three static
 * fields of this class; the matching static method takes it, clears it and replies. Image picking
 * and the URL query reply through their own callbacks without shared state.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面JS调用Java 协议之 公共协议（第2版）：分享、选图、打开 scheme 并取回结果、支付宝支付结果。
 * 异步结果（分享、scheme、支付）等页面的回调都记在静态字段里，由宿主 Activity 的回调转交。
 */
public class CommJsCallJavaProtocolImplV2 extends JsCallJavaProtocolV2 {

    public static final String TAG = "CommJsCallJavaProtocolImplV2";


    public static final String SHARE = "share";
    public static final String SELECTIMAGE = "selectimage";
    public static final String SELECTIMAGEFROMALBUM = "selectimagefromalbum";
    public static final String SELECTIMAGEFROMCAMERA = "selectimagefromcamera";
    public static final String NATIVESCHEMEASYNC = "nativeschemeasync";
    public static final String CURRENTURL = "currenturl";
    public static final String ZHIFUBAOPAY = "zhifubaopay";

    /**
     * 打开 scheme 取结果时的请求码
     */
    public static final int REQUEST_CODE_SCHEME_ASYNC = 0x152;

    /**
     * One waiting page callback per kind of call, static so the static answering methods reach it.
     * A newer request of the same kind overwrites the older one.
     */
    private static JsCallJavaCallback sShareCallback;
    private static JsCallJavaCallback sSchemeAsyncCallback;
    private static JsCallJavaCallback sZhifubaoPayCallback;

    /**
     * Gives access to the hosting Activity and to the pay helper. A null value makes share, the
     * scheme call and payment reply with an error.
     */
    CommonBrowserFragment mCommonBrowserFragment;

    public CommJsCallJavaProtocolImplV2(CommonBrowserFragment commonBrowserFragment, BaseJsCallJavaProtocolV1ImplCallback implCallback) {
        super(implCallback);
        mCommonBrowserFragment = commonBrowserFragment;
    }

    /**
     * Pairs each page-facing name with a handler method of this class. Only nativeschemeasync
     * differs, mapping to nativeSchemeAsyncResult.
     */
    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> infos = new ArrayList<>();
        infos.add(new JSCallJavaMethodInfo(SHARE, SHARE));
        infos.add(new JSCallJavaMethodInfo(SELECTIMAGE, SELECTIMAGE));
        infos.add(new JSCallJavaMethodInfo(SELECTIMAGEFROMALBUM, SELECTIMAGEFROMALBUM));
        infos.add(new JSCallJavaMethodInfo(SELECTIMAGEFROMCAMERA, SELECTIMAGEFROMCAMERA));
        infos.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNC, "nativeSchemeAsyncResult"));
        infos.add(new JSCallJavaMethodInfo(CURRENTURL, CURRENTURL));
        infos.add(new JSCallJavaMethodInfo(ZHIFUBAOPAY, ZHIFUBAOPAY));
        return infos;
    }

    /**
     * 调起分享面板，结果经 h5ShareSuccessCallback / h5ShareFailureCallback 回给页面
     *
     * @param jsMethod {"title","content","url","imgurl"}
     */
    public void share(JSONObject jsMethod, JsCallJavaCallback callback) {
        // getActivity is null before the fragment attaches; null fails the instanceof test below,
        // so the page gets "share not supported".
        Activity activity = mCommonBrowserFragment == null ? null : mCommonBrowserFragment.getActivity();
        if (!(activity instanceof CommBrowserActivity)) {
            callbackError(callback, "share not supported");
            return;
        }
        // Parked before the panel opens so the share result can find it. The panel is tagged with
        // CommJsCallJavaProtocolImplV1.ShareFrom.H5, and jsMethod must be non-null.
        sShareCallback = callback;
        ((CommBrowserActivity) activity).shareToAllPlatform(CommJsCallJavaProtocolImplV1.ShareFrom.H5,
                jsMethod.optString("title"), jsMethod.optString("content"),
                jsMethod.optString("url"), jsMethod.optString("imgurl"));
    }

    /**
     * Replies code 0 with the platform name, or does nothing if no share waits.
     */
    public static void h5ShareSuccessCallback(String platform) {
        // Read-then-clear makes each share get one reply; a repeated result finds null and is
        // dropped.
        JsCallJavaCallback callback = sShareCallback;
        sShareCallback = null;
        if (callback != null) {
            callback.onCallback(CommJavaCallJsProtocolImplV2.result(0, "ok", "platform", platform));
        }
    }

    /**
     * Replies code 1 with the failure message.
     */
    public static void h5ShareFailureCallback(String message) {
        JsCallJavaCallback callback = sShareCallback;
        sShareCallback = null;
        if (callback != null) {
            callback.onCallback(CommJavaCallJsProtocolImplV2.result(1, message, null, null));
        }
    }

    /**
     * All three pickers reply through imageCallback and ignore jsMethod; they differ only in the
     * impl callback method they call.
     */
    public void selectimage(JSONObject jsMethod, final JsCallJavaCallback callback) {
        mImplCallback.selectImage(imageCallback(callback));
    }

    public void selectimagefromalbum(JSONObject jsMethod, final JsCallJavaCallback callback) {
        mImplCallback.selectImageDirectFromAlbum(imageCallback(callback));
    }

    public void selectimagefromcamera(JSONObject jsMethod, final JsCallJavaCallback callback) {
        mImplCallback.selectImageDirectFromCamera(imageCallback(callback));
    }

    /**
     * Turns a list of picked paths into a code-0 reply with result.images.
     */
    private SelectImageCallback imageCallback(final JsCallJavaCallback callback) {
        return new SelectImageCallback() {
            @Override
            public void onSelectImage(List<String> imagePaths) {
                JSONObject json = CommJavaCallJsProtocolImplV2.result(0, "ok", null, null);
                try {
                    // No selection (null) is sent as an empty array. Picking three images sends
                    // those three paths in the given order.
                    json.getJSONObject("result").put("images", new JSONArray(imagePaths == null ? new ArrayList<String>() : imagePaths));
                } catch (JSONException e) {
                    // Logged; the reply is still sent, only without images.
                    LogUtil.e(TAG, "selectimage", e);
                }
                if (callback != null) {
                    callback.onCallback(json);
                }
            }
        };
    }

    /**
     * Answers synchronously with code 0 and the impl callback's current page URL, and only when a
     * callback exists.
     */
    public void currenturl(JSONObject jsMethod, JsCallJavaCallback callback) {
        if (callback != null) {
            callback.onCallback(CommJavaCallJsProtocolImplV2.result(0, "ok", "url", mImplCallback.getmCurrentPageUrl()));
        }
    }

    /**
     * 打开页面给的 scheme，被打开的页面返回后，它放进结果 Intent 的数据回给页面
     *
     * @param jsMethod {"scheme"}
     */
    public void nativeSchemeAsyncResult(JSONObject jsMethod, JsCallJavaCallback callback) {
        // Both a null request and an empty scheme fall into the "no scheme" error.
        String scheme = jsMethod == null ? null : jsMethod.optString("scheme");
        Activity activity = mCommonBrowserFragment == null ? null : mCommonBrowserFragment.getActivity();
        if (TextUtils.isEmpty(scheme) || activity == null) {
            callbackError(callback, "no scheme");
            return;
        }
        // Parked first, because the result comes back later through handleAsyncResult.
        sSchemeAsyncCallback = callback;
        try {
            // The intent only resolves inside this app's package; an unresolvable scheme throws
            // and is answered below. The request code marks the result for handleAsyncResult.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(activity.getPackageName()), REQUEST_CODE_SCHEME_ASYNC);
        } catch (Exception e) {
            // Clearing the parked callback keeps a later result with this code from reaching this
            // page.
            sSchemeAsyncCallback = null;
            callbackError(callback, "scheme can not open");
        }
    }

    public static void handleAsyncResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignores results with another request code and results arriving when nothing waits.
        if (requestCode != REQUEST_CODE_SCHEME_ASYNC || sSchemeAsyncCallback == null) {
            return;
        }
        JsCallJavaCallback callback = sSchemeAsyncCallback;
        sSchemeAsyncCallback = null;
        // Status is 0 and "ok" only for RESULT_OK; every other code gives 1 and "canceled".
        JSONObject json = CommJavaCallJsProtocolImplV2.result(resultCode == Activity.RESULT_OK ? 0 : 1,
                resultCode == Activity.RESULT_OK ? "ok" : "canceled", null, null);
        // With no Intent or no extras, only the status is sent.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            try {
                JSONObject inner = json.getJSONObject("result");
                for (String key : extras.keySet()) {
                    // Extras are copied as strings under their own keys. For example, a flag true
                    // becomes result.flag = "true".
                    inner.put(key, String.valueOf(extras.get(key)));
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "handleAsyncResult", e);
            }
        }
        callback.onCallback(json);
    }

    /**
     * 用页面给的订单信息调起支付宝，结果经 handleZhifubaoPayResult 回给页面
     *
     * @param jsMethod {"payinfo"}
     */
    public void zhifubaopay(JSONObject jsMethod, JsCallJavaCallback callback) {
        // Missing request, empty payinfo or missing fragment gives "no payinfo" without parking
        // the callback.
        String payInfo = jsMethod == null ? null : jsMethod.optString("payinfo");
        if (TextUtils.isEmpty(payInfo) || mCommonBrowserFragment == null) {
            callbackError(callback, "no payinfo");
            return;
        }
        // Parked so handleZhifubaoPayResult can reply after the helper finishes.
        sZhifubaoPayCallback = callback;
        mCommonBrowserFragment.getCarMallPayHelper().directlyDoZhifubaoPay(payInfo);
    }

    /**
     * 支付宝支付结束：code 0 成功，其他失败
     */
    public static void handleZhifubaoPayResult(int code, String message, String result) {
        // Read-then-clear gives one reply per payment. Code, message and result are forwarded as
        // given.
        JsCallJavaCallback callback = sZhifubaoPayCallback;
        sZhifubaoPayCallback = null;
        if (callback != null) {
            callback.onCallback(CommJavaCallJsProtocolImplV2.result(code, message, "result", result));
        }
    }
}
