package com.miravex.autohome.ahlogreportsystem.net;

/**
 * Transport contract for delivering one log record to a server URL.
 */
public interface NetWorkLogReportBase
{
	/**
	 * 网络发送方法
	 * @param url 服务端URL
	 * @param data 传送的数据实体
	 * @param time 传送时间记录
	 * @return 0 成功 -1失败
	 */
	public int send(String url, Object data, long time);
}
