/*
 * Makes one equal-width TextView for each entry of mMenuList and tags each with its index, with
 * thin dividers between them when asked. An item's text and colour are redrawn from its entry
 * whenever its state changes. Items are found by tag rather than by child index because dividers
 * shift child positions. A tap makes the tapped item the only open one, or closes it, and rebinds
 * every item before the listener hears of it.
 */
package com.calbedor.commonlib.view.expandableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The expand bar with items side by side, each a text with an arrow (▼ closed, ▲ open). A tap
 * opens the tapped item (closing the others) or closes it, then tells the listener.
 */
public class AHCompositeExpandView extends AHAbstractExpandView {

    /** Told the tapped item's position and its new state. */
    public interface OnItemStateChangedClickListener {
        void onItemStateChange(int position, ExpandMenuItem curStatus);
    }

    private OnItemStateChangedClickListener mListener;

    public AHCompositeExpandView(Context context) {
        this(context, null);
    }

    public AHCompositeExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemStateChangedClickListener(OnItemStateChangedClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void rebuild(boolean showDivider) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mMenuList.size(); i++) {
            if (i > 0 && showDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                // The divider is half a dp wide but at least one pixel, and 16 dp tall; for
                // example, at density 1.5 it is max(1, 0.75) = 1 px wide and 24 px tall.
                LayoutParams dlp = new LayoutParams((int) Math.max(1, density / 2), (int) (16 * density));
                dlp.gravity = Gravity.CENTER_VERTICAL;
                addView(divider, dlp);
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(14);
            item.setSingleLine();
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            item.setTag(position);
            // Zero width with weight 1 gives every item an equal share of the width left after the
            // fixed-width dividers.
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            bindItem(i);
        }
    }

    /**
     * Finds the item whose tag equals index, skipping the untagged dividers, or returns null when
     * no such item exists.
     */
    private TextView itemView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Integer.valueOf(index).equals compares the boxed tag by value, not by identity.
            if (child instanceof TextView && Integer.valueOf(index).equals(child.getTag())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Override
    protected void bindItem(int index) {
        TextView view = itemView(index);
        if (view == null) {
            return;
        }
        ExpandMenuItem item = mMenuList.get(index);
        // A null label shows as the arrow alone.
        String text = item.menuContent == null ? "" : item.menuContent;
        view.setText(text + (item.isExpanded ? " ▲" : " ▼"));
        view.setTextColor(item.isExpanded ? Color.parseColor("#3E7BF8") : Color.parseColor("#333333"));
    }

    private void onItemClick(int position) {
        // For example, tapping open item 1 gives open = false and the loop closes every item;
        // tapping closed item 2 while item 0 is open leaves only item 2 open.
        boolean open = !mMenuList.get(position).isExpanded;
        for (int i = 0; i < mMenuList.size(); i++) {
            mMenuList.get(i).isExpanded = i == position && open;
            bindItem(i);
        }
        if (mListener != null) {
            // Passes the stored list entry itself, so the listener sees the state just set.
            mListener.onItemStateChange(position, mMenuList.get(position));
        }
    }
}
