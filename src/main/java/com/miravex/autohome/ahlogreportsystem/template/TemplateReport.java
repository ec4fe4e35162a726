/*
 * Builds a LogInfo from a caller's report type, code, title and content, turns it into a JSON
 * string through Log2JsonUtil, and hands it to AHLogReportSystem.reportLog with the fixed
 * arguments 160 and 192. Both report methods drop the log silently until init has run on the
 * singleton. init loads device and app info, stores the channel, app ID and user ID on AppInfo,
 * starts the report system with the database key, and only then sets the shared static flag. The
 * four-argument overload differs from the other only in using a fixed upload URL.
 */
package com.miravex.autohome.ahlogreportsystem.template;

import android.content.Context;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;
import com.miravex.autohome.ahlogreportsystem.utils.Log2JsonUtil;

public class TemplateReport {

    /**
     * Static, so the static report methods can read it without an instance; it is set true only as
     * the last step of init.
     */
    static boolean isInit = false;

    private TemplateReport() {
    }

    public static TemplateReport getInstance() {

        return TemplateReportHolder.tInstance;
    }


    /**
     * Holder idiom: the JVM creates tInstance once, when getInstance first touches this class.
     */
    public static class TemplateReportHolder {

        static final TemplateReport tInstance = new TemplateReport();
    }


    /**
     * The title becomes the message, the code becomes the subtype and the report type becomes the
     * type, each number stored as a decimal string.
     */
    public static void generalTempReportLog(String url, int reportType, int logCode, String logInfoTitle, String logInfoContent) {

        if (isInit) {

            LogInfo templateLog = new LogInfo();
            templateLog.setCodeErrorMessage(logInfoTitle);
            templateLog.setCodeErrorSubType(String.valueOf(logCode));
            templateLog.setCodeErrorType(String.valueOf(reportType));
            templateLog.setUserDefined(logInfoContent);

            AHLogReportSystem.reportLog(url, Log2JsonUtil.logTransformJsonString(templateLog), 160, 192);
        }
    }


    public static void generalTempReportLog(int reportType, int logCode, String logInfoTitle, String logInfoContent) {

        if (isInit) {

            LogInfo templateLog = new LogInfo();
            templateLog.setCodeErrorMessage(logInfoTitle);
            templateLog.setCodeErrorSubType(String.valueOf(logCode));
            templateLog.setCodeErrorType(String.valueOf(reportType));
            templateLog.setUserDefined(logInfoContent);

            AHLogReportSystem.reportLog("http://logapi.example/app/analyze/newperformance", Log2JsonUtil.logTransformJsonString(templateLog), 160, 192);
        }
    }


    /**
     * DeviceInfo and AppInfo are initialised before AppInfo.getInstance is written to. The flag is
     * set last, so a report made while init is still running is dropped rather than built from
     * partial app info.
     */
    public void init(Context context, String appChannel, String userId, String appID, String dataBaseKey) {

        DeviceInfo.init(context);
        AppInfo.init(context);

        AppInfo.getInstance().setAppChannel(appChannel);

        AppInfo.getInstance().setAppID(appID);

        AppInfo.getInstance().setCodeUserId(userId);

        AHLogReportSystem.getInstance().init(context, dataBaseKey);

        isInit = true;
    }
}
