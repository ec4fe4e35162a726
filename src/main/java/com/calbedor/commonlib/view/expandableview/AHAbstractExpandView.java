package com.calbedor.commonlib.view.expandableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of menu items that open and close (e.g. filters over a list). Each item has its id, its
 * text and whether it is open.
 */
public abstract class AHAbstractExpandView extends LinearLayout {

    public static class ExpandMenuItem {
        public int menuId;
        public String menuContent;
        public boolean isExpanded;
    }

    protected final List<ExpandMenuItem> mMenuList = new ArrayList<ExpandMenuItem>();

    public AHAbstractExpandView(Context context) {
        this(context, null);
    }

    public AHAbstractExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows these items, with dividers between them when asked. */
    public void setMenuList(List<ExpandMenuItem> items, boolean showDivider) {
        mMenuList.clear();
        if (items != null) {
            mMenuList.addAll(items);
        }
        rebuild(showDivider);
    }

    /** Replaces the item at the index. */
    public void updateItem(int index, ExpandMenuItem item) {
        if (index >= 0 && index < mMenuList.size() && item != null) {
            mMenuList.set(index, item);
            bindItem(index);
        }
    }

    public void changeItemState(int index, boolean expanded) {
        if (index >= 0 && index < mMenuList.size()) {
            mMenuList.get(index).isExpanded = expanded;
            bindItem(index);
        }
    }

    public void collapseAll() {
        for (int i = 0; i < mMenuList.size(); i++) {
            mMenuList.get(i).isExpanded = false;
            bindItem(i);
        }
    }

    protected abstract void rebuild(boolean showDivider);

    protected abstract void bindItem(int index);
}
