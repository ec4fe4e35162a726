/*
 * Hosts three swipeable tabs of the current user's published content (topics, picture-text and
 * short videos), plus a share drawer. initView finds the views and calls initVpAndFg, which builds
 * one fragment per tab for the same user id and opens tab 0. selectTab restyles the tab headers
 * and is called both from the page-change listener and from header clicks. It records the styled
 * tab in mCurrentTab, which doubleClickScorllToTop reads to tell a tap on the tab already showing.
 * onShare opens the drawer when the network is up, the lifecycle methods forward to ShareUtil, and
 * Back closes an open drawer before leaving.
 */
package com.calbedor.heycar.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.fragments.PersonalPicTextFragment;
import com.calbedor.heycar.fragments.PersonalThemeFragment;
import com.calbedor.heycar.fragments.PersonalVideoFragment;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.HCViewPager;
import com.calbedor.heycar.views.HCViewPagerAdapter;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;

import java.util.ArrayList;
import java.util.List;

public class MinePublishActivity extends HCBaseActivity implements View.OnClickListener, OnForwardActionsListener {
    private ImageView ivBack;
    private View tabContainer;
    private ViewGroup mTopicLayout;
    private ViewGroup mDynamicLayout;
    private ViewGroup mMyVideoLayout;
    private View mTopicLine;
    private View mDynamicLine;
    private View mVideoLine;
    /**
     * Index of the tab whose header is styled as selected (0 topics, 1 picture-text, 2 videos);
     * only selectTab writes it.
     */
    private int mCurrentTab;

    private TextView mTopicContentTv;
    private TextView mPicTextContentTv;
    private TextView mVideoContentTv;
    private TextView tvTitle;

