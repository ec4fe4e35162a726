/*
 * Shows a vertical list of activities built from two lists, hot and interesting, that
 * EventFragmentServant fetches in one request. getList starts page statistics and issues the
 * request. On a response it either fills the RefreshableRecyclerView through a reused
 * EventFragmentFeedAdapter or switches the MultiStateView to an error state with a retry button
 * that calls getList again. The same getList runs on first load and on each pull-to-refresh, and
 * umsParam is shared by the statistics calls in young_activity_list and getList.
 */
package com.calbedor.heycar.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.EventFragmentFeedAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.feed.EventFragmentServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.List;

/**
 * 活动列表页
 * */
public class EventFragment extends HCBaseFragment {
    private RefreshableRecyclerView mLiveGridRecyclerView;
    private List<EventFragmentEntity.ResultBean.HotactivitylistBean> hotactivitylist;
    private List<EventFragmentEntity.ResultBean.InterestingactivitylistBean> interestingactivitylist;
    /**
     * One servant instance serves every request this fragment makes.
     */
    EventFragmentServant eventFragmentServant = new EventFragmentServant();
    private EventFragmentFeedAdapter eventFragmentFeedAdapter;
    private MultiStateView multiStateView;
    private Button btnRetry;
    /**
     * Read again from the signed-in user on each getList; it stays 0 when there is no user info.
     */
    private int userId = 0;
    /**
     * Shared statistics parameters: young_activity_list writes user_id into this object before
     * beginPv, and getList passes the same object to endCurrentDataBeginPv.
     */
    HCUmsParam umsParam = new HCUmsParam();

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_event;
    }

    @Override
    public void initView(View view) {
        setStatusBarPosVisible(View.VISIBLE);
        setStatusBarPosColor(getResources().getColor(R.color.title_bar_color));
        mLiveGridRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.ahrefreshablerecyclerview);
        // These two views are looked up in fragRootView rather than in the view passed in.
        multiStateView =(MultiStateView) fragRootView.findViewById(R.id.multiStateView);
        btnRetry = (Button) fragRootView.findViewById(R.id.btnRetry);
        // 调整列表项的添加和移动动画时长
        RecyclerView.ItemAnimator itemAnimator = mLiveGridRecyclerView.getListView().getItemAnimator();
        // A RecyclerView may have no animator, so durations are set only when one exists. New rows
        // appear at once and moves take 100 ms.
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        // Pull-to-refresh is wired here, as soon as the list view has been found.
        initListener();
    }

    @Override
    public void initListener() {
        mLiveGridRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // The indicator is closed right after the request is started, not when its
                // response arrives. onReceiveData calls onRefreshComplete again later.
                getList();
                if (mLiveGridRecyclerView != null) {
                    mLiveGridRecyclerView.onRefreshComplete();
                }
                return false;
            }
        });
    }

    /**
     * Passes the status on to the LoadMoreRecyclerView inside the refreshable wrapper.
     */
    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
        mLiveGridRecyclerView.getListView().setLoadMoreStatus(status);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList(){
        // Statistics start before the request, so user_id in umsParam reflects the user at the
        // time of this call.
        young_activity_list(true);
        eventFragmentServant.getEventFragmentServant(new ResponseListener<EventFragmentEntity>() {
            @Override
            public void onReceiveData(EventFragmentEntity eventFragmentEntity, EDataFrom dataFrom, Object tag) {
                // A null entity changes no view state; only the refresh indicator below is closed.
                if (eventFragmentEntity != null) {
                    if (eventFragmentEntity.getReturncode() == 0) {
                        // Return code 0 counts as success, giving state 0 with the list visible.
                        // Any other code leads to state 1 with a retry button.
                        multiStateView.setViewState(0);
                        EventFragmentEntity.ResultBean result = eventFragmentEntity.getResult();
                        mLiveGridRecyclerView.setVisibility(View.VISIBLE);
                        setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                        hotactivitylist = result.getHotactivitylist();
                        interestingactivitylist = result.getInterestingactivitylist();
                        // The adapter is created once and reused, so a refresh replaces its data
                        // through setMoreData instead of building a new adapter.
                        if(null == eventFragmentFeedAdapter){
                            eventFragmentFeedAdapter = new EventFragmentFeedAdapter(getContext());
                        }
                        eventFragmentFeedAdapter.setMoreData(hotactivitylist, interestingactivitylist);
                        // A new vertical LinearLayoutManager is attached on every successful
                        // response.
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        mLiveGridRecyclerView.setLayoutManager(gridLayoutManager);
                        mLiveGridRecyclerView.triggerLoadMore();
                        mLiveGridRecyclerView.setAdapter(eventFragmentFeedAdapter);
                        mLiveGridRecyclerView.onRefreshComplete();
                        setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);

                    } else {
                        multiStateView.setViewState(1);
                        btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry moves to state 3 before requesting again; the next
                                // response or failure then sets the final state.
                                multiStateView.setViewState(3);
                                getList();
                            }
                        });
                    }
                }
                if (mLiveGridRecyclerView != null) {
                    mLiveGridRecyclerView.onRefreshComplete();
                }
            }
            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Error code 1001 hides the list and shows state 2, and no retry listener is set
                // here. Every other error shows state 1 with retry.
                if (error.errorcode == 1001) {
                    mLiveGridRecyclerView.setVisibility(View.GONE);
                    multiStateView.setViewState(2);
                } else {
                    multiStateView.setViewState(1);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(3);
                            getList();
                        }
                    });
                }
            }
        });
        // Called right after the request is handed to the servant, with the same umsParam that
        // young_activity_list filled.
        endCurrentDataBeginPv(umsParam);
    }

    /**
     * Fills user_id from HeyCarUserHelper and sends 0 when getUserInfo returns null, so user_id
     * becomes "0". It then sets the page label and starts page statistics only when sendPvEvent is
     * true; getList always passes true.
     */
    private void young_activity_list(boolean sendPvEvent) {
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        } else {
            userId = 0;
        }
        umsParam.put("user_id", String.valueOf(userId), 1);
        setPvLabel("young_activity_list");
        //是否执行PAGE页面统计方法
        if (sendPvEvent) {
            beginPv(umsParam);
        }
    }
}
