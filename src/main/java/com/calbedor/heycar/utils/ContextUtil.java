/*
 * Groups small Context helpers: reading the device's ANDROID_ID, launching the camera to write a
 * photo into a given directory, turning a media or file Uri into a filesystem path, and reading a
 * color through the application context.
 */
package com.calbedor.heycar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

/**
 * 设备号、拍照、Uri 转路径、资源读取
 */
public class ContextUtil {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 打开相机拍照，照片存到 dir 下，返回照片的 Uri
     */
    public static Uri doTakePhoto(Activity activity, String dir, int requestCode) {
        // The directory must exist before the camera can write the photo, and the millisecond
        // timestamp keeps file names distinct.
        FileUtil.createDirectory(dir);
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The returned Uri always has the file: form, so getRealPathFromURI hands back its path
        // directly; the provider authority must be the package name plus .fileprovider.
        Uri uri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // from Android 7 a file: link that leaves the app throws; the camera writes through the app's provider
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo) : uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * 媒体库 Uri 对应的文件路径；file Uri 直接取路径
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A null cursor or an empty result gives null, and the cursor is closed either way.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static class ResourceUtil {

        public static int getColorByResId(int colorResId) {
            return AHBaseApplication.getContext().getResources().getColor(colorResId);
        }
    }
}
