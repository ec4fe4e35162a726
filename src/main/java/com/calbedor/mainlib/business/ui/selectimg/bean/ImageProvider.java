/*
 * Queries the device media store for image file paths, newest first, and groups them by parent
 * directory into a map. The LinkedHashMap keeps directories in the order their first image
 * appears, so the directory holding the most recently added image comes first, and each list stays
 * newest first.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从媒体库读取本地图片，按所在目录分组，每组按添加时间从新到旧
 */
public class ImageProvider {

    private final Context mContext;

    public ImageProvider(Context context) {
        mContext = context;
    }

    public Map<String, ArrayList<Image>> getImages() {
        Map<String, ArrayList<Image>> imageMap = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the file path column is read; the DATE_ADDED DESC order is what the grouping order
        // relies on.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return imageMap;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows with no path, or whose file no longer exists on disk, are skipped, so
                // counts only include files present now.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // The key is the full parent path: "/sdcard/DCIM/Camera/a.jpg" goes under
                // "/sdcard/DCIM/Camera".
                String directory = new File(path).getParent();
                ArrayList<Image> images = imageMap.get(directory);
                if (images == null) {
                    images = new ArrayList<>();
                    imageMap.put(directory, images);
                }
                images.add(new Image(path));
            }
        } finally {
            // Closed in finally so the cursor is released even if getColumnIndexOrThrow throws.
            cursor.close();
        }
        return imageMap;
    }
}
