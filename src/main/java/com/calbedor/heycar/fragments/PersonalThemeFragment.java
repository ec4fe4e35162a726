/*
 * Shows one user's posted topics as a paged, single-column list. The "uid" argument is compared
 * with the signed-in user to decide whether the list is the viewer's own or someone else's, which
 * changes the request and the avatar-click behavior. Pages of 12 come from MyTopicPresenter. Each
 * response either replaces the adapter data (refresh) or appends to it (load-more), then sets the
 * footer and background. Like, delete and reply events arriving over EventBus patch matching rows
 * in place, and the host activity must implement OnForwardActionsListener so that share requests
 * can be handed to it.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.ReleaseTopicActivity;
import com.calbedor.heycar.adapters.my.PersonalThemeAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.my.MyTopicListEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.listener.PersonalHCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.presenter.MyTopicPresenter;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class PersonalThemeFragment extends HCBaseFragment implements OnMyItemActionListener {

    /**
     * Created with the fragment, then cancelled and set to null in onDestroy, so requests can only
     * be made between construction and destruction.
     */
    private MyTopicPresenter myTopicPresenter = new MyTopicPresenter();
    private OnForwardActionsListener forwardListeners;
    private RefreshableRecyclerView mRecyclerView;
    private PersonalThemeAdapter mAdapter;
    /**
     * mPageIndex holds the page most recently requested and counts from 1 once a request has been
     * made. mPageSize is both the page size sent to the server and the threshold that detects the
     * last page.
     */
    private int mPageIndex, mPageSize = 12;
    private MultiStateView multiStateView;
    /**
     * Starts true so the first onResume loads data, and onPostContentListener sets it again so
     * that returning from the release screen reloads page 1.
     */
    private boolean isRefresh = true;
    /**
     * True unless a signed-in user's id equals the "uid" argument, and also true when nobody is
     * signed in. It stays false when the fragment has no arguments.
     */
    private boolean mIsOther;
    private int mUserId;
    private Button btnRetry;

    /**
     * Stores uid under the "uid" key, which initBundle reads back.
     */
    public static PersonalThemeFragment get(int uid) {
        PersonalThemeFragment via = new PersonalThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        via.setArguments(bundle);

        return via;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach so that onForwardClickListener can call forwardListeners without
        // checking it.
        if (!(activity instanceof OnForwardActionsListener)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        forwardListeners = (OnForwardActionsListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held.
        this.forwardListeners = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so events reach this fragment for its
        // whole created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.personal_theme_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 when flagged or when nothing is loaded yet. This relies on initView
        // having created mAdapter before the first onResume.
        if (isRefresh || mAdapter.getAllData().size() == 0) {
            isRefresh = false;
            getMyTopicList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any request still in flight so its callbacks do not touch views after destruction.
        myTopicPresenter.cancel();
        myTopicPresenter = null;
    }

    /**
     * EventBus delivers through this annotated method, and both entry points forward to the same
     * handler.
     */
    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    /**
     * Compares the event's post id with every loaded topic. Type 0 marks the topic as liked and
     * adds one like (likecount 4 becomes 5), type 1 removes it, and type 2 adds one reply. Events
     * are ignored when the list is empty or carry no TopicAction.
     */
    private void eventTransfer(EventButEvents event) {
        if (mAdapter != null && mAdapter.getAllData().size() > 0)
            if (event.getTopicAction() != null) {
                EventButEvents.TopicAction action = event.getTopicAction();
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTopicid() == action.getPostId()) {
                        if (action.getType() == 0){
                            mAdapter.getAllData().get(i).setIslike(1);
                            int likecount = mAdapter.getAllData().get(i).getLikecount() + 1;
                            mAdapter.getAllData().get(i).setLikecount(likecount);
                            mAdapter.notifyItemChanged(i);
                        }else if(action.getType() == 1){
                            mAdapter.getAllData().remove(i);
                        }else if(action.getType() == 2){
                            int replycount = mAdapter.getAllData().get(i).getReplycount() + 1;
                            mAdapter.getAllData().get(i).setReplycount(replycount);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // A full refresh after the loop also covers removals, which do not notify by
                // themselves.
                mAdapter.notifyDataSetChanged();
            }
    }


    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getInt("uid");
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            // For example, a signed-in userid of 42 with uid 42 gives mIsOther false, so the
            // fragment shows the viewer's own topics.
            if (userInfo != null && userInfo.userid == mUserId) {
                mIsOther = false;
            } else {
                mIsOther = true;
            }
        }
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.ahrefreshablerecyclerview);
        RecyclerView.ItemAnimator animator = mRecyclerView.getListView().getItemAnimator();
        if (animator != null) {
            // New rows appear without an add animation, while moves still animate for 100 ms.
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }
        // mIsOther is handed to the adapter at construction, so initBundle must already have set
        // it when initView runs.
        mAdapter = new PersonalThemeAdapter(getContext(), onItemClickListener, onImgClickListener, this, mIsOther);
        // A span count of 1 makes the grid manager lay rows out as one column.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);

        // The pull gesture is disabled, although initListeners still registers a callback for it.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);

        multiStateView = (MultiStateView) fragRootView.findViewById(R.id.multiStateView);
        btnRetry = (Button) fragRootView.findViewById(R.id.btnRetry);
        // State 3 is shown until the first response switches to 0 (success) or 1 (error).
        multiStateView.setViewState(3);
        initListeners();
    }

    @Override
    public void initListener() {

    }

    private void initListeners() {
        // Load-more asks for the next page, while the pull callback and the retry buttons reload
        // from page 1.
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getMyTopicList(true);
            }
        });
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                getMyTopicList(false);
                return false;
            }
        });
        mRecyclerView.getListView().setOnCardListScrollListener(new PersonalHCMutePlayOnScrollListener());
    }


    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    /**
     * An offline state only shows a toast, and the request is still sent.
     */
    private void getMyTopicList(boolean isLoadMore) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.young_setting_network_not_available));
        }
        if (!isLoadMore) {
            // A refresh resets the index so the increment below always requests page 1. Load-more
            // goes from page n to n+1.
            mPageIndex = 0;
        }
        mPageIndex++;
        int myUserId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            myUserId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // The first id is the other user's uid, or 0 for the viewer's own list. The second is the
        // signed-in id, or 0 when nobody is signed in.
        myTopicPresenter.requestTopicList(mIsOther ? mUserId : 0, myUserId, mPageIndex, mPageSize, new ResponseListener<MyTopicListEntity>() {
            @Override
            public void onReceiveData(MyTopicListEntity myTopicListEntity, EDataFrom eDataFrom, Object o) {
                // A non-zero returncode shows the error state and wires a retry that restarts from
                // page 1, but rows are still applied if a result is present.
                if (myTopicListEntity.getReturncode() == 0) {
                    multiStateView.setViewState(0);
                } else {
                    multiStateView.setViewState(1);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(3);
                            getMyTopicList(false);
                        }
                    });
                    if (myTopicListEntity.getResult() == null) {
                        refreshOrLoadMoreError(isLoadMore);
                        return;
                    }
                }
                // Fewer items than mPageSize (12), or a null list, means this was the last page.
                // For example, 7 topics on page 3 switch the footer to no-more. This check runs
                // even when returncode is non-zero, as long as a result is present.
                if (myTopicListEntity.getResult().getTopiclist() == null || myTopicListEntity.getResult().getTopiclist().size() < mPageSize) {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                } else {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                }
                // Replaces the list on refresh and appends to it on load-more.
                initResultData(myTopicListEntity.getResult().getTopiclist(), isLoadMore);
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                multiStateView.setViewState(1);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiStateView.setViewState(3);
                        getMyTopicList(false);
                    }
                });
                // Rolls the index back so the next load-more asks for the same page again. For
                // example, a failed page 3 leaves mPageIndex at 2, and the next scroll requests 3.
                // A refresh failure leaves it at 1.
                if (isLoadMore && mPageIndex > 1) {
                    mPageIndex--;
                }
                refreshOrLoadMoreError(isLoadMore);
            }
        });
    }


    /**
     * After merging, an empty adapter switches to a white background with the not-data footer.
     * Otherwise the list uses the grey background.
     */
    private void initResultData(List<MyTopicListEntity.ResultBean.TopiclistBean> topiclistBeans, boolean isLoadMore) {
        if (isLoadMore) {
            mAdapter.addData(topiclistBeans);
        } else {
            mAdapter.setData(topiclistBeans);
        }

        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        } else {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
        }
    }

    /**
     * Only load-more failures change the footer. Refresh failures rely on the error state set by
     * the caller.
     */
    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        }
    }


    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {

        @Override
        public void onItemClicked(View view, int position) {
            // getItem may return null, so the click is ignored when there is no row at that
            // position.
            MyTopicListEntity.ResultBean.TopiclistBean item = mAdapter.getItem(position);
            if (item != null) {
                // Opens the topic detail screen with false as the last flag. onReplyClickListener
                // makes the same call with true.
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),
                        position,
                        5,
                        item.getTopicid(),
                        item.getMemberid(), false);
            }
        }
    };

    //点击图片浏览大图
    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 nineGridlayout, View view, int position) {
            // The image list is cast to ArrayList before being handed to the picture browser
            // together with the tapped index.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) nineGridlayout.getImgs(), position, getActivity());
        }
    };


    @Override
    public void onLikeClickListener(final int position) {
        final MyTopicListEntity.ResultBean.TopiclistBean item = mAdapter.getItem(position);
        if (item != null) {
            int myUserId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                myUserId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            // The row is not updated here. On success a type-0 TopicAction is posted, and
            // eventTransfer in this fragment (like any other subscriber) increments the like
            // count.
            myTopicPresenter.requestLike(myUserId, item.getTopicid(), item.getMemberid(), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                    EventButEvents eventButEvents = new EventButEvents();
                    eventButEvents.setTopicAction(new EventButEvents.TopicAction(0,item.getTopicid()));
                    EventBus.getDefault().post(eventButEvents);
                }
            });
        }

    }

    @Override
    public void onAvaterClickListener(int userId) {
        // Avatar taps open the other-user page only when viewing someone else's list. On the
        // viewer's own list they do nothing.
        if (mIsOther) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + userId));
            startActivity(intent);
        }
    }

    @Override
    public void onReplyClickListener(int position) {
        MyTopicListEntity.ResultBean.TopiclistBean item = mAdapter.getItem(position);
        if (item != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),
                    position,
                    5,
                    item.getTopicid(),
                    item.getMemberid(), true);
        }
    }

    @Override
    public void onForwardClickListener(int position) {
        // Reads the row directly from getAllData rather than through getItem, so the position must
        // be a valid data index.
        MyTopicListEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getAllData().get(position);
        ShareParams shareParams = new ShareParams();
        shareParams.source = 39;
        shareParams.title = topiclistBean.getTipickname();
        shareParams.content = topiclistBean.getTcontent();
        shareParams.nickName = topiclistBean.getNickname();
        shareParams.shareUrl = StringUtil.getYoungShareUrl2(topiclistBean.getTopicid());
        String url;
        // A type-2 topic uses its video cover with a URL prefix added. Other topics use their
        // first image URL. Either case falls back to the fixed default image when nothing is
        // available.
        if (topiclistBean.getTopictype() == 2) {
            if (!TextUtils.isEmpty(topiclistBean.getVideo().getVideoimg())) {
                url = StringUtil.addPrefixForUrl(topiclistBean.getVideo().getVideoimg());
            } else {
                url = "https://static.example/images/180-180.png";
            }
        } else {
            if (topiclistBean.getImgurl() != null && topiclistBean.getImgurl().size() != 0) {
                url = topiclistBean.getImgurl().get(0);
            } else {
                url = "https://static.example/images/180-180.png";
            }
        }


        shareParams.logoUrl = url;
        shareParams.imageUrl = url;
        // Sharing is carried out by the host activity that was checked in onAttach.
        forwardListeners.onShare(shareParams);
    }

    @Override
    public void onTopicClickListener(int position) {
        MyTopicListEntity.ResultBean.TopiclistBean item = mAdapter.getItem(position);
        if (item != null) {
            // Opens the topic square screen for the item's tipickid.
            SchemeUtil.invokeTopicSquareActivity(getActivity(), item.getTipickid());
        }
    }

    @Override
    public void onTopicContentListener(int position) {
        MyTopicListEntity.ResultBean.TopiclistBean item = mAdapter.getItem(position);
        if (item != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),
                    position,
                    5,
                    item.getTopicid(),
                    item.getMemberid(), false);
        }
    }

    @Override
    public void onPostContentListener() {
        // Marks the list as stale so onResume reloads it after the release screen closes.
        isRefresh = true;
        Intent intent = new Intent(getActivity(), ReleaseTopicActivity.class);
        startActivity(intent);
    }


    /**
     * ***********
     * 实现个人中心滚动的三个方法
     * ***********
     */
    @Override
    public View getScrollableView() {
        // Exposes the inner list so the hosting personal-center screen can coordinate scrolling
        // with it.
        return mRecyclerView.getListView();
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (mRecyclerView != null && mAdapter != null) {
            // The cast holds because initView installs a LoadMoreGridLayoutManager.
            LoadMoreGridLayoutManager gridLayoutManager = (LoadMoreGridLayoutManager) mRecyclerView
                    .getLayoutManager();
            gridLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Reports true only when item 0 is the first visible row and its top edge sits exactly at the
     * list's top, meaning the list is scrolled fully up.
     */
    public boolean isReadyForPullAction() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(firstVisiblePosition);
        return (firstVisiblePosition == 0) && (firstVisiableChildView.getTop() == 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For any orientation other than landscape, the runnable is posted so it runs after the
        // pending layout pass. It restores full-screen mode with a transparent status bar through
        // the host activity's helper.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.statusBarHelper.fullScreen(true);
                    mActivity.statusBarHelper.setOver(true);
                    mActivity.statusBarHelper.setStatusBarColor(mActivity.getResources().getColor(R.color.transparent));
                }
            });

        }
    }
}
