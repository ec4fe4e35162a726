/*
 * Stores the splash configuration as Gson JSON, the push token, the lottery-dialog flag and any
 * int values in the preferences file named by SharePreferenceManager.SHARE_FILE. Instance methods
 * use the file opened in the constructor, and static ones reopen it from a context. Every write
 * uses commit, so it lands before the method returns.
 */
package com.calbedor.heycar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.heycar.entity.SplashInfo;
import com.calbedor.heycar.manager.SharePreferenceManager;
import com.google.gson.Gson;

/**
 * 嘿car本地存储：闪屏配置、推送token、首页抽奖弹框开关、检查更新日期
 */
public class HeyCarSPTools {

    private static final String KEY_SPLASH_INFO = "splash_info";
    private static final String KEY_MY_PUSH_TOKEN = "my_push_token";
    private static final String KEY_CLOSE_SHOW_LOTTERY_STATE = "close_show_lottery_state";

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public HeyCarSPTools(Context context) {
        sp = getSp(context);
    }

    private static SharedPreferences getSp(Context context) {
        // Going through the application context avoids holding on to a caller's Activity.
        return context.getApplicationContext().getSharedPreferences(SharePreferenceManager.SHARE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 闪屏配置，没有存过时为null
     */
    public SplashInfo getSplashInfo() {
        String json = sp.getString(KEY_SPLASH_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, SplashInfo.class);
    }

    public void setSplashInfo(SplashInfo splashInfo) {
        sp.edit().putString(KEY_SPLASH_INFO, gson.toJson(splashInfo)).commit();
    }

    /**
     * 记录下载好的闪屏图片路径，没有闪屏配置时不记录
     */
    public void setSplashLocalImagePath(String path) {
        // This is a read, change and write back: the whole configuration is saved again with only
        // the local image path replaced.
        SplashInfo splashInfo = getSplashInfo();
        if (splashInfo != null) {
            splashInfo.imageLocalUrl = path;
            setSplashInfo(splashInfo);
        }
    }

    public String get_my_push_token() {
        // Returns an empty string when no token is stored.
        return sp.getString(KEY_MY_PUSH_TOKEN, "");
    }

    public void set_my_push_token(String token) {
        sp.edit().putString(KEY_MY_PUSH_TOKEN, token).commit();
    }

    /**
     * true：首页还要请求并弹出抽奖框（默认）；弹出后置为false，请求失败或注销时还原为true
     */
    public boolean get_close_show_lottery_state() {
        return sp.getBoolean(KEY_CLOSE_SHOW_LOTTERY_STATE, true);
    }

    public void set_close_show_lottery_state(boolean state) {
        sp.edit().putBoolean(KEY_CLOSE_SHOW_LOTTERY_STATE, state).commit();
    }

    /**
     * 没有存过时为-1
     */
    public static int getIntData(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key.
        return getSp(context).getInt(key, -1);
    }

    public static void saveIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }
}
