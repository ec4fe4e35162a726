/*
 * Extends the platform pager snap so it reports each settled page and can limit flings.
 * attachToRecyclerView adds a listener that, when scrolling goes idle, finds the snapped view. It
 * hands that view and the previous one to mOnPagerSnap, then stores the new one in mSelected.
 * findTargetSnapPosition reads mSelected to keep a fling within one page either side.
 */
package com.calbedor.main.article.view.snap;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal list page by page and tells which page is now selected. With single item
 * scroll a fling moves one page at most.
 */
public class CusPagerSnapHelper extends PagerSnapHelper {

    private boolean mSingleItemScroll;
    private OnSnapListener.OnPagerSnap mOnPagerSnap;
    /**
     * Last settled page view. It stays null until the list first goes idle, and while it is null
     * no clamp applies.
     */
    private View mSelected;
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener mScrollListener;

    public void setSingleItemScroll(boolean single) {
        mSingleItemScroll = single;
    }

    public void setOnPagerSnap(OnSnapListener.OnPagerSnap onPagerSnap) {
        mOnPagerSnap = onPagerSnap;
    }

    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Removes the listener from a previously attached list, so reattaching does not leave a
        // stale listener behind.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() != null) {
                    View snapped = findSnapView(rv.getLayoutManager());
                    // The previous view is passed even when it is null on the first settle.
                    // mSelected is updated below whether or not a listener is set.
                    if (snapped != null && mOnPagerSnap != null) {
                        mOnPagerSnap.returnSelectedView(snapped, mSelected);
                    }
                    mSelected = snapped;
                }
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (mSingleItemScroll && mSelected != null && target != RecyclerView.NO_POSITION) {
            int current = layoutManager.getPosition(mSelected);
            // Clamps the target to current ± 1: with current 5, a fling target of 9 gives 6 and a
            // target of 2 gives 4.
            target = Math.max(current - 1, Math.min(current + 1, target));
        }
        return target;
    }
}
