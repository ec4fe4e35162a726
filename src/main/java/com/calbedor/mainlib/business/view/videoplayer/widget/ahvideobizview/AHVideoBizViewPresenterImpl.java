/*
 * Drives one IMediaController for a video view and keeps the view and an optional
 * IPlayStateListener in step with it. tryStartPlay checks that there is a video and whether the
 * mobile-network prompt is needed; tryStartPresenterPlay then either resumes a paused video, opens
 * the chosen definition's URL, or asks the model for the definitions of the vid and opens the one
 * the view picks. The controller reports back through the IMediaController.Listener methods:
 * onPrepared applies any pending seek and calls resume, which starts a main-thread progress task.
 * mCurrentState is read by every path and lets late callbacks see that a start was stopped or
 * replaced. bindingIMediaController must come first, because most methods use the controller
 * without a null check.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.player.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;

import java.util.List;

/**
 * Plays the player's video: asks for its definitions when only its vid is known, opens the
 * chosen definition's URL, starts, pauses, seeks and switches definition, keeps the progress bar
 * and the play time moving, and tells the view and the play state listeners each change.
 * States are IMediaPlayState's: 3 playing, 4 paused.
 */
public class AHVideoBizViewPresenterImpl implements IVideoInfoListModifyListener, IMediaController.Listener {

    /**
     * Delay in ms between progress refreshes; the progress task reposts itself at this interval
     * only while the state is playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final AHVideoBizViewContract.AHVideoBizViewUI mView;
    private final Context mContext;
    private final AHVideoBizViewContract.AHVideoBizViewModel mModel = new AHVideoBizViewModelImpl();
    /**
     * Bound to the main looper so the progress task runs on the UI thread, where the view may be
     * updated.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMediaController mController;
    private IVideoInfoListModifyListener mVideoInfoListModifyListener;
    private AudioManager mAudioManager;

    private int mCurrentState = IMediaPlayState.STATE_IDLE;
    /**
     * Holds the state before the last change; setState keeps it current.
     */
    private int mOldCurrentState = IMediaPlayState.STATE_IDLE;
    /** 0 while buffering, 1 otherwise. */
    private int mBufferState = 1;
    /**
     * Position in ms to seek to once the player reports prepared, since it cannot seek before
     * then; -1 means none. onPrepared seeks only when it is above 0, so 0 and negative values both
     * start from the beginning.
     */
    private int mSeekOnPrepared = -1;
    /**
     * Last requested seek target in ms, cleared to -1 by onSeekComplete and release; read through
     * getTrySeekTo.
     */
    private int mTrySeekTo = -1;
    /**
     * Duration in ms from onPrepared; 0 before that and after release. It scales the buffering bar
     * and fills the bar on completion.
     */
    private int mDuration;
    private boolean mLoopPlay;
    private boolean mQuietPlayMode;
    private boolean mCacheVideo;
    private boolean mAutoGainFocusEnabled;
    private boolean mSaveLockScreen;
    /**
     * Set only when onPause pauses a playing video, so onResume restarts only a pause it caused
     * itself and never one the user made.
     */
    private boolean mResumeOnResume;

