/*
 * Turns the play, pause, stop, progress and completion callbacks of one video card into page-view
 * events, and times the play with a VideoPlayedTimeRecorder. onPlay runs its body once per play
 * session, guarded by isPlaying. It picks a first-play event when the last session finished, the
 * player is not full screen and progress is zero, and it creates a fresh recorder. onPause, onStop
 * and playComplete report a stop or end event and hand the recorder a timestamped bean. Progress
 * is saved to PlayRecorder on stop and deleted on completion, keyed by getPlayRecordKey(pageType)
 * and the video id taken in the constructor.
 */
package com.calbedor.main.article.play.listener;

import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;

public class FirstPlayStateListener extends AbstractPlayStateListener {

    private boolean isIntelligent = false;
    /**
     * Starts true so the first onPlay can count as a first play; set false once that happens and
     * true again on stop or completion.
     */
    private boolean isFinish = true;
    /**
     * Last value from onChangeProgressBarProgress; onPlay treats only 0 as a fresh start, and
     * onStop saves it.
     */
    private int progress;
    private VideoBizCardView cardView;
    /**
     * Guards onPlay so repeated callbacks within one session record one event; cleared by pause,
     * stop and completion.
     */
    private boolean isPlaying = false;
    /**
     * -1 means no baseline yet for the auto-play window; reset by every pause, stop and
     * completion.
     */
    private int startProgress = -1;
    private BaseNewsEntity entity;
    private String sessionId;
    /**
     * Video id used as the PlayRecorder key; stays null when the entity is none of the three
     * handled types.
     */
    private String vId;
    /**
     * Set by onPlay and cleared once the auto-play event fires or playback pauses, stops or
     * completes, so that event is recorded at most once per session.
     */
    private boolean needRecordAutoPv;
    private boolean isSupportImmersive = false;
    /**
     * Chooses the PlayRecorder key and the pv type id; the auto-play event is recorded only while
     * it is 256.
     */
    private int pageType = 256;
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder; //播放时长统计

    @Override
    public void onPlay() {
        if (!isPlaying) {
            needRecordAutoPv = true;
            // getScreenState() == 1 means not full screen, so a first play must start at progress
            // 0 in the list view after a finished session.
            if (isFinish && getScreenState() == 1 && progress == 0) {
                isFinish = false;
                if (14 == entity.mediatype) {
                    //汽车号视频
                    PVArticleVideoUtils.recordCheJiaHaoVideoFirstPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                            entity.pvid, 0, isSupportImmersive);
                } else {
                    PVArticleVideoUtils.recordFirstPlayClickPV(String.valueOf(entity.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid);
                }
                //初始化播放时长统计
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
            } else {
                if (14 == entity.mediatype) {
                    //汽车号视频
                    PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                            entity.pvid, 0, isSupportImmersive);
                } else {
                    PVArticleVideoUtils.recordPlayClickPV(String.valueOf(entity.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid);
                }
                //初始化播放时长统计
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
            }
            isPlaying = true;
        }

    }

    /**
     * Derives sessionId and vId from whichever of the three entity types is passed; for an
     * unmatched type both stay null.
     */
    public FirstPlayStateListener(VideoBizCardView cardView, BaseNewsEntity entity) {
        this.entity = entity;
        this.cardView = cardView;
        if (entity instanceof UVideoEntity) {
            sessionId = ((UVideoEntity) entity).sessionid;
            vId = ((UVideoEntity) entity).vid;
        } else if (entity instanceof SmallVideoEntity) {
            sessionId = ((SmallVideoEntity) entity).sessionid;
            // Small videos carry no vid field, so the id is generated from the video URL with the
            // same helper the preloader uses.
            vId = VideoPreloadUtils.generateVideoId(((SmallVideoEntity) entity).videourl);
        } else if (entity instanceof VideoEntity) {
            sessionId = ((VideoEntity) entity).sessionid;
            vId = ((VideoEntity) entity).vid;
        }
    }

