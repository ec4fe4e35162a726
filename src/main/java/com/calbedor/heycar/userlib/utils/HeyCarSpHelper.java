/*
 * Keeps the signed-in user's JSON and a few boolean flags in one private preferences file reached
 * through the plugin context, where an empty string means nobody is signed in. Saving the user
 * reads the old value first, commits the new one, and notifies observers of the user-info provider
 * Uri. It sends a broadcast limited to this package only when the stored value turns from empty to
 * non-empty or back.
 */
package com.calbedor.heycar.userlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;

/**
 * 用户信息等少量数据的 SharedPreferences 读写
 */
public class HeyCarSpHelper {

    private static final String SP_NAME = "heycar_user_sp";
    private static final String KEY_USER_INFO = "user_info_json";

    private static SharedPreferences getSp() {
        return PluginContext.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserInfoJson() {
        return getSp().getString(KEY_USER_INFO, "");
    }

    public static void setUserInfoJson(String json) {
        boolean wasSignedIn = !TextUtils.isEmpty(getUserInfoJson());
        getSp().edit().putString(KEY_USER_INFO, json).commit();
        Context context = PluginContext.getInstance().getContext();
        context.getContentResolver().notifyChange(UserInfoProvider.USER_INFO_URI, null);
        // Swapping one signed-in user for another sends no broadcast.
        if (wasSignedIn == TextUtils.isEmpty(json)) {
            // sign-in or sign-out: the article module syncs or drops its favourites
            context.sendBroadcast(new Intent("com.miravex.autohome.ACTION_LOGIN_STATE")
                    .setPackage(context.getPackageName()).putExtra("bundle_login_state", !wasSignedIn));
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }
}
