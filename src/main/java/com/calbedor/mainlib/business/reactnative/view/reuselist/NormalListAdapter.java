/*
 * Feeds the list with flat rows, each drawn by a ReactRootView that runs the row's JS module with
 * section 0, the row position, the layout id and the row data as initial props. setData takes only
 * the first section group, adopts its rows when that group has no section module, numbers each
 * distinct row module as a view type, and registers advert positions with AdvertVisFuncPlugin.
 * getView either builds a new cell or reruns the module on a recycled root through
 * AppRegistry.runApplication. The layout's updater supplies the instance manager, separator module
 * and default height.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.RowDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RN可复用列表Adapter
 * 
 * @ClassName NormalListAdapter
 */
public class NormalListAdapter extends BaseAdapter implements IListAdapterDataSetter {

    /**
     * setData assigns the entity's list itself, not a copy.
     */
    private ArrayList<RowDataEntity> mRowItems = new ArrayList<>();

    private Context mContext;
    private AHRNListViewLayout mRNListViewLayout;

    /**
     * Maps a module name to its view type number, given 0, 1, 2 and so on in order of first
     * appearance. It is never cleared, so numbers persist across setData calls; mRowTypeCount
     * holds the next number.
     */
    private HashMap<String, Integer> mRowModulesMap = new HashMap<>();
    private int mRowTypeCount = 0;

    private AdvertVisFuncPlugin mAdvertVisFuncPlugin;

    public NormalListAdapter(AHRNListViewLayout ahrnListViewLayout, Context context) {
        this.mContext = context;
        this.mRNListViewLayout = ahrnListViewLayout;
        mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
    }

    @Override
    public int getCount() {
        return mRowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mRowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView needs every type below getViewTypeCount, so numbers 19 and above are clamped to 19.
     * Type 19 can therefore mix modules; for example, the 21st distinct module gets 20 and is
     * shown as 19.
     */
    private static final int MAX_ITEM_VIEW_TYPE_INDEX = 19;
    private static final int MAX_ITEM_VIEW_TYPE_COUNT = 20;

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // An out-of-range position or a module with no number yields type 0.
        if (null != mRowItems && mRowItems.size() > position) {
            RowDataEntity rowEntity = mRowItems.get(position);
            Integer itemViewTypeNumber = mRowModulesMap.get(rowEntity.module);
            if (null != itemViewTypeNumber && itemViewTypeNumber > MAX_ITEM_VIEW_TYPE_INDEX) {
                itemViewTypeNumber = MAX_ITEM_VIEW_TYPE_INDEX;
            }
            itemViewType = null == itemViewTypeNumber ? 0 : itemViewTypeNumber;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout cellView = (convertView instanceof RelativeLayout) ? (RelativeLayout)convertView : null;
        // Cells of the clamped type are always built fresh, because a recycled one may be running
        // a different module.
        if (getItemViewType(position) >= MAX_ITEM_VIEW_TYPE_INDEX) {
            //超出存储大小，不能复用
            cellView = null;
        }

        RowDataEntity rowEntity = mRowItems.get(position);
        Bundle sourceData = rowEntity.data == null ? null : Arguments.toBundle(rowEntity.data);
        Bundle initialProps = new Bundle();
        initialProps.putInt("section", 0);
        initialProps.putInt("row", position);
        initialProps.putInt("tableviewReactTag", mRNListViewLayout.getId());
        initialProps.putBundle("data", sourceData);
        // The row height is in dp and converted to pixels. A missing, zero or negative result
        // falls back to the updater default, which is -1 when that default is not positive; as a
        // layout height, -1 equals MATCH_PARENT.
        int cellHeight = 0;
        if (null != rowEntity.height) {
            cellHeight = (int)ScreenUtils.dpToPx(mContext, rowEntity.height.floatValue());
        }
        if (cellHeight <= 0) {
            cellHeight = getDefaultCellHeight();
        }

        if (null == cellView) {
            cellView = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
            cellView.setLayoutParams(lpParent);

            // The content root must stay child 0, because the recycle branch reads it with
            // getChildAt(0).
            ReactRootView content = new ReactRootView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
            cellView.addView(content, lp);

            ReactInstanceManager reactInstanceManager = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getInstanceManager();
            content.startReactApplication(reactInstanceManager, rowEntity.module, initialProps);

            // When a separator module is set, it becomes a second child pinned to the cell bottom
            // and is started with no initial props.
            String seperateModuleName = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getItemSeparatorViewModule();
            if (!TextUtils.isEmpty(seperateModuleName)) {
                ReactRootView separator = new CustomSeparatorRootView(mContext);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                separator.setLayoutParams(lp2);
                cellView.addView(separator, lp2);
                separator.startReactApplication(reactInstanceManager, seperateModuleName, null);
            }
        } else {
            ReactRootView content = (ReactRootView)cellView.getChildAt(0);
            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams)content.getLayoutParams();
            // Heights are reset only when they differ, so a cell recycled at the same height
            // avoids an extra layout request.
            if (contentLp.height != cellHeight) {
                contentLp.height = cellHeight;
                content.setLayoutParams(contentLp);
            }
            ViewGroup.LayoutParams cellLp = cellView.getLayoutParams();
            if (cellLp.height != cellHeight) {
                cellLp.height = cellHeight;
                cellView.setLayoutParams(cellLp);
            }
            // Instead of creating a new root, the recycled root reruns the row module with its own
            // id as rootTag and the new initialProps, so it redraws this row's data.
            ThemedReactContext themedReactContext = (ThemedReactContext)content.getContext();
            WritableMap orignalData = Arguments.fromBundle(initialProps);
            WritableNativeMap appParameters = new WritableNativeMap();
            appParameters.putDouble("rootTag", content.getId());
            appParameters.putMap("initialProps", orignalData);
            themedReactContext.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(rowEntity.module, appParameters);
        }
        // Runs for every bind, registering the cell under its current position with the advert
        // plugin.
        mAdvertVisFuncPlugin.packVisibilityFunction(position, cellView);
        return cellView;
    }

