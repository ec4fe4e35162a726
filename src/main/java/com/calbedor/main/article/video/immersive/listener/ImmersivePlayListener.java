/*
 * Bridges one card's video player callbacks to watch history, saved play progress, PV statistics,
 * a play-time recorder and moving on to the next video. onPlay is guarded by isPlaying so repeated
 * callbacks report one play. It sends a first-play or a normal play PV and starts a new
 * VideoPlayedTimeRecorder. onPause, onStop, playComplete and the error UI state then close that
 * recorder with a VideoPlayedTimerPVBean. isFinish, progress and isPlaying are the shared state
 * that decides which PV is sent. playComplete and the first start button click hand the next
 * position to ImmersivePlayController.
 */
package com.calbedor.main.article.video.immersive.listener;

import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.ImmersivePlayController;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListFragment;
import com.calbedor.main.article.video.immersive.view.ImmersiveVideoCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;

public class ImmersivePlayListener implements IPlayStateListener, IOperateListener{
    private BaseNewsEntity entity;
    private ImmersiveVideoCardView cardView;
    /**
     * Last progress reported by the player; it is saved on stop, and a value of 0 is one condition
     * for the first-play PV.
     */
    private int progress;
    private String vId;
    /**
     * Keeps a playing stretch to one play PV until pause, stop or completion clears it.
     */
    private boolean isPlaying = false;
    /**
     * Sent in play PVs, then cleared after the first onPlay and on the error state.
     */
    private boolean isAutoPlay = false;
    public String sessionId;
    /**
     * Holds the load-fail layout that is taken off the player while it is fullscreen, so it can be
     * put back.
     */
    private IVideoErrorView tempErrorView;
    /**
     * Copied once from the fragment's static field, so later changes to it are not seen here.
     */
    private String mPageType = ImmersiveVideoListFragment.mPageType;

