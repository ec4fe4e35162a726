/*
 * Reads device and network details from the platform. OS release, model and manufacturer come
 * straight from Build. The device ID and IMSI come from the telephony layer through two different
 * application contexts, and a numeric provider code comes from the active connection.
 * initPhoneInfo joins release, model, device number and a minute-precision timestamp into one
 * bracketed string.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.ums.common.CommonUtil;

/**
 * 获取设备相关信息
 *
 */
public class DeviceUtil {

	public static final String DEVICE_XIAOMI = "Xiaomi";
	public static final String DEVICE_HUAWEI = "HUAWEI";

	public static String getVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceMode() {
		return Build.MODEL;
	}

	/**
	 * 获取手机厂商
	 * @return
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 国际移动设备标识
	 *

	 */
	public static String getIMEI() {
		return CommonUtil.getDeviceID(AHBaseApplication.getContext());

	}

	/**
	 * 国际移动手机用户标识
	 * @return
	 */
	public static String getIMSI() {
		TelephonyManager tm = (TelephonyManager) PluginContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A null subscriber ID becomes an empty string, so callers always get a non-null value.
		return tm.getSubscriberId() != null ? tm.getSubscriberId() : "";
	}

	/**
	 * 获取网络提供商
	 * @return
	 */
	public static int getNetProvider() {
		// -1 stays the result when there is no connectivity manager, no active network, no
		// subscriber ID, or an IMSI matching none of the prefixes below; 0 means Wi-Fi.
		int provider = -1;
		ConnectivityManager connectMgr = (ConnectivityManager) PluginContext.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if (info != null) {
				// A non-Wi-Fi network, or one whose type name is null, falls through to the IMSI
				// prefix check.
				if (info.getTypeName() != null && "WIFI".equals(info.getTypeName())) {
					provider = 0;
				} else {
					TelephonyManager tm = (TelephonyManager) PluginContext.getInstance().getContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					String imsi = null;
					if (tm.getSubscriberId() != null) {
						imsi = tm.getSubscriberId();
						// Example: an IMSI starting "46001" skips this test and gives 70123.
						if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
							provider = 7012; // 中国移动
						} else if (imsi.startsWith("46001")) {
							provider = 70123; // 中国联通
						} else if (imsi.startsWith("46003")) {
							provider = 70121;//中国电信
						}
					}
				}
			}
		}
		return provider;
	}

	/**
	 * 获取设备基本信息
	 * @return
	 */
	public static String initPhoneInfo(){
		String infoSystem = "系统版本：" + Build.VERSION.RELEASE;
		String infoPhone = " 手机型号：" + Build.MODEL;
		// The device number comes from DeviceHelper, not from this class's getIMEI.
		String infoPhoneClient = " 设备编号：" + DeviceHelper.getIMEI();
		// The closing bracket sits in the time segment, so the result reads "[系统版本：… 手机型号：…
		// 设备编号：…time:yyyy-MM-dd HH:mm] ", with a trailing space.
		String infoTime = "time:" + DateUtil.getCurrentDate("yyyy-MM-dd HH:mm") + "] ";
		String phoneInfo = "[" + infoSystem + infoPhone + infoPhoneClient + infoTime;
		return phoneInfo;}
}
