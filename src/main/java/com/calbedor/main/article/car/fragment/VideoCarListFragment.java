/*
 * Shows a pull-to-refresh list of videos for one car series, or for one spec of it when a spec id
 * is given, with info-stream ads mixed in and muted autoplay driven by scroll events. The series
 * and spec ids come from the arguments or saved state. Becoming visible for the first time, or
 * pulling down, resets the paging cursor to "1" and asks VideoCarServant or SpecVideoServant for a
 * page. VideoCarResponseListener then replaces or appends adapter data, depending on whether the
 * cursor is still "1", and stores the next cursor. Visibility, resume and pause feed a shared
 * PlayListController and begin/end page-view events, and pvPreType records which of the two was
 * sent last.
 */
package com.calbedor.main.article.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.car.SpecVideoServant;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.MutePlayOnScrollListener;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.servant.VideoCarServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.smallvideo.VideoListSmallOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own item-click, pull-to-refresh, load-more, scroll, back-press and top-tip
 * listener, so every list callback lands in this class.
 */
public class VideoCarListFragment extends BaseScrollFragment implements OnCommentClickListener, AdapterView.OnItemClickListener,
        RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, AbsListView.OnScrollListener,
        OnBackPressedListener,RefreshableTopViewHolder {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected ParallaxListView vAHRefreshableListView;
    protected FirstListAdapter mAdapter;
    protected AHErrorLayout vAHErrorLayout;
    protected List<BaseNewsEntity> articleList;
    protected boolean isRefreshed = false;
    /**
     * Paging cursor. "1" means the first page: the response listener replaces the list when it is
     * "1" and appends otherwise, then overwrites it with the result's last id.
     */
    protected String mLastId = "1";
    /**
     * Passed as the page count to whichever servant loadData builds.
     */
    protected int mPageSize = 20;
    protected String type;
    protected String mValue;
    protected String typeid;
    protected String pvid;
    protected BaseFragmentActivity mActivity;
    public static final String KEY_SERIESNAME = "seriesname";
    public static final String KEY_SERIESID = "seriesid";
    /**
     * A non-empty spec id switches loadData from the series request to the spec request.
     */
    public static final String KEY_SPECID = "specid";
    public static final String KEY_HASNAVI = "hasnavi";
    public String mSeriesName;
    public int mSeriesId;
    public String mSpecId;
    public int hasnavi;

    private AdvertInfoStreamModel mInfoStreamModel;
    /**
     * Autoplay scroll listener chosen in onCreateView; it only receives scroll events while
     * isVisibleFragment is true.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Listeners added through registerOnScrollListener; they get every scroll event whatever the
     * visibility, and onPause empties the list.
     */
    private ArrayList<AbsListView.OnScrollListener> mScrollListeners;
    /**
     * Cancelled in onDestroy when set.
     */
    private NavigationRequest mNavRequest = null;
    private List<TabEntity> mTabList;
    //播放控制器
    private PlayListController mPlayController = new PlayListController();

    //是否第一次进入
    private boolean isFirstScreen = true;
    //是否为静音自动播放列表
    private boolean isVideoListMutePlay = true;
    private boolean isInFirstNavigation = false;
    //fragment可见性管理
    private boolean isVisibleFragment = true;
    //在这里要记录下PV，如果数据刷新了需要重新记录PV
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Starts at END, so the first time the page is shown with data a begin event is sent.
     */
    private int pvPreType = PV_TYPE_END;

    /**
     * Exposed through getRefreshableTopView so tips can be shown above the list.
     */
    private RefreshableTopView vRefreshableTopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first. Saved state then overrides the series id, spec id, cursor and
        // isRefreshed, but not the series name or hasnavi.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSeriesName = bundle.getString(KEY_SERIESNAME);
            mSeriesId = bundle.getInt(KEY_SERIESID);
            mSpecId = bundle.getString(KEY_SPECID);
            hasnavi = bundle.getInt(KEY_HASNAVI);


        }

        // The keys match those written in onSaveInstanceState, so a recreated fragment resumes
        // paging from its last cursor.
        if (savedInstanceState != null) { // 如果是重建策略，则读取传递的内容
            mSeriesId = savedInstanceState.getInt(KEY_SERIESID);
            mSpecId = savedInstanceState.getString(KEY_SPECID);
            mLastId = savedInstanceState.getString("lastid");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);

        }

        isVisibleFragment = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseFragmentActivity, or this cast throws.
        mActivity = (BaseFragmentActivity) getActivity();

            View view = inflater.inflate(R.layout.article_list, container, false);
            // initView must run before the scroll listener is chosen below, because it creates the
            // list view the listener will watch.
            initView(view);

        if (isInFirstNavigation && vAHRefreshableListView instanceof MagicRefreshableListView) {//开启磁性刷新
            ((MagicRefreshableListView) vAHRefreshableListView).setMagic(true);
        }

        //这里给的默认值是自动播放的实现
        mOnScrollListener = isVideoListMutePlay ? new MutePlayOnScrollListener() : new VideoListSmallOnScrollListener();
        return view;
    }

    /**
     * Chains the adapters: FirstListAdapter is wrapped by AdvertInfoStreamSDKAdapter inside the ad
     * model, and the list gets the model's outer adapter, so ads and articles share one stream.
     * The error layout starts in the loading state until the first response arrives.
     */
    private void initView(View view) {

        vRefreshableTopView = (RefreshableTopView) view.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vAHRefreshableListView = (ParallaxListView) view.findViewById(R.id.article_list_ahpullview);
        // Starting a pull hides any snackbar shown over the list.
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(VideoCarListFragment.this);
            }
        });
        // Load-more stays off until resetListViewState sees a result that allows it.
        vAHRefreshableListView.setLoadMoreEnabled(false);

        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnScrollListener(this);

        mAdapter = new FirstListAdapter(mActivity);
        mAdapter.setCommentListener(this);
        mAdapter.setVideoLabelId(mValue);
        mAdapter.setPVType(272);
        mAdapter.setPageType(272);
        // Immersive rendering is enabled only when the list is in muted-autoplay mode.
        mAdapter.setSupportImmersive(isVideoListMutePlay);
        mInfoStreamModel = new AdvertInfoStreamModel(new AdvertInfoStreamSDKAdapter(mAdapter, getActivity()), "车系视频");
        // Because the list holds the ad wrapper, getItem in onItemClick can return ad rows, which
        // is why that method filters with instanceof BaseNewsEntity.
        vAHRefreshableListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter());

        vAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.article_list_aherrorlayout);
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View v) {
            }

            // Retrying after a failure counts as a manual pull, so onPullToRefresh(true) also
            // reloads the ads.
            @Override
            public void onFailStatusAction(View v) {
                onPullToRefresh(true);

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resumes the shared player, and when visible finishes any return animation from the immersive
     * page and redraws rows. A begin event is sent only if the last event was not a begin and the
     * list has items.
     */
    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isVisibleFragment = true;
        mPlayController.onResume(getContext(), getUserVisibleHint());
        if (getUserVisibleHint()) {
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null);
            if (mAdapter != null) {//退出沉浸式回来，更新下，数据不变，但是view会有变化
                mAdapter.notifyDataSetChanged();
            }
        }
        if ((getUserVisibleHint() && pvPreType != PV_TYPE_BEGIN) && !isEmptyPage()) {
            PVArticleListUtil.pvVideoCarFragmentPV(true, mSeriesId + "");
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    /**
     * Clears every externally registered scroll listener on each pause, so registrants must
     * register again after resuming. An end event is sent if visible and the last event was not an
     * end.
     */
    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        isVisibleFragment = false;
        mPlayController.onPause(getContext(), getUserVisibleHint());
        unRegisterOnScrollListenerAll();
        if ((getUserVisibleHint() && pvPreType != PV_TYPE_END)) {
            PVArticleListUtil.pvVideoCarFragmentPV(false, mSeriesId + "");
            pvPreType = PV_TYPE_END;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The play manager is a singleton, so only the visible fragment releases its video view; a
        // hidden one would tear down another page's player.
        if (getUserVisibleHint()) {//释放列表中正在播放的视频View
            ArticlePlayManager.getInstance().clearVideoView(true, 0,false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unRegisterOnScrollListenerAll();
        // Stops the player and any navigation request before the lists, ad SDK and adapter are
        // released.
        mPlayController.onDestroy(getContext());
        if (mNavRequest != null) {
            mNavRequest.cancel();
        }
        if (mTabList != null) {
            mTabList.clear();
            mTabList = null;
        }
        if (articleList != null) {
            articleList.clear();
            articleList = null;
        }
        if (mScrollListeners != null) {
            mScrollListeners.clear();
            mScrollListeners = null;
        }
        if (mInfoStreamModel != null) {
            mInfoStreamModel.cancelSDKAdvert();
            mInfoStreamModel = null;
        }
        vAHRefreshableListView.setAdapter(null);
        vAHRefreshableListView = null;
        mAdapter = null;
        super.onDestroy();
    }

    /* 用来保存Fragment的状态，如果布局发生变化，会重建。 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes exactly the four values onCreate reads back from saved state.
        outState.putInt(KEY_SERIESID, mSeriesId);
        outState.putString(KEY_SPECID, mSpecId);
        outState.putString("lastid", mLastId);
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置错误页，如果有特殊需求可以重写改方法
     */
    @Override
    protected AHErrorLayout getErrorLayout() {
        return vAHErrorLayout;
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onCommentClick(BaseNewsEntity item) {
        // The click page view is recorded before any navigation starts.
        PVArticleVideoUtils.clickVideoListItemClick(item, isVideoListMutePlay);//pv
        AHVideoBizView mPlayer = ArticlePlayManager.getInstance().getVideoView();
        // For a normal video, playback continues only when the shared player is showing something
        // (UI state not 0) and its vid equals the item's vid; otherwise a fresh video page is
        // opened.
        if (item instanceof VideoEntity) {
            //如果全屏界面存在则释放掉
            ContinuedPlayUtils.tryReleaseSmallPlayer(item);
            // 当小窗播放时点击的是小窗播放的视频，就进入全屏界面（因为小窗同时是全屏布局，所以可以直接继续播放）;
            if (mPlayer != null && mPlayer.getCurrentUIState() != 0 && ((VideoEntity) item).vid != null
                    && ((VideoEntity) item).vid.equals(mPlayer.getContentMediaInfo().mVId)) {
                //标记为续播
                mPlayController.setContinuedPlay(true);
                //获取当前播放器的View的显示层截图
                int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                // Screenshot height is 9/16 of the screen width with integer division, e.g. width
                // 1080 gives 9720 / 16 = 607.
                ContinuedPlayUtils.saveScreenshot(mPlayer, windowsWidth, windowsWidth * 9 / 16);
                // Same call as in onItemClick except the last flag, which is true here and false
                // there.
                ActivityUtils.startVideoPageActivityWithVideo(mActivity, (VideoEntity) item, 11, true);
            } else {
                ActivityUtils.startVideoPageActivity(mActivity, item, 11, true);
            }
        } else if (item instanceof UVideoEntity) {
            ContinuedPlayUtils.tryReleaseSmallPlayer(item);
            // playMode stays 0 unless a video is playing and the manager accepts the move to
            // single play, which gives 3. The && means moveToSinglePlayManager is only called
            // while playing.
            int playMode = 0;
            boolean isPlaying = ContinuedPlayUtils.isPlaying(mPlayer);
            if (isPlaying && ArticlePlayManager.getInstance().moveToSinglePlayManager(item)) {//如果正在播放，并且符合大图的条件，那么就直接进入新页面单独播放吧，不再需要停止掉
                playMode = 3;
            }
            UVideoEntity tempUItem = (UVideoEntity) item;
            ActivityUtils.startUchuangPageActivity(mActivity, tempUItem, "20002", true, playMode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items that are BaseNewsEntity are handled; ad rows from the wrapper fall through.
        if (position <= parent.getAdapter().getCount()) {
            Object obj = parent.getAdapter().getItem(position);
            if (obj instanceof BaseNewsEntity) {
                BaseNewsEntity item = (BaseNewsEntity) obj;
                // In muted-autoplay mode every item goes to the immersive list page; the branch
                // below opens the separate video pages.
                if (isVideoListMutePlay) {//沉浸式播放
                    startImmersiveListPage(view, item);
                } else {
                    AHVideoBizView mPlayer = ArticlePlayManager.getInstance().getVideoView();
                    if (obj instanceof VideoEntity) {
                        //如果全屏界面存在则释放掉
                        ContinuedPlayUtils.tryReleaseSmallPlayer(item);
                        // 当小窗播放时点击的是小窗播放的视频，就进入全屏界面（因为小窗同时是全屏布局，所以可以直接继续播放）;
                        if (mPlayer != null && mPlayer.getCurrentUIState() != 0 && ((VideoEntity) item).vid != null
                                && ((VideoEntity) item).vid.equals(mPlayer.getContentMediaInfo().mVId)) {
                            //标记为续播
                            mPlayController.setContinuedPlay(true);
                            //获取当前播放器的View的显示层截图
                            int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                            ContinuedPlayUtils.saveScreenshot(mPlayer, windowsWidth, windowsWidth * 9 / 16);
                            ActivityUtils.startVideoPageActivityWithVideo(mActivity, (VideoEntity) item, 11, false);
                        } else {
                            ActivityUtils.startVideoPageActivity(mActivity, item, 11, false);
                        }
                    } else if (obj instanceof UVideoEntity) {
                        ContinuedPlayUtils.tryReleaseSmallPlayer(item);
                        int playMode = 0;
                        boolean isPlaying = ContinuedPlayUtils.isPlaying(mPlayer);
                        // Unlike onCommentClick, this path also stops the player's state listener.
                        // isPlaying is captured just before that, so the play-mode choice still
                        // reflects the earlier state.
                        if (mPlayer != null) {
                            IPlayStateListener listener = mPlayer.getAHVideoPlayBizStateListener();
                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                        if (isPlaying && ArticlePlayManager.getInstance().moveToSinglePlayManager(item)) {//如果正在播放，并且符合大图的条件，那么就直接进入新页面单独播放吧，不再需要停止掉
                            playMode = 3;
                        }
                        UVideoEntity tempUItem = (UVideoEntity) obj;
                        ActivityUtils.startUchuangPageActivity(mActivity, tempUItem, "20002", false, playMode);
                        // The stop-click page view is only recorded when playback was handed to
                        // the single play manager.
                        if (playMode == 3) {
                            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(tempUItem.id + "", tempUItem.sessionid, 1, 0, tempUItem.pvid, 0, 1, false);
                        }
                    }
                }
                // Media type 3 maps to tab id 0; every other type maps to 1.
                int tabid = item.mediatype == 3 ? 0 : 1;
                PVArticleListUtil.recordArticleCarVideoListPV(item.id + "", mSeriesId + "", tabid + "");
            }
        }

    }

    /**
     * Returns the inner article adapter, not the ad wrapper set on the list.
     */
    public FirstListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Only replaces the field; the list view keeps the wrapper built in initView.
     */
    public void setAdapter(FirstListAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * fragment可见时候的标识类型
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag and player controller are updated even before the fragment is
        // attached.
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
        // On the first visible show this loads the list and ads once, then clears the flag kept by
        // the base class. The back listener is registered on every visible show.
        if(isAdded()) {
            // 如果是第一次加载并且是可见，则根据上次是否加载成功处理
            if (isVisibleToUser) {
                if (isFirstVisible()) {
                    reFreshTheLatestData();
                    loadAdvert();
                    setFirstVisible(false);
                }
                Activity activity = getActivity();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).setOnBackPressedListener(this);
                }
            }
        }
        // Visible sends a begin event when the last was not a begin and there is data; hidden
        // sends an end event when the last was not an end.
        if(isAdded()){
            if (isVisibleToUser){
                if (pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {
                    PVArticleListUtil.pvVideoCarFragmentPV(true, mSeriesId + "");
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PVArticleListUtil.pvVideoCarFragmentPV(false, mSeriesId + "");
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    /**
     * 注册OnScrollListener<br>
     * 注册到全局控制器中,方便fragment可见性控制的Listener管理<br>
     */
    public void registerOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // The list is created lazily. Null listeners are ignored, and duplicates are kept, so the
        // same listener added twice is called twice.
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<AbsListView.OnScrollListener>();
        }
        if (scrollListener != null) {
            mScrollListeners.add(scrollListener);
        }
    }

    /**
     * 取消注册OnScrollListener<br>
     * 全局OnScrollListener全部取消<br>
     */
    public boolean unRegisterOnScrollListenerAll() {
        // Returns true whenever the list exists, even if it was already empty.
        boolean isSuccess = false;
        if (mScrollListeners != null) {
            mScrollListeners.clear();
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Registered listeners are called first, then the autoplay listener, but only while the
        // fragment is visible.
        if (mScrollListeners != null)
            for (AbsListView.OnScrollListener onScrollListener : mScrollListeners) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }

        if (isVisibleFragment) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListeners != null) {
            for (AbsListView.OnScrollListener onScrollListener : mScrollListeners) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        if (isVisibleFragment) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Lets the snackbar hide once the list scrolls past the first position.
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

    /**
     * Clears the playing video, then asks for the next page from the network only, with the
     * current cursor and no cache write. Returning true tells the list the load started.
     */
    @Override
    public boolean onLoadMore(boolean isUserManual) {
        ArticlePlayManager.getInstance().clearVideoView(true, 0,false);
        loadData(mPageSize, AHBaseServant.ReadCachePolicy.ReadNetOnly, false, mLastId);
        return true;
    }

    /**
     * isAutoRefreshPv is set from the inverted flag, so onRefreshListDataComplete can skip the
     * page view when a refresh not started by the user lands on a list that already has data. Only
     * manual pulls reload ads.
     */
    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        isAutoRefreshPv = !isUserManual;
        ArticlePlayManager.getInstance().clearVideoView(true, 0,false);
        if (isUserManual) {
            loadAdvert();
        }
        // Resetting the cursor before the request makes the listener treat the response as page
        // one and replace the list.
        mLastId = "1";
        // Unlike load-more, a refresh asks the servant to cache the first page.
        loadData(mPageSize, AHBaseServant.ReadCachePolicy.ReadNetOnly, true, mLastId);
        return true;
    }

    /**
     * 显示提示信息
     */
    private void showNetErrorSnackBar() {
        // With no items a full-page failure layout is shown; with items a short tip is shown
        // instead so existing content stays visible.
        if (mAdapter == null || mAdapter.isEmpty()) {
            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vAHErrorLayout.setVisibility(View.VISIBLE);
        } else {
            showActivityNetErrorSnackBar();
        }
    }

    /**
     * 显示SnackBar
     */
    private void showActivityNetErrorSnackBar() {
        // The tip appears only while the fragment is attached, not being removed and visible, and
        // stays for 2000 ms.
        if (isAdded() && !isRemoving() && getUserVisibleHint()) {
            if (mActivity != null) {
                String errorText = getResources().getString(R.string.network_error_info);
                TipViewController.showTip(this,errorText,2000L);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is only consumed when the shared player is full screen; goBack leaves full screen
        // and the activity keeps handling other cases.
        boolean isHandle = false;
        AHVideoBizView view = ArticlePlayManager.getInstance().getVideoView();
        if (view != null && view.isFullScreen()) {
            view.goBack();
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * With no spec id, the series servant gets every value as a string; otherwise the spec servant
     * gets the activity and numbers. Each request gets its own VideoCarResponseListener.
     */
    public void loadData(int mPagesize, AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache, String currentPage) {
        if (TextUtils.isEmpty(mSpecId)) {
            VideoCarServant mVideoServant = new VideoCarServant(mSeriesId + "", String.valueOf(mPagesize), currentPage, readCachePolicy, isAddCache);
            mVideoServant.getVideoList(new VideoCarResponseListener());
        } else {
            SpecVideoServant specVideoServant = new SpecVideoServant(getActivity(), mSeriesId, mSpecId, currentPage, mPagesize);
            specVideoServant.setReadCachePolicy(readCachePolicy);
            specVideoServant.setIsAddCache(isAddCache);
            specVideoServant.getSpecVideoList(new VideoCarResponseListener());
        }
    }

    private void onRefreshListDataComplete(NewsDataResult result) {
        // A null result is treated as a network error.
        if (result == null) {
            showNetErrorSnackBar();
        } else {
            // Page views are skipped when an automatic refresh lands on a list that already has
            // data, or when the fragment is hidden. isEmptyPage still sees the old data here
            // because setList runs later.
            if (isAutoRefreshPv && !isEmptyPage() || !getUserVisibleHint()) {
            } else {
                // If a begin was already sent, an end is sent first so the refreshed page starts a
                // new pair. For example, a manual pull on a visible page with pvPreType BEGIN
                // sends end, then begin.
                if (pvPreType == PV_TYPE_BEGIN) {//初始值可能为end，需要处理一下，若已经是PV_TYPE_BEGIN状态，需要再来一次
                    PVArticleListUtil.pvVideoCarFragmentPV(false, mSeriesId + "");
                }
                PVArticleListUtil.pvVideoCarFragmentPV(true, mSeriesId + "");
                pvPreType = PV_TYPE_BEGIN;
            }

            LinkedList<BaseNewsEntity> list = result == null || result.newlist == null ? null : result.newlist
                    .resourceList;
            // An empty page leaves the old items in place; a non-empty one replaces them and
            // scrolls back to the top.
            if (!ListUtils.equalsNull(list)) {
                mAdapter.setList(list);
                vAHRefreshableListView.setSelection(0);
            }
        }
    }

    /**
     * Appends straight to the adapter's list and notifies. Each non-empty page sends an end and
     * then a begin event.
     */
    private void onLoadMoreListDataComplete(NewsDataResult result) {
        LinkedList<BaseNewsEntity> list = result == null || result.newlist == null ? null : result.newlist
                .resourceList;
        if (!ListUtils.equalsNull(list)) {
            ((FirstListAdapter) mAdapter).mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            PVArticleListUtil.pvVideoCarFragmentPV(false, mSeriesId + "");
            PVArticleListUtil.pvVideoCarFragmentPV(true, mSeriesId + "");
            pvPreType = PV_TYPE_BEGIN;
        }
    }

    public void reFreshTheLatestData() {
        // Skips when the first network page has already loaded, the list is hidden or a refresh is
        // running. startRefreshing below hands off to the list's refresh handling.
        if (vAHRefreshableListView != null && !isRefreshed
                && vAHRefreshableListView.getVisibility() == View.VISIBLE && !vAHRefreshableListView.isDataRefreshing()) {
            // Only an empty list shows the loading layout; existing items stay visible during the
            // refresh.
            if (isEmptyPage()) {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vAHErrorLayout.setVisibility(View.VISIBLE);
            }
            vAHRefreshableListView.startRefreshing();
        }
    }

    /**
     * Handles both cache and network responses for first pages and later pages; every callback is
     * ignored once the fragment is detached or being removed.
     */
    private class VideoCarResponseListener extends ResponseListener<NewsDataResult> {

        @Override
        public void onReceiveData(NewsDataResult result, EDataFrom dataFrom, Object tag) {
            // Hides the home activity's operation view before the attachment check, so it happens
            // even for late responses.
            if (getActivity() instanceof ArticleHomeActivity) {
                ((ArticleHomeActivity) getActivity()).setShowOperation(false);
            }
            if (!isAdded() || isRemoving()) {
                return;
            }

             // Runs before the data update, so the "no data" layout may show briefly; the check
             // below hides it again once items are present.
             resetListViewState(result);
             // Compares the cursor as it is now, not as it was when the request was sent.
             if ("1".equals(mLastId)) {//第一页
                onRefreshListDataComplete(result);
                // Only a network page marks the fragment refreshed and starts first-screen
                // playback; a cached page still leaves reFreshTheLatestData free to run.
                if (EDataFrom.FromNet == dataFrom) {
                    isRefreshed = true;
                    playFirstScreenVideo();
                }
            } else {
                onLoadMoreListDataComplete(result);
            }
            // A null result keeps the current cursor, so the next load-more asks for the same page
            // again.
            mLastId = (result == null ? mLastId : result.getLastId());
            if (!isEmptyPage()) {
                vAHErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(AHError error, Object tag) {
            if (!isAdded() || isRemoving()) {
                return;
            }

                resetListViewState(null);
                // Cache read errors are silent; any other error shows the error UI and still tries
                // first-screen playback.
                if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
                    showNetErrorSnackBar();
                    playFirstScreenVideo();
                }
        }

        /**
         * Finishes both loading indicators. isLoadMore true enables automatic paging, false shows
         * the "no more" footer and turns paging off, and a null result leaves paging on so the
         * user can retry.
         */
        private void resetListViewState(NewsDataResult result) {
            if(vAHRefreshableListView==null){
                return;
            }
            vAHRefreshableListView.onLoadMoreComplete();
            vAHRefreshableListView.onRefreshComplete();
            if (result != null) {
                if (result.isLoadMore) {
                    vAHRefreshableListView.showFooter(false);
                    vAHRefreshableListView.setAutoLoadMore(true);
                    vAHRefreshableListView.setLoadMoreEnabled(true);
                } else {
                    vAHRefreshableListView.showFooterInfoNoMore();
                    vAHRefreshableListView.setAutoLoadMore(false);
                    vAHRefreshableListView.setLoadMoreEnabled(false);
                }
            } else {
                vAHRefreshableListView.showFooter(false);
                vAHRefreshableListView.setAutoLoadMore(true);
                vAHRefreshableListView.setLoadMoreEnabled(true);
            }

            // Shows the "no data" layout whenever the adapter is empty after the response.
            if (isEmptyPage()) {
                vAHErrorLayout.setVisibility(View.VISIBLE);
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            }
        }

    }

    /**
     * 配置项改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the shared player, e.g. so it can adjust on rotation.
        if (ArticlePlayManager.getInstance().getVideoView() != null) {
            ArticlePlayManager.getInstance().getVideoView().onConfigurationChanged(newConfig);
        }
    }

    /**
     * 沉浸式视频跳转
     */
    private void startImmersiveListPage(View itemView, BaseNewsEntity articleEntity) {
        // Takes the player from the clicked row rather than from the singleton. Continued playback
        // is flagged only when that player is showing the same vid, and the screenshot uses the
        // same 9/16 ratio as above.
        AHVideoBizView mPlayer = FirstItemView.tryObtainVideoView(itemView);
        String currentVid = ContinuedPlayUtils.obtainVid(articleEntity);
        if (mPlayer != null && mPlayer.getCurrentUIState() != 0 && currentVid != null
                && currentVid.equals(mPlayer.getContentMediaInfo().mVId)) {
            //获取当前播放器的View的显示层截图
            int windowsWidth = com.calbedor.commontools.android.ScreenUtils.getScreenWidth(getContext());
            ContinuedPlayUtils.saveScreenshot(mPlayer, windowsWidth, windowsWidth * 9 / 16);
            mPlayController.setContinuedPlay(true);
            ContinuedPlayUtils.setContinuedToList(true);
        }
        // The animation helper is prepared even when the row has no player, and the page is then
        // started for a result.
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(mPlayer);
        ImmersiveAnimHelper.getInstance().generateAnimView(mPlayer);
        ActivityUtils.startImmersiveVideoListForResult(this, articleEntity, 6, 100);
    }

    /**
     * 首次加载数据后，延迟触发首屏视频播放
     */
    private void playFirstScreenVideo() {
        // Runs once: after the first network result or failure, waits 200 ms and sends a synthetic
        // IDLE state to the autoplay listener so the visible video starts without the user
        // scrolling.
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vAHRefreshableListView != null) {
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because the view may have been released during the delay.
                        if (mOnScrollListener != null && vAHRefreshableListView != null) {
                            mOnScrollListener.onScrollStateChanged(vAHRefreshableListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Skipped after onDestroy has cleared the model. Series id, series name, client version,
     * device id and location are sent, and mSeriesName may be null if the arguments lacked it.
     */
    private void loadAdvert() {
        if (mInfoStreamModel != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("series", String.valueOf(mSeriesId));
            param.put("wdc", "3");
            param.put("wdt", String.valueOf(mSeriesId));
            param.put("wd", mSeriesName);
            param.put("areaid", "2613,2614");
            param.put("v", AHClientConfig.getInstance().getAhClientVersion());
            param.put("deviceid", DeviceHelper.getIMEI());
            param.put("city", "0");
            param.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            param.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            param.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            mInfoStreamModel.loadSDKAdvert(param);
        }
    }

    /**
     * 空页面
     */
    private boolean isEmptyPage() {
        // A null adapter, as after onDestroy, also counts as empty.
        return mAdapter == null || mAdapter.isEmpty();
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public View getScrollableView() {
        return vAHRefreshableListView;
    }

    /**
     * A refresh from the top view is treated the same as a manual pull, so ads reload too.
     */
    @Override
    public void onRefresh() {
        onPullToRefresh(true);
    }
}
