/*
 * Lets a video card in a list take over a player that is already showing the same video, so
 * playback goes on without a restart. tryConvertVideoView(card, entity) takes the shared player
 * from ArticlePlayManager, or the single-instance player for a UVideoEntity. It compares that
 * player's MediaInfo vid with the entity's vid, detaches the player and hands it to
 * replacePlayerView. replacePlayerView puts it in the card's slot and moves over the state views,
 * settings, listeners and tag of the player that was there. The static isContinuedToList flag is
 * shared state: callers set it, a conversion clears it, and PlayListController reads it when it
 * decides whether to clear or reset the player. The other helpers compare vids or URLs, and check
 * play state, auto-play preference and the small player.
 */
package com.calbedor.main.article.play;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.mainlib.business.view.videoplayer.utils.SinglePlayManage;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

/**
 * 无操作卡片连播处理
 */
public class ContinuedPlayUtils {
    /**
     * One flag for the whole process. setContinuedToList sets it. tryConvertVideoView resets it to
     * false both when the card already holds the player and after a successful swap.
     */
    private static boolean isContinuedToList = false;

    /**
     * Does nothing for a null view.
     */
    public static void saveScreenshot(AHVideoBizView luckyView, int toVideoViewWidth, int toVideoViewHigh) {
        if (luckyView != null) {
            luckyView.saveScreenshot(toVideoViewWidth, toVideoViewHigh);
        }
    }


    /**
     * The view tag set by replacePlayerView is read as text. A null view or tag becomes the string
     * "null", which is passed with position to StringUtil.getInt.
     */
    public static int getSinglePosition(AHVideoBizView videoBizView, int position) {
        Object viewTag = videoBizView == null ? null : videoBizView.getTag();
        String newsIdStr = String.valueOf(viewTag);
        return StringUtil.getInt(newsIdStr, position);
    }

    /**
     * Both arguments must be non-null, or nothing is applied. The view settings are applied before
     * the five state layouts and the listeners.
     */
    public static void setPlayerViewConfig(AHVideoBizView playerView, VideoViewConfig viewConfig) {
        if (playerView != null && viewConfig != null) {
            playerView.initVideoViewSetting(viewConfig.normalSetting, viewConfig.fullScreenSetting);
            playerView.setCompleteLayout(viewConfig.completeView);
            playerView.setLoadFailLayout(viewConfig.errorView);
            playerView.setInitialLayout(viewConfig.initialView);
            playerView.setPlayLayout(viewConfig.playView);
            playerView.setLoadingLayout(viewConfig.loadingView);
            playerView.setVideoInfoListModifyListener(viewConfig.videoInfoListModifyListener);
            playerView.setShowVideo234GAlertCallback(viewConfig.video234GAlertCallback);

            playerView.setAutoGainFocusEnabled(viewConfig.isAutoGainFocusEnabled);
            playerView.setQuietPlayMode(viewConfig.isQuietPlayMode);
            playerView.setInterceptTouchEvent(viewConfig.isInterceptTouchEvent);
        }
    }

