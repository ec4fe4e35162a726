/*
 * Time helpers: a 14-digit local timestamp, the current epoch milliseconds as a decimal string,
 * and a check that two epoch-millisecond values fall on the same local calendar day.
 */
package com.calbedor.ums.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	public final static int SECONDS_IN_DAY = 60 * 60 * 24;
	public final static long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

	/**
	 * 获取默认格式化时间，格式：yyyyMMddHHmmss
	 * @return String
	 */
	public static String getSessionFormatTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return df.format(new Date());
	}

	/**
	 * 获得当前时间（毫秒时间戳）。
	 */
	public static String getPostFormatTime() {
		return getStandardTime();
	}

	public static String getStandardTime() {
		long now = System.currentTimeMillis();
		return String.valueOf(now);
	}

	public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
		final long interval = ms1 - ms2;
		// The range check rejects pairs a full day or more apart before comparing local day
		// numbers.
		return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY && toDay(ms1) == toDay(ms2);
	}

	private static long toDay(long millis) {
		// Adds the zone offset first, e.g. 57,600,000 ms at offset 28,800,000 gives 86,400,000 /
		// MILLIS_IN_DAY = day 1.
		return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
	}

}
