/*
 * Copies a map into two parallel lists, titles in mSections and item lists in mSectionValues at
 * the same indexes, following the map's iteration order, and then notifies the list. Section
 * counts and item lookups read those lists. Views are TextViews, reusing the convert view when it
 * is one.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A section adapter over a map of section title to items, in the map's order. Subclasses make
 * the views; by default a header shows its title and an item its toString().
 */
public class SimpleSectionAdapter<T> extends SectionBaseAdapter {

    protected final Context mContext;
    private final List<String> mSections = new ArrayList<String>();
    private final List<List<T>> mSectionValues = new ArrayList<List<T>>();

    public SimpleSectionAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(Map<String, List<T>> data) {
        mSections.clear();
        mSectionValues.clear();
        if (data != null) {
            for (Map.Entry<String, List<T>> e : data.entrySet()) {
                mSections.add(e.getKey());
                // A null list becomes an empty one, so the section still gets its header row and
                // counts zero items.
                mSectionValues.add(e.getValue() == null ? new ArrayList<T>() : e.getValue());
            }
        }
        // Without this the ListView keeps using the old counts.
        notifyDataSetChanged();
    }

    /**
     * Returns the stored list itself; changes made through it need notifyDataSetChanged before
     * they show.
     */
    public List<String> getSections() {
        return mSections;
    }

    public List<List<T>> getSectionValues() {
        return mSectionValues;
    }

    @Override
    public int getSectionCount() {
        return mSections.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Out-of-range sections count as empty instead of throwing.
        return section < 0 || section >= mSectionValues.size() ? 0 : mSectionValues.get(section).size();
    }

    @Override
    public T getItem(int section, int position) {
        return mSectionValues.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Ids repeat across sections, since each is only the position within its section.
        return position;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise makes a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // String.valueOf shows a null item as "null".
        tv.setText(String.valueOf(getItem(section, position)));
        return tv;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setText(mSections.get(section));
        return tv;
    }
}
