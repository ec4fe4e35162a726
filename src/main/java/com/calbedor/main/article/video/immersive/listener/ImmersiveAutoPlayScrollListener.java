package com.calbedor.main.article.video.immersive.listener;

import android.widget.AbsListView;

import com.calbedor.main.article.video.immersive.ImmersivePlayController;

/**
 * The immersive list's scrolling: while the page is visible, when the list comes to rest the
 * video whose top is nearest the list's top is brightened and played, and the "last video"
 * label shows when the list is at its end and nothing more loads.
 */
public class ImmersiveAutoPlayScrollListener extends AbsListViewScrollDetector {

    private ImmersiveContract.View mView;
    private boolean isVisible;
    private boolean isLoadMore = true;

    public void setView(ImmersiveContract.View view) {
        mView = view;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setLoadMord(boolean loadMore) {
        isLoadMore = loadMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImmersivePlayController.getInstance().setTouching(scrollState == SCROLL_STATE_TOUCH_SCROLL);
        if (scrollState != SCROLL_STATE_IDLE || !isVisible || view.getChildCount() == 0) {
            return;
        }
        int index = 0;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < view.getChildCount(); i++) {
            int distance = Math.abs(view.getChildAt(i).getTop());
            if (distance < nearest) {
                nearest = distance;
                index = i;
            }
        }
        ImmersivePlayController.getInstance().setManual(false);
        ImmersivePlayController.getInstance().updateListView(index);
        ImmersivePlayController.getInstance().tryPlay(index);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mView != null && totalItemCount > 0) {
            boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
            mView.updateLastVideoLabel(atEnd && !isLoadMore);
        }
    }
}
