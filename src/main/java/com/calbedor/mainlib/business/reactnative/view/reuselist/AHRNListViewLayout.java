/*
 * Fills a frame with the refreshable list and attaches one adapter built with this layout.
 * Refresh, load-more and row taps are turned into React events addressed by this view's id.
 * RNListViewUpdater reaches the list and the adapter through the two getters to add headers,
 * footers and data.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * RN可复用列表的容器：持有下拉刷新列表和它的Adapter，把下拉刷新、加载更多和点选行作为事件
 * （onPullRefresh、onLoadMore、onSelectedItem）发给 JS。
 */
public class AHRNListViewLayout extends FrameLayout {

    private AHRNListView mRNListView;
    private NormalListAdapter mAdapter;

    public AHRNListViewLayout(Context context) {
        super(context);
        mRNListView = new AHRNListView(context);
        addView(mRNListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new NormalListAdapter(this, context);
        mRNListView.setAdapter(mAdapter);
        mRNListView.setOnRefreshListener(new RefreshableView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendEvent("onPullRefresh", Arguments.createMap());
            }

            @Override
            public void onLoadMore() {
                sendEvent("onLoadMore", Arguments.createMap());
            }
        });
        mRNListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WritableMap event = Arguments.createMap();
                // Section is always 0, and the row is offset by the header count. With one header
                // view, the first data row at position 1 is reported as row 0.
                event.putInt("section", 0);
                event.putInt("row", position - mRNListView.getHeaderViewsCount());
                sendEvent("onSelectedItem", event);
            }
        });
    }

    public AHRNListView getRNListView() {
        return mRNListView;
    }

    public IListAdapterDataSetter getAdapter() {
        return mAdapter;
    }

    /**
     * Events are routed by getId(), so they reach the JS component whose tag this layout carries.
     */
    private void sendEvent(String eventName, WritableMap event) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
    }
}
