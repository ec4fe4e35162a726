package com.calbedor.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored choices: when videos start by themselves (0 on any network, 1 on Wi-Fi
 * only, 2 never), the definition last chosen on Wi-Fi and on the mobile network (-1 when none was
 * chosen), and whether the gesture tip has been dismissed.
 */
public class VideoDefinitionSPreferences {

    private static final String SP_NAME = "ahvideoplayer_preferences";
    private static final String KEY_PLAY_TYPE = "video_play_type";
    private static final String KEY_DEFINITION_WIFI = "video_definition_wifi";
    private static final String KEY_DEFINITION_4G = "video_definition_4g";
    private static final String KEY_GESTURE_TIP = "video_gesture_tip";

    /** Wi-Fi only, until the user chooses otherwise. */
    private static final int DEFAULT_PLAY_TYPE = 1;

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getVideoPlayType(Context context) {
        return sp(context).getInt(KEY_PLAY_TYPE, DEFAULT_PLAY_TYPE);
    }

    public static int getVideoPlayerSourceDefinitionWifi(Context context) {
        return sp(context).getInt(KEY_DEFINITION_WIFI, -1);
    }

    public static int getVideoPlayerSourceDefinition4G(Context context) {
        return sp(context).getInt(KEY_DEFINITION_4G, -1);
    }

    public static boolean getVideoPlayerGestureTip(Context context) {
        return sp(context).getBoolean(KEY_GESTURE_TIP, false);
    }

    public static void setVideoPlayerGestureTip(Context context, boolean shown) {
        sp(context).edit().putBoolean(KEY_GESTURE_TIP, shown).apply();
    }
}
