/*
 * Shows a second-level list page whose tabs come from a NavigationRequest for the nav type in the
 * intent. When the response arrives, initView builds the titled navigation bar, the tab bar and a
 * ViewPager of tab fragments, then selects a first tab: the saved position, else the tab matching
 * the intent tag, else tab 0. mLastPosition is shared by the page listener, saved state and that
 * first selection, and each selected tab is logged through the page-view helpers for the nav type.
 * A resumed flag and the advert observer follow onResume and onPause.
 */
package com.calbedor.main.article.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.SubFragmentStatePagerAdapter;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.inteface.ResumeView;
import com.calbedor.main.article.listener.LoginOkCall;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.List;

/**
 * 二级列表页
 */
public class ArticleSubListActivity extends BaseFragmentActivity implements View.OnClickListener, ResumeView {
    public static final String KEY_TAB_TYPE = "type";
    public static final String KEY_SELECTION_TAB_TAG = "tag";
    public static final String KEY_LAST_POSITION = "lastposition";
    public static final String KEY_ENTRY_TYPE = "entryType";
    /**
     * -1 means no position yet; it is restored from saved state and updated on every page
     * selection.
     */
    private int mLastPosition = -1;
    /**
     * Defaults to TYPE_ORIGINAL and decides both the title and which page-view recorder runs.
     */
    public int mNavType;
    /**
     * tab列表数据
     */
    private List<TabEntity> mTabList;

    private NavigationRequest mNavRequest = null;
    private AHViewPagerTabBar vTabBar;
    private ViewPager vFragmentContainer;
    private String mTabTag;
    private String entryType;

    private boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_nav_list);

        Intent intent = getIntent();
        if (intent != null) {
            mNavType = intent.getIntExtra(KEY_TAB_TYPE, NavigationRequest.TYPE_ORIGINAL);
            mTabTag = intent.getStringExtra(KEY_SELECTION_TAB_TAG);
            entryType = intent.getStringExtra(KEY_ENTRY_TYPE);
        }
        // After recreation the nav type is read from the intent again, while the saved position
        // replaces -1, so initView skips the tag lookup.
        if (savedInstanceState != null) {
            mNavType = getIntent().getIntExtra(KEY_TAB_TYPE, NavigationRequest.TYPE_ORIGINAL);
            mLastPosition = savedInstanceState.getInt(KEY_LAST_POSITION, -1);
        }
        // The views are built only once the navigation response arrives in initView.
        initNavigation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_TYPE, mNavType);
        outState.putInt(KEY_LAST_POSITION, mLastPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNavRequest != null) {
            // Any navigation request still pending is cancelled when the activity is destroyed.
            mNavRequest.cancel();
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // The advert observer is told about pause and resume under this activity's class name.
        AdvertUIObserver.getInstance().onPause(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        AdvertUIObserver.getInstance().onResume(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.article_nav_left) {
            finish();

        } else if (i == R.id.article_nav_right1) {
        }
    }

    private void initNavigation() {
        mNavRequest = new NavigationRequest();
        mNavRequest.type = mNavType;
        // isEqualPre is ignored, so every response rebuilds the views through initView.
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
                initView(navigation);
            }
        };
        NavigationPresenter.obtainNavigation(mNavRequest);
    }

    private void initView(NavigationEntity entity) {
        // A null response leaves the page without tabs or title.
        if (entity == null) {
            return;
        }
        String title = "";
        ArticleNavigationBar vNavBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
        vNavBar.init(1);
        // Types other than these four get an empty title.
        switch (mNavType) {
            case NavigationRequest.TYPE_VIDEO:
                title = "视频";
                break;
            case NavigationRequest.TYPE_PICTURE:
                title = "图片";
                break;
            case NavigationRequest.TYPE_ORIGINAL:
                title = "原创频道";
                break;
            case NavigationRequest.TYPE_TOPIC:
                title = "话题";
                break;
        }

        vNavBar.setTitleText(title);
        vNavBar.setLeftOnClickListener(this);
        vNavBar.setRightOnClickListener1(this);

        AHExtendedSlidingTabBar vTabBarContainer = (AHExtendedSlidingTabBar) this.findViewById(R.id.tab_bar);
        vTabBarContainer.setShowScrollCover(true);
        vTabBar = new AHViewPagerTabBar(this);
        // 注意：vTabBar的pageChangeListener在setSlidingTabBar之前设置
        vTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mLastPosition = position;
                // The position indexes mTabList; while the list is unset, no page view is
                // recorded.
                TabEntity tab = mTabList != null ? mTabList.get(position) : null;
                recordNavClick(position, tab);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        vTabBarContainer.setSlidingTabBar(vTabBar);

        vFragmentContainer = (ViewPager) this.findViewById(R.id.article_main_pager);
        mTabList = entity.getTabList();
        SubFragmentStatePagerAdapter adapter = new SubFragmentStatePagerAdapter(getSupportFragmentManager(), mTabList, mNavType);
        // entryType goes through Integer.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        if (entryType != null) {
            adapter.setEntryType(Integer.valueOf(entryType));
        }
        // Only with no saved position: the first tab whose tag equals mTabTag is chosen. Example:
        // tags [a, b, c] with tag "b" give 1; no match keeps 0.
        if (mLastPosition == -1) {
            mLastPosition = 0;
            if (!TextUtils.isEmpty(mTabTag)) {
                TabEntity item;
                int size = mTabList.size();
                for (int i = 0; i < size; i++) {
                    item = mTabList.get(i);
                    if (item != null && mTabTag.equals(item.getTag())) {
                        mLastPosition = i;
                        break;
                    }
                }
            }
        }
        vFragmentContainer.setAdapter(adapter);

        vTabBar.setViewPager(vFragmentContainer);
        vTabBar.setTextSize(14);

        vFragmentContainer.setCurrentItem(mLastPosition);
        // Selecting item 0 does not change the page, so no page-selected callback fires and the
        // first tab is recorded directly. An empty tab list records nothing.
        if (mLastPosition == 0 && !mTabList.isEmpty()) {
            recordNavClick(mLastPosition, mTabList.get(0));
        }
    }

    private void recordNavClick(int position, TabEntity tab) {
        if (tab == null) {
            return;
        }
        switch (mNavType) {
            case NavigationRequest.TYPE_VIDEO:
                // Page-view positions are 1-based, so the first tab is recorded as 1.
                PVHomeUtil.pvVideoNativeBarClick(tab.type, tab.value, position + 1);
                break;
            case NavigationRequest.TYPE_PICTURE:
                PVHomeUtil.pvPicNativeBarClick(tab.type, tab.value, position + 1);
                break;
            case NavigationRequest.TYPE_ORIGINAL:
                PVHomeUtil.pvNativeBarClick(tab.type, tab.value, position + 1);
                break;
            case NavigationRequest.TYPE_TOPIC:
                // Topic tabs record only the tab value, with no type or position.
                PVArticleListUtil.recordTopicNavItemClickPV(tab.value);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserHelper.isLogin() && requestCode == 256) {
        }
    }

    private LoginOkCall mLoginOkCall;

    public void setLoginOkCall(LoginOkCall mLoginOkCall) {
        this.mLoginOkCall = mLoginOkCall;
    }

    /**
     * Activity是否在onResumed状态
     *
     * @return Activity是否在onResumed状态
     */
    @Override
    public boolean isOnResumed() {
        // Follows onResume and onPause, becoming true after the base onResume and false after the
        // base onPause.
        return isResumed;
    }
}
