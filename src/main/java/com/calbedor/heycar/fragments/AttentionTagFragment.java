/*
 * Shows a paged list of topic cards for one tag to a signed-in user, and switches between content,
 * error, empty, sign-in and loading panels. Refreshes and scroll-triggered loads both go through
 * setGetDiscoveryTopicList, which tracks a page number and a lastId cursor and hands each page to
 * initResultData. EventBus messages keep the list in step with sign-in and sign-out and with
 * follow, like, reply and delete actions, patching the stored rows and any bound card holders in
 * place. Card taps open detail, topic, profile or image screens, and sharing is handed to the host
 * activity, which must implement OnForwardActionsListener.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.topic.viewholder.AttentionTagAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.TopicCardViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.DiscoveryContentEntity;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.interfaces.ToUpdateTagsCallback;
import com.calbedor.heycar.listener.TopicHCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.manager.PlayListController;
import com.calbedor.heycar.mvp.contact.fragment.attentiontag.AttentionTagPresenter;
import com.calbedor.heycar.mvp.contact.fragment.attentiontag.AttentionTagView;
import com.calbedor.heycar.presenter.DiscoveryTopicPresenter;
import com.calbedor.heycar.servant.feed.GetAttentionTagServant;
import com.calbedor.heycar.servant.follow.FollowMemberSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeMemberSeravnt;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.LoginUtil;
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
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐-标签列表
 */

