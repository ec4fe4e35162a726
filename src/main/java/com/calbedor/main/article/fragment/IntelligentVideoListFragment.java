/*
 * Shows a recommended-video feed in a pull-to-refresh list and acts as the view side of
 * IntelligentVideoListContract. onCreate builds the video presenter and the ad presenter.
 * onCreateView wires the list, wrapping the feed adapter in the ad presenter's adapter and
 * choosing a scroll listener from the mute-play preference. Refresh and load-more callbacks clear
 * the playing video and delegate to the presenter, which answers through showVideos, the tip
 * methods and the completion callbacks. The shared field pvPreType records whether a video-list
 * page-view start has been reported, so visibility changes, resume, pause and refreshes keep start
 * and end reports paired.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.contract.IntelligentVideoListContract;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.listener.OnScrollCall;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.adapter.GridSpacingItemDecoration;
import com.calbedor.main.article.navigation.adapter.NavEntranceAdapter;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.VideoListMutePlayOnScrollListener;
import com.calbedor.main.article.presenter.ADPresenter;
import com.calbedor.main.article.presenter.IntelligentVideoPresenter;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.Injection;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.video.smallvideo.VideoListSmallOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.cache.AHCache;

import java.util.List;

/**
 * 智能视频推荐
 */
public class IntelligentVideoListFragment extends BaseFragment
        implements IntelligentVideoListContract.View
        , RefreshableView.PullToRefreshCallback
        , RefreshableView.LoadMoreCallback
        , AdapterView.OnItemClickListener
        , OnCommentClickListener
        , OnBackPressedListener,
		RefreshableTopViewHolder {

    private ParallaxListView vAHRefreshableListView;
    private RefreshableTopView vRefreshableTopView;
    private IntelligentVideoListContract.Presenter mPresenter;
    private IntelligentVideoListContract.ADPresenter mADPresenter;
    private FirstListAdapter mAdapter;
    private NavEntranceAdapter mNavAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private BaseFragmentActivity mActivity;

    /**
     * Marks the page-view state. pvPreType starts at END so that the first moment the page is
     * visible with items reports a start.
     */
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;
    /**
     * Receives the visibility, resume and pause events, and is handed to the presenter on item and
     * comment clicks so playback state survives navigation.
     */
    private PlayListController mPlayController = new PlayListController();
    private AnimOnScrollListener animOnScrollListener = new AnimOnScrollListener();
    private boolean isFirstScreen = true;
    /**
     * Read once per instance. It decides the scroll listener, the immersive support of the
     * presenter and adapter, the item-click route and the flag sent with page-view reports. A
     * later change to the preference does not affect this instance.
     */
    private boolean isVideoListMutePlay = SPUtil.isVideoListMutePlay();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a BaseFragmentActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseFragmentActivity) getActivity();
        IntelligentVideoPresenter intelligentVideoPresenter = new IntelligentVideoPresenter(Injection.provideVideosRepository(), this);
        // Immersive support is set before the presenter is stored, so every later call sees the
        // final setting.
        intelligentVideoPresenter.setSupportImmersive(isVideoListMutePlay);
        mPresenter = intelligentVideoPresenter;
        mADPresenter = new ADPresenter(mActivity);
        // Arguments are parsed now, ahead of mPresenter.start() in onActivityCreated.
        mPresenter.parseIntent(getArguments());
        mADPresenter.registerUIAD(this);
        String key = "videorecommend";
        String cacheValue = AHCache.readCache(key);
        // Only when nothing is cached under this key is the cache initialised for it, so existing
        // content is left alone.
        if (TextUtils.isEmpty(cacheValue)) {
            CacheHelper.initCacheByKey(key);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager attaches the returned view.
        View contentView = inflater.inflate(R.layout.intell_video_list, container, false);
        initView(contentView);
        // mNavAdapter is assigned only in addNavEntranceView and only for the first navigation.
        // Otherwise this passes null.
        mPresenter.initNavigationData(mNavAdapter);
        mADPresenter.loadSDKAdvertAD();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.start();
        // Auto-refreshes when the page is already visible on its first showing. When visibility
        // comes later, setUserVisibleHint starts the refresh instead.
        if (getUserVisibleHint() && isFirstVisible()) {
            vAHRefreshableListView.startRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded first and unconditionally, because this can be called before the view exists.
        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
        // The null check covers calls that arrive before onCreateView has created the list.
        if (isVisibleToUser && isFirstVisible() && vAHRefreshableListView != null) {
            vAHRefreshableListView.startRefreshing(false);
        }
        if (isAdded() && isVisibleToUser) {
            mPresenter.initNavigationData(mNavAdapter);
            Activity activity = getActivity();
            // Registers for back presses only while visible, so onBackPressed can leave
            // full-screen video.
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).setOnBackPressedListener(this);
            }
        }

        if (isAdded()) {
            if (isVisibleToUser) {
                // Example: pvPreType is END and the page becomes visible with items, so a start is
                // reported and pvPreType becomes BEGIN. A repeated true call is then skipped.
                // Hiding reports an end and sets END. An empty page reports no start.
                if (pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {//在进入页面时上报
                    PVArticleVideoUtils.pvVideoListStart("0", PV_TYPE_BEGIN, isVideoListMutePlay);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else if (pvPreType != PV_TYPE_END) {//当fragment隐藏时结束上报
                PVArticleVideoUtils.pvVideoListEnd();
                pvPreType = PV_TYPE_END;
            }
        }
    }

    @Override
    public void setPresenter(IntelligentVideoListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        // The play controller is told the visibility before super.onResume so only a visible page
        // resumes playback.
        mPlayController.onResume(getContext(), getUserVisibleHint());//用户可见的时候播放视频
        if (getUserVisibleHint()) {
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null);
            if (mAdapter != null) {
                // Rebinds the rows on return, since row state may have changed while the page was
                // paused.
                mAdapter.notifyDataSetChanged();
            }
            mPresenter.initNavigationData(mNavAdapter);
        }
        // Uses the same guard as setUserVisibleHint. Whichever runs first reports the start, and
        // the other sees BEGIN and skips it.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {//在fragment显示上报进入视频列表
            PVArticleVideoUtils.pvVideoListStart("0", PV_TYPE_BEGIN, isVideoListMutePlay);
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mPlayController.onPause(getContext(), getUserVisibleHint());
        // An end is reported only for a visible page whose start was reported, keeping start and
        // end paired.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            PVArticleVideoUtils.pvVideoListEnd();
            pvPreType = PV_TYPE_END;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The play manager is reached through getInstance and shared. Only the visible fragment
        // clears its video, so a hidden sibling page does not stop another page's playback.
        if (getUserVisibleHint()) ArticlePlayManager.getInstance().clearVideoView(true, 0, false);// fragment销毁时清除当前播放视频
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.releaseReference();
        mADPresenter.releaseReference();
        // Detaching the adapter lets the list drop its references before mAdapter is nulled.
        // isEmptyPage then treats the page as empty.
        vAHRefreshableListView.setAdapter(null);
        mAdapter = null;
        super.onDestroy();
    }

    private void initView(View contentView) {
        vRefreshableTopView = (RefreshableTopView) contentView.findViewById(R.id.article_list_ahpullview_topview);
    	vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) contentView.findViewById(R.id.intell_video_list);

        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                animOnScrollListener.notifyPerformAnim(true);
                ViewUtils.snackBarHide(IntelligentVideoListFragment.this);

            }
        });

        // The mPresenter null check guards the call. The magic mode is enabled only when the
        // presenter reports the first navigation.
        if (mPresenter != null && mPresenter.isInFistNavigation()) {
            vAHRefreshableListView.setMagic(true);
        }

        mAdapter = new FirstListAdapter(mActivity);
        mAdapter.setIsIntell(true);
        mAdapter.setCommentListener(this);
        mAdapter.setSupportImmersive(isVideoListMutePlay);
        // Requested before setAdapter so that any header added by addNavEntranceView is in place
        // when the wrapped adapter is set.
        mPresenter.addNavEntrance();//添加导航栏到ListView
        // The list holds the ad wrapper, not mAdapter. onItemClick therefore looks items up
        // through the parent's adapter.
        vAHRefreshableListView.setAdapter(mADPresenter.getWrappedAdapter(mAdapter));
        mADPresenter.setVisibleStatisticsTag();
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnItemClickListener(this);

        mOnScrollListener = isVideoListMutePlay ? new VideoListMutePlayOnScrollListener() : new VideoListSmallOnScrollListener();

        // Both branches install the same callback. The cast is needed because setOnScrollCall
        // belongs to each listener class, while the field is typed as
        // AbsListView.OnScrollListener.
        if (isVideoListMutePlay) {
            ((VideoListMutePlayOnScrollListener) mOnScrollListener).setOnScrollCall(new OnScrollCall() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    ViewUtils.snackBarHide(IntelligentVideoListFragment.this, view, firstVisibleItem);
                    animOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
        } else {
            ((VideoListSmallOnScrollListener) mOnScrollListener).setOnScrollCall(new OnScrollCall() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    ViewUtils.snackBarHide(IntelligentVideoListFragment.this, view, firstVisibleItem);
                    animOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
        }
        vAHRefreshableListView.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public boolean onPullToRefresh(final boolean isPullToRefresh) {
        // Clears any playing video before the presenter replaces the rows it sits in.
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        mPresenter.pullToRefresh(isPullToRefresh);
        // The first refresh clears the first-visible flag on both fragment and presenter, so later
        // visibility changes do not auto-refresh again.
        if (isFirstVisible()) {
            setFirstVisible(false);
            mPresenter.setFirstVisible(false);
        }
        // SDK ads are reloaded only on a user pull, not on the automatic first refresh.
        if (isPullToRefresh) {
            mADPresenter.loadSDKAdvertAD();
        }
        // Remembered for onRefreshComplete. The automatic refresh (false) sets it to true, and a
        // user pull sets it to false.
        isAutoRefreshPv = !isPullToRefresh;
        return true;
    }

    @Override
    public boolean onLoadMore(boolean isLoadMoreManual) {
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        mPresenter.onLoadMore();
        return true;
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void addNavEntranceView(boolean isInFirstNavigation) {
        if (isInFirstNavigation) {
            // Builds a grid header of navigation entries with 5dp padding and 10dp spacing.
            // NavHelper decides the column count, which is shared by the layout manager, the
            // decoration and the adapter.
            RecyclerView navEntrance = new RecyclerView(getActivity());
            navEntrance.setBackgroundColor(getActivity().getResources().getColor(R.color.color09));
            int padding = ScreenUtils.dpToPxInt(getActivity(), 5f);
            navEntrance.setPadding(padding, padding, padding, padding);
            int column = NavHelper.obtainNavEntranceColumnCount(getActivity());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), column);
            navEntrance.setLayoutManager(gridLayoutManager);
            navEntrance.addItemDecoration(new GridSpacingItemDecoration(column, ScreenUtils.dpToPxInt(getActivity(), 10), true));
            mNavAdapter = new NavEntranceAdapter(2, column);
            mNavAdapter.setNavType(2);
            navEntrance.setAdapter(mNavAdapter);
            vAHRefreshableListView.addHeaderView(navEntrance);
        }
    }

    @Override
    public void showVideos(List<BaseNewsEntity> listDatas) {
        // Drops results that arrive after the fragment has left its activity. mAdapter would be
        // null after onDestroy.
        if (isAdded() && !isRemoving() && !isDetached()) {
            mAdapter.setList(listDatas);
        }
    }

    @Override
    public void showRecommendTip(NewsDataResult newsDataResult) {
        // An empty toastmsg shows nothing, because showTipMessage ignores empty text.
        showTipMessage(newsDataResult.toastmsg);
    }

    @Override
    public void showLoadingVideosError() {
        String errorMsg = getString(R.string.data_request_error);
        showTipMessage(errorMsg);
    }

    @Override
    public void showNetError() {
        String errorMsg = getString(R.string.network_error_info);
        showTipMessage(errorMsg);
    }

    @Override
    public void onRefreshComplete() {
        // Example: a user pull leaves isAutoRefreshPv false, so a visible page ends any started
        // report and starts a new one. An automatic refresh reports here only if the page is still
        // empty.
        if (!isAutoRefreshPv || isEmptyPage()) {    //手动刷新时PV统计||自动刷新时显示空态界面统计
            if (getUserVisibleHint()) {
                if (pvPreType == PV_TYPE_BEGIN) {//已开始上报时先结束
                    PVArticleVideoUtils.pvVideoListEnd();
                }
                PVArticleVideoUtils.pvVideoListStart("0", PV_TYPE_BEGIN, isVideoListMutePlay);
                pvPreType = PV_TYPE_BEGIN;
            }
        }
        // Both completions are called so the list leaves whichever state, refreshing or loading
        // more, it was in.
        vAHRefreshableListView.onRefreshComplete();
        vAHRefreshableListView.onLoadMoreComplete();
    }

    @Override
    public void onLoadMoreComplete() {
        vAHRefreshableListView.onRefreshComplete();
        vAHRefreshableListView.onLoadMoreComplete();
        // Every load-more completion restarts the page-view report, whatever the visibility or
        // pvPreType.
        PVArticleVideoUtils.pvVideoListEnd();
        PVArticleVideoUtils.pvVideoListStart("0", PV_TYPE_BEGIN, isVideoListMutePlay);
        pvPreType = PV_TYPE_BEGIN;
    }

    @Override
    public void playFirstScreenVideo() {
        // Runs only once per fragment instance. Later data loads do not auto-start playback.
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vAHRefreshableListView != null) {
                // 启动播放逻辑是通过AbsListView.OnScrollListener接口实现的，需要主动触发
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null && vAHRefreshableListView != null) {
                            // 启动播放逻辑的条件是SCROLL_STATE_IDLE ,应该直接回调该接口，并指定该值
                            mOnScrollListener.onScrollStateChanged(vAHRefreshableListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param data 提示信息
     */
    private void showTipMessage(String data) {
        // Tips appear only for an added, visible page hosted by ArticleHomeActivity, and only for
        // non-empty text. They are shown for 2000 ms.
        if (isAdded() && !isRemoving() && getUserVisibleHint() && null != mActivity && mActivity instanceof ArticleHomeActivity) {
            if (!TextUtils.isEmpty(data)) {
                TipViewController.showTip(this, data, 2000);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and ad positions resolve to objects that are not BaseNewsEntity and are ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof BaseNewsEntity) {
            BaseNewsEntity entity = (BaseNewsEntity) object;
            // With mute-play on, a click opens the immersive page. Otherwise the presenter handles
            // it, with the play controller.
            if (isVideoListMutePlay) {
                startImmersiveListPage(view, entity);
            } else {
                mPresenter.onVideoItemClick(mActivity, entity, mPlayController);
            }
        }
    }

    @Override
    public void onCommentClick(BaseNewsEntity entity) {
        // A null entity is ignored.
        if (entity != null) {
            mPresenter.onCommentClick(mActivity, entity, mPlayController);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave a full-screen video. Returning false lets the activity
        // handle it.
        boolean isHandled = false;
        AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
        if (videoView != null && videoView.isFullScreen()) {
            videoView.goBack();
            isHandled = true;
        }
        return isHandled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation to the current video view so it can adjust full-screen layout.
        if (ArticlePlayManager.getInstance().getVideoView() != null) {
            ArticlePlayManager.getInstance().getVideoView().onConfigurationChanged(newConfig);
        }
    }

    private boolean isEmptyPage() {
        // A null adapter, before onCreateView or after onDestroy, counts as empty, so no page-view
        // start is reported.
        return mAdapter == null || mAdapter.isEmpty();
    }

    /**
     * 开启沉浸式详情播放页面
     *
     * @param view view
     * @param baseNewsEntity baseNewsEntity
     */
    private void startImmersiveListPage(View view, BaseNewsEntity baseNewsEntity) {
        AHVideoBizView videoView = FirstItemView.tryObtainVideoView(view);
        String itemEntityVid = ContinuedPlayUtils.obtainVid(baseNewsEntity);
        // Continued play is saved only when the row's video view has a non-zero UI state and holds
        // the same vid as the clicked entity.
        if (videoView != null && videoView.getCurrentUIState() != 0 && itemEntityVid != null && itemEntityVid.equals(videoView.getContentMediaInfo().mVId)) {
            // 针对相同视频已经开始播放，存入当前播放状态
            int screenWidth = com.calbedor.commontools.android.ScreenUtils.getScreenWidth(getContext());
            // The screenshot uses a 16:9 frame at screen width. For example, 1080 gives 1080*9/16
            // = 607 with integer division.
            ContinuedPlayUtils.saveScreenshot(videoView, screenWidth, screenWidth * 9 / 16);
            mPlayController.setContinuedPlay(true);
            ContinuedPlayUtils.setContinuedToList(true);
        }
        // 播放动画所需视频位置信息
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
        ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
        ActivityUtils.startImmersiveVideoListForResult(this, baseNewsEntity, 2, 100);
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Satisfies RefreshableTopViewHolder. TipViewController.showTip receives this fragment in
        // showTipMessage.
        return vRefreshableTopView;
    }


}
