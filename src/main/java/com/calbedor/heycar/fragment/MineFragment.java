/*
 * Shows the signed-in user's profile page. The header holds the avatar, a blurred copy of it as
 * background, nickname, description, constellation, sex and first interest tag, with praise,
 * follow, fans and points counts below, then a list of entries that open other screens.
 * MinePresenter is asked for data in initData and onResume and answers through the MineView
 * callbacks (updateUserInfo, updateUserCountInfo, getTotalIntegra, getbannedToPost), which fill
 * the views bound in initView. EventBus messages trigger refetches or badge refreshes, with unread
 * counts read from the UnreadMessageHelper singleton. onClick routes every tap by view id, and a
 * pull on the refresh layout only scales the header.
 */
package com.calbedor.heycar.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.AddIntersetActivity;
import com.calbedor.heycar.activity.ConcernedActivity;
import com.calbedor.heycar.activity.EditUserInfoActivity;
import com.calbedor.heycar.activity.FansActivity;
import com.calbedor.heycar.activity.MineAttentionTopicActivity;
import com.calbedor.heycar.activity.MinePublishActivity;
import com.calbedor.heycar.activity.MineSuggestionFeedbackActivity;
import com.calbedor.heycar.activity.SettingActivity;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.beans.UserInfoPreferenceBean;
import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.constant.HCUMSConstant;
import com.calbedor.heycar.dialog.LikeDialog;
import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.entity.TaskListEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.helper.AsyncUserInfo;
import com.calbedor.heycar.helper.JFHelp;
import com.calbedor.heycar.helper.StatusBarHelper;
import com.calbedor.heycar.helper.UnreadMessageHelper;
import com.calbedor.heycar.mvp.contact.fragment.user.mine.MinePresenter;
import com.calbedor.heycar.mvp.contact.fragment.user.mine.MineView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BitmapUtil;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.utils.DisplayImageOptionsUtil;
import com.calbedor.heycar.utils.FastBlur;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.ItemRelativeLayout;
import com.calbedor.heycar.views.refreshview.HCRefreshLayout;

/**
 * 个人中心Fragment
 * - 关注/粉丝/点赞/积分数量
 * - 我的发布/我的消息/关注话题/我的兴趣/我的任务/意见反馈
 */
public class MineFragment extends HCBaseFragment<MinePresenter> implements MineView, View.OnClickListener
{
    /**
     * Request code for the interest screen; onActivityResult reloads user info only for this code.
     */
    private final static int FAVORITE_REQUEST_CODE = 1000;//我的兴趣返回码
    /**
     * Request code passed when opening the follow list; onActivityResult does not check for it, so
     * that screen's result changes nothing here.
     */
    private final static int CONCERNED = 1001;
    /**
     * Armed in initBundle and cleared by startAnim, so the global layout listener, which fires on
     * every layout pass, starts the task icon animation only once per arming.
     */
    private boolean isStartAnim = false;
    //- 基础的UI元素
    private HCRefreshLayout mineRefreshLayout;
    //- 用户信息容器
    private FrameLayout flHeaderBgContainer;
    private ImageView headerBgImg;
    private View headerBgTransparent;
    private AHCircularImageView userHeaderImg;
    private ImageView ivUserSetting;
    private TextView tvUserNickname;
    private TextView tvUserDesc;
    private TextView tvUserConstellation;
    private ImageView ivUserSex;
    private TextView tvUserFlag;
    private LinearLayout llPraise;//点赞
    private LinearLayout llfollow;//关注
    private LinearLayout llFans;//粉丝
    private LinearLayout llIntegral;//积分
    private TextView tvUserPraiseCount;
    private TextView tvUserFollowCount;
    private TextView tvUserFansCount;
    private TextView tvUserIntegalCount;
    private RelativeLayout layoutUserHeader;

    private LinearLayout layout_user_data_count;
    // 我的任务入口
    protected ImageView ivGetSigninTask;
    private ObjectAnimator objectAnimator;
    /**
     * Holds 0 until initData finds a logged-in user; onResume and the follow-state events pass it
     * to getUserCountInfo either way.
     */
    private int userId;
    /**
     * Club identifier taken from the logged-in user and passed to the points and post-ban
     * requests.
     */
    private String pcpoClub;

