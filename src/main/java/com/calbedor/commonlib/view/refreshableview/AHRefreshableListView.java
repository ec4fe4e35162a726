package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A RefreshableView around a ListView: the list pulls when its first row is at the top, and
 * loads more when its last row comes into view; the footer is the list's last footer view.
 */
public class AHRefreshableListView extends RefreshableView {

    private ListView mListView;
    private AbsListView.OnScrollListener mOuterScrollListener;
    /** The row count when the shown end last asked for more; -1 once the end is left or a drag begins. */
    private int mEndAskedCount = -1;

    public AHRefreshableListView(Context context) {
        super(context);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The list to show; subclasses may return their own kind. */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        mListView = createListView(context, attrs);
        mListView.setId(View.NO_ID);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // a new drag asks again, at once when it starts at the end
                    mEndAskedCount = -1;
                    askAtEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getRefreshableTopView() != null) {
                    getRefreshableTopView().onScroll(view, firstVisibleItem);
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                askAtEnd(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        return mListView;
    }

    /** Loads more once per reach of the end: a ListView calls onScroll after each layout too. */
    private void askAtEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        boolean atEnd = dataCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && mEndAskedCount != totalItemCount) {
            onContentReachedEnd();
        }
        mEndAskedCount = atEnd ? totalItemCount : -1;
    }

    @Override
    protected void addFooter(RefreshableFooterView footer) {
        mListView.addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPull() {
        if (mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOuterScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setFooterDividersEnabled(boolean enabled) {
        mListView.setFooterDividersEnabled(enabled);
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public int getHeaderViewsCount() {
        return mListView.getHeaderViewsCount();
    }

    public void addFooterView(View view) {
        // Keeps the load-more footer last.
        mListView.removeFooterView(getRefreshableFooter());
        mListView.addFooterView(view);
        mListView.addFooterView(getRefreshableFooter(), null, false);
    }

    public boolean removeFooterView(View view) {
        return mListView.removeFooterView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
