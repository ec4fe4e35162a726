/*
 * Static facade that sends page views, click and other events, lifecycle signals and device data
 * to two analytics agents: the com.calbedor.ums UmsAgent and the newer
 * com.calbedor.statisticsanalytics UmsAgent. Events and page views go only to the first agent.
 * Debug mode, user and channel binding go to both agents. Lifecycle, client data and log upload
 * reach the newer agent only when the A/B variable report_pv is not in version B. Most paths also
 * forward to two optional static hooks, sUmsCallbak and mIPvEventIdListener, and the event paths
 * add a user_id entry to the params map. initAnalytics sets debug mode, binds the channel and
 * initializes both agents; startAnalytics then posts client data and uploads logs.
 */
package com.calbedor.mainlib.business.analysis;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PhoneUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class UmsAnalytics {
	private final static String TAG = "UmsAnalytics";
	/**
	 * Used by initChannel in place of an empty channel value from the application.
	 */
	private static final String ERR_CHANNEL = "android_error";// 错误渠道号,当渠道号获取错误时使用,就是android_error,表示错误的渠道号

	/**
	 * Looked up synchronously on each lifecycle, upload and client-data call; the newer agent is
	 * skipped only when the result equals REPORT_AB_VERSION_B, so a null or unknown version still
	 * reports.
	 */
	private static final String REPORT_AB_VARIABLE = "report_pv";// 新网关测试的变量
	private static final String REPORT_AB_VERSION_B = "B";// 新网关测试版本,走B测试版本的用户不再向新统计SDK上报日志、客户端数据及前后台事件

	private static final String CONFIG_LOG_FILE_URL_FOR_TEST = "http://203.0.113.10/razor/web/"; // 日志上传的测试地址
	private static final String CONFIG_LOG_FILE_URL_FOR_ONLINE = "http://stats.vendor.example/"; // 日志上传的线上地址

	/**
	 * In initChannel, a real channel equal to this value never overwrites a channel that is
	 * already stored.
	 */
	private static final String SYS_CHANNEL = "m.autohome";// 如果渠道不存在或者异常时,会读到的渠道号

	/**
	 * Single listener slot; registering again replaces the previous listener.
	 */
	private static IPvEventIdListener mIPvEventIdListener;

	/**
	 * 判断该页面是否需要上报到友盟
	 * 
	 * @param currPvName
	 * @return
	 */
	private static boolean isHaveCheckPvName(String currPvName) {

		// Returns true only when the name is non-empty, the monitor flag is non-zero and the
		// configured name string contains currPvName. The check is a substring test, so with a
		// pvNames value of "a_pv,b_pv" and currPvName "b_pv", indexOf returns 5 and the result is
		// true.
		String pvNm = AHBaseApplication.getInstance().getPvNames();

		boolean isMonitor = AHBaseApplication.getInstance()
				.getIsopenpvmonitor() != 0 ? true : false;

		return TextUtils.isEmpty(currPvName) ? false
				: (isMonitor
						&& !TextUtils.isEmpty(pvNm) ? (pvNm
						.indexOf(currPvName) != -1 ? true : false) : false);

	}

	/**
	 * 判断友盟pv网关埋点
	 * 
	 * @param currPvName
	 */
	private static void postUmengLabelForPv(String currPvName) {
		// Called from pvBegin with the "_pv"-suffixed event id, so the configured names must
		// include that suffix to match.
		if (isHaveCheckPvName(currPvName)) {
			UMengHelper.addUMengCount("v430_PV_Inspect", currPvName);
		}
	}

	/**
	 * 拼接_click后缀，发送点击事件
	 * 
	 * @param activityName
	 */
	public static void postEvent(String activityName) {
		// For example, activityName "home" gives eventId "home_click", with activityName passed
		// unchanged as the activity.
		String eventId = activityName + "_click";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName);
	}

	/**
	 * 重载一个用，旧的可以废弃使用
	 * 
	 * @param activityName
	 * @param location
	 */
	public static void postEvent(String activityName, boolean location) {
		String eventId = activityName + "_click";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, location);
	}

	/**
	 * 拼接_click后缀，发送点击事件和参数
	 * 
	 * @param activityName
	 */
	public static void postEventWithParams(String activityName,
			UmsParams paramsMap, boolean location) {
		// paramsMap must be non-null. Its backing map is shared, so the user_id entry that
		// CustomPostEvent adds stays in the caller's UmsParams.
		String eventId = activityName + "_click";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap(), location);
	}

	/**
	 * 拼接_show后缀，弹窗，页面下PV事件
	 */
	public static void postEventWithShowParams(String activityName,
			UmsParams paramsMap) {
		String eventId = activityName + "_show";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}

	/**
	 * 拼接_status后缀，发送列表点击事件和参数
	 * 
	 * @param activityName
	 */
	public static void postEventWithParamsStatus(String activityName,
			UmsParams paramsMap) {
		String eventId = activityName + "_status";
		// Logs at error level on every call, in release builds too, because it does not check
		// debug mode.
		LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!"
				+ eventId);
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}
	public static void postEventSelectWithParams(String activityName,
			UmsParams paramsMap) {
		String eventId = activityName + "_selected";
		LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!"
				+ eventId);
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}

	/**
	 * 拼接_click后缀，发送点击事件和参数
	 * 
	 * @param activityName
	 */
	public static void postEventWithParams(String activityName,
			UmsParams paramsMap) {
		String eventId = activityName + "_click";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}

	/**
	 * 拼接_success后缀，发送上报流程结果参数
	 * 
	 * @param activityName
	 */
	public static void postEventWithSuccessParams(String activityName,
			UmsParams paramsMap) {
		String eventId = activityName + "_success";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}

	/**
	 * 拼接_click后缀，发送点击事件和userid参数
	 * 
	 * @param activityName
	 */
	public static void postEventWithUserIdParams(String activityName) {
		UmsParams umsParams = new UmsParams();
		// The indexed put stores the key "userid#1"; CustomPostEvent later adds a separate plain
		// "user_id" key.
		umsParams.put("userid", String.valueOf(getUserId()), 1);
		String eventId = activityName + "_click";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, umsParams.getHashMap());
	}

	/**
	 * 
	 * @Description : 此方法用于资讯文章头部统计的参数
	 * @param objectid
	 * @param objecttype
	 * @return UmsParams
	 */
	public static UmsParams generatePvForAriticleHeadClick(String objectid,
			String objecttype) {
		UmsParams umsParams = new UmsParams();
		// Stored as "objectid#1" and "objecttype#2"; the numeric suffix is part of the key the
		// agent receives.
		umsParams.put("objectid", objectid, 1);
		umsParams.put("objecttype", objecttype, 2);
		return umsParams;
	}

	/**
	 * 设置调试模式
	 * 
	 * @param debug
	 */
	public static void setDebug(boolean debug) {
		// Both agents get the same flag so their logging stays in step.
		UmsAgent.setDebug(debug);
		com.calbedor.statisticsanalytics.UmsAgent.setDebug(debug);
	}

	/**
	 * 登录账号统计
	 * 
	 */
	public static void bindUser() {
		// Stays 0 when no user is logged in, which is the same identifier unBindUser sends.
		int userId = 0;
		if (UserHelper.isLogin()) {
			userId = UserHelper.getUser().getUserId();
		}
		UmsAgent.bindUserIdentifier(AHBaseApplication.getContext(),
				String.valueOf(userId), null);
		com.calbedor.statisticsanalytics.UmsAgent.bindUserIdentifier(
				AHBaseApplication.getContext(), String.valueOf(userId), null);

	}
	/**
	 * 退出账号统计
	 * 
	 */
	public static void unBindUser() {
		int userId = 0;
		// Binds "0" to both agents, the same value bindUser sends for a logged-out user.
		UmsAgent.bindUserIdentifier(AHBaseApplication.getContext(),
				String.valueOf(userId), null);
		com.calbedor.statisticsanalytics.UmsAgent.bindUserIdentifier(
				AHBaseApplication.getContext(), String.valueOf(userId), null);
		
	}

	public static void uploadLog() {
		uploadLog(AHBaseApplication.getContext());
	}

	public static void postClientData() {
		postClientData(AHBaseApplication.getContext());
	}

	/**
	 * 拼接_special后缀，发送特殊事件和参数
	 * 
	 * @param activityName
	 * @param paramsMap
	 */
	public static void postSpecialEventWithParams(String activityName,
			UmsParams paramsMap) {
		// Builds the same "_special" event id and takes the same path as
		// postEventWithSpecialParams.
		String eventId = activityName + "_special";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());
	}

	/**
	 * @param context
	 * @param eventId
	 * @param activityName
	 */

	private static void postEvent(Context context, String eventId,
			String activityName) {

		if (AHClientConfig.getInstance().isDebug()) {
			LogUtil.d(TAG, "  点击事件 : " + eventId + "  无参数");
			LogUtil.d(TAG, "                           ");
		}

		// CustomPostEvent sends to the first agent and the callback; the listener is then notified
		// with the original null map, not the one CustomPostEvent creates.
		CustomPostEvent(context, eventId, activityName, null, null);
		postClickPvEvent(eventId, activityName, null);

	}

	/**
	 * @param context
	 * @param eventId
	 * @param activityName
	 * @param location
	 *            */

	@Deprecated
	private static void postEvent(Context context, String eventId,
			String activityName, boolean location) {

		if (AHClientConfig.getInstance().isDebug()) {
			LogUtil.d(TAG, "  点击事件 : " + eventId + "  无参数");
			LogUtil.d(TAG, "                           ");
		}
		CustomPostEvent(context, eventId, activityName, null, null);
		postClickPvEvent(eventId, activityName, null);
	}

	/**
	 * @param context
	 * @param eventId
	 * @param activityName
	 * @param hashMap
	 */
	public static void postEvent(Context context, String eventId,
			String activityName, HashMap<String, String> hashMap) {

		if (AHClientConfig.getInstance().isDebug()) {
			// Debug-only dump under the "pvevent" tag. Parameters are numbered from 1 in HashMap
			// iteration order, which is not insertion order.
			LogUtil.d("pvevent", "  点击事件 : " + eventId + " 参数如下：");
			if (hashMap != null && hashMap.keySet() != null) {
				if (hashMap.keySet().iterator() != null) {
					int i = 1;
					for (Iterator<String> iterator = hashMap.keySet()
							.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						String value = hashMap.get(key);
						LogUtil.d("pvevent", "  第" + (i++) + "个参数 [ key: "
								+ key + "   value: " + value + " ]");
					}
				}
			}
			LogUtil.d("pvevent", "                           ");
		}

		// CustomPostEvent adds user_id to a non-null hashMap in place, so the listener on the next
		// line sees that key. When hashMap is null, CustomPostEvent uses a new local map and the
		// listener receives null.
		CustomPostEvent(context, eventId, activityName, null, hashMap);
		postClickPvEvent(eventId, activityName, hashMap);
	}

	/**
	 * @param context
	 * @param eventId
	 * @param activityName
	 * @param hashMap
	 * @param location
	 *            */

	@Deprecated
	private static void postEvent(Context context, String eventId,
			String activityName, HashMap<String, String> hashMap,
			boolean location) {
		// Unlike the other overloads, this one logs without checking debug mode.
		LogUtil.d(TAG, "  点击事件 : " + eventId + " 无参数");
		LogUtil.d(TAG, "                           ");
		CustomPostEvent(context, eventId, activityName, null, hashMap);
		postClickPvEvent(eventId, activityName, hashMap);
	}

	/**
	 * 上传日志,新统计SDK仅在非B测试版本时上传
	 * 
	 * @param context
	 */
	private static void uploadLog(Context context) {
		// The first agent always uploads; the newer agent uploads only outside test version B.
		UmsAgent.uploadLog(context);
		String testVersion = AHABTesting.get().getTestVersionWithVariableSync(
				REPORT_AB_VARIABLE);
		if (!REPORT_AB_VERSION_B.equals(testVersion)) {
			com.calbedor.statisticsanalytics.UmsAgent.uploadLog(context);
		}
	}

	/**
	 * 上报客户端数据,新统计SDK仅在非B测试版本时上报
	 * 
	 * @param context
	 */
	private static void postClientData(Context context) {
		// Gated in the same way as uploadLog: the first agent always posts, the newer one only
		// when the version is not B.
		UmsAgent.postClientData(context);
		String testVersion = AHABTesting.get().getTestVersionWithVariableSync(
				REPORT_AB_VARIABLE);
		if (!REPORT_AB_VERSION_B.equals(testVersion)) {
			com.calbedor.statisticsanalytics.UmsAgent
					.postClientData(context);
		}
	}

	public static void onPause() {
		// Each lifecycle signal goes to the first agent unconditionally, to the newer agent
		// outside version B, and last to the callback.
		UmsAgent.onPause(AHBaseApplication.getContext());
		String testVersion = AHABTesting.get().getTestVersionWithVariableSync(
				REPORT_AB_VARIABLE);
		if (!REPORT_AB_VERSION_B.equals(testVersion)) {
			com.calbedor.statisticsanalytics.UmsAgent
					.onPause(AHBaseApplication.getContext());
		}

		// Any Throwable from the callback is swallowed, so a failing callback cannot stop the
		// pause from being recorded.
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onPause(AHBaseApplication.getContext());
			}
		} catch (Throwable e) {
		}
	}

	public static void onResume() {
		UmsAgent.onResume(AHBaseApplication.getContext());
		String testVersion = AHABTesting.get().getTestVersionWithVariableSync(
				REPORT_AB_VARIABLE);

		if (!REPORT_AB_VERSION_B.equals(testVersion)) {
			com.calbedor.statisticsanalytics.UmsAgent
					.onResume(AHBaseApplication.getContext());
		}
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onResume(AHBaseApplication.getContext());
			}
		} catch (Throwable e) {
		}
	}

	public static void initAnalytics(Context applicationContext) {
		// Debug mode is applied to both agents before initChannel, which already calls into both
		// agents through bindChannelID.
		if (AHClientConfig.getInstance().isDebug()) {
			setDebug(true);
		} else {
			setDebug(false);
		}
		initChannel();
		// Both agents are switched to HTTP reporting right after their own initSDK call.
		UmsAgent.initSDK(applicationContext);
		// 开启http上报日志
		UmsAgent.setUseHttp(true);

		// 新统计SDK初始化
		com.calbedor.statisticsanalytics.UmsAgent.initSDK(applicationContext);
		com.calbedor.statisticsanalytics.UmsAgent.setUseHttp(true);
	}

	/**
	 * 开始统计
	 */
	public static void startAnalytics() {
		// Applies debug mode again, then sends client data and uploads logs under the same A/B
		// gating as the public wrappers.
		if (AHClientConfig.getInstance().isDebug()) {
			setDebug(true);
		} else {
			setDebug(false);
		}
		postClientData();
		uploadLog();
	}

	/**
	 * 所有需要上报的流程页面,弹出框等统计，统一加 _pv
	 * @param activityName
	 * @param umsParams
	 */
	public static void pvBegin(String activityName, UmsParams umsParams) {
		// Every page view gets the "_pv" suffix, so pvEnd must be called with the same
		// activityName for the pair to match.
		String eventId = activityName + "_pv";

		if (AHClientConfig.getInstance().isDebug()) {
			LogUtil.d(TAG, "========>> PV: " + eventId + "  开始<<===========" + " 参数如下：");
			if (umsParams != null) {
				HashMap<String, String> hashMap = umsParams.getHashMap();
				if (hashMap != null && hashMap.keySet() != null) {
					if (hashMap.keySet().iterator() != null) {
						int i = 1;
						for (Iterator<String> iterator = hashMap.keySet()
								.iterator(); iterator.hasNext();) {
							String key = iterator.next();
							String value = hashMap.get(key);
							LogUtil.d(TAG, "第" + (i++) + "个参数 [ key: " + key
									+ "   value: " + value + " ]");
						}
					}
				}
			}
			LogUtil.d(TAG, "                           ");
		}

		postUmengLabelForPv(eventId);
		// A null argument is replaced so that user_id can still be attached; a caller-supplied
		// UmsParams is modified in place.
		if (umsParams == null) {
			umsParams = new UmsParams();
		}

		// The plain "user_id" key overwrites any earlier value under that key; the current user,
		// or 0, is read at call time.
		umsParams.put("user_id", String.valueOf(getUserId()));

		// The page-view begin goes only to the first agent, with null content.
		UmsAgent.postPVBegin(AHBaseApplication.getContext(), eventId,
				activityName, null, umsParams.getHashMap());
		// 发送时长类的点击时间，用于统计时长
		postDurationPvEvent(eventId, activityName, umsParams);
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onPVBegin(AHBaseApplication.getContext(), eventId,
						activityName, null, umsParams.getHashMap());
			}
		} catch (Throwable e) {
		}
	}

	public static void pvEnd(String activityName) {
		// 拼成标准的eventId
		String eventId = activityName + "_pv";

		if (AHClientConfig.getInstance().isDebug()) {
			LogUtil.d(TAG, "========>> PV: " + eventId + "  结束<<===========");
		}

		UmsAgent.postPVEnd(AHBaseApplication.getContext(), eventId,
				activityName);
		// 发送时长类的点击时间，用于统计时长
		postDurationPvEvent(eventId, activityName, null);
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onPVEnd(AHBaseApplication.getContext(), eventId,
						activityName);
			}
		} catch (Throwable e) {
		}

	}

	public static void eventBegin(String activityName,
			HashMap<String, String> umsParams) {
		// Takes a raw HashMap and, when it is non-null, adds user_id to the caller's map directly.
		if (umsParams == null) {
			umsParams = new HashMap<String, String>();
		}

		umsParams.put("user_id", String.valueOf(getUserId()));

		// Uses the same "_pv" event id as pvBegin, but with an empty content map instead of null.
		UmsAgent.postEventBegin(AHBaseApplication.getContext(),
				activityName + "_pv", activityName, new HashMap<String, String>(), umsParams);
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onEventBegin(AHBaseApplication.getContext(),
						activityName + "_pv", activityName, new HashMap<String, String>(), umsParams);
			}
		} catch (Throwable e) {
		}
	}

	public static void eventEnd(String activityName) {

		// Needs the same activityName as eventBegin so that the "_pv" ids match.
		UmsAgent.postEventEnd(AHBaseApplication.getContext(),
				activityName + "_pv", activityName);
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onEventEnd(AHBaseApplication.getContext(),
						activityName + "_pv", activityName);
			}
		} catch (Throwable e) {
		}
	}

	public static String getDeviceID() {
		return CommonUtil.getDeviceID(AHBaseApplication.getContext());
	}

	/**
	 * 获取device id,通过反射调用getDeviceId(int slotId),获取不到时使用默认的设备id
	 * 
	 * @param slotId
	 * @return
	 */

	public static String getDeviceId(int slotId) {
		String deviceId = null;
		// The reflective lookup is attempted only when PhoneUtil.checkPhoneState passes; otherwise
		// deviceId stays null and the fallback is used.
		if (PhoneUtil.checkPhoneState(AHBaseApplication.getContext())) {
			try {

				TelephonyManager tm = (TelephonyManager) AHBaseApplication.getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				Class<TelephonyManager> c = TelephonyManager.class;
				// Looks up the getDeviceId(int) overload on TelephonyManager and calls it for the
				// given slot.
				Method m = c.getDeclaredMethod("getDeviceId",
						new Class[] { int.class });
				m.setAccessible(true);
				Object res = m.invoke(tm, new Object[] { slotId });
				if (res != null && !TextUtils.isEmpty((String) res)) {
					deviceId = (String) res;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				com.calbedor.ums.common.LogUtil.printError("UMS_PhoneUtil_getDeviceId",
						"getDeviceId Exception: " + e.getMessage());
			}

		}
		// A null or empty result, such as a slot that returns "", falls back to the single
		// CommonUtil device id.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UmsAnalytics.getDeviceID();
		}
		return deviceId;
	}

	/**
	 * @param context
	 * @param channel
	 */
	public static void bindChannelID(Context context, String channel) {
		LogUtil.d(TAG, "bindchannel : UMS Channel = " + channel);
		// Both agents are bound to the same channel.
		UmsAgent.bindChannel(context, channel);
		com.calbedor.statisticsanalytics.UmsAgent.bindChannel(context, channel);
	}

	/**
	 * 初始化
	 */
	public static void initChannel() {

		String realChannel = AHBaseApplication.getInstance().getUMSChannelValue();

		// An empty application channel is reported as ERR_CHANNEL.
		if (TextUtils.isEmpty(realChannel)) {
			realChannel = ERR_CHANNEL;
		}

		// Only a channel that differs from the stored one and is not SYS_CHANNEL replaces it. For
		// example, stored "x" with real "y" becomes "y", while stored "x" with real SYS_CHANNEL
		// stays "x". When nothing is stored, any value is saved, including SYS_CHANNEL or
		// ERR_CHANNEL.
		String localChannel = SpHelper.getChannel();
		if (TextUtils.isEmpty(localChannel)) {
			// 之前没存，先存进去
			SpHelper.setChannel(realChannel);
		} else {
			// 如果两个渠道号不一样
			if (!realChannel.equals(localChannel)
					&& !SYS_CHANNEL.equals(realChannel)) {
				// 渠道号有变化,赋值
				SpHelper.setChannel(realChannel);
			}
		}
		// Binds the value read back from SpHelper, which can differ from realChannel when the
		// stored value was kept.
		bindChannelID(AHBaseApplication.getContext(), SpHelper.getChannel());
	}

	/**
	 * 拼接_special后缀，发送特殊事件和参数
	 * 
	 * @param activityName
	 * @param paramsMap
	 */
	public static void postEventWithSpecialParams(String activityName,
			UmsParams paramsMap) {
		// Builds the same "_special" event id and takes the same path as
		// postSpecialEventWithParams.
		String eventId = activityName + "_special";
		UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId,
				activityName, paramsMap.getHashMap());

	}

	private static void postDurationPvEvent(String eventId,
			String activityName, UmsParams umsParams) {
		// Listener hooks do nothing when no listener is registered.
		if (mIPvEventIdListener != null) {
			mIPvEventIdListener.onPostDurationPvEvent(eventId, activityName,
					umsParams);
		}
	}

	private static void postClickPvEvent(String eventId, String activityName,
			HashMap<String, String> hashMap) {
		if (mIPvEventIdListener != null) {
			mIPvEventIdListener.onPostClickPvEventId(eventId, activityName,
					hashMap);
		}
	}

	/**
	 * 注册监听方法和接口
	 * 
	 * @param listener
	 */
	public static void registerPvEventIdListener(IPvEventIdListener listener) {
		mIPvEventIdListener = listener;
	}

	/**
	 * 解注册监听方法和接口
	 */
	public static void unRegisterPvEventIdListener() {
		mIPvEventIdListener = null;
	}

	/**
	 * H5 page views use the caller's eventId as given: no "_pv" suffix, no monitor check and no
	 * listener notification, only the first agent and the callback.
	 */
	public static void postH5PVBegin(Context context, String eventId,
			String activity, HashMap<String, String> content, HashMap<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}

		// A non-null params map from the caller gains the user_id entry.
		params.put("user_id", String.valueOf(getUserId()));

		UmsAgent.postPVBegin(context, eventId, activity, content, params);
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onPVBegin(context, eventId, activity, content,
						params);
			}
		} catch (Throwable e) {
		}
	}
	public static void postH5PVEnd(Context context, String eventId, String activity) {
		UmsAgent.postPVEnd(context,eventId, activity );
		try {
			if (sUmsCallbak != null) {
				sUmsCallbak.onPVEnd(context,eventId, activity);
			}
		} catch (Throwable e) {
		}
	}
	
	public static void postEventH5(Context context, String url) {
		// Goes only to the first agent, with no callback.
		UmsAgent.postEventH5(context, url);
	}

	private static void CustomPostEvent(Context context, String eventId,
			String activityName, HashMap<String, String> content, HashMap<String, String> params) {
		
		// A new map replaces a null one so that every event carries user_id; a non-null map is
		// modified in place.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		params.put("user_id", String.valueOf(getUserId()));

		UmsAgent.postEvent(context, eventId, activityName, content, params);
		try {
			if (sUmsCallbak != null) {
				// The callback receives null in the content position, whatever content was passed.
				sUmsCallbak.onEvent(context, eventId, activityName, null,
						params);
			}
		} catch (Throwable e) {
		}
	}

	// 上传没有处理的统计日志
	public static void uploadUnHandleTrackPageInfo(Context context) {
		// A null context is ignored. Only the newer agent is called, and the A/B version is not
		// checked.
		if (context != null) {
			com.calbedor.statisticsanalytics.UmsAgent
					.uploadLocalTrackPageInfo(context);
		}
	}

	// 删除没有处理的统计日志
	public static void clearUnHandleTrackPageInfo(Context context) {
		if (context != null) {
			com.calbedor.statisticsanalytics.UmsAgent
					.clearLocalTrackPageInfo(context);
		}
	}
	

	public static UmsCallbak getUmsCallbak() {
		return sUmsCallbak;
	}

	public static void setUmsCallbak(UmsCallbak umsCallbak) {
		UmsAnalytics.sUmsCallbak = umsCallbak;
	}

	/**
	 * Single static callback slot shared by all reporting methods; setUmsCallbak replaces it and
	 * null disables it.
	 */
	static UmsCallbak sUmsCallbak = null;

	public static int getUserId() {
		int userid = 0;
		// The user is read only when the plugin framework is initialized or the app is not running
		// as a plugin; otherwise, and when there is no user, the result is 0.
		if (PluginsInfo.getInstance().isInited() || !PluginConstant.isPlugin()) {// 插件已初始化或非插件环境时才读取用户
			User user = UserHelper.getUser();
			if(user!=null){
				userid = user.getUserId();
			}
		}
		return userid;
	}

	/**
	 * Each method mirrors one agent call made by UmsAnalytics, so an implementation receives the
	 * same event ids and params the first agent gets.
	 */
	public interface UmsCallbak {

		public void onPause(Context context);

		public void onResume(Context context);

		public void onPVBegin(Context context, String eventId,
				String activity, HashMap<String, String> content, HashMap<String, String> params);

		public void onPVEnd(Context context, String eventId, String activity);

		public void onEvent(Context context, String eventId, String activity,
				Object params, HashMap<String, String> mapParam);

		public void onEventBegin(Context context, String eventId,
				String activity, HashMap<String, String> content, HashMap<String, String> params);

		public void onEventEnd(Context context, String eventId, String activity);

	}
}
