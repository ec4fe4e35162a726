/*
 * Exposes a React Native list component named "AHRNReuseListView" to JavaScript.
 * createViewInstance builds the layout and hands the instance manager to the updater obtained for
 * that layout. Content props (separator module, cell height, header, footer, rows) are forwarded
 * to that updater, while refresh, load-more and hint-text props act directly on the inner list
 * view. JavaScript handlers receive four direct events, and three named commands arrive as integer
 * ids through getCommandsMap and are dispatched in receiveCommand to scroll the list.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.text.TextUtils;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.FooterDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.HeaderDataEntity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * 可复用列表的ViewManager
 * 
 * @ClassName AHRNListViewManager
 */
public class AHRNListViewManager extends SimpleViewManager<AHRNListViewLayout> {

    private final static String TAG = "RNListViewManager";

    /**
     * Supplied at construction and may be null; in that case new views get no instance manager on
     * their updater, and list cells later read it from that updater.
     */
    private final ReactInstanceManager mInstanceManager;

    public AHRNListViewManager(ReactInstanceManager instanceManager) {
        mInstanceManager = instanceManager;
    }

    @Override
    public String getName() {
        // JavaScript refers to the component by this exact string, so changing it breaks the JS
        // side.
        return "AHRNReuseListView";
    }

    @Override
    protected AHRNListViewLayout createViewInstance(ThemedReactContext reactContext) {
        AHRNListViewLayout listView = new AHRNListViewLayout(reactContext);
        if (null != mInstanceManager) {
            // 创建实例的时候把ReactInstanceManager对象放入Updater中，后续需要用
            RNListViewUpdater.getViewUpdater(listView).setInstanceManager(mInstanceManager);
        }
        return listView;
    }

    @ReactProp(name = "itemSeparator")
    public void setItemSeparatorModule(AHRNListViewLayout rnListViewLayout, String itemSeparator) {
        LogUtils.d(TAG, "--- itemSeparator : " + itemSeparator);
        // A null or empty module name is skipped, so the updater is not called and keeps whatever
        // separator it already had.
        if (!TextUtils.isEmpty(itemSeparator)) {
            RNListViewUpdater.getViewUpdater(rnListViewLayout).setItemSeparatorModule(rnListViewLayout, itemSeparator);
        }
    }

    @ReactProp(name = "cellHeight")
    public void setCellHeight(AHRNListViewLayout rnListViewLayout, double cellHeight) {
        LogUtils.d(TAG, "--- cellHeight : " + cellHeight);
        // Forwarded unconditionally, including 0 or negative values; the adapter only uses the
        // updater's height as a default when it is greater than 0.
        RNListViewUpdater.getViewUpdater(rnListViewLayout).setCellHeight(rnListViewLayout, cellHeight);
    }

    @ReactProp(name = "headerData")
    public void setHeaderModule(AHRNListViewLayout rnListViewLayout, ReadableMap headerData) {
        LogUtils.d(TAG, "--- headerData : " + headerData);
        // A null map skips the updater call entirely rather than clearing the header; the same
        // holds for footerData below.
        if (null != headerData) {
            HeaderDataEntity headerDataEntity = new HeaderDataEntity(headerData);
            RNListViewUpdater.getViewUpdater(rnListViewLayout).setHeaderModule(rnListViewLayout, headerDataEntity);
        }
    }

    @ReactProp(name = "footerData")
    public void setFooterModule(AHRNListViewLayout rnListViewLayout, ReadableMap footerData) {
        LogUtils.d(TAG, "--- footerData : " + footerData);
        if (null != footerData) {
            FooterDataEntity footerDataEntity = new FooterDataEntity(footerData);
            RNListViewUpdater.getViewUpdater(rnListViewLayout).setFooterModule(rnListViewLayout, footerDataEntity);
        }
    }

    @ReactProp(name = "data")
    public void setListDatas(AHRNListViewLayout rnListViewLayout, ReadableArray data) {
        LogUtils.d(TAG, "--- data : " + data);
        // Unlike header and footer, a null array is still forwarded, so the updater decides what
        // an absent list means.
        RNListViewUpdater.getViewUpdater(rnListViewLayout).setData(rnListViewLayout, data);
    }

    @ReactProp(name = "extraData")
    public void setListExtraDatas(AHRNListViewLayout rnListViewLayout, ReadableMap extraData) {
        LogUtils.d(TAG, "--- extraData : " + extraData);
    }

    @ReactProp(name = "enablePullRefresh")
    public void setEnableRefresh(AHRNListViewLayout rnListViewLayout, boolean refreshEnabled) {
        LogUtils.d(TAG, "--- enablePullRefresh : " + refreshEnabled);
        rnListViewLayout.getRNListView().setPullRefreshEnabled(refreshEnabled);
    }

