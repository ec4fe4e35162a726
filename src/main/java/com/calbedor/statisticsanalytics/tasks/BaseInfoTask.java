/*
 * Fills the static UmsContents.baseInfoCache map with device and app values, each under a key from
 * UmsConstants. It then reads battery level, scale and status from the sticky battery broadcast
 * and hands them to PhoneUtil setters rather than to the map. After that it asks PhoneUtil to
 * update location and stores bluetooth, orientation and headset state. These closing steps match
 * what RefreshBaseInfoTask does on its own.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PackageUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

import java.util.Locale;
import java.util.TimeZone;

public class BaseInfoTask extends TaskRunnable {

	public BaseInfoTask(Context context) {
		super(context);
	}

	/**
	 * Every lookup runs synchronously in this order. A put under an existing key replaces the old
	 * value, so running the task again refreshes the map in place.
	 */
	@Override
	protected void doTask() {
		LogUtil.printLog("UMS_Agent", "get baseInfo cache");
		UmsContents.baseInfoCache.put(UmsConstants.deviceid, CommonUtil.getDeviceID(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.platform,"android");
		UmsContents.baseInfoCache.put(UmsConstants.os_version,PhoneUtil.getOsVersion(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.language, Locale.getDefault().getLanguage());
		UmsContents.baseInfoCache.put(UmsConstants.resolution,PhoneUtil.getResolution(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.devicename,PhoneUtil.getDeviceName());
		// Root detection is stored as the string "1" or "0", not as a boolean.
		UmsContents.baseInfoCache.put(UmsConstants.isJailBroken,PhoneUtil.hasRoot()?"1":"0");
		UmsContents.baseInfoCache.put(UmsConstants.thirddeviceid,CommonUtil.getThirdDeviceId(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.mac_address,CommonUtil.getLocalMacAddress(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.operator,PhoneUtil.getOperatorCode(mAppContext));
		// The value from PhoneUtil.getIMEI is stored under the idfv key.
		UmsContents.baseInfoCache.put(UmsConstants.idfv,PhoneUtil.getIMEI(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.imsi,PhoneUtil.getIMSI(mAppContext));
		// Stores the long display name of the default time zone, in the default locale, under the
		// local key.
		UmsContents.baseInfoCache.put(UmsConstants.local, TimeZone.getDefault().getDisplayName());
		UmsContents.baseInfoCache.put(UmsConstants.appkey, CommonUtil.getAppKey(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.version, PackageUtil.getAppVersion(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.sdk_version, "1.0.5");
		
		Intent batteryInfoIntent;
		int level;
		int scale;
		// With a null receiver this call registers nothing and only returns the last sticky
		// battery broadcast, so battery state is read once and not watched.
		batteryInfoIntent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));     //电池信息
		// A missing level or scale extra falls back to 0, and both raw values are passed to
		// PhoneUtil.setChargeElecity without further scaling.
		level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		PhoneUtil.setChargeElecity(level,scale);
		// A missing status extra becomes -1.
		int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		PhoneUtil.setBatteryStatus(status);
		PhoneUtil.updateLatAndLong(mAppContext.getApplicationContext());
		UmsContents.baseInfoCache.put(UmsConstants.bluetooth,PhoneUtil.getBluetoothStatus(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));
	}

	/**
	 * Left empty, so this task adds nothing through cache.
	 */
	@Override
	public void cache() {

	}

	/**
	 * Returns true in every case.
	 */
	@Override
	protected boolean checkTask() {
		return true;
	}

}
