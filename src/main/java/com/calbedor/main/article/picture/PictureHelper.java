package com.calbedor.main.article.picture;

import android.graphics.Bitmap;

import com.calbedor.mainlib.utils.DiskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the picture pager where the user's saved pictures go.
 */
class PictureHelper {

    /**
     * Writes the bitmap as name.jpg into the saved-pictures folder; returns its path, or "" when
     * it could not be written.
     */
    static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(DiskUtil.SaveDir.getSDCARD(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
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
