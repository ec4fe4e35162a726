/*
 * Press-twice-to-exit and a repeated-click guard, both run by one lazily created instance whose
 * single timestamp the two checks share.
 */
package com.calbedor.heycar.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 退出
 */
public class BackQuitUtil {
    private long mExitTime;
    private static BackQuitUtil backQuitUtil;

    public static boolean tryQuit(Activity activity) {
        if (backQuitUtil == null)
            backQuitUtil = new BackQuitUtil();
        return backQuitUtil.back(activity);
    }

    private BackQuitUtil() {

    }

    /**
     * mExitTime starts at 0, so the first press is more than 2000 ms away: it shows the toast,
     * saves the time and returns false. A second press, say 1500 ms later, returns true and does
     * not update the time.
     */
    public boolean back(Activity activity) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * 防止快速重复点击，1.5秒内再次点击返回true
     */
    public static boolean doubleCklick(Activity activity) {
        if (backQuitUtil == null)
            backQuitUtil = new BackQuitUtil();
        return backQuitUtil.dc(activity);
    }

    /**
     * Returns true within 1500 ms of the saved time and saves a new time only when it returns
     * false. Rapid clicks are therefore rejected until 1.5 s after the last accepted one. Because
     * mExitTime is shared, an accepted call here also restarts back's 2000 ms window.
     */
    public boolean dc(Activity activity) {
        if ((System.currentTimeMillis() - mExitTime) < 1500) {
            return true;
        } else {
            mExitTime = System.currentTimeMillis();
            return false;
        }
    }
}
