package com.calbedor.commonlib.view.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter in sections: each section is a header row followed by its items. The flat list
 * positions the ListView sees are mapped to (section, position in section); a header's position
 * in section is -1.
 */
public abstract class SectionBaseAdapter extends BaseAdapter {

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    /** The view type of an item, 0 .. getItemTypeCount() - 1. */
    public int getItemType(int section, int position) {
        return 0;
    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getCountForSection(s);
        }
        return count;
    }

    /** The section of a flat position, or -1 past the end. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCountForSection(s);
            if (position >= start && position < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /** The position inside its section of a flat position; -1 for a section header. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCountForSection(s);
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    /** The flat position of an item (position -1: the section's header). */
    public int getPositionForSection(int section, int position) {
        int start = 0;
        for (int s = 0; s < section && s < getSectionCount(); s++) {
            start += 1 + getCountForSection(s);
        }
        return start + 1 + position;
    }

    public boolean isSectionHeader(int position) {
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? -1 : getItemId(section, inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? getItemTypeCount() : getItemType(section, inSection);
    }

    /** Section headers too take clicks: the pinned header list reports them as section clicks. */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