    @ReactProp(name = "refreshing")
    public void startRefreshing(AHRNListViewLayout rnListViewLayout, boolean isRefreshing) {
        LogUtils.d(TAG, "--- refreshing : " + isRefreshing);
        // True starts a refresh only when the list is not already refreshing, so repeated true
        // values do not restart it; false always ends the refresh.
        if (isRefreshing) {
            if (rnListViewLayout.getRNListView().isDataRefreshing()) {
                LogUtils.e(TAG, "--- refreshing, list is refresh, return");
            } else {
                rnListViewLayout.getRNListView().startRefreshing(true);
            }
        } else {
            rnListViewLayout.getRNListView().onRefreshComplete();
        }
    }

    @ReactProp(name = "refreshInitHints")
    public void setRefreshInitText(AHRNListViewLayout rnListViewLayout, String refreshInitHints) {
        LogUtils.d(TAG, "--- refreshInitHints : " + refreshInitHints);
        // Empty or null hints are ignored, so the header keeps its current text; the other hint
        // setters follow the same rule.
        if (!TextUtils.isEmpty(refreshInitHints)) {
            rnListViewLayout.getRNListView().getRefreshableHeaderView().setPullStatusIndictorText(refreshInitHints);
        }
    }

    @ReactProp(name = "willRefreshHints")
    public void setRefreshWillStartText(AHRNListViewLayout rnListViewLayout, String willRefreshHints) {
        LogUtils.d(TAG, "--- willRefreshHints : " + willRefreshHints);
        if (!TextUtils.isEmpty(willRefreshHints)) {
            rnListViewLayout.getRNListView().getRefreshableHeaderView().setReleaseStatusIndictorText(willRefreshHints);
        }
    }

    @ReactProp(name = "refreshingHints")
    public void setRefreshingText(AHRNListViewLayout rnListViewLayout, String refreshingHints) {
        LogUtils.d(TAG, "--- refreshingHints : " + refreshingHints);
        if (!TextUtils.isEmpty(refreshingHints)) {
            rnListViewLayout.getRNListView().getRefreshableHeaderView()
                    .setRefreshingStatusIndictorText(refreshingHints);
        }
    }

    @ReactProp(name = "enableLoadMore")
    public void setEnableLoadMore(AHRNListViewLayout rnListViewLayout, boolean loadMoreEnabled) {
        LogUtils.d(TAG, "--- enableLoadMore : " + loadMoreEnabled);
        rnListViewLayout.getRNListView().setLoadMoreEnabled(loadMoreEnabled);
    }

    @ReactProp(name = "loadingMore")
    public void startLoadingMore(AHRNListViewLayout rnListViewLayout, boolean isLoadingMore) {
        LogUtils.d(TAG, "--- loadingMore : " + isLoadingMore);
        // Mirrors refreshing: true starts a load only when none is running, and false always
        // completes it.
        if (isLoadingMore) {
            if (rnListViewLayout.getRNListView().isDataLoadingMore()) {
                LogUtils.e(TAG, "--- loadingMore, list is loadMore, return");
            } else {
                rnListViewLayout.getRNListView().startLoadMore();
            }
        } else {
            rnListViewLayout.getRNListView().onLoadMoreComplete();
        }
    }

    @ReactProp(name = "loadingHints")
    public void setLoadMoreLoadingText(AHRNListViewLayout rnListViewLayout, String loadingHints) {
        LogUtils.d(TAG, "--- loadingHints : " + loadingHints);
        if (!TextUtils.isEmpty(loadingHints)) {
            rnListViewLayout.getRNListView().getRefreshableFooter().setLoadingDataInfoText(loadingHints);
        }
    }

    @ReactProp(name = "noMoreData")
    public void setNoMoreData(AHRNListViewLayout rnListViewLayout, boolean hasNoMoreData) {
        LogUtils.d(TAG, "--- noMoreData : " + hasNoMoreData);
        // Shares setLoadMoreEnabled with enableLoadMore, so whichever of the two props is applied
        // last decides. True disables loading and shows the no-more footer; false re-enables
        // loading and calls showFooter(false).
        rnListViewLayout.getRNListView().setLoadMoreEnabled(!hasNoMoreData);
        if (hasNoMoreData) {
            rnListViewLayout.getRNListView().showFooterInfoNoMore();
            LogUtils.d(TAG,
                    "show RefreshableFooter:" + rnListViewLayout.getRNListView().getRefreshableFooter().getVisibility());
        } else {
            rnListViewLayout.getRNListView().showFooter(false);
        }
    }

