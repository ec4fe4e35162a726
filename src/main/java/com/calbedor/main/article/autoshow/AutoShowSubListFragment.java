/*
 * Shows one auto-show sub list, chosen by the sid and tid in the arguments, as a pull-to-refresh,
 * load-more list with ads mixed in by AutoShowSubModel. The cached first page is read once the
 * activity is created. The first time the fragment becomes visible, a network refresh follows
 * unless one has already succeeded. Every response goes through requestArticleList, which stores
 * the next page id, fills or appends the adapter, and resets the footer. Page-view begin and end
 * events are kept in pairs through mPVState across resume, pause, visibility changes and
 * refreshes. Item taps open either the item's scheme or a screen chosen by its media type.
 */
package com.calbedor.main.article.autoshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.servant.AutoshowSubServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.List;

/**
 * 车展三级ListFragment
 */
public class AutoShowSubListFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, RefreshableTopViewHolder
{
    public static final String AUTOSHOW_FROM_SOURCE_INTERVIEW = "from_source_interview"; //是否是采访来源标识符
    private boolean isFromInterViewSource; //是否是采访来源标识符
    public static final String AUTOSHOW_SUB_SID = "autoshow_sub_sid"; //车展三级界面sid标识符
    public static final String AUTOSHOW_SUB_TID = "autoshow_sub_tid"; //车展三级界面tid标识符
    private ParallaxListView mAHRefreshableListView; //刷新列表控件
    private RefreshableTopView mRefreshableTopView; //顶部刷新控件
    private FirstListAdapter mAdapter; //列表适配器
    private AHErrorLayout mAHErrorLayout; //错误页面容器
    private BaseFragmentActivity mContext; //宿主Activity
    /**
     * Set only when data arrives from the network, and kept in the saved state; once true,
     * refreshLatestData does nothing, so the first-visible refresh is not repeated.
     */
    private boolean isRefreshed; //是否联网刷新过
    private AutoShowSubModel mAdvertCommonStreamModel; //刷新列表控件广告数据源
    /**
     * Holds the getLastId value of the latest response, including a cache read, and is sent back
     * as the page id by onLoadMore.
     */
    private String mPageId; //分页标签
    private String mAreaIds; //广告区域ids
    /**
     * Stays -1 without arguments; with arguments but no key, getInt yields 0. setUserVisibleHint
     * skips the first auto refresh while mTid is -1.
     */
    private int mSid = -1; //车展sid
    private int mTid = -1; //车展三级界面tid
    private static final String TAG = AutoShowSubListFragment.class.getSimpleName(); //log输出标签
    /**
     * These three action types are only consumed by the switch in requestArticleList, where they
     * pick the cache policy.
     */
    private static final int READ_CACHE = 1; //读缓存
    private static final int PULL_TO_REFRESH = 2; //下拉刷新
    private static final int PULL_TO_LOADMORE = 3; //下拉加载
    private static final int ARTICLE = 1; //文章
    private static final int VIDEO = 2; //视频
    private static final int LIVE = 3; //直播
    private static final int TUKU = 4; //图库
    private static final int TIEZI = 5; //帖子
    private static final int NEWENERGY = 6; //新能源
    private final int PV_TYPE_BEGIN = 1; //pv开始
    private final int PV_TYPE_END = 2; //pv结束
    /**
     * Starts as END so that the first begin event can fire; each begin or end call below checks
     * and flips this state, which keeps the events alternating.
     */
    private int mPVState = PV_TYPE_END; //当前pv状态

