/*
 * Shows one recommend-tag channel as a pull-to-refresh, load-more feed of topic cards and handles
 * the actions on those cards. loadLiveList asks RecommendTagPresenter for a page. Its listener
 * either hands the rows to initResultData, which replaces or appends adapter data, or calls
 * onFailure, which rolls back mPageIndex and shows the error layout or a toast. Card callbacks
 * open detail screens, send like or follow requests, or build share parameters for the host
 * activity. Like results come back as EventBus events that patch cached rows in place. Refreshing
 * starts when the page becomes visible, and the play controller follows the lifecycle and
 * visibility calls.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.topic.ChannelTagFeedAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.HCUMSConstant;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.listener.HCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.manager.PlayListController;
import com.calbedor.heycar.mvp.contact.fragment.channeltag.ChannelTagPresenter;
import com.calbedor.heycar.presenter.RecommendTagPresenter;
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
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement OnForwardActionsListener, which onAttach checks. The fragment
 * is also the listener handed to FollowController, and its showFollowDialog and hideFollowDialog
 * bodies are empty.
 */
public class ChannelTagFragment extends HCBaseFragment<ChannelTagPresenter> implements OnItemActionsListener,FollowController.OnFollowControllerListener {

    /**
     * A page with fewer items than this is treated as the last one, so loadLiveList hides the
     * load-more footer.
     */
    public static final int PAGE_SIZE = 20;

    private RefreshableRecyclerView mLiveGridRecyclerView;
    private ChannelTagFeedAdapter mTopicsAdapter;
    /**
     * 1-based number of the page last requested. A refresh resets it to 1, load more raises it by
     * one, and a failed request rolls it back.
     */
    private int mPageIndex = 1;
    private int mTagId;
    private String mTagName;
    /**
     * Becomes true once a first page has loaded from the network. It is kept across recreation
     * through the saved instance state, and while it is false every visible transition starts a
     * refresh.
     */
    private boolean isRefreshed = false;
    private AHErrorLayout mErrorLayout;

    private boolean mIsDestroy = false;
    private boolean mIsCanLoadMore = false;

    private int mPositionIndex;

    private RecommendTagPresenter mRecommendTagPresenter = new RecommendTagPresenter();
    /**
     * The host activity, used as the share target. It is set in onAttach and cleared in onDetach,
     * so onForwardClickListener needs the fragment to be attached.
     */
    private OnForwardActionsListener forwardListeners;

