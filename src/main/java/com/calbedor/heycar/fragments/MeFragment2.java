/*
 * Shows a user profile page, either the signed-in user's own or another user's, depending on
 * whether the "uid" argument matches the logged-in user's id. initBundle reads the arguments,
 * initView binds views and header-collapse listeners, and initData chooses own or other mode,
 * fills the header, attaches the content pager and requests interest labels. Header data comes
 * from the cached login user or from UserInfoServant, and labels come from GetLabelServant and are
 * shown as at most two tags. A worker thread downloads the avatar, blurs it and hands it back
 * through mHandler. The mDestroy flag, set in onDestroy, keeps late network callbacks from
 * touching views.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.AddIntersetActivity;
import com.calbedor.heycar.activity.EditUserInfoActivity;
import com.calbedor.heycar.activity.SettingActivity;
import com.calbedor.heycar.adapters.OtherOwnerAdapter;
import com.calbedor.heycar.adapters.UserCenterTagAdapter;
import com.calbedor.heycar.commonbase.component.IBaseFragment;
import com.calbedor.heycar.commonbase.component.UpdateFollowlistPresenter;
import com.calbedor.heycar.commonbase.component.UpdateUserInfoPresenter;
import com.calbedor.heycar.commonbase.interfaces.IupdateFollowList;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.events.FoldRefreshEvents;
import com.calbedor.heycar.servant.GetLabelServant;
import com.calbedor.heycar.servant.UserInfoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.FastBlur;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ReportDialog;
import com.calbedor.heycar.views.behavoir.AppBarLayoutOverScrollViewBehavior;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements the pager listener to keep the tab highlight in step with the page, the click
 * listener for every clickable view in the header, and IupdateFollowList so
 * UpdateFollowlistPresenter can ask this fragment to reload its labels.
 */
