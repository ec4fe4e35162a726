/*
 * Backs a list adapter with one List that the count, item and id lookups all read, so subclasses
 * only build the row views. setList swaps in a new list and tells attached views to redraw.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一个 List 为数据的 ListView 适配器基类，子类只需实现 getView
 */
public abstract class BaseListDataAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Never null, because setList replaces null with a new empty list, so getCount returns 0
     * instead of throwing.
     */
    private List<T> mList = new ArrayList<>();

    public BaseListDataAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the live list, so edits made through it show only after notifyDataSetChanged is
     * called.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * 替换数据并刷新；null 视为空列表
     */
    public void setList(List<T> list) {
        // The given list is stored as it is, not copied, so later edits by the caller also change
        // what the adapter shows.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }
}
