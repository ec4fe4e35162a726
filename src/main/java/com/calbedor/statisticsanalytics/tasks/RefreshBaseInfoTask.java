/*
 * Refreshes the device state that changes while the app runs. It reads battery level, scale and
 * status from the sticky battery broadcast into PhoneUtil, asks PhoneUtil to update location, and
 * overwrites the bluetooth, orientation and headset entries in the shared
 * UmsContents.baseInfoCache map. Identifier and app fields written by BaseInfoTask are left as
 * they are.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

public class RefreshBaseInfoTask extends TaskRunnable {

	public RefreshBaseInfoTask(Context context) {
		super(context);
	}

	@Override
	protected void doTask() {
		LogUtil.printLog("UMS_Agent","RefreshBaseInfoTask refresh baseInfo");
		Intent batteryInfoIntent;
		int level;
		int scale;
		// A null receiver only fetches the last sticky broadcast, and no listener stays
		// registered.
		batteryInfoIntent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));     //电池信息
		level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		// Level and scale default to 0 when their extras are absent.
		PhoneUtil.setChargeElecity(level,scale);
		int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		PhoneUtil.setBatteryStatus(status);
		PhoneUtil.updateLatAndLong(mAppContext.getApplicationContext());
		UmsContents.baseInfoCache.put(UmsConstants.bluetooth,PhoneUtil.getBluetoothStatus(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
		UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));
	}

	@Override
	public void cache() {

	}

	@Override
	protected boolean checkTask() {
		return true;
	}

}
