package com.calbedor.mainlib.business.view.videoplayer.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * Plays a video straight in full screen over the current screen (e.g. a video inside a web page):
 * a player is laid over the activity's content, turned to full screen and started; back (or the
 * end of the video, if the page says so) takes it away again.
 */
public class AHDirectVideoFullScreenUtils {

    /** The user's operations on the full screen player. */
    public static class FullScreenOperateListener extends AbstractOperateListener {
        @Override
        public boolean onClickBack() {
            getInstance().onBackPressed();
            return true;
        }
    }

    /** What happens to the full screen player's video. */
    public static class FullScreenPlayStateListener extends AbstractPlayStateListener {
    }

    private static final AHDirectVideoFullScreenUtils INSTANCE = new AHDirectVideoFullScreenUtils();

    private AHVideoBizView mVideoView;

    public static AHDirectVideoFullScreenUtils getInstance() {
        return INSTANCE;
    }

    /** The player shown now, or null. */
    public AHVideoBizView getAHVideoView() {
        return mVideoView;
    }

    public void startFullScreen(Activity activity, VideoBizViewData data, MediaInfo mediaInfo,
                                FullScreenOperateListener operateListener,
                                FullScreenPlayStateListener playStateListener, String coverUrl) {
        if (activity == null || mediaInfo == null) {
            return;
        }
        onBackPressed();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        AHVideoBizView videoView = new AHVideoBizView(activity);
        videoView.setHostContext(activity);
        AHVideoBizViewUtils.commonInit(videoView);
        videoView.initVideoViewSetting(AHVideoViewSetting.createFullScreenSetting(), AHVideoViewSetting.createFullScreenSetting());
        if (data != null) {
            videoView.initVideoViewData(data);
        }
        videoView.setContentMediaInfo(mediaInfo);
        if (!TextUtils.isEmpty(coverUrl)) {
            videoView.setThumbImageUrl(coverUrl);
        }
        videoView.setVideoPlayOperateListener(operateListener);
        videoView.registerPlayBizStateListener(playStateListener);
        content.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView = videoView;
        videoView.switchBigAndSmall(true);
        videoView.startPlay();
    }

    /** Takes the full screen player away (nothing happens when none is shown). */
    public void onBackPressed() {
        AHVideoBizView videoView = mVideoView;
        if (videoView == null) {
            return;
        }
        mVideoView = null;
        if (videoView.isFullScreen()) {
            videoView.switchBigAndSmall(false);
        }
        videoView.resetVideoView();
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }

    public void onPause() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }
}