    /** Set by the view when its surface is recreated; the picture then needs a fresh frame. */
    public boolean isRecreateTextureView;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Not reposting once the state leaves playing ends the loop on the next tick, even
            // where no removeCallbacks was made.
            if (mCurrentState == IMediaPlayState.STATE_PLAYING && mController != null) {
                int position = mController.getCurrentPosition();
                mView.setProgressBarProgress(position);
                mView.setPlayTime(AHVideoPlayerUtils.stringForTime(position), AHVideoPlayerUtils.stringForTime(mDuration));
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AHVideoBizViewPresenterImpl(AHVideoBizViewContract.AHVideoBizViewUI view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * Registers this presenter for the controller's events and applies the loop and mute flags at
     * once, so values set before a controller existed take effect.
     */
    public void bindingIMediaController(IMediaController controller) {
        mController = controller;
        mController.setListener(this);
        mController.setLooping(mLoopPlay);
        mController.setMute(mQuietPlayMode);
    }

    /**
     * Read from the view on each call and may be null; every caller checks before notifying.
     */
    private IPlayStateListener listener() {
        return mView.getAHVideoPlayBizStateListener();
    }

    /**
     * All state changes go through here, so mOldCurrentState always holds the state that came just
     * before.
     */
    private void setState(int state) {
        mOldCurrentState = mCurrentState;
        mCurrentState = state;
    }

    //--------------------------------------------------------------------- media

    public void setMediaInfo(MediaInfo mediaInfo) {
        mModel.setMediaInfo(mediaInfo);
    }

    public MediaInfo getMediaInfo() {
        return mModel.getMediaInfo();
    }

    //--------------------------------------------------------------------- start, stop

    public boolean tryStartPlay(IShowVideo234GAlertCallback callback, int playerTime) {
        // Passes false for is234GAlert, so the mobile-network prompt may still be shown.
        return tryStartPlay(callback, false, playerTime);
    }

    /**
     * Starts (or resumes) playing at playerTime ms (from the start, or where it was paused, when
     * negative). Without a video nothing happens; on the mobile network the prompt comes first
     * unless it was already answered (is234GAlert), and the start waits for it.
     */
    public boolean tryStartPlay(IShowVideo234GAlertCallback callback, boolean is234GAlert, int playerTime) {
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo == null && mView.getCurrentVideoInfo() == null) {
            return false;
        }
        // A true result means the view showed the prompt; nothing starts here and false is
        // returned.
        if (!is234GAlert && mView.showVideo234GAlert(callback)) {
            return false;
        }
        tryStartPresenterPlay(is234GAlert, playerTime);
        return true;
    }

    public void tryStartPresenterPlay(boolean is234GAlert, int playerTime) {
        // From paused: seek if a position was given, then resume, without loading again or asking
        // for audio focus.
        if (mCurrentState == IMediaPlayState.STATE_PAUSED) {
            if (playerTime >= 0) {
                mController.seekTo(playerTime);
            }
            resume();
            return;
        }
        // A second start while playing or loading is ignored, so the source is never opened twice.
        if (mCurrentState == IMediaPlayState.STATE_PLAYING || mCurrentState == IMediaPlayState.STATE_PREPARING) {
            return;
        }
        // Focus is asked before loading; stopBuffer, release and loadError give it up again.
        requestAudioFocus();
        mSeekOnPrepared = playerTime;
        // Set to preparing before the asynchronous request, so the callbacks below can tell
        // whether the start was stopped or replaced in the meantime.
        setState(IMediaPlayState.STATE_PREPARING);
        mView.changeUiToWait(1);
        VideoInfo current = mView.getCurrentVideoInfo();
        // A current definition that already has a URL is opened directly, with no request.
        if (current != null && !TextUtils.isEmpty(current.getPlayurl())) {
            open(current);
            return;
        }
        MediaInfo mediaInfo = getMediaInfo();
        // With neither a URL nor a vid there is nothing to request, so the error layer shows.
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.mVId)) {
            loadError();
            return;
        }
        mModel.startVideoServant(mediaInfo.mVId, new IRequestPlayDataCallback() {
            @Override
            public void onSuccess(List<VideoInfo> videoInfos) {
                // Drops the result when stopBuffer, release or loadError changed the state while
                // the request was pending.
                if (mCurrentState != IMediaPlayState.STATE_PREPARING) {
                    return;
                }
                // The view stores the list and picks the current definition, which is read back on
                // the next line.
                mView.setVideoInfos(videoInfos);
                VideoInfo chosen = mView.getCurrentVideoInfo();
                if (chosen == null || TextUtils.isEmpty(chosen.getPlayurl())) {
                    loadError();
                } else {
                    open(chosen);
                }
            }

            @Override
            public void onError(String msg) {
                if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
                    loadError();
                }
            }
        });
    }

    /**
     * Every open resets the buffering flag and reapplies loop and mute, so they hold for the new
     * source as well.
     */
    private void open(VideoInfo videoInfo) {
        mView.setPlayVideoUI(videoInfo);
        mBufferState = 1;
        mController.setLooping(mLoopPlay);
        mController.setMute(mQuietPlayMode);
        mController.open(videoInfo.getPlayurl());
    }

    /**
     * Shared by the first start after prepare, the resume of a paused video and onResume; each
     * call restarts the progress loop and sends onPlay.
     */
    private void resume() {
        mController.start();
        setState(IMediaPlayState.STATE_PLAYING);
        mView.changeUiToPlay();
        mView.onPlayStatusUI();
        mView.keepScreenOn(true);
        startProgress();
        if (listener() != null) {
            listener().onPlay();
        }
    }

    /** Pauses a playing video. */
    public void stopPlay() {
        // Only a playing video is paused; a loading one is cancelled through stopBuffer instead,
        // and any other state is left as is.
        if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
            mController.pause();
            setState(IMediaPlayState.STATE_PAUSED);
            mHandler.removeCallbacks(mProgressTask);
            mView.onStopStatusUI();
            mView.keepScreenOn(false);
            if (listener() != null) {
                listener().onPause();
            }
        } else if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
            stopBuffer();
        }
    }

    /** Stops loading a video that is not playing yet. */
    public void stopBuffer() {
        // Cancels the pending request and the controller, returning to idle; no onStop is sent
        // because playing never began.
        if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
            mModel.cancelVideoServant();
            mController.release();
            setState(IMediaPlayState.STATE_IDLE);
            abandonAudioFocus();
        }
    }

    /** Stops the video for good; the player returns to its first state. */
    public void release() {
        // Read before the state is reset, so onStop is sent only when the video was playing or
        // paused.
        boolean wasStarted = mCurrentState == IMediaPlayState.STATE_PLAYING || mCurrentState == IMediaPlayState.STATE_PAUSED;
        mHandler.removeCallbacks(mProgressTask);
        mModel.cancelVideoServant();
        // Checked here because release may be called before a controller was bound.
        if (mController != null) {
            mController.release();
        }
        setState(IMediaPlayState.STATE_IDLE);
        mBufferState = 1;
        mTrySeekTo = -1;
        mDuration = 0;
        // Cleared so a later onResume does not restart a released video.
        mResumeOnResume = false;
        abandonAudioFocus();
        if (wasStarted && listener() != null) {
            listener().onStop();
        }
    }

    /** Playing failed (or took too long): the error layer shows. */
    public void loadError() {
        boolean wasStarted = mCurrentState == IMediaPlayState.STATE_PLAYING || mCurrentState == IMediaPlayState.STATE_PAUSED;
        mHandler.removeCallbacks(mProgressTask);
        mModel.cancelVideoServant();
        mController.release();
        // The error state also makes the request callbacks and onPrepared, which wait for
        // preparing, ignore any late result.
        setState(IMediaPlayState.STATE_ERROR);
        abandonAudioFocus();
        mView.changeUiToError();
        if (wasStarted && listener() != null) {
            listener().onStop();
        }
    }

    public void seekPlayerTo(int position) {
        // The target is always recorded. Where the controller can seek it seeks now; otherwise it
        // waits for onPrepared, e.g. seeking to 30000 while preparing stores 30000 and onPrepared
        // seeks there.
        mTrySeekTo = position;
        if (mCurrentState == IMediaPlayState.STATE_PLAYING || mCurrentState == IMediaPlayState.STATE_PAUSED
                || mCurrentState == IMediaPlayState.STATE_PREPARED) {
            mController.seekTo(position);
        } else {
            mSeekOnPrepared = position;
        }
    }

    /** Plays videoInfo from position on: the definition the user chose. */
    public void switchingResolution(VideoInfo videoInfo, int position) {
        // A definition without a URL is ignored and the current one keeps playing.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getPlayurl())) {
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        // The current position is kept for onPrepared, and the preparing state lets onPrepared
        // accept the new source: switching at 42000 ms opens the new URL, then seeks to 42000 and
        // resumes.
        mSeekOnPrepared = position;
        setState(IMediaPlayState.STATE_PREPARING);
        open(videoInfo);
    }

    //--------------------------------------------------------------------- player events

    @Override
    public void onPrepared(int durationMs) {
        // Accepts the report only while a start or switch is waiting for it.
        if (mCurrentState != IMediaPlayState.STATE_PREPARING) {
            return;
        }
        setState(IMediaPlayState.STATE_PREPARED);
        mDuration = durationMs;
        mView.changeToPrepared();
        mView.setProgressBarMax(durationMs);
        if (mSeekOnPrepared > 0) {
            mController.seekTo(mSeekOnPrepared);
            // Recorded so getTrySeekTo shows the target until onSeekComplete clears it.
            mTrySeekTo = mSeekOnPrepared;
        }
        // Cleared so a later prepare does not seek to the same position again.
        mSeekOnPrepared = -1;
        resume();
    }

    @Override
    public void onCompletion() {
        // With looping on nothing changes here: the state stays playing and the progress task
        // keeps running.
        if (mLoopPlay) {
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        setState(IMediaPlayState.STATE_PLAYBACK_COMPLETED);
        // Fills the bar to the full duration, since the last progress tick may have stopped short
        // of the end.
        mView.setProgressBarProgress(mDuration);
        mView.keepScreenOn(false);
        mView.changeUiToCompleted();
        if (listener() != null) {
            listener().playComplete();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // Any player error goes through the same teardown as a failed request.
        loadError();
    }

    @Override
    public void onBufferingStart() {
        // The flag is kept in every state, but the UI changes only while playing, so a paused or
        // loading screen is not replaced.
        mBufferState = 0;
        if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
            mView.changeUiToWait();
        }
    }

    @Override
    public void onBufferingEnd() {
        mBufferState = 1;
        if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
            mView.changeUiToPlay();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Turns the buffered percentage into ms on the bar's scale, whose maximum is the duration:
        // 200000 ms at 25 percent gives 50000. The product is an int, so it stays exact while
        // duration times percent is below 2^31.
        mView.setProgressBarSecondaryProgress(mDuration * percent / 100);
    }

    @Override
    public void onSeekComplete() {
        mTrySeekTo = -1;
    }

    private void startProgress() {
        // Removing first keeps at most one progress chain running, even when resume is called
        // while already playing.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    //--------------------------------------------------------------------- host lifecycle

    /** The page went away: a playing video pauses, and plays on when the page comes back. */
    public void onPause() {
        // Only a playing video is paused and marked; a paused or loading one is left alone.
        if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
            mResumeOnResume = true;
            stopPlay();
        }
    }

    public void onResume() {
        // Resumes only when onPause set the flag and the video is still paused, not released or
        // restarted meanwhile.
        if (mResumeOnResume && mCurrentState == IMediaPlayState.STATE_PAUSED) {
            mResumeOnResume = false;
            resume();
        }
    }

    /** True while paused only for a moment (the page is away and it plays on when back). */
    public boolean isGuessTheStatePlay() {
        // True while playing, loading, prepared, or paused by onPause and waiting for onResume; a
        // pause the user made gives false.
        return mCurrentState == IMediaPlayState.STATE_PLAYING || mResumeOnResume
                || mCurrentState == IMediaPlayState.STATE_PREPARING || mCurrentState == IMediaPlayState.STATE_PREPARED;
    }

    //--------------------------------------------------------------------- definitions

    /** The definition to play first: the caller's choice, else the one stored for this network. */
    @Override
    public int getVideoIndex(List<VideoInfo> list) {
        // A listener set by the caller decides on its own; otherwise a null or empty list gives 0
        // and any other list gives the position VideoBizViewData returns.
        if (mVideoInfoListModifyListener != null) {
            return mVideoInfoListModifyListener.getVideoIndex(list);
        }
        return list == null || list.isEmpty() ? 0 : VideoBizViewData.getPlayPosition(mContext, list);
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return mVideoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener) {
        mVideoInfoListModifyListener = listener;
    }

    //--------------------------------------------------------------------- volume, focus

    private AudioManager audioManager() {
        // Fetched once on first use and kept.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    public int getStreamVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getStreamMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int volume) {
        // Flags of 0 show no volume UI and play no sound.
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses; transient losses are ignored. stopPlay also cancels a
            // video that is still loading.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopPlay();
            }
        }
    };

    private void requestAudioFocus() {
        // Requests and releases happen only while enabled, both with the same listener.
        if (mAutoGainFocusEnabled) {
            audioManager().requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (mAutoGainFocusEnabled) {
            audioManager().abandonAudioFocus(mFocusListener);
        }
    }

    public void setAutoGainFocusEnabled(boolean enabled) {
        mAutoGainFocusEnabled = enabled;
    }

    public boolean isAutoGainFocusEnabled() {
        return mAutoGainFocusEnabled;
    }

    public void setQuietPlayMode(boolean quiet) {
        // Stored for the next open and applied at once when a controller is bound.
        mQuietPlayMode = quiet;
        if (mController != null) {
            mController.setMute(quiet);
        }
    }

    public boolean isQuietPlayMode() {
        return mQuietPlayMode;
    }

    public void setLoopPlayMode(boolean loopPlay) {
        mLoopPlay = loopPlay;
        if (mController != null) {
            mController.setLooping(loopPlay);
        }
    }

    public boolean isLoopPlay() {
        return mLoopPlay;
    }

    //--------------------------------------------------------------------- state

    public int getmCurrentState() {
        return mCurrentState;
    }

    public int getOldCurrentState() {
        return mOldCurrentState;
    }

    public int getBufferState() {
        return mBufferState;
    }

    public int getTrySeekTo() {
        return mTrySeekTo;
    }

    public int getCurrentPositionWhenPlaying() {
        // 0 before a controller is bound.
        return mController == null ? 0 : mController.getCurrentPosition();
    }

    public int getDuration() {
        return mDuration;
    }

    /** Whether the video may be kept in the app's video cache (the player plays from its URL). */
    public boolean isCacheVideo() {
        return mCacheVideo;
    }

    public void setCacheVideo(boolean cacheVideo) {
        mCacheVideo = cacheVideo;
    }

    /** Asks the next UI reset to keep the screen lock. */
    public void setSaveLockScreen(boolean saveLockScreen) {
        mSaveLockScreen = saveLockScreen;
    }

    public boolean isSaveLockScreen() {
        return mSaveLockScreen;
    }
}