    @ReactProp(name = "noDataHints")
    public void setLoadMoreNoDataText(AHRNListViewLayout rnListViewLayout, String noDataHints) {
        LogUtils.d(TAG, "--- noDataHints : " + noDataHints);
        if (!TextUtils.isEmpty(noDataHints)) {
            rnListViewLayout.getRNListView().getRefreshableFooter().setNoMoreDataInfoText(noDataHints);
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each registration name equals its event name, so the JS props onPullRefresh, onLoadMore,
        // onSelectedItem and onListScroll receive these events.
        return MapBuilder.of("onPullRefresh", MapBuilder.of("registrationName", "onPullRefresh"), 
				"onLoadMore", MapBuilder.of("registrationName", "onLoadMore"), 
				"onSelectedItem", MapBuilder.of("registrationName", "onSelectedItem"), 
				"onListScroll", MapBuilder.of("registrationName", "onListScroll"));
    }

    /**
     * Ids must match the values paired with the names in getCommandsMap, since receiveCommand
     * switches on them.
     */
    final static private int COMMAND_SCROLL_TO_END = 1;
    final static private int COMMAND_SCROLL_TO_INDEX = 2;
    final static private int COMMAND_SCROLL_TO_OFFSET = 3;

    final static private String COMMAND_SCROLL_TO_END_NAME = "scrollToEnd";
    final static private String COMMAND_SCROLL_TO_INDEX_NAME = "scrollToIndex";
    final static private String COMMAND_SCROLL_TO_OFFSET_NAME = "scrollToOffset";

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(COMMAND_SCROLL_TO_END_NAME, COMMAND_SCROLL_TO_END, COMMAND_SCROLL_TO_INDEX_NAME,
                COMMAND_SCROLL_TO_INDEX, COMMAND_SCROLL_TO_OFFSET_NAME, COMMAND_SCROLL_TO_OFFSET);
    }

    /**
     * 指令调用
     */
    @Override
    public void receiveCommand(AHRNListViewLayout ahrnListViewLayout, int commandId, ReadableArray args) {
        LogUtils.d(TAG, "~~~ receiveCommand: " + commandId + ", args: " + args);
        // The base class is called first; the switch then handles the three known ids and ignores
        // any other id.
        super.receiveCommand(ahrnListViewLayout, commandId, args);
        switch (commandId) {
            case COMMAND_SCROLL_TO_END: {
                scrollToEnd(ahrnListViewLayout);
                break;
            }
            case COMMAND_SCROLL_TO_INDEX: {
                // Expects args [section, row]; for example [-1, 5] reaches scrollToIndex with a
                // negative section, which falls back to flat row 5. Null args skip the command.
                if (null != args) {
                    int section = args.getInt(0);
                    int row = args.getInt(1);
                    scrollToIndex(ahrnListViewLayout, section, row);
                }
                break;
            }
            case COMMAND_SCROLL_TO_OFFSET: {
                if (null != args) {
                    // The offset from JS is a double, narrowed to float and passed through
                    // ScreenUtils.dpToPx before scrolling by that amount.
                    float y = (float)args.getDouble(0);
                    
                    y = ScreenUtils.dpToPx(ahrnListViewLayout.getContext(), y);
                    scrollToOffset(ahrnListViewLayout, y);
                }
                break;
            }
            default:
                break;
        }
    }

    private void scrollToIndex(final AHRNListViewLayout listViewLayout, final int section, final int row) {
        final AHPinnedHeaderListView listView = listViewLayout.getRNListView().getListView();
        // Section and row are used together only when the list supports sections and the section
        // is 0 or more; otherwise the row alone is the flat position.
        boolean hasSetionApi = listView.isPinnedHeaderListView();
        if (hasSetionApi && section >= 0) {
            listView.setSelection(section, row);
        } else {
            listView.setSelection(row);
        }
        // After the jump, this queues a zero-distance smooth scroll on the list's message queue.
        scrollToOffset(listViewLayout, 0);
    }

    private void scrollToEnd(final AHRNListViewLayout listViewLayout) {
        final AHPinnedHeaderListView listView = listViewLayout.getRNListView().getListView();
        // Count comes from the list's own adapter; with no items the position passed is -1.
        int count = listView.getAdapter().getCount();
        listView.setSelection(count - 1);
    }

    private void scrollToOffset(final AHRNListViewLayout listViewLayout, final float offset) {
        final AHPinnedHeaderListView listView = listViewLayout.getRNListView().getListView();
        // Posting defers the scroll until the list's pending work has run. The float is truncated
        // to whole pixels (12.7 becomes 12), and 50 is the duration in milliseconds.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollBy((int)offset, 50);
            }
        });
    }
}
