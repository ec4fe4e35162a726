package com.calbedor.mainlib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.calbedor.framework.core.PluginContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for picking, cropping, saving and sharing images.
 */
public class ImageUtils {

    /**
     * Tells the media store about a saved picture so the gallery shows it.
     */
    public static void updatePhotoAblumDB(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Saves the bitmap as a PNG in the app's cache and gives its path (null when it can't).
     */
    public static String saveCacheForRaw(Bitmap bitmap) {
        Context context = PluginContext.getInstance().getContext();
        if (bitmap == null || context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "raw_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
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

    /**
     * {height, width} of the picture file, read without decoding it.
     */
    public static int[] getImgSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outHeight, options.outWidth};
    }

    /**
     * The rotation (0, 90, 180, 270) that the picture's EXIF orientation asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the file no smaller than about targetWidth wide (power-of-two sampling); with
     * exact, scaled to exactly targetWidth.
     */
    public static Bitmap decodeImage(String path, int targetWidth, boolean exact) throws FileNotFoundException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (targetWidth > 0 && options.outWidth / (sample * 2) >= targetWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException("not a picture: " + path);
        }
        if (exact && targetWidth > 0 && bitmap.getWidth() != targetWidth) {
            int height = bitmap.getHeight() * targetWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.max(1, height), true);
        }
        return bitmap;
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG at savePath, lowering the quality until it fits in maxKB.
     */
    public static void compressImageToSavePath(Bitmap bitmap, String savePath, int maxKB) {
        if (bitmap == null || savePath == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() / 1024 > maxKB && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            bytes.writeTo(out);
        } catch (IOException e) {
            // drop the partial file; the caller checks that the file exists
            new File(savePath).delete();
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
