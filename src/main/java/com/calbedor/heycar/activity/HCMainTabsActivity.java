/*
 * Hosts four bottom tabs in one container. Each tab's fragment is kept under its own tag, and the
 * tabs are switched by showing and hiding fragments. Indexes are shared across TAB_ constants,
 * TAB_TAGS, tabViews and createTabFragment, so all four must stay in the same order. The me tab
 * always goes through sign-in: a tap while signed out starts FastLoginActivity with request code
 * TAB_MINE, and onActivityResult opens the tab on success. Every onResume either fetches unread
 * counts for the signed-in user or, when no one is signed in, clears them and drops the me page
 * through showSignedOut. currentTab is read by onClick, refreshCurrentTab and showSignedOut, and
 * is written only by selectTab.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.constant.HCUMSConstant;
import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.events.EventBusListRefresh;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.fragment.MineFragment;
import com.calbedor.heycar.fragments.DiscoveryFragment;
import com.calbedor.heycar.fragments.FeedFragment;
import com.calbedor.heycar.fragments.MessageFragment;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.helper.UnreadMessageHelper;
import com.calbedor.heycar.manager.UpdateManager;
import com.calbedor.heycar.mvp.contact.activity.main.MainPresenter;
import com.calbedor.heycar.mvp.contact.activity.main.MainView;
import com.calbedor.heycar.entity.UnreadMessageCountEntity;
import com.calbedor.heycar.servant.GetUnreadMessageCountServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BackQuitUtil;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.dialog.HomeLotteryDialog;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页：底部四个栏目（首页、发现、消息、我的），进入时检查更新、开始统计，登录用户请求抽奖弹框。
 */
public class HCMainTabsActivity extends HCBaseActivity<MainPresenter> implements MainView, OnForwardActionsListener {

    /**
     * Log tag for the update and lottery callbacks.
     */
    private static final String TAG = "HCMainTabsActivity";

    /**
     * Tab indexes, which double as positions in TAB_TAGS and tabViews. TAB_MINE is also the
     * request code for sign-in.
     */
    public static final int TAB_FEED = 0;
    public static final int TAB_DISCOVERY = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;

    /**
     * Fragment tags used to find each tab's fragment again after it has been added.
     */
    private static final String[] TAB_TAGS = {"tab_feed", "tab_discovery", "tab_message", "tab_mine"};

