/*
 * Runs an endless worker loop that takes log records from two shared queues and sends each through
 * the network singleton. It then tells its observers what to do with the stored database row. Each
 * pass sends at most one record from the real-time queue and then one from the infallible queue,
 * sleeping 500 ms only when both are empty. Observers receive an ArgPack with the row's SqlId and
 * a delete type on success or an update-status type on failure. After an infallible-queue success,
 * a second notification of the add-data type follows, carrying a null id.
 */
package com.miravex.autohome.ahlogreportsystem.task;

import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.constant.NotificationTypeConstant;
import com.miravex.autohome.ahlogreportsystem.core.DataControlCenter;
import com.miravex.autohome.ahlogreportsystem.core.MemoryCacheQueue;
import com.miravex.autohome.ahlogreportsystem.net.NetWorkLogReportImpl;
import com.miravex.autohome.ahlogreportsystem.utils.ArgPack;
import com.miravex.autohome.ahlogreportsystem.utils.Log2JsonUtil;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.Observable;
import java.util.Observer;

public class ReportTask extends Observable implements Runnable {
	
	
	/**
	 * Static, so only the first pass of the first task in the process prints its thread id. Tasks
	 * created later never print it.
	 */
	private static boolean isFrist = true;
	public ReportTask(Observer ob) {
		addObserver(ob);
	}
	
	@Override
	public void run() {
		// Registers this worker thread with DataControlCenter before the loop starts.
		DataControlCenter.getInstance().setThreadList(Thread.currentThread());
		MemoryCacheQueue<DataBean> realTimeQueue = DataControlCenter.getInstance().getRealTimeQueue();
		MemoryCacheQueue<DataBean> infallibleQueue = DataControlCenter.getInstance().getInfallibleQueue();
		
		while(true)
		{
			if(isFrist)
			{
				PrintUtil.i("THREADID: "+Thread.currentThread().getId());
			}
			isFrist = false;
			if(realTimeQueue.queueEmpty() && infallibleQueue.queueEmpty())
			{
				try {
					// An interrupt is only printed. The loop has no exit, so interrupting the
					// thread never stops it.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			if(!realTimeQueue.queueEmpty())
			{
				// pollTimeDeQueue may still return null after the emptiness check, and the null
				// check skips that case.
				DataBean bean = realTimeQueue.pollTimeDeQueue();
				if(bean!= null)
				{
					int iRet = NetWorkLogReportImpl.getInstance().send(bean.getUrl(), bean.getLogData(), bean.getTime());
					// Real-time records with a SqlId of 0 or less are sent without any observer
					// notification, whatever the result.
					if(bean.getSqlId() > 0 && iRet == 0)	//0 成功之后   通知 Observer 删除该sql数据
					{
						this.setChanged();
						ArgPack pack = new ArgPack(this, bean.getSqlId(), NotificationTypeConstant.SQL_DELET_DATA_TYPE);
						notifyObservers(pack);
					}
					else if(bean.getSqlId() > 0 && iRet != 0)	//不为0 发送失败之后  通知 Observer 更新该sql数据
					{
						this.setChanged();
						ArgPack pack = new ArgPack(this, bean.getSqlId(), NotificationTypeConstant.SQL_UPDATE_STATUS_TYPE);
						notifyObservers(pack);
					}
						
				}
			}
			if(!infallibleQueue.queueEmpty())
			{
				DataBean bean = infallibleQueue.pollTimeDeQueue();
				if(bean!= null)
				{
					// Infallible records notify observers regardless of SqlId. Their log string is
					// first passed through Log2JsonUtil.updataOrderInfo with the SqlId as text.
					int iRet = NetWorkLogReportImpl.getInstance().send(bean.getUrl(), Log2JsonUtil.updataOrderInfo((String)bean.getLogData(), String.valueOf(bean.getSqlId())), bean.getTime());
					if(iRet == 0)//0 成功之后    通知 Observer 删除该sql数据
					{
						this.setChanged();
						ArgPack pack = new ArgPack(this, bean.getSqlId(), NotificationTypeConstant.SQL_DELET_DATA_TYPE);
						notifyObservers(pack);
						try {
							// Waits 200 ms between the delete notification and the add-data
							// notification. An interrupt here is printed and the second
							// notification still follows.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
						this.setChanged();
						ArgPack argPack = new ArgPack(this, null, NotificationTypeConstant.INFALLIBLE_QUEUE_ADD_DATA_TYPE);
						notifyObservers(argPack);
					}
					else //不为0 发送失败之后  通知 Observer 更新该sql数据
					{
						this.setChanged();
						ArgPack pack = new ArgPack(this, bean.getSqlId(), NotificationTypeConstant.SQL_UPDATE_STATUS_TYPE);
						notifyObservers(pack);
					}
				}
			}
		}
		
	}

}