    @Override
    public void setData(List<SectionGroupDataEntity> datas) {
        // Null or empty input returns early without notifying, so the current rows stay.
        if (null == datas || null == datas || datas.isEmpty()) {
            return;
        }
        SectionGroupDataEntity datasEntity = datas.get(0);
        if (null == datasEntity) {
            return;
        }
        // A first group with a section module leaves the rows unchanged, but the list is still
        // notified.
        if (null == datasEntity.section || TextUtils.isEmpty(datasEntity.section.module)) {
            if (null == datasEntity.rows || datasEntity.rows.isEmpty()) {
                return;
            }
            mRowItems = datasEntity.rows;
            for (RowDataEntity itemEntity : mRowItems) {
                if (null == itemEntity || TextUtils.isEmpty(itemEntity.module)) {
                    continue;
                }
                accumulationRowType(itemEntity);
            }
            //设置广告数据
            setAdvertData(mRowItems);
        }
        notifyDataSetChanged();
    }

    private void setAdvertData(List<RowDataEntity> rowItems) {
        if (null == rowItems) {
            return;
        }
        SparseArray<AdvertItemBean> advertData = new SparseArray<>();
        for (int i = 0; i < rowItems.size(); i++) {
            RowDataEntity rowItem = rowItems.get(i);
            if (null == rowItem || TextUtils.isEmpty(rowItem.module)) {
                continue;
            }
            // A row is an advert when its data has "areaid". posindex is 1-based and shifted by
            // the list's header count; for example, posindex 3 with 1 header gives key 3 - 1 + 1 =
            // 3. A posindex of 0 or less, or empty json, is skipped.
            if (null != rowItem.data && rowItem.data.hasKey("areaid")) {
                int posindex = rowItem.data.getInt("posindex");
                String jsonData = rowItem.data.getString("json");
                if (posindex > 0 && !TextUtils.isEmpty(jsonData)) {
                    AdvertItemBean itemBean = mGson.fromJson(jsonData, AdvertItemBean.class);
                    int headerRowNum = mRNListViewLayout.getRNListView().getHeaderViewsCount();
                    advertData.put(posindex - 1 + headerRowNum, itemBean);
                }
            }
        }
        // Each call replaces the plugin's data with a newly built map.
        mAdvertVisFuncPlugin.setData(advertData);
    }

    private void accumulationRowType(RowDataEntity rowEntity) {
        if (null == rowEntity || TextUtils.isEmpty(rowEntity.module)) {
            return;
        }

        // A repeated module keeps the number it was first given.
        if (!mRowModulesMap.containsKey(rowEntity.module)) {
            mRowModulesMap.put(rowEntity.module, mRowTypeCount);
            mRowTypeCount += 1;
        }
    }

    private Gson mGson = new Gson();

    /**
     * 获取组件默认Cell的高度
     */
    private int getDefaultCellHeight() {
        // Stays -1 unless the updater height is positive; the double height is truncated to an
        // int.
        int cellHeight = -1;
        RNListViewUpdater viewUpdater = RNListViewUpdater.getViewUpdater(mRNListViewLayout);
        if (viewUpdater.getCellHeight() > 0) {
            cellHeight = (int)viewUpdater.getCellHeight();
        }
        return cellHeight;
    }
}
