/*
 * Builds a channel screen that stacks a focus banner, an operation block, a horizontal hot-topic
 * strip and a tabbed pager of article lists inside a scrollable layout, all wrapped by a
 * pull-to-refresh container. Creating the view wires these widgets and then requests the tab list,
 * and the navigation response fills the pager adapter. Header data is read from cache the first
 * time the fragment becomes visible to the user and from the network on each pull, and every
 * successful response refreshes the banner, the operation block, the topic strip and the current
 * list page. Page-view begin and end calls are kept paired through pvPreType across visibility
 * changes, resume, pause, network responses and the load-more broadcast. Scroll position is sent
 * by local broadcast as a search bar state, and it also starts or stops the banner's auto-scroll.
 */
package com.calbedor.main.article.newenergy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.activitys.ArticleSubListActivity;
import com.calbedor.main.article.bean.OperateItem;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.fragment.ArticleCommonBrowerFragment;
import com.calbedor.main.article.fragment.NewEnergyArticleListFragment;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.servant.NewEnergyArticleListServant;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.newenergy.NewEnergyNoMoveViewPager;
import com.calbedor.main.article.view.banner.ArticleBannerWrapper;
import com.calbedor.main.article.view.banner.ArticleFocusBanner;
import com.calbedor.main.article.view.newenergy.NewEnergyContainer;
import com.calbedor.main.article.view.scrollview.ScrollableLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class EnergyChannelFragment extends BaseFragment implements RefreshableTopViewHolder {
    /**
     * Action codes for loadNewEnergyData: READ_CACHE reads cache only without writing it,
     * PULL_TO_REFRESH reads the network only and writes the cache, and any other value keeps
     * ReadCacheAndNet.
     */
    private static final int READ_CACHE = 1;
    private static final int PULL_TO_REFRESH = 2;
    private BaseFragmentActivity mContext;

    private RefreshableTopView vRefreshTopView;
    private Pull2RefreshClassicFrameLayout viewContainer;

    private ScrollableLayout contentView;
    private LinearLayout vFocusBannerContainer;
    private NewEnergyContainer vNewEnergyContainer;
    private View vOperaSpaceView;

    private RelativeLayout vHotTopicContainer;
    private View vHotTopicSpaceView;
    private TextView vTopicAll;
    private RecyclerView vHotTopicList;
    /**
     * Created with the fragment so initView can attach it before any data exists;
     * updateHotTopicList fills it later.
     */
    private NewEnergyTopicAdapter mTopicAdapter = new NewEnergyTopicAdapter();

    /**
     * Comes from the "value" argument and is used only to build the cache key in onCreate; it
     * stays null when no arguments are passed.
     */
    private String mValue;
    private AHViewPagerTabBar vTabBar;
    private AHExtendedSlidingTabBar vSlidingTabBar;
    private NewEnergyNoMoveViewPager vFragmentPager;


    /**
     * Reassigned by setCurrentScrollableContainer; loadNewEnergyData forwards results to it only
     * when it is a NewEnergyArticleListFragment.
     */
    private Fragment mCurrentFragment;
    private NavigationRequest mNavRequest = null;

    private BroadcastReceiver mLoadMoreCompleteReceiver;
    private NewEnergyFragmentPageAdapter mFragmentPageAdapter;

    private ArticleFocusBanner vBannerView;
    private View vHeaderRootView;
    /**
     * Scratch rectangle passed to getLocalVisibleRect in viewIsVisible, which writes the view's
     * visible part into it; only the boolean result is read.
     */
    private Rect rect = new Rect(0, 0, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
    private NewEnergyArticleListServant mServant;
    /**
     * Tab value sent with each data request. It starts as "-1", becomes "1" on the first load if
     * no page was selected, and onPageSelected replaces it with the selected tab's value.
     */
    private String mType = "-1";
    /**
     * True only when the host is ArticleHomeActivity; it gates the scroll-driven search bar
     * broadcast and is passed to every page-view call.
     */
    private boolean isFirstNewEnergy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        if (null != b) {
            mValue = b.getString("value");
        }
        // When reading this key yields null or an empty string, initCacheByKey seeds the entry.
        String cachekey = CacheHelper.getOriginalTransformKey(mValue, true);
        if (TextUtils.isEmpty(AHCache.readCache(cachekey))) {
            CacheHelper.initCacheByKey(cachekey);
        }

    }

    /**
     * The receiver is built once and reused; onResume registers it on every resume and onPause
     * unregisters it, so each registration is matched.
     */
    private void registerLoadMoreCompleteReceiver() {
        if (mLoadMoreCompleteReceiver == null) {
            mLoadMoreCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLoadMoreComplete();
                }
            };
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoadMoreCompleteReceiver,
                new IntentFilter("load_more_complete"));
    }

    /**
     * Runs only while the fragment is visible to the user and a page-view session is open; it
     * closes that session and opens a new one, so pvPreType correctly stays BEGIN.
     */
    private void onLoadMoreComplete() {
        if (!getUserVisibleHint() || pvPreType != PV_TYPE_BEGIN) {
            return;
        }
        PVHomeUtil.newEnergyFragmentPVEnd(isFirstNewEnergy);
        PVHomeUtil.beginNewEnergyFragmentPV(isFirstNewEnergy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_energy_channel_layout, container, false);
        mContext = (BaseFragmentActivity) getActivity();
        // Must be set before initView, whose listeners read it.
        isFirstNewEnergy = getActivity() instanceof ArticleHomeActivity;
        initView(view);
        // Runs after initView because generateFragment uses vFragmentPager and vTabBar, which
        // initView assigns.
        requestEnergyTab();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void requestEnergyTab() {
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 16;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
                // Only the tab list is used; isEqualPre is ignored, so every response rebuilds the
                // adapter.
                generateFragment(navigation.getTabList());
            }
        };
        NavigationPresenter.obtainNavigation(mNavRequest);
    }

    /**
     * A null or empty tab list leaves the pager and tab bar untouched. Otherwise the adapter is
     * set on the pager before it receives the tabs, and the tab bar is bound last, once the
     * adapter holds them.
     */
    private void generateFragment(List<TabEntity> entities) {
        if (!CollectionUtils.isEmpty(entities)) {
            mFragmentPageAdapter = new NewEnergyFragmentPageAdapter((BaseFragmentActivity) getActivity());
            vFragmentPager.setAdapter(mFragmentPageAdapter);
            mFragmentPageAdapter.setTabList(entities);
            vTabBar.setViewPager(vFragmentPager);
        }
    }

    private void initView(View view) {
        vRefreshTopView = view.findViewById(R.id.energy_refresh_tips);
        vRefreshTopView.setHideType(Constant.HIDE_TYPE);

        viewContainer = view.findViewById(R.id.new_energy_view_container);
        //设置阻尼
        viewContainer.setResistance(1.7f);
        viewContainer.setRatioOfHeaderHeightToRefresh(1.2f);
        viewContainer.setDurationToClose(10);
        viewContainer.setDurationToCloseHeader(10);

        viewContainer.setPullToRefresh(false);
        // header 刷新完成是否保持弹出显示
        viewContainer.setKeepHeaderWhenRefresh(true);

        viewContainer.setPtrHandler(new Pull2RefreshHandler() {
            @Override
            public boolean checkCanDoRefresh(Pull2RefreshFrameLayout frame, View content,
                                             View header) {
                // A pull may start a refresh only when the scrollable layout's canPtr reports
                // true.
                return contentView.canPtr();
            }

            @Override
            public void onRefreshBegin(Pull2RefreshFrameLayout frame) {
                // Each refresh loads from the network only; both response callbacks call
                // refreshComplete to close the header.
                loadNewEnergyData(PULL_TO_REFRESH);
            }
        });

        viewContainer.setPullAction(new Pull2RefreshFrameLayout.PullAction() {
            @Override
            public void performPullAction() {
                // Passing 0 takes the currentY <= 0 branch, so every pull broadcasts state 1,
                // whatever the host activity.
                updateSearchBarAnimation(0);
            }
        });

        contentView = view.findViewById(R.id.new_energy_content_view);
        vFocusBannerContainer = view.findViewById(R.id.focus_banner_container);
        vNewEnergyContainer = view.findViewById(R.id.new_energy_opera_container);
        vOperaSpaceView = view.findViewById(R.id.opera_space_line);
        vHotTopicContainer = view.findViewById(R.id.new_energy_hot_topic_container);
        vHotTopicSpaceView = view.findViewById(R.id.hot_topic_space_line);
        vTopicAll = view.findViewById(R.id.energy_topic_all);
        vTopicAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the home activity the tab is switched directly. Inside the sub-list
                // activity the home screen is told by broadcast, with the same value "220", and
                // this activity then finishes.
                if (vTopicAll.getVisibility() == View.VISIBLE) {
                    if (mContext instanceof ArticleHomeActivity) {
                        ((ArticleHomeActivity) mContext).goFragment(null, "220");
                    } else if (mContext instanceof ArticleSubListActivity) {
                        updateArticleHomeToTopicTab();
                        mContext.finish();
                    }
                }
            }
        });
        vHotTopicList = view.findViewById(R.id.new_energy_hot_topic_content);
        vTabBar = new AHViewPagerTabBar(getContext());
        vTabBar.setUnderlineVisible(false);
        vTabBar.setOnItemOutClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup parentView) {
                // Positions are recorded 1-based: a click on the first tab records 1.
                PVArticleListUtil.recordAritlceEnergyListNavClickPV(position + 1);
            }
        });
        vSlidingTabBar = view.findViewById(R.id.tab_bar);
        vSlidingTabBar.setSlidingTabBar(vTabBar);
        vTabBar.setTabHorizontalPadding(ScreenUtils.dpToPxInt(getContext(), 12));
        vFragmentPager = view.findViewById(R.id.new_energy_view_viewPager);
        // The ViewPager keeps up to four pages on each side of the current page alive instead of
        // destroying them.
        vFragmentPager.setOffscreenPageLimit(4);

        // Must run here: it assigns vBannerView and vHeaderRootView, which the banner update and
        // visibility methods use.
        addFocusBannerView(vFocusBannerContainer);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Stops the horizontal strip from dispatching nested scrolls to the enclosing scrollable
        // layout.
        vHotTopicList.setNestedScrollingEnabled(false);
        vHotTopicList.setLayoutManager(layoutManager);
        vHotTopicList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With three items the left gaps are 15, 10 and 10 dp, and the third item's right
                // gap is set to 0. A single item is both first and last, so it gets 15 dp left and
                // 0 right. Top and bottom are always 15 dp.
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                //设置item的间距距离
                outRect.left = childLayoutPosition == 0 ? ScreenUtils.dpToPxInt(mContext, 15) : ScreenUtils.dpToPxInt(mContext, 10);
                outRect.top = ScreenUtils.dpToPxInt(mContext, 15);
                outRect.bottom = ScreenUtils.dpToPxInt(mContext, 15);
                if (childLayoutPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = ScreenUtils.dpToPxInt(mContext, 0);
                }
            }
        });
        vHotTopicList.setAdapter(mTopicAdapter);

        vTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both scroll and selection events re-pick the scroll container, so the outer
                // layout follows whichever page is current even during a swipe.
                setCurrentScrollableContainer();
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentScrollableContainer();

                PagerAdapter adapter = vFragmentPager.getAdapter();
                if (adapter != null && adapter instanceof NewEnergyFragmentPageAdapter) {
                    TabEntity entity = ((NewEnergyFragmentPageAdapter) adapter).obtainTab(position);
                    if (entity != null) {
                        // mType changes only when the adapter and the tab entity exist; the next
                        // loadNewEnergyData call sends the new value.
                        mType = entity.value;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        registerScrollableListener();
    }


    /**
     * 通知文章首页切换到话题频道
     */
    private void updateArticleHomeToTopicTab() {
        // Received by the home activity, which switches to the tab whose value is "220", the same
        // value goFragment is given.
        Intent intent = new Intent("com.calbedor.main.article.ACTION_SCROLL_TAB");
        intent.putExtra("value", "220");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 滑动监听
     */
    private void registerScrollableListener() {
        contentView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                LogUtil.d("jdoe", "onScroll:currentY" + currentY + " maxY:" + maxY);
                // Only the home-hosted fragment drives the search bar from scrolling, while the
                // pull action broadcasts regardless of host.
                if (isFirstNewEnergy) {
                    updateSearchBarAnimation(currentY);
                }
                // On every scroll event the banner's auto-scroll follows whether any part of it is
                // still on screen.
                changeBannerScrollStatus();
            }
        });
    }


    /**
     * True when any part of the view is visible, as reported by getLocalVisibleRect.
     */
    private boolean viewIsVisible(View view) {
        return view.getLocalVisibleRect(rect);
    }

    private void updateSearchBarAnimation(int currentY) {
        // A currentY of 120 gives state 0, and 0 or a negative value gives state 1. Every int
        // falls into one of the two branches, so the broadcast carries 0 or 1.
        int state = -1;
        if (currentY > 0) {
            state = 0;
        } else if (currentY <= 0) {
            state = 1;
        }

        Intent intent = new Intent("dynamic_extention_bar_state");
        intent.putExtra("state", state);
        // The isfirstscreen extra is always 1.
        intent.putExtra("isfirstscreen", 1);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 切换当前可滑动视图容器
     */
    private void setCurrentScrollableContainer() {
        // Casts the pager adapter to the type generateFragment installs and asks it for its
        // current page.
        mCurrentFragment = ((NewEnergyFragmentPageAdapter) vFragmentPager.getAdapter()).getCurrentFragment();
        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof NewEnergyArticleListFragment) {
                contentView.getHelper().setCurrentScrollableContainer((NewEnergyArticleListFragment) mCurrentFragment);
            }
            // A browser page has its search animation flag cleared before it becomes the scroll
            // container.
            if (mCurrentFragment instanceof ArticleCommonBrowerFragment) {
                ((ArticleCommonBrowerFragment) mCurrentFragment).isPerfromSearchAnimation = false;
                contentView.getHelper().setCurrentScrollableContainer((ArticleCommonBrowerFragment) mCurrentFragment);
            }
        }
    }

    private void addFocusBannerView(LinearLayout vFocusBannerContainer) {
        ArticleBannerWrapper bannerWrapper = new ArticleBannerWrapper(getContext(), new ArticleBannerWrapper.BannerClickListener() {
            @Override
            public void onBannerPvClick(int bannerPVType, int postion, BaseNewsEntity entity) {

            }
        });

        vBannerView = bannerWrapper.getBannerView();
        vHeaderRootView = bannerWrapper.getBannerParentsView();
        vBannerView.setInspectNeedForbidScroll(true);
        // The wrapper's content view, not the banner itself, is what goes into the container; this
        // local name shadows the contentView field.
        View contentView = bannerWrapper.getContentView();
        vFocusBannerContainer.addView(contentView);
    }

    /**
     * PULL_TO_REFRESH maps to ReadNetOnly with cache writing, READ_CACHE to ReadCacheOnly without
     * it, and any other code to ReadCacheAndNet without it. A new servant is created on every
     * call.
     */
    private void loadNewEnergyData(int actionType) {
        boolean isAddCache = false;
        AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        switch (actionType) {
            case PULL_TO_REFRESH:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                isAddCache = true;
                break;
            case READ_CACHE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                isAddCache = false;
                break;
            default:
                break;
        }
        mServant = new NewEnergyArticleListServant(readCachePolicy, isAddCache);
        // Before any tab is selected, the request uses "1"; the value is also stored back, so
        // later loads keep "1" until onPageSelected changes it.
        if (mType.equals("-1")) {
            mType = "1";
        }
        final AHBaseServant.ReadCachePolicy finalReadCachePolicy = readCachePolicy;
        mServant.requestNewEnergyArticleList("0", mType, new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult result, EDataFrom eDataFrom, Object tag) {
                // Page views count only for network results while the fragment is visible. An open
                // session is ended before a new one begins, so begin and end stay paired; cache
                // results leave the counters alone.
                if (result != null && getUserVisibleHint() && eDataFrom == EDataFrom.FromNet) {
                    if (pvPreType == PV_TYPE_BEGIN) {
                        PVHomeUtil.newEnergyFragmentPVEnd(isFirstNewEnergy);
                    }
                    PVHomeUtil.beginNewEnergyFragmentPV(isFirstNewEnergy);
                    pvPreType = PV_TYPE_BEGIN;
                }

                // Called before the null check so the refresh header closes even when the result
                // is null.
                viewContainer.refreshComplete();
                if (result == null) {
                    return;
                }
                updateFocusBanner(result.bannerList);
                updateOperaContainer(result.operateItems);
                updateHotTopicList(result.topList);
                // Only list pages receive the result, together with its last id and the read
                // policy used.
                if (mCurrentFragment instanceof NewEnergyArticleListFragment) {
                    ((NewEnergyArticleListFragment) mCurrentFragment).onDataRefresh(result, result.getLastId(), finalReadCachePolicy);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                viewContainer.refreshComplete();
                // The fallback message is replaced by a network-unavailable message when NetUtils
                // reports no network.
                String message = "数据加载失败,请重试";
                if (!NetUtils.isAvailable()) {
                    message = "当前网络不可用，请检查网络设置";
                }

                // Failures of the cache-only first load are silent; only loads that use the
                // network show a tip.
                if (finalReadCachePolicy != AHBaseServant.ReadCachePolicy.ReadCacheOnly) {
                    showSnackBar(message);
                }
            }
        });
    }

    public void showSnackBar(String tips) {
        // Passes this fragment as the holder, so the tip goes to the view getRefreshableTopView
        // returns, with 800 as its duration argument.
        TipViewController.showTip(this, tips, 800);
    }

    private void updateFocusBanner(ArrayList<BaseNewsEntity> bannerList) {
        // An empty list hides the whole header root, not just the banner. A non-empty list sets
        // the source, closes the focus pager and restarts scrolling.
        if (CollectionUtils.isEmpty(bannerList)) {
            vHeaderRootView.setVisibility(View.GONE);
        } else {
            vHeaderRootView.setVisibility(View.VISIBLE);
            vBannerView.setSource(bannerList);
            vBannerView.closeFocusPager();
            vBannerView.startScroll();
        }
    }

    private void updateOperaContainer(ArrayList<OperateItem> operateItems) {
        // The operation block and its spacer line are hidden or shown together, and data is set
        // only when items exist.
        if (CollectionUtils.isEmpty(operateItems)) {
            vNewEnergyContainer.setVisibility(View.GONE);
            vOperaSpaceView.setVisibility(View.GONE);
        } else {
            vNewEnergyContainer.setVisibility(View.VISIBLE);
            vOperaSpaceView.setVisibility(View.VISIBLE);
            vNewEnergyContainer.setData(operateItems);
        }
    }

    private void updateHotTopicList(ArrayList<BaseNewsEntity> topList) {
        // The topic strip and its spacer line toggle together; notifyDataSetChanged redraws the
        // list after setSource replaces the items.
        if (CollectionUtils.isEmpty(topList)) {
            vHotTopicContainer.setVisibility(View.GONE);
            vHotTopicSpaceView.setVisibility(View.GONE);
        } else {
            vHotTopicSpaceView.setVisibility(View.VISIBLE);
            vHotTopicContainer.setVisibility(View.VISIBLE);
            mTopicAdapter.setSource(topList, getContext());
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first cache load runs once, when the fragment is first visible to the user and
        // already attached to its activity.
        if (isVisibleToUser && isFirstVisible() && isAdded()) {
            //首次加载数据
            loadNewEnergyData(READ_CACHE);
            setFirstVisible(false);//修改标记为 false，表示界面已经展示过一次。
        }

        if (vBannerView != null) {
            // The banner scrolls only when the fragment is visible to the user and the banner is
            // on screen; every other case stops it.
            if (isVisibleToUser && viewIsVisible(vBannerView)) {
                vBannerView.startScroll();
            } else {
                vBannerView.stopScroll();
            }
        }

        // Page-view bookkeeping is skipped while the fragment is detached, leaving pvPreType
        // unchanged.
        if (!isAdded()) {
            return;
        }
        // A session begins only if none is open and ends only if one is open, so repeated hints
        // send no duplicate calls.
        if (isVisibleToUser) {
            if (pvPreType != PV_TYPE_BEGIN) {
                PVHomeUtil.beginNewEnergyFragmentPV(isFirstNewEnergy);
                pvPreType = PV_TYPE_BEGIN;
            }
        } else {
            if (pvPreType != PV_TYPE_END) {
                PVHomeUtil.newEnergyFragmentPVEnd(isFirstNewEnergy);
                pvPreType = PV_TYPE_END;
            }
        }
    }

    /**
     * Page-view state codes. pvPreType starts as END (2), so the first visible, resumed or
     * visibility-hint event opens a session.
     */
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = 2;


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregistration in onPause.
        registerLoadMoreCompleteReceiver();
        if (vBannerView != null && viewIsVisible(vBannerView)) {
            if (getUserVisibleHint()) {
                vBannerView.startScroll();
            }
        }

        // A visible fragment that resumes opens a session if none is open.
        if (getUserVisibleHint() && (pvPreType != PV_TYPE_BEGIN)) {
            PVHomeUtil.beginNewEnergyFragmentPV(isFirstNewEnergy);
            pvPreType = PV_TYPE_BEGIN;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoadMoreCompleteReceiver);
        if (vBannerView != null) {
            if (getUserVisibleHint()) {
                vBannerView.stopScroll();
            }
        }
        // A visible fragment that pauses closes its open session, so onResume can open a new one.
        if (getUserVisibleHint() && (pvPreType != PV_TYPE_END)) {
            PVHomeUtil.newEnergyFragmentPVEnd(isFirstNewEnergy);
            pvPreType = PV_TYPE_END;
        }
    }

    /**
     * Called from the scroll listener on each scroll event; it does nothing before the banner
     * exists.
     */
    public void changeBannerScrollStatus() {
        if (vBannerView != null) {
            if (viewIsVisible(vBannerView)) {
                vBannerView.startScroll();
            } else {
                vBannerView.stopScroll();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the banner's focus pager when the fragment is destroyed.
        vBannerView.closeFocusPager();
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Returns the refresh tip view found in initView as this holder's top view.
        return vRefreshTopView;
    }
}
