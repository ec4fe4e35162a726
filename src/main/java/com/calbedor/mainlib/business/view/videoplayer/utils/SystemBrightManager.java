package com.calbedor.mainlib.business.view.videoplayer.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * The system's screen brightness mode.
 */
public class SystemBrightManager {

    /**
     * Turns the system's automatic brightness off when the app may change settings, so the
     * brightness set in the player is not overridden; otherwise the window's own brightness has
     * to do.
     */
    public static void setScrennManualMode(Activity activity) {
        if (activity == null || !Settings.System.canWrite(activity)) {
            return;
        }
        try {
            int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            // no mode setting on this device
        }
    }
}
