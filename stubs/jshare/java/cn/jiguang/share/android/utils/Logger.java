// Stand-in for the jiguang share SDK's cn.jiguang.share.android.utils.Logger: writes to the
// Android log.
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