    /**
     * 用新播放器替换原播放器，并迁移界面状态、设置和播放监听
     */
    public static void replacePlayerView(AHVideoBizView oldPlayerView, AHVideoBizView newPlayerView) {
        // The swap removes the old view from its parent and adds the new one there, so an old view
        // that is not attached to a ViewGroup ends the method before anything changes.
        if (oldPlayerView == null || !(oldPlayerView.getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parentLayout = (ViewGroup) oldPlayerView.getParent();

        if (newPlayerView == null) {
            // With no player supplied, a new one is built on the plugin context, with the old
            // player's host context and media info, and then given the common setup.
            newPlayerView = new AHVideoBizView(PluginContext.getInstance().getContext());
            newPlayerView.setHostContext(oldPlayerView.getHostContext());
            newPlayerView.setContentMediaInfo(oldPlayerView.getContentMediaInfo());
            AHVideoBizViewUtils.commonInit(newPlayerView);
        }

        // The normal and full-screen settings are copied first, before the state layouts are
        // moved.
        newPlayerView.initVideoViewSetting(oldPlayerView.getAHVideoViewNormalSetting(), oldPlayerView.getAHVideoViewFullScreenSetting());

        IVideoCompleteView videoCompleteView = oldPlayerView.getCompleteLayout();
        // Each state view is taken out of its current parent before it is handed over. An Android
        // View can only have one parent, and adding a view that still has one throws
        // IllegalStateException.
        clearIVideoStateView(videoCompleteView);
        newPlayerView.setCompleteLayout(videoCompleteView);

        IVideoErrorView videoErrorView = oldPlayerView.getLoadFailLayout();
        clearIVideoStateView(videoErrorView);
        newPlayerView.setLoadFailLayout(videoErrorView);

        IVideoInitialView videoInitialView = oldPlayerView.getInitialLayout();
        clearIVideoStateView(videoInitialView);
        newPlayerView.setInitialLayout(videoInitialView);

        IVideoLoadingView videoLoadingView = oldPlayerView.getLoadingLayout();
        clearIVideoStateView(videoLoadingView);
        newPlayerView.setLoadingLayout(videoLoadingView);

        IVideoPlayView videoPlayView = oldPlayerView.getPlayLayout();
        clearIVideoStateView(videoPlayView);
        newPlayerView.setPlayLayout(videoPlayView);

        // Clears the old player's references, so the moved views belong only to the new player.
        oldPlayerView.setCompleteLayout(null);
        oldPlayerView.setLoadFailLayout(null);
        oldPlayerView.setInitialLayout(null);
        oldPlayerView.setPlayLayout(null);
        oldPlayerView.setLoadingLayout(null);

        // Each callback and listener moved below is also cleared on the old player, so a single
        // player keeps it.
        newPlayerView.setShowVideo234GAlertCallback(oldPlayerView.getShowVideo234GAlertCallback());
        oldPlayerView.setShowVideo234GAlertCallback(null);
        newPlayerView.setAutoGainFocusEnabled(oldPlayerView.isAutoGainFocusEnabled());
        newPlayerView.setQuietPlayMode(oldPlayerView.isQuietPlayMode());
        newPlayerView.setInterceptTouchEvent(oldPlayerView.isInterceptTouchEvent());

        // Moves the tag too; getSinglePosition reads its position from this tag.
        newPlayerView.setTag(oldPlayerView.getTag());

        // Listener migration happens while both views are still in place. It also sends stop
        // callbacks if either player is playing.
        replacePlayStateListener(oldPlayerView, newPlayerView);

        newPlayerView.setVideoPlayOperateListener(oldPlayerView.getVideoPlayOperateListener());
        oldPlayerView.setVideoPlayOperateListener(null);

        newPlayerView.setVideoInfoListModifyListener(oldPlayerView.getVideoInfoListModifyListener());
        oldPlayerView.setVideoInfoListModifyListener(null);

        /**<-------------------------与原播放器绑定的卡片更新新的播放器----------------------------->*/
        IVideoCardView bindedVideoViewCard = tryObtainIVideoCardView(oldPlayerView);
        if (bindedVideoViewCard != null) {
            bindedVideoViewCard.replaceVideoView(newPlayerView);
        }

        /**<-------------------------新播放器替换老的播放器----------------------------->*/
        ViewGroup.LayoutParams oldPlayerViewLayoutParams = oldPlayerView.getLayoutParams();
        // addView with params appends the new player as the last child of the parent, using the
        // old player's layout params, not at the old child index.
        parentLayout.removeView(oldPlayerView);
        parentLayout.addView(newPlayerView, oldPlayerViewLayoutParams);
    }

    /**
     * 播放状态监听迁移：正在播放的先回调停止，
     * 原播放器的 PlayStateObservable 交给新播放器，新播放器原有的（或新建的）交给原播放器；
     * 否则把原监听注册到新播放器，并从原播放器注销
     */
    private static void replacePlayStateListener(AHVideoBizView oldPlayerView, AHVideoBizView newPlayerView) {
        // Both players are required; with either one null, no listener moves.
        if (oldPlayerView == null || newPlayerView == null) {
            return;
        }
        IPlayStateListener newPlayerStateEntity = newPlayerView.getAHVideoPlayBizStateListener();
        IPlayStateListener oldPlayerStateEntity = oldPlayerView.getAHVideoPlayBizStateListener();

        // A player counts as playing by the rules of isPlaying; its own listener gets onStop
        // before the listeners change hands.
        if (oldPlayerStateEntity != null && isPlaying(oldPlayerView)) {
            oldPlayerStateEntity.onStop();
        }

        if (newPlayerStateEntity != null && isPlaying(newPlayerView)) {
            newPlayerStateEntity.onStop();
        }

        // Progress listeners on the receiving player are all dropped before the state listener
        // moves over.
        newPlayerView.unregisterProgressChangeListenerAll();
        // When the old listener is a PlayStateObservable, the two observables are swapped. The new
        // player gets the old one, so observers registered through the old player follow the
        // playback. The old player gets the new player's observable, or a fresh one.
        if (oldPlayerStateEntity instanceof PlayStateObservable) {
            newPlayerView.replaceAHVideoPlayBizStateListener((PlayStateObservable) oldPlayerStateEntity);

            if (newPlayerStateEntity instanceof PlayStateObservable) {
                oldPlayerView.replaceAHVideoPlayBizStateListener((PlayStateObservable) newPlayerStateEntity);
            } else {
                oldPlayerView.replaceAHVideoPlayBizStateListener(new PlayStateObservable());
            }
        } else {
            // Otherwise the old listener, which may be null, is registered on the new player, and
            // the old player is given a fresh empty observable.
            newPlayerView.registerPlayBizStateListener(oldPlayerStateEntity);
            oldPlayerView.replaceAHVideoPlayBizStateListener(new PlayStateObservable());
        }
    }

    /**
     * Walks the parent chain recursively and returns the nearest ancestor that is an
     * IVideoCardView. It returns null at the root, or when a parent is not a View.
     */
    private static IVideoCardView tryObtainIVideoCardView(View videoView) {
        IVideoCardView result = null;
        if (videoView != null && videoView.getParent() != null) {
            ViewParent playerViewParent = videoView.getParent();
            if (playerViewParent instanceof IVideoCardView) {
                result = (IVideoCardView) playerViewParent;
            } else {
                result = (playerViewParent instanceof View)
                        ? tryObtainIVideoCardView((View) playerViewParent)
                        : null;
            }
        }
        return result;
    }

    /**
     * Any context is stored as the host context. Keep-screen-on is requested only for an Activity
     * and only in UI states 1 and 2, the two states isPlaying checks.
     */
    public static void updateContext(AHVideoBizView videoView, Context context) {
        if (videoView == null || context == null) {
            return;
        }
        videoView.setHostContext(context);
        if (context instanceof Activity && (videoView.getCurrentUIState() == 2
                || videoView.getCurrentUIState() == 1)) {
            videoView.keepScreenOn((Activity) context, true);
        }
    }

    /**
     * The parent is cast to ViewGroup, so this assumes a state view's parent is always a
     * ViewGroup.
     */
    private static void clearIVideoStateView(IVideoStateView videoStateView) {
        ViewGroup tempParentView;

        if (videoStateView != null && videoStateView.getView().getParent() != null) {
            tempParentView = (ViewGroup) videoStateView.getView().getParent();
            tempParentView.removeView(videoStateView.getView());
        }
    }

    /**
     * A successful swap is followed by singlePlay on the moved player with 0 as the last argument;
     * a failed one starts nothing.
     */
    public static boolean tryConvertVideoView(IVideoCardView cardView, BaseNewsEntity entity) {
        AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
        //videoView 为空时，UVideo 改用单例播放器
        if (videoView == null && entity instanceof UVideoEntity) {
            videoView = SinglePlayManage.getInstance().getSingleAHVideoBizView();
        }
        boolean result = tryConvertVideoView(cardView, videoView, entity);

        if (result) {
            ArticlePlayManager.getInstance().singlePlay(videoView,entity, 0);
        }

        return result;
    }

    /**
     * 转换视频播放器
     */
    private static boolean tryConvertVideoView(IVideoCardView cardView, AHVideoBizView videoView, BaseNewsEntity entity) {
        // Returns true only after the player has been moved into the card. Null inputs, a card
        // that already holds this player, or a vid mismatch all return false.
        boolean result = false;
        if (cardView == null || videoView == null || entity == null) {
            return result;
        }

        // The card already shows this player, so nothing moves. The flag is still cleared, and
        // false keeps the caller from calling singlePlay again.
        if (videoView == cardView.getVideoView()) {
            isContinuedToList = false;
            return result;
        }

        String vid = obtainVid(entity);
        // Example: card vid "abc" and player vid "abc" lead to a swap and true. Player vid "xyz",
        // an empty card vid or missing media info return false and leave the flag unchanged.
        if (isEqualData(vid, videoView.getContentMediaInfo())) {
            if (videoView.getReserveLayout() != null) {
                videoView.getReserveLayout().removeAllViews();
            }

            // The player is detached from its current parent first. replacePlayerView removes only
            // the card's old player, and adding a view that still has a parent would fail.
            ViewParent videoViewParent = videoView.getParent();
            if (videoViewParent instanceof ViewGroup) {
                ((ViewGroup) videoViewParent).removeView(videoView);
            }

            // The card player's host context is read before replacePlayerView takes that player
            // out of the card.
            updateContext(videoView, cardView.getVideoView().getHostContext());

            replacePlayerView(cardView.getVideoView(), videoView);

            isContinuedToList = false;

            result = true;
        }

        return result;
    }

    /**
     * Only VideoEntity and UVideoEntity carry a vid. Other types, and null, give an empty string;
     * a null vid field is returned as null.
     */
    public static String obtainVid(BaseNewsEntity entity) {
        String vid = "";
        if (entity == null) {
            return vid;
        }
        if (entity instanceof VideoEntity) {
            vid = ((VideoEntity) entity).vid;
        } else if (entity instanceof UVideoEntity) {
            vid = ((UVideoEntity) entity).vid;
        }

        return vid;
    }

    /**
     * Only SmallVideoEntity carries a URL. Other types, and null, give an empty string.
     */
    public static String obtainVideoUrl(BaseNewsEntity entity){
        String videoUrl = "";
        if (entity == null) {
            return videoUrl;
        }
        if (entity instanceof SmallVideoEntity) {
            videoUrl = ((SmallVideoEntity) entity).videourl;
        }
        return videoUrl;
    }

    /**
     * Gives an empty string when the view or its media info is null.
     */
    public static String obtainVid(AHVideoBizView videoView) {
        MediaInfo mediaInfo = null;
        if (videoView != null) {
            mediaInfo = videoView.getContentMediaInfo();
        }
        return mediaInfo != null ? mediaInfo.mVId : "";
    }

    public static boolean isContinuedToList() {
        return isContinuedToList;
    }

    public static void setContinuedToList(boolean isSwitchPlay) {
        ContinuedPlayUtils.isContinuedToList = isSwitchPlay;
    }

    /**
     * True only when the card has a non-empty vid, the shared player exists in a UI state other
     * than 0 and -1, and the player's media vid equals the card vid.
     */
    public static boolean isCanContinuedPlay(BaseNewsEntity baseNewsEntity) {
        boolean result = false;
        String cardVid = ContinuedPlayUtils.obtainVid(baseNewsEntity);
        if (TextUtils.isEmpty(cardVid)) {
            return result;
        }

        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != 0
                && -1 != ahVideoBizView.getCurrentUIState()) {
            MediaInfo mediaInfo = ahVideoBizView.getContentMediaInfo();
            if (mediaInfo != null && cardVid.equals(mediaInfo.mVId)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断当前网络是否自动播放
     * 类型为 2 时不自动播放；类型 1 需 Wifi，类型 0 需网络可用
     */
    public static boolean isAutoPlay(Context context) {
        boolean result = false;
        if (context != null) {
            int videoPlayType = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());
            // Example: with type 1 and no Wi-Fi the result is false, even if another network is
            // available. With type 0 it depends only on NetUtils.isAvailable. Values other than 0
            // and 1 are always false.
            result = (videoPlayType != 2) && ((NetUtils.isWifi() && videoPlayType == 1) || (NetUtils.isAvailable() && videoPlayType == 0));
        }
        return result;
    }

    /**
     * 当前是否正在播放
     */
    public static boolean isPlaying(AHVideoBizView videoBizView) {
        // State 2 counts as playing only while isPlay() is true. State 1 counts once the progress
        // bar is above 0. Every other state, or a null view, gives false.
        boolean result = false;
        if (videoBizView != null) {
            int currentState = videoBizView.getCurrentUIState();
            if ((videoBizView.isPlay() && currentState == 2)
                    || (videoBizView.getProgressBarProgress() > 0 && currentState == 1)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Closes the small player only when it is showing and its non-empty vid equals the entity's
     * vid. An empty player vid never matches, so a player with no media info is left open.
     */
    public static void tryReleaseSmallPlayer(BaseNewsEntity newsEntity) {
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView == null || !ArticlePlayManager.getInstance().isSmallShowing()) {
            return;
        }

        String playerVid = ahVideoBizView.getContentMediaInfo() != null ? ahVideoBizView.getContentMediaInfo().mVId : "";
        if (!TextUtils.isEmpty(playerVid) && playerVid.equals(obtainVid(newsEntity))) {
            ArticlePlayManager.getInstance().closeSmallPlayer(true);
        }
    }

    /**
     * 根据vid和MediaInfo值判断是否相等
     */
    public static boolean isEqualData(String vid, MediaInfo mediaInfo) {
        // An empty vid never matches, so two players that both lack a vid are never treated as the
        // same video.
        if (TextUtils.isEmpty(vid) || mediaInfo == null) {
            return false;
        }

        String mediaInfoVid = mediaInfo.mVId;

        return vid.equals(mediaInfoVid);
    }

    /**
     * 根据视频地址和VideoInfo的播放地址判断是否相等
     */
    public static boolean isEqualData(String videoUrl, VideoInfo videoInfo) {
        // As with the vid check, an empty URL never matches, even if the VideoInfo play URL is
        // also empty.
        if (TextUtils.isEmpty(videoUrl) || videoInfo == null) {
            return false;
        }

        String mediaInfoVideoUrl = videoInfo.getPlayurl();

        return videoUrl.equals(mediaInfoVideoUrl);
    }
}
