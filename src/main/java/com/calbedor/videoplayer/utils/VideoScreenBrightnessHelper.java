/*
 * Applies the player's stored brightness (0..255, negative when unset) to each resumed activity's
 * window; init and release clear the stored value.
 */
package com.calbedor.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the brightness set in the player on every screen the user comes to: each resumed
 * activity's window gets it.
 */
public class VideoScreenBrightnessHelper {

    private static final VideoScreenBrightnessHelper INSTANCE = new VideoScreenBrightnessHelper();

    private Context mContext;

    public static VideoScreenBrightnessHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept; a null context leaves it null, which makes
        // onActivityResume do nothing.
        mContext = context == null ? null : context.getApplicationContext();
        ScreenBrightnessUtils.reset();
    }

    public void onActivityResume(Activity activity) {
        int brightness = ScreenBrightnessUtils.getVideoBrightness();
        if (mContext == null || activity == null || brightness < 0) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Window brightness runs 0..1, so for example 128 becomes 128/255, about 0.5.
            lp.screenBrightness = brightness / 255f;
            window.setAttributes(lp);
        }
    }

    public void onActivityPause(Activity activity) {
    }

    public void release() {
        ScreenBrightnessUtils.reset();
        mContext = null;
    }
}
