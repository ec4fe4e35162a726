/*
 * Wraps UMeng MobclickAgent and AnalyticsConfig calls so that each one runs only when
 * isUmengAnalysisEnable allows it. That check combines a remote AB value with a timestamp
 * persisted through SpHelper. The first time the switch is seen on, it stores the next local
 * midnight and reports disabled. From that moment on it reports enabled until the switch is turned
 * off, which clears the stored time. Every wrapped call repeats the check, including the SpHelper
 * reads, rather than caching the answer.
 */
package com.calbedor.mainlib.business.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 友盟统计辅助类
 */
public class UMengHelper {

	public static final String LOG_TAG = "UMeng";

	/** 线程池并发数 */
	private static final int DEFAULT_THREAD_POOL_SIZE = 10;

	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);

	/** 统计SDK的onpause方法 */
	public static void onPause(Context context) {
		if (isUmengAnalysisEnable()) {
			MobclickAgent.onPause(context);
		}
	}

	/** 统计SDK的onResume方法 */
	public static void onResume(Context context) {
		if (isUmengAnalysisEnable()) {
			MobclickAgent.onResume(context);
		}
	}

	/**
	 * 加载友盟提供的在线参数
	 */
	public static void updateOnlineConfig(Context context) {
		if (isUmengAnalysisEnable()) {
			MobclickAgent.updateOnlineConfig(context);
		}
	}

	/** 设置debug模式 */
	public static void setDebug(boolean isDebug) {
		if (isUmengAnalysisEnable()) {
			MobclickAgent.setDebugMode(isDebug);
		}
	}

	/** 设置渠道号 */
	public static void setChannel(String channel) {
		// Null or empty channels are ignored.
		if (!TextUtils.isEmpty(channel) && isUmengAnalysisEnable()) {
			AnalyticsConfig.setChannel(channel);
		}
	}

	/**
	 * 添加统计
	 * 
	 * @param eventID
	 *            统计的key
	 * @param eventParam
	 *            参数，参数是字符串
	 */
	public static void addUMengCount(String eventID, String eventParam) {
		if (isUmengAnalysisEnable()) {
			// Takes its context from PluginContext rather than from the caller, so this overload
			// needs no Context argument.
			MobclickAgent.onEvent(PluginContext.getInstance().getContext(),
                    eventID, eventParam);
			LogUtil.d(LOG_TAG, "eventID:" + eventID + " eventParam:"
                    + eventParam);
		}
	}

	/**
	 *
	 * 添加统计
	 *
	 * @param id
	 *            统计的key
	 * @param m
	 *            参数
	 * @param du
	 *            数值（时长）
	 */
	public static void addUMengCount(final Context context, final String id,
			final Map<String, String> m, final int du) {
		if (!isUmengAnalysisEnable()) {
            return;
        }
		// Any Throwable from logging or the SDK is caught and printed, so a failed event never
		// reaches the caller.
		try {
			LogUtil.d(LOG_TAG, "eventID:" + id + " duration:" + du);
			MobclickAgent.onEventValue(context, id, m, du);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 友盟统计功能的AB开关
	private static final String KEY_UMENG_SWITCH = "android_umeng_switch_new";

	// 过期时间
	private static final String KEY_EXPIRE_TIME = "expireTime";

	/**
	 * 是否开启友盟统计
	 *
	 * @return
	 * true，开启
	 * false, 不开启
	 */
	public static boolean isUmengAnalysisEnable() {

		boolean abSwitch = "on".equals(SdkUtil.getSdkABVersion(KEY_UMENG_SWITCH));

		boolean enable = false;
		if (abSwitch) {
			long expireTime = SpHelper.getLong(KEY_EXPIRE_TIME, 0L);
			// Zero means no time is stored yet; this call records one and still returns false, so
			// enabling is delayed until the next midnight.
			if (expireTime == 0) {
				long nextDay = addDay(1);	// 记录明天零点的时间戳
				SpHelper.commitLong(KEY_EXPIRE_TIME, nextDay);

				if (AHClientConfig.getInstance().isDebug()) {
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					LogUtil.d("UMeng", "nextDay:" + sd.format(new Date(nextDay)));
				}

			} else {
				// 判断是否超过这个时刻
				Calendar instance = Calendar.getInstance();
				long now = instance.getTimeInMillis();
				// The comparison is strictly after. If the stored time is tomorrow 00:00:00.000, a
				// call at 23:59 today returns false and one at 00:00:01 returns true.
				if (now > expireTime) {
					enable = true;
				}
			}
		} else {
			// Switching off removes the stored time, so turning the switch on again restarts the
			// wait until the following midnight.
			if (SpHelper.contains(KEY_EXPIRE_TIME)) {
				SpHelper.remove(KEY_EXPIRE_TIME);
			}
		}

		if (AHClientConfig.getInstance().isDebug()) {
			LogUtil.d("UMeng", "abSwitch:" + abSwitch + " enable:" + enable);
		}

		return enable;
	}

	private static long addDay(int n) {

		Calendar nextTime = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over the month and year, and the time fields are then
		// zeroed. From 31 Jan 14:30, n=1 gives 1 Feb 00:00:00.000 in local time.
		nextTime.add(Calendar.DAY_OF_MONTH, n);// 追加n天
		nextTime.set(Calendar.HOUR_OF_DAY, 0);
		nextTime.set(Calendar.MINUTE, 0);
		nextTime.set(Calendar.SECOND, 0);
		nextTime.set(Calendar.MILLISECOND, 0);
		return nextTime.getTimeInMillis();
	}

}
