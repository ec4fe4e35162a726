/*
 * Opens the shared full-screen player for a video URL and reports playback events for article H5
 * videos only. The from argument sets the MediaInfo flag and decides whether each listener
 * callback reports anything. Bulletin videos get the flag false and send no reports. The context
 * must be an Activity, because it is cast for startFullScreen.
 */
package com.calbedor.main.article.util;

import android.app.Activity;
import android.content.Context;

import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHDirectVideoFullScreenUtils;

public class FullScreenVideoPlayUtil {
    public static final String TAG = FullScreenVideoPlayUtil.class.getName();
    /**
     * These are the values of from; any value other than TYPE_BULLETIN_VIDEO is handled like
     * TYPE_ARTICLE_H5_VIDEO.
     */
    public static final int TYPE_BULLETIN_VIDEO = 1;
    public static final int TYPE_ARTICLE_H5_VIDEO = 2;

    /**
     * 公告详情视频播放跳转至全屏视频播放
     * @param context
     * @param videoUrl
     * @param vid
     * @param from 1 : 公告详情视频播放   2：文章详情页H5视频播放
     * @param sessionId
     */
    public static void startVideoFullScreenPlay(final Context context, final String videoUrl, final String vid
            , final int from, final String sessionId,final String coverUrl){

        // Kept final so the anonymous state listener can close the player when playback completes.
        final AHDirectVideoFullScreenUtils fullScreen = AHDirectVideoFullScreenUtils.getInstance();
        MediaInfo mediaInfo = new MediaInfo(
                videoUrl,//视频播放地址
                vid, //视频的vid
                from == TYPE_BULLETIN_VIDEO ? false : true, //是否可以防盗链
                1,//播放类型
                false, //是否来自缓存
                null //业务存储对象
        );
        // Passing a Context that is not an Activity throws ClassCastException here.
        fullScreen.startFullScreen((Activity) context, null, mediaInfo, new AHDirectVideoFullScreenUtils.FullScreenOperateListener(){
            @Override
            public void onClickClaritySwitch(VideoInfo videoInfo) {
                LogUtil.d("devtag", "pv Quality = " + videoInfo.getQuality() + " , Desp = " + videoInfo.getDesp());
                // For bulletin videos neither the report nor the superclass's clarity handling
                // runs.
                if (from != TYPE_BULLETIN_VIDEO){
                    PVArticlePageUtils.pvAritlceVideoClearClick(videoInfo.getQuality(), vid);
                    super.onClickClaritySwitch(videoInfo);
                }
            }
        }, new AHDirectVideoFullScreenUtils.FullScreenPlayStateListener(){
            // Each player gets its own flag: the first onPlay reports a first play, and every
            // later one a replay.
            boolean isFirstPlay = true;
            @Override
            public void onPlay() {
                if (from != TYPE_BULLETIN_VIDEO){
                    if (isFirstPlay){
                        isFirstPlay = false;
                       PVArticlePageUtils.recordArticleH5FirstPlayClickPV(vid, sessionId); //上报首次播放
                    }else {
                        PVArticlePageUtils.recordArticleH5PlayClickPV(vid, sessionId); //上报重新播放
                    }
                }
            }

            @Override
            public void onPause() {
                if (from != TYPE_BULLETIN_VIDEO){
                    PVArticlePageUtils.recordArticleH5PlayStopClickPV(vid, sessionId); //上报暂停播放
                }
            }

            @Override
            public void onStop() {
            }
            @Override
            public void onChangeProgressBarProgress(int newProgress) {
            }

            @Override
            public void playComplete() {
                // Completion leaves full screen first, then reports a stop the same way onPause
                // does.
                fullScreen.onBackPressed();
                if (from != TYPE_BULLETIN_VIDEO){
                    PVArticlePageUtils.recordArticleH5PlayStopClickPV(vid, sessionId); //上报暂停播放
                }
            }

            @Override
            public void onChangedScreenSizeBefore(boolean beforeIsFullScreen) {
            }
            @Override
            public void onChangedScreenSizeAfter(boolean afterIsFullScreen) {
            }

            @Override
            public void onChangeUiStateType(int uiState) {
            }
        },coverUrl);
    }
}
