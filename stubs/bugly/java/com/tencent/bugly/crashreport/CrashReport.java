// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport: only the member the app
// calls. No report leaves the device; a caught exception is written to the log instead.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception", thr);
    }
}
