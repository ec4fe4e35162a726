/*
 * Captures device identity once (the telephony device ID plus model, OS release, CPU ABI and
 * manufacturer from Build) in a lazily created singleton whose getters return those cached values.
 * init must set the context before the first getInstance call, because the constructor reads
 * sContext.
 */
package com.miravex.autohome.ahlogreportsystem.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	private static final String TAG = "DeviceInfo";
	private      String mImei;
	private      String mOSVerion;
	private      String mDeviceName;
	private      String mDeviceRomName;
	private      String mDeviceOsType;
	private      String mDeviceCpuType;
	
	private static Context sContext = null;
	public static void init(Context context)
	{
		sContext = context;
	}
	
	public static class DeviceInfoHolder
	{
		static final DeviceInfo dcc = new DeviceInfo();
	}
	
	/**
	 * Runs once, when DeviceInfoHolder is first loaded. A null sContext here throws inside the
	 * holder's static initializer, so getInstance fails.
	 */
	private DeviceInfo()
	{
		TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		mImei     = tm.getDeviceId();
		mDeviceName    = Build.MODEL;
		mOSVerion      = Build.VERSION.RELEASE;
		mDeviceOsType  = "Android";
		mDeviceCpuType = Build.CPU_ABI;
		mDeviceRomName = Build.MANUFACTURER;
	}
	
	public static DeviceInfo getInstance()
	{
		return DeviceInfoHolder.dcc;
	}

	public static String getTAG() {
		return TAG;
	}

	public String getImei() {
		return mImei;
	}

	public String getOSVerion() {
		return mOSVerion;
	}

	
	public String getDeviceName() {
		return mDeviceName;
	}
	
	public String getDeviceRomName() {
		return mDeviceRomName;
	}
	
	public String getDeviceOsType() {
		return mDeviceOsType;
	}

	public String getDeviceCpuType() {
		return mDeviceCpuType;
	}
}
