/*
 * Runs the article home screen, where a ViewPager of feed fragments follows a top navigation list
 * delivered by the server. Around it sit a sliding tab bar with badges, a search icon, a "plus"
 * popup menu and an optional dynamic extension bar whose presence and position come from an A/B
 * version. onCreate registers broadcast receivers, records display metrics and builds the views.
 * It then fires three NavigationRequest loads (types 1, 8 and 5) and a gray-control request, whose
 * responses go to updateTab, updateSearchBar, updateNavPlus and saveControlResult. mTabList is the
 * shared model: the adapter, tab bar, badge logic, goFragment and every position lookup index into
 * it, and mSelectedTab holds a pending tab that is applied once a list is in place. onResume
 * reloads navigation through the cache variant and polls bulletin and live-video reminders, and
 * onDestroy unregisters receivers, cancels requests and detaches the adapter.
 */
package com.calbedor.main.article.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.adapter.first.BaseFirstFragmentPageAdapter;
import com.calbedor.main.article.adapter.first.FirstFragmentAsyncPagerAdapter;
import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.bean.GrayControlItemEntity;
import com.calbedor.main.article.bean.LiveVideoRemindEntity;
import com.calbedor.main.article.bean.result.GrayControlResult;
import com.calbedor.main.article.bulletin.bean.BulletinReminderEntity;
import com.calbedor.main.article.bulletin.servant.BulletinReminderServant;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.cache.CacheManager;
import com.calbedor.main.article.fragment.ArticleListFragment;
import com.calbedor.main.article.fragment.ListFragmentManager;
import com.calbedor.main.article.fragment.OriginalListFragment;
import com.calbedor.main.article.fragment.QuotationListFragment;
import com.calbedor.main.article.fragment.TopicListFragment;
import com.calbedor.main.article.inteface.ResumeView;
import com.calbedor.main.article.inteface.TabRefreshView;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.listener.ArticleContract;
import com.calbedor.main.article.listener.LoginOkCall;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.NavigationManager;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.play.ContinuePlayNotifyObserver;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.react.DynamicBarStatusUpdater;
import com.calbedor.main.article.servant.GrayControlServant;
import com.calbedor.main.article.servant.LiveVideoReminderServant;
import com.calbedor.main.article.storage.ArticleInitDataHelper;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.CommonVideoListFragment;
import com.calbedor.main.article.view.ArticleBarLayout;
import com.calbedor.main.article.view.BottomDynamicExtentionBar;
import com.calbedor.main.article.view.DynamicExtentionBar;
import com.calbedor.main.article.view.TopDynamicExtentionBar;
import com.calbedor.main.article.view.animation.DynamicExtentionAnimation;
import com.calbedor.main.article.web.preload.NewsThreadPool;
import com.calbedor.main.article.web.preload.PreloadHelper;
import com.calbedor.mainlib.business.bar.AppBarManager;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the search icon, plus icon and popup items arrive through onClick, gray-control
 * results through onResponse, the resumed state is exposed through isOnResumed, and fragment
 * creation and loading dialogs through createPluginFragment and showLoading.
 */
