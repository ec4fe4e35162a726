/*
 * Startup helpers that classify the current process by name and run work on one background thread.
 * A HandlerThread is started in the static initializer, and its Looper backs a static Handler. As
 * a result, post and postDelayed queue runnables that run one at a time, in order, off the calling
 * thread. getProcessType finds the running-process entry for this pid and compares its name with
 * the package name and four fixed names. The logging helpers do something only when the client
 * config reported debug when the class was loaded.
 */
package com.calbedor.mainlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.util.List;

public class ColdStartupUtil {

    public static final short BAIDU_TYPE = 2;
    public static final short MAIN_TYPE = 1;
    public static final short OTHER_TYPE = 0;
    public static final short PATCH_TYPE = 3;
    public static final short HOTFIX_TYPE = 4;
    public static final short AHCRASH_TYPE = 5;
    private final static String BAIDU_PROCESS_NAME = "com.miravex.autohome:remote";
    private final static String PATCH_PROCESS_NAME = "com.miravex.autohome:patch";
    private final static String HOTFIX_PROCESS_NAME = "com.miravex.autohome:hotfix";
    private final static String AHCRASH_PROCESS_NAME = "com.miravex.autohome:ahcrash";

    public static final String DEFAULT_PV_CHANNEL = "pvdebug";
    public static final String DEFAULT_UMENG_CHANNEL = "umdebug";

    private static final String TAG = ColdStartupUtil.class.getSimpleName();
    private static final boolean flag_debug = AHClientConfig.getInstance().isDebug();


    private static HandlerThread mHandlerThread = new HandlerThread("ColdStartup");

    static {
        // Static initializers run in text order, so the thread is started before mHandler's
        // initializer asks for its Looper.
        mHandlerThread.start();
    }

    private static Handler mHandler = new Handler(mHandlerThread.getLooper());


    public static void post(Runnable r) {
        if (mHandler != null) {
            time("post ");
            mHandler.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (mHandler != null) {
            time("postDelayed ");
            mHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * Returns OTHER_TYPE when the name matches none of the five, including when no name is found
     * and processName is null.
     */
    public static short getProcessType(Context context) {

        short type = OTHER_TYPE;

        String processName = getProcessName(context);

        if (context.getPackageName().equals(processName)) {
            type = MAIN_TYPE;
            time("main process");
        } else if (BAIDU_PROCESS_NAME.equals(processName)) {
            type = BAIDU_TYPE;
            time("baidu process");
        } else if (PATCH_PROCESS_NAME.equals(processName)) {
            type = PATCH_TYPE;
            time("patch process");
        } else if (HOTFIX_PROCESS_NAME.equals(processName)) {
            type = HOTFIX_TYPE;
            time("hotfix process");
        } else if (AHCRASH_PROCESS_NAME.equals(processName)) {
            type = AHCRASH_TYPE;
            time("ahcrash process");
        } else {
            time("process name: " + processName);
        }

        return type;
    }

    private static String getProcessName(Context context) {

        String processName = null;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry with this process's pid wins. The result is null if the list is
                // null or has no match.
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
        }

        return processName;
    }

    /**
     * start is a System.currentTimeMillis() value; for example, start 1000 with the current time
     * 1250 logs time = 250.
     */
    public static void time(final String tag, long start) {
        if (flag_debug) {
            Log.w(TAG, " name <-  " + tag + " time = " + String.valueOf(System.currentTimeMillis() - start));
        }
    }

    public static void time(final String tag) {
        if (flag_debug) {
            Log.w(TAG, " name -> " + tag);
        }
    }

    /**
     * Prints the current thread's stack trace, in debug builds only.
     */
    public static void dump() {
        if (flag_debug) {
            Thread.dumpStack();
        }
    }
}
