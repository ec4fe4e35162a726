/*
 * Wraps file checks and directory creation, and writes JPEG thumbnails. Video frames come from
 * ThumbnailUtils, and images are decoded with a power-of-two sample size. Both are saved at
 * quality 80 under a name derived from the source path.
 */
package com.calbedor.heycar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calbedor.heycar.constants.HCConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：存在判断、建目录、图片和视频缩略图
 */
public class FileUtil {

    /**
     * Computed once, when the class loads.
     */
    public static final String SDCARD_ROOT_PATH_SEPARATOR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    private static final int THUMBNAIL_SIZE = 240;

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean externalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the path already exists or mkdirs created it along with any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 生成视频缩略图，返回保存路径，失败返回null
     */
    public static String createVideoThumbnail(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        return saveThumbnail(bitmap, HCConstant.VIDEO_THUMBNAIL_DIR, videoPath);
    }

    /**
     * 生成图片缩略图，返回保存路径，失败返回null
     */
    public static String createImageThumbnail(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least 240; a 4000x3000 image stops at
        // 8, which gives about 500x375.
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // An undecodable file makes this null, so saveThumbnail returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        return saveThumbnail(bitmap, HCConstant.IMG_DIR + File.separator + ".thumbnail", imagePath);
    }

    private static String saveThumbnail(Bitmap bitmap, String dir, String sourcePath) {
        if (bitmap == null || !createDirectory(dir)) {
            return null;
        }
        // The hex hash of the source path names the file, so the same source overwrites its
        // earlier thumbnail.
        File file = new File(dir, Integer.toHexString(sourcePath.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
