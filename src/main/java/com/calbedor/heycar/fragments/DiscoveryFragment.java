/*
 * Hosts a two-page ViewPager whose first page is a TopicFragment and whose second is a
 * SmallVideoListFragment, with two title-bar buttons that switch pages and show which one is
 * current. Page swipes and button taps both go through selectedTab, which records the page in
 * mCurrentTab and restyles the buttons. The fragment is registered on the default EventBus from
 * onCreate to onDestroy. A refresh event is forwarded to the autoRefresh method of whichever page
 * mCurrentTab names.
 */
package com.calbedor.heycar.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.DiscoveryFragmentAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.events.EventBusListRefresh;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.main.article.smallvideo.channel.SmallVideoListFragment;

import java.util.ArrayList;
import java.util.List;

/** 发现 */
public class DiscoveryFragment extends HCBaseFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "DiscoveryFragment";
    private ViewPager mViewPager;
    private FrameLayout flTopic,flSmallVideo;
    private TextView topicBtn, videoBtn;
    private List<Fragment> fragmentList;
    private DiscoveryFragmentAdapter mAdapter;
    /**
     * Index of the page last styled by selectedTab: 0 for topic, 1 for small video. autoRefresh
     * reads it to pick the page to refresh.
     */
    private int mCurrentTab;
    /**
     * Created in initData, so this field and the next stay null for any event that arrives between
     * onCreate and initData; autoRefresh checks for that.
     */
    private TopicFragment topicFragment;
    private SmallVideoListFragment smallVideoListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the views and child pages exist, which is why autoRefresh
        // guards against null page fields. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusListRefresh event) {
        // Only a true isRefresh flag leads to any action; see autoRefresh.
        autoRefresh(event.isRefresh);
    }

    public void onEventMainThread(EventBusListRefresh event) {
        autoRefresh(event.isRefresh);
    }

    @Override
    public void initView(View view) {
        setStatusBarPosVisible(View.VISIBLE);
        setStatusBarPosColor(getResources().getColor(R.color.title_bar_color));
        flSmallVideo = (FrameLayout) view.findViewById(R.id.fl_small_video);
        flTopic = (FrameLayout) view.findViewById(R.id.fl_topic);
        topicBtn = (TextView) view.findViewById(R.id.topic_btn);
        videoBtn = (TextView) view.findViewById(R.id.small_video_btn);
        mViewPager = (ViewPager) view.findViewById(R.id.discovery_vp);
    }

    @Override
    public void initListener() {
        // The fragment itself is the listener. onClick maps both the frame and the text view of
        // each tab to the same page, so a tap anywhere on a tab counts.
        flSmallVideo.setOnClickListener(this);
        flTopic.setOnClickListener(this);
        topicBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        /** viewpager 设置 */
        fragmentList = new ArrayList<>();
        topicFragment = new TopicFragment();
        smallVideoListFragment = new SmallVideoListFragment();
        fragmentList.add(topicFragment);
        fragmentList.add(smallVideoListFragment);
        // Pages are owned by the child fragment manager. List order fixes each page's index, 0 for
        // topic and 1 for small video, and selectedTab and autoRefresh rely on that order.
        mAdapter = new DiscoveryFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 1 keeps the page that is not on screen loaded as well.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);// 切换到第一页
        // The listener is added after the jump to page 0, so no selection callback styles the tabs
        // here; the explicit selectedTab(0) below does it.
        mViewPager.addOnPageChangeListener(this);
        selectedTab(0);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
       selectedTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void selectedTab(int position) {
        mCurrentTab  = position;
        // Any position other than 0 is styled as the small-video tab. For example, position 1
        // gives the topic button the unselected background at 13sp without bold, and the video
        // button the selected background at 14sp in fake bold.
        topicBtn.setBackground(position == 0 ? getResources().getDrawable(R.drawable.discovery_titlebar_selected_bg) : getResources().getDrawable(R.drawable.discovery_titlebar_unselected_bg));
        videoBtn.setBackground(position == 0 ? getResources().getDrawable(R.drawable.discovery_titlebar_unselected_bg) : getResources().getDrawable(R.drawable.discovery_titlebar_selected_bg));
        topicBtn.setTextSize(position == 0 ? 14 : 13);
        videoBtn.setTextSize(position == 0 ? 13 : 14);
        TextPaint topicTp = topicBtn.getPaint();
        topicTp.setFakeBoldText(position == 0);
        TextPaint videoTp = videoBtn.getPaint();
        videoTp.setFakeBoldText(position != 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_topic:
            case R.id.topic_btn:
                // 切换到主题
                selectedTab(0);
                // Styling happens first because setCurrentItem on the page already shown fires no
                // onPageSelected. When the page does change, the callback applies the same styling
                // again.
                mViewPager.setCurrentItem(0);// 切换到第一页
                break;
            case R.id.fl_small_video:
            case R.id.small_video_btn:
                // 切换到视频
                selectedTab(1);
                mViewPager.setCurrentItem(1);// 切换到第二页
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when isRefresh is false or mCurrentTab is outside 0 and 1. Otherwise it asks
     * only the visible page to refresh: after a tap on the video tab, mCurrentTab is 1 and only
     * smallVideoListFragment.autoRefresh runs.
     */
    private void autoRefresh(boolean isRefresh){
        if(isRefresh){
            if(mCurrentTab == 0){
                if(topicFragment != null){
                    topicFragment.autoRefresh();
                }
            }else if(mCurrentTab == 1){
                if(smallVideoListFragment != null){
                    smallVideoListFragment.autoRefresh();
                }
            }
        }
    }
}
