package com.calbedor.main.article.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;

/**
 * The sectioned adapter of the article comment lists under the names they use: one header row per
 * section followed by its items (the row layout SectionInsertMergerImpl counts with).
 */
public abstract class SectionedBaseAdapter extends SectionBaseAdapter {

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** The view type of an item, 0 .. getItemViewTypeCount() - 1. */
    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemType(int section, int position) {
        return getItemViewType(section, position);
    }

    @Override
    public int getItemTypeCount() {
        return getItemViewTypeCount();
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        return getSectionHeaderView(section, convertView, parent);
    }
}
