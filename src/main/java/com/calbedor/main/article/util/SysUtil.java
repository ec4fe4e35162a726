/*
 * Reads the host package's version through the PluginContext context, formats a Date relative to
 * today's midnight, checks for an installed package with a given name and version name, and
 * registers or unregisters a receiver for ACTION_CLOSE_SYSTEM_DIALOGS. getVersionCode and
 * getVersionName share the cached currentVersionCode, so whichever runs first fills it for both.
 * getVersionCode2 keeps its own versionCode field. The register and unregister calls should be
 * made as a pair with the same context and receiver.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.homepage.SystemDialogMonitor.EntityKeyPressedReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SysUtil {
	/**
	 * Because TextUtils.isEmpty treats "" as empty, a failed lookup stored as "" is not served
	 * from the cache, and the package lookup runs again on the next call.
	 */
	private static String currentVersionCode;
	
	/**
	 * 获取当前版本号，
	 * @return es: 9.9.9
	 */
	public static String getVersionCode() {
		if (!TextUtils.isEmpty(currentVersionCode)) {
			return currentVersionCode;
		}
		try {
			PackageInfo pinfo;
			String qualifiedName = PluginContext.getInstance().getContext() .getPackageName();
			pinfo = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(qualifiedName,
					PackageManager.GET_CONFIGURATIONS);
			// Only versionName is read from the PackageInfo returned for the context's own
			// package.
			currentVersionCode = pinfo.versionName;
		} catch (NameNotFoundException e) {
			currentVersionCode = "";
		}
		return currentVersionCode;
	}
	
	
	/** 格式化时间
	 * @param date 需要比较的时间
	 * @param todaySDF 当日日期的格式
	 * @param yesterDaySDF 今年内更早日期的格式
	 * @param otherSDF 往年日期的格式
	 * @return 根据日期，返回不同的日期格式
	 */
	public static String getTime(Date date ,String todaySDF , String yesterDaySDF, String otherSDF){
    	String time;
    	Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);   
		Date now = new Date();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(now);
		// Hour, minute, seconds and millis are zeroed.
		targetCalendar.set(Calendar.HOUR_OF_DAY,0);
		targetCalendar.set(Calendar.MINUTE,0);
		targetCalendar.set(Calendar.SECOND,0);
		targetCalendar.set(Calendar.MILLISECOND,0);
		// That point or anything later today uses todaySDF.
		if(!dateCalendar.before(targetCalendar) ){
			// Dates from midnight onward, including future ones, use todaySDF; an invalid pattern
			// makes SimpleDateFormat throw IllegalArgumentException.
			SimpleDateFormat sfd = new SimpleDateFormat(todaySDF);
	   		time = sfd.format(date);
    	} else if (dateCalendar.before(targetCalendar) && dateCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)){ 
			// This covers every earlier day of the current year, not only yesterday.
			SimpleDateFormat sfd = new SimpleDateFormat(yesterDaySDF);
	   		time = sfd.format(date);
    	}else {
    		SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
	   		time = sfd.format(date);
    	}
    	return time;
    }
    
    
    /**
     * 判断指定包名和版本号的应用是否存在
     * @param packageName
     * @param versionName
     * @return
     */
    public static boolean isInstalled(Context context,String packageName,String versionName)
    {
        boolean isInstalled = false;
        // A null or empty versionName returns false without scanning; otherwise both packageName
        // and versionName must match exactly.
        if(!TextUtils.isEmpty(versionName)){
            List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0);

            for (PackageInfo appInfo : appList) {
                if (appInfo.packageName.equals(packageName)
                        && versionName.equals(appInfo.versionName))
                {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }
    
    /**
     * 注册关闭系统dlg 的ACTION
     * @param context
     * @param mEntityKeyPressedReceiver
     */
    public static void registerEntityKeyPressedReceiver(Context context, EntityKeyPressedReceiver mEntityKeyPressedReceiver){
    	// Null arguments make this a no-op.
    	if(context == null || mEntityKeyPressedReceiver == null){
    		return ;
    	}
    	    IntentFilter filter = new IntentFilter();
    	    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);   
    	    context.registerReceiver(mEntityKeyPressedReceiver, filter);
    }
    
    
    /***
     * 关闭系统dlg
     * @param context
     * @param mEntityKeyPressedReceiver
     */
    public static void unregisterEntityKeyPressedReceiver(Context context, EntityKeyPressedReceiver mEntityKeyPressedReceiver){
	    if(context == null || mEntityKeyPressedReceiver == null){
			return ;
		}
    	// Unregistering a receiver that is not registered on this context makes Android throw
    	// IllegalArgumentException.
    	context.unregisterReceiver(mEntityKeyPressedReceiver);
    }
    
    /**
     * Set on each successful lookup and never used as a cache; if the lookup fails, the last
     * stored value is returned, which is 0 before any success.
     */
    private static int versionCode;
    public static int getVersionCode2() {
		try {
			PackageInfo pinfo;
			String qualifiedName = PluginContext.getInstance().getContext() .getPackageName();
			pinfo = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(qualifiedName,
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}
    
    
	/**
	 * Same body as getVersionCode; both fill and read the shared currentVersionCode cache.
	 */
	public static String getVersionName() {
		if (!TextUtils.isEmpty(currentVersionCode)) {
			return currentVersionCode;
		}
		try {
			PackageInfo pinfo;
			String qualifiedName = PluginContext.getInstance().getContext() .getPackageName();
			pinfo = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(qualifiedName,
					PackageManager.GET_CONFIGURATIONS);
			currentVersionCode = pinfo.versionName;
		} catch (NameNotFoundException e) {
			currentVersionCode = "";
		}
		return currentVersionCode;
	}
    
}
