package com.calbedor.advertsdk.common.adapter;

import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Ad exposure reports for a list whose adapter cannot be wrapped (a sectioned adapter): the
 * adapter gives it each row view it draws (packVisibilityFunction) and the ads by list position
 * (setData); the first time a row holding an ad is visible on screen, the ad's show reports
 * (pvurls, rdpvurls) are sent, once per ad.
 */
public class AdvertVisFuncPlugin {

    private SparseArray<AdvertItemBean> mData = new SparseArray<>();
    private final Map<View, Watch> mWatches = new WeakHashMap<>();
    final Set<AdvertItemBean> mReported = Collections.newSetFromMap(new IdentityHashMap<AdvertItemBean, Boolean>());

    /** The ads by list position. */
    public void setData(SparseArray<AdvertItemBean> data) {
        mData = data == null ? new SparseArray<AdvertItemBean>() : data;
    }

    /** Watches the row view drawn at the position, if an ad stands there. */
    public void packVisibilityFunction(int position, View view) {
        if (view == null) {
            return;
        }
        AdvertItemBean item = mData.get(position);
        Watch watch = mWatches.get(view);
        if (watch != null) {
            watch.item = item;
            watch.reportIfVisible();
            return;
        }
        if (item == null) {
            return;
        }
        watch = new Watch(item);
        mWatches.put(view, watch);
        AdvertVisibilityWrapper wrapper = new AdvertVisibilityWrapper(view, false);
        wrapper.addVisibilityListener(watch);
        wrapper.init(view.getContext());
    }

    private void report(AdvertItemBean item) {
        if (item != null && mReported.add(item)) {
            AdvertReporter.sendReportOnce(item.pvurls);
            AdvertReporter.sendReportOnce(item.rdpvurls);
        }
    }

    /** One watched row: the ad it holds now and whether the row is visible. */
    class Watch implements IVisibilityListener {
        AdvertItemBean item;
        boolean visible;
        /** The row's visibility check. */
        AdvertVisibilityWrapper wrapper;

        Watch(AdvertItemBean item) {
            this.item = item;
        }

        void reportIfVisible() {
            if (visible) {
                report(item);
            }
        }

        @Override
        public void onVisible(boolean visible) {
            this.visible = visible;
            reportIfVisible();
        }
    }
}
