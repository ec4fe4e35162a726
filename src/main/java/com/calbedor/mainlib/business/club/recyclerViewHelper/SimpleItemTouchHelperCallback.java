/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. Each move the helper reports during a
 * drag is passed on as a pair of adapter positions.
 */
package com.calbedor.mainlib.business.club.recyclerViewHelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 长按拖动横向图片列表中的图片以调整顺序；不支持滑动删除
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag allowed left and right only; swipe flags are 0, so onSwiped is never triggered.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read at move time; the adapter ignores pairs that are out of range.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Tells ItemTouchHelper that the item now sits at the target position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
