/*
 * Lists the play bill's items as plain text rows for a landscape video page. initData replaces the
 * adapter's own copy of the list and the current index, then refreshes. getView builds or reuses a
 * TextView for each row and colours the row at the current index differently. To move the mark,
 * call initData again.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.video.PlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The play bill's videos by title; the one playing is marked.
 */
public class VideoDetailLandScapePlayBillAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is a private copy, so later changes to the caller's list show only after initData is
     * called again.
     */
    private final List<PlayItem> mList = new ArrayList<>();
    private int mCurrentIndex;

    public VideoDetailLandScapePlayBillAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list leaves the adapter empty. currentIndex is not checked against the size, so a
     * value outside the list marks no row.
     */
    public void initData(List<PlayItem> list, int currentIndex) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is reused only if convertView is a TextView. Padding and colour are set again on
        // every call because a recycled row may have been the current one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Converts 10 dp to pixels, for example 30 px at density 3.0.
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(mList.get(position).getTitle());
        view.setTextColor(mContext.getResources().getColor(position == mCurrentIndex ? R.color.c_a1 : R.color.color09));
        return view;
    }
}