public class ArticleHomeActivity extends BaseFragmentActivity implements
        View.OnClickListener, AbsBaseServant.NetResponseListener, ResumeView,
        FragmentContract.View {

    private final String TAG = ArticleHomeActivity.class.getSimpleName();

    private ViewPager vFragmentPager;
    private AHExtendedSlidingTabBar vSlidingTabBar;
    private AHViewPagerTabBar vTabBar;
    private View vTabBarLine;
    /**
     * Position of the bulletin tab (type 5, value "117") in the last list handled by updateTab, or
     * -1 when there is none; isBulletin compares the pager's current item against it.
     */
    private int bulletinIndex = -1;// 公告index.
    private ArticleBarLayout vArticleBarLayout;
    /**
     * Passed as preEntity on every navigation request, so the presenter can report through
     * isEqualPre whether a new response matches what was last shown.
     */
    private NavigationEntity mNavEntity = null; // 定级导航
    /**
     * The list the adapter and tab bar are built from; updateTab replaces it only when
     * isChangedTabList reports a difference, and onDestroy clears and nulls it.
     */
    private List<TabEntity> mTabList; // 统一管理底部导航列表
    private BaseFirstFragmentPageAdapter mFragmentAdapter;
    /**
     * Stays true only until the first onResume, which then skips the reload because onCreate has
     * just issued the initial navigation loads.
     */
    private boolean isJustCreate = true;
    /**
     * Each load call overwrites its request field, so onDestroy can cancel only the most recent
     * request of each kind.
     */
    private NavigationRequest mNavRequest = null;
    private NavigationRequest mNavSearchRequest = null;
    private NavigationRequest mNavPlusRequest = null;
    private GrayControlServant mGrayControlServant;
    /**
     * Exposed through isShowOperation and setShowOperation, and reset to true in onDestroy.
     */
    private boolean showOperation = true;
    /**
     * Value of the "android_article_navigation_test" experiment, read in initView: "B" puts the
     * extension bar on top, "C" at the bottom, and the plus icon, search click and onClickNavPlus
     * all branch on it.
     */
    private String mDynamicBarABVersion = "";

    private ImageView mSearchIcon, iv_plus;
    /**
     * Pending tab to jump to, set from a deep link, from the more-navigation result or by
     * tryForcePositionTargetTab; scrollToTabFromMorePageClick consumes it and clears it only once
     * its position is valid, and while it is set onPageSelected skips its own PV report.
     */
    private TabEntity mSelectedTab; // 待更改的导航
    private DynamicExtentionAnimation mDynamicExtentionAnimationHelper;
    /**
     * Timestamp of the last plus-navigation entity; clicking the plus icon stores it as the last
     * update time, so the badge stays hidden until a newer timestamp arrives.
     */
    private long curTime = 0L;
    /**
     * Search hint keyword from the gray-control result; in versions B and C the search click opens
     * the search page prefilled with it.
     */
    private String mSearchKeyWords;

    private AHCompatPopupWindow popupWindow;
    private TextView vMoreClickBadgeView;
    private View nav_more;

    /**
     * Returns the live list rather than a copy, so views callers add to it are later included by
     * getTabBarViews.
     */
    public List<View> getNeedShowViewsForPull() {
        return needShowViewsForPull;
    }

    private List<View> needShowViewsForPull = new ArrayList<>();


    /**
     * Decides whether getTabBarViews includes the tab bar divider line; setAddTabBarLineToControl
     * also applies it to the line's visibility.
     */
    private boolean isAddTabBarLineToControl = true;

    /**
     * Bound to the main looper, so runnables posted here touch views on the UI thread whatever
     * thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());



    /**
     * Inflated from nav_right_layout; holds the plus icon, the search icon and the badge, is
     * attached as the sliding tab bar's right extension, and is handed to the animation helper.
     */
    private RelativeLayout extxtentionLayout;

    /**
     * Stays null unless the A/B version is "B" or "C"; every user checks it before use.
     */
    private DynamicExtentionBar mDynamicExtentionBar;

    /**
     * Registered with NavigationManager under the key "addtype" so later plus-navigation updates
     * reach updateNavPlus; removed again in onDestroy.
     */
    private NavigationManager.NavUpdateCallBack mCallBack;

    public static final String KEY_SELECTION_TAB = "key_selection_tab";

    public static final int REQUEST_CODE_MORE_NAVIGATION = 1;

    private BroadcastReceiver mDynamicStatusUpdateReceiver;


    private BroadcastReceiver mScrollToTabReceiver;

    /**
     * Stored by setLoginOkCall.
     */
    private LoginOkCall mLoginOkCall;

    // 小视频开关设置广播
    public static final String SMALL_WINDOW_SETTING_CHANGE_BROADCAST_ACTION = "com.calbedor.plugin.setting.SMALL_WINDOW_SETTING_CHANGE";
    /**
     * Extra key read by mSmallVideoSettingReceiver; a value of 0 closes a showing small player,
     * and a missing value is treated as 1.
     */
    public static final String SMALL_WINDOW_STATE = "state";

    /**
     * Replaced on each live-video poll; onDestroy releases only the latest servant.
     */
    private LiveVideoReminderServant mReminderServant;

    /**
     * True between onResume and onPause, and reported through isOnResumed.
     */
    private boolean isResumed;

    /**
     * Set in onDestroy and used by isDestroyed below API 17, where the framework method is
     * unavailable.
     */
    private boolean isDestroyed;

    /**
     * Registers on this activity's LocalBroadcastManager, and onDestroy unregisters through the
     * same manager.
     */
    private void registerSmallVideoSettingReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMALL_WINDOW_SETTING_CHANGE_BROADCAST_ACTION);
        localBroadcastManager.registerReceiver(mSmallVideoSettingReceiver, intentFilter);
    }

    /**
     * The order matters: CacheManager and ABTestManager are initialised before initView and the
     * animation helper read experiment versions, setContentView runs before initView looks up
     * views, and initView runs before the helper is built because the helper needs
     * extxtentionLayout and mDynamicExtentionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheManager.init();
        ABTestManager.init();
        PVHomeUtil.pvAPPBuyCarAbUserStatus();

        // Registered before any view exists; updateDymicExtentionState ignores broadcasts while
        // mDynamicExtentionBar is still null.
        registerUpdateDyReciver();

        registerSmallVideoSettingReceiver();

        registerScrollTabReceiver();

        // 删除遗留的预置资源数据库文件
        NewsThreadPool.getInstance().dropOriginalPreloadDatabaseAsync();

        PreloadHelper.requestPreloadResources();

        // When SPUtil.isDeletedCache reports true, the four legacy net-cache entries are deleted
        // and markDeletedCacheFlag records the pass.
        if (SPUtil.isDeletedCache()) {
            //删除老缓存
            CacheHelper.deleteFromNetCache("original");
            CacheHelper.deleteFromNetCache("picture");
            CacheHelper.deleteFromNetCache("price");
            CacheHelper.deleteFromNetCache("newenergy");
            SPUtil.markDeletedCacheFlag();
        }
        ArticleInitDataHelper.initCacheSync(this);
        ContinuePlayNotifyObserver.getInstance().registerListener();
        // Density and screen size are stored in DataCache before the layout is inflated and
        // fragments are created, so code reading DataCache during view setup already sees them.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DataCache.setPhoneDensity(dm.density);
        DataCache.setScreenWidth(dm.widthPixels);
        DataCache.setScreenHeight(dm.heightPixels);
        DataCache.setScreenWidthForPage();

        setContentView(R.layout.activity_article_home);
        initView();
        mDynamicExtentionAnimationHelper = new DynamicExtentionAnimation(this, extxtentionLayout);
        // The helper is told the extension bar sits at the top only for version "B"; every other
        // version, including "C" with its bottom bar, passes false.
        mDynamicExtentionAnimationHelper.setCurrentDynamicExtentionTop(ABTestManager.getVersion("android_article_navigation_test").equals("B"));
        mDynamicExtentionAnimationHelper.setDynamicExtentionBarHeight(mDynamicExtentionBar);
        AppBarManager.getInstance().applySystemStatusBarTintMode(this);
        // 显示导航
        loadNavigationData(true);

        // isInit true sends all three requests through obtainNavigation; onResume later uses
        // obtainNavigationCacheSync instead.
        loadNavigationSearchData(true);

        // 加载导航加号数据
        loadPlusNavData(true, false);
        // Sets mSelectedTab from the launch URI; it is applied when a navigation response reaches
        // updateTab or setTargetTabVisibleState.
        parseIntnetSchame(getIntent());
        DynamicBarStatusUpdater.getInstance().registerRNDynamicBarStatusReceiver();

        // Records the tools A/B PV only for versions "A", "B" and "C".
        if ((mDynamicBarABVersion != null && mDynamicBarABVersion.equals("A")) ||
                mDynamicBarABVersion.equals("B") || mDynamicBarABVersion.equals("C")) {
            PVHomeUtil.pvAppArticleToolsABUserStatus();
        }

        //双击tab刷新
        if (mReceiver != null) {
            // Receives the main tab double-click action on the global broadcast channel, which is
            // why onDestroy uses unregisterReceiver rather than LocalBroadcastManager; mReceiver
            // refreshes the current fragment only for type "Article".
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.miravex.autohome.ACTION_MAINACTIVITY_TAB_DOUBLECLICK");
            registerReceiver(mReceiver, filter);
        }

        // The result arrives asynchronously in onResponse, matched by the servant's major key.
        requestControl();
    }

    /**
     * Lets other screens select a home tab by value: a non-empty "value" extra goes to goFragment
     * with a null type, so only tab values are compared.
     */
    private void registerScrollTabReceiver() {
        mScrollToTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String value = intent.getStringExtra("value");
                if (!TextUtils.isEmpty(value)) {
                    ArticleHomeActivity.this.goFragment(null, value);
                }
            }
        };

        // Registered on the LocalBroadcastManager of the plugin context, not this activity.
        LocalBroadcastManager.getInstance(PluginContext.getInstance().getContext())
                .registerReceiver(mScrollToTabReceiver,
                        new IntentFilter("com.calbedor.main.article.ACTION_SCROLL_TAB"));
    }

    /**
     * Broadcasts on "dynamic_extention_bar_state" show or hide the extension bar; both extras
     * default to 0 when absent.
     */
    private void registerUpdateDyReciver() {
        mDynamicStatusUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int state = intent.getIntExtra("state", 0);
                final int isFirstScreenstate = intent.getIntExtra("isfirstscreen", 0);
                updateDymicExtentionState(state, isFirstScreenstate);
            }
        };
        LocalBroadcastManager.getInstance(PluginContext.getInstance().getContext())
                .registerReceiver(mDynamicStatusUpdateReceiver,
                        new IntentFilter("dynamic_extention_bar_state"));
    }

    /**
     * Does nothing without an extension bar; state 1 shows it and state 0 hides it, but only when
     * isFirstScreen holds, and any other state is ignored. Example: state 1, isfirstscreen 0 under
     * version "B" changes nothing, while under "C" the bar is shown.
     */
    private void updateDymicExtentionState(int state, int isFirstScreenstate) {
        if (mDynamicExtentionBar != null) {
            boolean isFirstScreen = isFirstScreenstate == 1;
            // Version "C" treats every broadcast as coming from the first screen, so its bar
            // follows state alone.
            if (ABTestManager.getVersion("android_article_navigation_test").equals("C")) {
                isFirstScreen = true;
            }
            if (state == 1 && isFirstScreen) {
                mDynamicExtentionAnimationHelper.showDynamicExtentionBar(mDynamicExtentionBar);
            } else if (state == 0 && isFirstScreen) {
                mDynamicExtentionAnimationHelper.hideDynamicExtentionBar(mDynamicExtentionBar);
            }
        }
    }

    /**
     * A deep link delivered to an existing instance is parsed the same way and applied on the next
     * navigation response.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntnetSchame(intent);
    }

    /**
     * Both "type" and "value" query parameters must be non-empty, and type must parse as an int;
     * -100 is the failure sentinel, so a literal "-100" is rejected too. Example: ?type=1&value=0
     * yields a pending tab of type 1, value "0", replacing any earlier pending tab.
     */
    private void parseIntnetSchame(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String type = data.getQueryParameter("type");
            String value = data.getQueryParameter("value");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                int typeInt = StringUtil.getInt(type, -100);
                if (typeInt == -100) {
                    return;
                }
                mSelectedTab = new TabEntity();
                mSelectedTab.type = typeInt;
                mSelectedTab.value = value;
                mSelectedTab.isChecked = true;
            }
        }
    }

    /**
     * 工程控制接口
     */
    private void requestControl() {
        // The servant is created once and reused on later calls; this activity is set as its
        // listener, and onDestroy detaches it.
        if (mGrayControlServant == null) {
            mGrayControlServant = new GrayControlServant();
        }
        mGrayControlServant.setClearListener(false);
        mGrayControlServant.setNetResponseListener(this);
        mGrayControlServant.getData();
    }

    /**
     * Every result is first forwarded to the fragment on the current page, since fragments hosted
     * in the pager adapter otherwise do not receive it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // A tab chosen on the more-navigation page becomes the pending target. onActivityResult
        // runs before onResume, so the cache reload there reaches updateTab or
        // setTargetTabVisibleState and scrolls to it.
        if (requestCode == REQUEST_CODE_MORE_NAVIGATION && resultCode == RESULT_OK
                && data != null) {
            mSelectedTab = data.getParcelableExtra(KEY_SELECTION_TAB);
        }

        if (UserHelper.isLogin() && requestCode == 256) {
        }
    }

    /**
     * Returns, in this order, the plugin identifiers this screen declares to BaseFragmentActivity.
     */
    @Override
    public List<String> onAddPlugins() {
        List<String> plugins = new ArrayList<String>();
        plugins.add("com.calbedor.plugin.tour");
        plugins.add("com.calbedor.plugin.uchuang");
        plugins.add("com.calbedor.plugin.koubei");
        plugins.add("com.calbedor.plugin.live");
        plugins.add("com.calbedor.plugin.carfriend");
        plugins.add("com.calbedor.plugin.attention");
        plugins.add("com.calbedor.main.club");
        plugins.add("com.calbedor.main.discovery");
        return plugins;
    }

    public boolean isShowOperation() {
        return showOperation;
    }

    public void setShowOperation(boolean showOperation) {
        this.showOperation = showOperation;
    }

    /**
     * Navigation is reloaded before super.onResume so the tab list is refreshed from cache each
     * time the screen returns.
     */
    @Override
    public void onResume() {
        // The first resume skips the reload because onCreate has just requested the same data.
        if (isJustCreate) {
            isJustCreate = false;
        } else {
            loadNavigationData(false);
            loadNavigationSearchData(false);
        }
        PreloadHelper.requestPreloadResources();

        // Reminder polling is skipped while the bulletin tab is current. Before any tab list
        // exists, bulletinIndex is -1 and the pager position is 0, so the requests are sent.
        if (!isBulletin()) {
            requestBulletinInformation();
            requestLiveVideoInformation();
        }
        super.onResume();
        isResumed = true;
        AdvertUIObserver.getInstance().onResume(this.getClass().getName());
    }

    /**
     * Clears isResumed and tells AdvertUIObserver this screen is paused, matching the onResume
     * call under the same class-name key.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        AdvertUIObserver.getInstance().onPause(this.getClass().getName());
    }

    /**
     * Receivers are unregistered, requests cancelled and the NavigationManager callback removed
     * before super.onDestroy, so late navigation responses stop updating the screen; updateTab
     * also returns early once isDestroyed holds.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mSmallVideoSettingReceiver);

        AppBarManager.getInstance().onDestroy();
        ContinuePlayNotifyObserver.getInstance().unRegisterListener();
        showOperation = true;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScrollToTabReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDynamicStatusUpdateReceiver);
        DynamicBarStatusUpdater.getInstance().release();
        isDestroyed = true;

        RequestUtil.releaseRequest(mReminderServant);

        // Only the newest request of each kind is cancelled, since each load call replaced the
        // field.
        if (mNavRequest != null) {
            mNavRequest.cancel();
        }
        if (mNavSearchRequest != null) {
            mNavSearchRequest.cancel();
        }
        if (mNavPlusRequest != null) {
            mNavPlusRequest.cancel();
        }
        if (mCallBack != null) {
            NavigationManager.deleteCallBacks(mCallBack);
        }
        unregisterReceiver(mReceiver);
        mReceiver = null;

        // After the framework teardown, the tab list is cleared and the adapter detached from the
        // pager, releasing the fragment adapter.
        super.onDestroy();

        if (mTabList != null) {
            mTabList.clear();
            mTabList = null;
        }
        // initView runs in onCreate, so the pager is non-null here.
        vFragmentPager.setAdapter(null);
        mFragmentAdapter = null;

        RequestUtil.releaseRequest(mGrayControlServant);
        mGrayControlServant.setNetResponseListener(null);

        ArticlePlayManager.getInstance().release();
    }

    /**
     * API 17 and newer use the framework's state; older releases fall back to the flag set in
     * onDestroy.
     */
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        }
        return isDestroyed;
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Wires the pager listener, optional extension bar, tab bars and right extension layout; it
     * must run after setContentView because every view comes from findViewById.
     */
    private void initView() {
        vFragmentPager = (ViewPager) findViewById(R.id.article_main_pager);
        vFragmentPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each page selection clears that tab's badge by passing its tag and ver
                        // to updateNavigationTips, then reports a bar click.
                        LogUtil.d("UmsAnalytics", "=====> position: " + position + "<=========");
                        TabEntity tab = mTabList.get(position);
                        if (tab != null) {
                            String tag = tab.getTag();
                            String ver = tab.ver;
                            updateNavigationTips(mTabList, tag, ver);
                            // While a pending target is being applied,
                            // scrollToTabFromMorePageClick reports the click itself, so it is
                            // skipped here. A tab of type -1 is reported as bar 0, value "101",
                            // position 0; every other type reports its type, value and 1-based
                            // position.
                            if (mSelectedTab == null) {
                                if (tab.type == -1) {
                                    PVHomeUtil.pvNativeBarClick(0, "101", 0);
                                } else {
                                    PVHomeUtil.pvNativeBarClick(tab.type, tab.value, position + 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // Must run before extxtentionLayout is built, because the visibility of the search icon
        // depends on the same version.
        addDynamicTitleBarByABVersion(ABTestManager.getVersion("android_article_navigation_test"));
        // The tab bar is created in code, wrapped by the layout's sliding tab bar, and bound to
        // the pager later in updateTab.
        vTabBar = new AHViewPagerTabBar(ArticleHomeActivity.this);
        vTabBar.setUnderlineVisible(false);
        vSlidingTabBar = (AHExtendedSlidingTabBar) findViewById(R.id.tab_bar);
        vSlidingTabBar.setSlidingTabBar(vTabBar);

        vTabBarLine = findViewById(R.id.article_main_tab_bar_line);

        vArticleBarLayout = (ArticleBarLayout) findViewById(R.id.article_main_bar);

        // The right-side layout is inflated with no parent; setRightExtensionView attaches it.
        extxtentionLayout = (RelativeLayout) View.inflate(this, R.layout.nav_right_layout, null);
        iv_plus = (ImageView) extxtentionLayout.findViewById(R.id.iv_plus);
        mSearchIcon = (ImageView) extxtentionLayout.findViewById(R.id.iv_search);
        mDynamicBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        // For versions other than "B" and "C" the plus icon switches to article_nav_more_plus and
        // the search icon is made visible; B and C keep the layout defaults.
        showExtentionLayoutByABVersion(iv_plus, mSearchIcon, mDynamicBarABVersion);
        vMoreClickBadgeView = (TextView) extxtentionLayout.findViewById(R.id.more_badge_point);
        vMoreClickBadgeView.setVisibility(View.GONE);
        iv_plus.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this);
        // The extension keeps its content width and a fixed 44dp height, converted to pixels for
        // this screen.
        vSlidingTabBar.setRightExtensionView(extxtentionLayout, RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(this, 44));
        vSlidingTabBar.setRightMargin(0);
    }

    /**
     * The search icon is changed through the mSearchIcon field; the only caller passes that same
     * view as searchIcon.
     */
    private void showExtentionLayoutByABVersion(ImageView plus, ImageView searchIcon, String mDynamicBarABVersion) {
        if (!mDynamicBarABVersion.equals("B") && !mDynamicBarABVersion.equals("C")) {
            plus.setImageDrawable(getResources().getDrawable(R.drawable.article_nav_more_plus));
            mSearchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty version, "A" or "X" leaves mDynamicExtentionBar null; "B" uses the top bar and "C"
     * the bottom one, each made visible with its assistant animation started, and any other value
     * assigns no bar.
     */
    private void addDynamicTitleBarByABVersion(String version) {
        if (LogUtil.isDebug()) {
            LogUtil.d("nav_debug", "version" + version);
        }

        // Non-empty versions other than "A" and "X" reach this branch.
        if (!TextUtils.isEmpty(version)
                && !version.equals("A")
                && !version.equals("X")) {
            if (version.equals("B")) {
                mDynamicExtentionBar = (TopDynamicExtentionBar) findViewById(R.id.dynamic_bar_top);
                mDynamicExtentionBar.setVisibility(View.VISIBLE);
                mDynamicExtentionBar.startAssisantAnimation();
            } else if (version.equals("C")) {
                mDynamicExtentionBar = (BottomDynamicExtentionBar) findViewById(R.id.dynamic_bar_bottom);
                mDynamicExtentionBar.setVisibility(View.VISIBLE);
                mDynamicExtentionBar.startAssisantAnimation();
            }
            // When the bar layout exists, it is given the chosen extension bar, which is null for
            // versions with no bar.
            if (vArticleBarLayout != null) {
                vArticleBarLayout.udpateExtentionBar(mDynamicExtentionBar);

            }
        }
    }


    /**
     * 获取定级导航列表
     */
    private void loadNavigationData(boolean isInit) {
        // Type 1 is the top-level tab navigation. isInit picks obtainNavigation, otherwise
        // obtainNavigationCacheSync answers the request.
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 1;
        mNavRequest.preEntity = mNavEntity;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity entity,
                                   boolean isEqualPre) {
                // 记录当前已拿到的定级导航列表
                mNavEntity = entity;
                // updateTab removes and inserts entries, so it gets a copy; the entity's own tab
                // list stays as delivered. An unchanged list only applies a pending target.
                if (!isEqualPre) {
                    List<TabEntity> temptTabEntities = new ArrayList<TabEntity>();
                    temptTabEntities.addAll(entity.getTabList());
                    updateTab(temptTabEntities);
                } else {
                    setTargetTabVisibleState();
                }
            }
        };
        // Only onCreate passes true.
        if (isInit) {
            NavigationPresenter.obtainNavigation(mNavRequest);
        } else {
            NavigationPresenter.obtainNavigationCacheSync(mNavRequest);
        }
    }

    /**
     * 获取搜索栏导航配置
     */
    private void loadNavigationSearchData(boolean isInit) {
        // Type 8 carries the search-bar schemes; unlike type 1, every response goes to
        // updateSearchBar whether or not it matches the previous entity.
        mNavSearchRequest = new NavigationRequest();
        mNavSearchRequest.type = 8;
        mNavSearchRequest.preEntity = mNavEntity;

        mNavSearchRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity entity, boolean isEqualPre) {
                updateSearchBar(entity);
            }
        };
        if (isInit) {
            NavigationPresenter.obtainNavigation(mNavSearchRequest);
        } else {
            NavigationPresenter.obtainNavigationCacheSync(mNavSearchRequest);
        }
    }

    /**
     * Acts only when the extension bar exists and has both its assistant and camera views. A value
     * of "400" sets the assistant scheme and "2" the camera scheme, and a later entry with the
     * same value overrides an earlier one.
     */
    private void updateSearchBar(NavigationEntity tabEntity) {
        if (mDynamicExtentionBar != null && mDynamicExtentionBar.getAssisent() != null && mDynamicExtentionBar.getCamera() != null) {
            for (int i = 0; i < tabEntity.getTabList().size(); i++) {
                TabEntity entity = tabEntity.getTabList().get(i);
                if (entity.value.equals("400")) {
                    mDynamicExtentionBar.setAssisentSchema(entity.scheme);
                }
                if (entity.value.equals("2")) {
                    mDynamicExtentionBar.setCameraSchema(entity.scheme);
                }
                if (entity.value.equals("4")) {
                }
            }
        }
    }

    /**
     * 获取加号导航列表
     */
    private void loadPlusNavData(boolean isInit, final boolean isShow) {
        // Type 5 fills the plus popup. isShow true opens the popup once the response has been
        // applied, which is used when the user asks for the popup before its content exists.
        mNavPlusRequest = new NavigationRequest();
        mNavPlusRequest.type = 5;
        mNavPlusRequest.preEntity = mNavEntity;
        mNavPlusRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity entity, boolean isEqualPre) {
                Log.i(TAG, "onResponse: entity.getKey()=>" + entity.key);
                updateNavPlus(entity);

                // isShow is captured by the listener, so only this request's response opens the
                // popup.
                if (isShow) {
                    showPlusNavView();
                }

            }
        };

        // The init path also seeds the badge baseline and registers for pushed updates; the
        // non-init path only reads through the cache variant.
        if (isInit) {
            // A stored time of 0 means none was saved, so a fixed baseline is written first;
            // updateNavPlus compares each entity timestamp against this value to decide on the
            // badge.
            if (SPUtil.getNavPlusLastUpdateTime() == 0L) {
                SPUtil.setNavPlusLastUpdateTime(636099620031620901L);
            }
            NavigationPresenter.obtainNavigation(mNavPlusRequest);
            // Updates pushed for the "addtype" key are moved onto the UI thread because
            // updateNavPlus inflates and attaches views.
            mCallBack = new NavigationManager.NavUpdateCallBack() {
                @Override
                public void update(final NavigationEntity entity) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateNavPlus(entity);
                        }
                    });
                }

                @Override
                public String getKey() {
                    return "addtype";
                }
            };
            NavigationManager.addCallBacks(mCallBack);
        } else {
            NavigationPresenter.obtainNavigationCacheSync(mNavPlusRequest);
        }
    }

    /**
     * Plugin fragments are created by the base activity's createFragment with the given type and
     * arguments.
     */
    @Override
    public Fragment createPluginFragment(String pType, Bundle pArgs) {
        return super.createFragment(pType, pArgs);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it.
     */
    @Override
    public AHCustomProgressDialog showLoading(String message) {
        return AHCustomProgressDialog.show(this, message);
    }

    /**
     * 更新顶部tab的列表
     */
    private void updateTab(List<TabEntity> tabList) {
        // Returns early once the screen is finishing or destroyed, or when there is no list.
        // Example: an incoming [type 5 "117", type 110 "1"], with the attention flag false and the
        // car-hub entry not on version C, loses the attention tab, gains "推荐" at index 0, becomes
        // [推荐, bulletin], and bulletinIndex becomes 1.
        if (isFinishing() || this.isDestroyed() || tabList == null) {
            return;
        }

        // One pass finds the recommendation, bulletin, attention and service tabs; when a match
        // occurs more than once, the last one is kept.
        boolean isExitFirst = false;
        TabEntity mAttentionTab = null;
        TabEntity mServiceTab = null;
        TabEntity mBulletinTab = null;
        for (int i = 0; i < tabList.size(); i++) {
            TabEntity entity = tabList.get(i);
            if (entity.type == 1 && entity.value.equals("0")) {
                isExitFirst = true;
            }
            // 获取软件公告index.
            if (5 == entity.type && "117".equals(entity.value)) {
                mBulletinTab = entity;
            }

            if (110 == entity.type && "1".equals(entity.value)) {
                mAttentionTab = entity;
            }

            if (ListFragmentManager.isServiceTab(entity)) {
                mServiceTab = entity;
            }
        }

        // The service tab stays only when the car-hub entry is on version C; with no service tab,
        // remove receives null.
        if (!ABTestManager.isCarHubEntryVersionC()) {
            tabList.remove(mServiceTab);
        }

        // The flag is written by saveControlResult from the "concern" item and defaults to true
        // before any control response, so the attention tab shows until the server turns it off.
        if (mAttentionTab != null) {
            boolean isShowAttention = SPUtil.getBoolean("attention_show_gray_control_tag", true);
            if (!isShowAttention) {
                tabList.remove(mAttentionTab);
            }
        }
        // A type-1 "0" tab anywhere in the list counts as present and is not moved; otherwise a
        // recommendation tab is inserted at index 0.
        if (!isExitFirst) {
            TabEntity tab = new TabEntity();
            tab.type = 1;
            tab.value = "0";
            tab.name = "推荐";
            tabList.add(0, tab);
        }
        // A changed list rebuilds the pager; an unchanged one only refreshes badges and applies a
        // pending target.
        if (isChangedTabList(tabList)) {
            TabEntity currentTab = null;
            // 修改tab数据之前记住当前tab
            if (mTabList != null && mTabList.size() > 0 && vFragmentPager.getChildCount() > 0) {
                // The current tab is captured before the swap so it can be found again by tag in
                // the new list; a pager with no children means no page is shown yet.
                currentTab = mTabList.get(vFragmentPager.getCurrentItem());
            }
            // mTabList and tabList are now the same object, so the buy-car removal below also
            // affects bulletinIndex at the end.
            mTabList = tabList;
            // NavHelper.deleteBuyCarTab works on the list just installed, after the change check
            // has already run.
            NavHelper.deleteBuyCarTab(mTabList);
            // 将顶部tab显示到每个fragment页面
            if (mFragmentAdapter == null) {
                mFragmentAdapter = new FirstFragmentAsyncPagerAdapter(this);
                vFragmentPager.setAdapter(mFragmentAdapter);
            }
            mFragmentAdapter.setTabList(mTabList);
            // The tab bar is rebound on every change so its tabs match the adapter's new pages.
            vTabBar.setViewPager(vFragmentPager);

            updateNavigationTips(mTabList);

            // With no pending target, the previously shown tab is restored by tag, falling back to
            // position 0 when it is gone; on a first load currentTab is null and the pager keeps
            // its default page.
            if (mSelectedTab == null) {
                // 设置顶部导航的选中状态
                if (currentTab != null) {
                    // Lookup is by getTag, so the tab is found even when its index changed.
                    int position = getCurrentTabPosition(currentTab);
                    if (position < 0) {
                        position = 0;
                    }
                    vFragmentPager.setCurrentItem(position, false);
                    // 新的 tab 布局之后才有位置，再滚到选中的 tab
                    final int selected = position;
                    vTabBar.post(new Runnable() {
                        @Override
                        public void run() {
                            vTabBar.scrollToChild(selected, 0);
                        }
                    });
                    vTabBar.updateTabTextColor(position);
                }
            } else {
                scrollToTabFromMorePageClick();
            }
        } else {
            // The list is unchanged, so the existing pages stay and only badges and any pending
            // target are handled.
            updateNavigationTips(tabList);
            setTargetTabVisibleState();
        }
        // indexOf(null) gives -1 when no bulletin tab was found, so isBulletin stays false.
        bulletinIndex = tabList.indexOf(mBulletinTab);
    }

    /**
     * 更新底部导航的提示信息
     */
    private void updateNavigationTips(List<TabEntity> tabList) {
        // Empty tag and timestamp mean no badge is dismissed; all badges are just recomputed.
        updateNavigationTips(tabList, "", "");
    }

    /**
     * 更新底部导航的提示信息
     *
     * @param deleteTag       需删除的底部导航角标的标签
     * @param deleteTimestamp 需删除的底部导航角标的时间戳
     */
    private void updateNavigationTips(List<TabEntity> tabList, String deleteTag,
                                      String deleteTimestamp) {
        // Indexes in this list must match tab bar positions, because badges are shown and hidden
        // by index i.
        if (CollectionUtils.isEmpty(tabList)) {
            return;
        }

        // A dismissal is recorded before recomputing. The bulletin tab clears both the bulletin
        // and live-video flags, and any other tab marks its badge hidden for that tag and
        // timestamp.
        if (!TextUtils.isEmpty(deleteTag)) {
            if (NavHelper.getBulletinTabTag().equals(deleteTag)) {
                SPUtil.sethasNewBulletins(false);
                SPUtil.sethasNewLiveVideo(false);
            } else {
                SPUtil.setHideNavigationTips(deleteTag, deleteTimestamp, true);
            }
        }
        // Null entries are skipped but still count as positions, so i stays aligned with the tab
        // bar.
        int size = tabList.size();
        for (int i = 0; i < size; i++) {
            TabEntity tab = tabList.get(i);
            if (tab == null) {
                continue;
            }
            String tag = tab.getTag();
            String timestamp = tab.ver;
            // The bulletin tab shows a badge while either reminder flag is set; otherwise it falls
            // through to the signmode rules like any other tab.
            if (NavHelper.getBulletinTabTag().equals(tag)
                    && (SPUtil.hasNewBulletins() || SPUtil.hasNewLiveVideo())) {
                vTabBar.showBadge(i);
            } else {
                // signmode 0 always hides, 2 hides once dismissed for this ver, and 1 hides only
                // if dismissed and last shown less than 24 hours ago; any other signmode always
                // shows.
                if (tab.signmode == 0) { // 恒不显示
                    vTabBar.hideBadge(i);
                    continue;
                } else if (tab.signmode == 2) { // 角标只显示一次
                    if (SPUtil.hideNavigationTips(tag, timestamp)) {
                        vTabBar.hideBadge(i);
                        continue;
                    }
                } else if (tab.signmode == 1) {// 角标每天显示一次
                    // Example: a signmode-1 tab dismissed and last shown 30 hours ago gives
                    // isToday false, so the badge is shown again and its show time is reset.
                    long time = SPUtil.getNavigationTipsShowTimestamp(tag);
                    // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int before it is widened
                    // for the long comparison.
                    boolean isToday = System.currentTimeMillis() - time < 24 * 3600 * 1000;
                    if (isToday && SPUtil.hideNavigationTips(tag, timestamp)) {
                        vTabBar.hideBadge(i);
                        continue;
                    }
                }
                // Every shown badge records its show time, which the signmode-1 rule later reads.
                SPUtil.setNavigationTipsShowTimestamp(tag,
                        System.currentTimeMillis());
                // An empty signtext shows a plain badge; otherwise the text is shown, flagged as
                // digits when StringUtil.isNumeric accepts it.
                if (TextUtils.isEmpty(tab.signtext)) {
                    vTabBar.showBadge(i);
                } else {
                    boolean isDigital = StringUtil.isNumeric(tab.signtext);
                    vTabBar.showBadge(i, tab.signtext, isDigital);
                }
            }
        }
    }

    /**
     * 主界面首次进入显，跳转其他界面，定级导航过期在回到达主界面，设置目标定级导航可见
     */
    private void setTargetTabVisibleState() {
        // Applies a pending target when the tab list came back unchanged, for example on returning
        // from another screen.
        if (mSelectedTab != null) {
            scrollToTabFromMorePageClick();
        }
    }

    /**
     * 定级导航在更多导航页面被点击之后，滚动到指定导航
     */

    private void scrollToTabFromMorePageClick() {

        // The target is located by tag in the current mTabList; -1 means it is not there.
        int position = getCurrentTabPosition(mSelectedTab);

        // Without an adapter, or with the target out of range, nothing happens and mSelectedTab is
        // kept for a later navigation response.
        int count = mFragmentAdapter == null ? 0 : mFragmentAdapter.getCount();
        if (count > 0 && position >= 0 && position <= count - 1) {

            // The cached fragment for the target tab, if one exists, is marked first-visible and
            // its refreshed state reset.
            BaseFragment fragment = (BaseFragment) mFragmentAdapter
                    .tryObtainCacheFragment(mSelectedTab);
            if (fragment != null) {
                fragment.setFirstVisible(true);
            }
            // Each known list fragment type has its refreshed state reset; other fragment types,
            // and a null fragment, are left as they are.
            if (fragment instanceof CommonVideoListFragment) {
                ((CommonVideoListFragment) fragment).resetRefreshedState();
            } else if (fragment instanceof ArticleListFragment) {
                ((ArticleListFragment) fragment).resetRefreshedState();
            } else if (fragment instanceof QuotationListFragment) {
                ((QuotationListFragment) fragment).resetRefreshedState();
            } else if (fragment instanceof OriginalListFragment) {
                ((OriginalListFragment) fragment).resetRefreshedState();
            } else if (fragment instanceof TopicListFragment) {
                ((TopicListFragment) fragment).resetRefreshedState();
            }

            // If the target is already the current page, only the tab bar scrolls; otherwise the
            // pager moves with animation. Any onPageSelected that runs before mSelectedTab is
            // cleared skips its own report.
            if (position == vFragmentPager.getCurrentItem()) {
                vTabBar.scrollToChild(position, 0, true);
            } else {
                vFragmentPager.setCurrentItem(position);
            }

            // Reports the bar click once, with a 1-based position, then clears the target so it is
            // not applied again.
            PVHomeUtil.pvNativeBarClick(mSelectedTab.type,
                    mSelectedTab.value, position + 1);
            mSelectedTab = null;
        }

    }

    /**
     * 判断tablist是否发生变化
     */
    private boolean isChangedTabList(List<TabEntity> newList) {
        // A missing current list or a different size counts as changed without comparing entries.
        if (mTabList == null || mTabList.size() != newList.size()) {
            return true;
        }

        final int N = mTabList.size();
        for (int i = 0; i < N; i++) {
            TabEntity original = mTabList.get(i);
            TabEntity latest = newList.get(i);

            if (original == null || latest == null) {
                continue;
            }

            // Entries are compared by their toString text, so equality here is whatever
            // TabEntity.toString renders; a pair where either side is null is skipped.
            String preTag = original.toString();
            String currentTag = latest.toString();
            boolean isEqual = currentTag.equals(preTag);
            if (!isEqual) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取点击定级导航的位置
     */
    private int getCurrentTabPosition(TabEntity current) {
        // Returns the first index whose tag equals the given tab's tag, and -1 for a null tab, an
        // empty list or no match.
        if (mTabList == null || mTabList.size() == 0 || current == null) {
            return -1;
        }
        for (int i = 0; i < mTabList.size(); i++) {
            TabEntity entity = mTabList.get(i);
            if (entity.getTag().equals(current.getTag())) {
                return i;
            }

        }
        return -1;
    }

    /**
     * 请求软件公告接口
     */
    private void requestBulletinInformation() {
        // The stored last time is sent with the request and kept to compare against the value
        // stored when the response arrives.
        final String lasttime = SPUtil.getNewBulletinsLasttime();
        BulletinReminderServant servant = new BulletinReminderServant();
        servant.getBulletionReminderData(lasttime, "0",
                new ResponseListener<BulletinReminderEntity>() {
                    @Override
                    public void onReceiveData(BulletinReminderEntity data,
                                              EDataFrom eDataFrom, Object tag) {
                        LogUtil.d(TAG, "request bulletin reminder data success!");
                        // The reply is dropped when the user is now on the bulletin tab.
                        if (isBulletin()) {
                            return;
                        }
                        // Only a return code of 0 counts as success.
                        if (data != null && data.getReturnCode() == 0) {
                            try {
                                // Both times must parse as int; a non-numeric value throws
                                // NumberFormatException, which is caught, and nothing is updated.
                                int beforeLasttime = Integer.parseInt(lasttime);
                                int afterLasttime = Integer.parseInt(SPUtil
                                        .getNewBulletinsLasttime());
                                int count = data.getCount();
                                // Requires new items and a stored time not older than the one
                                // sent; then the flag is set, the server time stored, the reminder
                                // broadcast sent and badges refreshed. Example: sent "100", stored
                                // still "100", count 3 → the bulletin badge appears.
                                if (count > 0 && beforeLasttime <= afterLasttime) {
                                    SPUtil.sethasNewBulletins(true);
                                    SPUtil.setNewBulletinsLasttime(data.getLastUpdateTime());
                                    ArticleHomeActivity.this.sendBroadcast(
                                            new Intent("com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER"));
                                    updateNavigationTips(mTabList);
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError paramVolleyError, Object tag) {
                        super.onFailure(paramVolleyError, tag);
                        LogUtil.e(TAG,
                                "request bulletin reminder data error :"
                                        + paramVolleyError);
                    }
                });

    }

    /**
     * 请求直播视听提醒
     */
    private void requestLiveVideoInformation() {
        // Unlike the bulletin check, this compares the time sent with the time the server returned
        // and sends no broadcast.
        final String lasttime = SPUtil.getNewLiveVideoLastTime();
        // The servant is stored so onDestroy can release it; each resume replaces it.
        mReminderServant = new LiveVideoReminderServant();
        mReminderServant.getLiveVideoReminderData(lasttime, new ResponseListener<LiveVideoRemindEntity>() {
            @Override
            public void onReceiveData(LiveVideoRemindEntity liveVideoRemindEntity, EDataFrom eDataFrom, Object o) {
                if (isBulletin()) {
                    return;
                }
                LogUtil.d(TAG, "request live video reminder data success!");
                // Example: sent "100", response time "120", count 2 → the live-video flag is set,
                // "120" is stored, and the bulletin tab badge appears through
                // updateNavigationTips.
                if (liveVideoRemindEntity != null && liveVideoRemindEntity.getReturnCode() == 0) {
                    try {
                        int beforeLastTime = Integer.parseInt(lasttime);
                        // Both times must parse as int; otherwise the catch below skips the
                        // update.
                        int afterLasttime = Integer.parseInt(liveVideoRemindEntity.getLastUpdateTime());
                        int count = liveVideoRemindEntity.getCount();
                        if (count > 0 && beforeLastTime <= afterLasttime) {
                            SPUtil.sethasNewLiveVideo(true);
                            SPUtil.setNewLiveVideoLasttime(liveVideoRemindEntity.getLastUpdateTime());
                            updateNavigationTips(mTabList);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(AHError paramVolleyError, Object tag) {
                super.onFailure(paramVolleyError, tag);
                LogUtil.d(TAG, "request live video reminder data error :" + paramVolleyError.errorcode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search icon and the plus icon are set up in initView; the remaining ids are given to
        // popup items by updateNavPlus and map to indexes 2 to 5 of onClickTypeNavMore.
        int i = v.getId();
        if (i == R.id.iv_search) {
            PVHomeUtil.articleSearchPVClick();
            Fragment fragment = getCurrentFragment();
            // The search type is 2 when a video list fragment is current, otherwise 0.
            int searchType = 0;
            if (fragment instanceof CommonVideoListFragment) {
                searchType = 2;
            }
            // Versions B and C with a keyword from the gray-control response open search prefilled
            // with it; every other case uses the plain search type.
            if (mDynamicBarABVersion != null && (mDynamicBarABVersion.equals("B") ||
                    mDynamicBarABVersion.equals("C")) && !TextUtils.isEmpty(mSearchKeyWords)) {
                SchemaUtil.startSearchActivity(this, 1, mSearchKeyWords, 0);
            } else {
                SchemaUtil.startSearchActivity(this, searchType);
            }
        } else if (i == R.id.iv_plus) {
            // The plus icon takes index 1, which clears its badge before opening the popup or the
            // more-navigation page.
            onClickTypeNavMore(1);
        } else if (i == R.id.activity_article_nav_more_channel) {
            onClickTypeNavMore(2);
        } else if (i == R.id.activity_article_nav_more_car) {
            onClickTypeNavMore(3);
        } else if (i == R.id.activity_article_nav_more_helper) {
            onClickTypeNavMore(4);
        } else if (i == R.id.activity_article_nav_more_scan) {
            onClickTypeNavMore(5);
        }

    }

    private void updateNavPlus(NavigationEntity entity) {
        // A null entity changes nothing. The badge is only ever made visible here, when the entity
        // is newer than the stored last update time; hiding happens on click.
        if (entity != null) {

            // The timestamp is kept in curTime so a later plus click can store it as seen.
            curTime = entity.timestamp;
            long lastTime = SPUtil.getNavPlusLastUpdateTime();
            boolean showPoint = curTime > lastTime;
            if (showPoint) {
                vMoreClickBadgeView.setVisibility(View.VISIBLE);
            }
            LinearLayout container;
            // The popup content view is inflated once and reused; its items are removed and
            // rebuilt on every update.
            if (nav_more == null) {
                nav_more = View.inflate(this, R.layout.activity_article_nav_more, null);
                container = (LinearLayout) nav_more.findViewById(R.id.article_nav_more_container);
            } else {
                container = (LinearLayout) nav_more.findViewById(R.id.article_nav_more_container);
                container.removeAllViews();
            }

            // One row is built per tab, in list order.
            for (int i = 0; i < entity.getTabList().size(); i++) {
                final TabEntity tab = entity.getTabList().get(i);
                View childView = getLayoutInflater().inflate(R.layout.activity_article_nav_more_item, null);
                AHImageView ivItem = (AHImageView) childView.findViewById(R.id.activity_article_nav_more_item_image);
                TextView tvItem = (TextView) childView.findViewById(R.id.activity_article_nav_more_item_text);
                View line = childView.findViewById(R.id.activity_article_nav_more_item_line);
                tvItem.setText(tab.name);
                // Values "1", "2", "3" and "400" get fixed view ids and icons and are routed
                // through this activity's onClick; any other value opens its own scheme through
                // index 6.
                boolean isUseActivityClick = true;
                if (tab.value.equals("1")) {
                    childView.setId(R.id.activity_article_nav_more_channel);
                    ivItem.setImageResource(R.drawable.article_nav_more_channel);
                } else if (tab.value.equals("2")) {
                    childView.setId(R.id.activity_article_nav_more_car);
                    ivItem.setImageResource(R.drawable.article_nav_more_car);
                } else if (tab.value.equals("3")) {
                    childView.setId(R.id.activity_article_nav_more_scan);
                    ivItem.setImageResource(R.drawable.article_nav_more_scan);
                } else if (tab.value.equals("400")) {
                    childView.setId(R.id.activity_article_nav_more_helper);
                    ivItem.setImageResource(R.drawable.article_nav_more_helper);
                } else {
                    isUseActivityClick = false;
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickTypeNavMore(6, tab.scheme);
                        }
                    });
                }
                // The local drawable is set first, then setImageUrl is called with the tab's icon
                // URL.
                ivItem.setImageUrl(tab.iconurl);
                if (isUseActivityClick) {
                    childView.setOnClickListener(this);
                }
                // The divider under the last row is hidden.
                if (i == entity.getTabList().size() - 1) {
                    line.setVisibility(View.GONE);
                }
                container.addView(childView);
            }
        }
    }


    private void onClickNavPlus() {
        // The badge is hidden on click; onClickTypeNavMore later sets it to INVISIBLE as well.
        vMoreClickBadgeView.setVisibility(View.GONE);
        // Version C always opens the more-navigation page. Version B opens it while the animation
        // helper reports isCurrentExtention and shows the popup otherwise, and all other versions
        // show the popup.
        if (mDynamicBarABVersion.equals("C")) {
            startMoreNavigationActivity();
        } else if (mDynamicBarABVersion.equals("B")) {
            if (mDynamicExtentionAnimationHelper.isCurrentExtention) {
                startMoreNavigationActivity();
            } else {
                showArticlePlusNavView();
            }
        } else {
            showArticlePlusNavView();
        }
    }

    private void startMoreNavigationActivity() {
        ActivityUtils.startMoreNavigationActivityForResult(this, REQUEST_CODE_MORE_NAVIGATION);
        PVHomeUtil.pvNavMoreClick(2);
        PVHomeUtil.pvNativeBarClick(0, "101", 0);
    }

    private void showArticlePlusNavView() {
        // Before any plus data has been applied, a request through the cache variant is made with
        // isShow true so its response opens the popup; showPlusNavView below does nothing while
        // nav_more is still null.
        if (nav_more == null) {
            loadPlusNavData(false, true);
        }
        showPlusNavView();
    }

    private void showPlusNavView() {
        if (nav_more != null) {
            // The popup window is created once; its content and settings are reapplied on every
            // show.
            if (popupWindow == null) {
                popupWindow = new AHCompatPopupWindow(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setContentView(nav_more);
            popupWindow.setAnimationStyle(R.style.home_nav_more_style);
            // With a background, outside touch and focus set, taps outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(true);
            // Anchored below the plus icon, shifted 48dp left and 12dp down.
            popupWindow.showAsDropDown(iv_plus, ScreenUtils.dpToPxInt(this, -48), ScreenUtils.dpToPxInt(this, 12));
        }
    }

    private void onClickTypeNavMore(int index) {
        onClickTypeNavMore(index, null);
    }

    private void onClickTypeNavMore(int index, Object extra) {
        // Any open popup is dismissed first, including for indexes the switch below does not
        // handle.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        switch (index) {
            case 1:
                // Saving curTime as the last update time keeps the badge hidden until a newer
                // plus-navigation timestamp arrives.
                SPUtil.setHasNavPlus(true);
                SPUtil.setNavPlusLastUpdateTime(curTime);
                vMoreClickBadgeView.setVisibility(View.INVISIBLE);
                onClickNavPlus();
                // Reports 2 when the animation helper reports isCurrentExtention and 1 otherwise,
                // read after onClickNavPlus has run.
                if (mDynamicExtentionAnimationHelper.isCurrentExtention) {
                    PVHomeUtil.pvNavMoreClick(2);
                } else {
                    PVHomeUtil.pvNavMoreClick(1);
                }
                break;
            case 2:
                ActivityUtils.startMoreNavigationActivityForResult(this, REQUEST_CODE_MORE_NAVIGATION);
                PVHomeUtil.pvNavMoreClick(2);
                PVHomeUtil.pvNativeBarClick(0, "101", 0);
                break;
            case 3:
                SchemaUtil.startActivity(this, "autohome://imgocr/camera?type=car");
                PVHomeUtil.pvNavMoreClick(3);
                break;
            case 4:
                SchemaUtil.startActivity(this, "autohome://assistant/chat?from=7");
                PVHomeUtil.pvNavMoreClick(4);
                break;
            case 5:
                SchemaUtil.startActivity(this, "autohome://openscan");
                PVHomeUtil.pvNavMoreClick(5);
                break;
            // Index 6 expects extra to be the tab's scheme as a String; a null extra only records
            // the click.
            case 6:
                if (extra != null) {
                    String scheme = (String) extra;
                    SchemaUtil.handleSchemaInvoke(this, scheme);
                }
                PVHomeUtil.pvNavMoreClick(6);
                break;
        }
    }

    private Fragment getCurrentFragment() {
        // Returns the cached fragment at the pager's current position, or null when the pager or
        // adapter is missing or nothing is cached there.
        Fragment baseFragment = null;
        int currentPosition = 0;
        if (vFragmentPager != null && mFragmentAdapter != null) {
            currentPosition = vFragmentPager.getCurrentItem();
            baseFragment = mFragmentAdapter.tryObtainCacheFragment(currentPosition);
        }
        return baseFragment;
    }

    public List<View> getTabBarViews() {

        // A new list is built on each call: the tab bar, the divider when enabled, the extension
        // bar whenever a version string is set, the bar layout, and then every view in
        // needShowViewsForPull.
        List<View> views = new ArrayList<View>();
        views.add(vSlidingTabBar);
        if (isAddTabBarLineToControl) {
            views.add(vTabBarLine);
        }
        if (mDynamicBarABVersion != null) {
            views.add(mDynamicExtentionBar);
        }
        views.add(vArticleBarLayout);
        views.addAll(needShowViewsForPull);

        return views;
    }

    /**
     * True only when the pager's current item equals bulletinIndex; with no pager, position 0 is
     * used.
     */
    private boolean isBulletin() {
        int currentPosition = 0;
        if (vFragmentPager != null) {
            currentPosition = vFragmentPager.getCurrentItem();
        }
        return currentPosition == bulletinIndex;
    }


    //数据监听控制
    @Override
    public void onResponse(int majorKey, Object data, EDataFrom eDataFrom,
                           Object tag) {
        // Null data is ignored, and only the gray-control servant's major key is handled.
        if (data == null) {
            return;
        }
        // Settings are saved first, the listed cache entries deleted, local cached strings
        // updated, and the small-video setting passed to the play manager.
        if (majorKey == mGrayControlServant.getMojorKey()) {
            GrayControlResult result = (GrayControlResult) data;
            saveControlResult(result);
            CacheHelper.deleteLocalDataByCacheKey(result.cacheEntityList);
            CacheHelper.updateLoaclCacheString(result);

            ArticlePlayManager.getInstance().setSmallConfig(result.issmallvideo);
        }
    }

    /**
     * Each switch is written to SPUtil, where other code reads it; the "concern" value also
     * decides whether updateTab keeps the attention tab.
     */
    private void saveControlResult(GrayControlResult result) {
        //用于控制原创开关
        SPUtil.commitString("show_original_banner", result.isshow);
        SPUtil.setShowIntelligentVideo(result.isvideobi);
        SPUtil.setFirstSightReport(result.isreportpv);

        SPUtil.setIsImmersedVideo(result.isimmersedvideo);


        // These switches start false, so an item missing from the list turns its feature off.
        boolean isLoadAdvert = false;
        boolean isVideoMute = false;
        boolean isIntell4x3 = false;
        // 关注开关
        boolean isShowAttentionFeed = false;
        // Null entries and entries with empty keys are skipped; for a repeated key, the last entry
        // wins.
        for (GrayControlItemEntity entity : result.list) {
            if (entity == null || TextUtils.isEmpty(entity.key)) {
                continue;
            }
            if ("videoadvert".equals(entity.key)) {
                // 广告开关
                isLoadAdvert = "1".equals(entity.value);
            } else if ("immersedvideochannel".equals(entity.key)) {
                isVideoMute = "1".equals(entity.value);
            } else if ("showyeimage4x3".equals(entity.key)) {
                isIntell4x3 = "1".equals(entity.value);
            } else if ("concern".equals(entity.key)) {
                isShowAttentionFeed = "1".equals(entity.value);
            } else if ("shouyebi".equals(entity.key)) {
                // shouyebi falls back to 1 when its value does not parse as an int.
                SPUtil.setFirstPageIntelligent(StringUtil.getInt(entity.value, 1));
            }
        }
        // 关注开关
        SPUtil.commitBoolean("attention_show_gray_control_tag", isShowAttentionFeed);
        // The remaining switches are written after the loop, with false for any key that did not
        // appear.
        SPUtil.setVideoListMutePlay(isVideoMute);
        SPUtil.setAdvertVideoIsShow(isLoadAdvert);
        SPUtil.set4x3ByGrayControll(isIntell4x3);
        int videomintime = result.videomintime;
        SPUtil.setAdvertVideoMinTime(videomintime);
        SPUtil.setFootstepQrCodeUrl(result.footStepQRCodeUrl);
        SPUtil.setFootstepShareBgUrl(result.footStepShareBgUrl);

        // 增加列表页预加载视频相关开关
        SPUtil.setPreloadVideoFlag(result.preloadVideoFlag);

        // 意向询价开关
        SPUtil.setUserIntentType(result.userIntentType);

        // The search hint is shown on the extension bar when one exists, and always kept for the
        // B/C search click.
        if (mDynamicExtentionBar != null) {
            mDynamicExtentionBar.getHintTextView().setText(result.soukeyword);
            mDynamicExtentionBar.setHintText(result.soukeyword);
        }
        mSearchKeyWords = result.soukeyword;
    }

    @Override
    public void onFailed(int majorKey, AHError VolleyError, Object tag) {
    }

    /**
     * Initialised with the field, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mSmallVideoSettingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // A missing state counts as 1; only 0 closes the small player, and only when one
                // is showing.
                int setting = intent.getExtras().getInt(SMALL_WINDOW_STATE, 1);
                if (setting == 0 && ArticlePlayManager.getInstance().isSmallShowing()) {
                    ArticlePlayManager.getInstance().closeSmallPlayer(true);
                }
            }
            Log.d("AAA", "onReceive: " + intent);
        }
    };

    public boolean goFragment(String navTypes, String navValues) {
        // Matching depends on which arguments are non-null: both compare type (as a string) and
        // value, one compares just that field, and with both null nothing matches and false is
        // returned.
        boolean isFindFragment = false;
        TabEntity tempEntity = null;
        if (mTabList == null) {
            return false;
        }
        // The whole list is scanned, so the last matching tab wins.
        for (TabEntity tab : mTabList) {
            if (navTypes != null && navValues != null) {
                if (navTypes.equals(String.valueOf(tab.type))
                        && navValues.equals(tab.value)) {
                    tempEntity = tab;
                }
            } else {
                if (navTypes != null) {
                    if (navTypes.equals(String.valueOf(tab.type))) {
                        tempEntity = tab;
                    }
                } else {
                    if (navValues != null) {
                        if (navValues.equals(tab.value)) {
                            tempEntity = tab;
                        }
                    }

                }
            }
        }
        // The match is located by tag, falling back to position 0, then the pager switches without
        // animation and the tab bar scrolls and recolours to that position. Example:
        // goFragment(null, "0") selects the recommendation tab.
        if (tempEntity != null) {
            int position = getCurrentTabPosition(tempEntity);
            if (position < 0) {
                position = 0;
            }
            vFragmentPager.setCurrentItem(position, false);

            vTabBar.scrollToChild(position, 0, true);
            // 设置顶部导航的选中状态
            vTabBar.updateTabTextColor(position);
            isFindFragment = true;
        }
        return isFindFragment;
    }

    /**
     * Stores the flag read by getTabBarViews, then applies visibility through the main-thread
     * handler, so the method can be called from any thread; before initView the line does not
     * exist yet and only the flag changes.
     */
    public void setAddTabBarLineToControl(boolean isAddTabBarLineToControl) {
        this.isAddTabBarLineToControl = isAddTabBarLineToControl;
        if (vTabBarLine != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    vTabBarLine.setVisibility(ArticleHomeActivity.this.isAddTabBarLineToControl ? View.VISIBLE : View.GONE);
                }
            });
        }
    }


    /**
     * Handles the tab double-click broadcast registered in onCreate.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Only type "Article" refreshes the current fragment; fragments implementing
            // TabRefreshView are called directly, and any other fragment is tried by reflection.
            if ("Article".equals(type)) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof TabRefreshView) {
                    ((TabRefreshView) currentFragment).onTabRefresh();
                } else {
                    tryCallOnTabRefreshMethod(currentFragment);
                }
            }
        }

        private void tryCallOnTabRefreshMethod(Object obj) {
            if (obj == null) {
                return;
            }
            // Any failure to find or call the method is printed and otherwise ignored.
            try {
                // getDeclaredMethod looks only at methods declared by the fragment's own class,
                // not inherited ones.
                Method mTabRefreshMethod = obj.getClass().getDeclaredMethod("onTabRefresh");
                if (mTabRefreshMethod != null) {
                    // Making the method accessible lets a private onTabRefresh be called too.
                    mTabRefreshMethod.setAccessible(true);
                    mTabRefreshMethod.invoke(obj);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setLoginOkCall(LoginOkCall mLoginOkCall) {
        this.mLoginOkCall = mLoginOkCall;
    }

    @Override
    public boolean isOnResumed() {
        return isResumed;
    }

    /**
     * Selects the first tab of type navType from a fresh top-level navigation read, reporting
     * through response whether it was found; with a null response nothing happens.
     */
    public void tryForcePositionTargetTab(final int navType, final ArticleContract.CommonResponse response) {
        // The request goes through obtainNavigationCacheSync, with mNavEntity as the previous
        // entity.
        if (response != null) {
            NavigationRequest navRequest = new NavigationRequest();
            navRequest.type = 1;
            navRequest.preEntity = mNavEntity;
            navRequest.listener = new NavigationRequest.OnResponseListener() {
                @Override
                public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
                    // A result matching the previous entity reports false without searching, even
                    // when such a tab is already shown.
                    if (!isEqualPre) {
                        // A null or illegal navigation gives a count of 0, so the search is
                        // skipped and false is reported.
                        List<TabEntity> tabEntities = navigation != null && navigation.isLegal() ? navigation.getTabList() : null;
                        int count = tabEntities != null ? tabEntities.size() : 0;
                        for (int i = 0; i < count; i++) {
                            TabEntity entity = tabEntities.get(i);
                            // The first tab of the given type becomes the pending target, and
                            // mNavEntity is updated only in this case.
                            if (entity != null && entity.type == navType) {
                                mSelectedTab = entity;

                                mNavEntity = navigation;

                                List<TabEntity> temptTabEntities = new ArrayList<TabEntity>();
                                temptTabEntities.addAll(navigation.getTabList());
                                // updateTab receives a copy and applies the target through
                                // scrollToTabFromMorePageClick when the list changed, or through
                                // setTargetTabVisibleState when it did not.
                                updateTab(temptTabEntities);
                                response.onResponse(true);
                                return;
                            }
                        }
                        // No tab of the given type was present, so the navigation is not stored
                        // and mSelectedTab stays as it was.
                        response.onResponse(false);
                    } else {
                        response.onResponse(false);
                    }
                }
            };

            NavigationPresenter.obtainNavigationCacheSync(navRequest);
        }
    }
}
