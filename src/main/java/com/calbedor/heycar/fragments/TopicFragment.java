/*
 * Shows a paged feed of topic cards: first a header request for the hot and official topic lists,
 * then a page of content cards. lastId is both the paging cursor and the mode flag, so refresh
 * (−1) and load-more take different branches when a response arrives. Card actions open other
 * screens, share through the host activity, or send like and follow requests. Like results come
 * back as EventBus events that this fragment also receives, and it patches the matching cards in
 * place. EventBus registration lasts from onCreate to onDestroy, and the share callback is held
 * only while the fragment is attached.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.topic.DiscoveryTopicAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.TopicCardViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
import com.calbedor.heycar.entity.topic.TopicEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.listener.TopicHCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.presenter.DiscoveryTopicPresenter;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.heycar.views.skeleton.Skeleton;
import com.calbedor.heycar.views.skeleton.SkeletonScreen;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends HCBaseFragment implements OnTopicItemActionsListener, FollowController.OnFollowControllerListener {

    /**
     * Holds both the card list and the pull-to-refresh state; onRefreshComplete must be called on
     * every refresh outcome, or the refresh indicator stays up.
     */
    private RefreshableRecyclerView mRecyclerView;
    private DiscoveryTopicPresenter mDiscoveryTopicPresenter = new DiscoveryTopicPresenter();
    /**
     * Paging cursor and mode flag. It equals DISCOVERY_START_INDEX while a refresh is in flight.
     * After a refresh response it is reset to 0. After a load-more response it becomes the last
     * card's getLastid().
     */
    private int lastId;
    /**
     * Page size sent with each content request, and also the threshold in initResultData that
     * decides whether more pages can exist.
     */
    private int mPageSize = 12;
    private DiscoveryTopicAdapter mAdapter;
    /**
     * Sent with content requests. requestContent overwrites it only while a user is logged in;
     * otherwise the earlier value, or 0 at start, is sent.
     */
    private int userid = 0;
    /**
     * Sentinel cursor meaning "reload from the start", which also triggers the header request
     * before the content request.
     */
    private final int DISCOVERY_START_INDEX = -1;
    private OnForwardActionsListener forwardListeners;
    private SkeletonScreen skeletonScreen;
    private AHErrorLayout mAHErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Subscribe methods below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default thread mode, so this runs on whichever thread posted the event, such as the like
     * callback in onLikeClickListener.
     */
    @Subscribe
    public void onEvent(EventButEvents events){
        eventTransfer(events);
    }

    public void onEventMainThread(EventButEvents events){
        eventTransfer(events);
    }

    /**
     * Ignores events while the adapter is missing or empty. One event may carry both a
     * follow-state change and a topic action, and both are applied.
     */
    private void eventTransfer(EventButEvents events){
        if(mAdapter != null && mAdapter.getAllData().size() > 0) {
            if (events.getFollowState() != null) {
                refreshCardState(events.getFollowState().state, events.getFollowState().getFmemberId());
            }
            if (events.getTopicAction() != null) {
                EventButEvents.TopicAction post = events.getTopicAction();
                refreshCardData(post.getType(), post.getPostId());
            }
        }
    }

    @Override
    public void initView(View view) {
        mAHErrorLayout = (AHErrorLayout)view.findViewById(R.id.aherrorlayout);
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.ahrefreshablerecyclerview);
        // With no item animator, the in-place holder updates in refreshCardState and
        // refreshCardData redraw without change animations.
        mRecyclerView.getListView().setItemAnimator(null);
        mAdapter = new DiscoveryTopicAdapter(getContext(), onItemClickListener, onImgClickListener, this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
        // Both header lists start empty; they are filled only when the header response in
        // setGetDiscoveryTopicList arrives.
        mAdapter.setOfficialtipicklistBeanList(null);
        mAdapter.setHottipicklistBeanList(null);
        initSkeleton(view);
    }

    /**
     * With no network, only a toast is shown and skeletonScreen stays null, so skeletonShow and
     * skeletonHide later do nothing.
     */
    private void initSkeleton(View view){
        //没网显示
        if(!NetUtil.CheckNetState()){
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
        }else {
            View rootView = view.findViewById(R.id.rootView);
            skeletonScreen = Skeleton.bind(rootView)
                    .load(R.layout.layout_skeleton_discovery)
                    .duration(1500)
                    .color(R.color.transparent)
                    .angle(0)
                    .show();
        }
    }


    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // getItem may return null for positions without a card, so the detail screen opens
            // only for a real card.
            DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getItem(position);
            if (topiclistBean != null){
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 1,
                        topiclistBean.getTopicid(), topiclistBean.getMemberid(), false);
            }
        }
    };

    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 view, View image, int index) {
            // The cast requires getImgs() to return an ArrayList; any other List type would throw
            // ClassCastException here.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) view.getImgs(),
                    index, getActivity());
        }
    };

    @Override
    public void initListener(){
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isTriggerByUser) {
                // A user pull reloads from the start without the skeleton. Returning false leaves
                // completion to the response handlers, which call onRefreshComplete.
                setGetDiscoveryTopicList(DISCOVERY_START_INDEX, false);
                return false;
            }
        });

        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int loadMoreCount, int firstLoadMoreCount) {
                // Resumes from the current cursor, so lastId must already point past the shown
                // cards when this fires.
                setGetDiscoveryTopicList(lastId, false);
            }
        });

        mRecyclerView.getListView().setOnCardListScrollListener(new TopicHCMutePlayOnScrollListener());

        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View clickView) {
                // Retry after a failure reloads from the start and shows the skeleton again, like
                // the first load.
                setGetDiscoveryTopicList(DISCOVERY_START_INDEX, true);
            }

            @Override
            public void onNoDataStatusAction(View clickView) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnForwardActionsListener, or attaching fails at once.
        // onForwardClickListener relies on this reference, which is cleared in onDetach.
        if(activity instanceof OnForwardActionsListener){
            forwardListeners = (OnForwardActionsListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    @Override
    public void initData() {
        // First load: start-index request with the skeleton, so the header lists are fetched
        // before the content.
        setGetDiscoveryTopicList(DISCOVERY_START_INDEX, true);
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is supplied to the base class; requests go through mDiscoveryTopicPresenter
        // instead.
        return null;
    }

    /**
     * Sets the cursor before any request so the response handlers can tell refresh from load-more
     * by reading lastId. Example: a call with −1 fetches headers and then content; a call with a
     * cursor of 37 skips the headers and fetches content only.
     */
    private void setGetDiscoveryTopicList(int topicStarId, final boolean isSkeleton) {
        lastId = topicStarId;
        // Page-view tracking starts on every list request, refresh or load-more.
        young_find_ht_list(true);
        if (topicStarId == DISCOVERY_START_INDEX){
            mDiscoveryTopicPresenter.requestDiscoveryTopicList(new ResponseListener<TopicEntity>() {
                @Override
                public void onReceiveData(TopicEntity data, EDataFrom eDataFrom, Object o) {
                    mAdapter.setHottipicklistBeanList(data.getResult().getHottipicklist());
                    mAdapter.setOfficialtipicklistBeanList(data.getResult().getOfficialtipicklist());
                    // The skeleton is shown only on the first load and on retry, not on
                    // pull-to-refresh or load-more.
                    if (isSkeleton){
                        skeletonShow();
                    }
                    // Content is requested only after the header lists arrive, so a failed header
                    // request means no content request is made.
                    requestContent();
                }

                @Override
                public void onFailure(AHError err, Object o) {
                    super.onFailure(err, o);
                    // A header failure ends the refresh and shows the full-page error; its retry
                    // action starts over from the start index.
                    skeletonHide();
                    mRecyclerView.onRefreshComplete();
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    BuglyUtils.reportErrorLog("发现-话题列表数据", err);
                }

            });
        } else {
            requestContent();
        }
    }

    private void requestContent() {
        if (HeyCarUserHelper.getInstance().getUserInfo() != null){
            userid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // Sends the cursor, page size and user id. Success always hides the skeleton before the
        // cards are applied.
        mDiscoveryTopicPresenter.requestDiscoveryTopicContentList(lastId, mPageSize, userid, new ResponseListener<DiscoveryTopicEntity>() {
            @Override
            public void onReceiveData(DiscoveryTopicEntity data, EDataFrom eDataFrom, Object o) {
                skeletonHide();
                initResultData(data.getResult().getTopiclist());
            }
            @Override
            public void onFailure(AHError err, Object o) {
                super.onFailure(err, o);
                skeletonHide();
                // Failure handling depends on the mode: a refresh failure shows the full-page
                // error, while a load-more failure only marks the footer with an error, keeping
                // the shown cards.
                if(lastId == DISCOVERY_START_INDEX) {
                    mRecyclerView.onRefreshComplete();
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                }else {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
                }
                BuglyUtils.reportErrorLog("发现-内容列表数据", err);
            }
        });
        // Runs right after the request is issued, with the parameters filled in by
        // young_find_ht_list.
        endCurrentDataBeginPv(umsParams);
    }

    private void initResultData(List<DiscoveryTopicEntity.ResultBean.TopiclistBean> data) {
        mAHErrorLayout.setVisibility(View.GONE);

        // A short page ends paging. Example: with mPageSize 12, a page of 7 cards sets
        // LOADING_NO_MORE, while a page of exactly 12 keeps LOADING, so one more request may come
        // back empty.
        if (data == null || data.size() < mPageSize){
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }


        // Load-more appends to the existing cards; a refresh replaces them all and ends the pull
        // indicator.
        if(lastId != DISCOVERY_START_INDEX) {
            //加载更多
            mAdapter.addData(data);
        } else {
            //刷新
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(data);
        }

        // The cursor is read from the last card after appending. If the adapter holds no cards,
        // lastId keeps the value it was sent with.
        if (lastId != DISCOVERY_START_INDEX){
            if (mAdapter.getAllData().size() != 0) {
                int index = mAdapter.getAllData().size() - 1;
                lastId = mAdapter.getAllData().get(index).getLastid();
            }

        } else {
            lastId = 0;
        }
    }

    @Override
    public void onLikeClickListener(final int position) {
        // Logged-out users are sent to the login screen instead of sending the like.
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
            return;
        }
        DiscoveryTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null){
            final DiscoveryTopicEntity.ResultBean.TopiclistBean finalBean = bean;
            int userid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            mDiscoveryTopicPresenter.requestLike(userid, bean.getTopicid(), bean.getMemberid(), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String data, EDataFrom eDataFrom, Object o) {
                    // On success no card is changed here. A type-0 TopicAction is posted instead,
                    // and onEvent receives it, so refreshCardData marks the card liked and adds
                    // one to its like count.
                    EventButEvents events = new EventButEvents();
                    EventButEvents.TopicAction post = new EventButEvents.TopicAction(0, finalBean.getTopicid());
                    events.setTopicAction(post);
                    EventBus.getDefault().post(events);
                }

            });
        }
    }

    @Override
    public void onAvaterClickListener(int memberId) {
        // Opens the othercenter deep link with the member id as the uid query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + memberId));
        startActivity(intent);
    }

    @Override
    public void onReplyClickListener(int position) {
        DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getItem(position);
        if (topiclistBean != null) {
            // Same detail call as an item click, but with the final flag set to true.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 1,
                    topiclistBean.getTopicid(), topiclistBean.getMemberid(), true);
        }
    }

    @Override
    public void onForwardClickListener(int position) {
        // Unlike the other handlers, this reads getAllData() directly with no null check, so the
        // position must be a valid data index.
        DiscoveryTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getAllData().get(position);
        ShareParams share = new ShareParams();
        // Fixed source value passed through unchanged to the share call.
        share.source=39;
        share.title=bean.getTipickname();
        share.content=bean.getTcontent();
        share.shareUrl = StringUtil.getYoungShareUrl2(bean.getTopicid());
        share.nickName = bean.getNickname();
        //分享的图片
        String images;
        // The share image depends on the topic type. Type 2 uses the video cover, with a URL
        // prefix added. Any other type uses the first image URL. The fixed placeholder is used
        // when the chosen source is empty.
        if(bean.getTopictype()==2){//视频
            if(!TextUtils.isEmpty(bean.getVideo().getVideoimg())) {
                images= StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            } else {
                images = "https://static.example/images/180-180.png";
            }

        } else {//图片
            if (bean.getImgurl() != null && bean.getImgurl().size() != 0){
                images= bean.getImgurl().get(0);
            } else {
                images = "https://static.example/images/180-180.png";
            }
        }
        share.logoUrl=images;
        share.imageUrl=images;
        // Sharing is handed to the host activity; this call requires the fragment to be attached,
        // since onDetach clears forwardListeners.
        forwardListeners.onShare(share);
    }

    @Override
    public void onTopicClickListener(int position) {
        DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getItem(position);
        if (topiclistBean != null){
            // Opens the topic square for the card's topic id, not the card's own detail screen.
            SchemeUtil.invokeTopicSquareActivity(getActivity(), topiclistBean.getTipickid());
        }
    }

    @Override
    public void onTopicContentListner(int position) {
        DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getItem(position);
        if (topiclistBean != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 1,
                    topiclistBean.getTopicid(), topiclistBean.getMemberid(), false);
        }
    }

    @Override
    public void onGodCommentClickListener(int position) {
        DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean = mAdapter.getItem(position);
        if (topiclistBean != null){
            // Same detail call as onReplyClickListener, with the final flag true.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 1,
                    topiclistBean.getTopicid(), topiclistBean.getMemberid(), true);
        }
    }

    @Override
    public void onGodCommentatorClickListener(int usrId) {
        // Same othercenter deep link as the avatar click, built from the commenter's user id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + usrId));
        startActivity(intent);
    }

    @Override
    public void onFollowClickListener(int followUserId, int state, int position) {
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
        } else if(state == 0 || state == 2) {
            // follow
            FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, followUserId, getActivity(), this);
        } else {
            // cancel follow
            FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, followUserId, getActivity(), this);
        }
    }

    protected boolean isEmptyPage() {
        // True before the adapter exists and whenever it reports no items.
        return mAdapter == null || mAdapter.getAdapterItemCount() == 0;
    }

    /**
     * A load-more failure only marks the footer with an error; otherwise the pull-to-refresh
     * indicator is ended.
     */
    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            mRecyclerView.onRefreshComplete();
        }
    }

    /**
     * Shared tracking parameters: young_find_ht_list fills them and requestContent passes them to
     * endCurrentDataBeginPv.
     */
    HCUmsParam umsParams = new HCUmsParam();
    private void young_find_ht_list(boolean isBegin) {
        // Reports user id 0 when no user is logged in.
        int uid = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams.put("user_id", "" + uid, 1);
        setPvLabel("young_find_ht_list");
        if (isBegin) {
            beginPv(umsParams);
        }
    }

    private void refreshCardState(int i, int msgId) {
        //刷新列表的关注状态
        for (int j = 0; j < mAdapter.getAllData().size(); j++) {
            if (msgId == mAdapter.getAllData().get(j).getMemberid()) {
                mAdapter.getAllData().get(j).setIsFollow(i);
                // Data index j sits at adapter position j + 1 in this list, and a null holder
                // means the card is off screen, so only the model changes.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getListView().findViewHolderForAdapterPosition(j + 1);
                if (viewHolder != null && viewHolder instanceof TopicCardViewHolder) {
                    TopicCardViewHolder holder = (TopicCardViewHolder) viewHolder;
                    holder.setFollowStatus(i);
                }
            }
        }
    }

    /**
     * Fed by TopicAction events; msgId is compared with each card's topic id, and menuId selects
     * the change to apply.
     */
    private void refreshCardData(int menuId, int msgId) {
        //刷新列表的点赞和回复
        for (int j = 0; j < mAdapter.getAllData().size(); j++) {
            // The like and reply counts and the model change for every card; the holder is updated
            // only when attached. Type 0 marks the card liked and adds one like, type 2 adds one
            // reply, and type 1 removes the card at data index j (adapter position pos).
            if (mAdapter.getAllData().get(j).getTopicid() == msgId) {
                int pos = j + 1;
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getListView().findViewHolderForAdapterPosition(pos);
                TopicCardViewHolder holder = viewHolder instanceof TopicCardViewHolder ? (TopicCardViewHolder) viewHolder : null;
                if (menuId == 0) {
                    mAdapter.getAllData().get(j).setIslike(1);
                    int newLikeCount = mAdapter.getAllData().get(j).getLikecount() + 1;
                    mAdapter.getAllData().get(j).setLikecount(newLikeCount);
                    if (holder != null) {
                        holder.setLikeCount(newLikeCount);
                        holder.mDynamicLike.setSelected(true);
                    }
                } else if (menuId == 2) {
                    int newReplyCount = mAdapter.getAllData().get(j).getReplycount() + 1;
                    mAdapter.getAllData().get(j).setReplycount(newReplyCount);
                    if (holder != null)
                        holder.setReplyCount(newReplyCount);
                } else if (menuId == 1) {
                    mAdapter.removeData(j);
                }
            }
        }
    }

    /**
     * Does nothing before initView or while a refresh is already running. Otherwise, after 100 ms
     * it scrolls to the top and starts the refresh indicator.
     */
    public void autoRefresh() {
        if (mRecyclerView != null && mAdapter != null) {
            if (!mRecyclerView.isDataRefreshing()) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadMoreGridLayoutManager layoutManager = (LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager();
                        layoutManager.scrollToPosition(0);
                        mRecyclerView.startRefreshing();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void showFollowDialog(String content) {
        // Called by FollowController around its follow and unfollow requests; the progress dialog
        // comes from the base fragment.
        showProgressDialog(content, getActivity());
    }

    @Override
    public void hideFollowDialog() {
        hideProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoSuccess(EventBusMessage message) {
        // A type-6 message triggers a full reload, the same as the first load, with the skeleton
        // and header request.
        if (message.getType() == 6) {
            initData();
        }
    }

    private void skeletonHide(){
        if(skeletonScreen != null) skeletonScreen.hide();
    }

    private void skeletonShow(){
        if(skeletonScreen != null) skeletonScreen.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On any orientation other than landscape, full-screen mode and the transparent status bar
        // are reapplied. Posting to the list's queue runs this after the new configuration has
        // been handled.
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