    public void setIntelligent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    @Override
    public void onPause() {
        // Clearing the auto-play flags means a resumed play opens a new 3000-progress window from
        // the next tick.
        needRecordAutoPv = false;
        startProgress = -1;
        isPlaying = false;
        if (14 == entity.mediatype) {
            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                    entity.pvid, 0, 0, isSupportImmersive);
        } else {
            PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
        }
        // Null until onPlay has run, so a pause before any play sends no timing data.
        if (mVideoPlayedTimeRecorder != null) {
            int typeid = obtainVideoPlayPvTypeId(entity.mediatype);
            String videoType = entity instanceof SmallVideoEntity ? ((SmallVideoEntity) entity).type : "";
            // The page name comes from mpvType (set via setPvtype), not from pageType; videoType
            // is filled only for small videos.
            VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4,
                    getPVPageName(mpvType), String.valueOf(entity.id),
                    sessionId, typeid, 1, System.currentTimeMillis(), videoType);
            mVideoPlayedTimeRecorder.onPause(bean);
        }
    }

    @Override
    public void onStop() {
        needRecordAutoPv = false;
        startProgress = -1;
        // Saved whether or not playback was active, so mutePlay in the scroll listener can resume
        // from this point.
        PlayRecorder.getInstance().addProgress(getPlayRecordKey(pageType), vId, progress);
        // Lets the next onPlay count as a first play again if progress is 0 and the player is not
        // full screen.
        isFinish = true;
        // Stop events and recorder timing are sent only if onPlay ran, so stopping an idle card
        // reports nothing.
        if (isPlaying) {
            if (14 == entity.mediatype) {
                PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                        entity.pvid, 0, 0, isSupportImmersive);
            } else {
                PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
            }

            //停止统计流程
            if (mVideoPlayedTimeRecorder != null) {
                int typeid = obtainVideoPlayPvTypeId(entity.mediatype);
                String videoType = entity instanceof SmallVideoEntity ? ((SmallVideoEntity) entity).type : "";
                VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4,
                        getPVPageName(mpvType), String.valueOf(entity.id),
                        sessionId, typeid, 1, System.currentTimeMillis(), videoType);
                mVideoPlayedTimeRecorder.onStop(bean);
            }
        }
        isPlaying = false;
        super.onStop();
    }

    /**
     * Maps media type to the timing type id: 3 gives 0, 14 gives 1, 68 gives 3, and any other
     * value falls back to 0.
     */
    private int obtainVideoPlayPvTypeId(int mediaType) {

        int pvTypeId = 0; //资讯视频为0

        switch (mediaType) {

            case 3:
                pvTypeId = 0;
                break;
            case 14:
                pvTypeId = 1;
                break;
            case 68:
                pvTypeId = 3;
                break;
        }

        return pvTypeId;
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {

        this.progress = progress;
        // Catches playback that started without an onPlay callback; setting isFinish false forces
        // onPlay into its non-first branch.
        if (!isPlaying && ContinuedPlayUtils.isPlaying(cardView.getVideoView())) {
            isFinish = false;
            onPlay();
        }
        // The first tick after play starts becomes the baseline for the auto-play window.
        if (needRecordAutoPv && startProgress == -1) {
            startProgress = progress;
        }
        // With startProgress 1000, progress 4000 does not fire (difference 3000) but 4001 does;
        // the flags then reset so it fires once per session.
        if (entity != null && pageType == 256 && needRecordAutoPv && (progress - startProgress) > 3000) {
            needRecordAutoPv = false;
            startProgress = -1;
            PVArticleVideoUtils.recordAutoPlayClickPV(entity.id, isIntelligent, 3 == entity.mediatype ? true : false, entity.pvid);
        }
    }

    @Override
    public void playComplete() {

        needRecordAutoPv = false;
        startProgress = -1;
        // Removing the saved position makes the next auto-play start from the beginning, since
        // mutePlay resumes only for progress above 0.
        PlayRecorder.getInstance().deleteProgress(getPlayRecordKey(pageType), vId);
        // Media type 14 records both an end event and a stop event; other types record a single
        // status event.
        if (14 == entity.mediatype) {
            PVArticleVideoUtils.recordCheJiaHaoVideoEndStatusPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                    entity.pvid, 0, 0, isSupportImmersive);
            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.id), sessionId, getScreenState(), isIntelligent ? 1 : 0,
                    entity.pvid, 0, 0, isSupportImmersive);
        } else {
            PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(entity.id), sessionId, getPvTypeId(pageType), getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());
        }

        //停止统计流程
        if (mVideoPlayedTimeRecorder != null) {
            int typeid = obtainVideoPlayPvTypeId(entity.mediatype);
            String videoType = entity instanceof SmallVideoEntity ? ((SmallVideoEntity) entity).type : "";
            VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4,
                    getPVPageName(mpvType), String.valueOf(entity.id),
                    sessionId, typeid, 1, System.currentTimeMillis(), videoType);
            mVideoPlayedTimeRecorder.onPlayComplete(bean);
        }

        // After completion the card shows its duration again, the flags are reset so the next play
        // counts as a first play, and the big/small window switch is tried with false.
        ArticlePlayManager.getInstance().clearVideoView(false, 0, false);
        cardView.showVideoDuration(true);
        isFinish = true;
        isPlaying = false;
        cardView.getVideoView().trySwitchBigAndSmall(false);

    }

    @Override
    public void onChangeUiStateType(int uiType) {

        // Duration is shown only for ui state 0; state -1 also pauses the played-time recorder.
        cardView.showVideoDuration(uiType == 0);
        if (uiType == -1 && mVideoPlayedTimeRecorder != null) {
            int typeid = obtainVideoPlayPvTypeId(entity.mediatype);
            String videoType = entity instanceof SmallVideoEntity ? ((SmallVideoEntity) entity).type : "";
            VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(4,
                    getPVPageName(mpvType), String.valueOf(entity.id),
                    sessionId, typeid, 1, System.currentTimeMillis(), videoType);
            if (mVideoPlayedTimeRecorder != null) {
                mVideoPlayedTimeRecorder.onPause(bean);
            }
        }
        super.onChangeUiStateType(uiType);
    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {
        super.onChangedScreenSizeBefore(isFullScreen);
    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
        super.onChangedScreenSizeAfter(isFullScreen);
    }

    private int getScreenState() {
        // Returns 0 for full screen and 1 otherwise, including when cardView is null.
        return cardView != null && cardView.getViewHolder().getVideoView().isFullScreen() ? 0 : 1;
    }

    /**
     * 获取播放记录的key
     */
    public static int getPlayRecordKey(int pageType) {
        // Shared with MutePlayOnScrollListener so saved and read progress use the same key; 257
        // gives 5, 258 gives 4, and 256 or any other type gives 1.
        int key;
        switch (pageType) {
            case 256:
                key = 1;
                break;
            case 257:
                key = 5;
                break;
            case 258:
                key = 4;
                break;
            default:
                key = 1;
                break;
        }
        return key;
    }

    private String getPvTypeId(int type) {

        // Same mapping as getPlayRecordKey but as a string; unknown types default to "1".
        String pvtypeid = "1";//资讯是1，原创视频频道是5 ，精选视频频道是4

        switch (type) {

            case 256:
                pvtypeid = "1";
                break;
            case 257:
                pvtypeid = "5";
                break;
            case 258:
                pvtypeid = "4";
                break;

        }

        return pvtypeid;
    }

    /**
     * Page-type value used only to choose the page name sent with the timing beans.
     */
    private int mpvType;

    public void setSupportImmersive(boolean isSupportImmersive) {
        this.isSupportImmersive = isSupportImmersive;
    }

    private String getPVPageName(int pvtype) {
        // Unlisted types fall back to the same name that types 0 and 256 use.
        String pname = "aritlce_newest_article_list_pv";
        switch (pvtype) {
            case 256:
                pname = "aritlce_newest_article_list_pv";
                break;
            case 257:
                pname = "aritlce_originalVideo_list_pv";
                break;
            case 258:
                pname = "aritlce_originalchannel_list_pv";
                break;
            case 260:
                pname = "video_list_pv";
                break;

            case 272:
                pname = "car_series_channel_series_video_list_pv";
                break;

            case 264:
                pname = "article_car_show_list_more_page_pv";
                break;

            case 261:
                pname = "aritlce_energy_article_nav_list_pv";
                break;

            case 262:
                pname = "aritlce_energy_article_list_pv";
                break;
            case 0:
                pname = "aritlce_newest_article_list_pv";
                break;

        }
        return pname;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPvtype(int pvtype) {
        this.mpvType = pvtype;
    }
}
