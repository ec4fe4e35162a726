/*
 * Static helpers that read A/B experiment versions and start or stop the wake-up voice service.
 * The toggle first reads an experiment version and does nothing unless it is "B". When opening, it
 * asks a settings content provider for the stored wake-up state and an assistant provider whether
 * the app has been used, and starts the service only when both answers allow it. Each provider
 * replies with JSON holding a returncode and a result object. A reply that is empty or fails to
 * parse leaves the off or unused default in place.
 */
package com.calbedor.mainlib.business.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {

    private static final String TAG = "SdkUtil";

    /**
     * 获取实验版本
     */
    public static String getSdkABVersion(String name) {
        // Stays null when the name is empty or the SDK call throws, so callers receive null rather
        // than an exception.
        String ab = null;
        try {
            if (!TextUtils.isEmpty(name)) {
                ab = AHABTesting.get().getTestVersionWithVariable(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "getSdkABVersion [" + name + " -> " + ab + "]");
        return ab;
    }

    /**
     * 同步获取实验版本
     * 
     * @param name 实验名
     */
    public static String getSdkABVersionSync(String name) {
        // Follows the same null-on-empty and null-on-failure rule as getSdkABVersion; only the SDK
        // method called is different.
        String ab = null;
        try {
            if (!TextUtils.isEmpty(name)) {
                ab = AHABTesting.get().getTestVersionWithVariableSync(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "getSdkABVersionSync version:" + ab);
        return ab;
    }

    /**
     * 开关百度语音
     */
    public static void toggleVoiceService(Context context, boolean isOpen) {
        toggleVoiceService(context, isOpen, true);
    }

    /**
     * 开关百度语音
     */
    public static void toggleVoiceService(Context context, boolean isOpen, boolean isFilter) {
        // Starts as off, so an empty, failing or non-zero provider reply never leads to starting
        // the service.
        int state = 1;// 0:on 1:off

        // The experiment gate also covers closing: outside variant "B", stopService is not called
        // either.
        if (!"B".equals(getSdkABVersion("baidu_voice_wake_up_switch"))) {
            return;
        }

        if (isOpen) {
            Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/getbaiduwakeupstate").buildUpon().build();
            String jsonStr = PluginDataHelper.getData(uri);
            LogUtil.i(TAG, "jsonStr:" + jsonStr);
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject != null) {
                        if (jsonObject.getString("returncode").equals("0")) {
                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                if (result != null) {
                                    // optInt returns 0 when the key is absent or not a number, and
                                    // 0 counts as on here.
                                    state = result.optInt("baiduwakeup");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(TAG, "toggleVoiceService status:" + isOpen + " state:" + state + "[0:on 1:off]");
        try {
            Intent i = new Intent();
            // Setting the package keeps this action-based intent inside this app; isFilter travels
            // to the service as an extra.
            i.setPackage(context.getPackageName());
            i.setAction("com.assistant.ATWakeupService");
            i.putExtra("isFilter", isFilter);
            if (!isOpen) {
                context.stopService(i);
            } else {
                // The service starts only when the stored state is 0 and isUsed returns true. Any
                // other combination does nothing, and in particular does not stop the service.
                if (state == 0) {
                    if (isUsed()) {
                        context.startService(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key or non-numeric value throws JSONException inside the try, which leaves the
     * false default. Only an appused value of exactly 1 counts as used.
     */
    private static boolean isUsed() {
        boolean isUsed = false;
        Uri uri = Uri.parse("content://com.calbedor.plugin.assistant.data.appinfo/getappused").buildUpon().build();
        String json = PluginDataHelper.getData(uri);
        LogUtil.i(TAG, "isUsed json:" + json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.getInt("returncode") == 0) {
                    int appUsed = jsonObj.getJSONObject("result").getInt("appused");
                    isUsed = appUsed == 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isUsed;
    }
}
