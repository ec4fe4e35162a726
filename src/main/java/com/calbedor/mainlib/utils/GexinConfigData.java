/*
 * Keeps push-notification settings in SharedPreferences: registration statuses, tokens and
 * versions per push type, a notice flag, a bitmask of enabled channels, and a history of received
 * task IDs. Scalar values go through writeItem/getItem and their int forms, which open a prefs
 * file named after the current process, so each process keeps its own copy. Device-ID and token
 * lists instead live in the single USER_PUSH_SETTING file as comma-joined strings. MIUIUtils ROM
 * checks choose one vendor channel; on other devices the bits of the stored push ID choose among
 * several.
 */
package com.calbedor.mainlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class GexinConfigData {
	public static final String TAG = "GexinConfigData";
	private static final boolean ENABLE_ALIYUN = true;
	/**
	 * {@link #getAppVersion #writeAppVersion}
	 */
	public static final String APP_VERSION = "appVersion";
	/**
	 * {@link #getPushVersion #writePushVersion}
	 */
	public static final String PUSH_VERSION = "pushVersion";

	/**
	 * 设备激活状态{@link #getRegistDevStatus #writeRegistDevStatus}
	 */
	public static final String DEVICE_REGIST_STATUS = "deviceRegistStatus";
	public static final String PUSH_TYPE = "pushType";

	/**
	 * 通知设置
	 * {@link #updateAppNotice  #getAppNotice}
	 */
	public static final String APP_NOTICE = "appNoticeStatus";


	/** 用户推送激活状态{@link #writeRegistUserStatus #getRegistUserStatus} */
	public static final String USER_REGIST_STATUS = "userRegistStatus";

    /**
     * Built once when the class loads: model, OS release, a fixed word and the client version,
     * separated by tabs.
     */
    public static final String DEVICE_NAME = Build.MODEL + "\t" + Build.VERSION.RELEASE
            + "\tautohome\t" + AHClientConfig.getInstance().getAhClientVersion();

	public static final String DEVICE_TOKEN_XIAOMI = "deviceToken_xiaomi";

	public static final String DEVICE_TOKEN = "deviceToken";

	public static final String USER_UNREGIST_STATUS = "userUnRegistStatus";


	/** 推送设备Id */
	public static final String USER_PUSH_SETTING_DEVICEIDS = "userPushSettingDeviceids";

	/** 推送设备Id对应DeviceToken */
	public static final String USER_PUSH_SETTING_DEVICETOKENS = "userPushSettingDeviceTokens";

	/**
	 * 推送设置SharedPreferences名字
	 */
	public static final String USER_PUSH_SETTING = "userPushSetting";


	/**
	 * 存放SharedPreferences名字前缀
	 */
	public static final String GEXIN_PREFS = "getxinPrefs";


	/** 推送历史ID key */
	public static final String KEY_MESSAGE_HISTORY = "push_message";
	/**
	 * insertHistory drops the entry at index 19 before prepending when the list already holds 20,
	 * so the size stays at 20.
	 */
	private static final int HISTORY_MAX_COUNT = 20;

    /**
     * 分隔符号
     */
    public static final String SEPARATE_SYMBOLS = "#";
	/**
	 * 全局推送ID key
	 */
	public static final String KEY_PUSH_ID = "pushId";
	/**
	 * 全局推送总数 key
	 */
	public static final String KEY_PUSH_COUNT = "pushCount";

	/**
	 * 初始状态
	 */
	public static final int INIT_STATUS = 0;

	/**
	 * 操作成功
	 */
	public static final int SUCCESS = 1;
	/**
	 * 操作失败
	 */
	public static final int FAILURE = 2;

	/**
	 * APP 在前台
	 */
	public static final int APPSTATE_FOREGROUND = 1;

	/**
	 * APP 在后台
	 */
	public static final int APPSTATE_BACKGROUND = 2;

	/**
	 * APP 已关闭
	 */
	public static final int APPSTATE_CLOSE = 3;
	/**
	 * Starts as APPSTATE_CLOSE; nothing in this class assigns it.
	 */
	public static int appStatus = APPSTATE_CLOSE;

	public static void writeAppVersion(String authName) {
		writeItem(APP_VERSION, authName);
	}

	public static String getAppVersion() {
		return getItem(APP_VERSION);
	}

	/**
	 * 获取推送类型
	 * <p>
	 *     <li>存在四种推送：华为，小米，魅族，个推</li>
	 * </p>
	 * @return 设备应具有的推送类型
	 */
	@Deprecated
	public static String getPushType() {
		// The checks run in order EMUI, MIUI, Flyme, so a ROM matching more than one is reported
		// by the first match.
		if (MIUIUtils.isEMUI()) {
			return "pushType_huawei";
		} else if (MIUIUtils.isMIUI()){
			return "pushType_xiaomi";
		} else if (MIUIUtils.isFlyme()){
			return "pushType_meizu";
		} else {
			return "pushType_gexin";
		}
	}

	public static String getPushPVId(String pushType) {
		// Unknown or null types fall back to "2", the same as gexin; comparing from the literal
		// side means null never throws.
		String pvId = "2";
		if ("pushType_gexin".equals(pushType)) {
			pvId = "2";
		} else if ("pushType_xiaomi".equals(pushType)) {
			pvId = "22";
		} else if ("pushType_huawei".equals(pushType)) {
			pvId = "12";
		} else if ("pushType_uemng".equals(pushType)) {
			pvId = "32";
		} else if ("pushType_aliyun".equals(pushType)) {
			pvId = "42";
		} else if ("pushType_meizu".equals(pushType)) {
			pvId = "52";
		} else if ("pushType_jpush".equals(pushType)) {
			pvId = "62";
		}
		return pvId;
	}

	/**
	 * 获取设备推送类型列表
	 * <p>
	 *     <li>可能多种（个推，阿里云...）</li>
	 *     <li>用","分割，例如：2,42</li>
	 * </p>
	 * @return 设备推送类型列表
	 */
	public static String getDeviceType() {
		if (MIUIUtils.isEMUI()) {
			return getPushPVId("pushType_huawei");
		} else if (MIUIUtils.isMIUI()) {
			return getPushPVId("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			return getPushPVId("pushType_meizu");
		} else {
			// Each enabled channel adds its ID and a comma. With a stored push ID of 17 (bits 1
			// and 16), this yields "2,42," with a trailing comma. If no bit is set, it yields "".
			StringBuilder sb = new StringBuilder();
			if (isPushEnable(1)) {
				sb.append(getPushPVId("pushType_gexin")).append(",");
			}
			if (isPushEnable(16)) {
				sb.append(getPushPVId("pushType_aliyun")).append(",");
			}
			if (isPushEnable(64)) {
				sb.append(getPushPVId("pushType_jpush"));
			}
			return sb.toString();
		}
	}

	/**
	 * 获取设备推送ID
	 */
	public static String getDeviceId() {
		if (MIUIUtils.isEMUI()) {
			return DeviceHelper.getPushSettingDeviceID("pushType_huawei");
		} else if (MIUIUtils.isMIUI()) {
			return DeviceHelper.getPushSettingDeviceID("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			return DeviceHelper.getPushSettingDeviceID("pushType_meizu");
		} else {
			// Non-vendor devices always use the gexin entry here, whatever bits are enabled.
			return DeviceHelper.getPushSettingDeviceID("pushType_gexin");
		}
	}

	/**
	 * 获取推送TOKEN,个推推送ID和阿里云推送ID使用","分割，获取个推数据进行了重新组装
	 */
	public static String getDeviceToken() {
		if (MIUIUtils.isEMUI()) {
			return getDeviceToken("pushType_huawei");
		} else if (MIUIUtils.isMIUI()) {
			return getDeviceToken("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			return getDeviceToken("pushType_meizu");
		} else {
			// Joined the same way as getDeviceType. A channel with no saved token adds an empty
			// part. With bits 1 and 16 and only an aliyun token "abc", the result is ",abc,".
			StringBuilder sb = new StringBuilder();
			if (isPushEnable(1)) {
				sb.append(getDeviceToken("pushType_gexin")).append(",");
			}
			if (isPushEnable(16)) {
				sb.append(getDeviceToken("pushType_aliyun")).append(",");
			}
			if (isPushEnable(64)) {
				sb.append(getDeviceToken("pushType_jpush"));
			}
			return sb.toString();
		}
	}

	/**
	 * 同步cid激活状态
	 *
	 * @param status
	 *            {@link #INIT_STATUS,#SUCCESS,#FAILURE}
	 */
	public static void writeRegistDevStatus(String pushType, int status) {
		// The key is the push type plus a suffix, such as "pushType_xiaomi" +
		// "deviceRegistStatus", stored in the per-process file. Readers get INIT_STATUS until
		// something is written.
		writeIntItem(pushType + DEVICE_REGIST_STATUS, status);
	}

	/**
	 * <p> 获取CID注册状态</p>
	 *
	 * @return {@link #INIT_STATUS,#SUCCESS,#FAILURE}
	 */
	public static int getRegistDevStatus(String pushType) {
		return getIntItem(pushType +  DEVICE_REGIST_STATUS, INIT_STATUS);
	}

	public static void writeRegistUserStatus(String pushType, int status) {
		writeIntItem(pushType + USER_REGIST_STATUS, status);
	}

	public static int getRegistUserStatus(String pushType) {
		return getIntItem(pushType + USER_REGIST_STATUS, INIT_STATUS);
	}

	public static void writeUnregistStatus(String pushType, int status) {
		writeIntItem(pushType + USER_UNREGIST_STATUS, status);
	}

	public static int getUnregistStatus(String pushType) {
		return getIntItem(pushType + USER_UNREGIST_STATUS, INIT_STATUS);
	}



	/**
	 * 设置消息通知{@link #SUCCESS,#FAILURE}
	 */
	public static void updateAppNotice(int notice) {
		writeIntItem(APP_NOTICE, notice);
	}

	/**
	 * app通知状态
	 * 
	 * @return 默认SUCCESS
	 */
	public static int getAppNotice() {
		// A device that never stored a value reads SUCCESS, so notices count as on by default.
		return getIntItem(APP_NOTICE, SUCCESS);
	}


	/**
	 * 写入key对应的int参数
	 */
	private static void writeIntItem(String key, int val) {
		// The prefs name is recomputed on every call by looking up the process name, and commit
		// writes synchronously on the calling thread.
		String p = getCurrentPrefsName();
		LogUtil.i("GexinServiceimpl", "set key:" + key + " val:" + val + " p:" + p);
		Context context = AHBaseApplication.getContext();
		SharedPreferences prefs = context.getSharedPreferences(p, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * 获取对应key 的int 值(前提是要知道key对应的val类型是Int类型)
	 */
	private static int getIntItem(String key, int val) {
		String p = getCurrentPrefsName();
		// The 0 survives only when prefs is null; otherwise the caller's default is returned for a
		// missing key.
		int result = 0;
		Context context = AHBaseApplication.getContext();
		SharedPreferences prefs = context.getSharedPreferences(p, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getInt(key, val);
		}
		LogUtil.i("GexinServiceimpl", "get key:" + key + " val:" + result + " p:" + p);
		return result;
	}

	/**
	 * 写入key对应的参数
	 */
	private static void writeItem(String key, String val) {
		String p = getCurrentPrefsName();
		LogUtil.i("GexinServiceimpl", "set key:" + key + " val:" + val + " p:" + p);
		Context context = AHBaseApplication.getContext();
		SharedPreferences prefs = context.getSharedPreferences(p, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	/**
	 * 获取对应key 的val
	 */
	private static String getItem(String key) {
		String p = getCurrentPrefsName();
		// An absent key yields "", which the history and token readers treat as "nothing stored".
		String result = "";
		Context context = AHBaseApplication.getContext();
		SharedPreferences prefs = context.getSharedPreferences(p, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getString(key, "");
		}
		LogUtil.i("GexinServiceimpl", "get key:" + key + " val:" + result + " p:" + p);
		return result;
	}

	/**
	 * 获取当前进程的名称
	 */
	private static String getProcessName(Context context) {
		// Returns null when the process list is unavailable or has no entry for this pid. The
		// caller then uses the plain GEXIN_PREFS name.
		String processName = null;

		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

		// The loop body always ends in break, so it runs once; the loop only gives the null check
		// a way to exit early.
		while (true) {
			List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
			if (processInfoList == null) {
				break;
			}

			for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
				if (info.pid == android.os.Process.myPid()) {
					processName = info.processName;
					break;
				}
			}
			break;
		}

		return processName;
	}

	/**
	 * 获取当前进程SharedPreferences名字
	 */
	private static String getCurrentPrefsName() {
		Context context = AHBaseApplication.getContext();
		String currentProcessName = getProcessName(context);
		String prefName = "";
		if (!TextUtils.isEmpty(currentProcessName)) {
			// Dots and colons become underscores, so a process "a.b:push" maps to
			// "getxinPrefs_a_b_push". Each process therefore reads and writes its own file.
			currentProcessName = currentProcessName.replace(".", "_").replace(":", "_");
			prefName = GEXIN_PREFS + "_" + currentProcessName;
		} else {
			// 默认名字
			prefName = GEXIN_PREFS;
		}
		return prefName;
	}

	/**
	 * Keeps a comma-joined ID list per push type and appends one token for each ID added, so token
	 * i pairs with ID i. Seeding with androidId "A", IMEI "B", uuid "U" and current ID "C" stores
	 * "A,B,U,C". It makes four writeDeviceTokens calls, which with token "T" leave "T,T,T,T".
	 * curDeviceId must not be null on the seeding paths.
	 */
	public static void writeDeviceIds(String pushType, String curDeviceId) {
		StringBuilder deviceIds = new StringBuilder();
		ArrayList<String> devicelist = getDeviceDataList(pushType + USER_PUSH_SETTING_DEVICEIDS);
		// getDeviceDataList returns null when the key is missing or empty, so this is the
		// first-run path.
		if (null == devicelist) {
			String androidId = UmsAnalytics.getDeviceId(0);
			String meId = UmsAnalytics.getDeviceId(1);

			/**
			 * uuid获取使用
			 */
			String uuid = DeviceHelper.getUniqueId(AHBaseApplication.getContext());

			/**
			 * 添加androidId
			 */
			deviceIds.append(androidId).append(",");
			/**
			 * 添加推送token
			 */
			writeDeviceTokens(pushType);

			/**
			 * 添加imei id
			 */
			if (!TextUtils.isEmpty(meId)) {
				if (!meId.equals(androidId)) {
					deviceIds.append(meId).append(",");
					writeDeviceTokens(pushType);
				}
			}

			/**
			 * 添加uuid
			 */
			deviceIds.append(uuid);
			writeDeviceTokens(pushType);
			/**
			 * account device id
			 */
			if (!curDeviceId.equals(androidId) && !curDeviceId.equals(meId)
					&& !curDeviceId.equals(uuid)) {
				deviceIds.append(",");
				deviceIds.append(curDeviceId);
				writeDeviceTokens(pushType);
			}
		} else {
			// Same seeding steps as the null branch, for a stored list with no entries.
			if (devicelist.size() == 0) {
				String androidId = UmsAnalytics.getDeviceId(0);
				String meId = UmsAnalytics.getDeviceId(1);
				/**
				 * uuid获取使用
				 */
				String uuid = DeviceHelper.getUniqueId(AHBaseApplication.getContext());

				/**
				 * 添加androidId
				 */
				deviceIds.append(androidId).append(",");
				/**
				 * 添加推送token
				 */
				writeDeviceTokens(pushType);

				/**
				 * 添加imei id
				 */
				if (!TextUtils.isEmpty(meId)) {
					if (!meId.equals(androidId)) {
						deviceIds.append(meId).append(",");
						writeDeviceTokens(pushType);
					}
				}
				/**
				 * 添加uuid
				 */
				deviceIds.append(uuid);
				writeDeviceTokens(pushType);

				/**
				 * account device id
				 */
				if (!curDeviceId.equals(androidId) && !curDeviceId.equals(meId)
						&& !curDeviceId.equals(uuid)) {
					deviceIds.append(",");
					deviceIds.append(curDeviceId);
					writeDeviceTokens(pushType);
				}
			} else if (devicelist.size() > 0) {
				// A known ID leaves the ID list unchanged and only refreshes a token.
				// writeNewToken finds that token by the index of UmsAnalytics.getDeviceID(), not
				// of curDeviceId.
				if (devicelist.contains(curDeviceId)) {
					writeNewToken(pushType, devicelist);
					return;
				}
				// Appending one ID and then one token keeps the two lists index-aligned.
				devicelist.add(curDeviceId);
				deviceIds.append(listToString(devicelist));
				writeDeviceTokens(pushType);
			}
		}

		LogUtil.d("GexinServiceimpl", "=>writeDeviceIds deviceIdString:" + deviceIds);
		// Written to the shared USER_PUSH_SETTING file, not the per-process file used by
		// writeItem.
		SharedPreferences sp= AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(pushType + USER_PUSH_SETTING_DEVICEIDS, deviceIds.toString());
		editor.commit();
	}


	public static String getLocalDeviceIds(String pushType) {
		// Non-brand devices always read the gexin key, whatever type is passed. Nothing is
		// written, and "" is returned when no list exists.
		if (!MIUIUtils.isBrand()) {
			pushType = "pushType_gexin";
		}
		SharedPreferences preferences = AHBaseApplication.getContext()
				.getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		String result = preferences.getString(pushType + USER_PUSH_SETTING_DEVICEIDS, "");
		LogUtil.i(TAG, "getLocalDeviceIds pushType:" + pushType + " result:" + result);
		return result;
	}

	public static String getDeviceIds(String pushType, String deviceId) {
		// Writing first means the returned list already includes deviceId.
		writeDeviceIds(pushType, deviceId);
		SharedPreferences preferences = AHBaseApplication.getContext()
				.getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		String result = preferences.getString(pushType + USER_PUSH_SETTING_DEVICEIDS, "");
		LogUtil.i(TAG, "getDeviceIds pushType:" + pushType + " deviceId:" + deviceId + " result:" + result);
		return result;
	}

	private static void writeDeviceTokens(String pushType) {
		// The current token comes from the per-process file and is appended to the shared list. If
		// no list exists and the token is empty, nothing is stored. If a list "T" exists and the
		// token is empty, "T," is stored.
		String curDeviceToken = getDeviceToken(pushType);
		StringBuilder tokens = new StringBuilder();
		ArrayList<String> tokenList = getDeviceDataList(pushType +USER_PUSH_SETTING_DEVICETOKENS);
		if (tokenList != null && tokenList.size() > 0) {
			tokenList.add(curDeviceToken);
			tokens.append(listToString(tokenList));
		} else {
			tokens.append(curDeviceToken);
		}
		if (!TextUtils.isEmpty(tokens.toString())) {
			SharedPreferences.Editor sp = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING,
					Context.MODE_PRIVATE).edit();
			sp.putString(pushType + USER_PUSH_SETTING_DEVICETOKENS, tokens.toString());
			sp.commit();
		}
	}

	/**
	 * 写入最新cid
	 * @param deviceIdList
	 */
	private static void writeNewToken(String pushType, ArrayList<String> deviceIdList) {
		if(deviceIdList == null || deviceIdList.size() < 1){
			return;
		}
		String deviceToken = getDeviceToken(pushType);
		String key = UmsAnalytics.getDeviceID();
        ArrayList<String> tokenList = getDeviceDataList(pushType + USER_PUSH_SETTING_DEVICETOKENS);
        int lastIndex = deviceIdList.indexOf(key);
        // Returns when the key is not in the ID list or the token list is too short. For IDs
        // [A,B,U] and key B, the index is 1, so at least 2 tokens are needed, and token[1] becomes
        // the current one.
        if(-1 == lastIndex || tokenList == null || tokenList.size() < lastIndex + 1) {
            return;
        }
        tokenList.set(lastIndex, deviceToken);
        StringBuilder tokens = new StringBuilder();
        tokens.append(listToString(tokenList));
        if (!TextUtils.isEmpty(tokens.toString())) {
            SharedPreferences.Editor sp = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING,
                    Context.MODE_PRIVATE).edit();
            sp.putString(pushType + USER_PUSH_SETTING_DEVICETOKENS, tokens.toString());
            sp.commit();
        }
	}

	public static String getDeviceTokens(String pushType) {
		SharedPreferences preferences = AHBaseApplication.getContext()
				.getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		String result = preferences.getString(pushType + USER_PUSH_SETTING_DEVICETOKENS, "");
		LogUtil.i("GexinServiceimpl", "getDeviceTokens pushType:" + pushType + " result:" + result);
		return result;
	}

	/**
	 * 写入设备推送Token，对应每个值
	 *
	 * @param tokenType 推送类型
	 * @param deviceToken 推送Token
	 */
	public static void writeDeviceToken(String tokenType, String deviceToken) {
		// Empty types or tokens are ignored, so a saved token cannot be cleared through this
		// method.
		if (!TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(deviceToken)) {
			writeItem(tokenType, deviceToken);
		}
	}

	/**
	 * 读取设备推送Token
	 */
	public static String getDeviceToken(String pushType) {
		// The push type itself is the key, such as "pushType_xiaomi", in the per-process file.
		return TextUtils.isEmpty(pushType) ? "" : getItem(pushType);
	}

	/**
	 * 写入设备推送版本号（当前客户端版本），对应每个推送类型
	 *
	 * @param pushType 推送类型
	 */
	public static void writePushVersion(String pushType ) {
		// Stores the running client version under the push type plus "pushVersion".
		String version = AHClientConfig.getInstance().getAhClientVersion();
		writeItem(pushType + PUSH_VERSION, version);
	}

	/**
	 * 读取推送版本号
	 */
	public static String getPushVersion(String pushType) {
		return getItem(pushType + PUSH_VERSION);
	}

	/**
	 * 获取全局推送ID
	 */
    public static int getPushId() {
        return getIntItem(KEY_PUSH_ID, 0);
    }

	/**
	 * 写入全局推送总数
	 */
	public static void setPushCount(int count) {
		// Reads first so an unchanged count causes no disk write.
		int oldCount = getPushCount();
		if (count != oldCount) {
			writeIntItem(KEY_PUSH_COUNT, count);
		}
	}

	/**
	 * 获取全局推送总数
	 */
	public static int getPushCount() {
		return getIntItem(KEY_PUSH_COUNT, 0);
	}

	/**
	 * 写入全局推送ID
	 * @param pushId
	 */
	public static void setPushId(int pushId) {
		writeIntItem(KEY_PUSH_ID, pushId);
	}

	/**
	 * 判断某个值是否为开启状态
	 * @param pushId 推送标志位
	 */
	public static boolean isPushEnable(int pushId) {
		// Every bit of pushId must be set in the stored value. With 17 stored, isPushEnable(16)
		// gives 16&17=16, which is true, and isPushEnable(64) gives 0, which is false. An argument
		// of 0 is always true.
		int flagId = pushId & getPushId();
		return flagId == pushId;
	}

	/**
	 * 根据键值获取List
	 */
	private static ArrayList<String> getDeviceDataList(String type) {
		SharedPreferences sp = AHBaseApplication.getContext().getSharedPreferences(
				USER_PUSH_SETTING, Context.MODE_PRIVATE);
		String ids = sp.getString(type, "");
		LogUtil.i("GexinServiceimpl", "getDeviceDataList type:" + type + " result:" + ids);
		// Stays null for a missing or empty value. Otherwise the split parts are wrapped in a new
		// ArrayList, so callers can add to it or set entries.
		ArrayList<String> array = null;
		if (!TextUtils.isEmpty(ids)) {
			String[] allIds = TextUtils.split(ids, ",");
			array = new ArrayList<String>(Arrays.asList(allIds));
		}
		return array;
	}

	/**
	 * 将list转String
	 */
	private static String listToString(ArrayList<String> array) {
		// Null or empty input yields null; the callers here pass non-empty lists.
		String ids = null;
		if (array != null && array.size() != 0) {
			String[] array1 = array.toArray(new String[array.size()]);
			ids = TextUtils.join(",", array1);
			LogUtil.i("GexinServiceimpl", "listToString ids:" + ids);
		}
		return ids;
	}

	/**
	 * 添加新的历史
	 *
	 * @param taskId
	 */
	public static void insertHistory(String taskId) {
		// Empty IDs are ignored. Duplicates are removed by exact match before the ID is put at the
		// front, so the newest entry is always at index 0.
		if (!TextUtils.isEmpty(taskId)) {
			LogUtil.d(TAG, "==>insertHistory taskId:" + taskId);
			ArrayList<String> array = getHistoryList();
			if (array != null) {
				if (array.contains(taskId)) {
					array.remove(taskId);
				}
				if (array.size() >= HISTORY_MAX_COUNT) {
					array.remove(HISTORY_MAX_COUNT - 1);
				}
				array.add(0, taskId);
			} else {
				array = new ArrayList<>();
				array.add(taskId);
			}
			putHistoryList(array);
		}
	}

	/**
	 * 当删除接受任务的时候，将历史中的任务也删除
	 *
	 * @param taskId
	 */
	public static void removeHistoryEventId(String taskId) {
		// The substring check on the joined string avoids parsing when the ID is absent. The loop
		// then removes only the first entry that starts with taskId, which also matches suffixed
		// forms like "taskId#2".
		if (!TextUtils.isEmpty(taskId)) {
			String history = getItem(KEY_MESSAGE_HISTORY);
			LogUtil.d(TAG, "==>removeHistoryEventId history:" + history + " remove:" + taskId);
			if (!TextUtils.isEmpty(history) && history.contains(taskId)) {
				ArrayList<String> arrays = getHistoryList();
				Iterator<String> iterator = arrays.iterator();
				while (iterator.hasNext()) {
					String id = iterator.next();
					if (id.startsWith(taskId)) {
						iterator.remove();
						break;
					}
				}
				putHistoryList(arrays);
			}
		}
	}

	/**
	 * 更新taskId
	 */
	private static String  updateTaskId(String taskId) {
    	// Adds 10 to the number after the last '#': "t#3" becomes "t#13". A '#' only at position
    	// 0, no '#', or a non-numeric suffix returns the input unchanged.
    	String newTaskId = taskId;
		try {
			int taskIdLength = taskId.length();
			int lastSeparateSymbolsIndex = taskId.lastIndexOf(SEPARATE_SYMBOLS);
			if (lastSeparateSymbolsIndex > 0) {
				String beforeFix = taskId.substring(0, lastSeparateSymbolsIndex);
				String versionFix = taskId.substring(lastSeparateSymbolsIndex + 1, taskIdLength);
				int version = Integer.parseInt(versionFix);
				newTaskId = beforeFix + SEPARATE_SYMBOLS + String.valueOf(version + 10);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return newTaskId;
	}

	/**
	 * 获取#后的数值
	 */
	public static int getCurTaskIdCount(String taskId) {
		// "abc#4" gives 4. "abc" or "abc#x" gives -1, and the second case also prints a stack
		// trace.
		int curCount = -1;
		try {
			int taskIdLength = taskId.length();
			int lastSeparateSymbolsIndex = taskId.lastIndexOf(SEPARATE_SYMBOLS);
			if (lastSeparateSymbolsIndex > 0) {
				String versionFix = taskId.substring(lastSeparateSymbolsIndex + 1, taskIdLength);
				curCount = Integer.parseInt(versionFix);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return curCount;
	}

	/**
	 * 检查历史记录中是否有该taskId，有则将其接收次数加1；
	 * 次数达到全局推送总数或无效时从历史中移除
	 *
	 * @param taskId
	 * @return 更新后的接收次数，历史中没有时返回0
	 */
	public static int checkHistoryTaskId(String taskId) {
		// With a push count of 3, entry "t#1" becomes "t#2" and returns 2. A second call reaches
		// 3, removes the entry and returns 3. A bare "t" gives -1+1=0 and is removed. With the
		// default count of 0, every matched entry is removed. If no entry starts with taskId, the
		// list is rewritten unchanged and 0 is returned.
		int curCount = 0;
		String history = getItem(KEY_MESSAGE_HISTORY);
		LogUtil.d(TAG, "==>checkHistoryTaskId history:" + history + " current taskId:" + taskId);
		if (!TextUtils.isEmpty(history) && history.contains(taskId)) {
			ArrayList<String> arrays = getHistoryList();
			Iterator<String> iterator = arrays.iterator();
			int allCount = getPushCount();
			// The Iterator cannot replace elements, so i tracks the position for arrays.set.
			int i = 0;
			while (iterator.hasNext()) {
				String id = iterator.next();
				if (id.startsWith(taskId)) {
					curCount = getCurTaskIdCount(id) + 1;
					if (curCount <= 0 || curCount >= allCount) {
						iterator.remove();
					} else {
						arrays.set(i, taskId + SEPARATE_SYMBOLS + curCount);
					}
					break;
				}
				i++;
			}
			putHistoryList(arrays);
			LogUtil.e("GexinServiceimpl","==>checkHistoryTaskId taskId:" + taskId + "[" + curCount + "/" + allCount + "]");
		}
		return curCount;
	}


	/**
	 * 判断指定taskId是否接收过
	 */
	public static boolean isTaskIdPush(String taskId) {
		boolean isExist = false;
		String history = getItem(KEY_MESSAGE_HISTORY);
		// The test is a substring match on the joined history, so "t" counts as received when an
		// entry "t#2" or any longer ID containing it is stored.
		if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(history) && history.contains(taskId)) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 将历史记录写入sp
	 *
	 * @param array
	 */
	private static void putHistoryList(ArrayList<String> array) {
		// An empty list writes "", which getHistoryList then reads back as null.
		String[] arr = array.toArray(new String[array.size()]);
		String s = TextUtils.join(",", arr);
		LogUtil.d(TAG, "putHistoryList " + s);
		writeItem(KEY_MESSAGE_HISTORY, s);
	}

	/**
	 * 获取历史记录数据
	 */
	private static ArrayList<String> getHistoryList() {
		// Null when nothing is stored. insertHistory handles that case, and the other readers call
		// this only after checking the history is non-empty.
		String history = getItem(KEY_MESSAGE_HISTORY);
		ArrayList<String> array;
		if (TextUtils.isEmpty(history)) {
			array = null;
		} else {
			String[] arr = TextUtils.split(history, ",");
			array = new ArrayList<>(Arrays.asList(arr));
			LogUtil.d(TAG, "getHistoryList " + array);
		}
		return array;
	}

}
