/*
 * Tests AppConfigDb.getConfig against rows written straight into its SQLite file. setUp sets the
 * private static application context and clears the cached singleton by reflection, so each test
 * opens the database afresh. The test reads once before inserting anything, then adds four rows
 * and expects back only the two whose name is "newstype" and whose config type is 1, in insert
 * order.
 */
package com.calbedor.mainlib.business.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The article navigation reads its tabs from the app config: one config name and type, in the
 * order stored, and an empty list (not null) before anything is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigDbTest {

    @Before
    public void setUp() throws Exception {
        Field context = AHBaseApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field instance = AppConfigDb.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Nulling sInstance drops any instance an earlier test built with another context.
        instance.set(null, null);
    }

    @Test
    public void navigationTabsComeBackForTheirNameAndTypeInOrder() {
        assertTrue(AppConfigDb.getInstance().getConfig("newstype", 1).isEmpty());

        // OPEN_READWRITE without the create flag needs the file to exist already, and the
        // getConfig call above is relied on to have left it in place.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("ahlib_appconfig.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only the first and fourth rows match the query; the second differs in config type and
        // the third in config name.
        insert(db, "newstype", 1, "1", "推荐", "1", true);
        insert(db, "newstype", 2, "9", "其他类型", "1", false);
        insert(db, "othertype", 1, "8", "其他配置", "1", false);
        insert(db, "newstype", 1, "320", "服务", "2", false);
        db.close();

        List<ChooseEntity> list = AppConfigDb.getInstance().getConfig("newstype", 1);
        assertEquals(2, list.size());
        assertEquals("推荐", list.get(0).getName());
        // A type of "1" and a sid of "1" give "1-1"; the fourth row gives "2-320".
        assertEquals("1-1", list.get(0).getType() + "-" + list.get(0).getSid());
        assertTrue(list.get(0).isChecked());
        assertEquals("2-320", list.get(1).getType() + "-" + list.get(1).getSid());
        assertFalse(list.get(1).isChecked());
    }

    private static void insert(SQLiteDatabase db, String configName, int configType, String sid,
                               String name, String type, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("configname", configName);
        values.put("configtype", configType);
        values.put("sid", sid);
        values.put("name", name);
        values.put("type", type);
        // The checked flag is stored as 1 or 0, and isChecked reads it back as a boolean.
        values.put("checked", checked ? 1 : 0);
        db.insert("appconfig", null, values);
    }
}
