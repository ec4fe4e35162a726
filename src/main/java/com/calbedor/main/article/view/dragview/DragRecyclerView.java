/*
 * A four-column grid whose cells move by drag and leave by a sideways swipe. The setters only
 * store values; build installs the grid layout and the adapter, an ItemTouchHelper, and a tap
 * detector. The adapter therefore has to be set before build, while the listeners and the keep
 * count are read when events arrive. The first mKeepItemCount cells never move, are never swiped,
 * and cannot be dropped onto.
 */
package com.calbedor.main.article.view.dragview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.main.article.view.dragview.adapters.BaseDragAdapter;
import com.calbedor.main.article.view.dragview.interfaces.OnItemClickListener;
import com.calbedor.main.article.view.dragview.interfaces.OnItemRemovedListener;
import com.calbedor.main.article.view.dragview.interfaces.OnLongPressListener;

/**
 * A grid whose cells are reordered by long-press dragging and removed by swiping. The first
 * keepItemCount cells stay where they are. Set it up with adapter(...), the listeners, then build().
 */
public class DragRecyclerView extends RecyclerView {

    private static final int SPAN_COUNT = 4;

    private BaseDragAdapter mDragAdapter;
    private OnItemClickListener mItemClickListener;
    private OnLongPressListener mLongPressListener;
    private OnItemRemovedListener mItemRemovedListener;
    private int mKeepItemCount;

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRecyclerView adapter(BaseDragAdapter adapter) {
        mDragAdapter = adapter;
        return this;
    }

    public DragRecyclerView setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public DragRecyclerView setLongPressListener(OnLongPressListener listener) {
        mLongPressListener = listener;
        return this;
    }

    public DragRecyclerView setOnItemRemovedListener(OnItemRemovedListener listener) {
        mItemRemovedListener = listener;
        return this;
    }

    /** The first count cells can be neither moved nor removed. */
    public DragRecyclerView keepItemCount(int count) {
        mKeepItemCount = count;
        return this;
    }

    public void build() {
        setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        setAdapter(mDragAdapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                // Cells inside the kept range, and a holder with no adapter position (-1) when the
                // count is not negative, get no movement flags, so they cannot be dragged or
                // swiped.
                if (viewHolder.getAdapterPosition() < mKeepItemCount) {
                    return 0;
                }
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // Dragging goes in all four directions; swiping is horizontal only.
                return makeMovementFlags(drag, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                int to = target.getAdapterPosition();
                // Refusing a target inside the kept range stops other cells from being dropped
                // among the fixed ones.
                if (to < mKeepItemCount || mDragAdapter == null) {
                    return false;
                }
                // The adapter swaps its items one step at a time and calls notifyItemMoved;
                // returning true tells the helper that the move happened. Example: from 5 to 2
                // swaps 5 and 4, then 4 and 3, then 3 and 2.
                mDragAdapter.onItemMove(viewHolder.getAdapterPosition(), to);
                return true;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSwiped(ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (mDragAdapter != null) {
                    // The adapter removes the item and notifies the grid; the listener then gets
                    // the same position and the removed object.
                    Object removed = mDragAdapter.onItemRemove(position);
                    if (mItemRemovedListener != null) {
                        mItemRemovedListener.onItemRemoved(position, removed);
                    }
                }
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // A drag starts on long press, so entering the drag state is reported as a long
                // press.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mLongPressListener != null) {
                    mLongPressListener.onLongPress();
                }
            }
        }).attachToRecyclerView(this);

        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the cell under the finger; taps on empty space return false and report
                // nothing.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && mItemClickListener != null) {
                    ViewHolder holder = getChildViewHolder(child);
                    mItemClickListener.onItemClick(holder, holder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every touch is fed to the detector, and returning false leaves scrolling and
                // dragging to the list and the touch helper.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }
}
