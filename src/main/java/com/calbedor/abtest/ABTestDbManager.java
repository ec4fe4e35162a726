/*
 * Stores test configuration rows (variable, version) and sync rows in two SQLite tables, and keeps
 * a ConcurrentHashMap copy of the configuration for lookups. Each write goes to the database in a
 * transaction and then reloads the map through loadDBTestConfigToMemory, so
 * getTestVersionByVariable sees a change only after that write returns. init also tells the
 * registered observers. Sync versions and getConfigVersionFromDB read the database on each call.
 */
package com.calbedor.abtest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.abtest.entity.TestItem;
import com.calbedor.abtest.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored test configuration (variable to version) and the pinned sync versions. The
 * configuration is kept in a database and mirrored in memory; a sync version, once saved for a
 * variable, stays until the app's data is cleared.
 */
public class ABTestDbManager {

    private static final String DB_NAME = "ahabtest.db";
    private static final String T_CONFIG = "test_config";
    private static final String T_SYNC = "test_sync";
    /**
     * volatile, so the double-checked get() does not hand out a half-built instance.
     */
    private static volatile ABTestDbManager sInstance;

    private final Helper mHelper;
    private final ConcurrentHashMap<String, String> mConfig = new ConcurrentHashMap<String, String>();

    private ABTestDbManager(Context context) {
        mHelper = new Helper(context.getApplicationContext());
    }

    /**
     * The first call's context, through its application context, is used; contexts passed to later
     * calls are ignored.
     */
    public static ABTestDbManager get(Context context) {
        if (sInstance == null) {
            synchronized (ABTestDbManager.class) {
                if (sInstance == null) {
                    sInstance = new ABTestDbManager(context);
                }
            }
        }
        return sInstance;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // variable is the primary key in both tables, so each table holds at most one row per
            // variable.
            db.execSQL("CREATE TABLE " + T_CONFIG + " (variable TEXT PRIMARY KEY, version TEXT)");
            db.execSQL("CREATE TABLE " + T_SYNC + " (variable TEXT PRIMARY KEY, version TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void loadDBTestConfigToMemory() {
        ConcurrentHashMap<String, String> fresh = new ConcurrentHashMap<String, String>();
        Cursor c = mHelper.getReadableDatabase().query(T_CONFIG, new String[]{"variable", "version"},
                null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // A null version is stored as "", because ConcurrentHashMap rejects null values.
                fresh.put(c.getString(0), c.getString(1) == null ? "" : c.getString(1));
            }
        } finally {
            c.close();
        }
        // The map is merged rather than cleared: putAll adds or changes entries, and retainAll
        // drops variables no longer in the table, so readers never see an emptied map mid-reload.
        // Example: memory {a:A, b:B} with table {a:C} ends as {a:C}.
        mConfig.putAll(fresh);
        mConfig.keySet().retainAll(fresh.keySet());
        LogUtil.d("loaded " + mConfig.size() + " tests from db");
    }

    /** Replaces the whole configuration with the downloaded one. */
    public void init(List<TestItem> items) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the rewrite share one transaction, so a failure rolls back to the old
            // rows rather than leaving an empty table.
            db.delete(T_CONFIG, null, null);
            write(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        loadDBTestConfigToMemory();
        // Observers are told only after the map is reloaded; insertOrUpdateTestConfig does not
        // notify them.
        ABLoadDataObserverable.getInstance().notifySuccess();
    }

    /** Adds or changes the given tests, keeping the others. */
    public void insertOrUpdateTestConfig(List<TestItem> items) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            write(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        loadDBTestConfigToMemory();
    }

    private static void write(SQLiteDatabase db, List<TestItem> items) {
        if (items == null) {
            return;
        }
        for (TestItem item : items) {
            // Null items and items without a variable are skipped. With CONFLICT_REPLACE, a
            // variable already present, or repeated later in the list, is overwritten, so the last
            // one wins.
            if (item == null || item.variable == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("variable", item.variable);
            values.put("version", item.version);
            db.insertWithOnConflict(T_CONFIG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The test of the variable from memory, or null. */
    public TestItem getTestVersionByVariable(String variable) {
        if (variable == null) {
            return null;
        }
        String version = mConfig.get(variable);
        // Each call returns a new TestItem; an unknown variable gives null, and a stored null
        // version gives "".
        return version == null ? null : new TestItem(variable, version);
    }

    /** The configured version read from the database (for processes that did not load it), or null. */
    public String getConfigVersionFromDB(String variable) {
        return readVersion(T_CONFIG, variable);
    }

    /** The pinned sync version of the variable, or null. */
    public String getSyncTestVersion(String variable) {
        return readVersion(T_SYNC, variable);
    }

    public void saveSyncTest(String variable, String version) {
        ContentValues values = new ContentValues();
        values.put("variable", variable);
        values.put("version", version);
        // A second save for the same variable replaces the earlier row.
        mHelper.getWritableDatabase().insertWithOnConflict(T_SYNC, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String readVersion(String table, String variable) {
        if (variable == null) {
            return null;
        }
        // The variable is passed as a bound argument; the first row's version is returned, or null
        // when there is no row.
        Cursor c = mHelper.getReadableDatabase().query(table, new String[]{"version"}, "variable = ?",
                new String[]{variable}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
