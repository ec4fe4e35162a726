/*
 * Tracks the play state of one video card in a list and turns player callbacks into analytics
 * events and watch-time records. The constructor takes the card's vid and session id from a
 * UVideoEntity or VideoEntity, and the VideoPlayedTimeRecorder stored as a tag on the card's video
 * view. The isPlaying and isFinish flags, together with the last reported progress, decide which
 * play or stop event is logged and block duplicates: onPlay logs once, then not again until
 * onPause, onStop or playComplete clears isPlaying. Progress is saved to PlayRecorder under key 3
 * on stop and deleted on completion, and VideoListMutePlayOnScrollListener reads it to resume.
 * Entities with mediatype 14 use the recordCheJiaHao* calls throughout.
 */
package com.calbedor.main.article.play.listener;

import android.content.Context;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public class VideoListPlayListener implements IPlayStateListener, IOperateListener {
    /**
     * Last value from onChangeProgressBarProgress; it is saved on stop, and onPlay uses it to tell
     * a fresh start (0) from a resume.
     */
    private int progress;
    private boolean isIntelligent = false;
    private VideoBizCardView cardView;
    private BaseNewsEntity entity;
    private Context context;
    private String videoValue = "";
    /**
     * isFinish starts true and is set true again by onStop and playComplete; onPlay treats a play
     * as a first play only while it is true. isPlaying blocks repeated play events until a pause,
     * stop or completion.
     */
    private boolean isFinish = true, isPlaying = false;
    /**
     * Both stay null when the entity is neither a UVideoEntity nor a VideoEntity.
     */
    public String vId;
    public String sessionId;
    private VideoPlayedTimeRecorder videoPlayedTimeRecorder;
    private String mPVID;
    private boolean isSupportImmersive = false;

    public VideoListPlayListener(Context context, BaseNewsEntity entity, VideoBizCardView videoCardView, String videoValue, boolean isIntelligent) {
        this.context = context;
        this.videoValue = videoValue;
        this.entity = entity;
        this.cardView = videoCardView;
        this.isIntelligent = isIntelligent;
        if (entity instanceof UVideoEntity) {
            sessionId = ((UVideoEntity) entity).sessionid;
            vId = ((UVideoEntity) entity).vid;
        } else if (entity instanceof VideoEntity) {
            sessionId = ((VideoEntity) entity).sessionid;
            vId = ((VideoEntity) entity).vid;
        }
        if (videoCardView != null && videoCardView.getVideoView() != null) {//可能为null
            // Captured once here; onChangeUiStateType reads the tag again instead of using this
            // field.
            videoPlayedTimeRecorder = (VideoPlayedTimeRecorder) videoCardView.getVideoView().getTag(R.id.video_time_key);
        }
    }

    @Override
    public void onPlay() {
        if (!isPlaying) {
            // A first-play event needs all three conditions: no play since the last stop or
            // completion, not in full screen (getScreenState returns 1), and progress 0. Resuming
            // from saved progress, or starting in full screen, logs an ordinary play event
            // instead.
            if (isFinish && getScreenState() == 1 && progress == 0) {
                isFinish = false;
                if (14 == entity.mediatype) {
                    PVArticleVideoUtils.recordCheJiaHaoVideoFirstPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 1, isSupportImmersive);
                } else {
                    PVArticleVideoUtils.recordFirstPlayClickPV(String.valueOf(entity.id), sessionId, "2", getScreenState(), 2, entity.pvid);
                }

                if(videoPlayedTimeRecorder != null)
                    videoPlayedTimeRecorder.onPlay(System.currentTimeMillis());

            } else {
                if (14 == entity.mediatype) {
                    PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 1, isSupportImmersive);
                } else {
                    PVArticleVideoUtils.recordPlayClickPV(String.valueOf(entity.id), sessionId, "2", getScreenState(), 2, entity.pvid);
                }

                if(videoPlayedTimeRecorder != null)
                    videoPlayedTimeRecorder.onPlay(System.currentTimeMillis());
            }

            isPlaying = true;
        }
    }

    @Override
    public void onChangeProgressBar(int progress) {

    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        this.progress = progress;

        // 该条件基本可以保证在自动播放的情况下 如果同时有2个或多个Item同时播放的情况onPlay()唯一调用点
        if (!isPlaying && ContinuedPlayUtils.isPlaying(cardView.getVideoView())) {
            isFinish = false;
            onPlay();
        }
    }

    @Override
    public void onPause() {
        // Clearing isPlaying lets the next onPlay log again, and makes a following onStop skip its
        // stop event, so a pause followed by a stop yields one stop record.
        isPlaying = false;
        if (14 == entity.mediatype) {
            int type = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);
        } else {
            PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
        }


        // mediaType is 1 for mediatype 14 and 0 otherwise; mPVID stays null until isAutoShowPage
        // is called.
        int mediaType = entity.mediatype == 14 ? 1 : 0;

        VideoPlayedTimerPVBean videoPlayedTimePvBean = new VideoPlayedTimerPVBean(84, mPVID, String.valueOf(entity.id),
                sessionId, mediaType, 1,System.currentTimeMillis(),"");

        if(videoPlayedTimeRecorder != null)
            videoPlayedTimeRecorder.onPause(videoPlayedTimePvBean);
    }

    @Override
    public void onStop() {
        // Saved even when not playing, so a later mutePlay on this vid resumes from here.
        PlayRecorder.getInstance().addProgress(3, vId, progress);

        isFinish = true;

        // Stop analytics and the recorder's onStop fire only if no pause came first, because
        // onPause already reported the stop.
        if (isPlaying) {
            if (14 == entity.mediatype) {
                int type = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
                PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);
            } else {
                PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
            }


            int mediaType = entity.mediatype == 14 ? 1 : 0;

            VideoPlayedTimerPVBean videoPlayedTimePvBean = new VideoPlayedTimerPVBean(84, mPVID, String.valueOf(entity.id),
                    sessionId, mediaType, 1,
                    System.currentTimeMillis(),
                    "");

            if(videoPlayedTimeRecorder != null)
                videoPlayedTimeRecorder.onStop(videoPlayedTimePvBean);
        }

        isPlaying = false;
    }

    @Override
    public void onChangeUiStateType(int type) {
        // The duration label shows only for type 0 and is hidden for every other type.
        cardView.showVideoDuration(type == 0);


        if(type == -1){//需要暂停统计时间
            int mediaType = entity.mediatype == 14 ? 1 : 0;

            VideoPlayedTimerPVBean videoPlayedTimePvBean = new VideoPlayedTimerPVBean(84, mPVID, String.valueOf(entity.id),
                    sessionId, mediaType, 1,
                    System.currentTimeMillis(),
                    "");

            if(cardView != null && cardView.getVideoView() != null){

                // Reads the recorder the view holds now rather than the one captured in the
                // constructor.
                VideoPlayedTimeRecorder videoPlayedTimeRecorder = (VideoPlayedTimeRecorder) cardView.getVideoView().getTag(R.id.video_time_key);

                if(videoPlayedTimeRecorder != null)
                    videoPlayedTimeRecorder.onPause(videoPlayedTimePvBean);
            }
        }
    }

    @Override
    public void playComplete() {
        // Deleting the saved progress makes the next mutePlay of this vid start from the
        // beginning.
        PlayRecorder.getInstance().deleteProgress(3, vId);

        if (14 == entity.mediatype) {
            int type = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
            PVArticleVideoUtils.recordCheJiaHaoVideoEndStatusPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);
            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);
        } else {
            PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
        }

        int mediaType = entity.mediatype == 14 ? 1 : 0;

        VideoPlayedTimerPVBean videoPlayedTimePvBean = new VideoPlayedTimerPVBean(84, mPVID, String.valueOf(entity.id),
                sessionId, mediaType, 1,
                System.currentTimeMillis(),
                "");

        if(videoPlayedTimeRecorder != null)
            videoPlayedTimeRecorder.onPlayComplete(videoPlayedTimePvBean);

        ArticlePlayManager.getInstance().clearVideoView(false, 0, false);

        cardView.showVideoDuration(true);
        // Resetting both flags lets a replay log a first-play event again.
        isFinish = true;
        isPlaying = false;


        cardView.getVideoView().trySwitchBigAndSmall(false);
    }

    @Override
    public void onAudioFocusLoss() {

    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullscreen) {

    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullscreen) {
        // Entering full screen ends the list page event and begins the video page event; leaving
        // ends "video_page" and restarts the list event. While playing, the current play is closed
        // with a stop event and, unless finished, a new play event is opened, so analytics split
        // the viewing at the switch.
        if (isFullscreen) {
            PVArticleVideoUtils.pvVideoListEnd();

            if (isPlaying) {
                if (14 == entity.mediatype) {
                    int type = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
                    // The literal 1 equals getScreenState's value outside full screen, the state
                    // being left; the other branch passes 1 for the stop and 0 for the new play
                    // directly.
                    PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, 1, isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);

                    if (!isFinish) {
                        PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 1, isSupportImmersive);
                    }
                } else {
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, "2", 1, 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
                    if (!isFinish) {
                        PVArticleVideoUtils.recordPlayClickPV(String.valueOf(entity.id), sessionId, "2", 0, 2, entity.pvid);
                    }
                }
            }

            PVArticleVideoUtils.beginVideoPagePv(String.valueOf(entity.id), 11, 0, entity.pvid, false);
        } else {
            UmsAnalytics.pvEnd("video_page");

            PVArticleVideoUtils.pvVideoListStart(videoValue, isIntelligent ? 1 : 0, isSupportImmersive);

            if (isPlaying) {
                if (14 == entity.mediatype) {
				    int type = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
                    // Mirror of the branch above: 0, the full-screen value being left, for the
                    // stop, and 1 for the new play on the non-14 path.
                    PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, 0, isIntelligent ? 1 : 0, entity.pvid, type, 1, isSupportImmersive);

                    if (!isFinish) {
                        PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 1, isSupportImmersive);
                    }
                } else {
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, "2", 0, 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
                    if (!isFinish) {
                        PVArticleVideoUtils.recordPlayClickPV(String.valueOf(entity.id), sessionId, "2", 1, 2, entity.pvid);
                    }
                }
            }
        }
    }

    @Override
    public boolean onClickPlay() {
        // Other entity types keep iscurplay at 0 and therefore open the video page.
        int iscurplay = 0;
        boolean isShowComment = false;
        if (entity instanceof VideoEntity) {
            iscurplay = ((VideoEntity) entity).iscurplay;
        } else if (entity instanceof UVideoEntity) {
            iscurplay = ((UVideoEntity) entity).iscurplay;
        }
        // iscurplay 0 opens the video page activity with source 11 and returns true; otherwise the
        // video plays in the list, the manager is switched only if another view is current, and
        // the method returns false.
        if (iscurplay == 0) {
            ActivityUtils.startVideoPageActivity(context, entity, 11, false);
            isShowComment = true;
        } else {
            if (cardView != null
                    && cardView.getVideoView() != null
                    && cardView.getVideoView() != ArticlePlayManager.getInstance().getVideoView()) {
                ArticlePlayManager.getInstance().singlePlay(cardView.getVideoView());
            }

            isShowComment = false;
        }
        return isShowComment;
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
    public boolean onClickFullScreen() {
        return false;
    }

    @Override
    public void onChangeTopBottomLayoutVisibility(boolean visibility) {

    }

    @Override
    public boolean onFirstClickStartButton() {
        // Closes any small-window player before handing this card and its entity to the manager at
        // position 0.
        ArticlePlayManager.getInstance().closeSmallPlayer(true);
        ArticlePlayManager.getInstance().singlePlay(cardView.getVideoView(), entity, 0);
        PVArticleVideoUtils.clickVideoListItemClick(entity, false);
        return false;
    }

    @Override
    public void onClickClaritySwitch(VideoInfo videoInfo) {
        // vId + "" turns a null vid into the string "null".
        PVArticlePageUtils.pvAritlceVideoClearClick(videoInfo.getQuality(),vId + "");
    }

    @Override
    public boolean onChangeBottomContainerDisplay(boolean show) {
        return false;
    }

    @Override
    public boolean onChangeTopContainerDisplay(boolean show) {
        return false;
    }

    @Override
    public void onVideoVolumeChange(int type) {

    }

    private int getScreenState() {
        // 0 in full screen, 1 otherwise, including when cardView is null.
        return cardView != null && cardView.getViewHolder().getVideoView().isFullScreen() ? 0 : 1;
    }


    public void isAutoShowPage(boolean isAuto){
        // Sets the page id used in every watch-time bean; until this runs, mPVID is null.
        mPVID = isAuto ? "article_car_show_list" : "video_list_pv";
    }


    public void setSupportImmersive(boolean supportImmersive) {
        isSupportImmersive = supportImmersive;
    }

}
