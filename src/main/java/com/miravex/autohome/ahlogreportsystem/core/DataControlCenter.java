/*
 * Runs one notification thread at minimum priority that drives the log pipeline. Callers post
 * ArgPack notifications to an unbounded queue, and the run loop dispatches them by type: it routes
 * new logs, deletes rows, resets a row's status to AWAIT, or refills the infallible queue. New
 * logs go into the database, into the bounded real-time queue, or both, depending on reliability
 * and report type. When no notification is waiting, the loop tops up the infallible queue from the
 * database and sleeps for half a second. The constructor starts this thread plus one ReportTask
 * per CPU beyond the first, and checkThreadIsAlive replaces any of them that have died.
 */
package com.miravex.autohome.ahlogreportsystem.core;

import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.bean.InsertQueueBean;
import com.miravex.autohome.ahlogreportsystem.constant.NotificationTypeConstant;
import com.miravex.autohome.ahlogreportsystem.constant.SQLConstant;
import com.miravex.autohome.ahlogreportsystem.task.ReportTask;
import com.miravex.autohome.ahlogreportsystem.utils.ArgPack;
import com.miravex.autohome.ahlogreportsystem.utils.DataBaseHelper;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;
import com.miravex.autohome.ahlogreportsystem.utils.ThreadPool;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统核心控制中心，负责数据实时传递、调度系统各队列
 * 
 * 
 * 
 * 
 */
public class DataControlCenter extends Thread implements Observer {

	/**
	 * 无损队列当前的记录数
	 */
	private int infallibleQueueElementNum = 0;

	/**
	 * Set by run to the notification thread; checkThreadIsAlive uses it to decide whether to
	 * restart that thread or to submit a new ReportTask.
	 */
	private Thread EDT;

	private Thread IDT;

	/**
	 * One less than ThreadPool.getCpuCount(); the constructor counts it down to zero, starting one
	 * ReportTask per step, so a count of 4 gives 3 tasks.
	 */
	private int cpuNum = ThreadPool.getCpuCount() - 1;

	/**
	 * Capacity 100 matches the literal 100 used when refilling from the database; offers beyond
	 * capacity are refused.
	 */
	private MemoryCacheQueue<DataBean> infallibleQueue = new MemoryCacheQueue<DataBean>(100);

	/**
	 * Capacity 2000 matches the length check in logAddRealQueue.
	 */
	private MemoryCacheQueue<DataBean> realTimeQueue = new MemoryCacheQueue<DataBean>(2000);

	private MemoryCacheQueue<InsertQueueBean> sqlInsertQueue = new MemoryCacheQueue<InsertQueueBean>();

	/**
	 * Unbounded, so posting a notification never waits; only the run loop drains it.
	 */
	private MemoryCacheQueue<ArgPack> notifTaskQueue = new MemoryCacheQueue<ArgPack>();

	/**
	 * A copy-on-write list lets checkThreadIsAlive remove entries while iterating over it.
	 */
	private CopyOnWriteArrayList<Thread> threadList = new CopyOnWriteArrayList<Thread>();

	public List<Thread> getThreadList() {
		return threadList;
	}

	public void setThreadList(Thread t) {
		this.threadList.add(t);
	}

	/**
	 * thread-live-check
	 */
	public void checkThreadIsAlive() {
		// The loop walks a snapshot, so the removals below don't disturb it. A restarted
		// notification thread runs this object's run, which records the new thread as EDT and
		// lists it again.
		for (Thread t : threadList) {
			if (t == EDT) {
				if (!t.isAlive()) {
					threadList.remove(t);
					new Thread(this, getName()).start();
				}
			} else {
				if (!t.isAlive()) {
					threadList.remove(t);
					ReportTask newTask = new ReportTask(this);
					ThreadPool.getInstance().execute(newTask);
				}
			}
		}
	}

	private int selectOffset = 0;
	private boolean isFirstRun = true;

	/**
	 * 对象实例化链路：DataControlCenter构造->循环调用ReportTask实例化—>各Queue同时实例化
	 * 
	 */
	private DataControlCenter() {
		// NORM_PRIORITY is 5, so this sets priority 1, the minimum.
		this.setPriority(NORM_PRIORITY - 4);
		this.setName("notification-Thread");
		this.start();
		// This is the thread creating the singleton, not the notification thread. If it ends
		// later, checkThreadIsAlive treats it as a worker and starts a ReportTask in its place.
		threadList.add(Thread.currentThread());

		PrintUtil.i("cpu number: " + cpuNum);

		while (cpuNum > 0) {
			ReportTask temp = new ReportTask(DataControlCenter.this);
			PrintUtil.i("ReportTask addr : " + temp);
			ThreadPool.getInstance().execute(temp);
			cpuNum--;
		}

	}

