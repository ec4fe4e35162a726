/*
 * Keeps one current video view and its list position, and moves that view between containers while
 * remembering where it came from. singlePlay makes a view current and resets the one it replaces;
 * clearSinglePlayManage drops it. saveNetherSwap detaches the current view and saves its parent,
 * layout params and both view settings. The netherSwap methods then hand the view to another host,
 * and netherSwapReturn puts it back with the saved params and settings. The static accessors and
 * netherSwapReturn read the view through getInstance(), which returns a YoungSinglePlayManage
 * rather than this class.
 */
package com.calbedor.heycar.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class HeyCarSinglePlayManage {

    /**
     * Volatile together with the double-checked lock in getInstance, so concurrent first calls
     * create a single instance.
     */
    private static volatile YoungSinglePlayManage mInstance;
    protected AHVideoBizView mAHVideoBizView;
    /**
     * -1 means no current view; it is set back to -1 whenever the manager is cleared.
     */
    protected int mPosition = -1;
    /**
     * Saved by saveNetherSwap and needed by netherSwapReturn; null means there is nothing to
     * return.
     */
    protected ViewGroup mNowViewParent;
    protected ViewGroup.LayoutParams mNowViewParentlayoutParams;
    protected AHVideoViewSetting mNowAHVideoViewSetting;
    protected AHVideoViewSetting mNowFullAHVideoViewSetting;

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


    /**
     * 开始播放时，把播放的videoview传入进来，管理类会自动检索当前正在播放或准备播放的视频控件
     *
     * @param ahVideoBizView
     */
    public void singlePlay(AHVideoBizView ahVideoBizView, int position) {
        // Passing the same view again keeps it as it is and only updates the position; a different
        // view resets the old one first.
        if (mAHVideoBizView != null && mAHVideoBizView != ahVideoBizView) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = ahVideoBizView;
        mPosition = position;
    }

    /**
     * 获取到当前的videoview
     *
     * @return
     */
    public AHVideoBizView getSingleAHVideoBizView() {
        return mAHVideoBizView;
    }

    public int getSinglePosition() {
        return mPosition;
    }

    /**
     * With false, the view is forgotten but not reset.
     */
    public void clearSinglePlayManage(boolean isResetVideoView) {
        if (isResetVideoView && mAHVideoBizView != null)
            mAHVideoBizView.resetVideoView();
        mAHVideoBizView = null;
        mPosition = -1;

    }

    public void clearSinglePlayManage() {
        clearSinglePlayManage(true);
    }


    public static boolean isFullScreenPlayback() {
        // False when there is no current view.
        return (getInstance().getSingleAHVideoBizView() == null) ? false : getInstance().getSingleAHVideoBizView().isFullScreen();
    }

    public void netherSwapBefore(AHVideoBizView luckyView, int toVideoViewWidth, int toVideoViewHigh) {
        luckyView.saveScreenshot(toVideoViewWidth,toVideoViewHigh);
    }

   /**
    * Returns null when there is no current view with a parent. The context must be an Activity
    * when the UI state is 1 or 2, or the cast fails.
    */
   public AHVideoBizView netherSwap(Context context){
       AHVideoBizView nowView = saveNetherSwap();
       if (nowView == null) {
           return null;
       }
       // The view comes back detached from its old parent; attaching it to the new screen is up to
       // the caller.
       nowView.setHostContext(context);
       if (nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_COMPLETESHOW || nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW) {
           nowView.keepScreenOn((Activity) context, true);
       }
       return nowView;
   }
   /**
     * 交换两个videoview
     *
     * @param luckyView       参数是想要交换到的view
     * @param layoutParams    参数是想要交换到的view的layoutparams
     * @return 返回的是被交换的View
     */
    public AHVideoBizView netherSwap(AHVideoBizView luckyView, ViewGroup.LayoutParams layoutParams) {
        AHVideoBizView nowView = saveNetherSwap();
        if (nowView == null) {
            nowView = null;
        } else {
            // With a null luckyView the current view is still detached and returned, but attached
            // nowhere. luckyView must have a parent, or removeView is called on null.
            if (luckyView != null) {
                ViewGroup luckyViewwParent = (ViewGroup) luckyView.getParent();
                luckyViewwParent.removeView(luckyView);
                // addView without an index appends the view at the end of luckyView's old
                // container, not at luckyView's former position.
                luckyViewwParent.addView(nowView, layoutParams);
                nowView.setHostContext(luckyView.getContext());

                if (nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_COMPLETESHOW || nowView.getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW) {
                    nowView.keepScreenOn((Activity) luckyView.getContext(), true);
                }
            }

        }
        return nowView;
    }

    @Nullable
    private AHVideoBizView saveNetherSwap() {
        AHVideoBizView nowView;
        // Nothing is saved when there is no view or the view has no parent, so values from an
        // earlier swap stay in place.
        if (mAHVideoBizView == null || mAHVideoBizView.getParent() == null) {
            nowView = null;
        } else {
            mNowViewParent = (ViewGroup) mAHVideoBizView.getParent();
            mNowViewParentlayoutParams = mAHVideoBizView.getLayoutParams();
            mNowAHVideoViewSetting = mAHVideoBizView.getVideoViewSetting();
            mNowFullAHVideoViewSetting = mAHVideoBizView.getAHVideoViewFullScreenSetting();
            mNowViewParent.removeView(mAHVideoBizView);
            nowView = mAHVideoBizView;
        }
        return nowView;
    }

    /**
     * 交换回来
     *
     * @return 返回的被交换的View
     */
    public AHVideoBizView netherSwapReturn() {
        return netherSwapReturn(0,0);
    }



    public AHVideoBizView netherSwapReturn(int toVideoViewWidth, int toVideoViewHigh) {
        AHVideoBizView nowView = getInstance().getSingleAHVideoBizView();
        if (nowView == null) {
            nowView = null;
        } else {
            // Without a saved parent and params, for example after cancelNetherSwap or a swap that
            // found no attached view, null is returned and nothing moves.
            if (mNowViewParent == null || mNowViewParentlayoutParams == null) {
                nowView = null;
            } else {
                if (nowView.getParent() != null) {
                    ViewGroup nowViewParent = (ViewGroup) nowView.getParent();
                    nowViewParent.removeView(nowView);
                }
                // The host context is cleared and the saved normal and full screen settings are
                // applied before the view rejoins its old parent.
                nowView.setHostContext(null);
                mAHVideoBizView.initVideoViewSetting(mNowAHVideoViewSetting, mNowFullAHVideoViewSetting);
                mNowViewParent.addView(nowView, mNowViewParentlayoutParams);
                // Clearing the saved parent here makes a second netherSwapReturn return null.
                cancelNetherSwap();
            }
        }
        return nowView;
    }

    /**
     * 清除交换View播放
     */
    public void cancelNetherSwap() {
        // Only the parent and params are cleared. The saved settings stay, but netherSwapReturn
        // returns null until the next swap.
        mNowViewParent = null;
        mNowViewParentlayoutParams = null;
    }

}
