/*
 * Shows a paged list of the newest topic cards for one topic square and handles the actions on
 * each card. getLatestList asks GetTopicSquareLatestServant for a page, using lastId as the
 * cursor. A cursor of 0 replaces the list and any other value appends to it; after each page,
 * initResultData moves the cursor to the last card's lastid. EventBus events for follow changes,
 * likes, replies and deletions update the adapter's data in place and redraw the affected visible
 * holders. Share requests go to the host activity, and the host must implement
 * OnForwardActionsListener.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.adapters.topic.LatestTopicAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareLatestViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.topic.LatestTopicEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.listener.TopicLatestHCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.servant.square.GetTopicSquareLatestServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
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
import java.util.Map;

/**
 * description：话题广场，话题卡 - 最新tab
 */
public class TopicLatestFragment extends HCBaseFragment implements OnTopicItemActionsListener, FollowController.OnFollowControllerListener {

    /**
     * Pull-to-refresh is turned off in initView, so the host starts refreshes through pullRefresh;
     * the load-more listener asks for the next page.
     */
    public RefreshableRecyclerView mRecyclerView;

    private LatestTopicAdapter mAdapter;

    private TopicLatestHCMutePlayOnScrollListener topicLatestHCMutePlayOnScrollListener;

    /**
     * Paging cursor: 0 means the first page. getLatestList writes the requested value here before
     * it sends the request, so the callbacks can tell a refresh from a load-more. After a
     * successful response it holds the lastid of the last card in the adapter.
     */
    private int lastId = 0;

    /**
     * A response with fewer cards than this marks the end of the list.
     */
    private int mPageSize = 12;

    /**
     * Comes from the intent extra or from the URI's topicid value in initBundle, and
     * activityChangeFragment replaces it.
     */
    private int topicSquareId;

    private GetTopicSquareLatestServant mGetTopicSquareLatestServant;

    /**
     * Set in onAttach and cleared in onDetach; onForwardClickListener sends share requests through
     * it.
     */
    private OnForwardActionsListener forwardListeners;

    private TopicLikeServant mTopicLikeServant;

