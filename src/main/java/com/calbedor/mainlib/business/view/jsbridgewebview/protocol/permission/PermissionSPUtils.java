/*
 * Stores and reads values in the private "h5_permission" SharedPreferences file. put picks the
 * typed setter from the runtime type of value, and get picks the typed getter from the runtime
 * type of defaultValue. A read must therefore pass a default of the same type that was written, or
 * SharedPreferences throws ClassCastException.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * H5 权限授权结果的存取，值的类型由默认值决定
 */
public class PermissionSPUtils {

    private static final String SP_NAME = "h5_permission";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Types other than the four below are stored as text, e.g. a Double 1.5 is saved as "1.5";
        // a null value makes putString remove the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after this sees the new value.
        editor.apply();
    }

    /**
     * A null default reads the key as a String and returns null when it is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
