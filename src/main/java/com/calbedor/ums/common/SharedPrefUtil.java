/*
 * Stores small pieces of SDK state in several private SharedPreferences files, one per concern:
 * DNS manager config and its timestamp, a blacklist flag, device and sub-device ids, a session id
 * and its save time, online settings, and per page/event start-time maps. Each method opens its
 * file by name on every call, then either reads one key with a fixed default or writes one key and
 * commits synchronously, so callers share state only through those files. Event-time maps are
 * written in one batch and read back destructively, which clears their file.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPrefUtil {
	private static final String FILE_BLACKLIST_CHECK = "UMS_BlackList_Check";
	private static final String FILE_DEVICE_ID = "UMS_Device_ID";
	private static final String FILE_SESSION_ID = "UMS_Session_ID";
    private static final String FILE_SESSION_ID_SAVE_TIME = "UMS_Session_ID_Save_Time";
	private static final String FILE_ONLINE_SETTING = "UMS_Online_Setting";
	private static final String FILE_DNS_MANAGER_CONFIG = "DNS_Manager_Config_File";
	private static final String DNS_MANAGER_CONFIG = "DNS_Manager_Config";
	private static final String DNS_MANAGER_CONFIG_RESULT = "DNS_Manager_Config_Time";

	private static final String UPDATE_DNS_MANAGER_CONFIG_TIME = "DNS_Manager_Config_Time";

	private static final String ELEMENT_SESSION_ID = "sessionId";
    private static final String ELEMENT_SESSION_SAVE_TIME = "sessionSaveTime";
	private static final String ELEMENT_IS_BLACK = "isBlack";
	private static final String ELEMENT_DEVICE_ID = "deviceId";

	private static final String ELEMENT_ONLINE_SETTING_CHANNEL = "channel";
	private static final String ELEMENT_ONLINE_SETTING_REPORT_POLICY = "reportPolicy";
	private static final String ELEMENT_ONLINE_SETTING_GZIP_CACHE = "gzipCache";
	private static final String ELEMENT_ONLINE_SETTING_IDENTIFIER = "identifier";
	private static final String ELEMENT_ONLINE_SETTING_UVARS = "uvars";
	private static final String ELEMENT_ONLINE_SETTING_OUT_REF = "outRef";
	private static final String ELEMENT_SUB_DEVICE_ID = "subDeviceId";

	/**
	 * Public lock object that callers can synchronize on when saving online settings; the methods
	 * here take no lock themselves.
	 */
	public static Object saveOnlineConfigMutex = new Object();

	public static void putDNSManagerConfig(Context ctx, String dnsConfig) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(DNS_MANAGER_CONFIG, dnsConfig);
		// commit() writes to disk before returning, so a read right after sees the value; its
		// boolean success result is ignored.
		editor.commit();
	}

	public static String getDNSManagerConfig(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		// Returns "" until a config has been stored.
		return sp.getString(DNS_MANAGER_CONFIG, "");
	}
	
	public static long getLastDNSConfigTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		// 0 means no update time has been stored yet.
		return sp.getLong(UPDATE_DNS_MANAGER_CONFIG_TIME, 0);
	}

	public static void putLastDNSConcigTime(Context ctx, long updateTime) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(UPDATE_DNS_MANAGER_CONFIG_TIME, updateTime);
		editor.commit();
	}
	
	public static boolean getDNSManagerConfigResult(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		return sp.getBoolean(DNS_MANAGER_CONFIG_RESULT, false);
	}

	public static void putDNSManagerConfigResult(Context ctx,boolean is_success) {
		SharedPreferences sp = ctx.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(DNS_MANAGER_CONFIG_RESULT, is_success);
		editor.commit();
	}
	
	public static boolean getIsBlack(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_BLACKLIST_CHECK,
				Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		return sp.getBoolean(ELEMENT_IS_BLACK, false);
	}

	public static void putIsBlack(Context ctx, boolean isBlack) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_BLACKLIST_CHECK,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(ELEMENT_IS_BLACK, isBlack);
		editor.commit();
	}

	public static String getDeviceId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_DEVICE_ID,
				Context.MODE_PRIVATE);
		// Returns "" until putDeviceId has stored a value.
		return sp.getString(ELEMENT_DEVICE_ID, "");
	}

	public static void putDeviceId(Context ctx, String device) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_DEVICE_ID,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(ELEMENT_DEVICE_ID, device);
		editor.commit();
	}

	/**
	 * The sub-device id shares the device-id file but is kept under its own key, so either can
	 * change without touching the other.
	 */
	public static String getSubDeviceId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_DEVICE_ID,
				Context.MODE_PRIVATE);
		return sp.getString(ELEMENT_SUB_DEVICE_ID, "");
	}

	public static void putSubDeviceId(Context ctx, String subDeviceId) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_DEVICE_ID,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(ELEMENT_SUB_DEVICE_ID, subDeviceId);
		editor.commit();
	}

	public static String getSessionId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_SESSION_ID,
				Context.MODE_PRIVATE);
		return sp.getString(ELEMENT_SESSION_ID, "");
	}

	public static void putSessionId(Context ctx, String sessionId) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_SESSION_ID,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(ELEMENT_SESSION_ID, sessionId);
		editor.commit();
	}

    /**
     * The caller supplies the fallback, which is returned unchanged when no save time exists yet.
     */
    public static long getSessionSaveTime(Context ctx, long sessionSaveTime) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        return sp.getLong(ELEMENT_SESSION_SAVE_TIME, sessionSaveTime);
    }

    public static void putSessionSaveTime(Context ctx, long sessionSaveTime) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_SESSION_ID_SAVE_TIME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(ELEMENT_SESSION_SAVE_TIME, sessionSaveTime);
        editor.commit();
    }

	public static String getChannelId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		// Every online-setting getter falls back to "0" rather than "" when the key is absent.
		return sp.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
	}

	public static String putChannelId(Context ctx, String channel) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		// Because commit is synchronous, the read on the next line sees the new value; passing
		// null removes the key, so the method then returns "0".
		sp.edit().putString(ELEMENT_ONLINE_SETTING_CHANNEL, channel).commit();
		// Returns the value as now stored, not just the argument, so a caller gets the "0"
		// fallback where the write stored nothing.
		return sp.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
	}

	public static String getUserIdentifier(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		return sp.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
	}

	public static String putUserIdentifer(Context ctx, String identifier) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putString(ELEMENT_ONLINE_SETTING_IDENTIFIER, identifier)
				.commit();
		return sp.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
	}

	public static String getUserVars(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		return sp.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
	}

	public static String putUserVars(Context ctx, String uvars) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putString(ELEMENT_ONLINE_SETTING_UVARS, uvars).commit();
		return sp.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
	}

	public static String getOutRefUrl(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		return sp.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
	}

	public static String putOutRefUrl(Context ctx, String outRefUrl) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_ONLINE_SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putString(ELEMENT_ONLINE_SETTING_OUT_REF, outRefUrl).commit();
		return sp.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
	}

	/** 获取并清除本地保存的用户操作时间数据 */
	public static HashMap<String, String> getEventStartTimeMap(Context context,
			String pageId, String eventId) {
		// Each page/event pair has its own file, e.g. pageId "home" and eventId "click" use file
		// "UMS_homeclick".
		SharedPreferences sp = context.getSharedPreferences("UMS_" + pageId
				+ eventId, Context.MODE_PRIVATE);
		HashMap<String, String> map = new HashMap<String, String>();
		// getAll() snapshots every key in the file, including the "starttime#0" entry written by
		// putEventStartTimeMap.
		map = (HashMap<String, String>) sp.getAll();
		Editor editor = sp.edit();
		// Clearing after the read means each saved set is handed out once; a second call without a
		// new put returns an empty map.
		editor.clear().commit();
		return map;
	}

	/** 保存用户操作时间数据 */
	public static void putEventStartTimeMap(Context context, String pageId,
			String eventId, String startTime, HashMap<String, String> map) {
		SharedPreferences sp = context.getSharedPreferences("UMS_" + pageId
				+ eventId, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The start time always goes under the fixed key "starttime#0", so it can be told apart
		// from the caller's entries when read back.
		editor.putString("starttime#0", startTime);
		// A null or empty map stores only the start time.
		if (map != null && map.size() > 0) {
			Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry entry = ite.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				// An entry whose key is "starttime#0" replaces the start time put above, since the
				// later put for the same key in one editor wins.
				editor.putString(key, val);
			}
		}
		// One commit writes the start time and all entries together; keys already in the file that
		// are not rewritten here are kept, because nothing is cleared first.
		editor.commit();

	}
}
