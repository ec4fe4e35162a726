/*
 * Shows a paged list of hot posts for one topic square and handles every action a user takes on a
 * card. getHotList fetches pages through GetTopicSquareHotServant, and initResultData either
 * replaces the adapter data or appends to it, then sets the list's load-more status. Likes post an
 * EventBus event, and follow changes also arrive through EventBus. onEvent hands both to
 * refreshCardState and refreshCardData, which change the adapter data and any bound holders.
 * onResume and onPause begin and end page-view tracking, and checkAndPlay starts muted playback of
 * one visible video card.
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
import com.calbedor.heycar.adapters.topic.HotTopicAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareHotViewHolder;
import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareLatestViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.topic.HotTopicEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.listener.TopicHotHCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.servant.square.GetTopicSquareHotServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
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

public class TopicHotFragment extends HCBaseFragment implements OnTopicItemActionsListener, FollowController.OnFollowControllerListener {

    /**
     * Set in onAttach from the host activity, which is required to implement the interface.
     * Cleared in onDetach, so it is only usable while the fragment is attached.
     */
    private OnForwardActionsListener forwardListeners;
    public RefreshableRecyclerView mRecyclerView;
    private int topicSquareId;
    private HotTopicAdapter mAdapter;
    private GetTopicSquareHotServant mGetTopicSquareHotServant;
    private TopicLikeServant mTopicLikeServant = new TopicLikeServant();
    /**
     * 1-based number of the last page requested. A refresh resets it to 1, and each load-more
     * moves it up by one.
     */
    private int mPageIndex = 1;
    /**
     * Page size sent with each request. It is also the threshold: a reply with fewer items than
     * this marks the list as having no more pages.
     */
    private int mPageSize = 12;
    /**
     * Only read by page-view tracking. getHotList uses its own local user id.
     */
    private int userId = 0;

    private TopicHotHCMutePlayOnScrollListener topicHotHCMutePlayOnScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // whole fragment lifetime, even while it is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.topic_hot_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventButEvents event) {
        // A post from onLikeClickListener comes back through this handler, so the like count on
        // the card is updated on this round trip rather than directly.
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event) {
        // Events are ignored until at least one page is loaded, because both refresh methods walk
        // the adapter data.
        if (mAdapter != null && mAdapter.getAllData().size() > 0) {
            if (event.getFollowState() != null) {
                refreshCardState(event.getFollowState().state, event.getFollowState().getFmemberId());
            }
            if (event.getTopicAction() != null) {
                EventButEvents.TopicAction action = event.getTopicAction();
                refreshCardData(action.getType(), action.getPostId());
            }
        }
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.hot_recyclerview);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        // With no item animator, in-place count updates and removals apply to the list without
        // animation.
        mRecyclerView.getListView().setItemAnimator(null);
        mAdapter = new HotTopicAdapter(getContext(), onItemClickListener, onImgClickListener,this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is disabled on the list itself. Refreshes come from pullRefresh,
        // activityChangeFragment and initData, which all call getHotList(false).
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        topicHotHCMutePlayOnScrollListener = new TopicHotHCMutePlayOnScrollListener();
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean fromPullTrigger) {
                getHotList(false);
                // Returns false after starting the request; the refresh state is closed later by
                // onRefreshComplete in the response handlers.
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int currentPageIndex, int lastItemPostion) {
                getHotList(true);
            }
        });
        // The same listener instance is kept in a field because checkAndPlay asks it whether
        // auto-play is on and uses it to play a holder.
        mRecyclerView.getListView().setOnCardListScrollListener(topicHotHCMutePlayOnScrollListener);

    }

    @Override
    public void initBundle() {
        super.initBundle();
        // Reads the square id from the extras first. A numeric topicid query parameter on the
        // intent's data URI then overrides it.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            topicSquareId = bundle.getInt("topicSquareId");
        }
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String topicId = uri.getQueryParameter("topicid");
            try {
                topicSquareId = Integer.parseInt(topicId);
            } catch (NumberFormatException e) {
                // A missing or non-numeric topicid keeps the id from the extras.
            }
        }
    }

    @Override
    public void initData() {
        getHotList(false);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnForwardActionsListener) {
            forwardListeners = (OnForwardActionsListener) activity;
        } else {
            // Fails fast when the host cannot receive share requests, since onForwardClickListener
            // calls forwardListeners without a null check.
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {

        @Override
        public void onItemClicked(View v, int position) {
            HotTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
            if (bean != null) {
                // Opens the card detail with the adapter position, the constant 3, and the topic
                // and author ids. The final false differs from the reply and comment handlers,
                // which pass true.
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 3, bean.getTopicid(),bean.getMemberid(),false);
            }
        }
    };

    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 ninegridlayout2, View view, int pos) {
            // The grid's image list is cast to ArrayList because the picture browser takes an
            // ArrayList.
            ArrayList<String> imageUrlLists = (ArrayList<String>) ninegridlayout2.getImgs();
            PictureBrowserController.getInstance().borwser(imageUrlLists, pos, getActivity());
        }
    };

    public void pullRefresh() {
        getHotList(false);
    }

    private void getHotList(final boolean isLoadMore) {
        // Kept so that a failed refresh can restore the page number of the pages still on screen.
        final int previousPageIndex = mPageIndex;
        if (!isLoadMore) {
            mPageIndex = 0;
        }
        // A refresh always requests page 1 (0 then ++). A load-more asks for the next page, e.g. 2
        // becomes 3.
        mPageIndex++;
        if (mGetTopicSquareHotServant == null) {
            mGetTopicSquareHotServant = new GetTopicSquareHotServant();
        }
        // A logged-out user is sent as user id 0.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        mGetTopicSquareHotServant.getTopicHotList(mPageIndex, mPageSize, userId, topicSquareId, new ResponseListener<HotTopicEntity>() {
            @Override
            public void onReceiveData(HotTopicEntity discoveryTopicEntity, EDataFrom eDataFrom, Object tag) {
                // The topic list goes straight into initResultData. Null or short lists are
                // handled there.
                initResultData(discoveryTopicEntity.getResult().getTopiclist(),isLoadMore);
                if (getActivity() instanceof TopicSquareActivity){
                    ((TopicSquareActivity) getActivity()).onPullRefreshComplete();
                }
            }

            @Override
            public void onFailure(AHError ahError, Object tag) {
                super.onFailure(ahError, tag);
                // Rolls back a failed load-more so the same page is asked for again, e.g. page 3
                // fails and the index returns to 2.
                if (isLoadMore && mPageIndex > 1) {
                    mPageIndex -= 1;
                }
                // A failed refresh keeps the shown pages, so their index is kept too.
                if (!isLoadMore) {
                    mPageIndex = previousPageIndex;
                }
                TopicHotFragment.this.mRecyclerView.onRefreshComplete();
                refreshOrLoadMoreError(isLoadMore);
                if (getActivity() instanceof TopicSquareActivity){
                    ((TopicSquareActivity) getActivity()).onPullRefreshComplete();
                }
                // Reports the failure to Bugly with a fixed label for this screen.
                BuglyUtils.reportErrorLog("话题广场-最热",ahError);
            }
        });
    }

    private void initResultData(List<HotTopicEntity.ResultBean.TopiclistBean> topiclistBeen, boolean isLoadMore) {
        // A full page (12 or more items) keeps load-more enabled, while e.g. 5 items marks the end
        // of the list. The null case also falls into the no-more branch.
        if (topiclistBeen != null && topiclistBeen.size() >= mPageSize) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        }
        if (isLoadMore) {
            // Load-more appends the page, and the refresh state is left alone. A refresh closes
            // the refresh indicator and replaces all cards.
            mAdapter.addData(topiclistBeen);
        } else {
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(topiclistBeen);
        }
        // Runs after the data change, so an empty list shows the no-data status and overrides the
        // status set above.
        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        }
    }

    @Override
    public void onLikeClickListener(int position) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // A logged-out user is sent to FastLoginActivity and no like request is made.
        if (userInfo == null) {
            startActivity(new Intent(getContext(), FastLoginActivity.class));
        } else {
            final HotTopicEntity.ResultBean.TopiclistBean bean =  mAdapter.getItem(position);
            if (bean != null) {
                int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                // Only a successful reply posts the event, so a failed like leaves the card
                // unchanged.
                mTopicLikeServant.like(usrId, bean.getTopicid(), bean.getMemberid(), new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                        EventButEvents events = new EventButEvents();
                        // type 0 点赞
                        events.setTopicAction(new EventButEvents.TopicAction(0, bean.getTopicid()));
                        EventBus.getDefault().post(events);
                    }
                });
            }
        }
    }

    @Override
    public void onAvaterClickListener(int usrId) {
        Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid="
                + usrId));
        startActivity(i);
    }

    @Override
    public void onReplyClickListener(int position) {
        HotTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 3, bean.getTopicid(), bean.getMemberid(),true);
        }
    }

    @Override
    public void onForwardClickListener(int position) {
        // Reads the item directly from the adapter's list, so the position must be valid. Unlike
        // the other handlers there is no null check.
        HotTopicEntity.ResultBean.TopiclistBean item = mAdapter.getAllData().get(position);
        ShareParams shareParams = new ShareParams();
        // The title comes from the topic name and the content from the post text. The share URL is
        // built from the post id.
        shareParams.source = 39;
        shareParams.title = item.getTipickname();
        shareParams.content = item.getTcontent();
        shareParams.shareUrl = StringUtil.getYoungShareUrl2(item.getTopicid());
        shareParams.nickName = item.getNickname();
        String logoUrl = "";
        // topictype 2: video topic
        if (item.getTopictype() == 2) {
            // Video posts share their cover image, prefixed by addPrefixForUrl. Other posts share
            // their first image. Either way a fixed fallback image is used when no picture exists.
            if (!TextUtils.isEmpty(item.getVideo().getVideoimg())) {
                logoUrl = StringUtil.addPrefixForUrl(item.getVideo().getVideoimg());
            } else {
                logoUrl = "https://static.example/images/180-180.png";
            }
        } else {
            logoUrl = (item.getImgurl() != null && item.getImgurl().size() != 0) ? item.getImgurl().get(0) : "https://static.example/images/180-180.png";
        }
        // The same picture is used for both the logo and the share image.
        shareParams.logoUrl = shareParams.imageUrl = logoUrl;
        forwardListeners.onShare(shareParams);
    }

    @Override
    public void onTopicClickListener(int topicId) {
        // The argument is passed to getItem as an adapter position. The square opened is the
        // card's tipickid.
        HotTopicEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(topicId);
        if (bean != null) {
            SchemeUtil.invokeTopicSquareActivity(getActivity(),bean.getTipickid());
        }
    }

    @Override
    public void onTopicContentListner(int position) {
        HotTopicEntity.ResultBean.TopiclistBean bean =  mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 3, bean.getTopicid(), bean.getMemberid(),false);
        }
    }

    @Override
    public void onGodCommentClickListener(int position) {
        HotTopicEntity.ResultBean.TopiclistBean bean =  mAdapter.getItem(position);
        if (bean != null) {
            // Same target as onReplyClickListener, with the true flag.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 3, bean.getTopicid(), bean.getMemberid(),true);
        }
    }

    @Override
    public void onGodCommentatorClickListener(int usrId) {
        // Same user-page deep link as onAvaterClickListener, for the commenter's id.
        Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid="
                + usrId));
        startActivity(i);

    }

    @Override
    public void onFollowClickListener(int view, int status, int mPosition) {
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
        } else {
            // Status 0 or 2 triggers a follow, and any other status asks to confirm an unfollow.
            // In both cases the int passed as view is handed on to FollowController. Progress is
            // shown through showFollowDialog and hideFollowDialog on this fragment.
            if (status == 0 || status == 2){
                FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid,
                        view,getActivity(),TopicHotFragment.this);
            } else{
                // 取消关注
                FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid
                        ,view,getActivity(),TopicHotFragment.this);
            }
        }
    }

    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            // A failed load-more shows the list's error status. A failed refresh only closes the
            // refresh state and keeps the current cards.
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            mRecyclerView.onRefreshComplete();
        }
    }

    public void activityChangeFragment(int position) {
        // Does nothing before initView has created the list and adapter. Otherwise it switches the
        // square id to the given value and reloads from page 1.
        if (mRecyclerView != null && mAdapter != null) {
            topicSquareId = position;
            getHotList(false);
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null && mAdapter != null) {
            // Assumes the list still uses the LoadMoreGridLayoutManager set in initView.
            LoadMoreGridLayoutManager manager = (LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager();
            manager.scrollToPosition(0);
        }
    }

    /**
     * One parameter object is shared by the begin call in onResume and the end call in onPause.
     */
    HCUmsParam umsParams = new HCUmsParam();
    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a page-view record that the next onPause ends.
        young_find_ht_hot(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        endCurrentDataBeginPv(umsParams);
    }

    private void young_find_ht_hot(boolean isBegin) {
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            // Keeps the last known user id when the user is logged out, starting from 0.
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // With isBegin false the user id and label are only updated and no page view is started.
        umsParams.put("user_id", String.valueOf(userId), 1);
        setPvLabel("young_find_ht_hot");
        if (isBegin) {
            beginPv(umsParams);
        }
    }

    private void refreshCardState(int state, int fmemberId) {
        // 关注
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (fmemberId == mAdapter.getAllData().get(i).getMemberid()) {
                mAdapter.getAllData().get(i).setIsFollow(state);
                RecyclerView.ViewHolder vh = mRecyclerView.getListView().findViewHolderForAdapterPosition(i);
                if (vh != null && vh instanceof TopicSquareHotViewHolder) {
                    ((TopicSquareHotViewHolder) vh).setFollowStatus(state);
                }
            }
        }
    }

    private void refreshCardData(int type, int postId) {
        // Counts change and cards are removed for every card; the views are updated only when the
        // card's holder is bound and is a TopicSquareHotViewHolder.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            // Cards are matched by topic id against the action's post id.
            if (mAdapter.getAllData().get(i).getTopicid() == postId) {
                RecyclerView.ViewHolder vh = mRecyclerView.getListView().findViewHolderForAdapterPosition(i);
                boolean bound = vh != null && vh instanceof TopicSquareHotViewHolder;
                if (type == 0) {
                    // 点赞
                    mAdapter.getAllData().get(i).setIslike(1);
                    int count = mAdapter.getAllData().get(i).getLikecount() + 1;
                    mAdapter.getAllData().get(i).setLikecount(count);
                    if (bound) {
                        ((TopicSquareHotViewHolder) vh).setLikeCount(count);
                        ((TopicSquareHotViewHolder) vh).mDynamicLike.setSelected(true);
                    }
                } else if (type == 2) {
                    // 评论
                    int count = mAdapter.getAllData().get(i).getReplycount() + 1;
                    // Adds one to the reply count, e.g. 3 becomes 4.
                    mAdapter.getAllData().get(i).setReplycount(count);
                    if (bound)
                        ((TopicSquareHotViewHolder) vh).setReplyCount(count);
                } else if (type == 1) {
                    //删除
                    mAdapter.removeData(i);
                }
            }
        }
    }

    @Override
    public void showFollowDialog(String content) {
        // Called by FollowController while a follow or unfollow request runs.
        showProgressDialog(content, getActivity());
    }

    @Override
    public void hideFollowDialog() {
        hideProgressDialog();
    }

    public boolean isReadyForPullAction(){
        // True only when the first item is at position 0 and its top edge is flush with the list,
        // meaning the list is scrolled fully to the top.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(firstVisiblePosition);

        return firstVisiblePosition == 0 && (firstVisibleChildView.getTop() == 0);
    }

    public void checkAndPlay(){
        LoadMoreRecyclerView recyclerView = mRecyclerView.getListView();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getListView().getLayoutManager();
        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {

            // Nothing plays while the scroll listener reports auto-play as off.
            if (!topicHotHCMutePlayOnScrollListener.isAutoPlay()) {
                return;
            }

            // Visits the laid-out children from top to bottom and plays the first video card that
            // qualifies, then stops, so at most one video starts. Holders are read from each
            // view's tag.
            for (int i = 0; i < childCount; i++) {
                View itemView = layoutManager.getChildAt(i);
                if (itemView != null && itemView.getTag() != null) {
                    if (itemView.getTag() instanceof TopicSquareHotViewHolder) {
                        TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) itemView.getTag();
                        if (recyclerView != null && holder != null && holder.isVideo){
                            // The first and last children may be partly off screen, so the
                            // listener checks that they are visible enough before playing. Middle
                            // children are played without a check.
                            if (i == 0) {
                                if (topicHotHCMutePlayOnScrollListener.isFirstItemValid(recyclerView,holder)) {
                                    topicHotHCMutePlayOnScrollListener.mutePlay(holder);
                                    return;
                                }
                            } else if (i == childCount - 1) {
                                if (topicHotHCMutePlayOnScrollListener.isLastItemValid(recyclerView, holder)) {
                                    topicHotHCMutePlayOnScrollListener.mutePlay(holder);
                                    return;
                                }
                            } else {
                                topicHotHCMutePlayOnScrollListener.mutePlay(holder);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

}
