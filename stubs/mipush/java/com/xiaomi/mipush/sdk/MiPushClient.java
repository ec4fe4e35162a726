// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient: only the members the app
// calls. registerPush hands out a reg id for this install and reports it, as the SDK does, to the
// app's PushMessageReceiver through a "register" command result.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String SP_NAME = "mipush_standin";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String regId = sp.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = "mi" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REG_ID, regId).commit();
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(regId);
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER, 0, args);
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }

    /** Null until registerPush has run. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
