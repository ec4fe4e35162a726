/*
 * A ListView that, when enabled, saves its first visible position, the top offset of that row and
 * its adapter on detach from the window, then clears the adapter. On the next attach it puts the
 * adapter back and restores the scroll position, so the list resumes where it was. The flag only
 * takes effect on API 18 and above.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Magic ListView: 脱离窗口时暂存适配器和滚动位置，重新附加时恢复
 */
public class MagicListView extends ListView {

    private int firstPosition = 0;
    private int topScrollY = 0;
    private ListAdapter tempAdapter;
    private boolean isMagic = false;

    public MagicListView(Context context) {
        super(context);
    }

    public MagicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMagic(boolean magic) {
        // Below JELLY_BEAN_MR2 the flag stays false whatever is passed, so detach and attach then
        // behave like a plain ListView.
        isMagic = magic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isMagic) {
            if (tempAdapter != null) {
                setAdapter(tempAdapter);
                tempAdapter = null;
            }

            // Both zero is the list's default top position, so no restore is needed; the fields
            // are zeroed so a later attach does not reapply a stale position.
            if (firstPosition != 0 || topScrollY != 0) {
                setSelectionFromTop(firstPosition, topScrollY);
                firstPosition = 0;
                topScrollY = 0;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isMagic) {
            firstPosition = getFirstVisiblePosition();
            topScrollY = getTopItemScrollY();
            tempAdapter = getAdapter();
            // The inner adapter is kept because ListView.setAdapter wraps it again whenever header
            // or footer views are present.
            tempAdapter = tempAdapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) tempAdapter)
                    .getWrappedAdapter() : tempAdapter;
            setAdapter(null);
        }
    }

    /**
     * Pixel top of the first visible child, negative when it is partly scrolled off, e.g. -40
     * restores via setSelectionFromTop(pos, -40); 0 when there are no children.
     */
    private int getTopItemScrollY() {

        int topItemScrollY = 0;
        if (getChildAt(0) != null) {
            View topChildView = getChildAt(0);
            topItemScrollY = topChildView.getTop();
        }
        return topItemScrollY;
    }
}