    private View[] tabViews;
    /**
     * -1 until initData selects the first tab.
     */
    private int currentTab = -1;
    private HeyCarSPTools tools;
    /**
     * Kept in a field so the button callbacks can dismiss the dialog.
     */
    private HomeLotteryDialog lotteryDialog;
    private UpdateManager updateManager;
    /**
     * The shared share panel, opened by onShare and closed first by back.
     */
    private AHShareDrawer vShareDrawr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_tabs;
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView() {
        // 栏目页自己留出状态栏位置，状态栏透明
        statusBarHelper.fullScreen(true);
        // Lets the content draw under the status bar.
        statusBarHelper.setOver(true);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.transparent));
        tools = new HeyCarSPTools(this);
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        // Built in TAB_ index order, which is the order selectTab and onClick depend on.
        tabViews = new View[]{
                findViewById(R.id.main_tab_feed),
                findViewById(R.id.main_tab_discovery),
                findViewById(R.id.main_tab_message),
                findViewById(R.id.main_tab_mine)};
    }

    @Override
    protected void initListener() {
        // All tabs share this activity's onClick, which finds the tab by identity in tabViews.
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Selecting the feed here sets currentTab before any tap can arrive.
        selectTab(TAB_FEED);
        checkUpdate();
        // 开始统计：上报客户端信息和留存的记录
        UmsAnalytics.startAnalytics();
        // 登录用户且未关闭过弹框时请求抽奖信息
        if (HeyCarUserHelper.getInstance().getUserInfo() != null && tools.get_close_show_lottery_state()) {
            // The presenter is handed the preferences helper so it can read or update the dialog
            // state.
            getPresenter().getLotteryInfo(tools);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the share panel about the resume before the counts are fetched.
        ShareUtil.notifyOnResume(vShareDrawr);
        // Runs on every return to this screen, including right after the sign-in screen closes.
        refreshUnreadMessageCount();
    }

    /**
     * 登录用户回到首页时取未读消息数，存入 UnreadMessageHelper，“我的”栏目刷新红点；
     * 未登录（如刚退出登录）时清掉上个用户的消息数和“我的”栏目，见 showSignedOut
     */
    private void refreshUnreadMessageCount() {
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            showSignedOut();
            return;
        }
        new GetUnreadMessageCountServant().get(new ResponseListener<UnreadMessageCountEntity>() {
            @Override
            public void onReceiveData(UnreadMessageCountEntity entity, EDataFrom source, Object tag) {
                // A failed or empty response keeps the previous counts and badge unchanged.
                if (entity == null || entity.getReturncode() != 0 || entity.getResult() == null) {
                    return;
                }
                UnreadMessageHelper helper = UnreadMessageHelper.getInstance();
                helper.setMyMessgeCount(entity.getResult().getTotalcount());
                helper.setMyReplyMessgeCount(entity.getResult().getReplycount());
                helper.setMyLikeMessgeCount(entity.getResult().getLikecount());
                helper.setMyNoticeMessge(entity.getResult().getNoticecount());
                helper.setMyTaskMessgeBean(entity.getResult().getMyTaskMessge());
                // Only a me tab that has already been created is refreshed; instanceof also skips
                // the case where there is none.
                Fragment mine = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[TAB_MINE]);
                if (mine instanceof MineFragment) {
                    ((MineFragment) mine).refreshRedUnreadPrompt();
                }
            }
        });
    }

    /**
     * Signed out: the previous user's counts and badge go, and so does the me tab's page (the next
     * user's is built when they sign in); back on the me tab, the feed shows and the sign-in opens,
     * as a tap on the me tab gives.
     */
    private void showSignedOut() {
        UnreadMessageHelper helper = UnreadMessageHelper.getInstance();
        helper.setMyMessgeCount(0);
        helper.setMyReplyMessgeCount(0);
        helper.setMyLikeMessgeCount(0);
        helper.setMyNoticeMessge(0);
        helper.setMyTaskMessgeBean(null);
        Fragment mine = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[TAB_MINE]);
        if (mine != null) {
            // The removal runs immediately so that the lookups in selectTab no longer find the old
            // fragment, and a later selectTab(TAB_MINE) builds a new one.
            getSupportFragmentManager().beginTransaction().remove(mine).commitNowAllowingStateLoss();
        }
        if (currentTab == TAB_MINE) {
            // Example: the user signs out from the me tab and comes back. The feed is selected,
            // the removed me page is not recreated, and sign-in opens just as a tap on the me tab
            // would.
            selectTab(TAB_FEED);
            startActivityForResult(new Intent(this, FastLoginActivity.class), TAB_MINE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view identity against tabViews. Its index drives everything
        // below.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                // Reports the tab's position counted from 1, e.g. the discovery tab sends 2.
                HCUMSConstant.RecommendTagPV.underNavClickPV(i + 1, i + 1);
                if (i == TAB_MINE && HeyCarUserHelper.getInstance().getUserInfo() == null) {
                    // the me tab and its pages are a signed-in user's: sign in first, then show it
                    startActivityForResult(new Intent(this, FastLoginActivity.class), TAB_MINE);
                } else if (i == currentTab) {
                    // A tap on the tab already shown refreshes it instead of switching.
                    refreshCurrentTab();
                } else {
                    selectTab(i);
                }
                // Stops after the matching tab. A view that is not a tab does nothing.
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in opens the me tab. A cancel leaves the current tab, and the
        // next onResume clears the counts.
        if (requestCode == TAB_MINE && resultCode == RESULT_OK) {
            selectTab(TAB_MINE);
        }
    }

    /**
     * Each tab's fragment is added the first time it is chosen and only shown or hidden after that.
     */
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        // All show, hide and add steps go into a single transaction, so the switch happens at
        // once.
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            // Example: selectTab(2) the first time adds a new MessageFragment and hides every
            // other fragment that exists; the next time, it only shows the existing one.
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_tab_content, createTabFragment(i), TAB_TAGS[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            // The tab bar's highlight is kept in step with the shown fragment.
            tabViews[i].setSelected(i == index);
        }
        // The transaction runs later, but currentTab changes right away.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_DISCOVERY:
                return new DiscoveryFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                // TAB_FEED and any other index get the feed.
                return new FeedFragment();
        }
    }

    /**
     * 再次点击当前栏目：首页、发现回到顶部并刷新
     */
    private void refreshCurrentTab() {
        // Re-tapping the message or me tab does nothing.
        if (currentTab == TAB_FEED) {
            EventButEvents events = new EventButEvents();
            events.setIsScrollRefresh(true);
            EventBus.getDefault().post(events);
        } else if (currentTab == TAB_DISCOVERY) {
            EventBus.getDefault().post(new EventBusListRefresh(true));
        }
    }

    /**
     * The listener only logs; the update flow itself is run by UpdateManager.
     */
    private void checkUpdate() {
        updateManager = new UpdateManager(this);
        updateManager.setOnUpdateListener(new UpdateManager.OnUpdateListener() {
            @Override
            public void requestUpdateFail() {
                LogUtil.i(TAG, "requestUpdateFail");
            }

            @Override
            public void updateDialogDismiss() {
                LogUtil.i(TAG, "updateDialogDismiss");
            }
        });
        updateManager.checkUpdate();
    }

    @Override
    public void showLotteryDialog(LuckDrawLotteryEntity entity) {
        // A response without a result shows no dialog.
        if (entity.getResult() == null) {
            return;
        }
        lotteryDialog = new HomeLotteryDialog(this);
        lotteryDialog.setData(entity.getResult());
        lotteryDialog.setOnButtonClickListener(new HomeLotteryDialog.OnButtonClickListener() {
            @Override
            public void onCancelButtonClick() {
                lotteryDialog.dismiss();
            }

            @Override
            public void onGoLottery(String url) {
                HCUMSConstant.HCMainPV.homeLotteryClick();
                lotteryDialog.dismiss();
                // The dialog closes before the lottery page opens.
                SchemeUtil.invokeLotteryDetailActivity(HCMainTabsActivity.this, url, false);
            }
        });
        lotteryDialog.show();
    }

    @Override
    public void requestLotteryFail() {
        LogUtil.i(TAG, "requestLotteryFail");
    }

    /**
     * 栏目里的列表点分享时打开分享面板
     */
    @Override
    public void onShare(ShareParams shareParams) {
        // With no network, a toast is shown and the panel stays closed.
        if (NetUtil.CheckNetState()) {
            ShareUtil.openWithCarFriend(vShareDrawr);
            // The share click is recorded before the parameters are bound to the panel.
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        } else {
            AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.notifyOnDestroy(vShareDrawr);
    }

    /**
     * 返回键先关分享面板，再按两次退出
     */
    @Override
    public void onBackPressed() {
        // An open share panel takes the back press, so nothing else is checked.
        if (vShareDrawr.getVisibility() == View.VISIBLE) {
            vShareDrawr.closeDrawer();
        } else if (BackQuitUtil.tryQuit(this)) {
            super.onBackPressed();
        }
    }
}
