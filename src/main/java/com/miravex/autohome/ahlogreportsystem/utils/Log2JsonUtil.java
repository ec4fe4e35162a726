/*
 * Flattens a LogInfo into one JSON object string. It writes the app fields from its AppInfo, the
 * device fields from its DeviceInfo, a placeholder Order of "0", the log type, subtype, message
 * and user text, and the current time. Empty or null strings are written as "". updataOrderInfo
 * later swaps the placeholder order for a real id by plain text replacement on the serialized
 * string.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;
import com.miravex.autohome.ahlogreportsystem.template.LogInfo;

import org.json.JSONObject;

public class Log2JsonUtil {

    /**
     * 日志信息生成json格式字符串
     *
     * @param bean 保存日志信息
     * @return json字符串
     */
    public static String logTransformJsonString(LogInfo bean) {

        JSONObject jsonErrorLog = new JSONObject();
        try {
            // When the helper is null the whole app block is skipped, so those keys are absent
            // rather than empty.
            AppInfo appInfo = bean.getAppInfoHelp();
            if (appInfo != null) {
                String appId = appInfo.getAppID();

                // TextUtils.isEmpty is true for both null and "", and either one is written as "",
                // so the key always holds a string.
                if (TextUtils.isEmpty(appId))
                    appId = "";
                jsonErrorLog.put("AppID", appId);

                String appVersion = appInfo.getAppVersion();

                if (TextUtils.isEmpty(appVersion))
                    appVersion = "";
                jsonErrorLog.put("AppVersion", appVersion);

                String appChannel = appInfo.getAppChannel();

                if (TextUtils.isEmpty(appChannel))
                    appChannel = "";
                jsonErrorLog.put("AppChannel", appChannel);

                String codeUserId = appInfo.getCodeUserId();

                if (TextUtils.isEmpty(codeUserId))
                    codeUserId = "";

                jsonErrorLog.put("CodeUserId", codeUserId);
            }

            // As with the app block, a null DeviceInfo leaves out all six device keys.
            DeviceInfo deviceInfo = bean.getDeviceInfoHelp();
            if (deviceInfo != null) {

                String deviceName = deviceInfo.getDeviceName();

                if (TextUtils.isEmpty(deviceName))
                    deviceName = "";

                jsonErrorLog.put("DeviceName", deviceName);

                String deviceImei = deviceInfo.getImei();

                if (TextUtils.isEmpty(deviceImei))
                    deviceImei = "";

                jsonErrorLog.put("DeviceImei", deviceImei);

                String deviceOSVersion = deviceInfo.getOSVerion();

                if (TextUtils.isEmpty(deviceOSVersion))
                    deviceOSVersion = "";

                jsonErrorLog.put("DeviceOsVersion", deviceOSVersion);

                String deviceTypeName = deviceInfo.getDeviceOsType();

                if (TextUtils.isEmpty(deviceTypeName))
                    deviceTypeName = "";

                jsonErrorLog.put("DeviceOsType", deviceTypeName);

                String deviceCpuType = deviceInfo.getDeviceCpuType();

                if (TextUtils.isEmpty(deviceCpuType))
                    deviceCpuType = "";

                jsonErrorLog.put("DeviceCpuType", deviceCpuType);

                String deviceRomName = deviceInfo.getDeviceRomName();

                if (TextUtils.isEmpty(deviceRomName))
                    deviceRomName = "";

                jsonErrorLog.put("DeviceRomName", deviceRomName);

            }

            // Written as the string "0" so that updataOrderInfo can find the exact text
            // "Order":"0".
            jsonErrorLog.put("Order", "0");

            //错误type
            String errorType = bean.getCodeErrorType();

            if (TextUtils.isEmpty(errorType))
                errorType = "";

            jsonErrorLog.put("CodeLogType", errorType);

            //错误子类型
            String reportReason = bean.getCodeErrorSubType();

            if (TextUtils.isEmpty(reportReason))
                reportReason = "";
            jsonErrorLog.put("CodeLogSubType", reportReason);

            //错误信息
            String errorMessage = bean.getCodeErrorMessage();

            if (TextUtils.isEmpty(errorMessage))
                errorMessage = "";
            jsonErrorLog.put("CodeLogMessage", errorMessage);

            //用户自定义信息
            String userDefined = bean.getUserDefined();

            if (TextUtils.isEmpty(userDefined))
                userDefined = "";

            jsonErrorLog.put("UserDefined", userDefined);

            // A numeric epoch-millisecond value taken at the moment of serialization.
            jsonErrorLog.put("WriteLogDbTime", System.currentTimeMillis());

            PrintUtil.d(jsonErrorLog.toString());

            return jsonErrorLog.toString();
        } catch (Exception e) {

            PrintUtil.e(null, e);
        }
        return null;
    }


    /**
     * JSONObject.toString emits no spaces, so the pattern matches this class's output. For
     * example, the orderId "7" yields "Order":"7". The orderId is inserted as is, without JSON
     * escaping.
     */
    public static String updataOrderInfo(String json, String orderId) {

        return json.replace("\"Order\":\"0\"", "\"Order\":\"" + orderId + "\"");
    }
}
