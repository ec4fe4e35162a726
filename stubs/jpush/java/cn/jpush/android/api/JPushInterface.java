// Stand-in for the JPush (jiguang) SDK's cn.jpush.android.api.JPushInterface: only the members the
// app calls. No push connection is made; init hands out a registration id that stays the same for
// this install, the way the SDK does once it has registered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String SP_NAME = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_REGISTRATION_ID)) {
            sp.edit().putString(KEY_REGISTRATION_ID,
                    "jp" + UUID.randomUUID().toString().replace("-", "").substring(0, 17)).commit();
        }
    }

    /** Empty until init has run, as with the SDK before registration succeeds. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
    }
}
