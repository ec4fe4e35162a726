/*
 * Turns scroll movement of an AbsListView into show or hide broadcasts for a bar, sent through
 * LocalBroadcastManager. onScroll first works out the direction, either from a change of the first
 * visible row or from how far the top child's pixel offset has moved. scrollDown always sends the
 * hide state. scrollUp sends the show state only under test versions "C" or "B", and only near the
 * top. mLastScrollY and mPreviousFirstVisibleItem carry the baseline from one callback to the
 * next, and a null, "A" or "X" version turns all of this off.
 */
package com.calbedor.main.article.video.immersive.listener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.util.LogUtil;

public class AnimOnScrollListener implements AbsListView.OnScrollListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Top offset of the first visible child, in px, at the last moment a direction was acted on;
     * it is updated only when the threshold is passed, so small moves add up.
     */
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;

    /**
     * variable that help to decide scrolled up or down
     */
    private int upScrollThreshold = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 5);
    private int downScrollThreshold = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 5);
    /**
     * Largest distance in px that the top child may sit from the list's top for scrollUp to still
     * send the show state.
     */
    private int topAnimThreshold = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 5);

    private String mNavABTestVersion;

    public AnimOnScrollListener() {
        mNavABTestVersion = ABTestManager.getVersion("android_article_navigation_test");
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list gives no rows to compare, so the baseline is left untouched.
        if (totalItemCount == 0) {
            return;
        }
        if (performAnimation()) {
            if (!isSameRow(firstVisibleItem)) {
                if (firstVisibleItem > mPreviousFirstVisibleItem) {
                    LogUtil.i(TAG, " --onScroll --向下---firstVisibleItem changed--");
                    scrollDown(view, firstVisibleItem, visibleItemCount, totalItemCount);
                } else {
                    LogUtil.i(TAG, " --onScroll --向上---firstVisibleItem changed--");
                    scrollUp(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Offsets of different rows can't be compared, so the baseline is reset to the new
                // top row.
                mLastScrollY = getTopItemScrollY(view);
                mPreviousFirstVisibleItem = firstVisibleItem;
            } else {
                int newScrollY = getTopItemScrollY(view);
                int scrollY = Math.abs(mLastScrollY - newScrollY);
                LogUtil.i(TAG, "----onScroll----" + "mLastScrollY：" + mLastScrollY
                        + " -newScrollY：" + newScrollY
                        + " -scrollY：" + scrollY
                        + " -downScrollThreshold：" + downScrollThreshold
                        + " -upScrollThreshold：" + upScrollThreshold);
                // getTop falls as the content moves up. Example: baseline 0, new offset -20 px,
                // threshold 10 px (5dp at density 2): scrollY is 20, which is more than 10, so
                // this is taken as a downward scroll.
                if (mLastScrollY > newScrollY) {
                    if (scrollY > downScrollThreshold) {
                        LogUtil.i(TAG, " --onScroll --向下 ----滚动超过限定距离：" + downScrollThreshold);
                        scrollDown(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        mLastScrollY = newScrollY;
                    }

                } else  {
                    if (scrollY > upScrollThreshold) {
                        LogUtil.i(TAG, " --onScroll --向上 ----滚动超过限定距离：" + upScrollThreshold);
                        scrollUp(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        mLastScrollY = newScrollY;
                    }
                }
            }
        }
    }

    private void scrollUp(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mNavABTestVersion != null && mNavABTestVersion.equals("C")) {
            // Version "C" shows the bar whenever the current top child is within topAnimThreshold
            // of the top, on any row; "B" below also requires row 0.
            if (Math.abs(getTopItemScrollY(view)) <= topAnimThreshold) {
                notifyPerformAnim(true);
            }
        }
        if (mNavABTestVersion != null && mNavABTestVersion.equals("B")) {
            if (firstVisibleItem == 0 && Math.abs(getTopItemScrollY(view)) <= topAnimThreshold) {
                notifyPerformAnim(true);
            }
        }
    }

    private void scrollDown(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        notifyPerformAnim(false);
    }
    public void notifyPerformAnim(boolean show) {
        int state = show ? 1 : 0;
        // State 1 means show and 0 means hide; every broadcast from this class sets isfirstscreen
        // to 1.
        Intent intent = new Intent("dynamic_extention_bar_state");
        intent.putExtra("state", state);
        intent.putExtra("isfirstscreen", 1);
        LocalBroadcastManager.getInstance(PluginContext.getInstance().getContext()).sendBroadcast(intent);
    }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY(AbsListView view) {
        // With no children the offset counts as 0, which reads as being at the top.
        if (view == null || view.getChildAt(0) == null) {
            return 0;
        }
        View topChild = view.getChildAt(0);
        return topChild.getTop();
    }

    private boolean performAnimation() {
        return mNavABTestVersion != null && !mNavABTestVersion.equals("A") && !mNavABTestVersion.equals("X");
    }
}
