/*
 * Shows the auto-show sub-list screen: a tab bar over a ViewPager with one page per navigation
 * entry from the intent, or the list without tabs in interview mode. onCreate reads the entries,
 * sid, interview flag and last selected entry id from the intent. initView then sets the title and
 * tab visibility, and initContent attaches the pager adapter. Tab selections, and an opening on
 * the first tab, are recorded through PVAutoShowUtil. The activity also serves as
 * FragmentContract.View for the pages, naming the live plugin, and forwards resume and pause to
 * AdvertUIObserver.
 */
package com.calbedor.main.article.autoshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.autoshow.bean.NavigationItem;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoShowSubListActivity extends BaseFragmentActivity implements View.OnClickListener, FragmentContract.View {

    public static final String KEY_AUTOSHOW_TAB_LIST = "autoshow_list";
    public static final String KEY_SID = "sid";
    public static final String KEY_SOURCE_INTERVIEW = "source_interview";
    public static final String KEY_LAST_POSOTION = "last_position";
    private static final String TAG = AutoShowSubListActivity.class.getSimpleName();

    private ViewPager vFragmentContainer;
    private AHExtendedSlidingTabBar vTabBarContainer;
    private AHViewPagerTabBar vTabBar;
    private View mTipLine;
    private ArticleNavigationBar vNavBar;
    public List<NavigationItem> mItemList = new ArrayList<>();// 二级菜单
    public boolean isSourceInterView = false;
    public int mSid = -1;
    /**
     * Arrives as a navigation entry id and is turned into a tab index in generateFragments.
     */
    private int mLastPositon = -1;//上次选中tab的位置id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_nav_list);
        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableArrayListExtra returns null when the extra is absent, which replaces
            // the default empty list.
            mItemList = intent.getParcelableArrayListExtra(KEY_AUTOSHOW_TAB_LIST);
            isSourceInterView = intent.getBooleanExtra(KEY_SOURCE_INTERVIEW, false);
            mSid = intent.getIntExtra(KEY_SID, -1);
            mLastPositon = intent.getIntExtra(KEY_LAST_POSOTION, -1);
        }

        initView();
        initContent();
    }

    private void initView() {
        vFragmentContainer = (ViewPager) findViewById(R.id.article_main_pager);
        vTabBarContainer = (AHExtendedSlidingTabBar) findViewById(R.id.tab_bar);
        mTipLine = findViewById(R.id.tip_line);
        vTabBar = new AHViewPagerTabBar(this);
        vTabBarContainer.setSlidingTabBar(vTabBar);
        vTabBar.setTabHorizontalPadding(ScreenUtils.dpToPxInt(this, 12.0f));

        // 导航栏
        vNavBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
        vNavBar.init(1);
        vNavBar.setLeftOnClickListener(this);

        // Interview mode hides the tab bar and its line. The block below shows them only for a
        // non-empty list outside interview mode, so the two never both apply.
        if (showInterViewList()) {
            vNavBar.setTitleText("专访列表");
            mTipLine.setVisibility(View.GONE);
            vTabBarContainer.setVisibility(View.GONE);
        }

        if(!CollectionUtils.isEmpty(mItemList) && !showInterViewList()){
            vNavBar.setTitleText("北京车展");
            mTipLine.setVisibility(View.VISIBLE);
            vTabBarContainer.setVisibility(View.VISIBLE);
            vTabBarContainer.setShowScrollCover(true);
        }
    }

    private void initContent() {
        // generateFragments does nothing for an empty list, so interview mode without entries
        // leaves the pager without an adapter.
        if (!CollectionUtils.isEmpty(mItemList) || isSourceInterView) {
            generateFragments();
        }
    }
    private void generateFragments() {
        if (!CollectionUtils.isEmpty(mItemList)) {
            AutoShowSubFragmentStatePagerAdapter pagerAdapter = new AutoShowSubFragmentStatePagerAdapter(getSupportFragmentManager(),
                    this, mItemList, mSid, isSourceInterView);
            vFragmentContainer.setAdapter(pagerAdapter);
            vTabBar.setViewPager(vFragmentContainer);
            // Maps the stored entry id to its index: with entries of ids 5, 8 and 9 and a stored
            // id of 8, mLastPositon becomes 1 and the pager opens on the second tab.
            if(mLastPositon != -1){
                for(int i = 0; i< mItemList.size() ; i++){
                    if(mLastPositon == mItemList.get(i).id){
                        mLastPositon = i;
                        break;
                    }
                }
                vFragmentContainer.setCurrentItem(mLastPositon);
            }
            // The page listener is attached only afterwards, so it never reports the opening tab;
            // an index of 0 is recorded here by hand.
            if(mLastPositon == 0 && !CollectionUtils.isEmpty(mItemList)){
                recordNavClick(mItemList.get(0));
            }
            vTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each newly selected tab records the id of its entry.
                    if(!CollectionUtils.isEmpty(mItemList)){
                        recordNavClick(mItemList.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }
    private void recordNavClick(NavigationItem navigationItem) {
        // The entry id is sent as a string.
        PVAutoShowUtil.PVAutoShowArticleCarShowListMoreNav(""+navigationItem.id);
    }
    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public List<String> onAddPlugins() {
        // Returns a fresh list naming the single plugin package this screen uses.
        List<String> list = new ArrayList<>();
        list.add("com.calbedor.plugin.live");
        return list;
    }

    @Override
    public Fragment createPluginFragment(String pluginPath, Bundle bundle) {
        // Delegates to the base activity's fragment creation with the same path and arguments.
        return super.createFragment(pluginPath, bundle);
    }

    @Override
    public AHCustomProgressDialog showLoading(String s) {
        // No loading dialog is shown; callers receive null.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports by class name, the same name the pager adapter passes along with the current
        // fragment.
        AdvertUIObserver.getInstance().onResume(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdvertUIObserver.getInstance().onPause(getClass().getName());
    }

    private boolean showInterViewList() {
        return this.isSourceInterView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the navigation bar's left button is handled; it closes the screen.
        if (id == R.id.article_nav_left) {
            finish();
        }
    }
}