    public ImmersivePlayListener(ImmersiveVideoCardView cardView, BaseNewsEntity baseNewsEntity) {
        this.entity = baseNewsEntity;
        this.cardView = cardView;
        // Entities of any other type leave sessionId and vId null.
        if (baseNewsEntity instanceof UVideoEntity) {
            this.sessionId = ((UVideoEntity) baseNewsEntity).sessionid;
            this.vId = ((UVideoEntity) baseNewsEntity).vid;
        } else if (baseNewsEntity instanceof VideoEntity) {
            this.sessionId = ((VideoEntity) baseNewsEntity).sessionid;
            this.vId = ((VideoEntity) baseNewsEntity).vid;
        }
        // History is added here as well, because a video that is already playing when the listener
        // is attached may not send onPlay first.
        if (cardView != null && cardView.getVideoView() != null && cardView.getVideoView().isPlay()) {
            VideoUtils.insertHistory(baseNewsEntity);
        }
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    @Override
    public void onPlay() {
        if (!isPlaying) {
            VideoUtils.insertHistory(this.entity);
            boolean isFullScreen = false;
            boolean isUVideo;
            if (this.cardView.getVideoView() != null) {
                isFullScreen = this.cardView.getVideoView().isFullScreen();
            }
            if (14 == entity.mediatype) {
                isUVideo = true;
            } else {
                isUVideo = false;
            }
            // The first-play PV needs three things: a stop or completion has set isFinish, the
            // player is not fullscreen (state 1), and progress is 0. Example: after onStop, replay
            // from 0 in the small view gives the first-play PV; resuming at 35 gives the normal
            // one.
            if (isFinish && getScreenState() == 1 && this.progress == 0) {
                isFinish = false;
                PVArticleVideoUtils.recordFirstPlayImmerVideoClickPV(String.valueOf(entity.id), sessionId, isUVideo, isFullScreen, isAutoPlay, obtainPvSource());
                //沉浸页播放计时监听,上报pv
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 8, sessionId);
            } else {
                PVArticleVideoUtils.recordPlayImmerVideoClickPV(String.valueOf(entity.id), sessionId, isUVideo, isFullScreen, isAutoPlay, obtainPvSource());
                //沉浸页播放计时监听,上报pv
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 8, sessionId);
            }
            isPlaying = true;
            // Later plays handled by this listener report as not automatic unless setAutoPlay is
            // called again.
            isAutoPlay = false;
        }
    }

    @Override
    public void onPause() {
        isPlaying = false;
        // The status PV is sent on every pause, whether or not isPlaying was set.
        recordStatusPv();
        //记录播放时长、上报pv
        if (mVideoPlayedTimeRecorder != null) {
            // typeId is 1 for MediaType.UVIDEO and 0 for any other media type.
            int typeId = entity.mediatype == MediaType.UVIDEO ? 1 : 0;
            VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(VideoPlayedTimerPVBean.PAGE_IMMERSIVE, mPageType, String.valueOf(entity.id), sessionId, typeId, 1, System.currentTimeMillis(), "");
            mVideoPlayedTimeRecorder.onPause(pvBean);
        }
    }
    private void recordStatusPv() {
        boolean isFullScreen = false;
        if (this.cardView.getVideoView() != null) {
            isFullScreen = this.cardView.getVideoView().isFullScreen();
        }
        boolean isUVideo = 14 == entity.mediatype;
        PVArticleVideoUtils.recordPlayImmerVideoStatusPV(String.valueOf(entity.id), sessionId, isUVideo, isFullScreen, obtainPvSource());
    }

    @Override
    public void onStop() {
        // Saves the position under category 2 and this video's vid, so playback can resume there
        // later.
        PlayRecorder.getInstance().addProgress(2, this.vId, this.progress);
        // Marks the session as ended, so the next onPlay can qualify as a first play.
        isFinish = true;
        // A pause already sent the status PV and cleared isPlaying, so a stop after a pause sends
        // no second one.
        if (isPlaying) {
            recordStatusPv();
            //停止计时器,发送pv
            if (mVideoPlayedTimeRecorder != null) {
                int typeId = entity.mediatype == MediaType.UVIDEO ? 1 : 0;
                VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(VideoPlayedTimerPVBean.PAGE_IMMERSIVE, mPageType, String.valueOf(entity.id), sessionId, typeId, 1, System.currentTimeMillis(), "");
                mVideoPlayedTimeRecorder.onStop(pvBean);
            }

        }
        isPlaying = false;
    }

    @Override
    public void onChangeProgressBar(int progress) {

    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        this.progress = progress;
        // Playback can start without an onPlay callback; when progress arrives and the player
        // reports playing, the play is reported here as a normal play, since isFinish is cleared
        // first.
        if (!isPlaying && ContinuedPlayUtils.isPlaying(cardView.getVideoView())) {
            isFinish = false;
            onPlay();
        }
    }

    @Override
    public void playComplete() {
        // Playback finished, so the saved position is dropped and the video starts from the
        // beginning next time.
        PlayRecorder.getInstance().deleteProgress(2, this.vId);
        recordStatusPv();

        ArticlePlayManager.getInstance().clearVideoView(false, 0, false);
        cardView.showVideoDuration(true);
        isFinish = true;
        isPlaying = false;
        // In fullscreen the player first switches back to the small view, and the move to the next
        // video is posted 100 ms later.
        if (cardView.getVideoView().isFullScreen()) {
            cardView.getVideoView().trySwitchBigAndSmall(false);
            cardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryPlay(true, false);
                }
            }, 100);
        } else {
            tryPlay(true, false);
        }
        if (mVideoPlayedTimeRecorder != null) {
            int typeId = entity.mediatype == MediaType.UVIDEO ? 1 : 0;
            VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(VideoPlayedTimerPVBean.PAGE_IMMERSIVE, mPageType, String.valueOf(entity.id), sessionId, typeId, 1, System.currentTimeMillis(), "");
            mVideoPlayedTimeRecorder.onPlayComplete(pvBean);
        }
    }

    @Override
    public void onAudioFocusLoss() {

    }

    @Override
    public void onChangeUiStateType(int stateType) {
        // The duration label is shown only in the normal UI state.
        this.cardView.showVideoDuration(AHVideoBizView.UI_STATE_NORMAL == stateType);
        if (stateType == AHVideoBizView.UI_STATE_ERROR) {
            this.isAutoPlay = false;
        }
        if (stateType == AHVideoBizView.UI_STATE_COMPLETESHOW && this.cardView.getVideoView().isPlay()) {
            this.cardView.updateInfoBrightness(true, true);
        } else {
            this.cardView.updateInfoBrightness(true, false);
        }
        // On error the recorder is paused with entity.pvid in the page-type slot and 0 where the
        // other callers pass 1.
        if(stateType == AHVideoBizView.UI_STATE_ERROR && mVideoPlayedTimeRecorder != null){
            int typeId = entity.mediatype == MediaType.UVIDEO ? 1 : 0;
            VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(VideoPlayedTimerPVBean.PAGE_IMMERSIVE, entity.pvid, String.valueOf(entity.id), sessionId, typeId, 0, System.currentTimeMillis(), "");
            if(mVideoPlayedTimeRecorder!=null) {
                mVideoPlayedTimeRecorder.onPause(pvBean);
            }
        }
    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {

    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
        boolean isUVideo = entity instanceof UVideoEntity;
        PVArticleVideoUtils.videoImmerSwitchScreenClickPv(String.valueOf(entity.id), isFullScreen, !isUVideo);
        if (isPlaying) {
            // The status PV carries the screen state before the switch, and the click PV carries
            // the new one.
            PVArticleVideoUtils.recordPlayImmerVideoStatusPV(String.valueOf(entity.id), sessionId, isUVideo, !isFullScreen ? true : false , obtainPvSource());
            PVArticleVideoUtils.recordPlayImmerVideoClickPV(String.valueOf(entity.id), sessionId, isUVideo, isFullScreen, isAutoPlay, obtainPvSource());
        }
        // Closes the current immersive video PV and opens a new one for the same entity; the last
        // argument is true for VideoEntity.
        PVArticleVideoUtils.pvImmerVideoEnd();
        PVArticleVideoUtils.pvImmerVideoStart(entity.id, obtainPvSource(), entity instanceof VideoEntity);
    }

    @Override
    public void onChangeTopBottomLayoutVisibility(boolean isVisibility) {
        if (this.cardView.getVideoView().isPlay()) {
            this.cardView.updateInfoBrightness(isVisibility, false);
        }
    }

    @Override
    public boolean onClickBack() {
        return false;
    }

    @Override
    public boolean onKeyDownBack() {
        return false;
    }

    @Override
    public boolean onFirstClickStartButton() {
        tryPlay(false, true);
        return true;
    }

    @Override
    public boolean onClickPlay() {
        // The card's player is handed to singlePlay only when it is not the manager's current
        // view; returning false leaves normal click handling in place.
        if (this.cardView != null && this.cardView.getVideoView() != null && this.cardView.getVideoView() != ArticlePlayManager.getInstance().getVideoView()) {
            ArticlePlayManager.getInstance().singlePlay(this.cardView.getVideoView());
        }
        return false;
    }

    @Override
    public boolean onClickFullScreen() {
        // Going fullscreen takes the load-fail layout off the player and stores it; leaving
        // fullscreen puts it back and clears the store.
        boolean isFullScreen = this.cardView.getVideoView().isFullScreen();
        if (!isFullScreen) {
            tempErrorView = this.cardView.getVideoView().getLoadFailLayout();
            this.cardView.getVideoView().setLoadFailLayout(null);
        } else {
            this.cardView.getVideoView().setLoadFailLayout(tempErrorView);
            tempErrorView = null;
        }
        return false;
    }

    @Override
    public void onClickClaritySwitch(VideoInfo videoInfo) {

    }

    @Override
    public boolean onChangeBottomContainerDisplay(boolean display) {
        return false;
    }

    @Override
    public boolean onChangeTopContainerDisplay(boolean display) {
        return false;
    }

    @Override
    public void onVideoVolumeChange(int changedVolume) {
        this.cardView.onVideoVolumeChange(changedVolume);
    }

    private boolean tryPlay(boolean next, boolean isFirstPlay) {
        // -1 means the card's position is unknown, and nothing is played then. With next set,
        // position 3 tries 4.
        int realPosition = ContinuedPlayUtils.getSinglePosition(this.cardView.getVideoView(), -1);
        if (realPosition == -1) {
            return false;
        }
        if (next) {
            realPosition++;
        }
        return ImmersivePlayController.getInstance().tryPlay4RealPosition(realPosition, isFirstPlay);
    }

    // 全屏返回0,否则返回1
    private int getScreenState() {
        int state = 1;
        if (this.cardView != null) {
            // This reads fullscreen through the view holder's video view, and a null cardView
            // counts as not fullscreen.
            if(this.cardView.getViewHolder().getVideoView().isFullScreen()) {
                state = 0;
            } else {
                state = 1;
            }
        }

        return state;
    }

    private String obtainPvSource() {
        String source = "0";
        // Maps the controller's source code to the PV source string; 4 and 5 map to "4" and "3",
        // and unknown codes fall back to "0".
        switch (ImmersivePlayController.getInstance().getSource()) {
            case 1:
                source = "0";
                break;
            case 2:
                source = "1";
                break;
            case 3:
                source = "2";
                break;
            case 4:
                source = "4";
                break;
            case 5:
                source = "3";
                break;
            case 6:
                source = "5";
                break;
            default:

        }
        return source;
    }

    /**
     * Created anew on each reported play; while null, pause, stop, completion and error skip the
     * timing PV.
     */
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;

    /**
     * 是否发送第一个play pv标识
     */
    private boolean isFinish = true;
}
