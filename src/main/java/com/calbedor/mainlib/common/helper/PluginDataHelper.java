package com.calbedor.mainlib.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.framework.core.PluginContext;

/**
 * Reads a text value that another module serves through a content provider: the first column of
 * the first row. Null when no provider answers or it has no row.
 */
public class PluginDataHelper {

    public static String getData(Uri uri) {
        Context context = PluginContext.getInstance().getContext();
        if (context == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
