/*
 * Profile screen that shows either the signed-in user's own page or another user's page. initData
 * makes that choice by comparing the logged-in user id with the uid argument. initBundle reads the
 * arguments, and initView binds the views and registers the fragment with
 * UpdateFollowlistPresenter. initData then fills the header, wires the clicks and sets up a
 * two-page ViewPager whose tab headers selectTab recolours. Tags come from GetLabelServant and
 * profile details from UserInfoServant, and every callback checks mDestroy, which onDestroy sets
 * before cancelling both servants. A LoadImageThread downloads and blurs the avatar, then hands
 * the result to mHandler, which sets it as the header background.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calbedor.heycar.servant.GetLabelServant;
import com.calbedor.heycar.servant.UserInfoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.FastBlur;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.AutoWrapLineLayout;
import com.calbedor.heycar.views.ReportDialog;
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
 * 个人中心
 */
public class MeFragment extends IBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, IupdateFollowList {

    /**
     * Shows at most two of the user's own tags, filled by initMyLabel through setTagText.
     */
    public CircleTagLayout myTagsLayout;
    //用户图标背景
    private ImageView mUserIconBg;
    private AHImageView mUserIconImg;
    //兴趣
    private TextView mIntersetTv,
            mSetinterset,
            mOtherInterset;
    //用户名字
    private TextView mUserNameTv;
    // 图文、视频TextView
    private TextView mPicTextContentTv,
            mVideoContentTv;
    //设置
    private TextView mSetting;
    // 图文、视频下面的横线
    private View mDynamicLine, mVideoLine;
    // viewPager
    private ViewPager mViewPager;
    /**
     * Tab headers for the two pager pages; a click selects page 0 or page 1.
     */
    private LinearLayout mDynamicLayout,
            mMyVideoLayout;
    /**
     * Index of the selected pager page, kept current by onPageSelected and restored when initData
     * sets up the pager.
     */
    private int mCurrentItem;
    //设置
    private final static int REQUESTCODE_TO_SETTINGS = 110;
    //标签
    private RelativeLayout mLayoutTags;
    //自动换行标签
    private AutoWrapLineLayout mOtherTagsLayout;
    /**
     * Read from the "from" argument; it only decides whether the back button is visible.
     */
    private boolean mFromActivity;
    /**
     * Id of the profile owner; it stays 0 when no arguments were set, and getUserInfo then sends
     * no request.
     */
    private int mUserId;
    private ImageView mSex;
    private ImageView user_back;
    private AHErrorLayout mErrorLayout;
    private ImageView mRightImg;
    /**
     * Created in initView, used by geFollowLabel and cancelled in onDestroy.
     */
    private GetLabelServant mGetLabelServant;
    /**
     * Last tag list received; each successful label response replaces it, and initMyLabel and
     * initOtherUserUi read it.
     */
    private ArrayList<RecommendTag> mRecommendTag = new ArrayList<>();
    /**
     * True for another user's page and also when nobody is signed in; set in initData.
     */
    private boolean mIsOther = false;
    /**
     * Set in onDestroy so that network callbacks arriving later return before they touch any view.
     */
    private boolean mDestroy = false;
    /**
     * Scratch list that initMyLabel builds and setTagText clears at its end.
     */
    private ArrayList<DynamicTag> mDynamicTagList = new ArrayList<>();

