/*
 * Shows a tab bar over a ViewPager of feed tags: two fixed tabs built from string resources come
 * first, followed by tags that FeedPresenter loads. Tags are loaded in initData and again when the
 * adapter reports through refreshToUpdateTag that no loaded tags exist. They are also reloaded on
 * resume after an interest-update local broadcast has been counted. EventBus events either ask the
 * current tab to scroll to top and refresh, or jump back to tab 0. The tab bar's page listener
 * keeps mCurrentTab in step with the pager, and autoRefresh uses it to pick the fragment type to
 * call.
 */
package com.calbedor.heycar.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.FeedFragmentAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.ToUpdateTagsCallback;
import com.calbedor.heycar.mvp.contact.fragment.feed.FeedPresenter;
import com.calbedor.heycar.mvp.contact.fragment.feed.FeedView;

import java.util.ArrayList;

/**
 * 爱车页面
 * */
public class FeedFragment extends HCBaseFragment<FeedPresenter> implements ToUpdateTagsCallback, FeedView {
    private static final String TAG = "FeedFragment";

    private AHViewPagerTabBar mViewPagerTabBar;
    private ViewPager mViewPager;
    private FeedFragmentAdapter mFeedFragmentAdapter;
    /**
     * Count of interest-update broadcasts received since the last resume that reloaded tags; any
     * value above 0 triggers one reload.
     */
    private int updateInterest;

    /**
     * Tab titles shared with FeedFragmentAdapter. The fixed tags sit at indexes 0 and 1, and
     * loaded tags follow from index 2.
     */
    private ArrayList<RecommendTag> mTitleList = new ArrayList<>();
    /**
     * Updated by the tab bar's page listener: 0 is the first fixed tab, 1 the second, and higher
     * values are loaded tag tabs.
     */
    private int mCurrentTab = 0;
    private RecommendTag recommend;//推荐标签
    private RecommendTag attention;//关注标签


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration and the local receiver are both set up here and released together
        // in onDestroy.
        EventBus.getDefault().register(this);
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe
    public void onEvent(EventButEvents event) {
        // A scroll-refresh event always goes to autoRefresh with true. Otherwise only type 0 acts,
        // jumping to the first tab without animation; other types are ignored.
        if(event.getIsScrollRefresh()){
            autoRefresh(event.getIsScrollRefresh());
        }else {
            if (event.type == 0) {
                // 切换到推荐
                mViewPager.setCurrentItem(0,false);
            }
        }
    }

    public void onEventMainThread(EventButEvents event) {
        if(event.getIsScrollRefresh()){
            autoRefresh(event.getIsScrollRefresh());
        }else {
            if (event.type == 0) {
                // 切换到推荐
                mViewPager.setCurrentItem(0,false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Several broadcasts received while paused still give one reload: the counter is reset,
        // the pager moves to tab 0 without animation, and tags are requested again.
        if (updateInterest > 0) {
            updateInterest = 0;
            mViewPager.setCurrentItem(0,false);
            getPresenter().loadTags();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        setStatusBarPosVisible(View.VISIBLE);
        setStatusBarPosColor(getResources().getColor(R.color.white));
        mViewPagerTabBar = (AHViewPagerTabBar) view.findViewById(R.id.ahviewpagertabbar);
        mViewPagerTabBar.setTextSize(16);//文字字体大小
        mViewPagerTabBar.setTabTextColorFocus(ContextCompat.getColor(getContext(), R.color.color_fdad01));//字体焦点颜色
        mViewPagerTabBar.setTabTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_333333));//字体未被焦点色值
        mViewPagerTabBar.setIndicatorVisible(true);//底部滑杆是否可见
        mViewPagerTabBar.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.color_fde101));
        mViewPagerTabBar.setUnderlineVisible(true);//导航条底部是是否有一条分割线
        mViewPagerTabBar.setUnderlineColor(ContextCompat.getColor(getContext(), R.color.color_eeeeee));//底部颜色
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 keeps up to three pages on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(3);//设置可见范围
    }

    @Override
    public void initListener() {

        /**
         * 通过 AHViewPagerTabBar 设置 ViewPager 的 OnPageChangeListener
         */
        mViewPagerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
    }

