/*
 * Shows one user's published short videos as a paged list and mirrors the loaded items into a
 * local cache. initBundle reads the user id and decides whether the viewer is someone else, and
 * initView builds the list with its adapter. loadListData runs on resume, on load-more, on retry
 * and on a local refresh broadcast. Its response listener moves the mLastId cursor, pairs videos
 * into left/right groups and updates the adapter and list status. Cache writes run on one
 * background executor, which onDestroy shuts down at the same point it unregisters the receiver
 * registered in onCreate.
 */
package com.calbedor.heycar.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.PersonalVideoAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.GetUserVideoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.heycar.views.refreshview.VerticalDividerItemDecoration;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.video.record.AHVideoRecordActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalVideoFragment extends HCBaseFragment implements OnMyItemActionListener {

    private RefreshableRecyclerView mRecyclerView;
    private PersonalVideoAdapter personalVideoAdapter;
    // 缓存key
    public static final String CacheKey = "heycar_small_video";
    /**
     * Created lazily on the first loadListData call and reused afterwards; responses are matched
     * to it by comparing against its major key.
     */
    private GetUserVideoServant mListServant;
    // 创建游标
    private int mLastId = 0;
    /**
     * Also the threshold for ending paging: a response shorter than this marks the list as having
     * no more items.
     */
    private int mPageSize = 20;
    private boolean mIsNoData = false;
    private int mUserId;
    /**
     * True unless a logged-in user's id equals mUserId, and also true when nobody is logged in; it
     * is passed to the adapter and turned into the 0/1 flag of each request.
     */
    private boolean mIsOther;
    private MultiStateView multiStateView;
    private Button btnRetry;

    // 防止多次点击创建的变量
    private long lastClickTime = 0L;
    /**
     * Minimum gap in milliseconds between two taps that isFast accepts.
     */
    public final static int MIN_CLICK_DELAY_TIME = 1000;
    // 刷新视频列表的广播
    private RefreshReceiver mRefreshReceiver;
    // 写缓存用到的变量
    private List<SmallVideoEntity> cacheData = new ArrayList<>();
    /**
     * A single thread runs cache tasks one at a time in submission order, so cacheData is only
     * touched from that thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Stores the uid under the "uid" key that initBundle reads back.
     */
    public static PersonalVideoFragment get(int uid) {
        PersonalVideoFragment fragment = new PersonalVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        // Without arguments, mUserId stays 0 and mIsOther keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getInt("uid");
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo != null) {
                if (userInfo.userid == mUserId) {
                    mIsOther = false;
                } else {
                    mIsOther = true;
                }
            } else {
                mIsOther = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here rather than in initView, so refresh broadcasts are
        // handled until onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        //注册本地刷新消息
        registerMessageReceiver();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.personal_video_fragment;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
        // Tasks already queued still run after shutdown, and writeDataToCache returns early once
        // isShutdown is true.
        executor.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page from the network only, so returning from the
        // recorder shows a newly posted video.
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = (RefreshableRecyclerView) rootView.findViewById(R.id.ahrefreshablerecyclerview);
        // 缩短列表项动画时长
        final RecyclerView.ItemAnimator animator = mRecyclerView.getListView().getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }
        personalVideoAdapter = new PersonalVideoAdapter(getActivity(), this, mIsOther);
        // A span count of 1 gives one group per row, each group holding up to two videos.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration(getActivity().getResources().getDrawable(R.drawable.personal_video_divider), false, true));
        personalVideoAdapter.setVisibleStatisticsTag("个人视频");
        mRecyclerView.setAdapter(personalVideoAdapter);
        multiStateView = (MultiStateView) fragRootView.findViewById(R.id.multiStateView);
        btnRetry = (Button) fragRootView.findViewById(R.id.btnRetry);
        // State 3 is also set just before each retry reload, and the listener switches to 0 or 1
        // when a result arrives.
        multiStateView.setViewState(3);
    }

    @Override
    public void initListener() {
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    private void loadListData(boolean isRefresh, final AHBaseServant.ReadCachePolicy readCachePolicy, final boolean addCache) {
        // Without a network only a toast is shown; the request is still issued and its failure
        // reaches onFailed.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, this.getString(R.string.young_setting_network_not_available));
        }
        if (mListServant == null) {
            mListServant = new GetUserVideoServant(CacheKey);
            mListServant.setClearListener(false);
        }

        // A new listener is installed on every call; it reads the request's refresh flag back from
        // the tag as a Boolean.
        mListServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                // Only a response carrying this servant's key counts as success; any other key
                // shows state 1 with a retry that reloads from the start.
                if ((majorKey == mListServant.getMojorKey())) {
                    multiStateView.setViewState(0);
                } else {
                    multiStateView.setViewState(1);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(3);
                            loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
                        }
                    });
                }

                if (majorKey == mListServant.getMojorKey()) {
                    SmallVideoListResult result = (SmallVideoListResult) data;
                    boolean isRefresh = (Boolean) Tag;
                    if (result.list != null && !result.list.isEmpty()) {
                        // For example, ids 50, 42, 37 set mLastId to 37, and the next load-more
                        // starts from 37. An empty page leaves the cursor unchanged.
                        mLastId = result.list.get(result.list.size() - 1).id;
                    }
                    initResultData(result.list, isRefresh);

                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                multiStateView.setViewState(1);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiStateView.setViewState(3);
                        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
                    }
                });
                // Skips the list update once the fragment has no context, so a late failure does
                // not touch a detached view.
                if (getContext() != null && majorKey == mListServant.getMojorKey()) {
                    boolean isRefresh = (Boolean) tag;
                    if (!isRefresh) {
                        setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                        ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                    }
                }
            }
        });

        if (isRefresh) {
            // The last argument is 1 when the user is viewing their own videos and 0 when viewing
            // another user's.
            mListServant.getData(isRefresh, readCachePolicy, addCache, mUserId, 0, mPageSize, mIsOther?0:1);
        } else {
            mListServant.getData(isRefresh, readCachePolicy, addCache, mUserId, mLastId, mPageSize, mIsOther?0:1);
        }
    }

    // 处理list数据
    private void initResultData(List<SmallVideoEntity> list, boolean isRefresh) {
        // With a page size of 20, a 12-item or null response gives LOADING_NO_MORE, while a full
        // 20 keeps LOADING so that load-more can fire again.
        if (list == null || list.size() < mPageSize) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }

        // Load-more appends groups and a refresh replaces them. Both pass true to
        // writeDataToCache, so the cache ends up holding only the page just loaded.
        if (!isRefresh) {
            personalVideoAdapter.addData(dataGroup(list, null));
            writeDataToCache(true, list);
        } else {
            personalVideoAdapter.setData(dataGroup(list, null));
            writeDataToCache(true, list);
        }

        // An adapter that is still empty after the update overrides the status set above with
        // LOADING_NOT_DATA.
        if (personalVideoAdapter.getAllData().size() == 0) {
            personalVideoAdapter.getAllData().clear();
            personalVideoAdapter.notifyDataSetChanged();
            mIsNoData = true;
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        } else {
            mIsNoData = false;
        }
    }


    /**
     * Pairs consecutive videos into groups with a left and a right slot, for example A, B, C, D, E
     * become [A,B], [C,D], [E,null]. Given an existing list, its last half-filled group is
     * completed first. Callers here pass null, so each page starts fresh pairs.
     */
    private List<SmallVideoGroupEntity> dataGroup(List<SmallVideoEntity> sourceList, List<SmallVideoGroupEntity> resultList) {

        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        SmallVideoGroupEntity groupitem = null;
        for (int i = 0; sourceList != null && i < sourceList.size(); i++) {
            SmallVideoEntity videoItem = sourceList.get(i);

            if (!resultList.isEmpty()) {
                groupitem = resultList.get(resultList.size() - 1);
                // A full last group is dropped from consideration so that the next video opens a
                // new group.
                if (groupitem.right != null) {
                    groupitem = null;
                }
            }

            if (groupitem == null) {
                groupitem = new SmallVideoGroupEntity();
                groupitem.left = videoItem;
                resultList.add(groupitem);
            } else {
                groupitem.right = videoItem;
            }

        }

        return resultList;
    }

    @Override
    public void onLikeClickListener(int position) {

    }

    @Override
    public void onAvaterClickListener(int position) {

    }

    @Override
    public void onReplyClickListener(int position) {

    }

    @Override
    public void onForwardClickListener(int position) {

    }

    @Override
    public void onTopicClickListener(int position) {

    }

    @Override
    public void onTopicContentListener(int position) {

    }

    @Override
    public void onPostContentListener() {

        if (!NetUtil.CheckNetState()) {
            AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
        } else {
            // isFast debounces taps, so a second tap within a second does not start the recorder
            // twice.
            if (!isFast()) {
                Intent intent = new Intent(getContext(), AHVideoRecordActivity.class);
                intent.putExtra("targetpage", "autohome://article/publishsmallvideo");
                intent.putExtra("source", "2");
                intent.putExtra("detail_source", "5");
                getContext().startActivity(intent);
                // Set after the recorder is launched, the same way initResultData sets it when the
                // list is empty.
                mIsNoData = true;
            }
        }
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView.getListView();
    }

    public void scrollToTop() {
        // Does nothing before initView has created the list and adapter.
        if (mRecyclerView != null && personalVideoAdapter != null) {
            LoadMoreGridLayoutManager layoutmanager = (LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager();
            layoutmanager.scrollToPosition(0);
        }
    }

    /**
     * True only when item 0 is the first visible item and its top edge sits exactly at 0; false
     * when no view is laid out for that position.
     */
    public boolean isReadyForPullAction() {
        LinearLayoutManager layoutmanager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutmanager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutmanager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return false;
        }
        int top = firstVisiableChildView.getTop();
        if (position == 0 && top == 0) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds a full response envelope, with returncode 0, an empty message and result.list made
     * from each entity's jsonString, and stores it under CacheKey. Null lists, empty lists and a
     * shut-down executor are skipped. One unparsable jsonString aborts the whole write, and the
     * exception is only printed.
     */
    private void writeDataToCache(final boolean isInit, final List<SmallVideoEntity> list) {
        if (list == null || list.isEmpty() || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInit) {
                        cacheData.clear();
                    }
                    cacheData.addAll(list);
                    // 开始拼写json串写入缓存
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // 串结果数组
                    for (SmallVideoEntity smallVideoEntity : cacheData) {
                        JSONObject cacheSmallVideoEntityJson = new JSONObject(smallVideoEntity.jsonString);
                        jsonArray.put(cacheSmallVideoEntityJson);
                    }
                    resultJson.put("list", jsonArray);
                    jsonObject.put("returncode", 0);
                    jsonObject.put("message", "");
                    jsonObject.put("result", resultJson);
                    String jsonStr = jsonObject.toString();
                    AHCache.writeCache(CacheKey, jsonStr, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteCache() {
        // Replaces the cached value with an empty JSON object under the same key.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String jsonStr = jsonObject.toString();
                    AHCache.writeCache(CacheKey, jsonStr, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
        mRecyclerView.getListView().setLoadMoreStatus(status);
    }

    /**
     * Returns false and records the time only when more than MIN_CLICK_DELAY_TIME has passed since
     * the last accepted tap. For example, taps at 1000 ms and 1500 ms: the first is accepted, and
     * the second gives 500, which is not above 1000, so it returns true and leaves lastClickTime
     * at 1000.
     */
    public boolean isFast() {
        boolean isfast = true;
        long currenttime = Calendar.getInstance().getTimeInMillis();
        if (currenttime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currenttime;
            isfast = false;
        }
        return isfast;
    }

    /********************************************************注册本地广播开始********************************************************/
    public void registerMessageReceiver() {
        // The receiver is held in a field so that onDestroy can unregister the same instance.
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.calbedor.heycar.smallvideo.refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, filter);
    }

    /**
     * Reloads the first page from the network when a matching local broadcast arrives.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check repeats it by string
            // comparison.
            if (intent.getAction().equals("com.calbedor.heycar.smallvideo.refresh")) {
                loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }
        }

    }
    /********************************************************注册本地广播结束********************************************************/
}
