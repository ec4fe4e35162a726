package com.calbedor.heycar.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.calbedor.heycar.HeyCarApplication;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Photo;
import com.calbedor.heycar.utils.FileUtil;

class VideoThumbnailTask implements Runnable {
    Context mContext = HeyCarApplication.get();
    IImageItem photoItem;
    int itemPosition;
    Handler mHandler;

    public VideoThumbnailTask(IImageItem item, int position, Handler handler) {
        photoItem = item;
        itemPosition = position;
        mHandler = handler;
    }

    @Override
    public void run() {
        String videoPath = photoItem.getFilePath();
        int id = photoItem.getId();
        Cursor thumbNailCursor = mContext.getContentResolver().query(
            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.KIND},
            MediaStore.Video.Thumbnails.VIDEO_ID + " = ? and "
                + MediaStore.Video.Thumbnails.KIND + " = ?",
            new String[]{String.valueOf(id), String.valueOf(MediaStore.Video.Thumbnails.MINI_KIND)},
            null);

        String path;
        if (thumbNailCursor != null && thumbNailCursor.moveToFirst()) {
            path = thumbNailCursor.getString(0);
            thumbNailCursor.getInt(1);
            if (!FileUtil.isFileExist(path)) {
                path = FileUtil.createVideoThumbnail(videoPath);
            }

        } else {
            path = FileUtil.createVideoThumbnail(videoPath);
        }
        if (thumbNailCursor != null) {
            thumbNailCursor.close();
        }

        if (photoItem instanceof Photo) {
            ((Photo) photoItem).setThumbUri("file://" + path);
            Message message = mHandler.obtainMessage(1001, itemPosition, 0);
            mHandler.sendMessage(message);
        }
    }
}
