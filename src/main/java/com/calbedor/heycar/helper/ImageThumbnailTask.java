package com.calbedor.heycar.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.calbedor.heycar.HeyCarApplication;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Photo;
import com.calbedor.heycar.utils.FileUtil;

class ImageThumbnailTask implements Runnable {

    IImageItem photoItem;
    int itemPosition;
    Handler mHandler;
    Context mContext = HeyCarApplication.get();

    public ImageThumbnailTask(IImageItem photoItem, int position, Handler handler) {
        this.photoItem = photoItem;
        this.itemPosition = position;
        this.mHandler = handler;
    }

    @Override
    public void run() {

        String filePath = photoItem.getFilePath();
        int imageId = photoItem.getId();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.KIND},
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ? and " + MediaStore.Images.Thumbnails.KIND + " = ?",
                new String[]{String.valueOf(imageId), String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND)}, null);
        String thumbnailPath = null;
        // A stored thumbnail row is used only if its file still exists; otherwise, and also when
        // no row matches, a new thumbnail is made from the original file.
        if (cursor != null && cursor.moveToFirst()) {
            thumbnailPath = cursor.getString(0);
            int kind = cursor.getInt(1);
            if (!FileUtil.isFileExist(thumbnailPath)) {
                thumbnailPath = FileUtil.createImageThumbnail(filePath);
            }
        } else {
            thumbnailPath = FileUtil.createImageThumbnail(filePath);
        }
        if (cursor != null) {
            cursor.close();
        }

        // Only Photo items receive the URI and the update message, so for any other IImageItem
        // type the thumbnail work is done but nothing is reported.
        if (photoItem instanceof Photo) {
            ((Photo) photoItem).setThumbUri("file://" + thumbnailPath);

            Message msg = mHandler.obtainMessage(LoadPhotoTask.WHAT_UPDATE_DATA, itemPosition, 0);

            mHandler.sendMessage(msg);
        }
    }
}
