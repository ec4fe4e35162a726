/*
 * Holds app-wide constants, including a tab-separated HTTP user-agent header built once at class
 * load from the OS version and client version.
 */
package com.calbedor.main.article;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;

public class AppConfig {
    public static final String APP_ID = "heicar.android";
    // 应用签名 key
    public static final String SIGN_APP_KEY = "YOUR_SIGN_APP_KEY";
    //http请求header
    public static final String AUTOHOMEUA = "Android\t" + DeviceHelper.getOSVersion() + "\tautohome\t" + AHClientConfig.getInstance().getAhClientVersion() + "\tAndroid";
}
