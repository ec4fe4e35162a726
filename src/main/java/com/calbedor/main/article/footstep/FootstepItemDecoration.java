package com.calbedor.main.article.footstep;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the footstep cards: a gap between two cards, and the first and last cards pushed in so
 * that each can sit in the middle of the screen.
 */
public class FootstepItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int gap = (int) (8 * view.getResources().getDisplayMetrics().density);
        int cardWidth = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                ? view.getLayoutParams().width : view.getMeasuredWidth();
        int edge = cardWidth > 0 ? Math.max(gap, (parent.getWidth() - cardWidth) / 2) : gap;
        outRect.left = position == 0 ? edge : gap / 2;
        outRect.right = position == count - 1 ? edge : gap / 2;
    }
}