public class AttentionTagFragment extends HCBaseFragment<AttentionTagPresenter> implements OnTopicItemActionsListener, AttentionTagView, FollowController.OnFollowControllerListener{
    /**
     * Loading indicator; setStatus shows it only in STATUS_LOADING, on top of the list.
     */
    private AHErrorLayout mAHErrorLayout;
    private RefreshableRecyclerView mRecyclerView;
    private AttentionTagAdapter mAdapter;
    /**
     * Sends like requests; the resulting count change is applied later through the event bus, not
     * by this presenter's callback directly.
     */
    private DiscoveryTopicPresenter mDiscoveryTopicPresenter = new DiscoveryTopicPresenter();
    /**
     * Set only by the get factory and notified before each full reload so the owner can refresh
     * its tags; null when the fragment was built any other way.
     */
    private ToUpdateTagsCallback mToUpdateTagsCallback;
    private GetAttentionTagServant getAttentionTagServant = new GetAttentionTagServant();
    private FollowMemberSeravnt mFollowMemberSeravnt;
    private UnsubscribeMemberSeravnt mUnsubscribeMemberSeravnt;
    /**
     * Host activity used as the share target; set in onAttach and cleared in onDetach.
     */
    private OnForwardActionsListener forwardListeners;
    /**
     * Page number of the latest request. A refresh resets it to 0 and then adds one, so the first
     * page sent is 1; each load-more adds one more.
     */
    private int mPageIndex = 1;
    /**
     * Page size sent with each request and also the test for more pages: a page of 21 or more rows
     * keeps load-more on, fewer ends it.
     */
    private int mPageSize = 21;
    /**
     * Signed-in user's id, read again before every request; keeps its last value when nobody is
     * signed in.
     */
    private int userid = 0;
    /**
     * Cursor taken from the last row of the latest non-empty page and sent with the next request;
     * a refresh resets it to 0.
     */
    private int lastId;
    private RelativeLayout statusError;
    private LinearLayout statusEmpty;
    private LinearLayout statusLogin;
    private TextView tvLogin,tvGoToDiv;
    private Button btnRetry;
    /**
     * Panel states for setStatus; each state sets the visibility of all five status views, so the
     * latest call alone decides what is shown.
     */
    private final int STATUS_CONTENT = 101;
    private final int STATUS_ERROR = 102;
    private final int STATUS_EMPTY = 103;
    private final int STATUS_UN_LOGIN = 104;
    private final int STATUS_LOADING = 105;
    /**
     * Video playback controller, fed the lifecycle calls and visibility hints below.
     */
    private PlayListController mPlayController = new PlayListController();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation to destruction, so events can arrive before the view exists or
        // after it is gone; eventTransfer drops them until the adapter holds rows.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint goes along so the controller knows whether this page is currently
        // marked visible.
        mPlayController.onResume(getContext(),getUserVisibleHint());
    }
    @Override
    public void onPause() {
        super.onPause();
        mPlayController.onPause(getContext(),getUserVisibleHint());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        mPlayController.onDestroy(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPlayController.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Default thread mode, so this runs on whichever thread posted the event, including the like
     * callback in onLikeClickListener.
     */
    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }
    /**
     * Main thread because refreshData changes view visibility and may start a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoSuccess(EventBusMessage message) {
        refreshData(message);
    }
    private void refreshData(EventBusMessage event) {
        // Types 2 and 6 are the sign-in and sign-out messages; other types, such as the 3 posted
        // from tv_go_to_div, are ignored here.
        if (event.getType() == 2){
//          用户登入
            initData();
        } else if (event.getType() == 6) {
//          用户登出
            setStatus(STATUS_UN_LOGIN);
        }
    }

    /**
     * Same routing as onEvent, for callers that deliver on the main thread.
     */
    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event) {
        // With no rows yet there is nothing to patch, so the event is dropped.
        if (mAdapter != null && mAdapter.getAllData().size() > 0) {
            // One event can carry both a follow change and a topic action; both are applied.
            if (event.getFollowState() != null)
                refreshCardState(event.getFollowState().state, event.getFollowState().getFmemberId());
            if (event.getTopicAction() != null) {
                EventButEvents.TopicAction action = event.getTopicAction();
                refreshCardData(action.getType(),action.getPostId());
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_attention_tag;
    }

    @Override
    public void initView(View mView) {
        // Views for the five panels driven by setStatus.
        mAHErrorLayout = (AHErrorLayout) mView.findViewById(R.id.aherrorlayout);
        mRecyclerView = (RefreshableRecyclerView) mView.findViewById(R.id.ahrefreshablerecyclerview);
        statusError = (RelativeLayout) mView.findViewById(R.id.status_error);
        statusEmpty = (LinearLayout)mView.findViewById(R.id.status_empty);
        statusLogin = (LinearLayout)mView.findViewById(R.id.status_login);
        tvLogin = (TextView) mView.findViewById(R.id.tv_login);
        btnRetry = (Button)mView.findViewById(R.id.btnRetry);
        // Both text links route to this fragment's onClick; the retry button gets its own listener
        // in the failure callback of setGetDiscoveryTopicList.
        tvLogin.setOnClickListener(this);
        tvGoToDiv = (TextView)mView.findViewById(R.id.tv_go_to_div);
        tvGoToDiv.setOnClickListener(this);

        // Without an item animator, in-place count updates and removals appear without change
        // animations.
        mRecyclerView.getListView().setItemAnimator(null);
        mAdapter = new AttentionTagAdapter(getContext(),onItemClickListener,onImgClickListener,this);
        // A span count of 1 gives a single-column list.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
        // Read once at view creation; initData makes the same check before fetching.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // Pull-to-refresh and load-more are wired whether or not a user is signed in, so a list
        // loaded after a later sign-in pages and refreshes too. Signed out, the login prompt is
        // shown.
        if (userInfo == null) {
            setStatus(STATUS_UN_LOGIN);
        }
        initListeners();
    }
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Fetches only for a signed-in user; signed out, the sign-in panel set in initView stays
        // up until a type 2 message calls this again.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            setGetDiscoveryTopicList(false);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same steps as pull-to-refresh: notify the tag owner, then reload from page 1.
            case R.id.btnRetry:
                //error状态下重试操作
                if (mToUpdateTagsCallback != null) {
                    mToUpdateTagsCallback.refreshToUpdateTag();
                }
                setGetDiscoveryTopicList(false);
                break;
            // Posts a type 3 message for other subscribers; refreshData here does not act on that
            // type.
            case R.id.tv_go_to_div:
                EventBusMessage events = new EventBusMessage();
                events.setType(3);
                EventBus.getDefault().post(events);
                break;
            case R.id.tv_login:
                // A later type 2 message reloads the list through refreshData and initData.
                LoginUtil.startFastLoginActivity(getContext());
                break;
        }
    }

    private void initListeners() {
        // A pull notifies the tag owner and reloads from page 1, the same steps as both retry
        // paths.
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean userManual) {
                if (mToUpdateTagsCallback != null) {
                    mToUpdateTagsCallback.refreshToUpdateTag();
                }
                setGetDiscoveryTopicList(false);
                return false;
            }
        });
        // Called by the list as it nears its end; appends the next page using the stored page
        // number and cursor.
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int visibleItemCount, int omittedItemCount) {
                setGetDiscoveryTopicList(true);
            }
        });
        mRecyclerView.getListView().setOnCardListScrollListener(new TopicHCMutePlayOnScrollListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must take share requests; attaching to any other activity throws here instead
        // of failing later in onForwardClickListener.
        if(activity instanceof OnForwardActionsListener){
            forwardListeners = (OnForwardActionsListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds its activity.
        forwardListeners = null;
    }

    @Override
    public AttentionTagPresenter initPresenter() {
        // No presenter is built; this fragment works through its servants and controllers
        // directly.
        return null;
    }

    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // getItem may return null, which is checked before opening the detail screen.
            DiscoveryContentEntity.ResultBean.TopiclistBean data = mAdapter.getItem(position);
            if (data != null) {
                // Last argument false here; the reply and god-comment handlers open the same
                // screen with true.
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),position, 8, data.getTopicid(),data.getMemberid(),false);
            }
        }
    };

    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 grid, View v, int index) {
            // The cast needs the grid's image list to be an ArrayList at run time, or it throws
            // ClassCastException.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) grid.getImgs(), index, getActivity());
        }
    };

    /**
     * 推荐-标签列表
     *
     * @param isLoadMore
     */
    private void setGetDiscoveryTopicList(boolean isLoadMore) {
        // When nobody is signed in, userid keeps its previous value, 0 at first.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // A refresh restarts paging: index 0, then 1 after the increment below, and cursor 0. A
        // load-more keeps both, so page 2 follows page 1 with the last row's lastId.
        if (!isLoadMore) {
            mPageIndex = 0;
            lastId = 0;
        }
        mPageIndex += 1;
        // isLoadMore is captured by both callbacks, so each response is handled as the kind of
        // request that produced it.
        getAttentionTagServant.getAttentionTagList(lastId, mPageIndex, mPageSize, userid, new ResponseListener<DiscoveryContentEntity>() {
            @Override
            public void onReceiveData(DiscoveryContentEntity discoveryContentEntity, EDataFrom eDataFrom, Object tag) {
                // The response's result is read without a null check; only the topic list inside
                // may be null, which initResultData handles.
                mRecyclerView.onRefreshComplete();
                initResultData(discoveryContentEntity.getResult().getTopiclist(), isLoadMore);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                mRecyclerView.onRefreshComplete();
                // Undoes the increment of a failed load-more so the next attempt asks for the same
                // page: page 3 fails, the index drops back to 2, and the next load-more adds one
                // to ask for 3 again. The floor keeps it at 1 or above.
                if (isLoadMore) {
                    if (mPageIndex > 1)
                        mPageIndex -= 1;
                }
                // A failed refresh shows the error panel; a failed load-more keeps the current
                // rows and shows an error in the footer instead.
                if (!isLoadMore) {
                    setStatus(STATUS_ERROR);
                    // The retry listener is replaced on each failed refresh; a tap shows the
                    // loading panel, notifies the tag owner and reloads page 1.
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setStatus(STATUS_LOADING);
                            if (mToUpdateTagsCallback != null) {
                                mToUpdateTagsCallback.refreshToUpdateTag();
                            }
                            setGetDiscoveryTopicList(false);
                        }
                    });
                }
                mRecyclerView.onRefreshComplete();
                // Footer error for load-more, spinner end for refresh.
                refreshOrLoadMoreError(isLoadMore);
            }
        });
    }

    /**
     * 处理返回的数据
     *
     * @param result
     */
    private void initResultData(List<DiscoveryContentEntity.ResultBean.TopiclistBean> result, boolean isLoadMore) {
        // Content is shown first, so an empty first page switches to the empty panel just below.
        this.setStatus(STATUS_CONTENT);
        // With a page size of 21: 21 rows keep load-more on, while 20 rows or a null list mark the
        // end.
        if (result != null && result.size() >= mPageSize) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        }
        // Load-more appends the page; a refresh replaces the rows, except when it is empty, where
        // setData is not called and the empty panel covers the list.
        if (isLoadMore) {
            mAdapter.addData(result);
        } else {
            if (result == null || result.size() == 0) {
                this.setStatus(STATUS_EMPTY);
            } else {
                this.setStatus(STATUS_CONTENT);
                mRecyclerView.onRefreshComplete();
                mAdapter.setData(result);
            }
        }
        // The cursor moves only on a non-empty page; an empty page leaves the old lastId for the
        // next call.
        if (result != null && result.size() > 0) {
            int index = result.size() - 1;
            lastId = result.get(index).getLastId();
        }
    }

    /**
     * 点赞
     *
     * @param position
     */
    @Override
    public void onLikeClickListener(final int position) {
        // getItem may return null; the request also reads the signed-in user's id, so a user must
        // be signed in.
        final DiscoveryContentEntity.ResultBean.TopiclistBean data = mAdapter.getItem(position);
        if (data != null) {
            int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            mDiscoveryTopicPresenter.requestLike(usrId, data.getTopicid(), data.getMemberid(), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String string, EDataFrom eDataFrom, Object tag) {
                    // The like count is not changed here: the posted topic action of type 0 comes
                    // back through onEvent to refreshCardData, which marks the row liked and adds
                    // one, in this fragment and in any other subscriber.
                    EventButEvents events = new EventButEvents();
                    events.setTopicAction(new EventButEvents.TopicAction(0,data.getTopicid()));
                    EventBus.getDefault().post(events);
                }
            });
        }
    }

    /**
     * 头像-跳转到对应的个人中心
     *
     * @param userId
     */
    @Override
    public void onAvaterClickListener(int userId) {
        // Opens the profile through the app's own URI scheme, with the id as the uid query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + userId));
        startActivity(intent);
    }

    /**
     * 评论
     *
     * @param position
     */
    @Override
    public void onReplyClickListener(int position) {
        // Same detail screen as an item click, with true as the last argument.
        DiscoveryContentEntity.ResultBean.TopiclistBean data = mAdapter.getItem(position);
        if (data != null) {
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),position, 8, data.getTopicid(),data.getMemberid(),true);
        }
    }

    /**
     * 分享
     *
     * @param position
     */
    @Override
    public void onForwardClickListener(int position) {
        // Unlike the other handlers this reads the row by index with no null check, so position
        // must be a valid data index.
        DiscoveryContentEntity.ResultBean.TopiclistBean bean = mAdapter.getAllData().get(position);
        ShareParams shareParams = new ShareParams();
        shareParams.source = 39;
        shareParams.title = bean.getTipickname();
        shareParams.content = bean.getTcontent();
        shareParams.shareUrl = StringUtil.getYoungShareUrl2(bean.getTopicid());
        shareParams.nickName = bean.getNickname();
        String imgurl;
        // Topic type 2 takes the video cover, prefixed by addPrefixForUrl; other types take the
        // first image as given. Either falls back to a fixed default image when none is present.
        if (bean.getTopictype() == 2) {
            //视频
            if (!TextUtils.isEmpty(bean.getVideo().getVideoimg()))
                imgurl = StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            else
                imgurl = "https://s.autoimg.cn/club/heycar/images/180-180.png";
        } else {
            //图片
            if (bean.getImgurl() != null && bean.getImgurl().size() != 0) {
                imgurl = bean.getImgurl().get(0);
            } else {
                imgurl = "https://s.autoimg.cn/club/heycar/images/180-180.png";
            }
        }
        // One image serves as both logo and preview.
        shareParams.logoUrl = imgurl;
        shareParams.imageUrl = imgurl;
        // Needs the host attached; forwardListeners is null after onDetach.
        forwardListeners.onShare(shareParams);
    }

    /**
     * 跳转对应的话题详情
     *
     * @param position
     */
    @Override
    public void onTopicClickListener(int position) {
        DiscoveryContentEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // Opens the topic square by the row's tipickid, not by its topic id.
            SchemeUtil.invokeTopicSquareActivity(getActivity(), bean.getTipickid());
        }
    }

    /**
     * 跳转对应的评论详情
     *
     * @param position
     */
    @Override
    public void onTopicContentListner(int position) {
        DiscoveryContentEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // Same target and flag as an item click.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),position, 8, bean.getTopicid(),bean.getMemberid(),false);
        }

    }

    /**
     * 跳转对应的评论详情
     *
     * @param position
     */
    @Override
    public void onGodCommentClickListener(int position) {
        DiscoveryContentEntity.ResultBean.TopiclistBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // Same detail screen with true as the last argument, as for replies.
            SchemeUtil.invokeTopicCardDetailActivity2(getActivity(),position, 8, bean.getTopicid(),bean.getMemberid(),true);
        }
    }

    /**
     * 跳转对应的个人中心
     *
     * @param commentatorId
     */
    @Override
    public void onGodCommentatorClickListener(int commentatorId) {
        // Same profile link as the avatar, using the commenter's id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + commentatorId));
        startActivity(intent);
    }

    /**
     * 关注
     *
     * @param position
     */
    @Override
    public void onFollowClickListener(int userId, int isFollow, int position) {
        // Signed out, the tap opens the quick sign-in screen and follows nothing.
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            Intent intent = new Intent(getActivity(), FastLoginActivity.class);
            startActivity(intent);
            return;
        }
        // Values 0 and 2 follow at once; any other value shows a confirmation dialog before
        // unfollowing. Both paths report back to this fragment as OnFollowControllerListener.
        if (isFollow == 0 || isFollow == 2) {
            FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(),AttentionTagFragment.this);
        } else {
            FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, getActivity(), this);
        }
    }

    /**
     * True before the adapter exists or while it holds no items.
     */
    protected boolean isEmptyPage() {
        if (mAdapter == null || mAdapter.getAdapterItemCount() == 0) {
            return true;
        }
        return false;
    }

    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            mRecyclerView.onRefreshComplete();
        }
    }

    /**
     * 关注或者取消关注状态修改
     */
    private void refreshCardState(int state, int fmemberId) {
        // Every row by the same member is updated, since one member can have several topics in the
        // list. The holder lookup uses i + 1 because list positions run one ahead of data indices.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (fmemberId == mAdapter.getAllData().get(i).getMemberid()) {
                mAdapter.getAllData().get(i).setIsFollow(state);
                RecyclerView.ViewHolder holder = mRecyclerView.getListView().findViewHolderForAdapterPosition(i + 1);
                if (holder != null && holder instanceof TopicCardViewHolder) {
                    ((TopicCardViewHolder) holder).setFollowStatus(state);
                }
            }
        }
    }
    /**
     * 更新卡片数据
     */
    private void refreshCardData(int type,int topicId) {
        // Rows are matched by topic id; type 0 is a like, 2 a reply and 1 a delete, and any other
        // type changes nothing.
        for (int i = 0; i < mAdapter.getAllData().size(); i++) {
            if (mAdapter.getAllData().get(i).getTopicid() == topicId) {
                // Counts and removal below apply to every row; only rows that have a laid-out
                // holder update their views at once.
                RecyclerView.ViewHolder holder = mRecyclerView.getListView().findViewHolderForAdapterPosition(i + 1);
                boolean bound = holder != null && holder instanceof TopicCardViewHolder;
                if (type == 0) {
                    //点赞
                    mAdapter.getAllData().get(i).setIslike(1);
                    // A row with 5 likes becomes 6 and is marked liked, whatever its earlier like
                    // state.
                    int likeCount = (mAdapter.getAllData().get(i).getLikecount() + 1);
                    mAdapter.getAllData().get(i).setLikecount(likeCount);
                    if (bound) {
                        ((TopicCardViewHolder) holder).setLikeCount(likeCount);
                        ((TopicCardViewHolder) holder).mDynamicLike.setSelected(true);
                    }
                } else if (type == 2) {
                    //评论
                    int replyCount = (mAdapter.getAllData().get(i).getReplycount() + 1);
                    // The reply count rises by one per event, so 3 becomes 4.
                    mAdapter.getAllData().get(i).setReplycount(replyCount);
                    if (bound)
                        ((TopicCardViewHolder) holder).setReplyCount(replyCount);
                } else if (type == 1) {
                    //删除: removeData takes the data index, not the adapter position i + 1
                    mAdapter.removeData(i);
                }
            }
        }
    }

    /**
     * Builds the page for one tag. Tag, tag id and position go into the arguments, but the
     * callback goes only into a field, so an instance recreated from its arguments has no
     * callback; every use checks it for null.
     */
    public static AttentionTagFragment get(RecommendTag recommendTag, int positionIndex, ToUpdateTagsCallback toUpdateTagsCallback) {
        AttentionTagFragment fragment = new AttentionTagFragment();
        Bundle args = new Bundle();
        args.putParcelable("recommend_tag", recommendTag);
        args.putInt("tag_id", recommendTag.getTagId());
        args.putInt("position_index", positionIndex);
        fragment.setArguments(args);
        fragment.mToUpdateTagsCallback = toUpdateTagsCallback;
        return fragment;
    }

    /**
     * 更改界面的状态
     *
     * @param type
     */
    private void setStatus(int type) {
        // Any other type changes nothing.
        switch (type) {
            case STATUS_CONTENT:
                statusEmpty.setVisibility(View.GONE);
                statusError.setVisibility(View.GONE);
                statusLogin.setVisibility(View.GONE);
                mAHErrorLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
            case STATUS_ERROR:
                statusEmpty.setVisibility(View.GONE);
                statusError.setVisibility(View.VISIBLE);
                statusLogin.setVisibility(View.GONE);
                mAHErrorLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case STATUS_EMPTY:
                statusEmpty.setVisibility(View.VISIBLE);
                statusError.setVisibility(View.GONE);
                statusLogin.setVisibility(View.GONE);
                mAHErrorLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case STATUS_UN_LOGIN:
                statusEmpty.setVisibility(View.GONE);
                statusError.setVisibility(View.GONE);
                statusLogin.setVisibility(View.VISIBLE);
                mAHErrorLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            // Shows the loading layout in its loading mode while the list stays visible beneath
            // it.
            case STATUS_LOADING:
                statusEmpty.setVisibility(View.GONE);
                statusError.setVisibility(View.GONE);
                statusLogin.setVisibility(View.GONE);
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                break;
        }
    }

    /**
     * 滚动到顶部并刷新
     */
    public void scrollToTopRefresh() {
        // Skipped while detached, before initView, or while a refresh is already running.
        if (isAdded() && mRecyclerView != null && mAdapter != null && !mRecyclerView.isDataRefreshing()) {
            // Runs on the list's queue after 100 ms, jumps to the top and then starts a refresh.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(0);
                    mRecyclerView.startRefreshing();
                }
            }, 100);
        }
    }

    /**
     * 显示对应的进度数据
     *
     * @param content
     */
    @Override
    public void showFollowDialog(String content) {
        // Listener hooks for FollowController, which receives this fragment in
        // onFollowClickListener.
        showProgressDialog(content, getActivity());
    }

    /**
     * 隐藏对应的进度数据
     */
    @Override
    public void hideFollowDialog() {
        hideProgressDialog();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When leaving landscape, the status bar is set back to full screen and transparent;
        // posting runs this on the list's queue after the change.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
//                  非横屏时重新设置状态栏
                    mActivity.statusBarHelper.fullScreen(true);
                    mActivity.statusBarHelper.setOver(true);
                    mActivity.statusBarHelper.setStatusBarColor(AttentionTagFragment.this.mActivity.getResources().getColor(R.color.transparent));
                }
            });
        }
    }

}
