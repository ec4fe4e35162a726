/*
 * A full-width popup showing a list built from its own copy of ChooseEntity items, with rows made
 * in code by an inner adapter. setDataList replaces the copy and refreshes the rows. show(index)
 * stores the index of the menu that opened it, refreshes the rows and drops the popup under the
 * anchor. The listener overload with an index passes that stored value on every click, so one
 * window can serve several menus. The highlight comes from each entity's isChecked, so callers
 * change those flags and then reopen the popup.
 */
package com.calbedor.mainlib.common.view.dropdownselector;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-choice list that drops down under its anchor (a filter menu). The checked entry shows
 * highlighted. show(index) remembers which menu opened it, handed back to the listener.
 */
public class AHSingleDropDownSelectorWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int index, int position, long id);
    }

    private final Activity mActivity;
    private final View mAnchor;
    private final ListView mListView;
    /**
     * Filled by copying from the caller's list, so later changes to that list reach the rows only
     * through another setDataList call.
     */
    private final List<ChooseEntity> mData = new ArrayList<ChooseEntity>();
    private final BaseAdapter mAdapter;
    /**
     * The menu index given to the latest show call, 0 until then.
     */
    private int mIndex;

    public AHSingleDropDownSelectorWindow(Activity activity, View anchor) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        mListView = new ListView(activity);
        mListView.setBackgroundColor(activity.getResources().getColor(R.color.ahlib_bottom_sheet_cancel_bg));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Object getItem(int position) {
                return mData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when it is a TextView and sets every attribute again, so
                // no styling carries over from the row's previous item.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mActivity.getResources().getDisplayMetrics());
                row.setPadding(padding * 2, padding, padding, padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                ChooseEntity entity = mData.get(position);
                row.setText(entity.getName());
                // The highlight is read from the entity on every bind, so flipping isChecked and
                // refreshing updates it.
                row.setTextColor(mActivity.getResources().getColor(
                        entity.isChecked() ? R.color.ahlib_color06 : R.color.ahlib_textcolor01));
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back, and outside touch lets taps
        // beyond it close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A half-transparent dark fill behind the list.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * A null list empties the window rather than failing.
     */
    public void setDataList(List<ChooseEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    public ListView getSelectorListView() {
        return mListView;
    }

    /**
     * Both overloads set the ListView's single click listener, so whichever is called last wins.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * A null listener clears the click handler. Otherwise the wrapper reads mIndex at click time,
     * so it reports the index from the latest show.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, mIndex, position, id);
            }
        });
    }

    public void show() {
        // Opens for menu index 0.
        show(0);
    }

    /**
     * Drops down under the anchor for the menu at this index.
     */
    public void show(int index) {
        mIndex = index;
        // Redraws the rows with the entities' current checked flags, even if the list itself has
        // not changed.
        mAdapter.notifyDataSetChanged();
        // Skipped while the activity is finishing, since its window may be going away. The index
        // and rows are still updated.
        if (!mActivity.isFinishing()) {
            showAsDropDown(mAnchor);
        }
    }
}
