/*
 * Keeps one updater per list layout in a static weak map, so its settings last as long as the
 * layout does. JS-driven property setters call in here. Header and footer are replaced as a whole,
 * unmounting the previous root view first, and data arrays are parsed into section groups that are
 * passed to the adapter.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.FooterDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.HeaderDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.RowDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个可复用列表一个：保存 JS 设置的 ReactInstanceManager、分隔线组件、默认行高（px），
 * 并把头、尾和数据属性落到列表上。
 */
public class RNListViewUpdater {

    /**
     * Weak keys let a layout be collected without its updater being removed first. Access is
     * synchronized on the map because WeakHashMap is not thread-safe.
     */
    private static final Map<AHRNListViewLayout, RNListViewUpdater> sUpdaters = new WeakHashMap<>();

    private ReactInstanceManager mInstanceManager;
    private String mItemSeparatorViewModule;
    private double mCellHeight;
    private ReactRootView mHeaderView;
    private ReactRootView mFooterView;

    public static RNListViewUpdater getViewUpdater(AHRNListViewLayout listViewLayout) {
        // Lookup and insert happen under one lock, so two callers for the same layout get the same
        // updater.
        synchronized (sUpdaters) {
            RNListViewUpdater updater = sUpdaters.get(listViewLayout);
            if (null == updater) {
                updater = new RNListViewUpdater();
                sUpdaters.put(listViewLayout, updater);
            }
            return updater;
        }
    }

    public void setInstanceManager(ReactInstanceManager instanceManager) {
        mInstanceManager = instanceManager;
    }

    public ReactInstanceManager getInstanceManager() {
        return mInstanceManager;
    }

    public void setItemSeparatorModule(AHRNListViewLayout listViewLayout, String itemSeparator) {
        mItemSeparatorViewModule = itemSeparator;
    }

    public String getItemSeparatorViewModule() {
        return mItemSeparatorViewModule;
    }

    /** cellHeight 以 dp 计，存为 px。 */
    public void setCellHeight(AHRNListViewLayout listViewLayout, double cellHeight) {
        // The value is converted once, when it is set, so getCellHeight returns pixels; for
        // example, 44 dp on a density-2 screen is stored as 88.
        mCellHeight = ScreenUtils.dpToPx(listViewLayout.getContext(), (float) cellHeight);
    }

    public double getCellHeight() {
        return mCellHeight;
    }

    public void setHeaderModule(AHRNListViewLayout listViewLayout, HeaderDataEntity headerData) {
        // The old header is detached from the list and its React app unmounted before anything new
        // is built, so a repeated call never leaves two headers.
        if (null != mHeaderView) {
            listViewLayout.getRNListView().getListView().removeHeaderView(mHeaderView);
            mHeaderView.unmountReactApplication();
            mHeaderView = null;
        }
        // A null or empty module just clears the header. headerData itself must not be null,
        // because its module is read here.
        if (TextUtils.isEmpty(headerData.module)) {
            return;
        }
        mHeaderView = createModuleView(listViewLayout, headerData);
        listViewLayout.getRNListView().addHeaderView(mHeaderView);
    }

    public void setFooterModule(AHRNListViewLayout listViewLayout, FooterDataEntity footerData) {
        if (null != mFooterView) {
            listViewLayout.getRNListView().removeFooterView(mFooterView);
            mFooterView.unmountReactApplication();
            mFooterView = null;
        }
        // Same rule as for the header: an empty module only removes the footer, otherwise a fresh
        // root view is added.
        if (TextUtils.isEmpty(footerData.module)) {
            return;
        }
        mFooterView = createModuleView(listViewLayout, footerData);
        listViewLayout.getRNListView().addFooterView(mFooterView);
    }

    public void setData(AHRNListViewLayout listViewLayout, ReadableArray data) {
        // Non-map entries are skipped and a null array yields an empty list, so the adapter always
        // gets a list, never null.
        List<SectionGroupDataEntity> groups = new ArrayList<>();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                if (data.getType(i) == ReadableType.Map) {
                    groups.add(new SectionGroupDataEntity(data.getMap(i)));
                }
            }
        }
        listViewLayout.getAdapter().setData(groups);
    }

    private ReactRootView createModuleView(AHRNListViewLayout listViewLayout, RowDataEntity entity) {
        int height = AbsListView.LayoutParams.WRAP_CONTENT;
        // A positive height in dp fixes the row height in pixels; null, zero or negative leaves it
        // as wrap-content. For example, 50 dp at density 3 becomes 150 px.
        if (null != entity.height && entity.height > 0) {
            height = (int) ScreenUtils.dpToPx(listViewLayout.getContext(), entity.height.floatValue());
        }
        ReactRootView rootView = new ReactRootView(listViewLayout.getContext());
        rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        Bundle initialProps = new Bundle();
        // The component receives the list's id as tableviewReactTag, plus its data converted to a
        // Bundle, or null data when none was given.
        initialProps.putInt("tableviewReactTag", listViewLayout.getId());
        initialProps.putBundle("data", entity.data == null ? null : Arguments.toBundle(entity.data));
        // The root view runs the module through the instance manager stored by setInstanceManager,
        // so that call has to come before any header, footer or row is built.
        rootView.startReactApplication(mInstanceManager, entity.module, initialProps);
        return rootView;
    }
}
