/*
 * Serves pages to a ViewPager in one of two modes, chosen by whether an inner adapter was given.
 * With an inner adapter, count, view matching, creation and removal all go to it. Without one,
 * pages come from the SparseArray set by setData: getCurrentItem builds each page, and a click on
 * it is reported to the listener. Data observers registered here are also registered on the inner
 * adapter. Because getItemPosition returns POSITION_NONE, a data-set change makes the pager
 * rebuild every page.
 */
package com.calbedor.mainlib.business.cardbox.operate.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.operate.view.WrapperPagerItemListener;

/**
 * 包装一个 PagerAdapter，或直接由数据（setData）经 getCurrentItem 造页；页被点击时通知 WrapperPagerItemListener
 */
public class WrapperPagerAdapter extends PagerAdapter {

    protected Context mContext;
    private PagerAdapter mInnerAdapter;
    /**
     * Starts empty so getCount and instantiateItem work before setData is called; entries are read
     * by index, not by key.
     */
    private SparseArray<?> mData = new SparseArray<>();
    private WrapperPagerItemListener mItemListener;

    public WrapperPagerAdapter(Context context, PagerAdapter innerAdapter) {
        mContext = context;
        mInnerAdapter = innerAdapter;
    }

    public void setData(SparseArray<?> data) {
        // A null argument becomes an empty array, so getCount returns 0 instead of failing;
        // nothing here notifies the pager of the change.
        mData = data == null ? new SparseArray<>() : data;
    }

    public void setWrapperPagerItemListener(WrapperPagerItemListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getCount() {
        return mInnerAdapter != null ? mInnerAdapter.getCount() : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // In data mode instantiateItem returns the page view itself, so identity is the match.
        return mInnerAdapter != null ? mInnerAdapter.isViewFromObject(view, object) : view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mInnerAdapter != null) {
            return mInnerAdapter.instantiateItem(container, position);
        }
        // valueAt takes an index in key order: for keys 7 and 3, position 0 yields the value
        // stored under 3.
        final Object data = mData.valueAt(position);
        // Data mode has no separate real position, so position is passed for both arguments.
        Object item = getCurrentItem(data, position, position);
        // When a subclass returns null or a non-View, nothing is added to the container, but that
        // object is still returned as the page key.
        if (item instanceof View) {
            View view = (View) item;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the page
                    // was built still receives the click.
                    if (mItemListener != null) {
                        mItemListener.onWrapperItemClick(data, position, position);
                    }
                }
            });
            container.addView(view);
        }
        return item;
    }

    /**
     * 第 position 项数据的页；子类覆写
     */
    protected Object getCurrentItem(Object data, int position, int currentRealPosition) {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mInnerAdapter != null) {
            mInnerAdapter.destroyItem(container, position, object);
        } else if (object instanceof View) {
            // Undoes the addView done in instantiateItem for data-mode pages.
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages keep the data and position captured when they were built, so every page is dropped
        // and rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mInnerAdapter != null) {
            // Forwarded so that notifyDataSetChanged on the inner adapter reaches the pager
            // observing this wrapper.
            mInnerAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (mInnerAdapter != null) {
            // Removed from both, matching the registration above.
            mInnerAdapter.unregisterDataSetObserver(observer);
        }
    }
}
