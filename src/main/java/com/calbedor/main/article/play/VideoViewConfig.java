/*
 * A plain holder of public, mutable fields describing how a video player is set up for a page.
 * Nothing here reads or checks them, so each reference starts null and each flag false until a
 * caller fills it in.
 */
package com.calbedor.main.article.play;

import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;

/**
 * How a player is set up for a page (see ContinuedPlayUtils.setPlayerViewConfig): its settings,
 * its state layers, its definition choice and mobile network prompt, and its modes.
 */
public class VideoViewConfig {
    /**
     * Settings for the normal-size player; fullScreenSetting below holds the separate set for full
     * screen.
     */
    public AHVideoViewSetting normalSetting;
    public AHVideoViewSetting fullScreenSetting;
    /**
     * The five state layers, one each for complete, error, initial, play and loading; any left
     * null stays null here.
     */
    public IVideoCompleteView completeView;
    public IVideoErrorView errorView;
    public IVideoInitialView initialView;
    public IVideoPlayView playView;
    public IVideoLoadingView loadingView;
    public IVideoInfoListModifyListener videoInfoListModifyListener;
    public IShowVideo234GAlertCallback video234GAlertCallback;
    /**
     * The three flags default to false, so a config that sets none leaves every one off.
     */
    public boolean isAutoGainFocusEnabled;
    public boolean isQuietPlayMode;
    public boolean isInterceptTouchEvent;
}
