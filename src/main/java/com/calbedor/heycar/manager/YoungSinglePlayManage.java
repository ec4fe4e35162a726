/*
 * Singleton that tracks the one AHVideoBizView allowed to play, together with its list position,
 * and moves that view between layouts for nested playback. singlePlay resets the previously
 * tracked view when another one takes over. The netherSwap methods detach the tracked view from
 * its parent, remembering that parent, its layout params and its settings, and then attach it to a
 * new host or slot. netherSwapReturn later puts the view back using those saved values, so it
 * depends on a successful netherSwap having run first.
 */
package com.calbedor.heycar.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class YoungSinglePlayManage {
    /**
     * volatile together with double-checked locking in getInstance means at most one instance is
     * created, even when several threads call it at once.
     */
    private static volatile YoungSinglePlayManage mInstance = null;
    protected AHVideoBizView mAHVideoBizView;
    /**
     * -1 means no view is being tracked.
     */
    protected int mPosition = -1;
    // 用于嵌套播放恢复使用
    protected ViewGroup mNowViewParent;
    protected ViewGroup.LayoutParams mNowViewParentlayoutParams;// 用于嵌套播放恢复LayoutParams属性
    protected AHVideoViewSetting mNowAHVideoViewSetting;// 获取当前播放视频控件Setting
    /**
     * Saved by saveNetherSwap and restored by netherSwapReturn, along with mNowAHVideoViewSetting.
     */
    protected AHVideoViewSetting mNowFullAHVideoViewSetting;// 获取当前全屏播放视频控件Setting

    public static YoungSinglePlayManage getInstance() {
        if (mInstance == null) {
            synchronized (YoungSinglePlayManage.class) {
                if (mInstance == null) {
                    mInstance = new YoungSinglePlayManage();
                }
            }
        }
        return mInstance;
    }

    public void singlePlay(AHVideoBizView ahVideoBizView, int position) {
        // Passing the same view again keeps its playback and only updates the position.
        if (mAHVideoBizView != null && mAHVideoBizView != ahVideoBizView) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = ahVideoBizView;
        mPosition = position;
    }

    public AHVideoBizView getSingleAHVideoBizView() {
        return mAHVideoBizView;
    }

    public int getSinglePosition() {
        return mPosition;
    }


    /**
     * Pass false to stop tracking the view while leaving its current state untouched.
     */
    public void clearSinglePlayManage(boolean isResetVideoView) {
        if (isResetVideoView && mAHVideoBizView != null) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = null;
        mPosition = -1;
    }

    public void clearSinglePlayManage() {
        clearSinglePlayManage(true);
    }

    // 是否全屏播放
    public static boolean isFullScreenPlayback() {
        // False when no view is tracked.
        return getInstance().getSingleAHVideoBizView() == null ? false : getInstance().getSingleAHVideoBizView()
                .isFullScreen();
    }

    public void netherSwapBefore(AHVideoBizView luckyView, int toVideoViewWidth, int toVideoViewHigh){
        // Takes a screenshot at the target size before the view is moved.
        luckyView.saveScreenshot(toVideoViewWidth,toVideoViewHigh);
    }

    // 视频嵌套播放，切换到新的宿主Context
    public AHVideoBizView netherSwap(Context context) {
        // Returns null, and moves nothing, when no view is tracked or the view has no parent.
        AHVideoBizView nowView = saveNetherSwap();
        if (nowView == null) {
            return null;
        }
        nowView.setHostContext(context);
        if (nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_COMPLETESHOW
                || nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW) {
            // Only the complete and preparing UI states keep the screen on, and the context must
            // be an Activity for that cast.
            nowView.keepScreenOn((Activity) context, true);
        }
        return nowView;
    }

    // 视频嵌套播放
    public AHVideoBizView netherSwap(AHVideoBizView luckyView, ViewGroup.LayoutParams layoutParams) {
        AHVideoBizView nowView = saveNetherSwap();
        if (nowView == null) {
            return null;
        }

        // With a null luckyView, the view is still detached and returned but is not attached
        // anywhere.
        if(luckyView != null){
            ViewGroup luckyViewwParent = (ViewGroup) luckyView.getParent();
            // The tracked view takes luckyView's slot in the same parent, using the given layout
            // params.
            luckyViewwParent.removeView(luckyView); // 原来的position.item移除
            luckyViewwParent.addView(nowView, layoutParams); // 当前视频增加到嵌套位置的item：position.item
            nowView.setHostContext(luckyView.getContext());
            if (nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_COMPLETESHOW
                    || nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW) {
                nowView.keepScreenOn((Activity) luckyView.getContext(), true);
            }
        }

        return nowView;
    }

    @Nullable
    private AHVideoBizView saveNetherSwap() {
        // A view that is already detached is treated as having nothing to save, so the earlier
        // saved parent stays as it was.
        if (mAHVideoBizView == null || mAHVideoBizView.getParent() == null) {
            return null;
        }
        // The parent and params must be stored before removeView, because netherSwapReturn needs
        // them to put the view back.
        mNowViewParent = (ViewGroup) mAHVideoBizView.getParent();
        // 保存视频控件LayoutParams属性
        mNowViewParentlayoutParams = mAHVideoBizView.getLayoutParams();
        // 保存视频控件属性配置
        mNowAHVideoViewSetting = mAHVideoBizView.getVideoViewSetting();
        mNowFullAHVideoViewSetting = mAHVideoBizView.getAHVideoViewFullScreenSetting();
        mNowViewParent.removeView(mAHVideoBizView); // 视频控件从原父布局移除

        return mAHVideoBizView;
    }

    // 视频嵌套播放恢复
    public AHVideoBizView netherSwapReturn() {
        return netherSwapReturn(0, 0);
    }

    public AHVideoBizView netherSwapReturn(int toVideoViewWidth, int toVideoViewHigh) {
        // Works on the view tracked at this moment, which may differ from the one detached by
        // netherSwap if singlePlay ran in between.
        AHVideoBizView nowView = getInstance().getSingleAHVideoBizView();
        if (nowView == null) {
            return null;
        }
        // Without a prior netherSwap, nothing is restored and the view stays where it is.
        if (mNowViewParent == null || mNowViewParentlayoutParams == null) {
            return null;
        }
        // The view is detached from its nested host before it returns to the saved parent.
        if (nowView.getParent() != null) {
            ViewGroup nowViewParent = (ViewGroup) nowView.getParent();
            nowViewParent.removeView(nowView);
        }
        // A null host context drops the context set by netherSwap.
        nowView.setHostContext(null);
        // Restores the normal and fullscreen settings captured before the swap.
        mAHVideoBizView.initVideoViewSetting(mNowAHVideoViewSetting, mNowFullAHVideoViewSetting);
        mNowViewParent.addView(nowView, mNowViewParentlayoutParams);
        // Clearing the saved parent means a second return call gives null.
        cancelNetherSwap();
        return nowView;
    }

    // 取消视频嵌套播放恢复
    public void cancelNetherSwap() {
        // The saved settings are not cleared here; only the parent and layout params are.
        mNowViewParent = null;
        mNowViewParentlayoutParams = null;

    }


}
