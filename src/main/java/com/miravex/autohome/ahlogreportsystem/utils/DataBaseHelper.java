/*
 * Keeps pending log reports in a SQLite table, logTab, so that they outlast the process. init
 * stores the context and key in static fields and then forces creation of the singleton. The
 * singleton's constructor opens the database named key + "_LogStore.db" and returns rows left in
 * the sending state to unsent. Rows are written by the two insert overloads and read in batches by
 * select, which pushes them into a MemoryCacheQueue and marks each accepted row as sending; delete
 * removes rows by id. The mutating methods are synchronized and share one static database handle,
 * and most of them catch and swallow exceptions.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.core.MemoryCacheQueue;

import java.util.Date;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * The one handle shared by every method; it stays null if the writable open in the constructor
     * threw.
     */
    private static SQLiteDatabase db = null;

    private static Context sContext;

    private static String sDbKey;

    /**
     * CONTAIN and UN_CONTAIN are stored in the isLongString column, and SENDING and UN_SEND in the
     * sendStatus column.
     */
    private static final int CONTAIN = 210;
    private static final int UN_CONTAIN = 211;
    private static final int SENDING = 212;
    private static final int UN_SEND = 213;

    /**
     * The number of extra insert attempts after a failed first one, so there are up to four tries
     * in all.
     */
    private static final int RETRY_NUM = 3;

    private DataBaseHelper() {
        // Reads sContext and sDbKey, so init must set them first; for example, the key "abc" gives
        // the file "abc_LogStore.db" at schema version 1.
        super(sContext, sDbKey + "_LogStore.db", null, 1);

        if (db == null) {

            try {

                db = getWritableDatabase();
            } catch (Exception e) {

                PrintUtil.i("可能数据库已经满，不能以写的方式打开！");
            }

            // Rows still marked SENDING from an earlier open are set back to UN_SEND, so that
            // select can return them again.
            if (db != null) {

                repairState();
            }
        }
    }


    /**
     * 获取单例接口
     */
    public static synchronized DataBaseHelper getInstance() {

        return DataBaseHelperHolder.dbInstance;
    }


    /**
     * The instance is built lazily on first access, and only once, which also means the database
     * is opened only once.
     */
    private static class DataBaseHelperHolder {

        private static final DataBaseHelper dbInstance = new DataBaseHelper();
    }


    /**
     * Assignment comes before getInstance because the constructor reads these fields. After the
     * first call, the database that is already open does not change.
     */
    public static void init(Context context, String key) {

        sContext = context;

        sDbKey = key;

        getInstance();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is the row key that delete and update match on, and writeTime holds epoch
        // milliseconds.
        String sql = "create table logTab ( id integer primary key autoincrement, url text, reportType integer, reportData text, isReliable integer, isLongString integer, sendStatus integer, writeTime long )";
        db.execSQL(sql);
    }

    /**
     * The version is fixed at 1, so this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * 数据库中插入一条数据（String字符串）
     *
     * @param url         日志上传的地址
     * @param reportData  日志信息
     * @param reportType  日志上报类型
     * @param isReliable  标识该条数据是否为可靠发送数据
     * @param sendStatus  标识数据发送状态
     */
    public synchronized long insert(String url, String reportData, int reportType, int isReliable, int sendStatus) {

        // Returns the new row id, or -1 when the arguments are rejected or the insert fails.
        long rowid = -1;

        // Exits early only when all three values are null together.
        if (url == null && reportData == null && db == null) {

            PrintUtil.i("insert：传入的参数为空！");
            return rowid;
        }

        try {

            // The accepted report types are 160, 161 and 162, and the accepted isReliable values
            // are 192 and 193; any other value is logged and gives -1.
            if (reportType != 160 && reportType != 162 && reportType != 161) {

                PrintUtil.i("insert：Report type is unknow!");
                return rowid;
            }

            if (isReliable != 192 && isReliable != 193) {

                PrintUtil.i("insert：isReliable type is unknow!");
                return rowid;
            }

            Date writeTime = new Date();
            ContentValues cv = new ContentValues();
            cv.put("url", url);
            cv.put("reportType", reportType);
            cv.put("reportData", reportData);
            cv.put("isReliable", isReliable);
            // This overload marks the row UN_CONTAIN and stores the caller's sendStatus as given.
            cv.put("isLongString", UN_CONTAIN);
            cv.put("sendStatus", sendStatus);
            cv.put("writeTime", writeTime.getTime());

            // SQLiteDatabase.insert returns -1 on failure, so the same values are retried up to
            // RETRY_NUM more times.
            rowid = db.insert("logTab", "url", cv);
            if (rowid == -1) {

                for (int i = 0; i < RETRY_NUM; i++) {

                    if ((rowid = db.insert("logTab", "url", cv)) != -1) {

                        break;
                    }
                }
            }
        } catch (Exception e) {

            rowid = -1;
            e.printStackTrace();
        }


        return rowid;
    }


    /**
     * 数据库中插入一条数据（StringBuild字符串）
     *
     * @param url         日志上传地址
     * @param reportData  日志信息
     * @param reportType  日志上报类型
     * @param isReliable  标识该条数据是否为可靠发送数据
     */
    public synchronized long insert(String url, StringBuilder reportData, int reportType, int isReliable) {

        // Unlike the other overload, this one returns 0 for null inputs or an unknown type, and -1
        // only when db is null or every insert fails. It does not check isReliable, and it always
        // stores UN_SEND and CONTAIN.
        long rowid = 0;

        if (url == null && reportData == null) {

            return rowid;
        }

        if (db == null) {

            return -1;
        }

        if (reportType != 160 && reportType != 162 && reportType != 161) {

            PrintUtil.i("Report type is unknow!");
            return rowid;
        }

        ContentValues cv = new ContentValues();
        Date writeTime = new Date();
        cv.put("url", url);
        cv.put("reportType", reportType);
        // String.valueOf copies the builder's current contents into the row.
        cv.put("reportData", String.valueOf(reportData));
        cv.put("isReliable", isReliable);
        cv.put("sendStatus", UN_SEND);
        cv.put("isLongString", CONTAIN);
        cv.put("writeTime", writeTime.getTime());

        rowid = db.insert("logTab", "url", cv);
        if (rowid == -1) {

            for (int i = 0; i < RETRY_NUM; i++) {

                if ((rowid = db.insert("logTab", "url", cv)) != -1) {

                    break;
                }
            }
        }

        return rowid;
    }


    /**
     * 删除数据库中一条记录
     *
     * @param id 日志在数据库中的id
     */
    public synchronized void delete(long id) {

        // Negative ids are logged and ignored, and a database error is swallowed.
        if (id < 0) {

            PrintUtil.i("id value of illegal!");
            return;
        }

        try {

            db.delete("logTab", "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {

        }
    }


    public synchronized void delete(String[] id) {

        if (id.length < 0) {

            PrintUtil.i("idArray value of illegal!");
            return;
        }

        try {

            // Adds one placeholder per id, so three ids give "id in (?,?,?)", with the id strings
            // bound as the arguments.
            StringBuilder where = new StringBuilder("id in (");
            for (int i = 0; i < id.length; i++) {

                where.append(i == 0 ? "?" : ",?");
            }
            where.append(")");
            db.delete("logTab", where.toString(), id);
        } catch (Exception e) {

        }
    }


    /**
     * 更新日志发送状态
     */
    public synchronized void update(int mode, long id) {

        try {

            db.execSQL("update logTab set sendStatus=? where id=?", new Object[]{mode, id});
        } catch (Exception e) {

        }
    }


    /**
     * 恢复发送状态
     */
    public synchronized void recoverySendingMode(int mode) {

        // Moves every SENDING row to the given mode in one statement.
        try {

            db.execSQL("update logTab set sendStatus=? where sendStatus=?", new Object[]{mode, SENDING});
        } catch (Exception e) {

        }
    }


    /**
     * 查询数据库中日志信息
     *
     * @param mQueue  内存日志队列
     */
    public synchronized int select(MemoryCacheQueue mQueue, int size) {

        if (mQueue == null) {

            return 0;
        }

        Cursor c = null;

        try {

            c = db.rawQuery("select  * from logTab where sendStatus=? limit 0," + size, new String[]{String.valueOf(UN_SEND)});

            if (c == null) {
                PrintUtil.i("exit select!!");
                return -1;
            }

            int nums = 0;
            if ((nums = c.getCount()) != 0) {

                while (c.moveToNext()) {

                    DataBean qdb = new DataBean();
                    qdb.setSqlId(c.getInt(c.getColumnIndex("id")));
                    qdb.setUrl(c.getString(c.getColumnIndex("url")));
                    qdb.setLogReportType(c.getInt(c.getColumnIndex("reportType")));
                    qdb.setIsLongData(c.getInt(c.getColumnIndex("isLongString")));
                    qdb.setLogData(c.getString(c.getColumnIndex("reportData")));
                    qdb.setIsReliable(c.getInt(c.getColumnIndex("isReliable")));
                    qdb.setTime(c.getLong(c.getColumnIndex("writeTime")));

                    PrintUtil.i("Select Sql -->" + qdb.getSqlId() + "::::::::::" + qdb.getUrl() + "time" + ": " + qdb.getTime());

                    if (mQueue.offerEnQueue(qdb)) {

                        // update is synchronized as well, but the lock is reentrant, so calling it
                        // here from inside select does not block.
                        update(SENDING, c.getInt(c.getColumnIndex("id")));
                    } else {

                        break;
                    }

                }
            } else {

                return 0;
            }

            return nums;
        } catch (Exception e) {

            e.printStackTrace();
            return 0;
        } finally {

            // The finally block closes the cursor on every path, including the early returns.
            if (c != null) {

                try {

                    c.close();
                    c = null;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }


    public synchronized void repairState() {

        recoverySendingMode(UN_SEND);
    }


    /**
     * 检查当前数据库大小是否小于最大限制
     *
     * @return 数据库大小小于限制值时返回true，反之返回false。
     */
    public boolean dbSizeIsExceedLimit() {

        double dbSize = FileSizeUtil.getFileOrFilesSize(sContext.getDatabasePath(sDbKey +
                        "_LogStore.db").getPath(),
                3);

        if (dbSize < 50.0)
            return true;
        else
            return false;
    }
}