	/**
	 * 消息响应和高效查询模块
	 */
	@Override
	public void run() {
		EDT = Thread.currentThread();
		setThreadList(Thread.currentThread());
		while (true) {
			// Waits briefly for a notification; null means none arrived.
			ArgPack argPack = notifTaskQueue.pollTimeDeQueue();
			if (argPack == null) {

				// With no pending notification, the loop refills the infallible queue, passing the
				// free slot count as the row count.
				if (infallibleQueue.queueLength() < 100) {
					// Example: with 70 records queued, 30 rows are requested.
					infallibleQueueElementNum = DataBaseHelper.getInstance()
							.select(infallibleQueue, 100 - infallibleQueue.queueLength());
				}
				try {
					// The sleep keeps idle database refills to roughly two per second.
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			Object obj = argPack.obj;
			int type = argPack.type;

			if (NotificationTypeConstant.USR_INSERT_DB_TYPE == type) {
				PrintUtil.i("Notification->: USR_INSERT_DB_TYPE");
				// Routing runs on this thread, so every database insert that starts from reportLog
				// happens here.
				LogInsertHandle((InsertQueueBean) obj);

			} else if (NotificationTypeConstant.SQL_DELET_DATA_TYPE == type) {
				PrintUtil.i("Notification->: SQL_DELET_DATA_TYPE --> ID: " + obj);
				// The payload must be a Long row id; casting an Object to long unboxes it through
				// Long.
				DataBaseHelper.getInstance().delete((long) obj);

			} else if (NotificationTypeConstant.INFALLIBLE_QUEUE_ADD_DATA_TYPE == type) {
				PrintUtil.i("Notification->: INFALLIBLE_QUEUE_ADD_DATA_TYPE");

				// Together the two conditions mean the same as a length under 100.
				if (infallibleQueue.queueLength() != 100
						&& infallibleQueue.queueLength() < 100) {

					infallibleQueueElementNum = DataBaseHelper.getInstance().select(infallibleQueue,
							100 - infallibleQueue.queueLength());

					PrintUtil.i("INFALLIBLE_QUEUE_ADD_DATA_TYPE infallibleQueueElementNum: " + infallibleQueueElementNum);

				}

			} else if (NotificationTypeConstant.SQL_UPDATE_STATUS_TYPE == type) {
				PrintUtil.i("Notification->: SQL_UPDATE_STATUS_TYPE --> ID: " + obj);

				// A reliable lifecycle row stored as SENDING becomes AWAIT in the database.
				DataBaseHelper.getInstance().update(SQLConstant.AWAIT, (long) obj);

			}

		}

	}

	/**
	 * @param observable
	 *            被观察者
	 * @param object
	 *            通知传递的参数
	 */
	@Override
	public void update(Observable observable, Object object) {

		// The payload must be an ArgPack. put won't wait here, because the queue is unbounded.
		notifTaskQueue.enQueue((ArgPack) object);

	}

	/**
	 * The holder delays construction, and with it every thread start, until getInstance is first
	 * called.
	 */
	public static class DataControlCenterHolder {
		static final DataControlCenter dcc = new DataControlCenter();
	}

	public static DataControlCenter getInstance() {
		return DataControlCenterHolder.dcc;
	}

	/**
	 * 预初始化
	 */
	public static void init() {
		// Loading the holder here starts the threads at init rather than on the first report.
		getInstance();

	}

	public MemoryCacheQueue<DataBean> getInfallibleQueue() {
		return infallibleQueue;
	}

	public MemoryCacheQueue<DataBean> getRealTimeQueue() {
		return realTimeQueue;
	}

	private MemoryCacheQueue<InsertQueueBean> getSqlInsertQueue() {
		return sqlInsertQueue;
	}

	/**
	 * When dbSizeIsExceedLimit returns false, the log goes only to the real-time queue. Otherwise
	 * reliable plain logs are stored as AWAIT; unreliable plain or lifecycle logs go only to the
	 * real-time queue; reliable lifecycle logs are stored as SENDING and also queued with their
	 * row id; any other combination is stored as AWAIT. For example, reliable 192 with type 160 is
	 * inserted as AWAIT, and if the insert returns -1 the log is queued with row id 0 instead.
	 */
	public void LogInsertHandle(InsertQueueBean iqueueBean) {

		String url = iqueueBean.getUrl();
		String log = iqueueBean.getLog();
		int type = iqueueBean.getType();
		int reliable = iqueueBean.getReliable();
		if (!DataBaseHelper.getInstance().dbSizeIsExceedLimit()) {

			PrintUtil.i("超过数据库大小限制50M，进行实时队列发送");

			logAddRealQueue(url, log, type, reliable, SQLConstant.SHORT_STRING);

		} else {
			if (reliable == SQLConstant.RELIABLE_REPORT && type == SQLConstant.REPORT_TYPE_DEFAULT) {
				// <"可靠性" 且"普通">
				// 1、保证数据可靠性，
				// 2、默认不上报的数据 --> 入库；
				long rowid = DataBaseHelper.getInstance().insert(url, log, type, reliable, SQLConstant.AWAIT);
				PrintUtil.i("rowid: " + rowid);
				if (rowid == -1) {
					logAddRealQueue(url, log, type, reliable, SQLConstant.SHORT_STRING);
				}
			} else if (reliable == SQLConstant.UNRELIABLE_REPORT && type == SQLConstant.REPORT_TYPE_DEFAULT) {
				// <"非可靠性" 且"普通">
				logAddRealQueue(url, log, type, reliable, SQLConstant.SHORT_STRING);
			} else if (reliable == SQLConstant.UNRELIABLE_REPORT && type == SQLConstant.REPORT_TYPE_REAL_TIME) {
				// <"非可靠性" 且"生命周期">
				logAddRealQueue(url, log, type, reliable, SQLConstant.SHORT_STRING);
			} else if (reliable == SQLConstant.RELIABLE_REPORT && type == SQLConstant.REPORT_TYPE_REAL_TIME) {
				// <"可靠性" 且"生命周期">
				long rowid = DataBaseHelper.getInstance().insert(url, log, type, reliable, SQLConstant.SENDING);
				// Only this branch both stores the log and queues it, passing the new row id where
				// the other branches pass 0.
				logAddRealQueue(rowid, url, log, type, reliable, SQLConstant.SHORT_STRING);
			} else {

				long rowid = DataBaseHelper.getInstance().insert(url, log, type, reliable, SQLConstant.AWAIT);
				if (rowid == -1) {
					logAddRealQueue(url, log, type, reliable, SQLConstant.SHORT_STRING);
				}
			}

		}
	}

	/**
	 * "可靠性"且"生命周期"
	 * 
	 * @param sqlId
	 * @param url
	 * @param log
	 * @param type
	 * @param reliable
	 */
	private static void logAddRealQueue(long sqlId, String url, Object log, int type, int reliable, int isLongData) {
		MemoryCacheQueue<DataBean> temp = getInstance().getRealTimeQueue();
		if (temp.queueLength() < 2000) {
			PrintUtil.i("Add Real Queue url: " + url);
			// 生命周期日志
			Date writeTime = new Date();

			DataBean dataBean = new DataBean();
			dataBean.setSqlId(sqlId);
			dataBean.setUrl(url);
			dataBean.setLogData(log);
			dataBean.setLogReportType(type);
			dataBean.setIsReliable(reliable);
			dataBean.setIsLongData(isLongData);
			dataBean.setTime(writeTime.getTime());
			temp.offerEnQueue(dataBean);
		}

	}

	/**
	 * Same as the overload above, except the row id is fixed at 0.
	 */
	private static void logAddRealQueue(String url, Object log, int type, int reliable, int isLongData) {
		MemoryCacheQueue<DataBean> temp = getInstance().getRealTimeQueue();
		if (temp.queueLength() < 2000) {
			PrintUtil.i("Add Real Queue url: " + url);
			Date writeTime = new Date();

			DataBean dataBean = new DataBean();
			dataBean.setUrl(url);
			dataBean.setLogData(log);
			dataBean.setSqlId(0);
			dataBean.setLogReportType(type);
			dataBean.setIsReliable(reliable);
			dataBean.setIsLongData(isLongData);
			dataBean.setTime(writeTime.getTime());
			temp.offerEnQueue(dataBean);
		}

	}

	/**
	 * The offer on the unbounded queue returns at once; routing and insertion happen later on the
	 * notification thread.
	 */
	public void logDataAddInsertQueue(InsertQueueBean insertQueueBean) {
		ArgPack usrins = new ArgPack(null, insertQueueBean, NotificationTypeConstant.USR_INSERT_DB_TYPE);
		DataControlCenter.getInstance().notifTaskQueue.offerEnQueue(usrins);

	}

}