    /**
     * Factory that sets no "from" value, so initBundle reads it as false and the back button stays
     * hidden.
     */
    public static MeFragment get(int uid) {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as get(uid), but it also stores "from", which controls the back button.
     */
    public static MeFragment get(int uid, boolean isFromActivity) {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putBoolean("from", isFromActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        // Without arguments, mUserId stays 0 and mFromActivity stays false.
        if (bundle != null) {
            mUserId = bundle.getInt("uid");
            mFromActivity = bundle.getBoolean("from", false);
        }
    }

    @Override
    public void initView(View rootView) {
        // The servant is created here because geFollowLabel, called from initData and
        // updateFollowList, needs it.
        mGetLabelServant = new GetLabelServant();
        mUserIconBg = rootView.findViewById(R.id.user_icon_bg);
        mDynamicLine = rootView.findViewById(R.id.dynamic_line);
        mVideoLine = rootView.findViewById(R.id.my_video_line);
        mViewPager = rootView.findViewById(R.id.owner_viewPager);
        mDynamicLayout = rootView.findViewById(R.id.dynamic_layout);
        mMyVideoLayout = rootView.findViewById(R.id.my_video_layout);
        mIntersetTv = rootView.findViewById(R.id.tv_interest);
        mLayoutTags = rootView.findViewById(R.id.layout_my_tags);
        mSetinterset = rootView.findViewById(R.id.set_interset);

        mOtherInterset = rootView.findViewById(R.id.other_interset);
        View intersetLayout = rootView.findViewById(R.id.interest_layout);

        mPicTextContentTv = (TextView) rootView.findViewById(R.id.pictext_content);
        mVideoContentTv = (TextView) rootView.findViewById(R.id.video_content);
        mSetting = (TextView) rootView.findViewById(R.id.setting);
        mUserIconImg = (AHImageView) rootView.findViewById(R.id.user_icon);
        mUserNameTv = (TextView) rootView.findViewById(R.id.user_name);
        mOtherTagsLayout = rootView.findViewById(R.id.other_tags_layout);
        myTagsLayout = rootView.findViewById(R.id.my_tags_layout);
        mSex = rootView.findViewById(R.id.sex_img);
        user_back = rootView.findViewById(R.id.user_back);
        mErrorLayout = rootView.findViewById(R.id.view_error);
        mRightImg = rootView.findViewById(R.id.img_right);
        intersetLayout.setOnClickListener(this);
        // Registers this fragment as the IupdateFollowList listener, so updateFollowList can
        // refetch the tags later.
        UpdateFollowlistPresenter.getInstance().setUpdateFollowlistPresenter(this);
    }

    @Override
    public void initData() {

        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // A missing login counts as another user's page; e.g. a signed-in userid of 5 with mUserId
        // 7 also gives mIsOther true.
        if (userInfo == null || userInfo.userid != mUserId) {
            mIsOther = true;
        } else {
            mIsOther = false;
        }

        if (mIsOther) {
            mSetinterset.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mIntersetTv.setText("Ta的兴趣");
            mPicTextContentTv.setText("Ta的图文");
            mVideoContentTv.setText("Ta的视频");
            // 请求用户信息，更改用户界面
            getUserInfo();
        } else {
            // On the own page the cached UserInfo fills the header directly, with no network
            // request here.
            mSetting.setVisibility(View.VISIBLE);
            mIntersetTv.setText("我的兴趣");
            mOtherInterset.setVisibility(View.GONE);
            mPicTextContentTv.setText("我的图文");
            mVideoContentTv.setText("我的视频");
            // 如果是自己，直接设置信息
            setUserInfoData(userInfo);
        }

        // 举报按钮只在别人的页面显示
        mRightImg.setVisibility(mIsOther ? View.VISIBLE : View.GONE);
        // Click listeners are set whether or not the view is visible; onClick routes each click by
        // view id.
        mRightImg.setOnClickListener(this);
        if (mFromActivity) {
            user_back.setVisibility(View.VISIBLE);
        } else {
            user_back.setVisibility(View.GONE);
        }
        user_back.setOnClickListener(this);
        mUserIconImg.setOnClickListener(this);
        // 设置parent的点击事件
        mLayoutTags.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mMyVideoLayout.setOnClickListener(this);
        mSetinterset.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        // viewPager
        OtherOwnerAdapter mOtherOwnerAdapter = new OtherOwnerAdapter(getChildFragmentManager(), mUserId);
        mViewPager.setAdapter(mOtherOwnerAdapter);
        // A limit of 1 keeps the page next to the current one alive, which covers the second page
        // of the two.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mCurrentItem);
        // The listener is attached after setCurrentItem, so onPageSelected is called by hand next
        // to sync mCurrentItem and the tab colours.
        mViewPager.setOnPageChangeListener(this);
        onPageSelected(mCurrentItem);
        // Tags are fetched for both kinds of page; the callback picks which layout to fill.
        geFollowLabel(String.valueOf(mUserId));
    }

    /**
     * Shows tagLayout by creating a UserCenterTagAdapter on first use, or otherwise swapping the
     * adapter's list and calling notifyUpdate; it hides tagLayout when isShow is false. Either way
     * mDynamicTagList is cleared at the end, so the next initMyLabel call starts from an empty
     * list.
     */
    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagArrayList) {
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            UserCenterTagAdapter adapter = (UserCenterTagAdapter) tagLayout.getItemAdapter();
            if (adapter == null) {
                adapter = new UserCenterTagAdapter(getContext(), dynamicTagArrayList);
                tagLayout.setItemAdapter(adapter);
            } else {
                adapter.setList(dynamicTagArrayList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        mDynamicTagList.clear();
    }

    private void setUserInfoData(UserInfo userInfo) {
        // Does nothing for a null user.
        if (userInfo != null) {
            // 设置用户图片、名称、性别
            mUserIconImg.setAsCircle();
            mUserIconImg.setImageUrl(userInfo.Minpic, R.drawable.default_headicon);
            mUserNameTv.setText(userInfo.NickName);
            // A sex value of 2 picks the girl icon; any other value picks the boy icon.
            mSex.setImageResource(userInfo.sex == 2 ? R.drawable.icon_sex_girl :
                    R.drawable.icon_sex_boy);
            // The background image is built off the main thread; the result comes back through
            // mHandler.
            new LoadImageThread(userInfo.Minpic).start();
        }
    }

    // 图文和视频的切换选中
    private void selectTab(int position) {
        // Position 0 highlights the picture-text tab and its line, position 1 the video tab and
        // its line; any other value changes nothing.
        switch (position) {
            case 0:
                // 选中图文
                mVideoContentTv.setTextColor(Color.parseColor("#333333"));
                mPicTextContentTv.setTextColor(Color.parseColor("#F6CC52"));
                mDynamicLine.setBackgroundColor(Color.parseColor("#F6CC52"));
                mVideoLine.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                // 选中视频
                mPicTextContentTv.setTextColor(Color.parseColor("#333333"));
                mVideoContentTv.setTextColor(Color.parseColor("#F6CC52"));
                mVideoLine.setBackgroundColor(Color.parseColor("#F6CC52"));
                mDynamicLine.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                showReportDialog();
                break;
            case R.id.user_icon:
                // Avatar editing is only offered on the own page; request code 100 is the value
                // onActivityResult checks for.
                if (!mIsOther)
                    EditUserInfoActivity.invokeModifyUserinfo(getActivity(), this, 100);
                break;
            case R.id.dynamic_layout:
                // 图文
                selectTab(0);
                // If the page changes, setCurrentItem also fires onPageSelected, which updates
                // mCurrentItem.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.my_video_layout:
                // 视频
                selectTab(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.interest_layout:
            case R.id.set_interset:
                Intent intent = new Intent(getContext(), AddIntersetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_my_tags:
                // The tag area opens the interest editor only while it is enabled.
                if (mLayoutTags.isEnabled()) {
                    Intent intent1 = new Intent(getContext(), AddIntersetActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.user_back:
                finish();
                break;
            case R.id.setting:
                Intent setIntent = new Intent(getContext(), SettingActivity.class);
                // Started for a result so that onActivityResult can close the host activity when
                // settings returns RESULT_OK.
                startActivityForResult(setIntent, REQUESTCODE_TO_SETTINGS);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and setCurrentItem calls both arrive here, so mCurrentItem and the tab colours
        // stay in step.
        mCurrentItem = position;
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 初始化别人的界面UI
     */
    public void initOtherUserUi() {
        // The own-tag area is hidden first, so only the other user's tags or the empty-interest
        // hint remain.
        mLayoutTags.setVisibility(View.GONE);
        // With no tags, or once the fragment has no context, the empty-interest hint is shown
        // instead.
        if (mRecommendTag == null || mRecommendTag.size() == 0 || getContext() == null) {
            mOtherInterset.setVisibility(View.VISIBLE);
            mOtherTagsLayout.setVisibility(View.GONE);
            return;
        }
        mOtherTagsLayout.setVisibility(View.VISIBLE);
        // The old views are removed first, so a repeated fetch through updateFollowList does not
        // add duplicate tags.
        mOtherTagsLayout.removeAllViews();

        // 循环添加标签
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each tag gets its own inflated view, and the backgrounds alternate: index 0 gets tag2, 1
        // gets tag1, 2 gets tag2, and so on.
        for (int i = 0; i < mRecommendTag.size(); i++) {
            View view = inflater.inflate(R.layout.item_single_textview2, null, false);
            TextView item = view.findViewById(R.id.circle_tag);
            item.setTextSize(12);
            item.setTextColor(Color.WHITE);
            if (i % 2 == 1) {
                item.setBackgroundResource(R.drawable.bg_circle_tag1);
            } else {
                item.setBackgroundResource(R.drawable.bg_circle_tag2);
            }
            item.setText(mRecommendTag.get(i).getTagName());
            // The same gaps are set on every pass, so the values stay 20 whatever the tag count.
            mOtherTagsLayout.setHorizontalGap(20);
            mOtherTagsLayout.setVerticalGap(20);
            mOtherTagsLayout.addView(view);
        }
    }

    /**
     * 初始化我的标签
     */
    public void initMyLabel() {
        mOtherTagsLayout.setVisibility(View.GONE);
        // Runs only on the own page, chosen in geFollowLabel by mIsOther.
        if (mRecommendTag.size() > 0) {
            mLayoutTags.setVisibility(View.VISIBLE);
            mSetinterset.setVisibility(View.GONE);

            // At most two tags are shown: with five tags size stays 2, and with one tag it drops
            // to 1.
            int size = 2;
            if (size > mRecommendTag.size()) {
                size = mRecommendTag.size();
            }

            for (int i = 0; i < size; i++) {
                // Each RecommendTag is copied into a DynamicTag, the element type the tag adapter
                // takes.
                DynamicTag nowTag = new DynamicTag();
                nowTag.setTagId(mRecommendTag.get(i).getTagId());
                nowTag.setTagName(mRecommendTag.get(i).getTagName());
                mDynamicTagList.add(nowTag);
            }
            setTagText(myTagsLayout, true, mDynamicTagList);

        } else {
            // With no tags, the tag area is hidden and the set-interest link is shown instead.
            mLayoutTags.setVisibility(View.GONE);
            mSetinterset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户标签
     */
    private void geFollowLabel(final String id) {
        // Fetches the tag list for id; a null model or null result is ignored, so the tags already
        // shown stay in place.
        mGetLabelServant.getLabel(id, new ResponseListener<NetModel<ArrayList<RecommendTag>>>() {
            @Override
            public void onReceiveData(final NetModel<ArrayList<RecommendTag>> info, EDataFrom fromType, Object extraData) {

                // Responses arriving after onDestroy are dropped.
                if (mDestroy == true) {
                    return;
                }

                if (info != null && info.getResult() != null) {
                    final ArrayList<RecommendTag> recommendTags = info.getResult();
                    mRecommendTag = recommendTags;
                    // The layout is chosen by mIsOther as set in initData.
                    if (!mIsOther) {
                        initMyLabel();
                    } else {
                        initOtherUserUi();
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object extraData) {
                super.onFailure(error, extraData);

                if (mDestroy == true) {
                    return;
                }

                // A failed fetch only shows a toast; the current tags stay as they are.
                AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "获取标签失败").show();
            }
        });
    }

    @Override
    public void updateFollowList() {
        geFollowLabel(String.valueOf(mUserId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before cancelling, so any callback still delivered sees it and returns.
        mDestroy = true;
        if (mUserInfoServant != null) {
            mUserInfoServant.cancel();
        }

        if (mGetLabelServant != null) {
            mGetLabelServant.cancel();
        }
    }

    /**
     * Created on the first getUserInfo call, so it can still be null here and in onDestroy.
     */
    private UserInfoServant mUserInfoServant;

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        if (mUserInfoServant == null) {
            mUserInfoServant = new UserInfoServant();
        }
        // A uid of 0, the default when no argument was given, skips the request.
        if (mUserId != 0) {
            mUserInfoServant.getUserInfo(mUserId, 0, "", 0, 0, new ResponseListener<UserInfo>() {
                @Override
                public void onReceiveData(UserInfo userInfo, EDataFrom eDataFrom, Object o) {
                    if (mDestroy == true) {
                        return;
                    }

                    // A null user leaves the header unchanged.
                    if (userInfo != null) {
                        setUserInfoData(userInfo);
                    }
                }

                @Override
                public void onFailure(AHError error, Object extraData) {
                    super.onFailure(error, extraData);

                    if (mDestroy == true) {
                        return;
                    }

                    // The toast is shown only while the fragment still has a context.
                    if (getContext() != null) {
                        AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "获取用户信息失败").show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the avatar click, and the profile is refetched whatever resultCode
        // the editor returned.
        if (requestCode == 100) {
            // 请求用户信息，更改用户界面
            getUserInfo();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_TO_SETTINGS) {
            // When settings returns RESULT_OK, the host activity is closed as well.
            getActivity().finish();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the own page becomes visible again, the user info and tags are refreshed and
        // UpdateUserInfoPresenter is told; another user's page is not refreshed here.
        if (!hidden && !mIsOther) {
            //当前页面相互切换
            getUserInfo();
            geFollowLabel(String.valueOf(mUserId));
            UpdateUserInfoPresenter.getInstance().updateUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 埋点
        createPvParamsForMine(true);
    }

    /**
     * @param beginPv 是否启动pv埋点
     */
    private void createPvParamsForMine(boolean beginPv) {
        // 个人中心
        HCUmsParam hcUmsParam = new HCUmsParam();
        // user_id is added only when someone is signed in; the page label is set in either case.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            hcUmsParam.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        setPvLabel("heicar_owner_page");
        // The page-view tracking starts only when beginPv is true; onResume always passes true.
        if (beginPv) {
            beginPv(hcUmsParam);
        }
    }

    /**
     * Description:显示举报弹窗
     */
    private void showReportDialog() {
        final ReportDialog reportDialog = new ReportDialog(getActivity());
        // Both buttons dismiss the dialog.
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
     * 载入头像并生成模糊背景
     */
    class LoadImageThread extends Thread {
        /**
         * These start empty, so run() returns early when no path was given.
         */
        String mHeadIconNetPath = "";
        String mHeadIconName = "";
        Bitmap mBitmap = null;

        public LoadImageThread(String headIconPath) {
            if (!TextUtils.isEmpty(headIconPath)) {
                mHeadIconNetPath = headIconPath;
                // Keeps the part after the last slash, e.g. "x/y/b.jpg" gives "b.jpg"; without a
                // slash, lastIndexOf is -1 and the whole path is kept.
                mHeadIconName = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
            }
        }

        /**
         * The bitmap is kept only when a path is also given; with an empty path mBitmap stays null
         * and run() returns early.
         */
        public LoadImageThread(String headIconPath, Bitmap bitmap) {
            if (!TextUtils.isEmpty(headIconPath)) {
                mHeadIconNetPath = headIconPath;
                mHeadIconName = headIconPath.substring(headIconPath.lastIndexOf("/") + 1);
                mBitmap = bitmap;
            }
        }

        @Override
        public void run() {
            // 没有传入图片时从网络加载
            if (mBitmap == null) {
                // Empty paths and paths ending in ".gif" are skipped, so no blurred background is
                // set for them.
                if (TextUtils.isEmpty(mHeadIconNetPath) || mHeadIconNetPath.endsWith(".gif")) {
                    return;
                }
                mBitmap = loadBitmap(mHeadIconNetPath);
                if (mBitmap == null) {
                    return;
                }
            }

            // Blurs with radius 10.
            Bitmap userIconBlurBgBitmap = FastBlur.doBlur(mBitmap, 10, false);
            // This runs on the worker thread, so the bitmap is sent to mHandler instead of being
            // set on mUserIconBg here.
            Message headIconBgMsg = new Message();
            headIconBgMsg.what = 1;
            headIconBgMsg.obj = userIconBlurBgBitmap;
            mHandler.sendMessage(headIconBgMsg);
        }

        /**
         * Returns null for an empty url, a status other than 200, a body that cannot be decoded,
         * or an IOException; the finally blocks close the stream and disconnect even when decoding
         * throws.
         */
        public Bitmap loadBitmap(String url) {
            URL imageUrl = null;
            Bitmap bitmap = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    InputStream is;
                    try {
                        if (conn.getResponseCode() == 200) {
                            is = conn.getInputStream();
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

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the fragment; every
     * message's obj is treated as the background bitmap, and what is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mUserIconBg.setImageBitmap((Bitmap) msg.obj);
        }
    };
}
