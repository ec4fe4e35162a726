/*
 * Hosts an immersive video screen as a ViewPager of up to two fragments: a list page and a small
 * video page. parseIntent reads the launch URI before super.onCreate, so the entry mode chooses
 * the opening animation and height handling. initView hides the tab bar when only one page can
 * exist, and initData builds the fragment list that VideoPageAdapter serves. Page changes restyle
 * the tabs and resume or pause the list fragment, configuration and volume key events go to the
 * list fragment when it is the current page, and finish picks the closing animation from the same
 * entry mode.
 */
package com.calbedor.main.article.video.immersive;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.OutsideViewPager;
import com.calbedor.main.article.smallvideo.SmallVideoPlayFragment;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式视频列表页
 */
public class ImmersiveVideoListActivity extends BaseFragmentActivity {

    /**
     * fromtype value for theater mode, which uses ActivityHeightUtil for height and animations and
     * never adds the small video page.
     */
    public static final int FROM_MOVIE_THEATER = 3;

    /**
     * 从哪儿跳转过来
     */
    public static final String PARAM_FROM = "fromtype";
    /**
     * Any non-empty value of this parameter means entry from a single small video, which drops the
     * list page.
     */
    public static final String SOURCE_FROM = "source";

    /**
     * Pager positions index this list directly; when the list fragment exists it is at index 0.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int mFromType = 0;
    private VideoPageAdapter mVideoPageAdapter;
    private boolean isFromVideoPage = false;
    private View vTabBar;
    private OutsideViewPager mOutsideViewPager;
    private TextView vTabBarOneTxt, vTabBarTwoTxt;
    private View vTabBarOneLine, vTabBarTwoLine;
    private boolean isFromSingleSmallVideo = false;

    private int sourceType = 0;
    private String cachekey, topicId;
    private int index;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Compared in onActivityResult to tell whether the result came back from the video page.
     */
    private static final int REQUEST_CODEO_TO_VIDEO = 0x000A;