    protected TaskListEntity.ResultBean data;
    protected UserInfoBean mUserInfoBean;
    /**
     * Post-ban state from getbannedToPost; when its type is 1, the task entry shows its message
     * instead of opening the task page.
     */
    private IsForbiddenEntity.ResultBean result;
    protected View statusBarPos;
    private RelativeLayout rlEdit;
    private RelativeLayout ivEdit;
    private ItemRelativeLayout myPublish;
    private ItemRelativeLayout myMessage;
    private ItemRelativeLayout attentionTopic;
    private ItemRelativeLayout myInterest;
    private ItemRelativeLayout myIntegral;
    private ItemRelativeLayout suggestionFeedback;
    private LikeDialog likeDialog;
    /**
     * UnreadMessageHelper singleton, read for the message count and task prompt shown as badges on
     * myMessage and myIntegral.
     */
    private UnreadMessageHelper instance;

    @Override
    public void initBundle()
    {
        super.initBundle();
        // Arms the one-shot slide of the task icon that the layout listener runs.
        isStartAnim = true;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.app_fragment_mine;
    }

    @Override
    public void initView(View view)
    {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its widgets exist.
        EventBus.getDefault().register(this);
        likeDialog = new LikeDialog(getContext());
        instance = UnreadMessageHelper.getInstance();
        statusBarPos = fragRootView.findViewById(R.id.status_bar_pos);
        statusBarPos.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Sizes the spacer to the status bar height so the header content starts below the status
        // bar.
        statusBarPos.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarHelper.getStatusBarHeight(mActivity)));
        //- 基础UI元素初始化
        mineRefreshLayout = (HCRefreshLayout) fragRootView.findViewById(R.id.mine_refresh_layout);
        mineRefreshLayout.setPullToRefresh(true);
        mineRefreshLayout.setPullNoRefresh(true);

        //- 用户信息容器初始化
        flHeaderBgContainer = (FrameLayout) fragRootView.findViewById(R.id.fl_header_bg_container);
        headerBgImg = (ImageView) fragRootView.findViewById(R.id.header_bg_img);
        headerBgTransparent = fragRootView.findViewById(R.id.header_bg_transparent);
        userHeaderImg = (AHCircularImageView) fragRootView.findViewById(R.id.user_header_img);

        //-- 用户信息容器
        ivUserSetting = (ImageView) fragRootView.findViewById(R.id.iv_user_setting);
        tvUserNickname = (TextView) fragRootView.findViewById(R.id.tv_user_nickname);
        tvUserDesc = (TextView) fragRootView.findViewById(R.id.tv_user_desc);
        tvUserDesc.setText("听说描述好的人更容易获得关注哟~");
        tvUserFlag = (TextView) fragRootView.findViewById(R.id.tv_user_flag);
        tvUserConstellation = (TextView) fragRootView.findViewById(R.id.tv_user_constellation);
        ivUserSex = (ImageView) fragRootView.findViewById(R.id.iv_user_sex);
        llPraise = (LinearLayout) fragRootView.findViewById(R.id.ll_praise);
        llfollow = (LinearLayout) fragRootView.findViewById(R.id.ll_follow);
        llFans = (LinearLayout) fragRootView.findViewById(R.id.ll_fans);
        llIntegral = (LinearLayout) fragRootView.findViewById(R.id.ll_integral);
        tvUserPraiseCount = (TextView) fragRootView.findViewById(R.id.tv_user_praise_count);
        tvUserFollowCount = (TextView) fragRootView.findViewById(R.id.tv_user_follow_count);
        tvUserFansCount = (TextView) fragRootView.findViewById(R.id.tv_user_fans_count);
        tvUserIntegalCount = (TextView) fragRootView.findViewById(R.id.tv_user_integral_count);

        rlEdit = (RelativeLayout) fragRootView.findViewById(R.id.rl_edit);
        ivEdit = (RelativeLayout) fragRootView.findViewById(R.id.iv_edit);

        ivGetSigninTask = (ImageView) fragRootView.findViewById(R.id.iv_get_signin_task);

        myPublish = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_my_publish);
        myMessage = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_my_message);
        attentionTopic = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_my_attention_topic);

        myInterest = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_my_interest);
        suggestionFeedback = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_suggestion_feedback);
        myIntegral = (ItemRelativeLayout) fragRootView.findViewById(R.id.irl_my_integral);
        myPublish.setItemName(getResources().getString(R.string.app_mine_publish));
        myPublish.setItemIcon(R.drawable.me_myrelase_icon);
        myMessage.setItemName(getResources().getString(R.string.app_mine_message));
        myMessage.setItemIcon(R.drawable.me_mymessage_icon);
        // Badges start from the counts the singleton already holds; events and
        // refreshRedUnreadPrompt update them later.
        myMessage.setUnreadMessageText(instance.getMyMessgeCount());
        attentionTopic.setItemName(getResources().getString(R.string.app_mine_topicofconcern));
        attentionTopic.setItemIcon(R.drawable.me_topicofconcern_icon);
        myInterest.setItemName(getResources().getString(R.string.app_mine_interest));
        myInterest.setItemIcon(R.drawable.me_myinterest_icon);
        myIntegral.setItemName(getResources().getString(R.string.app_mine_integral));
        myIntegral.setItemIcon(R.drawable.app_mine_mytask_icon);
        myIntegral.setMyTaskPrompt(instance.getMyTaskMessgeBean());
        suggestionFeedback.setItemName(getResources().getString(R.string.app_mine_commentsfeedback));
        suggestionFeedback.setItemIcon(R.drawable.me_commentsfeedback_icon);

        ivGetSigninTask.setVisibility(View.VISIBLE);
        ivGetSigninTask.setOnClickListener(this);

        if (llIntegral != null)
        {
            llIntegral.setVisibility(View.VISIBLE);
            llIntegral.setOnClickListener(this);
        }

        if (ivEdit != null)
        {
            ivEdit.setVisibility(View.VISIBLE);
        }

        // 默认头像
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        setHeaderBackground(bm);
    }

    @Override
    public void initListener()
    {
        myPublish.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        attentionTopic.setOnClickListener(this);
        myInterest.setOnClickListener(this);
        myIntegral.setOnClickListener(this);
        suggestionFeedback.setOnClickListener(this);

        llPraise.setOnClickListener(this);
        llfollow.setOnClickListener(this);
        llFans.setOnClickListener(this);
        rlEdit.setOnClickListener(this);
        ivUserSetting.setOnClickListener(this);
        userHeaderImg.setOnClickListener(this);
        // Runs on every layout pass of the task icon; the isStartAnim flag limits it to one
        // animation per arming, started once the icon has been laid out.
        ivGetSigninTask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (isStartAnim)
                {
                    startAnim();
                }
            }
        });

        mineRefreshLayout.setPullToRefreshCallback(new HCRefreshLayout.PullToRefreshCallback()
        {
            @Override
            public boolean onPullToRefresh(boolean isUserManual)
            {
                // Ends the refresh at once and returns false, so pulling never loads data; only
                // onPull's header scaling is visible.
                mineRefreshLayout.onRefreshComplete();
                return false;
            }

            @Override
            public void onPull(int direction, int state)
            {
                // Scale is measured against the header container's measured height, so this has no
                // effect before that container is laid out.
                int headerImgHeight = flHeaderBgContainer.getMeasuredHeight();
                // 只对下拉时处理
                if (state <= 0)
                {
                    // Scaling stops growing at half the header height, capping scale at 1.5; past
                    // that the last scale set stays. Example: height 400, state -100 gives 100/400
                    // + 1 = 1.25.
                    if (-state <= headerImgHeight / 2)
                    {
                        float scale = (-state * 1.0f / (headerImgHeight * 1.0f)) + 1.0f;
                        // Guards against a scale below 1 so the header never shrinks under its
                        // normal size.
                        if (scale < 1.0f)
                        {
                            scale = 1.0f;
                        }

                        flHeaderBgContainer.setScaleX(scale);
                        flHeaderBgContainer.setScaleY(scale);
                    }
                }
            }
        });
    }

    @Override
    public void initData()
    {
        // Without a logged-in user no request is sent and userId and pcpoClub keep their defaults.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null)
        {
            userId = userInfo.userid;
            pcpoClub = userInfo.PcpopClub;
            getPresenter().getUserInfo(userId);
            getPresenter().getTotalIntegra(pcpoClub);
            getPresenter().bannedToPost(pcpoClub);
        }
    }

    @Override
    public MinePresenter initPresenter()
    {
        return new MinePresenter(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts a page-view record on every resume, tagged with the user id when logged in.
        createPvParamsForUser(true);
        getPresenter().getUserCountInfo(userId);
        // Cached beans from AsyncUserInfo are shown immediately, before the fresh count request
        // answers.
        updateUserInfo(AsyncUserInfo.getUserInfoBean());
        updateUserCountInfo(AsyncUserInfo.getUserCountInfoBean());
    }

    private void startAnim()
    {
        // Keyframes 0, -25dp, 0, -61dp over 2000 ms make the icon nudge left, return, then end
        // 61dp left of its laid-out position.
        int dp25 = DensityUtil.dip2px(getContext(), 25);
        int dp61 = DensityUtil.dip2px(getContext(), 61);
        objectAnimator = ObjectAnimator.ofFloat(ivGetSigninTask, "translationX", 0, -dp25, 0, -dp61);
        objectAnimator.setDuration(2000);
        objectAnimator.start();
        // Clearing the flag stops later layout passes from restarting the animation.
        isStartAnim = false;
    }

    public void isStartAnim(boolean isStartAnim)
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the task icon animation if it was ever started; objectAnimator stays null until
        // startAnim runs.
        if (objectAnimator != null)
        {
            objectAnimator.cancel();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.irl_my_publish:
            Intent intent = new Intent(getContext(), MinePublishActivity.class);
            startActivity(intent);
            break;
        case R.id.irl_my_message:
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://mymessage?showTabIndex=0"));
            startActivity(intent);
            break;
        case R.id.irl_my_attention_topic:
            Intent attentionTopicIntent = new Intent(getContext(), MineAttentionTopicActivity.class);
            startActivity(attentionTopicIntent);
            break;
        case R.id.irl_my_interest:
            Intent interestIntent = new Intent(getContext(), AddIntersetActivity.class);
            startActivityForResult(interestIntent, FAVORITE_REQUEST_CODE);
            break;
        case R.id.irl_my_integral:
            // Ignores repeated taps in quick succession so the task page is not opened twice.
            if (ClickUtil.isFastDoubleClick())
            {
                return;
            }
            // When getbannedToPost stored a result of type 1, its message is shown as a toast and
            // the task page is not opened; a null result counts as not banned.
            if (result != null && result.getType() == 1)
            {
                AHCustomToast.makeText(getContext(), result.getMsg(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Intent myIntegrallntent = new Intent(getContext(), TopicDetailActivity2.class);
                myIntegrallntent.putExtra("url", HCMPortConstant.MY_TASK_URL);
                myIntegrallntent.putExtra("isShowReport", false);
                myIntegrallntent.putExtra("rightMoreType", 1);
                getContext().startActivity(myIntegrallntent);
                // Asks the presenter to mark the task prompt read after opening the task page.
                getPresenter().readTaskPrompt();
            }
            break;
        case R.id.irl_suggestion_feedback:
            Intent intent1 = new Intent(getContext(), MineSuggestionFeedbackActivity.class);
            startActivity(intent1);
            break;
            case R.id.iv_user_setting://设置
                Intent intent2 = new Intent(getContext(), SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_get_signin_task:

                // Same quick-repeat guard as the task entry before opening the points help flow.
                if (ClickUtil.isFastDoubleClick())
                {
                    return;
                }
                // Records the click statistic before starting the JFHelp flow.
                HCUMSConstant.RecommendTagPV.ownerageClick();
                JFHelp jfHelp = new JFHelp(getContext());
                jfHelp.start();
                break;
            case R.id.rl_edit://编辑个人信息

                Intent intent3 = new Intent(getContext(), EditUserInfoActivity.class);
                // Both the edit area and the avatar open the same edit screen with the presenter's
                // current user info bean.
                intent3.putExtra("user_info",getPresenter().getUserInfoBean());
                startActivity(intent3);
                break;
            case R.id.user_header_img://编辑头像

                Intent intent4 = new Intent(getContext(), EditUserInfoActivity.class);
                intent4.putExtra("user_info",getPresenter().getUserInfoBean());
                startActivity(intent4);
                break;
            case R.id.ll_praise://点赞
                // The praise count opens a dialog created once in initView instead of a new
                // screen.
                if (likeDialog != null)
                {
                    likeDialog.show();
                }
                break;
            case R.id.ll_follow:
                Intent intent5 = new Intent(getContext(), ConcernedActivity.class);
                // otherUserId 0 is passed for the follow list, as for the fans list below.
                intent5.putExtra("otherUserId", 0);
                intent5.putExtra("title", "你关注了这些有趣的人");
                startActivityForResult(intent5, CONCERNED);
                break;
            case R.id.ll_fans:
                Intent intent6 = new Intent(getContext(), FansActivity.class);
                intent6.putExtra("otherUserId", 0);
                intent6.putExtra("title", "这么多人关注了你");
                startActivity(intent6);
                break;
            case R.id.ll_integral:
                // Quick-repeat guard before opening the exchange page in TopicDetailActivity2.
                if (ClickUtil.isFastDoubleClick())
                {
                    return;
                }
                Intent integralntent = new Intent(getContext(), TopicDetailActivity2.class);
                integralntent.putExtra("url","https://points-mall.example/mall");
                integralntent.putExtra("title","兑换商城");
                integralntent.putExtra("isShowReport", false);
                getContext().startActivity(integralntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the interest screen refetches user info, so the first preference
        // tag shown in tvUserFlag can change; cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == FAVORITE_REQUEST_CODE)
            {
                getPresenter().getUserInfo(userId);
            }
        }
    }

    private void setHeaderBackground(Bitmap bitmap)
    {
        // A null bitmap leaves the current background unchanged.
        if (bitmap != null)
        {
            // 高斯模糊
            Bitmap userIconBlurBgBitmap = FastBlur.doBlur(
                    BitmapUtil.getBitmapBySide(bitmap, ScreenUtils.getCurrentScreenWidth()), 60, false);
            headerBgImg.setImageBitmap(userIconBlurBgBitmap);
            // Sizes the translucent overlay to the blurred bitmap's width and height so it covers
            // the same area as the background image.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(userIconBlurBgBitmap.getWidth(),
                    userIconBlurBgBitmap.getHeight());
            headerBgTransparent.setLayoutParams(layoutParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfoSuccess(EventBusMessage message)
    {
        // Type 0 refetches the logged-in user's info; types 1, 4 and 5 only refresh the message
        // badge; all other types are ignored.
        if (message.getType() == 0)
        {
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo != null)
            {
                getPresenter().getUserInfo(userInfo.userid);
            }
        }
        else if (message.getType() == 4
                || message.getType() == 1
                || message.getType() == 5)
        {
            // Reads the latest count from the singleton rather than from the message itself.
            myMessage.setUnreadMessageText(instance.getMyMessgeCount());
        }
    }

    /**
     * 个人中心页面
     */
    private void createPvParamsForUser(boolean beginPv)
    {
        HCUmsParam params = new HCUmsParam();

        if (HeyCarUserHelper.getInstance().getUserInfo() != null)
        {
            // user_id is added only when a user is logged in; the label is set in both cases.
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        setPvLabel("heicar_owner_page");

        // onResume always passes true, so a page view begins on each resume.
        if (beginPv)
        {
            beginPv(params);
        }
    }

    @Subscribe
    public void onEvent(EventButEvents event)
    {
        // onEvent and onEventMainThread both forward to eventTransfer, so follow changes are
        // handled by one path.
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event)
    {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event)
    {
        // Any event carrying a follow state refetches the counts, so the follow and fans numbers
        // reflect the change.
        if (event.getFollowState() != null)
        {
            if (getPresenter() != null)
            {
                getPresenter().getUserCountInfo(userId);
            }
        }
    }

    @Override
    public void updateUserInfo(UserInfoBean userInfo)
    {
        // A null bean is ignored and the previous display kept; this covers an empty cache read in
        // onResume.
        if (userInfo != null)
        {
            // Cached so the latest shown bean stays in the fragment.
            mUserInfoBean = userInfo;
            tvUserNickname.setText(userInfo.getNickName());
            // An empty or null signature falls back to the same hint text set in initView.
            if (TextUtils.isEmpty(userInfo.getMsign()))
            {
                tvUserDesc.setText("听说描述好的人更容易获得关注哟~");
            }
            else
            {
                tvUserDesc.setText(userInfo.getMsign());
            }
            tvUserConstellation.setText(userInfo.getConstellation());
            ivUserSex.setImageResource(
                    userInfo.getSex() == 2 ? R.drawable.app_user_sex_female : R.drawable.app_user_sex_male);
            userHeaderImg.setImageUrl(userInfo.getHeadImage(), DisplayImageOptionsUtil.getUserHeaderOptions());
            userHeaderImg.setHasBorder(true);
            userHeaderImg.setBorderWidth(ScreenUtils.dp2Px(2.0f));
            userHeaderImg.setBorderColor(Color.parseColor("#FFEF7F"));
            // Rebuilds the blurred header background from each avatar load; a failed load (null
            // bitmap) falls back to the default avatar so the background is never left from a
            // stale image.
            userHeaderImg.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener()
            {
                @Override
                public void onLoadCompleted(Bitmap bm)
                {
                    if (bm == null)
                    {
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
                    }
                    setHeaderBackground(bm);
                }
            });

            // Only the first preference tag is shown; a null or empty list hides the tag view.
            if (userInfo.getPreference() != null && userInfo.getPreference().size() > 0)
            {
                UserInfoPreferenceBean preferenceBean = userInfo.getPreference().get(0);
                tvUserFlag.setText(preferenceBean.getTagName());
                tvUserFlag.setVisibility(View.VISIBLE);
            }
            else
            {
                tvUserFlag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUserCountInfo(UserCountInfoBean userCountInfoBean)
    {
        tvUserPraiseCount.setText(userCountInfoBean.getPraiseCount());
        tvUserFollowCount.setText(userCountInfoBean.getFollowCount());
        tvUserFansCount.setText(userCountInfoBean.getFansCount());
    }

    @Override
    public void getTotalIntegra(int unusedPoints)
    {
        // Points are formatted through StringUtil.formatScoreRoundStr before display.
        tvUserIntegalCount.setText(StringUtil.formatScoreRoundStr(unusedPoints));
    }

    @Override
    public void getTaskList(TaskListEntity.ResultBean data)
    {
        // Stores the task list result from the presenter.
        this.data = data;
    }

    @Override
    public void getbannedToPost(IsForbiddenEntity.ResultBean result)
    {
        // Stored for the task entry tap in onClick; a later callback replaces the earlier result.
        this.result = result;
    }

    @Override
    public void haveReadMyTaskStatus()
    {
        // Null check lets the presenter report this before initView has bound the entry.
        if (myIntegral != null)
        {
            myIntegral.cleanMyTaskPrompt();
        }
    }

    public void refreshRedUnreadPrompt()
    {
        // Public refresh that does nothing until initView has set the helper and both entries; it
        // rereads the message count and task prompt from the singleton.
        if (instance != null && myMessage != null && myIntegral != null)
        {
            myMessage.setUnreadMessageText(instance.getMyMessgeCount());
            myIntegral.setMyTaskPrompt(instance.getMyTaskMessgeBean());
        }
    }
}
