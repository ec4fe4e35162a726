/*
 * Measures how long a video played and reports it as a page-view event. onPlay stores the start
 * time only when not already recording. onPause, onStop and onPlayComplete each clear the
 * recording flag, take bean.time minus that start time as the duration and pass it with the bean's
 * ids to PVArticleVideoUtils. getPageType only turns page ids into names for debug logs.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.util.LogUtil;

/**
 * 记录视屏播放时长
 */

public class VideoPlayedTimeRecorder {

    private long mStartTime;
    /**
     * Guards mStartTime, so a second onPlay before a pause, stop or completion keeps the first
     * start time.
     */
    private boolean isRecording = false;
    private String TAG = getClass().getSimpleName();

    public VideoPlayedTimeRecorder() {
    }

    /**
     * Sets the start time but not isRecording, so a later onPlay still replaces it.
     */
    public VideoPlayedTimeRecorder(long startTime, int pageId,
            String strStartTime) {
        if(LogUtil.isDebug()){
            LogUtil.d(TAG, "session " + strStartTime + " ---- video start at:" + startTime + " on " + getPageType(pageId));
        }
        mStartTime = startTime;
    }


    /**
     * Example: onPlay(1000) then onPlay(1500) keeps 1000; a following onPause with time 4000
     * reports 3000.
     */
    public void onPlay(long startTime) {
        if (!isRecording) {
            isRecording = true;
            mStartTime = startTime;
        }
    }

    public void onPause(VideoPlayedTimerPVBean bean) {
        if(LogUtil.isDebug()) {
            LogUtil.d(TAG, "session:" + bean.sessionId + " ---- video pause at:" + bean.time + " on " + getPageType(bean.pageType));
        }
        // The duration is in whatever unit the caller's timestamps use; nothing here converts it.
        long during = bean.time - mStartTime;
        isRecording = false;
        PVArticleVideoUtils.recordVideoPlayTimesStatusClickPV(bean.pvid, bean.objectId, bean.sessionId, bean.typeId, bean.mode, during, bean.classId);
    }

    private String getPageType(int pageType){
        switch (pageType){
            case 4:
                return "channel_list_page";
            case 68:
                return "small_video_play_page";
            case 448:
                return "small_window";
            case 48:
                return "detail_page";
            case 84:
                return "video_list_page";
            case 8:
                return "immersive_page";
            // Unknown page ids log as an empty name.
            default:
                return "";
        }
    }

    public void onStop(VideoPlayedTimerPVBean bean) {
        if(LogUtil.isDebug()) {
            LogUtil.d(TAG, "session:" + bean.sessionId + " ---- video stop at:" + bean.time + " on " + getPageType(bean.pageType));
        }
        isRecording = false;
        long during = bean.time - mStartTime;
        PVArticleVideoUtils.recordVideoPlayTimesStatusClickPV(bean.pvid, bean.objectId, bean.sessionId, bean.typeId, bean.mode, during, bean.classId);
    }

    public void onPlayComplete(VideoPlayedTimerPVBean bean) {
        if(LogUtil.isDebug()) {
            LogUtil.d(TAG, "session:" + bean.sessionId + " ---- video playComplete at:" + bean.time + " on " + getPageType(bean.pageType));
        }
        isRecording = false;
        long during = bean.time - mStartTime;
        PVArticleVideoUtils.recordVideoPlayTimesStatusClickPV(bean.pvid, bean.objectId, bean.sessionId, bean.typeId, bean.mode, during, bean.classId);
    }
}
