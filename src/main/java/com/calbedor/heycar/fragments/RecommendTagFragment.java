/*
 * Shows one recommended tag's feed as a paged, pull-to-refresh list whose content comes from a
 * presenter, which calls back into updateRecommendData, requestRecommendDataError,
 * updateHomePromotion and updateHomeBanner. Taps on rows, likes, replies, follows and forwards
 * lead to detail screens, presenter requests, FollowController or the host activity's share
 * listener. EventBus events for follow changes, like, reply or remove actions and published posts
 * edit the adapter's list in place and refresh visible rows, using getRecommendRealPosition to
 * allow for banner and promotion rows. The host activity must implement OnForwardActionsListener;
 * EventBus registration runs from onCreate to onDestroy, and onDestroy also cancels the presenter.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.adapters.topic.RecommendTagFeedAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.constant.HCUMSConstant;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.interfaces.ToUpdateTagsCallback;
import com.calbedor.heycar.listener.HCMutePlayOnScrollListener;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.manager.PlayListController;
import com.calbedor.heycar.mvp.contact.fragment.recommendtag.RecommendTagView;
import com.calbedor.heycar.mvp.contact.fragment.recommendtag.RecommentTagPresenter;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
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
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Desction: 话题-推荐-推荐标签页
 */

public class RecommendTagFragment extends HCBaseFragment<RecommentTagPresenter> implements OnItemActionsListener,
        RecommendTagView, FollowController.OnFollowControllerListener {

    /**
     * updateRecommendData treats a page shorter than this as the last one: 20 items set
     * LOADING_NO_MORE, while 21 items keep the footer in LOADING so another page can be requested.
     */
    public static final int PAGE_SIZE = 21;
    private TextView mTopMessageTv;
    private RefreshableRecyclerView mLiveGridRecyclerView;//直播列表控件
    private AHErrorLayout mErrorLayout;//界面加载状态控制
    private RecommendTagFeedAdapter mTopicsAdapter;
    private OnForwardActionsListener forwardListeners;//转发接口
    /**
     * Saved in onSaveInstanceState and read back in onCreate under the key "isRefreshed", so it
     * survives recreation of the fragment.
     */
    private boolean isRefreshed = false;
    /**
     * Set only by the get() factory and not stored in the arguments, so the pull-to-refresh and
     * retry handlers null-check it before use.
     */
    private ToUpdateTagsCallback mToUpdateTagsCallback; // 刷新当前标签页同时刷新更新标签的回调

    /**
     * Receives the fragment's visibility hint and its resume, pause and destroy calls, so list
     * playback follows the fragment's lifecycle.
     */
    private PlayListController mPlayController = new PlayListController();
    /**
     * Stays null when initSkeleton finds no network, which is why skeletonHide checks it first.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * Holds the single pending countdown that hides the top message; showTopMessage cancels it
     * before starting a new one.
     */
    private CountDownTimer mTopMessageTimer;

    /**
     * The tag goes into the arguments as a parcelable together with its id and tab position. The
     * update callback is kept only as a field on the new instance.
     */
    public static RecommendTagFragment get(RecommendTag recommendTabBean, int position, ToUpdateTagsCallback toUpdateTagsCallback) {
        RecommendTagFragment recommendTagsFragment = new RecommendTagFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("recommend_tag", recommendTabBean);
        bundle.putInt("tag_id", recommendTabBean.getTagId());
        bundle.putInt("position_index", position);
        recommendTagsFragment.setArguments(bundle);
        recommendTagsFragment.mToUpdateTagsCallback = toUpdateTagsCallback;
        return recommendTagsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time because onForwardClickListener calls forwardListeners.onShare
        // without a null check.
        if (!(activity instanceof OnForwardActionsListener)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        forwardListeners = (OnForwardActionsListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity that has gone.
        forwardListeners = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the play controller, stops EventBus delivery and cancels pending presenter
        // requests, so no callback reaches the fragment after it is destroyed.
        mPlayController.onDestroy(getContext());
        EventBus.getDefault().unregister(this);
        getPresenter().cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);

        // Restores the flag written in onSaveInstanceState; on a first creation it stays false.
        if (savedInstanceState != null) {
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
    }

    /**
     * Delivered on EventBus's default posting thread; the handling lives in eventTransfer.
     */
    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    /**
     * 根据不同的event内容做相应的处理
     *
     * @param event
     */
    private void eventTransfer(EventButEvents event) {
        // Nothing is patched until the adapter exists and holds rows. The checks below are
        // independent, so one event can change follow state, card data and the inserted post
        // together.
        if (mTopicsAdapter == null || mTopicsAdapter.getAllData().size() <= 0) {
            return;
        }
        if (event.getFollowState() != null) {//关注或取消关注用户
            refreshCardState(event.getFollowState().state, event.getFollowState().getFmemberId());
        }
        if (event.getTopicAction() != null && mTopicsAdapter != null && mTopicsAdapter.getAllData().size() != 0) {
            EventButEvents.TopicAction topicAction = event.getTopicAction();
            refreshCardData(topicAction.getType(), topicAction.getPostId());
        }
        // A published post is inserted only when the event type is 0 and the event carries a
        // publish payload.
        if (event.getType() == 0 && event.getPublishSuccessEvent() != null) {//发布成功
            addLocalContent(event.getPublishSuccessEvent().getSouretype(), event.getPublishSuccessEvent().getObjId(), event.getPublishSuccessEvent().getTitle(), event.getPublishSuccessEvent().getContent());
        }
    }

    /**
     * 向列表头部加入已发布的内容
     *
     * @param sourceType
     * @param objId
     * @param title
     * @param content
     */
    private void addLocalContent(int sourceType, int objId, String title, String content) {
        // Builds a row for a post the current user just published, with the author's name, id and
        // avatar taken from the logged-in user's info and likes, popularity and reply counts all
        // set to zero.
        RecommendTagContentEntity.ResultBean.ListBean listBean = new RecommendTagContentEntity.ResultBean.ListBean();
        listBean.setAuthor(HeyCarUserHelper.getInstance().getUserInfo().NickName);
        listBean.setAuthor_id(HeyCarUserHelper.getInstance().getUserInfo().userid);
        listBean.setSummary(content);
        listBean.setTitle(title);
        listBean.setObjid(objId);
        listBean.setSouretype(sourceType);
        listBean.setIsZan(0);
        listBean.setPopularity(0);
        listBean.setReply_count(0);
        listBean.setHeadImage(HeyCarUserHelper.getInstance().getUserInfo().Minpic);
        listBean.setIsFollow(4);
        // Puts the row at data index 0, ahead of everything loaded from the server, so it appears
        // first among the feed items.
        mTopicsAdapter.getAllData().add(0, listBean);
        // A full notify makes every bound row rebind, including any banner and promotion rows.
        mTopicsAdapter.notifyDataSetChanged();
        if (mLiveGridRecyclerView != null && mTopicsAdapter != null) {
            // Scrolls to the top so the new post is on screen.
            mLiveGridRecyclerView.getLayoutManager().scrollToPosition(0);
        }
        // Tells other in-process listeners that the topic list changed.
        sendHeyCarRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view tracking every time the fragment resumes. Exceptions from the play
        // controller are only printed, so a playback failure cannot break resume.
        createPvParamsForList(true);
        try {
            mPlayController.onResume(getContext(), getUserVisibleHint());
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mPlayController.onPause(getContext(), getUserVisibleHint());
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is in the bundle along with the base class's saved
        // state.
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tag_content;
    }

    @Override
    public void initView(View view) {
        mTopMessageTv = (TextView) view.findViewById(R.id.tv_top_message);
        mLiveGridRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.ahrefreshablerecyclerview);
        mLiveGridRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f8f8));
        mErrorLayout = (AHErrorLayout) view.findViewById(R.id.aherrorlayout);
        initListener();
        // With the item animator removed, the in-place row updates from refreshCardState and
        // refreshCardData redraw without change animations.
        mLiveGridRecyclerView.getListView().setItemAnimator(null);

        mTopicsAdapter = new RecommendTagFeedAdapter(getContext(), onItemClickListener, onImgClickListener, this);
        // Span count 1 gives the grid manager a single column, so the feed lays out as a plain
        // vertical list.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mLiveGridRecyclerView.setLayoutManager(layoutManager);
        mLiveGridRecyclerView.triggerLoadMore();
        mTopicsAdapter.setVisibleStatisticsTag("车展");
        mLiveGridRecyclerView.setAdapter(mTopicsAdapter);
        // Set up last, after the list and adapter are attached to the root view that the skeleton
        // covers.
        initSkeleton(view);
    }

    private void initSkeleton(View view) {

        // Offline: shows a toast and never creates the skeleton, so the first request's result or
        // error leaves the list as it is.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    getResources().getString(R.string.young_setting_network_not_available));
        } else {
            final View rootView = view.findViewById(R.id.rootView);
            // Puts the placeholder layout over rootView until updateRecommendData or
            // requestRecommendDataError calls skeletonHide.
            skeletonScreen = Skeleton.bind(rootView).load(R.layout.layout_skeleton_recommend).duration(1500)
                    .color(R.color.transparent).angle(0).show();

        }

    }


    @Override
    public void initBundle() {
        super.initBundle();
    }

    @Override
    public void initData() {
        // Fetches only when the list is empty, so a rebuilt view whose adapter already has rows
        // does not reload. The first load uses page 0 and reads the cache as well as the network.
        if (isEmptyPage()) {
            getPresenter().requestRecommendTagContent(0, AHBaseServant.ReadCachePolicy.ReadCacheAndNet);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded on every call, before the presenter check, so playback always knows whether
        // the tab is visible.
        mPlayController.setUserVisibleHint(isVisibleToUser);
        // This callback can run before the presenter exists, so it creates one here. The request
        // also needs the fragment to be added and visible, the first-visible flag and an empty
        // list.
        if(getPresenter()==null){
            setPresenter(initPresenter());
            setFirstVisible(false);
            if (isAdded() && isVisibleToUser && !isFirstVisible() && isEmptyPage()) {
                setFirstVisible(false);
                getPresenter().requestRecommendTagContent(0, AHBaseServant.ReadCachePolicy.ReadCacheAndNet);
            }
        }

    }

    @Override
    public RecommentTagPresenter initPresenter() {
        return new RecommentTagPresenter(this);
    }

    @Override
    public void initListener() {
        mLiveGridRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Pull-to-refresh requests page 1 from the network only, refreshes the tag bar
                // through the callback and closes the current page-view record.
                getPresenter().requestRecommendTagContent(1, AHBaseServant.ReadCachePolicy.ReadNetOnly);
                if (mToUpdateTagsCallback != null) {
                    mToUpdateTagsCallback.refreshToUpdateTag();
                }
                endCurrentDataBeginPv(umsParams);
                return false;
            }
        });

        mLiveGridRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemCount, int lastVisibleItemPosition) {
                // Asks for the page after the presenter's current index, network only, and closes
                // the current page-view record as well.
                getPresenter().requestRecommendTagContent(getPresenter().getPageIndex() + 1, AHBaseServant.ReadCachePolicy.ReadNetOnly);
                endCurrentDataBeginPv(umsParams);
            }
        });

        mLiveGridRecyclerView.getListView().setOnCardListScrollListener(new HCMutePlayOnScrollListener());

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            // The no-data state has no action.
            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                // Retry from the failure layout does the same as a pull-to-refresh: page 1 from
                // the network, plus a tag refresh when a callback is set.
                getPresenter().requestRecommendTagContent(1, AHBaseServant.ReadCachePolicy.ReadNetOnly);
                if (mToUpdateTagsCallback != null) {
                    mToUpdateTagsCallback.refreshToUpdateTag();
                }
            }
        });
    }

    /**
     * 判断分页列表是否加载数据
     *
     * @return
     */
    protected boolean isEmptyPage() {
        // Also true before initView has created the adapter, so initData and the visibility path
        // treat that case as needing a load.
        return mTopicsAdapter == null || mTopicsAdapter.getAdapterItemCount() == 0;
    }

    /**
     * 显示网络请求失败的时候的提示
     */
    protected void showNetErrorSnackBar() {
        // The toast appears only while the fragment is added, not being removed and visible to the
        // user, so tabs off screen in a pager stay quiet.
        if (isAdded() && !isRemoving() && getUserVisibleHint()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.network_error_info));
        }
    }

    @Override
    public void updateRecommendData(List<RecommendTagContentEntity.ResultBean.ListBean> bean, boolean isLoadMore) {

        // The first successful response removes the placeholder skeleton and any error layout that
        // is still showing.
        skeletonHide();
        mErrorLayout.setVisibility(View.GONE);

        // A null list counts as the last page, the same as a short one.
        if (bean == null || bean.size() < PAGE_SIZE) {
            // 没有更多
            mLiveGridRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            // 加载正常
            mLiveGridRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }

        // Load-more appends the page. A refresh stops the refresh animation, replaces the data and
        // shows the item count in the top banner, using 0 when the list is null.
        if (isLoadMore) {
            // 加载更多
            mTopicsAdapter.addData(bean);
        } else {
            // 刷新
            mLiveGridRecyclerView.onRefreshComplete();
            mTopicsAdapter.setData(bean);
            showTopMessage(getString(R.string.show_recomment_tip, bean == null ? 0 : bean.size()));
        }
    }

    @Override
    public void requestRecommendDataError(boolean isLoadMore) {
        // Always stops the skeleton and the refresh animation, whether the failed call was a
        // refresh or a load-more.
        skeletonHide();
        // 停止刷新动画
        mLiveGridRecyclerView.onRefreshComplete();

        // With no rows to show, the full-screen failure layout appears and its retry goes through
        // onFailStatusAction.
        if (isEmptyPage()) {
            // 第一类网络异常 第一次获取数据请求异常
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            mErrorLayout.show();
        } else {
            // 第二类网络异常 之前已有数据的情况下,下拉刷新请求异常
            if (mErrorLayout.getVisibility() == View.VISIBLE) {
                mErrorLayout.dismiss();
            }
            // With rows already shown, the data stays and a toast reports the failure; a failed
            // load-more also switches the footer to its error state.
            showNetErrorSnackBar();

            if (isLoadMore) {
                // 加载更多网络异常
                mLiveGridRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
            }
        }
    }

    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // The promotion slot opens the promotion only when promotion data exists. Fast double
            // taps are ignored; ish5native 0 opens TopicDetailActivity2 with the URL, and any
            // other value goes through the scheme router.
            if (position == mTopicsAdapter.getRecommendPosition() && mTopicsAdapter.getHomePromotionEntity() != null && mTopicsAdapter.getHomePromotionEntity().getResult() != null) {
                if (!ClickUtil.isFastDoubleClick()) {
                    HomePromotionEntity.ResultBean resultBean = mTopicsAdapter.getHomePromotionEntity().getResult();
                    if (resultBean.getIsh5native() == 0) {
                        Intent intent = new Intent(getActivity(), TopicDetailActivity2.class);
                        intent.putExtra("url", resultBean.getPromotionurl());
                        getActivity().startActivity(intent);
                    } else {
                        SchemeUtil.invokeNativeActivity(getActivity(), resultBean.getPromotionurl());
                    }
                }

            } else {
                // For other rows, source type 1 opens the post detail and any other type opens the
                // card detail. Both pass false for the final flag, where reply taps pass true.
                RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
                if (listBean != null) {
                    if (listBean.getSouretype() == 1) {//论坛贴子
                        SchemeUtil.invokeTopicDetailActivity2(getActivity(), listBean.getAuthor_id(), listBean.getObjid(), 1, 0, false, position, 2);
                    } else {//话题页面  话题
                        SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 2, listBean.getObjid(), listBean.getAuthor_id(), false);
                    }
                    // Analytics type comes from refine: 0 gives 2, 1 gives 3, and any other value
                    // keeps 1. For example, refine 1 at position 4 reports type 3 and the 1-based
                    // position 5.
                    int type = 1;
                    if (listBean.getRefine() == 0) {
                        type = 2;
                    } else if (listBean.getRefine() == 1) {
                        type = 3;
                    }
                    HCUMSConstant.RecommendTagPV.recommendTopicListItemClickPV(listBean.getObjid(), type, position + 1);
                }
            }
        }
    };


    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 parent, View v, int position) {
            // Passes the grid's image list and the index of the tapped image to the picture
            // browser.
            PictureBrowserController.getInstance().borwser((ArrayList) parent.getImgs(), position, getActivity());
        }
    };

    /**
     * Shared tracking parameters: createPvParamsForList fills in the user id, and the refresh and
     * load-more handlers hand them to endCurrentDataBeginPv.
     */
    HCUmsParam umsParams = new HCUmsParam();//数据分析参数


    @Override
    public void onLikeClickListener(final int topicId, int replyId, final int position) {
        // Likes on source-type-1 rows go through requestLike. Other rows need a logged-in user,
        // and without one only the login screen opens, with no analytics. Either success posts
        // TopicAction type 0 for the row's objid, which returns through eventTransfer to
        // refreshCardData and marks the row as liked.
        final RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        if (listBean != null) {
            if (listBean.getSouretype() == 1) {
                getPresenter().requestLike(topicId, replyId, new ResponseListener() {
                    @Override
                    public void onReceiveData(Object result, EDataFrom from, Object bundle) {
                        EventButEvents eventButEvents = new EventButEvents();
                        eventButEvents.setTopicAction(new EventButEvents.TopicAction(0, listBean.getObjid()));
                        EventBus.getDefault().post(eventButEvents);
                    }
                });
            } else {
                // A user who is not logged in is sent to the login screen.
                if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), FastLoginActivity.class));
                    return;
                }
                int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                getPresenter().requestTopicLike(userId, topicId, listBean.getAuthor_id(), new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String result, EDataFrom from, Object bundle) {
                        EventButEvents eventButEvents = new EventButEvents();
                        eventButEvents.setTopicAction(new EventButEvents.TopicAction(0, listBean.getObjid()));
                        EventBus.getDefault().post(eventButEvents);
                    }
                });
            }
            int type = 1;
            if (listBean.getRefine() == 0) {
                type = 2;
            } else if (listBean.getRefine() == 1) {
                type = 3;
            }
            // Uses the same refine mapping as item clicks but reports the raw adapter position,
            // not position + 1.
            HCUMSConstant.RecommendTagPV.likeClickPv(topicId, type, position);
        }
    }

    @Override
    public void onReplyClickListener(final int topicId, int postMemberId, int replyId, final int position) {
        // Source type 1 opens the post detail keyed by the postMemberId argument; other types open
        // the card detail. Both pass true for the final flag, where plain taps pass false.
        RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        if (listBean != null) {
            if (listBean.getSouretype() == 1) {
                SchemeUtil.invokeTopicDetailActivity2(getActivity(), postMemberId, topicId, 1, 0, true, position, 2);
            } else {
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 2, listBean.getObjid(), listBean.getAuthor_id(), true);
            }
            int type = 1;
            if (listBean.getRefine() == 0) {
                type = 2;
            } else if (listBean.getRefine() == 1) {
                type = 3;
            }
            HCUMSConstant.RecommendTagPV.replyClickPv(topicId, type, position);
        }
    }

    @Override
    public void onForwardClickListener(final int topicId, int replyId, final int position) {
        final RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        // The row's author name is shown in a toast before the share opens.
        AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, listBean.getAuthor());

        ShareParams shareParams = new ShareParams();
        shareParams.source = 39;
        shareParams.title = listBean.getTitle();
        shareParams.nickName = listBean.getAuthor();
        // Source type 1 shares the first URL form with "?isshare=1" added and uses the summary as
        // text. Other types use the second URL builder and the row's content.
        if (listBean.getSouretype() == 1) {
            shareParams.shareUrl = StringUtil.getYoungShareUrl(listBean.getObjid(), 1) + "?isshare=1";
            shareParams.content = listBean.getSummary();
        } else {
            shareParams.shareUrl = StringUtil.getYoungShareUrl2(listBean.getObjid());
            shareParams.content = listBean.getContent();
        }
        // Logo and preview image both come from getShareImageUrl, and the finished parameters go
        // to the host activity set up in onAttach.
        shareParams.logoUrl = getShareImageUrl(listBean);
        shareParams.imageUrl = getShareImageUrl(listBean);
        forwardListeners.onShare(shareParams);
    }

    /**
     * Picks the share image. Video posts of source type 1 use the cover with a prefix added. Other
     * source types with topicType 2 use the cover as is. Everything else uses the first image in
     * imgList. When the chosen field is empty, a fixed default image is used. Example: source type
     * 2, topicType 1, images ["a","b"] gives "a".
     */
    private String getShareImageUrl(RecommendTagContentEntity.ResultBean.ListBean listBean) {
        String url = "";
        if (listBean.getSouretype() == 1) {
            if (listBean.isIs_video()) {
                if (!TextUtils.isEmpty(listBean.getVideo().getVideoimg())) {
                    url = StringUtil.addPrefixForUrl(listBean.getVideo().getVideoimg());
                } else {
                    url = "https://s.cdn.example/images/180-180.png";
                }
            } else {
                if (listBean.getImgList() != null && !listBean.getImgList().isEmpty()) {
                    url = listBean.getImgList().get(0);
                } else {
                    url = "https://s.cdn.example/images/180-180.png";
                }
            }
        } else {
            if (listBean.getTopicType() == 2) {
                if (!TextUtils.isEmpty(listBean.getVideo().getVideoimg())) {
                    url = listBean.getVideo().getVideoimg();
                } else {
                    url = "https://s.cdn.example/images/180-180.png";
                }
            } else {
                if (listBean.getImgList() != null && !listBean.getImgList().isEmpty()) {
                    url = listBean.getImgList().get(0);
                } else {
                    url = "https://s.cdn.example/images/180-180.png";
                }
            }
        }
        return url;
    }

    @Override
    public void onTopicClickListener(int position) {
        // Opens the square screen for the row's getTipickid value.
        RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        if (listBean != null) {
            //跳转到广场页面
            SchemeUtil.invokeTopicSquareActivity(getActivity(), listBean.getTipickid());
        }
    }

    @Override
    public void onTopicContentListner(int position) {
        // Opens the same detail screen as a row tap, but reports through replyClickPv with the
        // row's objid and the raw position.
        RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        if (listBean != null) {
            if (listBean.getSouretype() == 1) {
                SchemeUtil.invokeTopicDetailActivity2(getActivity(), listBean.getAuthor_id(), listBean.getObjid(), 1, 0, false, position, 2);
            } else {
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 2, listBean.getObjid(), listBean.getAuthor_id(), false);
            }
            int type = 1;
            if (listBean.getRefine() == 0) {
                type = 2;
            } else if (listBean.getRefine() == 1) {
                type = 3;
            }
            HCUMSConstant.RecommendTagPV.replyClickPv(listBean.getObjid(), type, position);
        }
    }

    @Override
    public void onGodCommentClickListener(int position) {
        RecommendTagContentEntity.ResultBean.ListBean listBean = mTopicsAdapter.getItem(position);
        if (listBean != null) {
            // Hot-comment taps open only for source type 2 rows; for other types nothing happens.
            if (listBean.getSouretype() == 2) {
                SchemeUtil.invokeTopicCardDetailActivity2(getActivity(), position, 2, listBean.getObjid(), listBean.getAuthor_id(), true);
            }
        }
    }

    @Override
    public void onFollowClickListener(final int memberId, final int fanType, final int position) {
        // A logged-out user is sent to the login screen. fanType 0 or 2 follows at once; any other
        // value shows the unfollow confirmation. The fragment is the listener, so FollowController
        // drives showFollowDialog and hideFollowDialog.
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
        } else {
            if (fanType == 0 || fanType == 2) {
                FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, memberId, getActivity(), RecommendTagFragment.this);
            } else {
                FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, memberId, getActivity(), RecommendTagFragment.this);
            }
        }
    }

    @Override
    public void onAvaterClickListener(int memberId, int position) {
        // Opens the member's profile through an ACTION_VIEW deep link that carries the member id
        // as the uid query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + memberId));
        startActivity(intent);
    }

    /**
     * An empty message does nothing. Otherwise the banner fades in over 300 ms and becomes visible
     * when the fade starts; a 3000 ms countdown, whose 1000 ms ticks are ignored, then calls
     * hideTopMessage.
     */
    private void showTopMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mTopMessageTv.setText(message);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTopMessageTv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Stops any fade already running on the banner, such as an earlier fade-out, before
            // the fade-in starts.
            mTopMessageTv.clearAnimation();
            mTopMessageTv.startAnimation(animation);

            // Cancelling the earlier countdown stops it hiding a newer message too soon. Messages
            // at 0 s and 2 s give a fade-out at 5 s, not at 3 s.
            if (mTopMessageTimer != null) {
                mTopMessageTimer.cancel();
            }
            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    hideTopMessage();
                }
            };
            mTopMessageTimer = countDownTimer;
            countDownTimer.start();
        }
    }

    private void hideTopMessage() {
        // Fades out over 300 ms and only sets GONE when the fade ends, so the text stays drawn
        // while it fades.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopMessageTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTopMessageTv.clearAnimation();
        mTopMessageTv.startAnimation(animation);
    }

    /**
     * Tracks user id 0 when nobody is logged in. The label is set on every call; beginPv runs only
     * when isBegin is true, which is what onResume passes.
     */
    private void createPvParamsForList(boolean isBegin) {
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams.put("user_id", "" + userId, 1);//用户id
        setPvLabel("heicar_recommend_list");

        if (isBegin)
            beginPv(umsParams);
    }

    private void sendHeyCarRefresh() {
        // Sent through LocalBroadcastManager, so only receivers in this app process get the
        // refresh action.
        Intent msgIntent = new Intent("com.calbedor.heycar.topic.refresh");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
    }

    @Override
    public void updateHomePromotion(HomePromotionEntity promotionEntity) {
        // Promotion data without a result is ignored and the adapter keeps its earlier promotion.
        // This matters because getRecommendRealPosition and the click handler depend on the
        // promotion being present.
        if (mTopicsAdapter != null && promotionEntity != null && promotionEntity.getResult() != null) {
            mTopicsAdapter.setHomePromotionEntity(promotionEntity);
        }
    }

    @Override
    public void updateHomeBanner(List<HomeBannerEntity.ResultBean.ListBean> bannerLists) {
        // The banner list goes to the adapter unchanged, null included.
        if (mTopicsAdapter!=null){
            mTopicsAdapter.setBannerLists(bannerLists);
        }

    }

    //关注或取消关注后更新列表内容
    private void refreshCardState(int state, int fmemberId) {
        // Every row by the followed or unfollowed author is updated, because one author can have
        // several posts in the feed. Visible rows are redrawn directly; off-screen rows pick up
        // the new state from the data when they bind.
        for (int i = 0; i < mTopicsAdapter.getAllData().size(); i++) {
            if (fmemberId == mTopicsAdapter.getAllData().get(i).getAuthor_id()) {
                mTopicsAdapter.getAllData().get(i).setIsFollow(state);
                // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
                // only on-screen cards are touched here.
                RecyclerView.ViewHolder topicViewHolder = mLiveGridRecyclerView.getListView().findViewHolderForAdapterPosition(getRecommendRealPosition(i));
                if (topicViewHolder != null && topicViewHolder instanceof SimpleDynamicViewHolder) {
                    ((SimpleDynamicViewHolder) topicViewHolder).setFollowStatus(state);
                }
            }
        }
    }

    /**
     * Maps an index in getAllData() to a RecyclerView adapter position. A shown banner takes one
     * slot at the top, and a promotion card takes one more slot at
     * getRecommendPosition(). The promotion check compares the position after the banner shift.
     * Example: banner shown, promotion present, recommend position 3. Index 1 becomes 2 and stays
     * 2. Index 2 becomes 3, and since 3 >= 3 it becomes 4, the row after the promotion card.
     */
    private int getRecommendRealPosition(int position) {
        if (mTopicsAdapter.isShowBanner()) {
            position++;
        }
        if (mTopicsAdapter.getHomePromotionEntity() != null && mTopicsAdapter.getHomePromotionEntity().getResult() != null) {
            if (position >= mTopicsAdapter.getRecommendPosition()) {
                position++;
            }
        }
        return position;
    }

    //点赞，回复更新列表数据
    private void refreshCardData(int type, int topicId) {
        // Type 0 marks the matching row as liked and adds one to its popularity, for example 5
        // becomes 6 on screen as well. Type 2 adds one to the reply count. Type 1 removes the row,
        // passing both its data index and its adapter position.
        for (int i = 0; i < mTopicsAdapter.getAllData().size(); i++) {
            if (mTopicsAdapter.getAllData().get(i).getObjid() == topicId) {
                // The holder is found before the row's data is changed, using the adapter position
                // that allows for banner and promotion rows.
                RecyclerView.ViewHolder holder = mLiveGridRecyclerView.getListView().findViewHolderForAdapterPosition(getRecommendRealPosition(i));
                if (type == 0) {
                    mTopicsAdapter.getAllData().get(i).setIsZan(1);

                    int praiseNumber = mTopicsAdapter.getAllData().get(i).getPopularity() + 1;
                    mTopicsAdapter.getAllData().get(i).setPopularity(praiseNumber);
                    if (holder instanceof SimpleDynamicViewHolder) {
                        SimpleDynamicViewHolder simpleDynamicViewHolder = (SimpleDynamicViewHolder) holder;
                        simpleDynamicViewHolder.mDynamicLike.setSelected(true);
                        simpleDynamicViewHolder.setLikeCount(praiseNumber);
                    }
                } else if (type == 2) {
                    int reply_count = mTopicsAdapter.getAllData().get(i).getReply_count() + 1;
                    mTopicsAdapter.getAllData().get(i).setReply_count(reply_count);
                    if (holder instanceof SimpleDynamicViewHolder) {
                        ((SimpleDynamicViewHolder) holder).setReplyCount(reply_count);
                    }
                } else if (type == 1) {
                    mTopicsAdapter.removeData(i, getRecommendRealPosition(i));
                }
            }
        }
    }


    @Override
    public AHErrorLayout getHCErrorLayout() {
        // No layout is given through this getter; load states are shown through mErrorLayout in
        // requestRecommendDataError and updateRecommendData.
        return null;
    }

    public void scrollToTopRefresh() {
        // Ignored until the fragment is added and initView has built the list and adapter.
        if (!isAdded() || mLiveGridRecyclerView == null || mTopicsAdapter == null) {
            return;
        }
        // A tap while a refresh is already running is ignored. Otherwise the scroll to the top and
        // the refresh start run 100 ms later on the list's message queue.
        if (!mLiveGridRecyclerView.isDataRefreshing()) {
            mLiveGridRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LoadMoreGridLayoutManager) mLiveGridRecyclerView.getLayoutManager()).scrollToPosition(0);
                    mLiveGridRecyclerView.startRefreshing();
                }
            }, 100);
        }
    }


    @Override
    public void showFollowDialog(String msg) {
        // Called by FollowController through the listener passed in onFollowClickListener while a
        // follow request is running.
        showProgressDialog(msg, getActivity());
    }

    @Override
    public void hideFollowDialog() {
        hideProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoSuccess(EventBusMessage EventBusMessage) {
        // Only messages of type 6 reload the feed, from page 0 with cache and network.
        if (EventBusMessage.getType() == 6) {
            getPresenter().requestRecommendTagContent(0, AHBaseServant.ReadCachePolicy.ReadCacheAndNet);
        }
    }

    /**
     * Safe to call more than once, and a no-op when no skeleton was created.
     */
    private void skeletonHide() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 非横屏时恢复状态栏
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mLiveGridRecyclerView.post(new Runnable() {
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
