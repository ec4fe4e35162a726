/*
 * Turns the adapter's titles into a row of tab views inside mTabsContainer, which fills this
 * horizontal scroll view. Each build makes one FrameLayout per title, holding the title text as
 * child 0 and a hidden badge as child 1; getTabText and getTabBadge rely on that order.
 * mCurrentPosition is the shared selection state: updateTabStyles colours the text from it, onDraw
 * places the indicator from it, and setSelection also scrolls the selected tab into view. Setters
 * that change tab layout rebuild every tab, while colour and indicator setters only restyle or
 * redraw.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of text tabs with an indicator under the selected tab, an optional
 * underline, and per-tab badges (a dot, or a short text). The tabs come from the adapter; a change
 * of its data rebuilds them. A tap selects the tab and tells the listeners.
 */
public class AHBaseSlidingTabBar extends HorizontalScrollView {

    /** Told which tab was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewGroup parent);
    }

    protected final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnderlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TabAdapter mAdapter;
    /**
     * Registered only on the current adapter by setAdapter, so a notifyDataSetChanged there
     * rebuilds every tab.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnItemOutClickListener;

    /**
     * Index of the selected tab; setSelection stores only in-range values, and setAdapter resets
     * it to 0 when the new adapter has fewer tabs.
     */
    protected int mCurrentPosition;
    /** Page offset (0..1) of the indicator towards the next tab while a pager scrolls. */
    protected float mCurrentPositionOffset;
    /**
     * Applied in sp each time updateTabTextColor runs, so a new size reaches existing tabs without
     * a rebuild.
     */
    private int mTextSizeSp = 15;
    private ColorStateList mTabTextColor = ColorStateList.valueOf(Color.parseColor("#333333"));
    private int mTabTextColorFocus = Color.parseColor("#3E7BF8");
    private boolean mIndicatorVisible = true;
    private int mIndicatorHeight;
    private int mIndicatorMarginBottom;
    private boolean mUnderlineVisible;
    private int mUnderlineHeight;
    private boolean mShouldExpand;
    private int mTabHorizontalPadding;
    private int mTabHorizontalMargin;
    private int mScrollOffset;
    private boolean mIsCenterMode;
    /**
     * The three edge values use -1 for unset; applyEdgeSpacing applies only values of 0 or more,
     * so 0 is a real setting.
     */
    private int mFirstTabPaddingLeft = -1;
    private int mLastTabPaddingRight = -1;
    private int mLastTabMarginRight = -1;

    public AHBaseSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixel sizes come from dp times density, truncated; at density 1 the 0.5dp underline
        // truncates to 0 and Math.max lifts it to 1px.
        mIndicatorHeight = (int) (2 * density);
        mUnderlineHeight = Math.max(1, (int) (0.5f * density));
        mTabHorizontalPadding = (int) (12 * density);
        mScrollOffset = (int) (52 * density);
        mIndicatorPaint.setColor(mTabTextColorFocus);
        mUnderlinePaint.setColor(Color.parseColor("#EEEEEE"));
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // setFillViewport(true) stretches the container to at least the visible width, which gives
        // the expand mode's weighted tabs room to share.
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The tabs' titles. */
    public static class TabAdapter extends BaseAdapter {
        private final List<String> mTitles = new ArrayList<String>();

        /**
         * Copies the titles, so later changes to the caller's list do not show; null gives zero
         * tabs.
         */
        public TabAdapter(List<String> titles) {
            if (titles != null) {
                mTitles.addAll(titles);
            }
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is already a TextView, otherwise makes a new one.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setText(getItem(position));
            return tv;
        }
    }

    public void setTextTabs(List<String> titles) {
        setAdapter(new TabAdapter(titles));
    }

    public void setAdapter(TabAdapter adapter) {
        // Unregisters from the old adapter so its later data changes no longer rebuild this bar.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Checked after the swap, so getTabCount counts the new adapter: a selection of 4 with a
        // new 3-tab adapter becomes 0.
        if (mCurrentPosition >= getTabCount()) {
            mCurrentPosition = 0;
        }
        buildTabs();
    }

    public TabAdapter getAdapter() {
        return mAdapter;
    }

    public int getTabCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** A second listener, told after the tab bar has handled the tap. */
    public void setOnItemOutClickListener(OnItemClickListener listener) {
        mOnItemOutClickListener = listener;
    }

