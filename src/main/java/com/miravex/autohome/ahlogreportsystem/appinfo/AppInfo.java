/*
 * Holds one shared set of app identity values. The version is read from the package manager when
 * the instance is first built; the other values are set by callers.
 */
package com.miravex.autohome.ahlogreportsystem.appinfo;

import android.content.Context;

/**
 * The app's identity that every log carries: id, version, channel and the signed-in user.
 * init must run before getInstance.
 */
public class AppInfo {

    private static Context sContext;

    private String mAppID;
    private String mAppVersion;
    private String mAppChannel;
    private String mCodeUserId;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The holder class loads, and so builds the instance, on the first getInstance call. An init
     * after that no longer changes the version.
     */
    private static class AppInfoHolder {
        static final AppInfo INSTANCE = new AppInfo();
    }

    private AppInfo() {
        // Any failure here, including a context that was never set, leaves the version as an empty
        // string rather than null.
        try {
            mAppVersion = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            mAppVersion = "";
        }
    }

    public static AppInfo getInstance() {
        return AppInfoHolder.INSTANCE;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        mAppID = appID;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public void setAppChannel(String appChannel) {
        mAppChannel = appChannel;
    }

    public String getCodeUserId() {
        return mCodeUserId;
    }

    public void setCodeUserId(String codeUserId) {
        mCodeUserId = codeUserId;
    }
}
