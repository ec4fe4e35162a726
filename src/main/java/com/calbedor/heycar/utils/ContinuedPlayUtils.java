/*
 * Wraps the SinglePlayManage singleton to start, find and clear the one player it tracks, and
 * records whether the current play was started as an ad. replacePlayerView swaps an attached
 * AHVideoBizView for another in the same parent, moving its state views and copying its settings,
 * tag, click listener and clickable flag. The plain tag on a player is read as its list position.
 * updateContext moves a player to a new host context and, in two UI states, keeps the screen on.
 */
package com.calbedor.heycar.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calbedor.heycar.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.mainlib.business.view.videoplayer.utils.SinglePlayManage;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;

public class ContinuedPlayUtils {

    /**
     * Key for the view tag that holds the player's click listener, so replacePlayerView can read
     * it back from the old view. View.setTag(int, Object) needs an id resource as key, which R.id
     * provides.
     */
    public static final int KEY_VIDEO_LISTENER = R.id.club_video_listener_key;

    /**
     * Static, and overwritten on every singlePlay call; the two-argument overload sets it to
     * false.
     */
    public static boolean isAdPlay = false;

    //保存视频view状态
    public static void saveScreenshot(AHVideoBizView luckyView, int toVideoViewWidth, int toVideoViewHigh) {
        // A null view is ignored.
        if (luckyView != null) {
            luckyView.saveScreenshot(toVideoViewWidth, toVideoViewHigh);
        }
    }

    //开始播放视频
    public static void singlePlay(AHVideoBizView ahVideoBizView, int position) {
        singlePlay(ahVideoBizView, position, false);
    }

    public static void singlePlay(AHVideoBizView ahVideoBizView, int position, boolean isAd) {
        isAdPlay = isAd;
        SinglePlayManage.getInstance().singlePlay(ahVideoBizView, position);
    }

    public static AHVideoBizView getSingleAHVideoBizView() {
        return SinglePlayManage.getInstance().getSingleAHVideoBizView();
    }

    public static int getSinglePosition() {
        // Reads the tracked player's tag with -1 as the default position.
        return getSinglePosition(SinglePlayManage.getInstance().getSingleAHVideoBizView(), -1);
    }

    public static int getSinglePosition(AHVideoBizView ahVideoBizView, int defaultValue) {
        // A null view turns into String.valueOf of a null Object, which is the text "null". That
        // text is passed to parseInt together with the default.
        return NumberFormatUtil.parseInt(String.valueOf(ahVideoBizView == null ? null : ahVideoBizView.getTag()), defaultValue);
    }

    public static void clearSinglePlayManage(boolean needVideoUnregister) {
        SinglePlayManage.getInstance().clearSinglePlayManage(needVideoUnregister);
    }

    public static void clearSinglePlayManage() {
        // The no-argument form passes true for needVideoUnregister.
        clearSinglePlayManage(true);
    }

