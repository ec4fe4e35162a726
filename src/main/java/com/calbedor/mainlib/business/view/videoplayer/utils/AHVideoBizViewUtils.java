package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBackImpl;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * The set-up every feed player gets: covers loaded by the app's image loader, the default
 * settings in the list and in full screen.
 */
public class AHVideoBizViewUtils {

    public static void commonInit(AHVideoBizView videoView) {
        if (videoView == null) {
            return;
        }
        videoView.setImageCallBack(new ImageCallBackImpl());
        videoView.initVideoViewSetting(new AHVideoViewSetting(), AHVideoViewSetting.createFullScreenSetting());
    }
}