    @Override
    public void initData() {

        // The fixed tags are created before the first load so that updateTags and loadTagsError
        // can put them at the front.
        recommend = new RecommendTag(getString(R.string.recommend_label));
        attention = new RecommendTag(getString(R.string.attention_label));

        // The adapter receives mTitleList, which stays empty until the presenter answers and
        // updateTags or loadTagsError fills it.
        mFeedFragmentAdapter = new FeedFragmentAdapter(getChildFragmentManager(),mTitleList);
        mViewPager.setAdapter(mFeedFragmentAdapter);
        mFeedFragmentAdapter.setToUpdateTagsCallback(this);//通知刷新事件的tag
        // The result comes back through updateTags on success or loadTagsError on failure.
        getPresenter().loadTags();
    }

    @Override
    public FeedPresenter initPresenter() {
        return new FeedPresenter(this);
    }

    @Override
    public void refreshToUpdateTag() {
        // Reloads only while no loaded tags are present, that is, while the list holds at most the
        // two fixed tags.
        if (mTitleList.size() <= 2) {
            getPresenter().loadTags();
        }
    }

    @Override
    public void updateTags(ArrayList<RecommendTag> recommendTags) {
        // Rebuilds the list from scratch, so tags from an earlier load are dropped. For example,
        // three loaded tags give five tabs: the two fixed ones, then the three in the order
        // received.
        mTitleList.clear();
        if(recommend != null){
            mTitleList.add(0, recommend);
        }
        if(attention != null){
            mTitleList.add(1, attention);
        }
        mTitleList.addAll(recommendTags);

        // Titles are handed to the adapter before the tab bar is bound to the pager and the
        // adapter is notified.
        mFeedFragmentAdapter.setTitles(mTitleList);
        mViewPagerTabBar.setViewPager(mViewPager);
        mFeedFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadTagsError() {
        // Falls back to the two fixed tabs only when nothing has been shown yet; after an earlier
        // success the loaded tabs stay as they are.
        if(mTitleList.size() == 0) {
            if(recommend != null){
                mTitleList.add(0, recommend);
            }
            if(attention != null){
                mTitleList.add(1, attention);
            }
            mFeedFragmentAdapter.setTitles(mTitleList);
            mViewPagerTabBar.setViewPager(mViewPager);
            mFeedFragmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册广播
     */
    private RefreshReceiver mRefreshReceiver;
    /**
     * Registers with the activity's LocalBroadcastManager, so the receiver gets only broadcasts
     * sent through that manager within the app process. It is called from onCreate and undone in
     * onDestroy.
     */
    public void registerMessageReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.calbedor.heycar.interest.update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, filter);
    }

    /**
     * 广播接收器
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only counts the broadcast here; the tag reload itself waits for onResume.
            if (intent.getAction().equals("com.calbedor.heycar.interest.update")) {
                updateInterest++;
            }
        }
    }

    /**
     * Acts only when isRefresh is true and the adapter exists. The adapter item at mCurrentTab
     * must have the type expected for that position, RecommendTagFragment at 0,
     * AttentionTagFragment at 1 and ChannelTagFragment elsewhere, or nothing happens. For example,
     * with mCurrentTab 3, the item at index 3 gets scrollToTopRefresh only if it is a
     * ChannelTagFragment.
     */
    public void autoRefresh(boolean isRefresh){
        if(isRefresh){
            if(mFeedFragmentAdapter != null){
                if(mCurrentTab == 0){
                    Fragment rtf = mFeedFragmentAdapter.getItem(0);
                    if(rtf instanceof RecommendTagFragment){
                        ((RecommendTagFragment)rtf).scrollToTopRefresh();
                    }
                }else if(mCurrentTab == 1){
                    Fragment atf = mFeedFragmentAdapter.getItem(1);
                    if(atf instanceof AttentionTagFragment){
                        ((AttentionTagFragment)atf).scrollToTopRefresh();
                    }
                }else{
                    Fragment ctf = mFeedFragmentAdapter.getItem(mCurrentTab);
                    if(ctf instanceof ChannelTagFragment){
                        ((ChannelTagFragment)ctf).scrollToTopRefresh();
                    }
                }
            }
        }
    }
}