    private HCViewPager mViewpager;
    private List<Fragment> fragList;//fragment 管理类
    private PersonalThemeFragment topicFragment;
    private PersonalPicTextFragment imgTextFragment;
    private PersonalVideoFragment videoFragment;
    /**
     * Pager position, set at start-up and in onPageSelected.
     */
    private int currentTabIndex;
    private int userId;
    private AHShareDrawer vShareDrawr;

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        fragList = new ArrayList<>();
        // Read once here; all three fragments are created for this id.
        userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        mViewpager = (HCViewPager) findViewById(R.id.viewpager_user_content);
        tabContainer = findViewById(R.id.tab_container);
        mTopicLayout = (ViewGroup) findViewById(R.id.topic_layout);
        mDynamicLayout = (ViewGroup) findViewById(R.id.dynamic_layout);
        mMyVideoLayout = (ViewGroup) findViewById(R.id.my_video_layout);
        mTopicLine = findViewById(R.id.topic_line);
        mDynamicLine = findViewById(R.id.dynamic_line);
        mVideoLine = findViewById(R.id.my_video_line);
        mTopicContentTv = (TextView) findViewById(R.id.topic_title);
        mPicTextContentTv = (TextView) findViewById(R.id.pictext_content);
        mVideoContentTv = (TextView) findViewById(R.id.video_content);
        ivBack = (ImageView) findViewById(R.id.img_left);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText("我的发布");
        mTopicLayout.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mMyVideoLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        // This must come after the tab views are found, because it ends by calling selectTab,
        // which styles them.
        initVpAndFg();
    }

    private void initVpAndFg() {
        topicFragment = PersonalThemeFragment.get(userId);
        imgTextFragment = PersonalPicTextFragment.get(userId);
        videoFragment = PersonalVideoFragment.get(userId);

        // The order of these adds fixes the indices 0, 1 and 2 used by selectTab, onClick and the
        // adapter's titles.
        fragList.add(topicFragment);
        fragList.add(imgTextFragment);
        fragList.add(videoFragment);
        HCViewPagerAdapter adapter = new HCViewPagerAdapter(getSupportFragmentManager(), fragList, new
                String[]{"话题", "图文", "小视频"});
        //允许手指左右滑动
        mViewpager.setScanScroll(true);
        mViewpager.setAdapter(adapter);
        //默认缓存页面
        mViewpager.setOffscreenPageLimit(2);
        currentTabIndex = 0;
        mViewpager.setCurrentItem(currentTabIndex);
        mViewpager.setPersistentDrawingCache(ViewPager.PERSISTENT_ALL_CACHES);
        // Styles the headers for tab 0 directly, without going through the page-change listener.
        selectTab(currentTabIndex);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //选择状态
                currentTabIndex = position;
                // Keeps the headers in step when the user swipes between pages.
                selectTab(currentTabIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.app_mine_publish_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share drawer gets the same resume, pause and destroy notifications as the activity.
        ShareUtil.notifyOnResume(vShareDrawr);
        createPvParamsForUser(true);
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

    @Override
    public void onBackPressed() {
        // While the drawer is visible, Back only closes it.
        if (vShareDrawr.getVisibility() == View.VISIBLE) {
            vShareDrawr.closeDrawer();
        } else
            super.onBackPressed();

    }

    /**
     * Marks one tab as selected and every other tab as unselected. For position 1, only the
     * picture-text underline shows, and its title becomes 15sp, fake-bold and color_555555. The
     * other two titles become 12sp, not bold and color_999999.
     */
    private void selectTab(int position) {
        mCurrentTab = position;
        mTopicLine.setVisibility(mCurrentTab == 0 ? View.VISIBLE : View.GONE);
        mDynamicLine.setVisibility(mCurrentTab == 1 ? View.VISIBLE : View.GONE);
        mVideoLine.setVisibility(mCurrentTab == 2 ? View.VISIBLE : View.GONE);
        mTopicContentTv.setTextSize(mCurrentTab == 0 ? 15f : 12f);
        mPicTextContentTv.setTextSize(mCurrentTab == 1 ? 15f : 12f);
        mVideoContentTv.setTextSize(mCurrentTab == 2 ? 15f : 12f);
        TextPaint paint = mTopicContentTv.getPaint();
        paint.setFakeBoldText(mCurrentTab == 0);
        TextPaint paint1 = mPicTextContentTv.getPaint();
        paint1.setFakeBoldText(mCurrentTab == 1);
        TextPaint paint2 = mVideoContentTv.getPaint();
        paint2.setFakeBoldText(mCurrentTab == 2);
        mTopicContentTv.setTextColor(mCurrentTab == 0? getResources().getColor(R.color.color_555555):getResources().getColor(R.color.color_999999));
        mPicTextContentTv.setTextColor(mCurrentTab == 1? getResources().getColor(R.color.color_555555):getResources().getColor(R.color.color_999999));
        mVideoContentTv.setTextColor(mCurrentTab == 2? getResources().getColor(R.color.color_555555):getResources().getColor(R.color.color_999999));
    }

    /**
     * Gives other code access to the pager.
     */
    public ViewPager getViewPager() {
        return mViewpager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.topic_layout:
                // This runs before selectTab, so it compares the tapped tab with the one selected
                // before the tap. Tapping the topics header while topics is selected scrolls its
                // list to the top; tapping another header only switches tabs.
                doubleClickScorllToTop(0);
                selectTab(0);
                // This scrolls smoothly to the page; when the page changes, onPageSelected calls
                // selectTab again with the same index.
                mViewpager.setCurrentItem(0, true);
                break;
            case R.id.dynamic_layout:
                doubleClickScorllToTop(1);
                selectTab(1);
                mViewpager.setCurrentItem(1, true);
                break;
            case R.id.my_video_layout:
                doubleClickScorllToTop(2);
                selectTab(2);
                mViewpager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void onShare(ShareParams params) {
        // Without a network the drawer stays closed and a toast is shown instead.
        if (NetUtil.CheckNetState()) {
            ShareUtil.openWithCarFriend(vShareDrawr);
            // The share click is recorded with the caller's pvParams before the drawer is bound to
            // the share parameters.
            ShareUtil.recordShareClickPV(params.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, params);
        } else {
            AHToastUtil.makeText(MinePublishActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string
                    .network_error_info)).show();
        }
    }

    /**
     * Same pattern as the page-view setup of the followed-topics screen, under this page's label;
     * onResume passes true.
     */
    private void createPvParamsForUser(boolean isType) {
        HCUmsParam pvParams = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            pvParams.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        setPvLabel("heicar_owner_publish_page");
        if (isType) {
            beginPv(pvParams);
        }
    }

    private void doubleClickScorllToTop(int tabIndex) {
        // If any fragment has not been created yet, the tap does nothing.
        if (topicFragment==null || imgTextFragment==null || videoFragment==null) {
            return;
        }
        if (tabIndex == 0 && mCurrentTab == 0) {
            topicFragment.scrollToTop();
        } else if (tabIndex == 1 && mCurrentTab == 1) {
            imgTextFragment.scrollToTop();
        } else if (tabIndex == 2 && mCurrentTab == 2) {
            videoFragment.scrollToTop();
        }
    }
}
