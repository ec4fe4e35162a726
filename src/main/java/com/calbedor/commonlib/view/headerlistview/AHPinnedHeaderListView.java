/*
 * Registers itself as its own scroll listener and passes each scroll event on to any listener
 * given through setOnScrollListener. On every scroll it finds the section of the first visible row
 * and asks the SectionBaseAdapter for that section's header view. Because that view is not a
 * child, the list measures and lays it out by hand, and dispatchDraw paints it over the rows at
 * mPinnedOffset. Click listeners are wrapped so that flat positions, less the list's header views,
 * become section and in-section positions. Changing the adapter or its data drops the cached
 * header, so the next scroll builds it again.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionBaseAdapter whose top section's header stays pinned at the top while
 * its items scroll under it, pushed up by the next header. Clicks are reported by section and
 * position in section.
 */
public class AHPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int section, int position, long id);
    }

    private SectionBaseAdapter mAdapter;
    private View mPinnedHeader;
    /**
     * -1 means no section has been pinned yet.
     */
    private int mPinnedSection = -1;
    /**
     * Zero or negative: how far the next section's header has pushed the pinned header up.
     */
    private float mPinnedOffset;
    /**
     * Holds the caller's listener, because the list itself must stay registered to track
     * scrolling.
     */
    private OnScrollListener mOuterScrollListener;

    public AHPinnedHeaderListView(Context context) {
        this(context, null);
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super so that the override below does not store the list itself as the outer
        // listener.
        super.setOnScrollListener(this);
    }

    /** True when the adapter is in sections, so setSelection(section, position) applies. */
    public boolean isPinnedHeaderListView() {
        return mAdapter != null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type leaves mAdapter null, which turns off pinning and the section
        // mapping in the click wrappers.
        mAdapter = adapter instanceof SectionBaseAdapter ? (SectionBaseAdapter) adapter : null;
        mPinnedHeader = null;
        mPinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    /** Scrolls to the item (position -1: the section's header). */
    public void setSelection(int section, int position) {
        if (mAdapter == null) {
            setSelection(position);
            return;
        }
        // The list's header views come before the adapter's flat positions, so they are added. For
        // example, with one header view and 3 items in section 0, section 1 position 0 maps to 1 +
        // (1 + 3 + 1 + 0) = 6.
        setSelection(getHeaderViewsCount() + mAdapter.getPositionForSection(section, position));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                if (mAdapter == null) {
                    return;
                }
                // Rows from the list's own header or footer views fall outside the adapter; the
                // section lookup then gives -1 and the click is dropped.
                int position = rawPosition - getHeaderViewsCount();
                int section = mAdapter.getSectionForPosition(position);
                int inSection = mAdapter.getPositionInSectionForPosition(position);
                if (section < 0) {
                    return;
                }
                // A position in section of -1 marks a section header row.
                if (inSection < 0) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, inSection, id);
                }
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                if (mAdapter == null) {
                    return false;
                }
                int position = rawPosition - getHeaderViewsCount();
                int section = mAdapter.getSectionForPosition(position);
                int inSection = mAdapter.getPositionInSectionForPosition(position);
                // Section headers and rows outside the adapter return false, leaving the long
                // press unhandled.
                return section >= 0 && inSection >= 0 && listener.onItemLongClick(parent, view, section, inSection, id);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // When a header view of the list is the first visible row, position is negative and
        // nothing is pinned.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || position < 0 || mAdapter.getCount() == 0) {
            mPinnedHeader = null;
            return;
        }
        int section = mAdapter.getSectionForPosition(position);
        if (section < 0) {
            mPinnedHeader = null;
            return;
        }
        if (section != mPinnedSection || mPinnedHeader == null) {
            mPinnedHeader = mAdapter.getSectionView(section, section == mPinnedSection ? mPinnedHeader : null, this);
            mPinnedSection = section;
            // The width is the list's inner width, exactly; the height is unspecified, so the
            // header takes its natural height. It is laid out at 0,0 because dispatchDraw places
            // it by translating the canvas.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            mPinnedHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
        }
        // Child 1 is the row at position + 1. When that row is a section header reaching into the
        // pinned one, the pinned header is pushed up; for example, a 40 px header with the next
        // header's top at 25 gives 25 - 40 = -15, so the pinned header's bottom meets the incoming
        // top.
        mPinnedOffset = 0;
        View next = getChildAt(1);
        if (next != null && mAdapter.isSectionHeader(position + 1) && next.getTop() < mPinnedHeader.getMeasuredHeight()) {
            mPinnedOffset = next.getTop() - mPinnedHeader.getMeasuredHeight();
        }
        // Requests a redraw so dispatchDraw uses the new header and offset.
        invalidate();
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // After a data change the cached header may show old content, so the null forces the next
        // scroll to rebuild it.
        mPinnedHeader = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header covers them.
        super.dispatchDraw(canvas);
        if (mPinnedHeader != null) {
            int save = canvas.save();
            // Left padding matches the width used when measuring.
            canvas.translate(getPaddingLeft(), mPinnedOffset);
            mPinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
