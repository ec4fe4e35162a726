// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent.HMSAgent): only the members the app
// calls. connect reports success at once; Push.getToken answers its handler with 0 and, as HMS
// does, delivers the token itself to the app's PushReceiver by broadcast.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {

    private static Context sContext;

    public static boolean init(Application application) {
        sContext = application.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (sContext == null) {
            sContext = activity.getApplicationContext();
        }
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            if (sContext == null) {
                if (handler != null) {
                    handler.onResult(-1);
                }
                return;
            }
            SharedPreferences sp = sContext.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
            String token = sp.getString("token", null);
            if (token == null) {
                // The token is a random value saved in private preferences, so the same one is
                // reused for this install until its data is cleared; a real HMS token is issued by
                // Huawei's push service.
                token = "hw" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("token", token).commit();
            }
            if (handler != null) {
                handler.onResult(0);
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(sContext.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            intent.putExtra("belongId", "0");
            sContext.sendBroadcast(intent);
        }
    }
}