    /**
     * Packs the tag, its id and the tab position into the arguments that initBundle reads back.
     * Arguments are restored by the framework when a fragment is recreated, unlike plain fields.
     */
    public static ChannelTagFragment get(RecommendTag recommendTag, int p) {
        ChannelTagFragment fragment = new ChannelTagFragment();
        Bundle args = new Bundle();
        args.putParcelable("recommend_tag", recommendTag);
        args.putInt("tag_id", recommendTag.getTagId());
        args.putInt("position_index", p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here stops a host without onShare from being reached later by the share action.
        if (!(activity instanceof OnForwardActionsListener)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        forwardListeners = (OnForwardActionsListener) activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before initView runs, so events can arrive while the
        // adapter is still null; eventTransfer checks for that.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tag_content;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to tag id 1 and position 1 when the keys are missing. mTagName stays null
            // when no tag parcel was stored.
            mTagId = args.getInt("tag_id", 1);
            RecommendTag tag = args.getParcelable("recommend_tag");
            if (tag != null)
                mTagName = tag.getTagName();

            mPositionIndex = args.getInt("position_index", 1);
        }
    }

    @Subscribe
    public void onEvent(EventButEvents updateEvent) {
        eventTransfer(updateEvent);
    }

    public void onEventMainThread(EventButEvents updateEvent) {
        eventTransfer(updateEvent);
    }

    private void eventTransfer(EventButEvents updateEvent) {

        // There is nothing to patch when the view is not built yet or the list is empty.
        if (mTopicsAdapter == null || mTopicsAdapter.getAllData().size() <= 0)
            return;

        // A follow change updates the follow flag on every card posted by that member.
        if(updateEvent.getFollowState()!=null){
            refreshCardState(updateEvent.getFollowState().state, updateEvent.getFollowState().getFmemberId());
        }

        // A topic action carries a type (0 like, 1 delete, 2 reply, as refreshCardData reads it)
        // and the post id to match.
        if(updateEvent.getTopicAction()!=null&&mTopicsAdapter!=null&&mTopicsAdapter.getAllData().size()!=0){
            EventButEvents.TopicAction action = updateEvent.getTopicAction();
            refreshCardData(action.getType(), action.getPostId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each lifecycle step is forwarded to the play controller together with
        // getUserVisibleHint(), so a fragment that is not the visible page passes false.
        mPlayController.onDestroy(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the PV parameters and begins a new PV.
        createPvParamsForList(true);
        mPlayController.onResume(getContext(), getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayController.onPause(getContext(), getUserVisibleHint());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated fragment keeps whether a network first page had already
        // loaded; setUserVisibleHint reads the restored value.
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView(View rootView) {
        mLiveGridRecyclerView = (RefreshableRecyclerView) rootView.findViewById(R.id.ahrefreshablerecyclerview);
        mLiveGridRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        // With a null item animator, adapter updates such as the row patches in refreshCardData
        // apply without change animations.
        mLiveGridRecyclerView.getListView().setItemAnimator(null);
        mErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.aherrorlayout);
        initListener();
        // The click listeners passed here are fields set during construction, so they are already
        // non-null. The fragment itself receives the card action callbacks.
        mTopicsAdapter = new ChannelTagFeedAdapter(getContext(), onItemClickListener, onImgClickListener,this);
        LoadMoreGridLayoutManager mLayoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mLiveGridRecyclerView.setLayoutManager(mLayoutManager);
        mLiveGridRecyclerView.triggerLoadMore();
        mTopicsAdapter.setVisibleStatisticsTag("车展");
        mLiveGridRecyclerView.setAdapter(mTopicsAdapter);
    }


    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View v, int position) {
            IndividualTagEntityResult.ListBean topic = mTopicsAdapter.getItem(position);
            if (topic != null) {
                SchemeUtil.invokeTopicDetailActivity2(getActivity(), topic.getPost_memberid(), topic.getTopicid(), 1, 0, false, position, 6);
                // The refine level maps to a PV code: 3 or more gives 1, 0 or less gives 2, and 1
                // or 2 give 3, so isrefine 2 sends 3. The reported position is 1-based.
                HCUMSConstant.RecommendTagPV.otherTopicListItemClickPV(topic.getTopicid(),topic.getIsrefine()>=3?1:topic.getIsrefine()<=0?2:3, position+1,getPageId(mTagName));
            }
        }
    };

    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 view, View v, int position) {
            // The cast needs getImgs to return an ArrayList at runtime; any other list type throws
            // ClassCastException.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) view.getImgs(), position, getActivity());
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public ChannelTagPresenter initPresenter() {
        // No MVP presenter is created; all requests go through mRecommendTagPresenter.
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPlayController.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is added. The play controller is still told,
        // but refreshing waits until the fragment is added.
        if (!isAdded())
            return;

        // Refreshes on the first visible transition, when the list is empty, or while no network
        // first page has loaded. Switching back to a tab that already shows network data therefore
        // skips the reload.
        if (isVisibleToUser && (isFirstVisible() || isEmptyPage() || !isRefreshed)) {
            startUserVisibleHintRefreshing();
            setFirstVisible(false);
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }

    /**
     * The posted task checks isAdded again because the fragment may be removed during the 100 ms
     * delay. It also skips the refresh if one is already running.
     */
    private void startUserVisibleHintRefreshing() {
        if (mLiveGridRecyclerView != null)
            mLiveGridRecyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && !mLiveGridRecyclerView.isDataRefreshing()) {
                        if (isEmptyPage()) {
                            // An empty page may still show an earlier failure or no-data layout,
                            // so that layout is dismissed before the new attempt.
                            mErrorLayout.dismiss();
                        }

                        mLiveGridRecyclerView.startRefreshing(false);
                    }
                }
            }, 100);
    }