public class MeFragment2 extends IBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, IupdateFollowList {
    private static final String TAG = MeFragment2.class.getSimpleName();
    private UserInfoServant mUserInfoServant;
    private TextView mVideoContentTv;
    private TextView mPicTextContentTv;
    private View mVideoLine;
    private View mDynamicLine;
    private AppBarLayout mAppBarLayout;
    private ImageView mUserIconBg;
    private ViewGroup titleCenterLayout;
    private TextView titleNameTv;
    private ImageView mSetting;
    private ImageView mSex;
    private TextView mUserNameTv;
    private AHImageView mUserIconImg;
    private ViewGroup interestLayout;
    private ViewPager mViewPager;
    private LinearLayout mDynamicLayout;
    private LinearLayout mMyVideoLayout;
    private TextView mSetinterset;
    private TextView mIntersetTv;
    private TextView mOtherInterset;
    /**
     * Index of the selected pager page: 0 is picture-text and 1 is video, matching selectTab.
     * onPageSelected updates it, and initData restores it when the pager is rebuilt.
     */
    private int mCurrentItem;
    public CircleTagLayout mOtherTagsLayout;
    public CircleTagLayout myTagsLayout;
    private GetLabelServant mGetLabelServant;
    /**
     * True when the shown profile belongs to someone other than the logged-in user. It is decided
     * in initData and gates editing, interest setup and which tag layout is used.
     */
    private boolean mIsOther = false;
    private static final int REQUESTCODE_TO_SETTINGS = 110;//到设置界面的请求码
    private static final String USER_ID = "uid";
    private RelativeLayout mLayoutTags;
    /**
     * Set once in onDestroy; each servant callback checks it before updating views, because
     * responses can arrive after the fragment is gone.
     */
    private boolean mDestroy = false;
    /**
     * Scratch list that initMyLabel and initOhterLabel fill with up to two tags before calling
     * setTagText, which clears it at the end so the next fill starts empty.
     */
    private ArrayList<DynamicTag> mDynamicTagList = new ArrayList<>();
    private int mUserId;
    private AHErrorLayout mErrorLayout;
    private boolean mFromActivity;
    private ImageView mRightImg;
    private ImageView user_back;
    /**
     * Replaced wholesale by each successful label response and read by initMyLabel or
     * initOhterLabel.
     */
    private ArrayList<RecommendTag> mRecommendTag = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on LoadImageThread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only LoadImageThread sends messages here, always with the blurred avatar bitmap in
            // obj; the what value is not checked.
            mUserIconBg.setImageBitmap((Bitmap) msg.obj);
        }
    };

    /**
     * Builds a profile fragment for the given user id, with the back button hidden because no
     * "from" flag is stored.
     */
    public static MeFragment2 get(int uid){
        MeFragment2 meFragment = new MeFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(USER_ID,uid);
        meFragment.setArguments(bundle);
        return meFragment;
    }

    public static MeFragment2 get(int uid, boolean fromActivity){
        MeFragment2 meFragment = new MeFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(USER_ID,uid);
        // The "from" flag makes initData show the back button, which finishes the host when
        // tapped.
        bundle.putBoolean("from",fromActivity);
        meFragment.setArguments(bundle);
        return meFragment;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle!=null){
            // Reads the same "uid" key that USER_ID names. A missing key yields 0, which makes
            // getUserInfo send no request.
            mUserId = bundle.getInt("uid");
            mFromActivity = bundle.getBoolean("from",false);
        }
    }

    @Override
    public void initView(View root) {
        mGetLabelServant = new GetLabelServant();
        mUserIconBg = (ImageView) root.findViewById(R.id.user_icon_bg);
        mDynamicLine = root.findViewById(R.id.dynamic_line);
        mVideoLine = root.findViewById(R.id.my_video_line);
        mDynamicLayout = (LinearLayout) root.findViewById(R.id.dynamic_layout);
        mMyVideoLayout = (LinearLayout) root.findViewById(R.id.my_video_layout);
        mIntersetTv = (TextView) root.findViewById(R.id.tv_interest);
        mLayoutTags = (RelativeLayout) root.findViewById(R.id.layout_my_tags);
        mSetinterset = (TextView) root.findViewById(R.id.set_interset);
        mOtherInterset = (TextView) root.findViewById(R.id.other_interset);
        mPicTextContentTv = (TextView) root.findViewById(R.id.pictext_content);
        mVideoContentTv = (TextView) root.findViewById(R.id.video_content);
        mSetting = (ImageView) root.findViewById(R.id.setting);
        mUserIconImg = (AHImageView) root.findViewById(R.id.user_icon);
        mUserNameTv = (TextView) root.findViewById(R.id.user_name);
        mOtherTagsLayout = (CircleTagLayout) root.findViewById(R.id.other_tags_layout);
        myTagsLayout = (CircleTagLayout) root.findViewById(R.id.my_tags_layout);
        mSex = (ImageView) root.findViewById(R.id.sex_img);
        user_back = (ImageView) root.findViewById(R.id.user_back);
        mRightImg = (ImageView) root.findViewById(R.id.img_right);
        titleNameTv = (TextView) root.findViewById(R.id.title_name_tv);
        interestLayout = (ViewGroup) root.findViewById(R.id.interest_layout);
        interestLayout.setOnClickListener(this);
        mAppBarLayout = (AppBarLayout) root.findViewById(R.id.appbar_layout);
        titleCenterLayout = (ViewGroup) root.findViewById(R.id.title_center_layout);
        mViewPager = (ViewPager) root.findViewById(R.id.owner_viewPager);
        mErrorLayout = (AHErrorLayout) root.findViewById(R.id.aherrorlayout);
        // The page starts in the loading state and stays covered until the first label response
        // hides this layout or switches it to the failure state.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        setOnCliclListeners();
        // Registers this fragment so that calls through the presenter reach updateFollowList and
        // reload the labels.
        UpdateFollowlistPresenter.getInstance().setUpdateFollowlistPresenter(this);
    }

    /**
     * Maps the collapse state to an event: tag 1 (fully expanded) posts FoldRefreshEvents(true),
     * and tag 2 (fully collapsed) posts FoldRefreshEvents(false). The offset argument is not used,
     * and other tags post nothing.
     */
    public void groupChange(float offset, int tag) {
        switch (tag) {
            case 1:
                EventBus.getDefault().post(new FoldRefreshEvents(true));
                break;
            case 2:
                EventBus.getDefault().post(new FoldRefreshEvents(false));
                break;
        }
    }

    private void setOnCliclListeners() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction collapsed, from 0 to 1. For example, with a total scroll range of 300
                // and verticalOffset -150, this gives 150/300 = 0.5, so the centred title is half
                // visible.
                float mCenterAlpha = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if (titleCenterLayout!=null){
                    titleCenterLayout.setAlpha(mCenterAlpha);
                    // Complement of the collapsed fraction: (300 - 150) / 300 = 0.5 in the same
                    // example. The header views fade out as the centred title fades in.
                    float mAlpha = (Float.valueOf(appBarLayout.getTotalScrollRange()) - Float.valueOf(Math.abs(verticalOffset))) / Float.valueOf(appBarLayout.getTotalScrollRange());
                    mUserIconImg.setAlpha(mAlpha);
                    mUserNameTv.setAlpha(mAlpha);
                    mSex.setAlpha(mAlpha);
                    mSetting.setAlpha(mAlpha);
                    user_back.setAlpha(mAlpha);
                    mRightImg.setAlpha(mAlpha);
                    interestLayout.setAlpha(mAlpha);
                    // Exact comparison, so events fire only at the two ends: offset 0 gives 0.0
                    // (expanded, tag 1), and offset -300 with range 300 gives 1.0 (collapsed, tag
                    // 2).
                    if (mCenterAlpha==0.0) {
                        groupChange(1.0f, 1);
                    } else if (mCenterAlpha==1.0) {
                        groupChange(1.0f, 2);
                    }
                }
            }
        });
        // The cast assumes the layout file gives the AppBarLayout this custom behavior; any other
        // behavior would throw ClassCastException here.
        final AppBarLayoutOverScrollViewBehavior myAppBarLayoutBehavoir =
                (AppBarLayoutOverScrollViewBehavior)((CoordinatorLayout.LayoutParams)
                        mAppBarLayout.getLayoutParams()).getBehavior();
        myAppBarLayoutBehavoir.setOnProgressChangeListener(new AppBarLayoutOverScrollViewBehavior.onProgressChangeListener() {
            @Override
            public void onProgressChange(float currentProgress, boolean isReleased) {
            }
        });

        myTagsLayout.setOnItemClickListener(new IItemsLayout.OnItemClickListener() {
            @Override
            public void onItemClick(IItemsLayout parent, View clickView, int currentIndex) {
                // Tapping a tag opens interest editing only on one's own profile; on another
                // user's profile the tap does nothing.
                if (!mIsOther) {
                    Intent intent = new Intent(getContext(), AddIntersetActivity.class);
                    MeFragment2.this.startActivity(intent);
                }
            }
        });

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View actionView) {
                // 网络回调失败，点击刷新
                initData();
            }

            @Override
            public void onNoDataStatusAction(View actionView) {
            }
        });
    }

    @Override
    public void initData() {
        UserInfo mUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // A null login user also falls into the else branch, so without a session every profile is
        // treated as someone else's.
        if(mUserInfo!=null && mUserInfo.userid == mUserId){
            mIsOther = false;
        }else {
            mIsOther = true;
        }
        if (mIsOther) {
            mSetinterset.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mIntersetTv.setText("Ta的兴趣");
            mPicTextContentTv.setText("Ta的图文");
            mVideoContentTv.setText("Ta的视频");
            // Another user's header needs a network request, while one's own is filled at once
            // from the cached login user below.
            getUserInfo();
        }else {
            mSetting.setVisibility(View.VISIBLE);
            mIntersetTv.setText("我的兴趣");
            mOtherInterset.setVisibility(View.GONE);
            mPicTextContentTv.setText("我的图文");
            mVideoContentTv.setText("我的视频");
            setUserInfoData(mUserInfo);
        }
        // The report button appears only on other users' profiles; the listener is attached either
        // way.
        mRightImg.setVisibility(mIsOther?View.VISIBLE:View.GONE);
        mRightImg.setOnClickListener(this);
        if(mFromActivity){
            user_back.setVisibility(View.VISIBLE);
        }else {
            user_back.setVisibility(View.GONE);
        }
        user_back.setOnClickListener(this);

        mUserIconImg.setOnClickListener(this);
        mLayoutTags.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mMyVideoLayout.setOnClickListener(this);
        mSetinterset.setOnClickListener(this);
        mSetting.setOnClickListener(this);

        // The pager uses this fragment's child fragment manager, and its pages are built for mUserId.
        OtherOwnerAdapter mOtherOwnerAdapter = new OtherOwnerAdapter(getChildFragmentManager(), mUserId);
        // Keeps one page on each side of the current page alive, so switching between neighbouring
        // tabs does not recreate it.
        mViewPager.setAdapter(mOtherOwnerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPager.setOnPageChangeListener(this);
        // Called by hand because the listener is registered after setCurrentItem, so the initial
        // tab highlight would otherwise not be applied.
        onPageSelected(mCurrentItem);
        // Labels are always requested for the profile's user id, own or other; the response picks
        // the layout from mIsOther.
        geFollowLabel(String.valueOf(mUserId));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_right:
                showReportDialog();
                break;
            case R.id.user_icon:// 修改个人信息
                if (!mIsOther) {
                    // Request code 100 is the one onActivityResult matches to refetch the user
                    // info after editing.
                    EditUserInfoActivity.invokeModifyUserinfo(getActivity(), this, 100);
                }
                break;
            case R.id.dynamic_layout:// 图文
                // Highlights the tab and expands the app bar at once; the page change then calls
                // onPageSelected, which applies the same highlight again.
                selectTab(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.my_video_layout:// 视频
                selectTab(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.interest_layout:// 添加或者删除兴趣
            case R.id.set_interset:// 设置兴趣
                if (!mIsOther) {
                    Intent intent = new Intent(getContext(), AddIntersetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_my_tags:
                // Only reacts while the tag container is enabled; nothing in the code shown
                // changes that state.
                if (mLayoutTags.isEnabled()) {
                    if (!mIsOther) {
                        Intent intent = new Intent(getContext(), AddIntersetActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.user_back:
                finish();
                break;
            case R.id.setting:// 到设置界面
                Intent intent = new Intent(getContext(), SettingActivity.class);
                // Started for a result so that onActivityResult can close the host activity when
                // settings returns RESULT_OK.
                startActivityForResult(intent, REQUESTCODE_TO_SETTINGS);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing the index lets initData restore the same tab when the pager is rebuilt, for
        // example after a retry.
        mCurrentItem = position;
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void updateFollowList() {
        // Triggered through UpdateFollowlistPresenter; reloads the tags for the same user id.
        geFollowLabel(String.valueOf(mUserId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the requests are cancelled, so any callback that still arrives
        // finds it and skips the view updates.
        mDestroy = true;
        if (mUserInfoServant!=null)
            mUserInfoServant.cancel();
        if (mGetLabelServant!=null)
            mGetLabelServant.cancel();
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo() {
        // Created lazily and reused for later refreshes from onActivityResult and onHiddenChanged.
        if(mUserInfoServant == null){
            mUserInfoServant = new UserInfoServant();
        }
        // A uid of 0 means no user was passed, so no request is made and the header keeps its
        // current content.
        if(mUserId!=0){
            mUserInfoServant.getUserInfo(mUserId, 0, "", 0, 0, new ResponseListener<UserInfo>() {

                @Override
                public void onReceiveData(UserInfo userInfo, EDataFrom eDataFrom, Object tag) {
                    if (!mDestroy){
                        if(userInfo!=null){
                            // A null payload is ignored and leaves the header as it was.
                            setUserInfoData(userInfo);
                        }
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object tag) {
                    super.onFailure(ahError, tag);
                    // getContext can be null once the fragment is detached, so the failure toast
                    // is shown only while attached and not destroyed.
                    if (!mDestroy && getContext()!=null) {
                        AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "获取用户信息失败").show();
                    }
                }
            });
        }
    }

    /**
     * 利用userInfo设置用户信息
     *
     * @param userInfo 用户信息实体对象
     */
    private void setUserInfoData(UserInfo userInfo) {
        if(userInfo!=null){
            // Fills both the expanded header and the collapsed title with the nickname. A sex
            // value of 2 shows the girl icon; any other value, including 0, shows the boy icon.
            mUserIconImg.setAsCircle();
            mUserIconImg.setImageUrl(userInfo.Minpic,R.drawable.default_headicon);
            mUserNameTv.setText(userInfo.NickName);
            titleNameTv.setText(userInfo.NickName);
            mSex.setImageResource(userInfo.sex == 2 ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy);
            // Each call starts a new download-and-blur thread for the avatar URL; the result
            // reaches the background image through mHandler.
            new LoadImageThread(userInfo.Minpic).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for request code 100 whatever the result code, so a cancelled edit still
        // triggers a reload.
        if (requestCode == 100) {
            //编辑个人信息回调
            getUserInfo();
        }else if(resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_TO_SETTINGS){
            // A RESULT_OK from settings closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When one's own profile becomes visible again, it reloads the header and labels and asks
        // UpdateUserInfoPresenter to refresh the outer user info; other users' profiles are not
        // refreshed here.
        if(!hidden && !mIsOther){
            getUserInfo();
            geFollowLabel(String.valueOf(mUserId));
            //更新外层的用户信息
            UpdateUserInfoPresenter.getInstance().updateUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts on every resume.
        createPvParamsForMine(true);
    }

    /**
     * 我的页面的PV
     *
     * @param beginPv 是否开始PV统计
     */
    private void createPvParamsForMine(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if(HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid),
                    1);
        }
        // The page-view label is set before beginPv is called, so the statistics use this label.
        setPvLabel("heicar_owner_page");
        if(beginPv){
            beginPv(params);
        }
    }

    /**
     * 获取标签功能
     */
    private void geFollowLabel(String followid) {
        mGetLabelServant.getLabel(followid, new ResponseListener<NetModel<ArrayList<RecommendTag>>>() {
            @Override
            public void onReceiveData(NetModel<ArrayList<RecommendTag>> arrayListNetModel, EDataFrom eDataFrom, Object tag) {
                if (!mDestroy){
                    // The loading or error cover is hidden on any successful response, even one
                    // with a null result, in which case the tags are left unchanged.
                    mErrorLayout.setVisibility(View.GONE);
                    if (arrayListNetModel!=null && arrayListNetModel.getResult()!=null){
                        ArrayList<RecommendTag> recommendTags = arrayListNetModel.getResult();
                        // The whole list is stored so that initMyLabel or initOhterLabel can read
                        // it; only the first two entries are shown.
                        mRecommendTag = recommendTags;
                        if (mIsOther) {
                            initOhterLabel();
                        } else {
                            initMyLabel();
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object tag) {
                super.onFailure(ahError, tag);
                if (!mDestroy){
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "获取标签失败").show();
                }
            }
        });
    }

    /*
    *自己的标签
     */
    public void initMyLabel() {
        // Hides the other-user layout, so only the own-profile tag container can be visible.
        mOtherTagsLayout.setVisibility(View.GONE);
        if (mRecommendTag.size() > 0) {
            //最多显示两个标签
            mLayoutTags.setVisibility(View.VISIBLE);
            mSetinterset.setVisibility(View.GONE);
            mOtherInterset.setVisibility(View.GONE);
            // Caps the shown tags at two: five tags give 2, one tag gives 1. Zero tags go to the
            // else branch and show the set-interest prompt.
            int labelSize = 2;
            if (labelSize > mRecommendTag.size()) {
                labelSize = mRecommendTag.size();
            }
            for (int i = 0; i < labelSize; i++) {
                DynamicTag mDynamicTag = new DynamicTag();
                mDynamicTag.setTagId(mRecommendTag.get(i).getTagId());
                mDynamicTag.setTagName(mRecommendTag.get(i).getTagName());
                mDynamicTagList.add(mDynamicTag);
            }
            // Copies only id and name from each RecommendTag into a DynamicTag, which is the type
            // the tag adapter takes.
            setTagText(myTagsLayout, true, mDynamicTagList);
        } else {
            // With no tags, the own profile shows the set-interest entry in place of the tag
            // container.
            mLayoutTags.setVisibility(View.GONE);
            mSetinterset.setVisibility(View.VISIBLE);
        }
    }
    /*
    * 他人的标签
    * */
    public void initOhterLabel() {
        // Mirror of initMyLabel for another user's profile: it uses mOtherTagsLayout and, when
        // there are no tags, shows the mOtherInterset text in place of a set-interest entry.
        myTagsLayout.setVisibility(View.GONE);
        if (mRecommendTag.size() > 0) {
            mOtherTagsLayout.setVisibility(View.VISIBLE);
            mOtherInterset.setVisibility(View.GONE);
            int labelSize = 2;
            if (labelSize > mRecommendTag.size()) {
                labelSize = mRecommendTag.size();
            }
            for (int i = 0; i < labelSize; i++) {
                DynamicTag mDynamicTag = new DynamicTag();
                mDynamicTag.setTagId(mRecommendTag.get(i).getTagId());
                mDynamicTag.setTagName(mRecommendTag.get(i).getTagName());
                mDynamicTagList.add(mDynamicTag);
            }
            setTagText(mOtherTagsLayout,true,mDynamicTagList);
        }else{
            mOtherTagsLayout.setVisibility(View.GONE);
            mOtherInterset.setVisibility(View.VISIBLE);
        }
    }

    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagArrayList) {
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            // The first call on a layout installs a new adapter; later calls reuse it, swap its
            // list and ask the layout to redraw. The cast assumes any existing adapter is a
            // UserCenterTagAdapter.
            UserCenterTagAdapter mTagsAdapter = (UserCenterTagAdapter) tagLayout.getItemAdapter();
            if (mTagsAdapter==null){
                tagLayout.setItemAdapter(new UserCenterTagAdapter(getContext(), dynamicTagArrayList));
            }else {
                mTagsAdapter.setList(dynamicTagArrayList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        // Clears the shared scratch list after every call, whichever branch ran.
        mDynamicTagList.clear();
    }

    private void selectTab(int i) {
        // Every tab change also expands the app bar with animation, so the tab row is shown
        // expanded after each switch.
        mAppBarLayout.setExpanded(true,true);
        // Only indices 0 and 1 change colours; any other index only expands the app bar.
        switch (i) {
            case 0:
                mVideoContentTv.setTextColor(Color.parseColor("#333333"));
                mPicTextContentTv.setTextColor(Color.parseColor("#F6CC52"));
                mDynamicLine.setBackgroundColor(Color.parseColor("#F6CC52"));
                mVideoLine.setBackgroundColor(Color.TRANSPARENT);// 透明色
                break;
            case 1:
                mPicTextContentTv.setTextColor(Color.parseColor("#333333"));
                mVideoContentTv.setTextColor(Color.parseColor("#F6CC52"));
                mVideoLine.setBackgroundColor(Color.parseColor("#F6CC52"));
                mDynamicLine.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * 显示举报用户dialog
     */
    private void showReportDialog() {
        // Both buttons dismiss the dialog; the report button also reads the current user info
        // before dismissing.
        final ReportDialog reportDialog = new ReportDialog(getActivity());
        reportDialog.setOnButtonClickListener(new ReportDialog.OnButtonClickListener() {
            @Override
            public void onReportButtonClick() {
                HeyCarUserHelper.getInstance().getUserInfo();
                reportDialog.dismiss();
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    /**
     * Worker thread that produces the blurred header background: it downloads the avatar unless a
     * bitmap was given, blurs it and posts it to mHandler so the view is updated on the handler's
     * thread.
     */
    class LoadImageThread extends Thread {
        String mHeadIconNetPath = "";
        String mHeadIconName = "";
        Bitmap mBitmap = null;

        public LoadImageThread(String headIconPath) {
            if (!TextUtils.isEmpty(headIconPath)) {
                mHeadIconNetPath = headIconPath;
                // Keeps the text after the last slash: "a/b/c.jpg" gives "c.jpg". With no slash,
                // lastIndexOf returns -1, so the whole string is kept.
                mHeadIconName = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
            }
        }

        /**
         * The supplied bitmap is stored only when the path is non-empty; with an empty path, run
         * finds no bitmap and no URL and exits.
         */
        public LoadImageThread(String headIconPath, Bitmap bitmap) {
            if (!TextUtils.isEmpty(headIconPath)) {
                mHeadIconNetPath = headIconPath;
                mHeadIconName = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
                mBitmap = bitmap;
            }
        }

        public void run() {
            if (null == mBitmap) {
                // An empty URL or a ".gif" avatar ends the thread without a message, so the header
                // background keeps its previous image.
                if (TextUtils.isEmpty(mHeadIconNetPath)||mHeadIconNetPath.endsWith(".gif")) {
                    return;
                }

                mBitmap = loadBitmap(mHeadIconNetPath);
                // A failed download or decode also ends the thread silently.
                if(mBitmap ==null ){
                    return;
                }
            }

            //设置用户头像背景的模糊图
            Bitmap UserIconBlurBgBitmap = FastBlur.doBlur(mBitmap,10,false);
            Message headIconBgMsg = new Message();
            headIconBgMsg.what = 1;
            headIconBgMsg.obj = UserIconBlurBgBitmap;
            // Hands the blurred bitmap to the handler, because the view must not be changed from
            // this worker thread.
            mHandler.sendMessage(headIconBgMsg);
        }

        /**
         * Runs a blocking HTTP GET on the calling thread. Only a 200 response is decoded; the
         * stream is closed and the connection is disconnected in finally blocks. Any IOException
         * is printed and null is returned, and decodeStream itself can return null for data it
         * cannot decode.
         */
        public Bitmap loadBitmap(String url) {
            URL imgUrl;
            Bitmap bitmap = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    imgUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                    try {
                        if (conn.getResponseCode() == 200) {
                            InputStream is = conn.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }


}
