package com.calbedor.advertsdk.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list's adapter with ad exposure reports: it shows the wrapped ad adapter's rows and watches
 * each row that holds an ad; the first time that row is visible on screen, the ad's show reports
 * (pvurls, rdpvurls) are sent, once per ad.
 */
public class AdvertVisFuncAdapter extends BaseAdapter {

    protected final WrapperAdapter<AdvertItemBean> mAdapter;
    private String mStatisticsTag;
    private int mViewCategory = AdvertVisibilityWrapper.ViewCategory.NONE;
    private boolean mJustBindOnce;
    private SparseArray<AdvertItemBean> mData;
    private final Map<View, AdvertVisFuncPlugin.Watch> mWatches = new WeakHashMap<>();
    /** Sends each ad's show reports once, for the rows this adapter watches. */
    private final AdvertVisFuncPlugin mExposure = new AdvertVisFuncPlugin();

    public AdvertVisFuncAdapter(WrapperAdapter<AdvertItemBean> adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setVisibleStatisticsTag(String tag) {
        mStatisticsTag = tag;
    }

    void setViewCategory(int viewCategory) {
        mViewCategory = viewCategory;
    }

    void setJustBindOnce(boolean justBindOnce) {
        mJustBindOnce = justBindOnce;
    }

    /** The ads to count, by list position; until set, the ads the wrapped adapter shows. */
    void setExposureData(SparseArray<AdvertItemBean> data) {
        mData = data;
        mExposure.mReported.clear();
    }

    private AdvertItemBean exposureItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return mAdapter.getInsertedItem(position);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mAdapter.getView(position, convertView, parent);
        AdvertItemBean item = exposureItem(position);
        if (view != null && item != null) {
            watch(view, item);
        } else if (view != null) {
            AdvertVisFuncPlugin.Watch old = mWatches.remove(view);
            if (old != null) {
                old.wrapper.onDestroyView();
            }
        }
        return view;
    }

    private void watch(View view, AdvertItemBean item) {
        AdvertVisFuncPlugin.Watch watch = mWatches.get(view);
        if (watch != null) {
            if (mJustBindOnce && watch.item == item) {
                return;
            }
            // bound again (a recycled row, at its new position): watched anew, as a row's check
            // judges the position that the row was first drawn at
            watch.wrapper.onDestroyView();
        }
        watch = mExposure.new Watch(item);
        mWatches.put(view, watch);
        AdvertVisibilityWrapper wrapper = watch.wrapper = new AdvertVisibilityWrapper(view, false);
        wrapper.setVisibleStatisticsTag(mStatisticsTag);
        wrapper.addVisibilityListener(watch);
        Context context = view.getContext();
        if (mViewCategory != AdvertVisibilityWrapper.ViewCategory.NONE) {
            wrapper.init(context, mViewCategory);
        } else {
            wrapper.init(context);
        }
    }
}
