/*
 * Follows the playback of one video card and keeps its resume point in MutePlayManager. Progress
 * bar updates are kept, saved under the card's vId on stop and deleted on completion. Pause, stop
 * and completion each clear the tag on the card's play count view.
 */
package com.calbedor.heycar.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;

public class VideoPlayStatelistener extends AbstractPlayStateListener {

    /**
     * isFinish starts true and is set back to true on stop and completion. onPlay clears it only
     * on a small-screen start with no progress recorded yet.
     */
    private boolean isFinish = true;//用来判断视频是否播放完毕
    private boolean isPlayComplete;
    private VideoBizCardView cardView;
    private boolean isPlaying = false;
    private String vId;
    private int progress;
    public VideoPlayStatelistener(VideoBizCardView cardView, String vId) {
        this.cardView = cardView;
        this.vId = vId;
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // A play after completion, while not already playing, only clears the completion flag, and
        // the later branches are skipped for that call.
        if(isPlayComplete && !isPlaying){
            isPlayComplete = false;
        }else  if(isFinish && getScreenState() == 0 && progress == 0){
            isFinish = false;
        }else if(isFinish && getScreenState() == 0){
        }
        isPlaying = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        cardView.getViewHolder().getPlayNum().setTag(null);
        isPlaying = false;
    }


    @Override
    public void onStop() {
        // Saves the last progress from onChangeProgressBarProgress before the parent's stop runs.
        // It stays 0 if no update arrived.
        HCMutePlayOnScrollListener.MutePlayManager.getInstance().addProgress(vId,progress);
        cardView.getViewHolder().getPlayNum().setTag(null);
        isFinish = true;
        isPlaying = false;
        super.onStop();
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        super.onChangeProgressBarProgress(progress);
        this.progress = progress;
    }



    @Override
    public void playComplete() {
        super.playComplete();
        isPlayComplete = true;
        // Drops this vId's saved resume point, then resets the flags and shows the duration again.
        HCMutePlayOnScrollListener.MutePlayManager.getInstance().deleteProgress(vId);
        cardView.getViewHolder().getPlayNum().setTag(null);
        cardView.showVideoDuration(true);
        isFinish = true;
        isPlaying = false;
        cardView.getVideoView().trySwitchBigAndSmall(false);
    }

    @Override
    public void onChangeUiStateType(int uiStateType) {
        // The duration is shown only in the normal UI state and hidden in every other state.
        cardView.showVideoDuration(uiStateType == AHVideoBizView.UI_STATE_NORMAL);
        super.onChangeUiStateType(uiStateType);
    }

    /*--------------------全屏切换监听-----------------*/
    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {
        super.onChangedScreenSizeBefore(isFullScreen);
    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
        super.onChangedScreenSizeAfter(isFullScreen);
    }

    private int getScreenState() { // 1：全屏  0：小屏
        // Returns 1 for full screen and 0 otherwise, including when cardView is null.
        return cardView != null && cardView.getViewHolder().getVideoView().isFullScreen() ? 1 : 0;
    }

}
