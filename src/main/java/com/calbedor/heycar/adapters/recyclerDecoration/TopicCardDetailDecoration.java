/*
 * Adds a 1 px top offset to every item after the first, so a gap appears between rows but never
 * above the first one.
 */
package com.calbedor.heycar.adapters.recyclerDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 动态详情列表的分隔：除第一项（动态内容）外，每项上方留 1px 间隔
 */
public class TopicCardDetailDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: position 0 gets a top of 0 and position 2 gets 1. A view with no adapter
        // position reports -1 and also gets 0.
        outRect.set(0, position > 0 ? 1 : 0, 0, 0);
    }
}