    /**
     * parseIntent must run first because mFromType decides both the transition and the theater
     * height setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseIntent(getIntent());
        if (mFromType == FROM_MOVIE_THEATER) { // 电影院模式
            // The height extra is written into the launch intent before ActivityHeightUtil runs
            // for this activity.
            getIntent().putExtra("key_activity_height", 80);
            defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
        } else {
            // When ImmersiveAnimHelper has an animation layout, the default transition is turned
            // off.
            defaultAnimationEnable = !ImmersiveAnimHelper.getInstance().hasAnimLayout();
        }
        if (!defaultAnimationEnable) {
            // Suppresses the system transition before the content appears.
            overridePendingTransition(0, 0);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immersive_video);

        // Lets the window resize when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (mFromType == FROM_MOVIE_THEATER) { // 电影院模式
            ActivityHeightUtil.initActivityHeight(this);
        }

        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mOutsideViewPager = (OutsideViewPager) findViewById(R.id.viewpager);

        // 顶部tab栏初始化
        vTabBar = findViewById(R.id.tab_bar);
        vTabBarOneTxt = (TextView) findViewById(R.id.tab_bar_one_txt);
        vTabBarTwoTxt = (TextView) findViewById(R.id.tab_bar_two_txt);
        vTabBarOneLine = findViewById(R.id.tab_bar_one_line);
        vTabBarTwoLine = findViewById(R.id.tab_bar_two_line);
        // Hide the tab bar when only one of the two pages can be added: the small video page
        // alone, or the list page alone when the AB switch is off or in movie theater mode.
        if (isFromSingleSmallVideo || isFromMovieTheater() || !ABTestManager.isShowSmallVideo()) {
            vTabBar.setVisibility(View.GONE);
        }
    }

    private void changeTabBarUi(int pos) {
        // Position 0 highlights the first tab and asks the list fragment to play next; any other
        // position highlights the second tab.
        if (pos == 0) {
            vTabBarOneTxt.setTextColor(getResources().getColor(R.color.textcolor34));
            vTabBarTwoTxt.setTextColor(getResources().getColor(R.color.color09));
            vTabBarOneLine.setVisibility(View.VISIBLE);
            vTabBarTwoLine.setVisibility(View.GONE);
            if (getImmersiveVideoFragment() != null) {
                getImmersiveVideoFragment().playNext();
            }
        } else {
            vTabBarOneTxt.setTextColor(getResources().getColor(R.color.color09));
            vTabBarTwoTxt.setTextColor(getResources().getColor(R.color.textcolor34));
            vTabBarOneLine.setVisibility(View.GONE);
            vTabBarTwoLine.setVisibility(View.VISIBLE);
            // Index 0 is used because the current item is now the small video page, so the
            // current-page lookup would return null.
            if (getImmersiveVideoFragment(0) != null) {
                getImmersiveVideoFragment(0).pause();
            }
            if (fragments.get(pos) instanceof SmallVideoPlayFragment) {
                SmallVideoPlayFragment smallVideoPlayFragment = (SmallVideoPlayFragment) fragments.get(pos);
                // Reports a tab click with the current small video id, or "0" when none is loaded
                // yet.
                PVArticleVideoUtils.SmallVideoNavClick(smallVideoPlayFragment.mCurrentEntity == null ? "0" : String.valueOf(((SmallVideoEntity) smallVideoPlayFragment.mCurrentEntity).id));
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The list fragment receives the whole launch intent and the entry type.
        if (!isFromSingleSmallVideo) {
            ImmersiveVideoListFragment videoListFragment = new ImmersiveVideoListFragment();
            videoListFragment.setIntent(getIntent());
            videoListFragment.setFromType(mFromType);
            fragments.add(videoListFragment);
        }

        // Same conditions that leave the tab bar visible in initView: not theater mode, and either
        // single small video entry or the AB switch on.
        if (!isFromMovieTheater() && (isFromSingleSmallVideo || ABTestManager.isShowSmallVideo())) {
            SmallVideoPlayFragment smallVideoFragment = new SmallVideoPlayFragment();
            smallVideoFragment.setFromSingleSmallVideo(isFromSingleSmallVideo);
            smallVideoFragment.setSourceType(sourceType);
            smallVideoFragment.setIndex(index);
            smallVideoFragment.setCachekey(cachekey);
            smallVideoFragment.setTopicId(topicId);
            fragments.add(smallVideoFragment);
        }

        // Created after the fragment list is complete, since the adapter reads its size and items.
        mVideoPageAdapter = new VideoPageAdapter(getSupportFragmentManager());
        // Only page selection is handled, so tab styling and play or pause follow the settled
        // page, not the drag.
        mOutsideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabBarUi(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mOutsideViewPager.setAdapter(mVideoPageAdapter);
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears fullscreen on every start so the status bar shows again after returning.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the back press.
        if (mOnBackPressedListener != null) {
            if (mOnBackPressedListener.onBackPressed())
                return;
        }
        // Exceptions from the default back handling are printed and swallowed.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getImmersiveVideoFragment() != null) {
            getImmersiveVideoFragment().onConfigurationChanged(newConfig);
        }
    }

    /**
     * Serves the activity's fragments list one to one by position.
     */
    public class VideoPageAdapter extends FragmentPagerAdapter {
        public VideoPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    public OutsideViewPager getOutsideViewPager() {
        return mOutsideViewPager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys call updateMuteState(false) on the current list fragment; the event still
        // goes to super so the volume changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (getImmersiveVideoFragment() != null) {
                getImmersiveVideoFragment().updateMuteState(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取当前的fragment对象
    public ImmersiveVideoListFragment getImmersiveVideoFragment() {
        // Returns null when the current page is the small video page.
        return getImmersiveVideoFragment(mOutsideViewPager.getCurrentItem());
    }
    
    /**
     * Null when the fragment at pos is not a list fragment; a pos outside the list throws
     * IndexOutOfBoundsException.
     */
    public ImmersiveVideoListFragment getImmersiveVideoFragment(int pos) {
        return fragments.get(pos) instanceof ImmersiveVideoListFragment ?
                (ImmersiveVideoListFragment) fragments.get(pos) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code resets the flag to false.
        isFromVideoPage = requestCode == REQUEST_CODEO_TO_VIDEO;
        //控制是否返回线上页面
        if (getImmersiveVideoFragment() != null) {
            getImmersiveVideoFragment().setFromVideoPage(isFromVideoPage);
        }
        // The result is also forwarded to the current page fragment whatever its type.
        Fragment fragment = fragments.get(mOutsideViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Theater mode uses ActivityHeightUtil's closing animation; otherwise the transition is
        // suppressed when the list's first entity can keep playing, or finishAnim runs.
        if (mFromType == FROM_MOVIE_THEATER) { // 电影院模式
            // 显示关闭动画
            ActivityHeightUtil.showFinishAnimation(this);
        } else {
            if (getImmersiveVideoFragment() != null
                    && ContinuedPlayUtils.isCanContinuedPlay(getImmersiveVideoFragment().getFirstEntity())) {
                overridePendingTransition(0, 0);
            } else {
                finishAnim();
            }
        }
    }

    private void parseIntent(Intent intent) {
        // Without a data URI every field keeps its default, so the list page opens in normal mode.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String fromType = uri.getQueryParameter(PARAM_FROM);
            if (TextUtils.isEmpty(fromType)) {
                mFromType = 0;
            }
            // Unparseable or missing values fall back to 0, the normal mode.
            try {
                mFromType = StringUtil.getInt(fromType, 0);
            } catch (Exception e) {
                mFromType = 0;
            }
            String sourceFrom = uri.getQueryParameter(SOURCE_FROM);
            if (!TextUtils.isEmpty(sourceFrom)) {
                isFromSingleSmallVideo = true;
                sourceType = StringUtil.getInt(sourceFrom, 0);
            }
            cachekey = uri.getQueryParameter("cachekey");
            // index stays 0 when the parameter is absent.
            String indexValue = uri.getQueryParameter("index");
            if (!TextUtils.isEmpty(indexValue)) {
                index = StringUtil.getInt(indexValue, 0);
            }
            topicId = uri.getQueryParameter("topicid");
        }
    }

    private boolean isFromMovieTheater() {
        return mFromType == FROM_MOVIE_THEATER;
    }
}
