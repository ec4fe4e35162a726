/*
 * Builds a one-line error report from a tip, an AHError's code and message, the user's id, phone
 * and nickname when a profile is available, and the manufacturer and app version. It logs the
 * report and sends it to Bugly as a caught exception.
 */
package com.calbedor.heycar.utils;

import android.util.Log;

import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.picbrowser.utils.utility.device.DeviceUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.net.error.AHError;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtils {
    private static final String TAG = "BuglyUtils";
    public static void reportErrorLog(String tip, AHError ahError) {
        // A null error produces no log and no report.
        if (ahError != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("tip --->" + tip);
            sb.append(",errorCode --->" + ahError.errorcode);
            sb.append(",errorMsg --->" + ahError.errorMsg);

            // getUserInfo caches after its first parse, so the repeated calls here reuse one
            // object instead of parsing again.
            if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
                sb.append(",userid --->" + HeyCarUserHelper.getInstance().getUserInfo().userid);
                sb.append(",MobilePhone --->" + HeyCarUserHelper.getInstance().getUserInfo().MobilePhone);
                sb.append(",NickName --->" + HeyCarUserHelper.getInstance().getUserInfo().NickName);
            }


            sb.append(",机型 --->" + DeviceUtil.getManufacturer());
            sb.append(",VersionCode --->" + SysUtil.getVersionCode2());
            sb.append(",VersionName --->" + SysUtil.getVersionName());


            Log.i(TAG, "reportErrorLog: sb--->" + sb.toString());

            // The new Exception takes its stack trace here, so the report shows the path into this
            // method, not where the AHError arose.
            CrashReport.postCatchedException(new Exception(sb.toString()));

        }
    }
}