    /**
     * Used only for page-view tracking; getLatestList uses its own local user id.
     */
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so events can arrive before initView runs;
        // eventTransfer therefore checks the adapter first.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.topic_latest_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventButEvents event) {
        // Follow and topic events from this fragment and other screens all go through
        // eventTransfer.
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event) {
        // Ignores events until the list has at least one card, since there is nothing to update.
        if (mAdapter != null && mAdapter.getAllData().size() > 0) {
            if (event.getFollowState() != null) {
                // Updates every card written by the member whose follow state changed.
                refreshCardState(event.getFollowState().state,event.getFollowState().getFmemberId());
            }
            if (event.getTopicAction() != null) {
                EventButEvents.TopicAction topicAction = event.getTopicAction();
                refreshCardData(topicAction.getType(), topicAction.getPostId());
            }
        }
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.latest_recyclerview);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        // With no item animator, the in-place count changes and removals are not animated.
        mRecyclerView.getListView().setItemAnimator(null);
        mAdapter = new LatestTopicAdapter(getContext(), onItemClickListener, onImgClickListener, this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        // Load-more is armed here, and initData requests the first page.
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        topicLatestHCMutePlayOnScrollListener = new TopicLatestHCMutePlayOnScrollListener();
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Starts again from the first page.
                getLatestList(0);
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Continues from the cursor set by the previous successful page.
                getLatestList(lastId);
            }
        });
        mRecyclerView.getListView().setOnCardListScrollListener(topicLatestHCMutePlayOnScrollListener);
    }

    @Override
    public void initBundle() {
        super.initBundle();
        // Takes the topic square id from the activity's extras when they exist.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            topicSquareId = bundle.getInt("topicSquareId");
        }
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        // When the activity was opened from a URI, a numeric topicid query value overrides the
        // topicSquareId extra.
        if (uri != null) {
            try {
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // value, so in that case the extra's id stays in place.
                topicSquareId = Integer.parseInt(uri.getQueryParameter("topicid"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        getLatestList(0);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnForwardActionsListener fails at attach time, so
        // forwardListeners is set while the fragment is attached.
        if (activity instanceof OnForwardActionsListener)
            forwardListeners = (OnForwardActionsListener) activity;
        else
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    /**
     * Lets the host activity drive the refresh, because the list's own pull gesture is turned off.
     */
    public void pullRefresh() {
        getLatestList(0);
    }

    private void getLatestList(final int lastid) {
        // The requested cursor is stored before the call, so initResultData and onFailure read
        // lastId to choose between replacing and appending, and between a refresh error and a
        // load-more error.
        lastId = lastid;
        if (mGetTopicSquareLatestServant == null)
            mGetTopicSquareLatestServant = new GetTopicSquareLatestServant();
        // A logged-out user is sent as user id 0.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        mGetTopicSquareLatestServant.getLatestTopicList(lastId, mPageSize, userId, topicSquareId, new ResponseListener<LatestTopicEntity>() {
            // The overload without headers does nothing; all the handling is in the overload that
            // receives the header map.
            @Override
            public void onReceiveData(LatestTopicEntity latestTopicEntity, EDataFrom eDataFrom, Object o) {
            }

            @Override
            public void onReceiveData(LatestTopicEntity latestTopicEntity, EDataFrom eDataFrom, Map<String, String> headerMap, Object tag) {
                super.onReceiveData(latestTopicEntity, eDataFrom, headerMap, tag);
                // Reads the server's NowTimeStamp header into DateTimeUtil.nowTimeStamp. If the
                // header is missing, parseLong fails on the empty value, the exception is caught
                // and the earlier timestamp stays.
                try {
                    String nowTimeStamp = "";
                    if (headerMap != null) {
                        for (Map.Entry<String, String> item : headerMap.entrySet()) {
                            if ("NowTimeStamp".equals(item.getKey()))
                                nowTimeStamp = item.getValue();
                        }
                    }
                    DateTimeUtil.nowTimeStamp = Long.parseLong(nowTimeStamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initResultData(latestTopicEntity.getResult().getTopiclist());
                // Tells the host activity that its pull refresh has finished.
                if (getActivity() instanceof TopicSquareActivity)
                    ((TopicSquareActivity) getActivity()).onPullRefreshComplete();

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // A failed first page ends the refresh indicator, and a failed later page shows
                // the load-more error state instead.
                if (lastId == 0)
                    mRecyclerView.onRefreshComplete();
                else
                    mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
                if (getActivity() instanceof TopicSquareActivity)
                    ((TopicSquareActivity) getActivity()).onPullRefreshComplete();
                // Reports the failure together with a label for this screen.
                BuglyUtils.reportErrorLog("话题广场-最新",error);
            }
        });
    }


    /**
     * 集中处理返回数据
     */
    private void initResultData(List<LatestTopicEntity.ResultBean.TopiclistBean> topiclist) {
        //设置是否加载更多
        if (topiclist != null && topiclist.size() >= mPageSize)
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        else
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);

        // A full page (12 or more cards) leaves load-more on, and a shorter or null page sets
        // NO_MORE. Then a non-zero cursor appends the page and a zero cursor ends the refresh and
        // replaces the data.
        if (lastId != 0) {
            mAdapter.addData(topiclist);
        } else {
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(topiclist);
        }

        // An empty list after loading shows the no-data state instead of the no-more state set
        // above.
        if (mAdapter.getAllData().size() == 0)
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);

        if (mAdapter.getAllData().size() != 0) {
            // Example: after two full pages, the adapter holds 24 cards and the cursor becomes the
            // lastid of card 23. If the list is empty, the cursor stays at the requested value.
            int lastItem = mAdapter.getAllData().size() - 1;
            lastId = mAdapter.getAllData().get(lastItem).getLastid();
        }
    }

    @Override
    public void onLikeClickListener(int position) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // Liking requires a logged-in user, so a logged-out user is sent to the login screen.
        if (userInfo == null) {
            startActivity(new Intent(getContext(), FastLoginActivity.class));
            return;
        }

        final LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            if (mTopicLikeServant == null)
                mTopicLikeServant = new TopicLikeServant();
            // Only the success callback posts an event. It posts a type-0 TopicAction for this
            // topic, and refreshCardData turns that into the like flag and a count increase, in
            // this fragment as in any other subscriber.
            mTopicLikeServant.like(usrId, bean.getTopicid(), bean.getMemberid(), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                    EventButEvents eventButEvents = new EventButEvents();
                    eventButEvents.setTopicAction(new EventButEvents.TopicAction(0, bean.getTopicid()));
                    EventBus.getDefault().post(eventButEvents);
                }
            });
        }
    }


    @Override
    public void onAvaterClickListener(int userId) {
        // Opens the author's profile through the app's own URI scheme, with the user id as a query
        // value.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("heycar://othercenter?uid=" + userId));
        startActivity(intent);
    }


    @Override
    public void onReplyClickListener(int position) {
        LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // Reply and top-comment clicks pass true as the last argument; content and item clicks
            // pass false.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 4, bean.getTopicid(), bean.getMemberid(), true);
        }
    }

    @Override
    public void onForwardClickListener(int position) {
        // Reads the list directly instead of using getItem, so the position must be within the
        // adapter's data.
        LatestTopicEntity.ResultBean.TopiclistBean item = mAdapter.getAllData().get(position);
        String logoUrl;
        ShareParams shareParams = new ShareParams();
        shareParams.source = 39;
        shareParams.title = item.getTipickname();
        shareParams.content = item.getTcontent();
        shareParams.shareUrl = StringUtil.getYoungShareUrl2(item.getTopicid());
        shareParams.nickName = item.getNickname();
        // For cards of type 2, the share image is the video cover with a URL prefix added. For
        // other cards it is the first image, and a default logo is used when there is no image.
        if (item.getTopictype() == 2) {
            if (!TextUtils.isEmpty(item.getVideo().getVideoimg()))
                logoUrl = StringUtil.addPrefixForUrl(item.getVideo().getVideoimg());
            else
                logoUrl = "https://static.example/images/180-180.png";
        } else {
            if (item.getImgurl() != null && item.getImgurl().size() != 0)
                logoUrl = item.getImgurl().get(0);
            else
                logoUrl = "https://static.example/images/180-180.png";

        }
        shareParams.logoUrl = logoUrl;
        shareParams.imageUrl = logoUrl;
        // Passes the share on to the host activity, which was checked in onAttach.
        forwardListeners.onShare(shareParams);
    }

    @Override
    public void onTopicClickListener(int position) {
        LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // Opens the square this fragment shows, using topicSquareId, not a value from the
            // tapped card.
            SchemeUtil.invokeTopicSquareActivity(getActivity(), topicSquareId);
        }
    }

    @Override
    public void onTopicContentListner(int position) {
        LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 4, bean.getTopicid(), bean.getMemberid(), false);
        }
    }

    @Override
    public void onGodCommentClickListener(int position) {
        LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 4, bean.getTopicid(), bean.getMemberid(), true);
        }
    }

    @Override
    public void onGodCommentatorClickListener(int commentatorId) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("heycar://othercenter?uid=" + commentatorId));
        startActivity(intent);
    }

    @Override
    public void onFollowClickListener(int userId, int isFollow, int position) {
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
            return;
        }
        // Values 0 and 2 start a follow. Any other value asks for confirmation before unfollowing.
        // Either way, progress is reported back through showFollowDialog and hideFollowDialog.
        if (isFollow == 0 || isFollow == 2) {
            FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(), this);
        } else {
            FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(), this);
        }
    }

    /**
     * 刷新失败加载更多失败
     */
    private void refreshOrLoadMoreError(boolean isLoadMore) {
        // Has the same effect as the failure branch in getLatestList.
        if (isLoadMore)
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        else
            mRecyclerView.onRefreshComplete();
    }

    public void activityChangeFragment(int id) {
        // Does nothing before initView has created the list and adapter. Otherwise it switches to
        // another square and reloads from the first page.
        if (mRecyclerView != null && mAdapter != null) {
            topicSquareId = id;
            getLatestList(0);
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null && mAdapter != null) {
            // The cast depends on the layout manager set in initView.
            LoadMoreGridLayoutManager loadMoreGridLayoutManager = (LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager();
            loadMoreGridLayoutManager.scrollToPosition(0);
        }
    }


    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 root, View view, int position) {
            // Opens the picture browser with all images of the tapped grid, starting at the tapped
            // image.
            PictureBrowserController.getInstance().borwser((ArrayList) root.getImgs(), position, getActivity());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view tracking each time the fragment becomes visible; onPause ends it with
        // the same parameters.
        young_find_ht_new(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        endCurrentDataBeginPv(umsParams);
    }

    /**
     * Shared between the start of tracking in onResume and its end in onPause.
     */
    HCUmsParam umsParams = new HCUmsParam();

    private void young_find_ht_new(boolean isBeginPv) {
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            // Stays 0 until a logged-in user is seen; after that it keeps the last known id.
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams.put("user_id", String.valueOf(userId), 1);
        setPvLabel("young_find_ht_new");
        if (isBeginPv) {
            beginPv(umsParams);
        }
    }

    private void refreshCardState(int FollowState, int fmemberId) {
        // Updates both the data and any visible holder. Off-screen cards pick up the new state
        // from the data when they are bound.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (fmemberId == mAdapter.getAllData().get(i).getMemberid()) {
                mAdapter.getAllData().get(i).setIsFollow(FollowState);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getListView().findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof TopicSquareLatestViewHolder) {
                    ((TopicSquareLatestViewHolder) viewHolder).setFollowStatus(FollowState);
                }
            }
        }
    }

    /**
     * 更新点赞或是回复
     */
    private void refreshCardData(int type, int topicId) {
        // Event type 0 is a like, 2 is a reply and 1 is a deletion. Every card with the matching
        // topic id is handled.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getTopicid() == topicId) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getListView().findViewHolderForAdapterPosition(i);
                boolean bound = viewHolder != null && viewHolder instanceof TopicSquareLatestViewHolder;
                //点赞
                if (type == 0) {
                    mAdapter.getAllData().get(i).setIslike(1);//数据层
                    int likeCount = mAdapter.getAllData().get(i).getLikecount();
                    // Example: a like count of 7 becomes 8 in the data and, when the card is on
                    // screen, in its holder, which also marks the like view as selected.
                    likeCount++;
                    mAdapter.getAllData().get(i).setLikecount(likeCount);//数据层
                    if (bound) {
                        ((TopicSquareLatestViewHolder) viewHolder).setLikeCount(likeCount);//页面层
                        ((TopicSquareLatestViewHolder) viewHolder).mDynamicLike.setSelected(true);//页面层
                    }
                }
                //回复
                else if (type == 2) {
                    int commentCount = mAdapter.getAllData().get(i).getReplycount();
                    commentCount++;
                    mAdapter.getAllData().get(i).setReplycount(commentCount);//数据层
                    if (bound)
                        ((TopicSquareLatestViewHolder) viewHolder).setReplyCount(commentCount);//页面层
                }
                //删除
                else if (type == 1)
                    mAdapter.removeData(i);
            }
        }
    }

    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            LatestTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
            if (bean != null) {
                // Tapping a card opens its detail screen with false as the last argument.
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 4, bean.getTopicid(), bean.getMemberid(), false);
            }
        }
    };


    @Override
    public void showFollowDialog(String msg) {
        showProgressDialog(msg, getActivity());
    }

    @Override
    public void hideFollowDialog() {
        hideProgressDialog();
    }

    public boolean isReadyForPullAction() {
        // Returns true only when item 0 is the first visible item and its top sits at offset 0,
        // meaning the list is scrolled fully to the top.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(firstItemPos);
        return firstItemPos == 0 && firstVisiableChildView.getTop() == 0;
    }

    public void checkAndPlay() {
        LoadMoreRecyclerView listView = mRecyclerView.getListView();
        LoadMoreRecyclerView.LayoutManager layoutManager = mRecyclerView.getListView().getLayoutManager();
        // Looks only at the children currently attached to the layout manager.
        int count = layoutManager.getChildCount();

        // Children keep their holder in the view tag. The first and last children must pass the
        // listener's validity checks before they play, while a middle child plays at once. The
        // loop stops after the first video that starts. Example: with 3 children where child 0 is
        // not a video and child 1 is, child 1 plays.
        if (count > 0 && topicLatestHCMutePlayOnScrollListener.isAutoPlay()) {
            for (int i = 0; i < count; i++) {
                View childView = layoutManager.getChildAt(i);
                if (childView != null && childView.getTag() != null && childView.getTag() instanceof TopicSquareLatestViewHolder) {
                    TopicSquareLatestViewHolder viewHolder = (TopicSquareLatestViewHolder) childView.getTag();
                    if (listView != null && viewHolder != null && viewHolder.isVideo) {
                        if (i == 0) {
                            if (topicLatestHCMutePlayOnScrollListener.isFirstItemValid(listView, viewHolder)) {
                                topicLatestHCMutePlayOnScrollListener.mutePlay(viewHolder);
                                break;
                            }
                        } else if (i == count - 1) {
                            if (topicLatestHCMutePlayOnScrollListener.isLastItemValid(listView, viewHolder)) {
                                topicLatestHCMutePlayOnScrollListener.mutePlay(viewHolder);
                                break;
                            }
                        } else {
                            topicLatestHCMutePlayOnScrollListener.mutePlay(viewHolder);
                            break;
                        }
                    }
                }
            }
        }
    }
}
