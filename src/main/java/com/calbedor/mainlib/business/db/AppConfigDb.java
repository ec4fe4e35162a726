/*
 * Opens a lazily created SQLite table of named configuration options and reads the options for one
 * configuration name and type. Access goes through getInstance, which builds the single helper
 * from the application context.
 */
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置库：按配置名和配置类型存放的选项列表（如 "newstype" 为资讯的栏目），按存入顺序读出
 */
public class AppConfigDb {

    private static final String DB_NAME = "ahlib_appconfig.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "appconfig";

    /**
     * Volatile, so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AppConfigDb sInstance;

    private final SQLiteOpenHelper mHelper;

    private AppConfigDb(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each row is one option. AUTOINCREMENT ids grow with each insert, so ordering by
                // id returns options in the order they were stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "configname TEXT, configtype INTEGER, sid TEXT, name TEXT, type TEXT, checked INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static AppConfigDb getInstance() {
        if (sInstance == null) {
            synchronized (AppConfigDb.class) {
                if (sInstance == null) {
                    sInstance = new AppConfigDb(AHBaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 读出一项配置的全部选项，没有时返回空列表
     */
    public List<ChooseEntity> getConfig(String configName, int configType) {
        List<ChooseEntity> list = new ArrayList<>();
        // configType is bound as text. The INTEGER column makes SQLite compare it as a number, so
        // "3" matches rows stored with 3.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE,
                new String[]{"sid", "name", "type", "checked"},
                "configname = ? AND configtype = ?",
                new String[]{configName, String.valueOf(configType)},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ChooseEntity entity = new ChooseEntity();
                entity.setSid(cursor.getString(0));
                entity.setName(cursor.getString(1));
                entity.setType(cursor.getString(2));
                // Only a stored 1 counts as checked; 0, NULL or any other value reads as false.
                entity.setChecked(cursor.getInt(3) == 1);
                list.add(entity);
            }
        } finally {
            // Closed in finally, so a failed read of any row still releases the cursor.
            cursor.close();
        }
        return list;
    }
}
