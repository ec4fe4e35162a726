/*
 * Gathers the database name, the table and column names, the create-table statement, and the
 * integer codes written to the type, reliability, length and status columns.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

/**
 * 数据库相关常量配置
 * 
 * 
 * 
 */
public class SQLConstant {
	// 数据库名称
	public static final String DB_NAME = "LogStore.db";
	// 日志数据表名称
	public static final String DB_TAB = "logTab";
	// 数据表含有八个字段——
	//
	// 自增主键ID、
	// 日志拟上报的URL、
	// 上报日志的类型（普通、生命周期）、
	// 原日志信息、
	// 是否可靠日志、
	// 是否是长日志信息（如果拼接日志信息超过阈值，标识为长信息）、
	// 拟上报状态（适用于生命周期日志入库前的状态）、
	// 写入时间

	public static final String ID_FIELD = "id";

	/**
	 * The column names below are the ones used in CREATE_LOG, so renaming one changes the table
	 * schema.
	 */
	public static final String URL_FIELD = "url";

	public static final String TYPE_FIELD = "reportType";

	public static final String DATA_FIELD = "reportData";

	public static final String ISRELIABLE_FIELD = "isReliable";

	public static final String ISLONGSTRING_FIELD = "isLongString";

	public static final String SEND_STATUS_FIELD = "sendStatus"; // AWAIT -- 数据为待发送 SENDING--数据正在发送中

	public static final String WRITE_TIME = "writeTime";// 时间类型不合适，Sqlite没有时间类型

	/**
	 * DataControlCenter routes on 160 as the plain type and 161 as the lifecycle type. Any other
	 * value, such as 162, falls to the last branch of LogInsertHandle and is stored as AWAIT.
	 */
	public static final int REPORT_TYPE_DEFAULT = 160;

	public static final int REPORT_TYPE_REAL_TIME = 161;

	public static final int REPORT_TYPE_ALARM_TIME = 162;

	// 数据库版本号，当前是第一版
	public static final int DB_VERSION = 1;

	// 创建表语句
	public static final String CREATE_LOG = "create table " + DB_TAB + " ( " + ID_FIELD
			+ " integer primary key autoincrement, " + URL_FIELD + " text, " + TYPE_FIELD + " integer, " + DATA_FIELD
			+ " text, " + ISRELIABLE_FIELD + " integer, " + ISLONGSTRING_FIELD + " integer, " + SEND_STATUS_FIELD
			+ " integer, " + WRITE_TIME + " long )";

	// 日志的长度类型（isLongString）

	public static final int SHORT_STRING = 211; // 短日志数据

	/**
	 * LogInsertHandle only ever passes SHORT_STRING.
	 */
	public static final int LONG_STRING = 210; // 长日志数据

	// 数据入库状态

	public static final int AWAIT = 213; // 数据待发送

	/**
	 * Reliable lifecycle logs are inserted with this status. The SQL_UPDATE_STATUS_TYPE
	 * notification sets a row back to AWAIT.
	 */
	public static final int SENDING = 212; // 数据发送中

	// 数据的可靠性

	public static final int RELIABLE_REPORT = 192; // 可靠性信息

	/**
	 * Routing compares reliability against exactly 192 and 193; any other value is stored as
	 * AWAIT.
	 */
	public static final int UNRELIABLE_REPORT = 193; // 不可靠性信息

	// 数据库大小限制,单位：M
	public static final int DB_SIZE_LIMIT = 50;

	// 批量上报--每次至多读取该数值条数的数据
	public static final int PG_SEND_N_SIZE = 10;

	// 1次上报成功后顺序上报
	public static final int PG_SEND_1_MODE = 176;

	// n次上报失败后批量上报
	public static final int PG_SEND_N_MODE = 176;

}
