/*
 * Holds one lazily created instance that paints an activity's status bar white with dark icons;
 * onDestroy drops the instance so the next getInstance builds a new one.
 */
package com.calbedor.mainlib.business.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 业务模块顶栏的管理：让系统状态栏和顶栏的配色一致
 */
public class AppBarManager {

    private static AppBarManager sInstance;

    public static synchronized AppBarManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppBarManager();
        }
        return sInstance;
    }

    /**
     * 状态栏画成顶栏的白底，图标和文字用深色，与顶栏默认的深色图标（iconTheme 0）一致。
     * 深色状态栏图标要 Android M 以上才支持。
     */
    public void applySystemStatusBarTintMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn by the window,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 首页销毁时调用，下次进入时重新创建
     */
    public void onDestroy() {
        // Locks the class, the same monitor the static synchronized getInstance uses, so a reset
        // cannot interleave with creation.
        synchronized (AppBarManager.class) {
            sInstance = null;
        }
    }
}
