/*
 * Keeps a server-minus-local clock offset in SpHelper preferences so callers get server-aligned
 * Unix seconds as strings. getTimeStamp adds the stored offset to local seconds. With no offset
 * stored, it returns plain local seconds and starts a non-blocking server request whose answer
 * stores the offset for later calls. requestServerTimeStamp can instead block the caller for up to
 * 20 seconds until the answer arrives. It also rotates the current and previous app start times in
 * preferences.
 */
package com.calbedor.mainlib.common.util;

import android.os.SystemClock;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.servant.GetServerTimeStampServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class TimeStampHelper {

    private static final String CURR_STARTUP_TIME = "curr_startup_time";
    private static final String LAST_STARTUP_TIME = "last_startup_time";
    public static final String TAG = TimeStampHelper.class.getSimpleName();

    public static String getTimeStamp() {
        // The default of 0 is never used, because the offset is applied only when
        // containsClubSubTimeStamp says one was stored.
        long subStamp = SpHelper.getClubSubTimeStamp(0);
        String timeStamp = "";
        if (SpHelper.containsClubSubTimeStamp()) {
            long nativeStamp10 = System.currentTimeMillis() / 1000;
            // Example: local time 1000 s with a stored offset of 30 gives "1030".
            long newStamp = nativeStamp10 + subStamp;
            timeStamp = newStamp + "";
        } else {
            timeStamp = System.currentTimeMillis() / 1000 + "";
            // This first call still returns unadjusted local time; the offset only takes effect on
            // calls made after the asynchronous answer has been stored.
            requestServerTimeStamp(false);
        }
        return timeStamp;
    }

    public static void updateTimeStamp() {
        requestServerTimeStamp(false);
    }

    /**
     * Blocks for up to 20 seconds. On timeout or failure no new offset is stored, and the result
     * is whatever getTimeStamp would give.
     */
    public static String getServerTimeStamp() {
        requestServerTimeStamp(true);
        return getTimeStamp();
    }

    private static void requestServerTimeStamp(final boolean isBlock) {
        // The done flag is set under the lock before notify. If the answer arrives before the
        // waiting thread reaches wait, the wait is skipped instead of lasting the full 20 seconds.
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        GetServerTimeStampServant servant = new GetServerTimeStampServant();
        servant.getServerTimeStamp(new ResponseListener<String>() {
            public void onReceiveData(String data, EDataFrom cacheFrom, Object tag) {
                try {
                    // Only a 10-character answer is accepted as epoch seconds; anything else
                    // leaves the stored offset unchanged, and non-numeric text is dropped by the
                    // catch. A server 5 s ahead of the device stores an offset of +5.
                    if (data != null && data.length() == 10) {
                        long nativeTime = System.currentTimeMillis() / 1000;
                        long serverTime = Long.parseLong(data);
                        long subresult = serverTime - nativeTime;
                        SpHelper.commitClubSubTimeStamp(subresult);
                        SpHelper.setServerTimeStamp(serverTime);
                        SpHelper.setBootTimeStamp(SystemClock.elapsedRealtime());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (isBlock) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                }
            }

            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // On failure no offset is stored, but the server stamp is still recorded as local
                // seconds, paired with the current elapsedRealtime.
                SpHelper.setServerTimeStamp(System.currentTimeMillis() / 1000);
                SpHelper.setBootTimeStamp(SystemClock.elapsedRealtime());
                if (isBlock) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                }
            }
        });

        if (isBlock) {
            synchronized (lock) {
                try {
                    if (!done[0]) {
                        // The wait is bounded at 20 seconds. A timeout or wakeup simply falls
                        // through, and an interruption is only printed.
                        lock.wait(20 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过SharedPreferences存储、更新当前启动时间
     */
    public static void updateStartupTime() {
        // Order matters: the previous current time moves to "last" before being overwritten. On
        // the first launch, "last" becomes -1.
        SpHelper.commitLong(LAST_STARTUP_TIME, SpHelper.getLong(CURR_STARTUP_TIME, -1));
        SpHelper.commitLong(CURR_STARTUP_TIME, System.currentTimeMillis());
    }

    /**
     * 获取上次启动时间
     */
    public static long getLastStartupTime() {
        return SpHelper.getLong(LAST_STARTUP_TIME, -1);
    }

    /**
     * 获取当次启动时间
     */
    public static long getCurrStartupTime() {
        return SpHelper.getLong(CURR_STARTUP_TIME, -1);
    }
}
