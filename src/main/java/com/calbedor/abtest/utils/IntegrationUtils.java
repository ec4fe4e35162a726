package com.calbedor.abtest.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The testers' override: while the integration function is switched on, a version saved for a
 * variable (from a debug payload) is used in place of the configured one.
 */
public class IntegrationUtils {

    /** The file the overrides are saved in, variable to version. */
    public static final String FILE_DATA = "ab_integration_data_file";
    private static final String FILE_SWITCH = "ab_integration_switch_file";
    private static final String KEY_SWITCH = "integration_open";

    public static void switchIntegrationTest(Context context, boolean open) {
        if (context != null) {
            SharedPrefUtils.putBoolean(context, FILE_SWITCH, KEY_SWITCH, open);
        }
    }

    public static boolean isIntegrationFuncOpen(Context context) {
        return context != null && SharedPrefUtils.getBoolean(context, FILE_SWITCH, KEY_SWITCH);
    }

    /** The override for the variable, or null when the function is off or none is saved. */
    public static String getIntegrationVersion(Context context, String variable) {
        if (!isIntegrationFuncOpen(context) || TextUtils.isEmpty(variable)) {
            return null;
        }
        return SharedPrefUtils.getString(context, FILE_DATA, variable);
    }

    public static void clearIntegrationTestData(Context context) {
        if (context != null) {
            SharedPrefUtils.clear(context, FILE_DATA);
        }
    }

    /** True when the payload is a debug object ("AHABTestingDebugInfo") for this app key. */
    public static boolean isValidIntegrationData(String integrationData, String appKey) {
        if (TextUtils.isEmpty(integrationData)) {
            return false;
        }
        try {
            JSONObject info = new JSONObject(integrationData).optJSONObject("AHABTestingDebugInfo");
            return info != null && appKey != null && appKey.equals(info.optString("appkey"));
        } catch (Exception e) {
            return false;
        }
    }
}
