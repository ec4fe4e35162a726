/*
 * Serves two private v1 page calls. pop finishes the hosting Activity and then opens a given URL;
 * currentscheme returns the scheme the fragment holds. getMethodTags lists both under their own
 * names. The fragment given at construction must be non-null, since neither handler checks it.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * H5页面JS调用Java 协议之 私有协议（第1版）：关闭当前页并跳转、取当前页的 scheme
 */
public class CommPrivateJsCallJavaProtocolImplV1 extends JSCallJavaProtocol {

    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV1";

    public static final String POP = "pop";
    public static final String CURRENTSCHEME = "currentscheme";

    CommonBrowserFragment mCommonBrowserFragment;
    CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl;

    public CommPrivateJsCallJavaProtocolImplV1(CommonBrowserFragment commonBrowserFragment, CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl) {
        this.mCommonBrowserFragment = commonBrowserFragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
    }

    @Override
    public String getVersion() {
        return "v1";
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> infos = new ArrayList<>();
        infos.add(new JSCallJavaMethodInfo(POP, POP));
        infos.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        return infos;
    }

    /**
     * 关闭当前页，url 非空时再打开它
     */
    public void pop(JSONObject jsMethod, JsCallJavaCallback callback) {
        // jsMethod must be non-null; a missing url reads as an empty string.
        String url = jsMethod.optString("url");
        // The page is closed before the url is checked, so an empty url still closes it and then
        // gets the "no url" error.
        if (mCommonBrowserFragment.getActivity() != null && !mCommonBrowserFragment.getActivity().isFinishing()) {
            mCommonBrowserFragment.getActivity().finish();
        }
        if (TextUtils.isEmpty(url)) {
            callbackError(callback, "no url");
            return;
        }
        // The Intent carries only the URL as data, with no action or component, and is started
        // from the Activity that finish was just called on.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), intent);
        callbackSuccess(callback, "ok");
    }

    public void currentscheme(JSONObject jsMethod, JsCallJavaCallback callback) {
        String scheme = mCommonBrowserFragment.getScheme();
        // A null or empty scheme gives an error. Otherwise the scheme goes back with code 0 when a
        // callback is present.
        if (TextUtils.isEmpty(scheme)) {
            callbackError(callback, "current scheme empty");
        } else if (callback != null) {
            callback.onCallback(CommJavaCallJsProtocolImplV2.result(0, "ok", "scheme", scheme));
        }
    }
}
