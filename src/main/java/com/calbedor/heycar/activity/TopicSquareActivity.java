/*
 * Shows one topic: a header filled from a details request (title, image, view count, introduction,
 * type and follow state) above a two-tab pager, with hot at index 0 and latest at index 1. The
 * topic id and starting tab come from intent extras, which a deep-link URI can override. Pull
 * gestures on the refresh layout go to the fragment at mCurrentTab, and the pull distance fades in
 * the title bar and status bar backdrop. Follow and unfollow requests update isFollowTopic, and
 * onDestroy posts an event bus message only if that state differs from the one the last details
 * response reported.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.DiscoveryFragmentAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.topic.TopicDetailsEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.fragments.TopicHotFragment;
import com.calbedor.heycar.fragments.TopicLatestFragment;
import com.calbedor.heycar.helper.StatusBarHelper;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.servant.follow.FollowTopicSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeTopicSeravnt;
import com.calbedor.heycar.servant.square.GetTopicSquareDetailsServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.HCTitleBar;
import com.calbedor.heycar.views.HCViewPager;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.refreshview.HCRefreshLayout;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TopicSquareActivity
 * @Description 话题广场
 */

public class TopicSquareActivity extends HCBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnForwardActionsListener{

    /**
     * Used as both the request code and the expected result code for the release-topic screen;
     * onActivityResult acts only when both equal this value.
     */
    public static final int PARTAKE_TOPIC = 10001;
    /**true 是热点tab   false 是最新*/
    private boolean topicSquareType = true;
    /**
     * Stays 0 when neither the extras nor the URI supply an id, because getInt defaults to 0 and
     * the field starts at 0.
     */
    private int topicSquareId;
    private DiscoveryFragmentAdapter mAdapter;
    private HCViewPager mViewPager;
    private List<Fragment> fragmentList;
    private Fragment hotFg;
    public Fragment latestFg;
    /**
     * Written only by the pull interceptor; the refresh callbacks use their own local variable
     * instead.
     */
    private HCBaseFragment fragment;
    private ImageView topicTitleLeft;
    private LinearLayout topicTitleFollowView;
    private GetTopicSquareDetailsServant mTsDetailsServant;
    private TopicDetailsEntity.ResultBean topicDetailsBean;
    private boolean isFollowTopic;
    /**
     * Follow state reported by the most recent details response. It is reset on every reload,
     * including the one after onActivityResult switches topics.
     */
    private boolean startStaus;
    /**
     * Index of the selected tab, 0 for hot and 1 for latest. Only selectedTab writes it; the pull
     * callbacks and the double-tap check read it.
     */
    private int mCurrentTab;
    private HCRefreshLayout topicRefreshLayout;
    private TextView topicLatestTv;
    private TextView topicHotTv;
    private AHErrorLayout mAHErrorLayout;
    private ImageView tsFollowIv;
    private TextView tsFollowTv;
    private View statusBarPosHead;
    private View statusBarPos;
    /**
     * Starts at 48dp but is replaced by the title bar's measured height on the first layout pass
     * that computes canPullHeight.
     */
    private int titleBarHeight = ScreenUtils.dp2Px(48f);
    private int statusBarHeight;
    private HCTitleBar topicTitleBar;
    private LinearLayout topicTabContainer;
    private AHImageView topic_square_iv;
    private ImageView ts_type_iv;
    private TextView ts_title_tv;
    private TextView ts_view_count_tv;
    private TextView ts_announcement_tv;
    private LinearLayout tsHeadViewContainer;
    /**1 热的 */
    private int topicType = 1;
    /**
     * Screen y of the tab strip as read by getLocationOnScreen in the layout listener.
     */
    private int topicTabContainerTop;
    /**可下拉的高度*/
    private int canPullHeight;
    private FollowTopicSeravnt mFollowTopicSeravnt;
    private UnsubscribeTopicSeravnt mUnsubscribeTopicSeravnt;
    private AHShareDrawer vShareDrawr;
    /**
     * Becomes true once the layout listener has set the max scroll height, so later layout passes
     * return early and the value is not recomputed.
     */
    private boolean globalFirst = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.topic_square_activity;
    }

    @Override
    public void initBundle() {
        // Extras supply the defaults; the URI block below can then override them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topicSquareId = bundle.getInt("topicSquareId");
            topicSquareType = bundle.getBoolean("topicSquareType", true);
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                topicSquareId = Integer.parseInt(uri.getQueryParameter("topicid"));
            } catch (NumberFormatException e) {
                // A missing or non-numeric topicid keeps the id from the extras.
            }
            // The URI overrides any values from the extras. selectedindex 0 maps to false, the
            // latest tab; any other number maps to the hot tab; a missing one keeps the extras' tab,
            // or the hot tab when there are no extras.
            try {
                topicSquareType = Integer.parseInt(uri.getQueryParameter("selectedindex")) != 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void initView() {
        statusBarHelper.setOver(true);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.transparent));
        statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        // Two placeholders sized to the status bar height: the head one stays transparent, and
        // statusBarPos uses the title bar color at alpha 0 so onPull can fade it in together with
        // the title bar.
        statusBarPosHead = findViewById(R.id.status_bar_pos_head);
        statusBarPosHead.setBackgroundColor(getResources().getColor(R.color.transparent));
        statusBarPosHead.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusBarPos = findViewById(R.id.status_bar_pos);
        statusBarPos.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
        statusBarPos.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusBarPos.setAlpha(0f);
        topicTitleBar = (HCTitleBar) findViewById(R.id.topic_title_bar);
        // The title bar's own side buttons stay hidden; back and follow are handled by the
        // separate topicTitleLeft and topicTitleFollowView views.
        topicTitleBar.setLeftVisibility(View.INVISIBLE);
        topicTitleBar.setRightVisibility(View.INVISIBLE);
        topicTitleBar.setTitle("话题广场");
        topicTitleBar.setAlpha(0f);
        topicTitleLeft = (ImageView) findViewById(R.id.topic_title_left);
        topicTitleFollowView = (LinearLayout) findViewById(R.id.topic_title_follow_view);
        tsFollowIv = (ImageView) findViewById(R.id.ts_follow_iv);
        tsFollowTv = (TextView) findViewById(R.id.ts_follow_tv);
        topicRefreshLayout = (HCRefreshLayout) findViewById(R.id.topic_refresh_layout);
        topicRefreshLayout.setPullToRefresh(true);
        topicRefreshLayout.setPullNoRefresh(false);
        // Pulls stop at 200dp, and a release past 50dp triggers onPullToRefresh.
        topicRefreshLayout.setPullMaxHeight(ScreenUtils.dp2Px(200f));
        topicRefreshLayout.setTriggerRefreshHeight(ScreenUtils.dp2Px(50f));
        topicRefreshLayout.setPullEndTime(500);
        topicTabContainer = (LinearLayout) findViewById(R.id.topic_tab_container);
        tsHeadViewContainer = (LinearLayout) findViewById(R.id.ts_head_view_container);
        topic_square_iv = (AHImageView) findViewById(R.id.topic_square_iv);
        ts_type_iv = (ImageView) findViewById(R.id.ts_type_iv);
        ts_title_tv = (TextView) findViewById(R.id.ts_title_tv);
        ts_view_count_tv = (TextView) findViewById(R.id.ts_view_count_tv);
        ts_announcement_tv = (TextView) findViewById(R.id.ts_announcement_tv);
        mViewPager = (HCViewPager) findViewById(R.id.topic_square_vp);
        topicLatestTv = (TextView) findViewById(R.id.latest_tv);
        topicHotTv = (TextView) findViewById(R.id.hot_tv);
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        // The add order fixes the indexes that the rest of the class assumes: hot at 0, latest at
        // 1.
        fragmentList = new ArrayList<Fragment>();
        latestFg = new TopicLatestFragment();
        hotFg = new TopicHotFragment();
        fragmentList.add(hotFg);
        fragmentList.add(latestFg);
        mAdapter = new DiscoveryFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setScanScroll(true);
        // With only two pages, a limit of 1 keeps both fragments attached while either tab is
        // shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setPersistentDrawingCache(ViewPager.PERSISTENT_ANIMATION_CACHE | ViewPager.PERSISTENT_SCROLLING_CACHE);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.aherrorlayout);
        // The loading state stays up until a details response arrives; onReceiveData hides it, and
        // onFailure switches it to the fail state.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);

    }

    @Override
    protected void initListener() {
        // Waits until the announcement text is non-empty, which happens only after a details
        // response, so the header has its final height. canPullHeight is the tab strip's screen
        // top minus the title bar and status bar heights. For example, a tab top of 600 with a
        // title bar of 144 and a status bar of 72 gives 384. If the introduction is empty, this
        // listener never sets the max scroll height.
        ts_announcement_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (TextUtils.isEmpty(ts_announcement_tv.getText()) || globalFirst) {
                    return;
                }
                int[] topicTabLocation = new int[2];
                topicTabContainer.getLocationOnScreen(topicTabLocation);
                titleBarHeight = topicTitleBar.getMeasuredHeight();
                topicTabContainerTop = topicTabLocation[1];
                canPullHeight = topicTabContainerTop - titleBarHeight - statusBarHeight;
                topicRefreshLayout.setMaxScrollHeight(canPullHeight);
                globalFirst = true;
            }
        });
        // The answer comes from the current tab's fragment; any other fragment type gives false.
        topicRefreshLayout.setPullInterceter(new HCRefreshLayout.PullInterceter() {
            public boolean isShowListFirst() {
                fragment = ((HCBaseFragment)mAdapter.getItem(mCurrentTab));
                return fragment instanceof TopicLatestFragment ? ((TopicLatestFragment)fragment).isReadyForPullAction():fragment instanceof TopicHotFragment ?
                        ((TopicHotFragment)fragment).isReadyForPullAction():false;
            }
        });
        // Refresh is forwarded to the current tab's fragment, and the callback returns false. The
        // layout's refresh state ends when onPullRefreshComplete is called.
        topicRefreshLayout.setPullToRefreshCallback(new HCRefreshLayout.PullToRefreshCallback() {
            public boolean onPullToRefresh(boolean isUserManual) {
                HCBaseFragment fragment = ((HCBaseFragment)mAdapter.getItem(mCurrentTab));
                if (fragment instanceof TopicLatestFragment)
                    ((TopicLatestFragment)fragment).pullRefresh();
                else if (fragment instanceof TopicHotFragment) {
                    ((TopicHotFragment)fragment).pullRefresh();
                }

                return false;
            }

            public void onPull(int direction, int pullY) {
                // Alpha is pullY divided by the max scroll height, clamped to the range 0 to 1.
                // With a max of 384, a pullY of 192 gives 0.5, and a pullY of 0 or less gives 0.
                // When pullY exceeds the max, nothing is updated and the last alpha stays. The
                // pullY > 0 check keeps a max of 0 from being used as a divisor.
                if (pullY <= topicRefreshLayout.getMaxScrollHeight()) {
                    float alpha = 0.0F;
                    if (pullY > 0) {
                        alpha = pullY * 1.0F / (topicRefreshLayout.getMaxScrollHeight() * 1.0F);
                        if (alpha > 1.0F) {
                            alpha = 1.0F;
                        }
                    }
                    statusBarPos.setAlpha(alpha);
                    topicTitleBar.setAlpha(alpha);
                }
                // Runs on every pull event, whatever the distance, so the current fragment can
                // recheck what is visible.
                HCBaseFragment fragment = ((HCBaseFragment)mAdapter.getItem(mCurrentTab));
                if (fragment instanceof TopicLatestFragment)
                    ((TopicLatestFragment)fragment).checkAndPlay();
                else if (fragment instanceof TopicHotFragment)
                    ((TopicHotFragment)fragment).checkAndPlay();


            }
        });
        topicTitleLeft.setOnClickListener(this);
        topicTitleFollowView.setOnClickListener(this);
        topicLatestTv.setOnClickListener(this);
        topicHotTv.setOnClickListener(this);
        findViewById(R.id.partake_topic_tv).setOnClickListener(this);
        // Retrying after a load failure refetches the details and hands the topic id to both
        // fragments. The count check ensures the two-page layout the indexes rely on.
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            public void onFailStatusAction(View v) {
                getTopicDetials(topicSquareId);
                if (mAdapter != null && mAdapter.getCount() == 2) {
                    Fragment topicLatestFragment = (Fragment)mAdapter.getItem(1);
                    Fragment topicHotFragment = (Fragment)mAdapter.getItem(0);
                    if (topicLatestFragment instanceof TopicLatestFragment) {
                        ((TopicLatestFragment)topicLatestFragment).activityChangeFragment(topicSquareId);
                    }
                    if (topicHotFragment instanceof TopicHotFragment)
                        ((TopicHotFragment)topicHotFragment).activityChangeFragment(topicSquareId);
                }
            }
            // The no-data action is left empty.
            public void onNoDataStatusAction(View v) {
            }
        });
    }

    @Override
    protected void initData() {
        // A true topicSquareType maps to page 0 (hot), false to page 1 (latest). selectedTab is
        // called directly so mCurrentTab and the tab styling are set without relying on the
        // pager's page-change callback.
        mViewPager.setCurrentItem(topicSquareType?0:1);
       selectedTab(topicSquareType?0:1);
        getTopicDetials(topicSquareId);
    }

    public void onPullRefreshComplete() {
        if (topicRefreshLayout != null) {
            topicRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_title_left:
                onBackToHomePage();
                break;
            // With no network the click only shows a toast, and without a login it opens the login
            // screen. Otherwise a followed topic asks for confirmation before unsubscribing, while
            // an unfollowed one is followed at once.
            case R.id.topic_title_follow_view:
                if (!NetUtil.CheckNetState()) {
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
                } else if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(this, FastLoginActivity.class));
                } else {
                    int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                    if (isFollowTopic)
                        showUnsubscribeFollowDialog(userId, topicSquareId);
                    else
                        followTopic(userId, topicSquareId);
                }
                break;
            // Needs a login and loaded details; before the details arrive, the click does nothing.
            // The id passed is the one from the details, not topicSquareId.
            case R.id.partake_topic_tv:
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivity(new Intent(this, FastLoginActivity.class));
                    return;
                } else if (topicDetailsBean != null) {
                    Intent intent = new Intent(this, ReleaseTopicActivity.class);
                    intent.putExtra("topicId", topicDetailsBean.getId());
                    intent.putExtra("topicTitle", topicDetailsBean.getTitle());
                    intent.putExtra("isBackTopicSquare", true);
                    startActivityForResult(intent, PARTAKE_TOPIC);
                }
                break;
            // The double-tap check runs before selectedTab, so mCurrentTab still holds the
            // previous tab, and the scroll to top happens only when this tab was already selected.
            case R.id.hot_tv:
                doubleClickScorllToTop(0);
                selectedTab(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.latest_tv:
                doubleClickScorllToTop(1);
                selectedTab(1);
                mViewPager.setCurrentItem(1);
                break;
        }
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

    /**
     * Position 0 highlights hot; any other value highlights latest. The selected label gets a
     * darker color, fake bold and size 15 against 12, in the scaled-pixel units
     * TextView.setTextSize(float) uses.
     */
    private void selectedTab(int position) {
        mCurrentTab = position;
        topicHotTv.setTextColor(position == 0 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
        topicLatestTv.setTextColor(position == 0 ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_555555));
        TextPaint hotTp = topicHotTv.getPaint();
        hotTp.setFakeBoldText(position == 0);
        TextPaint latsetTp = topicLatestTv.getPaint();
        latsetTp.setFakeBoldText(!(position == 0));
        topicHotTv.setTextSize(position == 0 ? 15 : 12);
        topicLatestTv.setTextSize(position != 0 ? 15 : 12);
    }

    /**
     * A ttype of 1 gets the hot background and hot badge; any other value gets the latest
     * background and the official badge.
     */
    private void tsTypeView(int ttype) {
        tsHeadViewContainer.setBackground(ttype == 1 ? getResources().getDrawable(R.drawable.topic_square_head_hot_bg) :
                getResources().getDrawable(R.drawable.topic_square_head_latest_bg));
        ts_type_iv.setImageResource(ttype == 1 ? R.drawable.topicsquare_bg_hot_img : R.drawable
                .topicsquare_bg_official_img);
    }

    private void getTopicDetials(int topicSquareId) {
        if (mTsDetailsServant == null) {
            mTsDetailsServant = new GetTopicSquareDetailsServant();
        }
        //未登录，用户id传0
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // Every success also hides the error layout, so a retry or a reload after onActivityResult
        // goes through the same path.
        mTsDetailsServant.getTopicSquareDetails(topicSquareId, userId, new ResponseListener<TopicDetailsEntity>() {
            @Override
            public void onReceiveData(TopicDetailsEntity topicDetailsEntity, EDataFrom eDataFrom, Object o) {
                mAHErrorLayout.setVisibility(View.GONE);
                topicDetailsBean = topicDetailsEntity.getResult();
                // The title is wrapped in hash signs; for example, a title of Cars becomes #Cars#,
                // both in the header and in the title bar.
                String topicName = String.format("#%s#", topicDetailsEntity.getResult().getTitle());
                ts_title_tv.setText(topicName);
                topicTitleBar.setTitle(topicName);
                topic_square_iv.setTopicSquareImgRadius(ScreenUtils.dp2Px(4f)).setImageUrl(topicDetailsEntity.getResult().getImgurl(), R.drawable.topic_head_icon_radius);
                String viewCount = StringUtil.formatStrToWan(topicDetailsEntity.getResult().getViewcount());
                ts_view_count_tv.setText(viewCount + "浏览");
                ts_announcement_tv.setText(topicDetailsEntity.getResult().getIntroduction());
                // topicType is stored here but only the argument passed to tsTypeView affects the
                // views.
                topicType = topicDetailsEntity.getResult().getTtype();
                tsTypeView(topicDetailsEntity.getResult().getTtype());
                // An isfollowtipick of 1 means followed; any other value means not followed. The
                // same value also becomes the baseline that onDestroy compares against.
                setFollowState(topicDetailsEntity.getResult().getIsfollowtipick() == 1?true:false);
                startStaus = topicDetailsEntity.getResult().getIsfollowtipick() == 1?true:false;
            }

            @Override
            public void onFailure(AHError error, Object o) {
                // The fail state's action is onFailStatusAction, which retries this request.
                super.onFailure(error, o);
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                BuglyUtils.reportErrorLog("话题广场详情",error);
            }
        });
    }

    /**
     * With a network, the share drawer is opened, the share click is recorded and the params are
     * bound to the drawer; without one, only a toast is shown.
     */
    @Override
    public void onShare(ShareParams shareParams) {
        if(NetUtil.CheckNetState()){
            ShareUtil.openWithCarFriend(vShareDrawr);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        }else{
            AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is told about resume, pause and destroy in step with the activity's
        // lifecycle.
        ShareUtil.notifyOnResume(vShareDrawr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.notifyOnDestroy(vShareDrawr);
        // A type-2 event is posted only when the user's follow state differs from the last loaded
        // one. Following and then unfollowing returns to the start and posts nothing.
        if(isFollowTopic != startStaus){
            EventBusMessage events = new EventBusMessage();
            events.setType(2);
            EventBus.getDefault().post(events);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extras may switch both the topic and the tab. A missing topicSquareType
        // defaults to false here (the latest tab), unlike initBundle, which defaults to hot. A
        // missing topicSquareId becomes 0.
        if (requestCode == TopicSquareActivity.PARTAKE_TOPIC && resultCode == TopicSquareActivity.PARTAKE_TOPIC) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                topicSquareId = bundle.getInt("topicSquareId");
                topicSquareType = bundle.getBoolean("topicSquareType", false);
                mViewPager.setCurrentItem(topicSquareType ? 0 : 1);
                selectedTab(topicSquareType ? 0 : 1);
                getTopicDetials(topicSquareId);
                // Both fragments are given the new id so each tab reloads for the chosen topic.
                if (mAdapter != null) {
                    Fragment topicHotFragment = (Fragment) mAdapter.getItem(0);
                    if (topicHotFragment instanceof TopicHotFragment)
                        ((TopicHotFragment) topicHotFragment).activityChangeFragment(topicSquareId);
                    Fragment topicLatestFragment = (Fragment) mAdapter.getItem(1);
                    if (topicLatestFragment instanceof TopicLatestFragment) {
                        ((TopicLatestFragment) topicLatestFragment).activityChangeFragment(topicSquareId);
                    }
                }
            }
        }
    }

    /**
     * The only place isFollowTopic changes. When followed, the plus icon is hidden and the label
     * reads already followed.
     */
    private void setFollowState(boolean isFollow) {
        isFollowTopic = isFollow;
        if (isFollow) {
            tsFollowIv.setVisibility(View.GONE);
            tsFollowTv.setText("已关注");
        } else {
            tsFollowIv.setVisibility(View.VISIBLE);
            tsFollowTv.setText("关注");
        }
    }

    /**
     * Only a successful response sets the followed state; a failure shows the server's message and
     * leaves the state as it was.
     */
    private void followTopic(final int userId, final int tipickId) {
        if (mFollowTopicSeravnt == null) {
            mFollowTopicSeravnt = new FollowTopicSeravnt();
        }
        mFollowTopicSeravnt.followTopic(userId, tipickId, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                setFollowState(true);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                AHToastUtil.makeText(TopicSquareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, error.errorMsg).show();
            }
        });
    }

    /**
     * Mirrors followTopic: only success clears the followed state, and a failure shows the error
     * message.
     */
    private void unsubscribeFollowTopic(int userId, int tipickId) {
        if (mUnsubscribeTopicSeravnt == null) {
            mUnsubscribeTopicSeravnt = new UnsubscribeTopicSeravnt();
        }
        mUnsubscribeTopicSeravnt.unsubscribe(userId, tipickId, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                setFollowState(false);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                AHToastUtil.makeText(TopicSquareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, error.errorMsg).show();
            }
        });
    }

    /**
     * Only the confirm button unsubscribes; both buttons dismiss the dialog first.
     */
    private void showUnsubscribeFollowDialog(final int userId, final int tipickId) {
        final GlobalDialog reportDialog = new GlobalDialog(this);
        reportDialog.setConfirmButtonTextColor("#555555");
        reportDialog.setConfirmButtonText("取消关注");
        reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                reportDialog.dismiss();
                unsubscribeFollowTopic(userId, tipickId);
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then onBackToHomePage, the same call the title bar's
        // back icon makes.
        super.onBackPressed();
        onBackToHomePage();
    }

    /**
     * 再次点击当前 tab 时滚动到顶部
     */
    private void doubleClickScorllToTop(int index) {
        if (mAdapter != null) {
            // The index is compared with mCurrentTab before the click handler updates it, so a
            // first tap on the other tab switches tabs without scrolling.
            if (index == 0 && mCurrentTab == 0) {
                Fragment topicHotFragment = (Fragment) mAdapter.getItem(0);
                if (topicHotFragment instanceof TopicHotFragment)
                    ((TopicHotFragment) topicHotFragment).scrollToTop();
            } else if (index == 1 && mCurrentTab == 1) {
                Fragment topicLatestFragment = (Fragment) mAdapter.getItem(1);
                if (topicLatestFragment instanceof TopicLatestFragment)
                    ((TopicLatestFragment) topicLatestFragment).scrollToTop();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device is not in landscape, the full-screen and transparent status bar setup is
        // reapplied. It is posted to the refresh layout so it runs on the UI thread after the
        // current message.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            topicRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    //非横屏时重新设置全屏和透明状态栏
                    statusBarHelper.fullScreen(true);
                    statusBarHelper.setOver(true);
                    statusBarHelper.setStatusBarColor(getResources().getColor(R.color.transparent));
                }
            });
        }
    }
}