    @Override
    public void initListener() {
        mLiveGridRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Pull-to-refresh always reloads page 1 from the network and replaces the list.
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
                endCurrentDataBeginPv(umsParams);
                return false;
            }
        });

        mLiveGridRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemCount, int maxLastVisiblePosition) {
                // Load more requests the next page. The footer is left in its loading state only
                // after a full page, as loadLiveList decides.
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, true);
                endCurrentDataBeginPv(umsParams);
            }
        });

        mLiveGridRecyclerView.getListView().setOnCardListScrollListener(new HCMutePlayOnScrollListener());

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
            }

            @Override
            public void onFailStatusAction(View v) {
                // Retrying from the failure layout repeats a first-page load. The no-data action
                // above does nothing.
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
            }
        });
    }

    /**
     * The page number is derived before the request: a refresh sets mPageIndex to 0 and then
     * raises it to 1, while load more from page 2 requests page 3. prevPageIndex keeps the earlier
     * value so that a failed refresh can restore it.
     */
    private void loadLiveList(AHBaseServant.ReadCachePolicy readCachePolicy, final boolean isAddCache, final boolean isLoadMore) {
        final int prevPageIndex = mPageIndex;
        mPageIndex = !isLoadMore ? 0 : mPageIndex;
        mPageIndex++;
        ResponseListener<NetModel<IndividualTagEntityResult>> listener = new ResponseListener<NetModel<IndividualTagEntityResult>>() {
            @Override
            public void onReceiveData(NetModel<IndividualTagEntityResult> data, EDataFrom eDataFrom, Object object) {
                // Success needs a non-null model, return code 0 and a result. Any other response
                // goes to onFailure with a null error, so no error log is reported for it.
                if (data != null && data.getReturnCode() == 0 && data.getResult() != null) {

                    if (data.getResult() != null) {
                        IndividualTagEntityResult liveListGridModel = data.getResult();
                        if (liveListGridModel != null) {

                            // A missing list, or fewer than PAGE_SIZE items, marks the last page:
                            // 12 items hide the footer, while 20 keep it loading for the next
                            // page.
                            if (liveListGridModel.getList() == null || liveListGridModel.getList().size() < PAGE_SIZE) {
                                setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                                mIsCanLoadMore = false;
                            } else {
                                mIsCanLoadMore = true;
                                setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                            }

                            // A null list leaves the adapter unchanged.
                            if (liveListGridModel.getList() != null) {
                                initResultData(liveListGridModel.getList(), isLoadMore);
                            }
                            // Only a first page that came from the network marks the fragment
                            // refreshed; load-more results never set the flag.
                            if (!isLoadMore) {
                                if (eDataFrom == EDataFrom.FromNet)
                                    isRefreshed = true;
                            }
                        }
                    }

                } else {
                    onFailure(null, object);
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                // Late callbacks that arrive after the fragment has left its activity are ignored.
                if (!isAdded() || isRemoving() || mIsDestroy) {
                    return;
                }
                mLiveGridRecyclerView.onRefreshComplete();
                // A failed refresh puts back the page index from before the call; for example, 3
                // stays 3 instead of dropping to 1.
                if (!isLoadMore)
                    mPageIndex = prevPageIndex;

                // With no rows, the full-screen failure layout is shown. Otherwise the existing
                // rows stay and a toast reports the error.
                if (isEmptyPage()) {
                    mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    mErrorLayout.show();
                } else {
                    if (mErrorLayout.getVisibility() == View.VISIBLE) {
                        mErrorLayout.dismiss();
                    }

                    showNetErrorSnackBar();
                    //loadmore error
                    if (isLoadMore) {
                        // Undoes this load-more's increment: a failed request for page 3 returns
                        // mPageIndex to 2, so the next load more asks for page 3 again. The guard
                        // keeps the value at 1 or more.
                        if (mPageIndex > 1)
                            mPageIndex -= 1;

                        // Switches the footer from its loading indicator to the error state.
                        setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
                    }
                }

                // A null error comes from the bad-response branch above and is not reported.
                if (error != null)
                    BuglyUtils.reportErrorLog("首页子频道", error);
            }
        };

        mRecommendTagPresenter.requestIndividualTagContent(mTagId, mPageIndex, listener);
    }

    protected boolean isEmptyPage() {
        // Also true before initView has created the adapter.
        return mTopicsAdapter == null || mTopicsAdapter.getAdapterItemCount() == 0;
    }

    protected void showNetErrorSnackBar() {
        // Shows the toast only while the fragment is attached and visible to the user, so tabs in
        // the background fail without a message.
        if (isAdded() && !isRemoving() && getUserVisibleHint())
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.network_error_info));
    }

    private void initResultData(List<IndividualTagEntityResult.ListBean> list, boolean isLoadMore) {

        // Drops results that arrive after the fragment is detached.
        if (!isAdded() || isRemoving()) {
            return;
        }

        // The refresh indicator is stopped for both refresh and load-more results.
        mLiveGridRecyclerView.onRefreshComplete();
        // Load more appends the rows; a refresh replaces the whole list.
        if (isLoadMore) {
            mTopicsAdapter.addData(list);
        } else {
            mTopicsAdapter.setData(list);
        }

        // No items after the update, for example an empty first page, shows the no-data layout
        // instead of the list.
        if (mTopicsAdapter.getAdapterItemCount() == 0) {
            mErrorLayout.setNoDataContent(getResources().getString(R.string.no_data));
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            mErrorLayout.show();
        } else {
            mErrorLayout.dismiss();
        }
    }

    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS noAdd) {
        mLiveGridRecyclerView.getListView().setLoadMoreStatus(noAdd);
    }

    /**
     * PV parameters shared by onResume and the refresh and load-more callbacks;
     * createPvParamsForList refills them.
     */
    HCUmsParam umsParams = new HCUmsParam();
    private void createPvParamsForList(boolean needBegin) {
        setIsExistViewPage(true);

        // A logged-out user is reported as user id 0.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams.put("user_id", userId + "", 1);

        // The page id comes from the tag name through getPageId, which gives 0 for names outside
        // its table.
        umsParams.put("page_id", getPageId(mTagName)+"", 2);
        setPvLabel("heicar_homepage_other_list");
        if (needBegin)
            beginPv(umsParams);
    }

    @Override
    public void onLikeClickListener(int topic, int userId, int position) {
        // The like request is sent only for an existing row. On any response it posts a
        // TopicAction of type 0, which comes back through onEvent here and adds one to that row's
        // like count.
        final IndividualTagEntityResult.ListBean bean = mTopicsAdapter.getItem(position);
        if (bean != null) {
            mRecommendTagPresenter.requestLike(topic, userId, new ResponseListener() {
                @Override
                public void onReceiveData(Object o, EDataFrom eDataFrom, Object o1) {
                    EventButEvents eventButEvents = new EventButEvents();
                    eventButEvents.setTopicAction(new EventButEvents.TopicAction(0,bean.getTopicid()));
                    EventBus.getDefault().post(eventButEvents);
                }
            });
            // The like PV is sent at once, before the request returns, with the refine code and
            // the 0-based position.
            HCUMSConstant.RecommendTagPV.likeClickPv(topic,bean.getIsrefine()>=3?1:bean.getIsrefine()<=0?2:3,position);
        }
    }

    @Override
    public void onReplyClickListener(int topic, int userId, int posotion, int position) {
        // Opens the topic detail with the sixth argument true, unlike item clicks. The row lookup
        // for the PV uses the last parameter, not posotion.
        SchemeUtil.invokeTopicDetailActivity2(getActivity(), userId, topic, 1, 0, true, position, 6);
        IndividualTagEntityResult.ListBean bean = mTopicsAdapter.getItem(position);
        if (bean != null)
            HCUMSConstant.RecommendTagPV.replyClickPv(topic,bean.getIsrefine()>=3?1:bean.getIsrefine()<=0?2:3,position);
    }

    @Override
    public void onForwardClickListener(int topic, int userId, int position) {
        // Unlike the other handlers, this indexes the data list directly, so position must be a
        // valid data index or get throws.
        List<IndividualTagEntityResult.ListBean> beans = mTopicsAdapter.getAllData();
        IndividualTagEntityResult.ListBean bean = beans.get(position);
        ShareParams share = new ShareParams();

        share.source = 39;
        share.title = bean.getTitle();
        share.content = bean.getSummary();
        share.nickName = bean.getPost_membername();
        share.shareUrl = StringUtil.getYoungShareUrl(bean.getTopicid(),1) + "?isshare=1";


        // The share image is the video cover when the post has one, otherwise the first picture,
        // otherwise this default.
        String videoImg = "https://s.autoimg.cn/club/heycar/images/180-180.png";

        if (bean.getIsvideo() == 1) {
            // Video posts must have a non-null getVideo(), since it is read here without a check.
            if (!TextUtils.isEmpty(bean.getVideo().getVideoimg())) {
                videoImg = StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            }
        } else {
            if (bean.getImgList() != null && !bean.getImgList().isEmpty()) {
                videoImg = bean.getImgList().get(0);
            }
        }

        share.logoUrl = videoImg;
        share.imageUrl = videoImg;
        String bottomTips = "点击查看帖子详情";
        share.carFriendParams = ShareParams.CarFriendParams.generatePvParams("1", String.valueOf(bean.getTopicid()), StringUtil.getYoungShareUrl(bean.getTopicid(),1), bottomTips);

        // Hands the share to the host activity. forwardListeners is null after onDetach.
        forwardListeners.onShare(share);
    }

    @Override
    public void onTopicClickListener(int position) {
    }

    @Override
    public void onTopicContentListner(int position) {
        IndividualTagEntityResult.ListBean bean = mTopicsAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicDetailActivity2(getActivity(), bean.getPost_memberid(), bean.getTopicid(), 1, 0, false, position, 6);
            HCUMSConstant.RecommendTagPV.otherTopicListItemClickPV(bean.getTopicid(),bean.getIsrefine()>=3?1:bean.getIsrefine()<=0?2:3,position+1,getPageId(mTagName));
        }
    }

    @Override
    public void onGodCommentClickListener(int position) {

    }

    @Override
    public void onFollowClickListener(int userId, int type, int position) {
        // A logged-out user is sent to the login screen instead of following.
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
            return;
        }
        // Type 0 or 2 follows directly; any other type opens the unfollow confirmation. This
        // fragment receives the controller's result callbacks.
        if (type != 0 && type != 2) {
            FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(), this);
        } else {
            FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(), this);
        }
    }


    @Override
    public void onAvaterClickListener(int userId,int position) {
        // Opens the other-user page through the app's own heycar scheme. startActivity throws
        // ActivityNotFoundException when no activity handles the intent.
        Uri uri = Uri.parse("heycar://othercenter?uid="+userId);

        Intent action = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(action);
    }

    /**
     * Maps the channel's tag name to the numeric page id used in PV reports. Fourteen fixed names
     * give 1 to 14 in the order listed, and any other name gives 0.
     */
    private int getPageId(String name1){
        int pageId = 0;
        if ("改装".contentEquals(name1)) {
            pageId = 1;
        } else if ("旅行".contentEquals(name1)) {
            pageId = 2;
        } else if ("二次元".contentEquals(name1)) {
            pageId = 3;
        } else if ("绘画".contentEquals(name1)) {
            pageId = 4;
        } else if ("视频".contentEquals(name1)) {
            pageId = 5;
        } else if ("话题".contentEquals(name1)) {
            pageId = 6;
        } else if ("汽车知识".contentEquals(name1)) {
            pageId = 7;
        } else if ("汽车体验".contentEquals(name1)) {
            pageId = 8;
        } else if ("模型手办".contentEquals(name1)) {
            pageId = 9;
        } else if ("游戏".contentEquals(name1)) {
            pageId = 10;
        } else if ("运动".contentEquals(name1)) {
            pageId = 11;
        } else if ("摄影".contentEquals(name1)) {
            pageId = 12;
        } else if ("亲子".contentEquals(name1)) {
            pageId = 13;
        } else if ("生活".contentEquals(name1)) {
            pageId = 14;
        }
        return pageId;
    }

    @Override
    public void showFollowDialog(String msg) {

    }

    @Override
    public void hideFollowDialog() {

    }

    /**
     * 刷新点击关注后的关注头像状态
     */
    private void refreshCardState(int i, int fmemberId) {
        // Walks every data row because one member can have several posts. View holders are looked
        // up at j + 1 because adapter positions include one header row before the data.
        for (int j = 0; j < mTopicsAdapter.getAllData().size(); j++) {
            if (fmemberId == mTopicsAdapter.getAllData().get(j).getPost_memberid()) {
                mTopicsAdapter.getAllData().get(j).setIsFollow(i);
                RecyclerView.ViewHolder viewHolder = mLiveGridRecyclerView.getListView().findViewHolderForAdapterPosition(j + 1);
                // Off-screen rows have no bound holder, so only their data flag changes.
                if (viewHolder != null && viewHolder instanceof SimpleDynamicViewHolder) {
                    ((SimpleDynamicViewHolder) viewHolder).setFollowStatus(i);
                }
            }
        }
    }

    /**
     * 刷新点击点赞／评论按钮之后列表对应item数据
     *
     * @param type   操作值，0 : 点赞 1 ： 删除 2 ： 评论
     * @param postId 帖子id
     */
    private void refreshCardData(int type, int postId) {
        for (int i = 0; i < mTopicsAdapter.getAllData().size(); i++) {//这里拿到全部数据，不用加上头
            if (mTopicsAdapter.getAllData().get(i).getTopicid() == postId) {
                // Views update only for rows bound on screen. The like and reply counts in the
                // data are changed for every row.
                RecyclerView.ViewHolder viewHolder = mLiveGridRecyclerView.getListView().findViewHolderForAdapterPosition(i + 1);
                boolean isBound = viewHolder != null && viewHolder instanceof SimpleDynamicViewHolder;
                // Type 0 marks the post as liked and adds one to its count, so 7 likes become 8. A
                // visible row also gets its like button selected.
                if (type == 0) {
                    mTopicsAdapter.getAllData().get(i).setIsZan(1);
                    int likeCount = mTopicsAdapter.getAllData().get(i).getZanCount() + 1;
                    mTopicsAdapter.getAllData().get(i).setZanCount(likeCount);
                    if (isBound) {
                        ((SimpleDynamicViewHolder) viewHolder).setLikeCount(likeCount);
                        ((SimpleDynamicViewHolder) viewHolder).mDynamicLike.setSelected(true);
                    }
                } else if (type == 2) {
                    // Type 2 adds one reply, so 4 replies become 5.
                    int replyCount = mTopicsAdapter.getAllData().get(i).getReplycount() + 1;
                    mTopicsAdapter.getAllData().get(i).setReplycount(replyCount);
                    if (isBound)
                        ((SimpleDynamicViewHolder) viewHolder).setReplyCount(replyCount);
                } else if (type == 1) {
                    // removeData takes the data index, not the header-offset position i + 1.
                    mTopicsAdapter.removeData(i);
                }
            }
        }
    }

    /**
     * Created during construction, so setUserVisibleHint, which the framework can call before
     * onCreate, never finds it null.
     */
    private PlayListController mPlayController = new PlayListController();

    /**
     * Scrolls to the top and then refreshes after a 100 ms delay. Does nothing before the view and
     * adapter exist or while a refresh is running. The cast inside holds because initView installs
     * a LoadMoreGridLayoutManager.
     */
    public void scrollToTopRefresh() {
        if (isAdded() && mLiveGridRecyclerView != null
                && mTopicsAdapter != null && !mLiveGridRecyclerView.isDataRefreshing()) {
            mLiveGridRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LoadMoreGridLayoutManager) mLiveGridRecyclerView.getLayoutManager())
                            .scrollToPosition(0);
                    mLiveGridRecyclerView.startRefreshing();
                }
            }, 100);
        }
    }

    /**
     * Runs on the main thread. A message of type 6 reloads the first page from the network, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoSuccess(EventBusMessage message) {
        switch (message.getType()) {
            case 6:{
                loadLiveList(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
            }
            break;
            default:
        }
    }
}
