/*
 * App-wide constants: platform and app ids, a user-agent string, a signing key, the debug switch
 * and the file provider authority.
 */
package com.calbedor.heycar.utils;

import com.calbedor.heycar.userlib.utils.HeyCarSpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;

public class AppConfig {

    /**
     * Read from preferences once, when the class first loads. Later changes to is_debug are not
     * seen while the process lives.
     */
    public static final boolean IS_DEBUG = HeyCarSpHelper.getBoolean("is_debug", false); // 是否是调试模式

    public static final String _PLATFORM = "android"; // 平台
    public static final String _APPID = "heicar.android";
    /**
     * Also built once at class load, from the OS version and the client version joined by tab
     * characters.
     */
    public static final String AUTOHOMEUA = "Android\t" + DeviceHelper.getOSVersion() + "\tautohome\t" + AHClientConfig.getInstance().getAhClientVersion() + "\tAndroid";
    public static final String APPID = "30";
    public static final String SIGN_APP_KEY = "YOUR_SIGN_APP_KEY";

    public static final String FILE_PROVIDER_AUTHORITY = "com.calbedor.heycar.fileprovider";
    public static final String USER_ID = "useid";
}
