/*
 * Saves pictures already held in Universal Image Loader's disk cache to the app's SD card folder
 * and registers them in the MediaStore image table. saveBitmap2SDCard decodes the cached file,
 * picks a free name from the URL's last path segment and writes it as JPEG at quality 100. It
 * returns the new file or null. insertImageToContentProvider then adds a gallery row for that
 * path.
 */
package com.calbedor.heycar.commonbase.component;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.calbedor.mainlib.utils.DiskUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文 件 名：PictrueBrowserRepository
 * 描 述：图片浏览器类
 */

public class PictrueBrowserRepository {
    /**
     * 保存位图到本地
     * @param downloadUrl
     */
    public File saveBitmap2SDCard(String downloadUrl) {

        File newFile = null;
        Bitmap imagBitmap = null;
        // The lookup is by URL only; nothing is fetched from the network here.
        File imageFile = ImageLoader.getInstance().getDiskCache().get(downloadUrl);
        if (imageFile != null && imageFile.exists()) {
            // 获取图片
            imagBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        } else {
            // Not cached means null, which the caller reports as a failure.
            return null;
        }
        if (imagBitmap != null) {
            String fileName = "";
            if (downloadUrl.contains("?")) {
                String newUrl = downloadUrl.substring(0,
                        downloadUrl.indexOf("?"));
                fileName = newUrl.substring(newUrl.lastIndexOf('/') + 1);
            } else {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            }
            // Each collision prefixes the counter onto the current name, so prefixes stack: if
            // "a.jpg" exists it becomes "0_a.jpg", and if that exists too, "1_0_a.jpg".
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                newFile = new File(DiskUtil.SaveDir.getSDCARD(), fileName);
                if (newFile.exists()) {
                    fileName = i + "_" + fileName;
                } else {
                    break;
                }
            }
            try {
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    // A false return from compress deletes the partly written file and yields
                    // null.
                    if (imagBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                    } else {
                        newFile.delete();
                        newFile = null;
                    }
                } finally {
                    // Closes the stream whether compress succeeds, fails or throws.
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any open or write error yields null, so the caller shows the failure message.
                newFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                newFile = null;
            }
            // 关闭图片
            imagBitmap.recycle();
        }
        return newFile;
    }

    /**
     * 功能描述：向系统图库插入图片
     * @param mContext 上下文
     * @param imagePath 图片路径
     */
    public void insertImageToContentProvider(Context mContext,String imagePath) {
        File photo = new File(imagePath);

        Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String TITLE = "title";
        final String DISPLAY_NAME = "_display_name";
        final String DATE_TAKEN = "datetaken";
        final String ORIEN_TATION = "orientation";
        final String MIME_TYPE = "mime_type";
        final String PIC_PATH = "_data";
        final String IMAGE_SIZE = "_size";
        // Seven columns; title and display name are fixed strings shared by every saved picture,
        // and date taken and size fall back to 0 if the file is gone.
        ContentValues values = new ContentValues(7);
        values.put(TITLE, "示例应用.photo");
        values.put(DISPLAY_NAME, "示例应用.photo");
        values.put(DATE_TAKEN, photo.exists() ? photo.lastModified() : 0L);
        values.put(MIME_TYPE, "image/png");
        values.put(ORIEN_TATION, 0);
        values.put(PIC_PATH, imagePath);
        values.put(IMAGE_SIZE, photo.exists() ? photo.length() : 0L);
        // Insert errors are printed and swallowed, so a failed gallery entry neither removes the
        // saved file nor reaches the caller.
        try {
            ContentResolver cr = mContext.getContentResolver();
            if (cr != null) {
                cr.insert(STORAGE_URI, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
