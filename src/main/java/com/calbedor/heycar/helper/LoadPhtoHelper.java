/*
 * Submits thumbnail jobs for single media items to the application's shared executor, one task per
 * call. Each task reports back through the Handler and list position it is given.
 */
package com.calbedor.heycar.helper;

import android.os.Handler;

import com.calbedor.heycar.HeyCarApplication;
import com.calbedor.heycar.entity.IImageItem;

import java.util.concurrent.ExecutorService;

public class LoadPhtoHelper {

    /**
     * These hold the same values as LoadPhotoTask's codes, 1000 and 1001.
     */
    public static final int WHAT_LOAD_DATA = 1000;
    public static final int WHAT_UPDATE_DATA = 1001;

    private ExecutorService mExecutorService;

    public LoadPhtoHelper() {
        mExecutorService = HeyCarApplication.get().getExecutorService();
    }


    public void createVideoThumbnail(IImageItem photoItem, int position, Handler handler) {
        mExecutorService.execute(new VideoThumbnailTask(photoItem, position, handler));
    }

    public void createImagesThumbnail(IImageItem photoItem, int position, Handler handler){
        mExecutorService.execute(new ImageThumbnailTask(photoItem, position, handler));
    }

}
