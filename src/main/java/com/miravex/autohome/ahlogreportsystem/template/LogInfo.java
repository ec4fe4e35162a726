/*
 * Carries the four text fields of one template log, which callers set and read back unchanged. The
 * app and device data are not stored in it; each call fetches them through their getInstance
 * methods.
 */
package com.miravex.autohome.ahlogreportsystem.template;

import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;

/**
 * One log of the template reports: its type, sub type, message and free text, with the app's and
 * the device's data attached.
 */
public class LogInfo {

    /**
     * All four start null until set.
     */
    private String mCodeErrorType;
    private String mCodeErrorSubType;
    private String mCodeErrorMessage;
    private String mUserDefined;

    /**
     * Returns the single AppInfo, so every log sees the same current app values. AppInfo.init has
     * to have run first.
     */
    public AppInfo getAppInfoHelp() {
        return AppInfo.getInstance();
    }

    public DeviceInfo getDeviceInfoHelp() {
        return DeviceInfo.getInstance();
    }

    public String getCodeErrorType() {
        return mCodeErrorType;
    }

    public void setCodeErrorType(String codeErrorType) {
        mCodeErrorType = codeErrorType;
    }

    public String getCodeErrorSubType() {
        return mCodeErrorSubType;
    }

    public void setCodeErrorSubType(String codeErrorSubType) {
        mCodeErrorSubType = codeErrorSubType;
    }

    public String getCodeErrorMessage() {
        return mCodeErrorMessage;
    }

    public void setCodeErrorMessage(String codeErrorMessage) {
        mCodeErrorMessage = codeErrorMessage;
    }

    public String getUserDefined() {
        return mUserDefined;
    }

    public void setUserDefined(String userDefined) {
        mUserDefined = userDefined;
    }
}
