/*
 * Holds a process-wide AR switch as a string that starts at "1", so AR stays hidden until
 * setARSwitch stores "0". getARSwitch only starts a request through ARSwitchServant and returns
 * nothing. isShowAR reads whatever value was last set. clearCache wipes a separate preferences
 * file.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.servant.ARSwitchServant;

public class ARUtil {
    private static final String PREF_SPAR_APP_CACHE = "spar_app_cache";
    private static String mARSwitch = "1";//0 可以访问，其他为禁止
    
    public static void clearCache(Context context) {
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously.
            SharedPreferences sp = context.getSharedPreferences(PREF_SPAR_APP_CACHE, 0);
            if (sp != null) {
                sp.edit().clear().commit();
            }
        }
    }
    
    public static void getARSwitch() {
        new ARSwitchServant().getARSwitch();
    }
    
    public static void setARSwitch(String arSwitch) {
        mARSwitch = arSwitch;
    }
    
    public static boolean isShowAR() {
        // Only the exact string "0" enables AR; null or any other value gives false.
        return "0".equals(mARSwitch);
    }
}
