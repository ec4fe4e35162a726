package com.calbedor.heycar.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharePreferenceManager {

    /**
     * SharedPreferences文件名
     */
    public static final String SHARE_FILE = "hey_car_sp_file";
    // 用户变量
    public static final String CHECK_UPDATE_TODAY = "Today";
    public static final String VIDEO_PLAY_SETTING = "video_play_setting";

    private static SharedPreferences spManager;

    public static void init(Context context) {
        spManager = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 保存布尔类型数据
     *
     * @param key   键值
     * @param value true/false
     */
    public static void putBooleanData(String key, boolean value) {
        throwException();
        spManager.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取布尔型数据
     *
     * @param key   键值
     * @param value 默认值
     * @return true/false
     */
    public static boolean getBooleanData(String key, boolean value) {
        throwException();
        return spManager.getBoolean(key, value);
    }

    /**
     * 保存数字型数据
     *
     * @param key   键值
     * @param value 值
     */
    public static void putIntData(String key, int value) {
        throwException();
        spManager.edit().putInt(key, value).commit();
    }

    /**
     * 获取数字型数据
     *
     * @param key   键值
     * @param value 默认值
     * @return 值
     */
    public static int getIntData(String key, int value) {
        throwException();
        return spManager.getInt(key, value);
    }

    /**
     * 保存float类型数据
     *
     * @param key   键值
     * @param value 值
     */
    public static void putFloatData(String key, float value) {
        throwException();
        spManager.edit().putFloat(key, value).commit();
    }

    /**
     * 获取float型数据
     *
     * @param key   键值
     * @param value 默认值
     * @return 值
     */
    public static float getFloatData(String key, float value) {
        throwException();
        return spManager.getFloat(key, value);
    }

    /**
     * 保存long型数据
     *
     * @param key   键值
     * @param value 值
     */
    public static void putLongData(String key, long value) {
        throwException();
        spManager.edit().putLong(key, value).commit();
    }

    /**
     * 获取long型数据
     * @param key 键值
     * @param value 默认值
     * @return 值
     */
    public static long getLongData(String key, long value) {
        return spManager.getLong(key, value);
    }
    /**
     * 保存字符串类型数据
     *
     * @param key   键值
     * @param value 值
     */
    public static void putStringData(String key, String value) {
        throwException();
        spManager.edit().putString(key, value).commit();
    }

    /**
     * 获取字符串型数据
     *
     * @param key   键值
     * @param value 默认值
     * @return 值
     */
    public static String getStringData(String key, String value) {
        throwException();
        return spManager.getString(key, value);
    }

    /**
     * 保存map数据
     *
     * @param dataMap map数据
     */
    public static void putMapData(Map<String, Object> dataMap) {
        throwException();

        if (dataMap == null || dataMap.size() == 0) {
            return;
        }

        SharedPreferences.Editor editor = spManager.edit();
        Iterator<Map.Entry<String, Object>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            putObjData(editor, key, value);

        }

        editor.commit();
    }

    /**
     * 保存数据
     *
     * @param key   键值
     * @param value 值
     */
    public static void putObjData(String key, Object value) {
        throwException();

        SharedPreferences.Editor editor = spManager.edit();
        putObjData(editor, key, value);

        editor.commit();
    }

    /**
     * 保存数据
     *
     * @param editor 操作
     * @param key    键值
     * @param value  值
     */
    private static void putObjData(SharedPreferences.Editor editor, String key, Object value) {

        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
    }

    private static void throwException() {

        if (spManager == null) {
            throw new RuntimeException("SharedPreferences is not create!");
        }
    }
}
