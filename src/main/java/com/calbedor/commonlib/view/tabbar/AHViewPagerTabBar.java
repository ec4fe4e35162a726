/*
 * Keeps a tab strip in step with a ViewPager. setViewPager attaches one internal page-change
 * listener. On every scroll step it records the pager's position and offset in the inherited
 * fields, scrolls the strip and asks for a redraw, then passes each event on to the optional
 * delegate. notifyDataSetChanged rebuilds the text tabs from the adapter's page titles. A tab tap
 * moves the pager before the base class handles the tap.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A sliding tab bar joined to a ViewPager: its tabs are the pager's page titles, a tap shows that
 * page, and the indicator follows the pages as they scroll. A page-change listener set here is
 * told the pager's events after the bar.
 */
public class AHViewPagerTabBar extends AHBaseSlidingTabBar {

    /** Told when the pager stops scrolling. */
    public interface OnScrollStopListener {
        void onScrollStopped();
    }

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private OnScrollStopListener mOnScrollStopListener;
    /**
     * The only listener this bar registers on a pager; keeping it in a field lets setViewPager
     * remove the same instance later.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position and offset feed the indicator drawing that invalidate() below requests.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls the strip by the same fraction of the current tab's width; offset 0.25
                // on a 200 px tab gives 50 px past that tab. A position with no tab view skips the
                // scroll but still redraws.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Restyles the tabs for the newly selected position.
            updateTabStyles();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the fractional offset is cleared and the strip snaps to the
            // pager's current item, so it lands exactly on a tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPositionOffset = 0;
                scrollToChild(mViewPager.getCurrentItem(), 0);
                // The stop listener fires only on reaching idle, before the delegate hears the
                // state change.
                if (mOnScrollStopListener != null) {
                    mOnScrollStopListener.onScrollStopped();
                }
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public AHViewPagerTabBar(Context context) {
        this(context, null);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so that pager no longer drives this bar.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = pager;
        // A null pager only detaches; the existing tabs stay as they are.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's titles, keeping the pager's page selected. */
    public void notifyDataSetChanged() {
        // Without a pager or an adapter the title list stays empty, so the bar is rebuilt with no
        // tabs.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        List<String> titles = new ArrayList<String>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A page with no title still gets a tab, labelled with an empty string, so tab
                // indexes match page indexes.
                titles.add(title == null ? "" : title.toString());
            }
        }
        // Set before setTextTabs so the rebuilt tabs mark the pager's current page.
        mCurrentPosition = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        setTextTabs(titles);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setOnScrollStopListner(OnScrollStopListener listener) {
        mOnScrollStopListener = listener;
    }

    @Override
    protected void onTabClick(int position, View view) {
        // When the page changes, the pager reports onPageSelected through mPageListener, which
        // updates the selection and styles; the base handling runs afterwards.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        super.onTabClick(position, view);
    }
}
