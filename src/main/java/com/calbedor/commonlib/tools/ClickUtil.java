package com.calbedor.commonlib.tools;

/**
 * Debounces taps: a tap within {@link #INTERVAL} ms of the last accepted one counts as a fast double click.
 */
public class ClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < INTERVAL && now >= sLastClickTime) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
