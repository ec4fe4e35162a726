/*
 * Shows another user's profile page: a header with avatar, blurred background, nickname, counts
 * and a follow button sits above a three-tab pager of that user's topics, picture-text posts and
 * short videos. initView reads the "uid" argument, binds the views and builds the pager, then asks
 * the presenter for the profile, the counts and, when a different user is logged in, the follow
 * state. The presenter answers through the OtherView callbacks updateUserInfo,
 * updateUserCountInfo, updateUserFollow, follow and unfollow. Pull distance reported by
 * HCRefreshLayout scales the header and fades between a transparent and an opaque title bar,
 * against a scroll limit measured once after the first layout. Follow state lives in the
 * presenter's UserFollowBean and is also overwritten from EventBus events, registered in onCreate
 * and unregistered in onDestroy.
 */
package com.calbedor.heycar.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.ConcernedActivity;
import com.calbedor.heycar.activity.FansActivity;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserFollowBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.beans.UserInfoPreferenceBean;
import com.calbedor.heycar.dialog.LikeDialog;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.fragments.PersonalPicTextFragment;
import com.calbedor.heycar.fragments.PersonalThemeFragment;
import com.calbedor.heycar.fragments.PersonalVideoFragment;
import com.calbedor.heycar.helper.StatusBarHelper;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.contact.fragment.user.other.OtherPresenter;
import com.calbedor.heycar.mvp.contact.fragment.user.other.OtherView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BitmapUtil;
import com.calbedor.heycar.utils.DisplayImageOptionsUtil;
import com.calbedor.heycar.utils.FastBlur;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.HCTitleBar;
import com.calbedor.heycar.views.HCToast;
import com.calbedor.heycar.views.HCViewPager;
import com.calbedor.heycar.views.HCViewPagerAdapter;
import com.calbedor.heycar.views.ReportDialog;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.refreshview.HCRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 她 / 他人的个人中心
 */
public class OtherFragment extends HCBaseFragment<OtherPresenter> implements OtherView, View.OnClickListener {
    /**
     * otherTitleBar is the transparent bar with white icons shown while the header is fully
     * visible; otherTitleBarOver is the opaque bar faded in as content scrolls up, and setTitleBg
     * keeps just one of them visible.
     */
    private HCTitleBar otherTitleBar, otherTitleBarOver;
    private FrameLayout flHeaderBgContainer;
    private RelativeLayout layoutUserHeader;
    private LinearLayout layout_user_data_count;
    private View tabContainer;
    private HCRefreshLayout otherRefreshLayout;
    private AHCircularImageView userHeaderImg;
    private ImageView headerBgImg;
    private View headerBgTransparent;
    private TextView tvUserNickname, tvUserDesc, tvUserFlag, tvUserConstellation, tvUserPraiseCount, tvUserFollowCount, tvUserFansCount;
    protected TextView tvUserEdit;
    private ImageView ivUserSex;
    private LinearLayout llPraise, llfollow, llFans;
    protected View statusBarPos;
    /**
     * Id of the profile being shown, read from the "uid" argument or -1 when there are no
     * arguments; it is passed to the presenter requests and to each tab fragment.
     */
    private int userId;
    /**
     * Logged-in user, refreshed from HeyCarUserHelper on each follow-list or fans-list tap and
     * used only for the login check there.
     */
    private UserInfo userInfo;
    /**
     * Latest profile from the presenter; stays null until updateUserInfo runs, which is why
     * clickUserHeader checks it.
     */
    protected UserInfoBean mUserInfoBean;
    private HCViewPager mViewpager;
    private ViewGroup mTopicLayout;
    private ViewGroup mDynamicLayout;
    private ViewGroup mMyVideoLayout;
    private View mTopicLine;
    private View mDynamicLine;
    private View mVideoLine;
    private TextView mTopicContentTv;
    private TextView mPicTextContentTv;
    private TextView mVideoContentTv;