    @Override
    public void onSkinChangedFragment()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            // getInt and getBoolean return 0 and false when the key is missing.
            mSid = args.getInt(AUTOSHOW_SUB_SID);
            mTid = args.getInt(AUTOSHOW_SUB_TID);
            isFromInterViewSource = args.getBoolean(AUTOSHOW_FROM_SOURCE_INTERVIEW);
        }
        // Saved state wins over the arguments for sid and tid, and restores isRefreshed so a
        // recreated fragment does not auto refresh again.
        if (savedInstanceState != null)
        {
            mSid = savedInstanceState.getInt(AUTOSHOW_SUB_SID);
            mTid = savedInstanceState.getInt(AUTOSHOW_SUB_TID);
            // The interview flag is not written in onSaveInstanceState, so it is read from the
            // arguments again.
            isFromInterViewSource = args != null && args.getBoolean(AUTOSHOW_FROM_SOURCE_INTERVIEW);
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.article_list, container, false);
        // The cast requires the host to be a BaseFragmentActivity; any other host throws
        // ClassCastException here.
        mContext = (BaseFragmentActivity) getActivity();
        initView(rootView);
        // Must follow initView, which creates the ad model that initAdData configures.
        initAdData();
        return rootView;
    }

    private void initView(View rootView)
    {
        mRefreshableTopView = (RefreshableTopView) rootView.findViewById(R.id.article_list_ahpullview_topview);
        mRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        mAHRefreshableListView = (ParallaxListView) rootView.findViewById(R.id.article_list_ahpullview);
        mAHRefreshableListView.setDividerHeight(1);
        mAHRefreshableListView.setPullRefreshEnabled(true);
        mAdapter = new FirstListAdapter(mContext);
        mAdapter.setSupportImmersive(false);
        mAdapter.setIsIntell(false);
        mAdapter.isCurrentPageAutoShow = true;
        // The model wraps mAdapter, and the list gets the wrapped adapter at the line setting it,
        // so ad rows are mixed into the list and the positions seen by onItemClick.
        mAdvertCommonStreamModel = new AutoShowSubModel(getActivity(), mAdapter);
        // Registering before any load lets the model learn the fragment's visibility, which
        // decides whether loadSDKAdvert loads now or defers.
        mAdvertCommonStreamModel.registerUI(this);
        mAdvertCommonStreamModel.setVisibleTag("\u8f66\u5c55\u4e09\u7ea7\u754c\u9762");
        mAdvertCommonStreamModel.init();
        mAHRefreshableListView.setAdapter(mAdvertCommonStreamModel.getWrapBaseAdapter());
        mAHRefreshableListView.setOnItemClickListener(this);
        mAHRefreshableListView.setPullToRefreshCallback(this);
        mAHRefreshableListView.setLoadMoreCallback(this);

        mAHErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.article_list_aherrorlayout);
        // The loading state stays up until a response with data hides it in onReceiveData.
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener()
        {
            @Override
            public void onNoDataStatusAction(View view)
            {
            }

            @Override
            public void onFailStatusAction(View view)
            {
                // A retry from the failure page counts as a manual pull, so ads reload as well and
                // the page-view event can restart.
                onPullToRefresh(true);
            }
        });
    }

    private void initAdData()
    {
        if (mAdvertCommonStreamModel != null)
        {
            // Example: tid 2 gives area "4755" and tid 5 gives "4754"; the value is copied to the
            // model as it is.
            if (mTid == 1 || mTid == 2 || mTid == 3)
            {
                mAreaIds = "4755";
            }
            else if (mTid == 4 || mTid == 5 || mTid == 6)
            {
                mAreaIds = "4754";
            }
            mAdvertCommonStreamModel.mAreaId = mAreaIds;
            mAdvertCommonStreamModel.setAppendLastPosition(true);
            // Loads now only if the model already saw the fragment as visible; otherwise the load
            // waits for the next visible callback.
            mAdvertCommonStreamModel.loadSDKAdvert();
        }
    }

    /**
     * Starts a network refresh only once per instance state, and only when the view exists, is
     * shown and has no refresh in progress.
     */
    public void refreshLatestData()
    {
        //isRefreshed:true 代表联网刷新过
        if (mAHRefreshableListView != null && !isRefreshed && mAHRefreshableListView.getVisibility() == View.VISIBLE
                && !mAHRefreshableListView.isDataRefreshing())
        {
            // Only a blank page gets the full-screen loading layout; a page with items relies on
            // the list's own refresh indicator.
            if (isEmptyPage())
            {
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                mAHErrorLayout.setVisibility(View.VISIBLE);
            }
            // false marks an automatic refresh, so ads are not reloaded and, if data is already
            // shown, the page-view event is not restarted.
            onPullToRefresh(false);
        }
    }

    private boolean isEmptyPage()
    {
        // A null adapter, as after onDestroy, counts as empty.
        return mAdapter == null || mAdapter.isEmpty();
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Cache-only read of the first page; "0" is the page id used for every first-page request.
        requestArticleList(READ_CACHE, "0");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(AUTOSHOW_SUB_SID, mSid);
        outState.putInt(AUTOSHOW_SUB_TID, mTid);
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    public void onResume()
    {
        super.onResume();
        // On resume, the page-view begin fires only when the fragment is the visible page and has
        // items, and only if it is not already running.
        if (getUserVisibleHint() && !isEmptyPage())
        {
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
            if (mPVState != PV_TYPE_BEGIN)
            {
                PVAutoShowUtil.pvAutoShowSubFragmentPV(true, isFromInterViewSource, mTid + "");
                mPVState = PV_TYPE_BEGIN;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (getUserVisibleHint() && mPVState != PV_TYPE_END)
        {
            PVAutoShowUtil.pvAutoShowSubFragmentPV(false, isFromInterViewSource, mTid + "");
            mPVState = PV_TYPE_END;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The list's adapter is detached before the field is cleared, so the list no longer refers
        // to it.
        mAHRefreshableListView.setAdapter(null);
        mAdapter = null;
        if (mAdvertCommonStreamModel != null)
        {
            // The model's cancelLoadAdvert also unregisters the fragment from the visibility
            // observer.
            mAdvertCommonStreamModel.cancelLoadAdvert();
            mAdvertCommonStreamModel = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // One-time refresh on first visibility. It needs the fragment added, the view created
        // (list non-null) and a tid set, and clears the first-visible flag so it never repeats.
        if (isAdded() && isVisibleToUser && mTid != -1 && isFirstVisible() && mAHRefreshableListView != null)
        {
            setFirstVisible(false);
            refreshLatestData();
        }
        if (isAdded())
        {
            if (isVisibleToUser)
            {
                // An empty page does not start the page view; onRefreshListDataComplete starts it
                // once data arrives while visible.
                if (mPVState != PV_TYPE_BEGIN && !isEmptyPage())
                {
                    PVAutoShowUtil.pvAutoShowSubFragmentPV(true, isFromInterViewSource, mTid + "");
                    mPVState = PV_TYPE_BEGIN;
                }
            }
            else
            {
                // Becoming hidden ends a running page view whether or not the page has data.
                if (mPVState != PV_TYPE_END)
                {
                    PVAutoShowUtil.pvAutoShowSubFragmentPV(false, isFromInterViewSource, mTid + "");
                    mPVState = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rapid repeated taps are ignored.
        if (ClickUtil.isFastDoubleClick())
            return;
        // The parent's adapter is the model's wrapper, so the position already counts ad rows and
        // the item may not be a news entity.
        Object object = parent.getAdapter().getItem(position);
        // CMS cards are matched first and get no action.
        if (object instanceof CardEntity)
        { //cms，不用处理
        }
        else if (object instanceof BaseNewsEntity)
        {
            BaseNewsEntity baseEntity = (BaseNewsEntity) object;
            String scheme = baseEntity.scheme;
            if (!TextUtils.isEmpty(scheme))
            { //进入scheme
                handleSchemaInvoke(scheme);
                // History is recorded only for media type 35, inside addHistoryCache.
                addHistoryCache(view, baseEntity);
            }
            else
            { //mediatype类型
                // The media type picks both the target screen and the cast. Cases without an
                // instanceof check throw ClassCastException if the entity class does not match the
                // type.
                switch (baseEntity.mediatype)
                {
                    case 1: //文章
                        ArticleEntity articleEntity = (ArticleEntity) baseEntity;
                        ActivityUtils.startArticlePageActivity(mContext, articleEntity, "2", "");
                        break;
                    case 3: //视频
                        if (baseEntity instanceof VideoEntity)
                        {
                            VideoEntity videoEntity = (VideoEntity) baseEntity;
                            ActivityUtils.startVideoPageActivity(mContext, videoEntity, 2, false);
                        }
                        break;
                    case 6: //图库
                        TuKuEntity entity = (TuKuEntity) baseEntity;
                        List<CarProductEntity> carLisit = entity.carProductList;
                        // Needs at least two products but opens only the first. The picture
                        // history is inserted before launching.
                        if (carLisit.size() >= 2)
                        {
                            ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "",
                                    entity.id + "", entity.title);
                            String seriesId = carLisit.get(0).seriesid + "";
                            String specid = carLisit.get(0).specid + "";
                            SchemaUtil.startCarPictureViewActivity(getContext(), entity.title, seriesId, specid,
                                    carLisit.get(0).picid + "");
                        }
                        break;
                    case 5: //帖子
                        SchemaUtil.startTieziPageActivity(getContext(), (TieziEntity) baseEntity, "6");
                        break;
                    case 10: //图文
                        TuWenEntity tuWenEntity = (TuWenEntity) baseEntity;
                        ActivityUtils.startPictureActivity(mContext, tuWenEntity, baseEntity.pvid);
                        break;
                    case 7: //快报
                        KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) baseEntity;
                        ActivityUtils.startBulletinPageActivity(getActivity(), kuaiBaoEntity);
                        break;
                    case 11: //车主口碑
                        KouBeiEntity kouBeiEntity = (KouBeiEntity) baseEntity;
                        ActivityUtils.startKoubeiDetailActivity(mContext, kouBeiEntity);
                        break;
                    // Types 21 and 20 share onClickOfVideo and differ only in the history type
                    // recorded.
                    case 21:
                        onClickOfVideo(view, baseEntity, DBTypeEnum.REPLAY_VIDEO);
                        break;
                    case 20:
                        onClickOfVideo(view, baseEntity, DBTypeEnum.LiveVideo);
                        break;
                    case 14: //短视频
                        UVideoEntity uvideoentity = (UVideoEntity) baseEntity;
                        ActivityUtils.startUchuangPageActivity(getActivity(), uvideoentity, "20005",
                                false, 3);
                        if (baseEntity instanceof VideoEntity)
                        {
                            VideoEntity videoEntity = (VideoEntity) baseEntity;
                            ActivityUtils.startVideoPageActivity(mContext, videoEntity, 2, false);
                        }
                        break;
                    case 12:
                    case 13:
                    case 15:
                    case 23:
                        ActivityUtils.startUchuangPageActivity(getActivity(), baseEntity, "20005",
                                false, 0);
                        break;
                    case 26: //文章话题
                        ArticleTopicEntity articleTopicEntity = (ArticleTopicEntity) baseEntity;
                        // newstype is forced to 26 before launching, so the article page receives
                        // the topic type.
                        articleTopicEntity.newstype = 26;
                        ActivityUtils.startArticlePageActivity(getContext(), articleTopicEntity, "2");
                        HistoryCache.getInstance().addHistory(articleTopicEntity.id, DBTypeEnum.ARTICLE_TOPIC.value());
                        setReadState(view);
                        break;
                    case 67: // vr视频
                        SchemaUtil.startVRVideoActivity((VRVideoEntity) baseEntity, getActivity());
                        HistoryCache.getInstance().addHistory(baseEntity.id, DBTypeEnum.VR_VIDEO.value());
                        setReadState(view);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For a LiveVideoEntity, opens the live page by id, records history under the given type, and
     * marks only an image card as read. Any other entity class does nothing.
     */
    private void onClickOfVideo(View view, BaseNewsEntity baseEntity, DBTypeEnum LiveVideo)
    {
        if (baseEntity instanceof LiveVideoEntity)
        {
            LiveVideoEntity tempEntity = (LiveVideoEntity) baseEntity;
            SchemaUtil.startLiveVideoPageActivity(getActivity(), tempEntity.id + "");
            HistoryCache.getInstance().addHistory(tempEntity.id, LiveVideo.value());
            if (view != null && view instanceof FirstItemView)
            {
                BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
                if (baseCardView instanceof ImageCardView)
                {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }
        }
    }

    /**
     * Marks the tapped row as read when it is a FirstItemView holding an article or image card;
     * other views are left as they are.
     */
    private void setReadState(View view)
    {
        if (view != null && view instanceof FirstItemView)
        {
            BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
            if (baseCardView instanceof ArticleCardView)
            {
                ((ArticleCardView) baseCardView).getViewHolder().setReadedState(true);
            }
            else if (baseCardView instanceof ImageCardView)
            {
                ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
            }
        }
    }

    /**
     * 处理跳转scheme
     *
     * @param scheme
     */
    private void handleSchemaInvoke(String scheme)
    {
        // The action string equals Intent.ACTION_VIEW, so the system resolves the scheme URI to a
        // matching activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(scheme));
        IntentHelper.startActivity(getActivity(), intent);
    }

    /**
     * 添加历史缓存
     *
     * @param view
     * @param baseEntity
     */
    private void addHistoryCache(View view, BaseNewsEntity baseEntity)
    {
        // Only media type 35 records history and marks the row read. Every other type records
        // nothing on the scheme path.
        switch (baseEntity.mediatype)
        {
            case 35: // vr车系
                HistoryCache.getInstance().addHistory(((VRCarEntity) baseEntity).id, DBTypeEnum.VR_CAR.value());
                setReadState(view);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLoadMore(boolean isManualLoadMore)
    {
        // Continues from the page id of the last response.
        requestArticleList(PULL_TO_LOADMORE, mPageId);
        return false;
    }

    @Override
    public boolean onPullToRefresh(boolean isPullToRefresh)
    {
        // isAutoRefreshPv is read in onRefreshListDataComplete to decide whether the page view
        // restarts after this refresh.
        isAutoRefreshPv = !isPullToRefresh;
        if (isPullToRefresh && mAdvertCommonStreamModel != null)
        {
            // Ads reload only on a manual pull or retry, not on the automatic first-visible
            // refresh.
            mAdvertCommonStreamModel.loadSDKAdvert();
        }
        isAutoRefreshPv = !isPullToRefresh;
        requestArticleList(PULL_TO_REFRESH, "0");
        return true;
    }

    /**
     * 请求列表列表
     */
    private void requestArticleList(int actionType, String pageId)
    {
        // Covers any action type outside the three cases below.
        AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        boolean isAddCache = false;
        switch (actionType)
        {
            case READ_CACHE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                isAddCache = false;
                break;
            case PULL_TO_REFRESH:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                // Only a fresh first page is written to the cache, which is what the next
                // READ_CACHE call reads back.
                isAddCache = true;
                break;
            case PULL_TO_LOADMORE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                isAddCache = false;
                break;
        }
        // A new servant is built for each request, carrying that request's cache policy.
        AutoshowSubServant mServant = new AutoshowSubServant(readCachePolicy, isAddCache);
        mServant.getAutoShowSubList(mSid, mTid, pageId, new ResponseListener<NewsDataResult>()
        {
            @Override
            public void onReceiveData(NewsDataResult receivedData, EDataFrom from, Object category)
            {
                // Responses arriving after the fragment started leaving are dropped.
                if (receivedData == null || isRemoving())
                {
                    return;
                }
                if (from == EDataFrom.FromNet)
                {
                    // Cache reads never set this, so the first-visible network refresh still runs
                    // after cached data is shown.
                    isRefreshed = true;
                }
                mPageId = receivedData.getLastId();
                if (actionType == PULL_TO_LOADMORE)
                {
                    onLoadMoreListDataComplete(receivedData);
                }
                else
                {
                    onRefreshListDataComplete(receivedData);
                }
                // The footer is reset after the adapter update, using this response's isLoadMore.
                resetListViewState(receivedData);
                // With no items, the error layout keeps whatever state onRefreshListDataComplete
                // or showNetErrorSnackBar set.
                if (!isEmptyPage())
                {
                    mAHErrorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag)
            {
                super.onFailure(error, tag);
                // Failure callbacks for a fragment that is not attached are ignored.
                if (!isAdded() || isRemoving() || isDetached())
                {
                    return;
                }
                // null stops both spinners but leaves the footer and load-more settings unchanged.
                resetListViewState(null);
                // Cache errors, such as a missing cached page on the first cache-only read, show
                // nothing; other errors show a tip or the error layout.
                if (error.errorFrom != EErrorFrom.CACHE_ERROR)
                {
                    showNetErrorSnackBar(true);
                }
                LogUtil.e(TAG, "loadData error:" + error);
            }
        });
    }

    /**
     * 请求列表后重置列表状态
     *
     * @param receivedData
     */
    private void resetListViewState(NewsDataResult receivedData)
    {
        // Both completions are called whichever request finished, so no spinner stays running.
        mAHRefreshableListView.onLoadMoreComplete();
        mAHRefreshableListView.onRefreshComplete();
        if (receivedData != null)
        {
            // More pages: footer hidden and automatic load-more on. Otherwise the no-more footer
            // shows and load-more is switched off.
            if (receivedData.isLoadMore)
            {
                mAHRefreshableListView.showFooter(false);
                mAHRefreshableListView.setAutoLoadMore(true);
                mAHRefreshableListView.setLoadMoreEnabled(true);
            }
            else
            {
                mAHRefreshableListView.showFooterInfoNoMore();
                mAHRefreshableListView.setAutoLoadMore(false);
                mAHRefreshableListView.setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * 刷新完成
     *
     * @param receivedData
     */
    private void onRefreshListDataComplete(NewsDataResult receivedData)
    {
        if (receivedData == null)
        {
            showNetErrorSnackBar(true);
        }
        else
        {
            // The page view restarts unless this was an automatic refresh of a page already
            // showing data, or the fragment is not visible. Example: a manual pull while visible
            // with a running page view sends end then begin.
            if ((isAutoRefreshPv && !isEmptyPage()) || !getUserVisibleHint())
            {
            }
            else
            { //手动下拉，可见界面对pv做结束重定义
                if (mPVState == PV_TYPE_BEGIN)
                {
                    PVAutoShowUtil.pvAutoShowSubFragmentPV(false, isFromInterViewSource, mTid + "");
                }
                PVAutoShowUtil.pvAutoShowSubFragmentPV(true, isFromInterViewSource, mTid + "");
                mPVState = PV_TYPE_BEGIN;
            }
            // An empty resource list does not clear the adapter, so items shown from cache stay
            // after an empty network reply.
            if (!CollectionUtils.isEmpty(receivedData.newlist.resourceList) && mAdapter != null)
            {
                mAdapter.initData(receivedData.newlist.resourceList);
            }
            // false selects TYPE_NO_DATA_ACTION, whose action listener does nothing.
            if (mAdapter != null && mAdapter.isEmpty())
            { //刷新完成之后仍然isEmpty，说明刷新失败
                showNetErrorSnackBar(false);
            }
        }
    }

    /**
     * 加载更多完成
     *
     * @param receivedData
     */
    private void onLoadMoreListDataComplete(NewsDataResult receivedData)
    {
        // Each non-empty page ends and restarts the PV only when one is running; otherwise no PV
        // event is sent.
        if (!CollectionUtils.isEmpty(receivedData.newlist.resourceList) && mAdapter != null)
        {
            // Appends after the items already shown, unlike initData, which the refresh path uses.
            mAdapter.loadMoreData(receivedData.newlist.resourceList);
            if (mPVState == PV_TYPE_BEGIN)
            {
                PVAutoShowUtil.pvAutoShowSubFragmentPV(false, isFromInterViewSource, mTid + "");
                PVAutoShowUtil.pvAutoShowSubFragmentPV(true, isFromInterViewSource, mTid + "");
                mPVState = PV_TYPE_BEGIN;
            }
        }
    }

    /**
     * 显示网络错误界面
     *
     * @param isFirstEnter
     */
    private void showNetErrorSnackBar(boolean isFirstEnter)
    {
        // With items on screen, only a short tip is shown and the list stays.
        if (mAdapter != null && !mAdapter.isEmpty())
        { //页面已经有数据显示
            showActivityNetErrorSnackBar();
        }
        else
        { //页面没有数据显示
            // true shows TYPE_LOAD_FAIL, whose action retries through onPullToRefresh(true); false
            // shows the no-data state.
            if (isFirstEnter)
            {
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            }
            else
            {
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
            }
            mAHErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面已有数据显示时，提示网络错误
     */
    private void showActivityNetErrorSnackBar()
    {
        // The tip appears only while the fragment is attached and is the visible page.
        if (isAdded() && !isRemoving()
                && getUserVisibleHint()
                && mContext != null)
        {
            // The tip lasts 2000 ms.
            TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView()
    {
        // Exposes the top view so that TipViewController.showTip, given this fragment as the
        // holder, can show tips in it.
        return mRefreshableTopView;
    }
}
