/*
 * Returns the device manufacturer string reported by android.os.Build.
 */
package com.calbedor.heycar.views.picbrowser.utils.utility.device;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