    /**
     * Index of the visible tab, in fragList order: 0 topics, 1 picture-text, 2 short videos.
     */
    private int currentTabIndex;
    private List<HCBaseFragment> fragList;
    private PersonalThemeFragment topicFragment;
    private PersonalPicTextFragment imgTextFragment;
    private PersonalVideoFragment videoFragment;
    private LikeDialog dialog;
    /**
     * Counts kept for the praise dialog; null until the first count response, so tapping the
     * praise block does nothing before then.
     */
    UserCountInfoBean userCountInfoBean;
    /**
     * False until the first layout pass has measured the header; initView resets it so a recreated
     * view is measured again.
     */
    private boolean onGlobalFirst = false;
    /**
     * Starts at 48dp as a fallback and is replaced by the measured title bar height on the first
     * layout pass.
     */
    private int titleBarHeight = ScreenUtils.dp2Px(48);
    private int statusBarHeight = 0;
    private int tabContainerTop = 0;
    /**
     * How far content may scroll up before the tab row sits right under the title bar and status
     * bar; for example a tab row at screen y 600px, a 144px title bar and a 72px status bar give
     * 600 - 144 - 72 = 384px.
     */
    private int canPullHeight = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.app_fragment_other;
    }

    @Override
    public void initView(View view) {
        // Cleared here so the layout listener measures the newly inflated view rather than
        // trusting values from an earlier view.
        onGlobalFirst = false;
        userId = getArguments() != null ? getArguments().getInt("uid") : -1;
        flHeaderBgContainer = (FrameLayout) fragRootView.findViewById(R.id.fl_header_bg_container);
        headerBgImg = (ImageView) fragRootView.findViewById(R.id.header_bg_img);
        headerBgTransparent = fragRootView.findViewById(R.id.header_bg_transparent);
        statusBarPos = fragRootView.findViewById(R.id.status_bar_pos);
        otherTitleBar = (HCTitleBar) fragRootView.findViewById(R.id.other_title_bar);
        otherTitleBarOver = (HCTitleBar) fragRootView.findViewById(R.id.other_title_bar_over);
        // Must run after statusBarPos and both title bars are found, since it styles all three.
        initTitleBarAndStatusBar();
        otherRefreshLayout = (HCRefreshLayout) fragRootView.findViewById(R.id.other_refresh_layout);
        userHeaderImg = (AHCircularImageView) fragRootView.findViewById(R.id.user_header_img);
        tvUserEdit = (TextView) fragRootView.findViewById(R.id.tv_user_edit);
        tvUserNickname = (TextView) fragRootView.findViewById(R.id.tv_user_nickname);
        tvUserDesc = (TextView) fragRootView.findViewById(R.id.tv_user_desc);
        // Placeholder signature shown until the profile arrives; updateUserInfo shows it again
        // when the user has none.
        tvUserDesc.setText("听说描述好的人更容易获得关注哟~");
        tvUserFlag = (TextView) fragRootView.findViewById(R.id.tv_user_flag);
        tvUserConstellation = (TextView) fragRootView.findViewById(R.id.tv_user_constellation);
        ivUserSex = (ImageView) fragRootView.findViewById(R.id.iv_user_sex);
        llPraise = (LinearLayout) fragRootView.findViewById(R.id.ll_praise);
        llfollow = (LinearLayout) fragRootView.findViewById(R.id.ll_follow);
        llFans = (LinearLayout) fragRootView.findViewById(R.id.ll_fans);
        tvUserPraiseCount = (TextView) fragRootView.findViewById(R.id.tv_user_praise_count);
        tvUserFollowCount = (TextView) fragRootView.findViewById(R.id.tv_user_follow_count);
        tvUserFansCount = (TextView) fragRootView.findViewById(R.id.tv_user_fans_count);
        tabContainer = fragRootView.findViewById(R.id.tab_container);
        mTopicLayout = (ViewGroup) fragRootView.findViewById(R.id.topic_layout);
        mDynamicLayout = (ViewGroup) fragRootView.findViewById(R.id.dynamic_layout);
        mMyVideoLayout = (ViewGroup) fragRootView.findViewById(R.id.my_video_layout);
        mTopicLine = fragRootView.findViewById(R.id.topic_line);
        mDynamicLine = fragRootView.findViewById(R.id.dynamic_line);
        mVideoLine = fragRootView.findViewById(R.id.my_video_line);
        mTopicContentTv = (TextView) fragRootView.findViewById(R.id.topic_title);
        mPicTextContentTv = (TextView) fragRootView.findViewById(R.id.pictext_content);
        mVideoContentTv = (TextView) fragRootView.findViewById(R.id.video_content);
        mViewpager = (HCViewPager) fragRootView.findViewById(R.id.viewpager_user_content);
        // Created before any presenter request so updateUserInfo can already set the nickname on
        // it.
        dialog = new LikeDialog(getContext());
        // Builds the tab fragments with userId, so userId has to be read first.
        initFragment();
        getPresenter().getUserInfo(userId);
        getPresenter().getUserCountInfo(userId);
        // The follow state is requested only for a logged-in viewer looking at someone else; on
        // one's own profile the button is hidden but keeps its space, and when logged out no
        // follow state is loaded, so a tap on the button leads to the login screen.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            int loginUserId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            if (loginUserId == userId) {
                tvUserEdit.setVisibility(View.INVISIBLE);
            } else {
                tvUserEdit.setVisibility(View.VISIBLE);
                // Both ids go to the presenter as strings built by concatenation, e.g. 42 becomes
                // "42".
                getPresenter().getUserFolllow(userId + "", loginUserId + "");
            }
        }

        // The default avatar is blurred into the header background right away, so the header is
        // not blank before the real avatar loads.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        setHeaderBackground(bm);
    }

    private void initTitleBarAndStatusBar() {
        statusBarPos.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
        // The status bar strip is sized to the device status bar height and starts fully
        // transparent, so it only shows once setTitleBg raises its alpha.
        statusBarPos.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight(mActivity)));
        statusBarPos.setAlpha(0);
        otherTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.app_back_white_btn));
        otherTitleBar.setRightDrawable(getResources().getDrawable(R.drawable.app_common_more_white));
        otherTitleBar.setTitleBarBackground(getResources().getColor(R.color.transparent));
        // The opaque bar is set up with its right icon but hidden at alpha 0, so only the
        // transparent bar is visible at rest.
        otherTitleBarOver.setRightVisibility(View.VISIBLE);
        otherTitleBarOver.showRightDrawable();
        otherTitleBarOver.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
        otherTitleBarOver.setVisibility(View.INVISIBLE);
        otherTitleBarOver.setAlpha(0F);
    }

    @Override
    public void initListener() {
        mTopicLayout.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mMyVideoLayout.setOnClickListener(this);
        tvUserEdit.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llfollow.setOnClickListener(this);
        llFans.setOnClickListener(this);
        userHeaderImg.setOnClickListener(this);
        // One listener instance serves both title bars, so the more-menu and back actions behave
        // the same whichever bar is showing.
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        };
        otherTitleBar.setRightListener(rightListener);
        otherTitleBarOver.setRightListener(rightListener);
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        };
        otherTitleBar.setLeftClickListener(leftListener);
        otherTitleBarOver.setLeftClickListener(leftListener);

        // Global layout fires on every layout pass; the flag limits the measurement to the first
        // pass, when the tab row's screen position is known.
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!onGlobalFirst) {
                    int[] xy = new int[2];
                    // getLocationOnScreen gives an absolute y that includes the status bar, which
                    // is why both the status bar and the title bar heights are subtracted to get
                    // the scroll limit.
                    tabContainer.getLocationOnScreen(xy);
                    titleBarHeight = otherTitleBar.getMeasuredHeight();
                    statusBarHeight = StatusBarHelper.getStatusBarHeight(mActivity);
                    tabContainerTop = xy[1];
                    canPullHeight = tabContainerTop - titleBarHeight - statusBarHeight;
                    onGlobalFirst = true;
                    otherRefreshLayout.setMaxScrollHeight(canPullHeight);
                }
            }
        });

        // The refresh layout lets the page move only when the current tab's list agrees it is
        // ready; any fragment type other than the three tab fragments answers false.
        otherRefreshLayout.setPullInterceter(new HCRefreshLayout.PullInterceter() {
            @Override
            public boolean isShowListFirst() {
                HCBaseFragment fragment = fragList.get(currentTabIndex);
                if (fragment instanceof PersonalThemeFragment) {
                    return ((PersonalThemeFragment) fragment).isReadyForPullAction();
                } else if (fragment instanceof PersonalPicTextFragment) {
                    return ((PersonalPicTextFragment) fragment).isReadyForPullAction();
                } else if (fragment instanceof PersonalVideoFragment) {
                    return ((PersonalVideoFragment) fragment).isReadyForPullAction();
                } else {
                    return false;
                }
            }
        });
        otherRefreshLayout.setPullToRefreshCallback(new HCRefreshLayout.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Pull-to-refresh reloads nothing here; the refresh is completed at once and false
                // is returned.
                otherRefreshLayout.onRefreshComplete();
                return false;
            }

            @Override
            public void onPull(int direction, int pullY) {

                // A negative pullY means overscroll past the top: the header grows by
                // overscroll/height, up to half its height. With a 400px header, pullY -100 gives
                // scale 1.25, while pullY -250 exceeds 200 and leaves the last scale in place.
                int headerImgHeight = flHeaderBgContainer.getMeasuredHeight();
                if (pullY <= 0 && -pullY <= headerImgHeight / 2) {
                    float scale = -pullY * 1.0f / (headerImgHeight * 1.0f) + 1;
                    if (scale < 1) {
                        scale = 1;
                    }
                    flHeaderBgContainer.setScaleX(scale);
                    flHeaderBgContainer.setScaleY(scale);
                }
                // A positive pullY up to the limit becomes the opaque bar's alpha; with a 384px
                // limit, pullY 192 gives 0.5, and any pullY at or below 0 gives 0.
                if (pullY <= otherRefreshLayout.getMaxScrollHeight()) {
                    float alpha = 0;
                    if (pullY > 0) {
                        alpha = pullY * 1.0f / (otherRefreshLayout.getMaxScrollHeight() * 1.0f);
                        if (alpha > 1) {
                            alpha = 1;
                        }
                    }
                    setTitleBg(alpha);
                }
            }
        });
    }

    /**
     * The list order sets each tab's index: it must match the title array, selectTab,
     * doubleClickScorllToTop and the ids used in onClick.
     */
    private void initFragment() {
        fragList = new ArrayList<>();
        topicFragment = PersonalThemeFragment.get(userId);
        imgTextFragment = PersonalPicTextFragment.get(userId);
        videoFragment = PersonalVideoFragment.get(userId);
        fragList.add(topicFragment);
        fragList.add(imgTextFragment);
        fragList.add(videoFragment);
        mViewpager.setScanScroll(true);
        mViewpager.setAdapter(new HCViewPagerAdapter(getChildFragmentManager(), fragList, new String[]{"话题", "图文", "小视频"}));
        // 一次性加载两个
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                selectTab(currentTabIndex);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager opens on the topics tab, and the tab row is styled to match before any page
        // change fires.
        currentTabIndex = 0;
        mViewpager.setCurrentItem(currentTabIndex);
        mViewpager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        selectTab(currentTabIndex);
    }

    @Override
    public void initData() {

    }

    @Override
    public OtherPresenter initPresenter() {
        return new OtherPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, paired with the unregister in onDestroy, keeps follow-state
        // events arriving for the whole fragment lifetime, including while the view is being
        // rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view record is started on each resume, so returning from another screen counts
        // again.
        createPvParamsForOther(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; the three tab rows map to pager indices 0, 1 and 2.
        switch (v.getId()) {
            // 用户头像
            case R.id.user_header_img:
                clickUserHeader();
                break;
            case R.id.ll_praise:
                clickPraiseCount();
                break;
            case R.id.ll_follow:
                clickFollowCount();
                break;
            case R.id.ll_fans:
                clickFansCount();
                break;
            // 编辑
            case R.id.tv_user_edit:
                clickEditButton();
                break;
            case R.id.topic_layout:
                switchTab(0);
                break;
            case R.id.dynamic_layout:
                switchTab(1);
                break;
            case R.id.my_video_layout:
                switchTab(2);
                break;
        }
    }

    private void switchTab(int position) {
        // Runs before the pager moves, while currentTabIndex still holds the old tab, so only a
        // tap on the already selected tab scrolls its list to the top; onPageSelected later
        // updates the index for a real switch.
        doubleClickScorllToTop(position);
        selectTab(position);
        mViewpager.setCurrentItem(position, true);
    }

    private void doubleClickScorllToTop(int position) {
        // Acts only when all three fragments exist and the tapped tab equals the current one;
        // tapping a different tab does nothing here.
        if (topicFragment != null && imgTextFragment != null && videoFragment != null) {
            if (position == 0 && currentTabIndex == 0) {
                topicFragment.scrollToTop();
            } else if (position == 1 && currentTabIndex == 1) {
                imgTextFragment.scrollToTop();
            } else if (position == 2 && currentTabIndex == 2) {
                videoFragment.scrollToTop();
            }
        }
    }

    private void selectTab(int index) {
        // The selected tab gets its underline and 15sp bold dark text; the other two lose the
        // underline (GONE) and get 12sp regular grey text.
        mTopicLine.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        mDynamicLine.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        mVideoLine.setVisibility(index == 2 ? View.VISIBLE : View.GONE);

        mTopicContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 0 ? 15 : 12);
        mPicTextContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 1 ? 15 : 12);
        mVideoContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 2 ? 15 : 12);

        TextPaint topicTp = mTopicContentTv.getPaint();
        topicTp.setFakeBoldText(index == 0 ? true : false);
        TextPaint pictextTp = mPicTextContentTv.getPaint();
        pictextTp.setFakeBoldText(index == 1 ? true : false);
        TextPaint videoTp = mVideoContentTv.getPaint();
        videoTp.setFakeBoldText(index == 2 ? true : false);

        mTopicContentTv.setTextColor(index == 0 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
        mPicTextContentTv.setTextColor(index == 1 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
        mVideoContentTv.setTextColor(index == 2 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
    }

    /**
     * 用户头像
     */
    private void clickUserHeader() {
        // Opens the original-size avatar in the picture browser at position 0, only when a profile
        // has loaded and its URL is not empty.
        if (mUserInfoBean != null) {
            String headUrl = mUserInfoBean.getOriginalHeadImage();
            if (!TextUtils.isEmpty(headUrl)) {
                List<String> data = new ArrayList<>();
                data.add(headUrl);
                PictureBrowserController.getInstance().borwser((ArrayList<String>) data, 0, mActivity);
            }
        }
    }

    private void clickEditButton() {
        // 编辑
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) { // 登录
            startActivity(new Intent(getActivity(), FastLoginActivity.class));
        } else {
            UserFollowBean userFollowBean = getPresenter().getUserFollowBean();
            // A null follow bean means no follow state has loaded yet, so the tap does nothing;
            // states 0 and 2 send a follow request, and states 1 and 3 ask for confirmation before
            // unfollowing.
            if (null != userFollowBean) {
                int loginUserId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                switch (userFollowBean.getIsFollow()) {
                    case 0:
                        getPresenter().followUser(loginUserId, userId);
                        break;
                    case 1:
                        showUnsubscribeFollowDialog(loginUserId, userId);
                        break;
                    case 2:
                        getPresenter().followUser(loginUserId, userId);
                        break;
                    case 3:
                        showUnsubscribeFollowDialog(loginUserId, userId);
                        break;
                    default:
                        setTvUserEdit(tvUserEdit, "关注", getResources().getDrawable(R.drawable.app_user_follow_add_img));
                }
            }
        }
    }

    /**
     * 他的关注
     */
    private void clickFollowCount() {
        // Requires a logged-in user; the other user's id and the list title go to the screen as
        // extras.
        userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo == null) { // 登录
            startActivity(new Intent(getContext(), FastLoginActivity.class));
        } else {
            Intent intent1 = new Intent(getContext(), ConcernedActivity.class);
            intent1.putExtra("otherUserId", userId);
            intent1.putExtra("title", "他的关注");
            startActivity(intent1);
        }


    }

    /**
     * 他的粉丝
     */
    private void clickFansCount() {
        // Same login check as the follow list; opens the fans list for the profile's id.
        userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo == null) { // 登录
            startActivity(new Intent(getContext(), FastLoginActivity.class));
        } else {
            Intent intent = new Intent(getContext(), FansActivity.class);
            intent.putExtra("otherUserId", userId);
            intent.putExtra("title", "他的粉丝");
            startActivity(intent);
        }

    }

    /**
     * 获赞
     */
    private void clickPraiseCount() {
        // Needs both the dialog and a loaded count response; the dialog shows the praise count
        // next to the nickname set in updateUserInfo.
        if (dialog != null && userCountInfoBean != null) {
            dialog.setTvDes(userCountInfoBean.getPraiseCount());
            dialog.show();
        }
    }

    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event) {
        if (event.getFollowState() != null) {
            if (getPresenter().getUserFollowBean() != null) {
                getPresenter().getUserFollowBean().setIsFollow(event.getFollowState().state);
            }
        }
    }

    /**
     * 设置标题栏背景
     *
     * @param alpha 透明度
     */
    private void setTitleBg(float alpha) {
        // Alpha 0 shows the transparent bar; any positive alpha swaps in the opaque bar and fades
        // it together with the status bar strip, so at alpha 1 both are fully opaque.
        if (alpha > 0) {
            otherTitleBarOver.setVisibility(View.VISIBLE);
            otherTitleBar.setVisibility(View.INVISIBLE);
        } else {
            otherTitleBarOver.setVisibility(View.INVISIBLE);
            otherTitleBar.setVisibility(View.VISIBLE);
        }

        statusBarPos.setAlpha(alpha);
        otherTitleBarOver.setAlpha(alpha);
    }

    /**
     * 设置头部背景
     *
     * @param bitmap 背景原图片
     */
    private void setHeaderBackground(Bitmap bitmap) {
        // A null bitmap is ignored; otherwise the image is resized by BitmapUtil.getBitmapBySide
        // against the current screen width, blurred with radius 60, and the transparent overlay is
        // sized to the blurred bitmap so it covers exactly the same area.
        if (bitmap != null) {
            Bitmap userIconBlurBgBitmap = FastBlur.doBlur(
                    BitmapUtil.getBitmapBySide(bitmap, ScreenUtils.getCurrentScreenWidth()), 60, false);
            headerBgImg.setImageBitmap(userIconBlurBgBitmap);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(userIconBlurBgBitmap.getWidth(), userIconBlurBgBitmap.getHeight());
            headerBgTransparent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the id from the arguments each time visibility changes, with -1 when there are
        // none.
        userId = getArguments() != null ? getArguments().getInt("uid") : -1;
    }

    /**
     * Both report and blacklist only dismiss the dialog and show a success toast; no request is
     * sent from here.
     */
    private void showReportDialog() {
        final ReportDialog reportDialog = new ReportDialog(getActivity());
        reportDialog.setBtnBlackListShow(View.VISIBLE);
        reportDialog.setOnButtonClickListener(new ReportDialog.OnButtonClickListener() {
            @Override
            public void onReportButtonClick() {
                HeyCarUserHelper.getInstance().getUserInfo();
                reportDialog.dismiss();
                toast(HCToast.TOAST_TYPE_PLAIN_TEXT, "举报成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onAddBlackListClick() {
                reportDialog.dismiss();
                toast(HCToast.TOAST_TYPE_PLAIN_TEXT, "加入黑名单成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    /**
     * 设置用户关注状态
     */
    public void setTvUserEditState(TextView tvUserEdit, int friendShip) {
        // Maps a follow code to the button: 0 and 2 show "follow" with the add icon, 1 and 3 show
        // a text-only label, and any other value turns the button into "edit".
        switch (friendShip) {
            case 0: // 未关注
                setTvUserEdit(tvUserEdit, "关注", getResources().getDrawable(R.drawable.app_user_follow_add_img));
                break;
            case 1: // 已关注
                setTvUserEdit(tvUserEdit, "已关注", null);
                break;
            case 2: // 被关注
                setTvUserEdit(tvUserEdit, "关注", getResources().getDrawable(R.drawable.app_user_follow_add_img));
                break;
            case 3: // 相互关注
                setTvUserEdit(tvUserEdit, "相互关注", null);
                break;
            default: // 编辑
                setTvUserEdit(tvUserEdit, "编辑", getResources().getDrawable(R.drawable.app_user_edit_bt));
                break;
        }
    }

    /**
     * A null TextView is ignored; the drawable replaces only the left icon and clears the other
     * three, and a null drawable removes the icon.
     */
    public void setTvUserEdit(TextView tvUserEdit, String text, Drawable leftDrawable) {
        if (tvUserEdit != null) {
            tvUserEdit.setText(text);
            tvUserEdit.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    @Override
    public void updateUserFollow(UserFollowBean userFollowBean) {
        // 更新用户关注关系
        if (userFollowBean != null) {
            setTvUserEditState(tvUserEdit, userFollowBean.getIsFollow());
        }
    }

    @Override
    public void follow(boolean isFollow, int code) {
        if (isFollow) {
            // Success shows the state the server answers (1 followed, 3 mutual); a failed request
            // leaves the label as it was.
            setTvUserEditState(tvUserEdit, code);
        }
    }

    @Override
    public void unfollow(boolean isUnfollow, int code) {
        // A successful unfollow always returns the button to state 0, whatever code the server
        // sends; a failure leaves the label as it was.
        if (isUnfollow) {
            setTvUserEditState(tvUserEdit, 0);
        }
    }

    @Override
    public void updateUserInfo(UserInfoBean userInfo) {
        // A null profile is ignored; the bean is stored so the avatar tap can open the original
        // image.
        if (userInfo != null) {
            // 更新用户基本信息
            mUserInfoBean = userInfo;
            dialog.setTvName(userInfo.getNickName());
            otherTitleBarOver.setTitle(userInfo.getNickName());
            tvUserNickname.setText(userInfo.getNickName());
            if (TextUtils.isEmpty(userInfo.getMsign())) {
                tvUserDesc.setText("听说描述好的人更容易获得关注哟~");
            } else {
                tvUserDesc.setText(userInfo.getMsign());
            }
            tvUserConstellation.setText(userInfo.getConstellation());
            // Sex value 2 shows the female icon; every other value, including unknown ones, shows
            // the male icon.
            ivUserSex.setImageResource(userInfo.getSex() == 2 ? R.drawable.app_user_sex_female : R.drawable.app_user_sex_male);
            userHeaderImg.setImageUrl(userInfo.getHeadImage(), DisplayImageOptionsUtil.getUserHeaderOptions());
            userHeaderImg.setHasBorder(true);
            userHeaderImg.setBorderWidth(ScreenUtils.dp2Px(2));
            userHeaderImg.setBorderColor(Color.parseColor("#FFEF7F"));
            // Once the avatar loads, the header background is rebuilt from it; a null result falls
            // back to the default avatar so the header always gets a blurred image.
            userHeaderImg.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
                @Override
                public void onLoadCompleted(Bitmap bm) {
                    if (bm == null) {
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
                    }
                    setHeaderBackground(bm);
                }
            });
            // Only the first preference tag is shown; with no tags the flag is removed from the
            // layout.
            if (null != userInfo.getPreference() && userInfo.getPreference().size() > 0) {
                UserInfoPreferenceBean preferenceBean = userInfo.getPreference().get(0);
                tvUserFlag.setText(preferenceBean.getTagName());
                tvUserFlag.setVisibility(View.VISIBLE);
            } else {
                tvUserFlag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUserCountInfo(UserCountInfoBean userCountInfoBean) {
        // 更新用户其他相关数量信息
        if (userCountInfoBean != null) {
            this.userCountInfoBean = userCountInfoBean;
            tvUserPraiseCount.setText(userCountInfoBean.getPraiseCount());
            tvUserFollowCount.setText(userCountInfoBean.getFollowCount());
            tvUserFansCount.setText(userCountInfoBean.getFansCount());
        }
    }

    private void showUnsubscribeFollowDialog(final int memberId, final int followMemberId) {
        // Confirming dismisses the dialog and then asks the presenter to unfollow; the result
        // comes back through unfollow, which updates the label.
        final GlobalDialog reportDialog = new GlobalDialog(getContext());
        reportDialog.setConfirmButtonTextColor("#555555");
        reportDialog.setConfirmButtonText("取消关注");
        reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                reportDialog.dismiss();
                getPresenter().unfollowUser(memberId, followMemberId);
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    /**
     * 页面 PV 统计
     */
    private void createPvParamsForOther(boolean beginPv) {
        // The logged-in user's id is added to the page-view params only when someone is logged in;
        // the label is set on every call, while beginPv runs only when the flag is true, as it is
        // from onResume.
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null)
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        this.setPvLabel("heicar_other_page");

        if (beginPv) {
            beginPv(params);
        }
    }
}
