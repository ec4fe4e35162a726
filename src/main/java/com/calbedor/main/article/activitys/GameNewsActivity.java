/*
 * Shows a screen of tabbed lists built from server navigation data. onCreate lays out the
 * navigation bar, tab bar and pager, then requests navigation data of type 7. When the response
 * arrives, initTabList turns each type-10 entry into a local TabEntity with its own type and value
 * and prebuilds the matching fragment where one is needed. It then hands the tab list and the
 * tab-to-fragment map to a pager adapter. A null, illegal or fully filtered response shows the
 * no-data error layout instead.
 */
package com.calbedor.main.article.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.SubFragmentStatePagerAdapter;
import com.calbedor.main.article.fragment.IntelligentVideoListFragment;
import com.calbedor.main.article.fragment.ListFragmentManager;
import com.calbedor.main.article.fragment.TopicListFragment;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.pvpoint.PVGameUtil;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameNewsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** 数据为展示的tabbar标题 实际展示的内容是完全根据type值来展示的 */
    private List<TabEntity> mTabList = new ArrayList<>();
    /**
     * Holds the prebuilt fragment for each tab in mTabList that needs one. Tabs made from value
     * "1" get no entry, and plugin tabs map to null when no plugin fragment was created. It is
     * cleared and rebuilt together with mTabList on every response.
     */
    private Map<TabEntity, Fragment> mFragmentMap = new HashMap<>();
    private AHErrorLayout vErrorLayout;
    private AHViewPagerTabBar vTabBar;
    private ViewPager vViewPager;
    private NavigationRequest mNavRequest = null;

    /** 页面是否存活 */
    private static boolean isAlive = false;

    /**
     * 页面是否存活
     * 
     * @return true:页面存活
     */
    public static boolean isAlive() {
        // The flag is static, so it tracks whichever instance last ran onCreate or onDestroy
        // rather than one particular activity.
        return isAlive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This goes on the launch intent before ActivityHeightUtil and super.onCreate run, so any
        // code reading the intent during them already sees 80.
        getIntent().putExtra("key_activity_height", 80);
        // This is assigned before super.onCreate, so the flag already holds the result of
        // showCreateAnimation when the base class's onCreate runs.
        defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        ActivityHeightUtil.initActivityHeight(this);
        // The views must exist before the request starts, because its response callback writes to
        // vContent, vErrorLayout, vViewPager and vTabBar.
        initView();
        loadNavigationData();
        isAlive = true;
    }

    @Override
    public List<String> onAddPlugins() {
        List<String> plugins = new ArrayList<String>();
        plugins.add("com.calbedor.plugin.tour");
        plugins.add("com.calbedor.plugin.uchuang");
        plugins.add("com.calbedor.plugin.koubei");
        plugins.add("com.calbedor.plugin.live");
        return plugins;
    }

    @Override
    protected int getRootViewBackgroundColor() {
        return getResources().getColor(R.color.transparent);
    }

    private LinearLayout vContent;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), so the back icon and the close view, which both call
        // finish, get the same exit animation.
        ActivityHeightUtil.showFinishAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        Log.i("xxc", "onDestroy: isAlive=>" + isAlive);
        if (mNavRequest != null) {
            // The request exists only once loadNavigationData has run, and its listener touches
            // this activity's views.
            mNavRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil judges too close to the previous one are ignored for both icons.
        if (!ClickUtil.isFastDoubleClick()) {
            int i = v.getId();
            if (i == R.id.article_nav_left) {
                finish();
            } else if (i == R.id.article_nav_right1) {
                Intent intent = new Intent(GameNewsActivity.this, GameHistoryActivity.class);
                intent.putExtra("key_source", 0); // 新闻
                startActivity(intent);
                PVGameUtil.recordNewsFootstepClickPV();
            }
        }
    }

    /**
     * 根据插件数据生成Fragment
     * 
     * @param tab
     *            插件数据
     * @return 插件Fragment
     */
    private Fragment createFragmentFromPlugin(TabEntity tab) {
        // When this name is null or empty, no fragment is created.
        String fragmentName = ListFragmentManager.isCreateFragmentFromPlugin(tab);
        Fragment baseFragment = null;
        if (!TextUtils.isEmpty(fragmentName)) {
            try {
                baseFragment = createFragment(fragmentName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This returns null when no name was given or createFragment threw; the exception is only
        // printed, and the caller still stores the null in mFragmentMap.
        return baseFragment;
    }

    private void initView() {
        vErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        if (vErrorLayout.getLoadingTextView() != null
                && vErrorLayout.getLoadingTextView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vErrorLayout.getLoadResultTextView()
                    .getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dpToPxInt(this, 5);
        }
        vErrorLayout.getFailTextView().setTextColor(getResources().getColor(R.color.c_b9));
        vErrorLayout.getFailTextView().setBackgroundResource(R.drawable.immersive_try_btn_bg);
        vContent = (LinearLayout) findViewById(R.id.ll_content);
        ArticleNavigationBar vNavBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
        vNavBar.init(1);
        vNavBar.setTitleText("汽车情报局");
        vNavBar.setBackgroundResource(R.drawable.icon_game_newstyle_title);
        vNavBar.setTitleTextColor(getResources().getColor(R.color.color09));
        vNavBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_game_newstyle_swipe));
        vNavBar.setRightIcon1(getResources().getDrawable(R.drawable.icon_game_newstyle_footer));
        // The close view finishes the activity directly, without the fast-click check that onClick
        // applies.
        View close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Margins are changed only when the icon's layout params are LinearLayout.LayoutParams,
        // since the cast would otherwise throw ClassCastException.
        if (vNavBar.getLeftIconView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vNavBar.getLeftIconView()
                    .getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dpToPxInt(this, 6);
        }
        if (vNavBar.getRightIconView1().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vNavBar.getRightIconView1()
                    .getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dpToPxInt(this, 5);
        }

        vNavBar.setLeftOnClickListener(this);
        vNavBar.setRightOnClickListener1(this);

        vTabBar = (AHViewPagerTabBar) findViewById(R.id.tab_bar);
        vTabBar.setShouldExpand(true);
        vTabBar.setTextSize(14);
        vTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        vViewPager = (ViewPager) findViewById(R.id.article_main_pager);
    }

    private void loadNavigationData() {
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 7;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
                initTabList(navigation);
                initView();
            }
        };
        NavigationPresenter.obtainNavigation(mNavRequest);
    }

    /** 根据请求结果 初始化所需展示界面 */
    private void initTabList(NavigationEntity navigation) {
        // A null or illegal response shows the no-data layout and leaves the previous tabs and
        // adapter as they were.
        if (navigation == null || !navigation.isLegal()) {
            vContent.setVisibility(View.GONE);
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            vErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // Both collections are cleared before rebuilding, so a repeated response replaces the
            // tabs instead of appending to them.
            mTabList.clear();
            mFragmentMap.clear();
            List<TabEntity> tabEntities = navigation.getTabList();
            for (TabEntity tabEntity : tabEntities) {
                Log.i("xxc", "initTabList: type=>" + tabEntity.type + ",val=>" + tabEntity.value);
            }
            for (TabEntity tabEntity : tabEntities) {
                // Only type-10 entries become tabs; null entries, other types and unlisted values
                // are dropped. Each kept entry becomes a new TabEntity that copies only the name.
                // For example, value "4" becomes type 5, value "117" with a plugin fragment.
                if (tabEntity != null && tabEntity.type == 10) {
                    if ("1".equals(tabEntity.value)) {
                        // Value "1" adds a tab with no map entry, so the adapter gets no prebuilt
                        // fragment for it.
                        TabEntity model = new TabEntity();
                        model.type = 50;
                        model.value = "0";
                        model.name = tabEntity.name;
                        mTabList.add(model);
                    } else if ("2".equals(tabEntity.value)) {
                        TabEntity model = new TabEntity();
                        model.type = 1;
                        model.value = "118";
                        model.name = tabEntity.name;
                        mTabList.add(model);
                        // 插件实例Fragment
                        Fragment fragment = createFragmentFromPlugin(model);
                        mFragmentMap.put(model, fragment);
                    } else if ("3".equals(tabEntity.value)) {
                        TabEntity model = new TabEntity();
                        model.type = 2;
                        model.value = "0";
                        model.name = tabEntity.name;
                        mTabList.add(model);
                        // 视频实例Fragment
                        IntelligentVideoListFragment fragment = new IntelligentVideoListFragment();
                        // The arguments repeat the new tab's fields: type "2", value "0" and the
                        // server-given name as the title.
                        Bundle b = new Bundle();
                        b.putString("type", model.type + "");
                        b.putString("value", "0");
                        b.putString("title", model.name);
                        fragment.setArguments(b);
                        mFragmentMap.put(model, fragment);
                    } else if ("4".equals(tabEntity.value)) {
                        TabEntity model = new TabEntity();
                        model.type = 5;
                        model.value = "117";
                        model.name = tabEntity.name;
                        mTabList.add(model);
                        // 插件实例Fragment
                        Fragment fragment = createFragmentFromPlugin(model);
                        mFragmentMap.put(model, fragment);
                    } else if ("220".equals(tabEntity.value)) {
                        TabEntity model = new TabEntity();
                        model.type = 2;
                        model.value = "220";
                        model.name = tabEntity.name;
                        mTabList.add(model);
                        Fragment fragment = new TopicListFragment();
                        mFragmentMap.put(model, fragment);
                    }

                }
            }

            // This branch is also reached when the response is legal but no entry survives the
            // filter, for example a list holding only type-3 entries.
            if (mTabList.isEmpty()) {
                vContent.setVisibility(View.GONE);
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                vErrorLayout.setVisibility(View.VISIBLE);
            } else {
                vContent.setVisibility(View.VISIBLE);
                vErrorLayout.setVisibility(View.GONE);
                // The adapter gets the tab list for titles and the map for prebuilt fragments; the
                // tab bar is attached only after the pager has this adapter.
                SubFragmentStatePagerAdapter adapter = new SubFragmentStatePagerAdapter(getSupportFragmentManager(),
                        mTabList, NavigationRequest.TYPE_GAME);
                adapter.setEntryType(1);
                adapter.setFragmentMap(mFragmentMap);
                vViewPager.setAdapter(adapter);
                vTabBar.setViewPager(vViewPager);
            }

        }

    }
}