    /**
     * Drops every tab and creates them again, so any badge shown before a rebuild starts hidden
     * again.
     */
    protected void buildTabs() {
        mTabsContainer.removeAllViews();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(mAdapter.getItem(i));
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setPadding(mTabHorizontalPadding, 0, mTabHorizontalPadding, 0);
            // The text must be added before the badge: getTabText reads child 0 and getTabBadge
            // reads child 1.
            tab.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundColor(Color.parseColor("#F5483B"));
            badge.setVisibility(GONE);
            // 6dp serves both as the badge's top margin here and as the dot size in showBadge.
            int dot = (int) (6 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            blp.topMargin = dot;
            tab.addView(badge, blp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position, v);
                }
            });
            // In expand mode each tab gets width 0 and weight 1, so the tabs split the container
            // width equally; otherwise each is as wide as its text.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = mTabHorizontalMargin;
            lp.rightMargin = mTabHorizontalMargin;
            mTabsContainer.addView(tab, lp);
        }
        mTabsContainer.setGravity(mIsCenterMode ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        // Runs after the loop, because it needs the first and last tabs to exist.
        applyEdgeSpacing();
        updateTabStyles();
    }

    /** The first tab's left padding and the last tab's right padding and margin, where set. */
    private void applyEdgeSpacing() {
        int count = mTabsContainer.getChildCount();
        // With no tabs, getTabText(0) would be null.
        if (count == 0) {
            return;
        }
        TextView first = getTabText(0);
        if (mFirstTabPaddingLeft >= 0) {
            first.setPadding(mFirstTabPaddingLeft, first.getPaddingTop(), first.getPaddingRight(), first.getPaddingBottom());
        }
        TextView last = getTabText(count - 1);
        if (mLastTabPaddingRight >= 0) {
            last.setPadding(last.getPaddingLeft(), last.getPaddingTop(), mLastTabPaddingRight, last.getPaddingBottom());
        }
        if (mLastTabMarginRight >= 0) {
            // Changes the params object the last tab already holds; the change takes effect at the
            // layout pass the new tabs still need.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(count - 1).getLayoutParams();
            lp.rightMargin = mLastTabMarginRight;
        }
    }

    public void setFirstTabPaddingLeft(int px) {
        mFirstTabPaddingLeft = px;
        buildTabs();
    }

    public void setLastTabPaddingRight(int px) {
        mLastTabPaddingRight = px;
        buildTabs();
    }

    public void setLastTabMarginRight(int px) {
        mLastTabMarginRight = px;
        buildTabs();
    }

    /** A tap: selects the tab, then tells the listeners. */
    protected void onTabClick(int position, View view) {
        // Selection comes first, so listeners that call getCurrentPosition see the tapped tab.
        setSelection(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, view, mTabsContainer);
        }
        if (mOnItemOutClickListener != null) {
            mOnItemOutClickListener.onItemClick(position, view, mTabsContainer);
        }
    }

    public void setSelection(int position) {
        // Out-of-range positions are ignored, which covers every position while there is no
        // adapter.
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        mCurrentPosition = position;
        // Clearing the pager offset puts the indicator exactly under the chosen tab instead of
        // between two tabs.
        mCurrentPositionOffset = 0;
        updateTabStyles();
        scrollToChild(position, 0);
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected TextView getTabText(int position) {
        View tab = mTabsContainer.getChildAt(position);
        // Null when no tab exists at that position; the cast depends on the layout built by
        // buildTabs.
        return tab == null ? null : (TextView) ((ViewGroup) tab).getChildAt(0);
    }

    private TextView getTabBadge(int position) {
        View tab = mTabsContainer.getChildAt(position);
        return tab == null ? null : (TextView) ((ViewGroup) tab).getChildAt(1);
    }

    /**
     * The selected tab gets the single focus colour and the rest get the ColorStateList, so the
     * state list only styles unselected tabs.
     */
    public void updateTabTextColor(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tv = getTabText(i);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            if (i == selected) {
                tv.setTextColor(mTabTextColorFocus);
            } else {
                tv.setTextColor(mTabTextColor);
            }
        }
    }

    protected void updateTabStyles() {
        updateTabTextColor(mCurrentPosition);
    }

    public void scrollToChild(int position, int offset) {
        scrollToChild(position, offset, false);
    }

    /** Scrolls so the tab sits mScrollOffset from the left (centred in centre mode). */
    public void scrollToChild(int position, int offset, boolean smooth) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: a tab at left 300 with offset 0 and mScrollOffset 156 scrolls to 144, leaving
        // the tab 156px from the left edge.
        int x = tab.getLeft() + offset;
        // Centre mode ignores offset: a tab at left 300, 100 wide, in a 1080-wide bar gives 350 -
        // 540 = -190, which HorizontalScrollView clamps to the scroll range.
        if (mIsCenterMode) {
            x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        } else if (position > 0 || offset > 0) {
            x -= mScrollOffset;
        }
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    public void showBadge(int position) {
        showBadge(position, null, false);
    }

    /** Shows a badge on the tab: the text when given (a number when isNum), else a dot. */
    public void showBadge(int position, String text, boolean isNum) {
        TextView badge = getTabBadge(position);
        if (badge == null) {
            return;
        }
        // A badge without text becomes a fixed 6dp square; with text it wraps the text plus half a
        // dot of padding on each side.
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = badge.getLayoutParams();
        if (TextUtils.isEmpty(text)) {
            badge.setText(null);
            lp.width = dot;
            lp.height = dot;
        } else {
            badge.setText(text);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            badge.setPadding(dot / 2, 0, dot / 2, 0);
        }
        // Setting the mutated params back makes the view request a new layout so the size change
        // shows.
        badge.setLayoutParams(lp);
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge(int position) {
        TextView badge = getTabBadge(position);
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }

    public boolean isBadgeShown(int position) {
        TextView badge = getTabBadge(position);
        return badge != null && badge.getVisibility() == VISIBLE;
    }

    public void setTextSize(int sp) {
        mTextSizeSp = sp;
        updateTabStyles();
    }

    public void setTabTextColor(ColorStateList colors) {
        if (colors != null) {
            mTabTextColor = colors;
            updateTabStyles();
        }
    }

    public void setTabTextColorFocus(int color) {
        mTabTextColorFocus = color;
        updateTabStyles();
    }

    /** The selected tab's colour in the single, centred bar. */
    public void setTabTextColorFocusSingleCenter(int color) {
        // Delegates to setTabTextColorFocus, so it recolours the selected tab in every mode.
        setTabTextColorFocus(color);
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorMarginBottom(int margin) {
        mIndicatorMarginBottom = margin;
        invalidate();
    }

    public void setUnderlineVisible(boolean visible) {
        mUnderlineVisible = visible;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlinePaint.setColor(color);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        // Resolves the colour resource through getResources().getColor.
        setUnderlineColor(getResources().getColor(resId));
    }

    /**
     * Changing the expand mode rebuilds all tabs, as do the padding and margin setters below.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        buildTabs();
    }

    public void setTabHorizontalPadding(int padding) {
        mTabHorizontalPadding = padding;
        buildTabs();
    }

    public void setTabHorizontalMargin(int margin) {
        mTabHorizontalMargin = margin;
        buildTabs();
    }

    /**
     * Takes effect from the next scrollToChild call; the current scroll position is not changed.
     */
    public void setScrollOffset(int offset) {
        mScrollOffset = offset;
    }

    public void setIsCenterMode(boolean centerMode) {
        mIsCenterMode = centerMode;
        // Sets the container's gravity directly, so switching mode needs no rebuild.
        mTabsContainer.setGravity(centerMode ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mUnderlineVisible) {
            // The underline spans the whole tab container, not only the visible width, so it
            // scrolls with the tabs.
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);
        }
        if (!mIndicatorVisible || getTabCount() == 0) {
            return;
        }
        TextView current = getTabText(mCurrentPosition);
        if (current == null) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        // The indicator spans the title's text area: the tab's left, plus the text's left inside
        // the tab, plus its left padding.
        float left = tab.getLeft() + current.getLeft() + current.getPaddingLeft();
        float right = tab.getLeft() + current.getRight() - current.getPaddingRight();
        // Interpolation needs a next tab, so on the last tab the indicator stays put whatever the
        // offset.
        if (mCurrentPositionOffset > 0 && mCurrentPosition < getTabCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            TextView next = getTabText(mCurrentPosition + 1);
            float nextLeft = nextTab.getLeft() + next.getLeft() + next.getPaddingLeft();
            float nextRight = nextTab.getLeft() + next.getRight() - next.getPaddingRight();
            // Example: a left edge at 100, a next left edge at 300 and offset 0.25 give 100 + 200
            // × 0.25 = 150.
            left = left + (nextLeft - left) * mCurrentPositionOffset;
            right = right + (nextRight - right) * mCurrentPositionOffset;
        }
        // The indicator's bottom edge sits mIndicatorMarginBottom above the view's bottom, and the
        // bar extends mIndicatorHeight upward from there.
        float bottom = height - mIndicatorMarginBottom;
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }
}