    /**
     * 替换视频播放器View
     *
     * @param newPlayerView 可以为null，当newPlayerView==NULL时，则使用oldPlayerView防止其作为内存泄露源，进行部分拷贝！
     */
    public static void replacePlayerView(AHVideoBizView oldPlayerView, AHVideoBizView newPlayerView) {

        // Does nothing unless the old player is attached, because its parent is where the new
        // player is inserted.
        if (oldPlayerView != null && oldPlayerView.getParent() != null) {
            ViewGroup oldPlayerViewParent = (ViewGroup) oldPlayerView.getParent();
            // When no new view is given, a fresh one is built from the old view's context and
            // media info and then initialised, so the later steps always have a target.
            if (newPlayerView == null) {


                //防止oldPlayerView作为内存泄露源
                newPlayerView = new AHVideoBizView(oldPlayerView.getContext());
                //复制mContentMediaInfo
                newPlayerView.setContentMediaInfo(oldPlayerView.getContentMediaInfo());

                //组件初始化
                AHVideoBizViewUtils.commonInit(newPlayerView);
            }

            //复制setting
            newPlayerView.initVideoViewSetting(oldPlayerView.getAHVideoViewNormalSetting(), oldPlayerView.getAHVideoViewFullScreenSetting());

            //将原节点下的子视图移植到新播放器
            IVideoCompleteView completeView = oldPlayerView.getCompleteLayout();
            // Each state view is detached from its current parent before it is handed over,
            // because a View that still has a parent cannot be added to another ViewGroup; addView
            // would throw IllegalStateException.
            clearIVideoStateView(completeView);
            newPlayerView.setCompleteLayout(completeView);

            IVideoErrorView loadFailView = oldPlayerView.getLoadFailLayout();
            clearIVideoStateView(loadFailView);
            newPlayerView.setLoadFailLayout(loadFailView);

            IVideoInitialView initialView = oldPlayerView.getInitialLayout();
            clearIVideoStateView(initialView);
            newPlayerView.setInitialLayout(initialView);

            IVideoLoadingView loadingView = oldPlayerView.getLoadingLayout();
            clearIVideoStateView(loadingView);
            newPlayerView.setLoadingLayout(loadingView);

            IVideoPlayView playLayout = oldPlayerView.getPlayLayout();
            clearIVideoStateView(playLayout);
            newPlayerView.setPlayLayout(playLayout);

            newPlayerView.setShowVideo234GAlertCallback(oldPlayerView.getShowVideo234GAlertCallback());
            newPlayerView.setAutoGainFocusEnabled(oldPlayerView.isAutoGainFocusEnabled());
            newPlayerView.setQuietPlayMode(oldPlayerView.isQuietPlayMode());
            newPlayerView.setInterceptTouchEvent(oldPlayerView.isInterceptTouchEvent());

            //复制tag
            newPlayerView.setTag(oldPlayerView.getTag());
            //复制视频点击事件监听器
            Object obj = oldPlayerView.getTag(KEY_VIDEO_LISTENER);
            // The plain tag copied just above is what getSinglePosition parses, so the new player
            // reports the same position. The listener comes from the keyed tag; if it is missing
            // or of another type, it becomes null, which clears any listener on the new view.
            View.OnClickListener onVideoClickListener;
            if (obj instanceof View.OnClickListener) {
                onVideoClickListener = (View.OnClickListener) obj;
            } else {
                onVideoClickListener = null;
            }
            // setOnClickListener also marks a view clickable, so the old view's clickable flag is
            // copied after this call to bring back its real value.
            newPlayerView.setOnClickListener(onVideoClickListener);
            newPlayerView.setTag(KEY_VIDEO_LISTENER, onVideoClickListener);

            //复制clickable
            newPlayerView.setClickable(oldPlayerView.isClickable());

            //播放器替换通知
            IVideoCardView videoCardView = tryObtainIVideoCardView(oldPlayerView);
            // Must run before the old view is removed, because the search walks up its parent
            // chain.
            if (videoCardView != null) {
                videoCardView.replaceVideoView(newPlayerView);
            }

            //移除旧播放器并用新增播放器替换旧播放器
            ViewGroup.LayoutParams oldVideViewParams = oldPlayerView.getLayoutParams();
            // The new view is appended as the parent's last child with the old layout params, so
            // its index may differ from the old view's.
            oldPlayerViewParent.removeView(oldPlayerView);
            oldPlayerViewParent.addView(newPlayerView, oldVideViewParams);
        }
    }


    /**
     * 从给定View中查找视频卡片类IVideoCardView
     */
    private static IVideoCardView tryObtainIVideoCardView(View view) {
        // Recurses up the parents. Returns null if the view is detached, or if the chain reaches a
        // parent that is not a View, such as the window root, before a card is found.
        IVideoCardView videoCardView = null;
        if (view != null && view.getParent() != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof IVideoCardView) {
                //找到IVideoCardView视频卡片
                videoCardView = ((IVideoCardView) viewParent);
            } else {
                //尚未找到IVideoCardView,向上递归寻找
                if (viewParent instanceof View) {
                    videoCardView = tryObtainIVideoCardView((View) viewParent);
                }
            }
        }
        return videoCardView;
    }

    public static void updateContext(AHVideoBizView ahVideoBizView, Context context) {
        if (ahVideoBizView != null && context != null) {
            ahVideoBizView.setHostContext(context);
            // UI状态为2或1时保持屏幕常亮
            if (context instanceof Activity && (ahVideoBizView.getCurrentUIState() == AHVideoBizView.UI_STATE_COMPLETESHOW || ahVideoBizView.getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW)) {
                // Only when the context is an Activity, since keepScreenOn takes one. In other
                // states the screen flag is left as it is.
                ahVideoBizView.keepScreenOn((Activity) context, true);
            }
        }
    }

    /**
     * 清除IVideoStateView
     */
    private static void clearIVideoStateView(IVideoStateView iVideoStateView) {
        // Removes the view from its parent, cast to ViewGroup. A null state view, or one without a
        // parent, is left untouched.
        if (iVideoStateView != null && iVideoStateView.getView().getParent() != null) {
            ((ViewGroup) iVideoStateView.getView().getParent()).removeView(iVideoStateView.getView());
        }
    }

    private static boolean isEqualData(String vid, MediaInfo mediaInfo) {
        boolean result = false;
        // Returns false for a null or empty vid or a null mediaInfo. Otherwise it compares against
        // mVId with equals, so a null mVId also gives false.
        if (!TextUtils.isEmpty(vid)) {
            if (mediaInfo != null) {
                String vId = mediaInfo.mVId;
                if (vid.equals(vId)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Static flag with plain accessors; this class never reads it itself.
     */
    private static boolean isContinuedToList = false;

    public static boolean isContinuedToList() {
        return isContinuedToList;
    }

    public static void setContinuedToList(boolean continuedToList) {
        isContinuedToList = continuedToList;
    }
}
