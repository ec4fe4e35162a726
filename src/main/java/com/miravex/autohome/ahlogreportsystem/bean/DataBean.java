/*
 * Holds one log record as it moves through the in-memory queues: target URL, log text, report
 * type, reliability and length codes, write time in milliseconds, and the database row id. The row
 * id is 0 when the record was queued without being stored.
 */
package com.miravex.autohome.ahlogreportsystem.bean;

public class DataBean {

	private String mUrl;

	private String mLogData;

	private StringBuilder mLongLog;

	private int mLogReportType; // 数据类型

	private int mIsLongData;

	private int mIsReliable;

	private long mTime;

	private long mSqlId;

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	public void setLogData(Object mLogData) {
		// Throws ClassCastException for any non-String argument; null passes through unchanged.
		this.mLogData = (String) mLogData;
	}

	public Object getLogData() {
		return mLogData;
	}

	public void setIsLongData(int mIsLongData) {
		this.mIsLongData = mIsLongData;
	}

	public int getIsReliable() {
		return mIsReliable;
	}

	public void setIsReliable(int mIsReliable) {
		this.mIsReliable = mIsReliable;
	}

	public long getSqlId() {
		return mSqlId;
	}

	public void setSqlId(long id) {
		this.mSqlId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public int getLogReportType() {
		return mLogReportType;
	}

	public void setLogReportType(int LogReportType) {
		this.mLogReportType = LogReportType;
	}

}
