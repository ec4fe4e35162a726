package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Colours and drawables looked up by name in the current skin's resources, and the day / night
 * mode (kept in preferences; 1 is night).
 */
public class ResUtil {
    private static final String SP_NAME = "ahlib_skin";
    private static final String KEY_NIGHT_MODE = "night_mode";

    private static int sNightMode = -1;

    /**
     * Reads the saved mode once per process.
     */
    public static void initSkin() {
        if (sNightMode < 0) {
            Context context = AHBaseApplication.getContext();
            sNightMode = context == null ? 0
                    : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_NIGHT_MODE, 0);
        }
    }

    public static boolean isNightMode() {
        initSkin();
        return sNightMode == 1;
    }

    /**
     * Saves the mode and tells every registered skin observer.
     */
    public static void setNightMode(Context context, int mode) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_NIGHT_MODE, mode).apply();
        boolean changed = sNightMode != mode;
        sNightMode = mode;
        if (changed) {
            AtSkinObserable.getInstance().notifyChanged();
        }
    }

    /**
     * The colour of that name, or 0 (transparent) when the skin has none.
     */
    public static int getColor(Context context, String name) {
        Resources res = resources(context);
        int id = res.getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? 0 : res.getColor(id);
    }

    /**
     * The drawable of that name, or null when the skin has none.
     */
    public static Drawable getDrawable(Context context, String name) {
        Resources res = resources(context);
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(name, "color", context.getPackageName());
        }
        return id == 0 ? null : res.getDrawable(id);
    }

    private static Resources resources(Context context) {
        AHBaseApplication app = AHBaseApplication.getInstance();
        return app != null ? app.getSkinResources() : context.getResources();
    }
}
