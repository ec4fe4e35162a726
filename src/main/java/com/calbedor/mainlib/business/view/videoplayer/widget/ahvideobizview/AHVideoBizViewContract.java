/*
 * Declares a paired contract for a video business view: a UI interface that a view implements to
 * show video lists, playback time, progress bar values, container visibility and play-state
 * screens, and a model interface that requests play data by uuid and holds the current MediaInfo.
 * Only method signatures are given, so any call order comes from the implementations.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.List;

public interface AHVideoBizViewContract
{
	/**
	 * The progress bar is exposed as plain int getters and setters for max, progress and secondary
	 * progress.
	 */
	interface AHVideoBizViewUI
	{
		void setVideoInfos(List<VideoInfo> mVideoInfos);

		void setPlayVideoUI(VideoInfo videoInfo);

		IPlayStateListener getAHVideoPlayBizStateListener();

		AHVideoViewSetting getVideoViewSetting();

		VideoInfo getCurrentVideoInfo();

		void showToast(String msg);

		void setPlayTime(String currentTime, String duration);

		int getProgressBarMax();

		int getProgressBarSecondaryProgress();

		int getProgressBarProgress();

		void setProgressBarSecondaryProgress(int progress);

		void setProgressBarMax(int progress);

		void setProgressBarProgress(int progress);

		void hideOrShowBottomContainer(boolean isShow);

		void hideOrShowTopContainer(boolean isShow);

		void keepScreenOn(boolean keep);

		void mobileNetworkIsStopPlay();

		void changeToPrepared();

		void onStopStatusUI();

		void onPlayStatusUI();

		void changeUiToInitial();

		void changeUiToPlay();

		void changeUiToWait();

		void changeUiToWait(int time);

		void changeUiToCompleted();

		void changeUiToError();

		void setUiToPlay(boolean isPlaying);

		boolean showVideo234GAlert(IShowVideo234GAlertCallback callback);
	}

	/**
	 * Holds the current MediaInfo through a getter and setter.
	 */
	interface AHVideoBizViewModel
	{
		/**
		 * Returns nothing, so request results come back only through the given callback.
		 */
		void startVideoServant(String uuid, IRequestPlayDataCallback videoBizCallback);

		void cancelVideoServant();

		MediaInfo getMediaInfo();

		void setMediaInfo(MediaInfo mediaInfo);
	}

}
