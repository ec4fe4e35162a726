package com.calbedor.main.article.util;

public class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * True when this click follows the last one within half a second.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - sLastClickTime;
        if (interval >= 0 && interval < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
