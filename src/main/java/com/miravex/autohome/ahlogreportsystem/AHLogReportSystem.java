/*
 * Exposes the logging framework's entry points. init opens the database helper with a key, starts
 * the control center, and only then sets a static flag. reportLog ignores logs until that flag is
 * set; after that it wraps each log in an insert bean and queues it for the control center's
 * notification thread. The singleton comes from a holder class that is loaded on the first
 * getInstance call.
 */
package com.miravex.autohome.ahlogreportsystem;

import android.content.Context;

import com.miravex.autohome.ahlogreportsystem.bean.InsertQueueBean;
import com.miravex.autohome.ahlogreportsystem.core.DataControlCenter;
import com.miravex.autohome.ahlogreportsystem.utils.DataBaseHelper;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.Observable;

/**
 * 提供钩子对外接口：框架初始化及日志片段的提交
 * 
 */
public class AHLogReportSystem {
	private static Context mContext = null;
	private static boolean isInit = false;

	private AHLogReportSystem() {
	};

	public static AHLogReportSystem getInstance() {
		return AHLogReportSystemHolder.ahInstance;
	}

	public void init(Context context, String dbKey) {
		mContext = context;

		DataBaseHelper.init(mContext, dbKey);
		/**
		 * DataControlCenter initialization
		 */
		DataControlCenter.init();

		// The flag is set only after both initializations have returned, so logs reported earlier
		// are dropped rather than queued.
		AHLogReportSystem.isInit = true;
	}

	/**
	 * @param url
	 *            业务线标示符
	 * @param log
	 *            日志片段
	 * @param type
	 *            日志类型——是否生命周期日志
	 * @param reliable
	 * 
	 * 
	 *            是否可靠日志
	 */

	public static void reportLog(String url, String log, int type, int reliable) {
		if (AHLogReportSystem.isInit) {
			// Before queuing, any dead notification thread or worker thread is replaced.
			DataControlCenter.getInstance().checkThreadIsAlive();
			InsertQueueBean insertQueueBean = new InsertQueueBean(url, log, type, reliable);
			DataControlCenter.getInstance().logDataAddInsertQueue(insertQueueBean);
		}
	}

	public static void enableDebugLog(boolean enable) {
		// The setting is global, because it writes a static field of the print utility.
		PrintUtil.sLogEnable = enable;
	}

	public static class AHLogReportSystemHolder extends Observable {
		static final AHLogReportSystem ahInstance = new AHLogReportSystem();
	}
}
