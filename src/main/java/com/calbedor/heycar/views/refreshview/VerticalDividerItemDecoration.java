/*
 * Reserves divider space through item offsets and paints the drawable in that space. A divider
 * goes below every item except the last, plus above the first and below the last when the flags
 * ask for them. Example with 3 items and both flags false: items 0 and 1 get a bottom divider, so
 * 2 lines are drawn.
 */
package com.calbedor.heycar.views.refreshview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线：画在相邻两项之间，可选是否在第一项之前、最后一项之后也画
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;

    public VerticalDividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    private int dividerHeight() {
        // The height is at least 1 px, since drawables such as ColorDrawable report -1 as their
        // intrinsic height; a null drawable gives 0.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mDivider == null) {
            return;
        }
        if (position == 0 && mShowFirstDivider) {
            outRect.top = dividerHeight();
        }
        // state.getItemCount() counts every adapter row, so when there is a footer row, the footer
        // is the last item rather than the final data item.
        boolean isLast = position == state.getItemCount() - 1;
        if (!isLast || mShowLastDivider) {
            outRect.bottom = dividerHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position == 0 && mShowFirstDivider) {
                // The first divider sits in the top offset just above the item, spanning from
                // getTop() - height to getTop().
                int bottom = child.getTop();
                mDivider.setBounds(left, bottom - height, right, bottom);
                mDivider.draw(c);
            }
            boolean isLast = position == state.getItemCount() - 1;
            if (!isLast || mShowLastDivider) {
                int top = child.getBottom();
                mDivider.setBounds(left, top, right, top + height);
                mDivider.draw(c);
            }
        }
    }
}
