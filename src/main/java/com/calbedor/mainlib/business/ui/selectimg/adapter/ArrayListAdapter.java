package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据的列表适配器基类，子类只写 getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    public List<T> mList = new ArrayList<T>();

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Shows the given rows in place of the current ones. */
    public void initData(List<T> list) {
        setList(list == null ? null : new ArrayList<T>(list));
    }

    /** Appends the given rows (a further page) to the current ones. */
    public void loadMoreData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Puts one row in at the given position. */
    public void insertDataAtPosition(int position, T item) {
        mList.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
