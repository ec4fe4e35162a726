package com.calbedor.main.article.view.dragview.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter of a DragRecyclerView: its items can be moved and removed by the grid.
 */
public abstract class BaseDragAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mDatas = new ArrayList<>();

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    protected abstract void onViewHolderBind(VH holder, int pos);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onViewHolderBind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Moves the item at from to to. */
    public void onItemMove(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** Removes the item at position and gives it back. */
    public T onItemRemove(int position) {
        T removed = mDatas.remove(position);
        notifyItemRemoved(position);
        return removed;
    }
}
