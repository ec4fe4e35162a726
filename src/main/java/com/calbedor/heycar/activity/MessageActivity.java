package com.calbedor.heycar.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.heycar.R;
import com.calbedor.heycar.views.HCViewPagerAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.fragments.InformFragment;
import com.calbedor.heycar.fragments.LikeFragment;
import com.calbedor.heycar.fragments.ReplyFragment;
import com.calbedor.heycar.helper.UnreadMessageHelper;
import com.calbedor.heycar.servant.ReadInformBackSeravnt;
import com.calbedor.heycar.servant.ReadLikeBackSeravnt;
import com.calbedor.heycar.servant.ReadReplyBackSeravnt;
import com.calbedor.heycar.servant.square.SuggestionBackEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends HCBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * My messages. There are three tabs: reply 0, like 1 and notice (inform) 2. The order of
     * fragmentList must match these indexes used by selectTab and onClick.
     */
    private TextView tv_title;

    private ViewPager mViewPager;

    private TextView replyTv;
    private TextView likeTv;
    private TextView informTv;
    private ViewGroup replyLayout;
    private ViewGroup likeLayout;
    private ViewGroup informLayout;
    private View replyLine;
    private View likeLine;
    private View informLine;
    private List<Fragment> fragmentList;
    private ReplyFragment replyFragment;
    private LikeFragment likeFragment;
    private InformFragment informFragment;
    private int mCurrentItem = 0;
    private HCViewPagerAdapter myMessageAdapter;
    private UnreadMessageHelper unreadMessageHelper;
    private TextView tvReadReplyBack;
    private TextView tvReadInformBack;
    private TextView tvReadLikeBack;
    private int userId;


    @Override
    protected int getLayoutResId() {
        return R.layout.activty_message;
    }

    @Override
    public void initBundle() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        //从推送跳转空指到的话，处理一下
        if (uri != null) {
            // This arrives from a push link. A numeric showTabIndex is used directly as the
            // ViewPager index; a missing or non-numeric one keeps the default tab.
            try {
                mCurrentItem = Integer.parseInt(uri.getQueryParameter("showTabIndex"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        unreadMessageHelper = UnreadMessageHelper.getInstance();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ffef7f),0);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的消息");
        replyLayout = (ViewGroup) findViewById(R.id.reply_layout);
        likeLayout = (ViewGroup) findViewById(R.id.like_layout);
        informLayout = (ViewGroup) findViewById(R.id.inform_layout);
        replyLine = findViewById(R.id.reply_line);
        likeLine = findViewById(R.id.like_line);
        informLine = findViewById(R.id.inform_line);
        replyTv = (TextView) findViewById(R.id.reply_tv);
        likeTv = (TextView) findViewById(R.id.like_tv);
        informTv = (TextView) findViewById(R.id.inform_tv);

        tvReadReplyBack = (TextView) findViewById(R.id.tv_read_reply_back);
        tvReadLikeBack = (TextView) findViewById(R.id.tv_read_like_back);
        tvReadInformBack = (TextView) findViewById(R.id.tv_read_inform_back);


        // Each badge is made visible only for a positive unread count; otherwise it is left as the
        // layout defines it.
        if (unreadMessageHelper.getMyReplyMessgeCount() > 0) {
            tvReadReplyBack.setVisibility(View.VISIBLE);
            tvReadReplyBack.setText(String.valueOf(unreadMessageHelper.getMyReplyMessgeCount()));
        }
        if (unreadMessageHelper.getMyLikeMessgeCount() > 0) {
            tvReadLikeBack.setVisibility(View.VISIBLE);
            tvReadLikeBack.setText(String.valueOf(unreadMessageHelper.getMyLikeMessgeCount()));
        }
        if (unreadMessageHelper.getMyNoticeMessge() > 0) {
            tvReadInformBack.setVisibility(View.VISIBLE);
            tvReadInformBack.setText(String.valueOf(unreadMessageHelper.getMyNoticeMessge()));
        }

        mViewPager = (ViewPager) findViewById(R.id.message_viewpager);
        fragmentList = new ArrayList<>();
        replyFragment = new ReplyFragment();
        likeFragment = new LikeFragment();
        informFragment = new InformFragment();
        fragmentList.add(replyFragment);
        fragmentList.add(likeFragment);
        fragmentList.add(informFragment);

        FragmentManager fm = getSupportFragmentManager();
        myMessageAdapter = new HCViewPagerAdapter(fm, fragmentList);
        mViewPager.setAdapter(myMessageAdapter);
        // A limit of 2 with three pages keeps every fragment alive, so scrollToTop can reach any
        // of them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(mCurrentItem, false);
        // setCurrentItem runs before the listener is attached, so onPageSelected is called by hand
        // to style the initial tab.
        mViewPager.setOnPageChangeListener(this);
        onPageSelected(mCurrentItem);

        initListeners();

        // Reply messages are marked read only here, on opening. If no user is logged in, this
        // opens FastLoginActivity and finishes this screen.
        getReadReply();
    }

    @Override
    protected void initListener() {
    }

    private void initListeners() {
        findViewById(R.id.img_left).setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        informLayout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                onBackToHomePage();
                break;
            case R.id.reply_layout:
                // This must come before selectTab, because it compares against mCurrentTab, which
                // selectTab overwrites. Tapping the already selected tab scrolls its list to the
                // top.
                doubleClickScorllToTop(0);
                selectTab(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.like_layout:
                doubleClickScorllToTop(1);
                selectTab(1);
                mViewPager.setCurrentItem(1, false);
                // Likes and notices are marked read only by tapping their tab; swiping to them
                // through onPageSelected does not do it.
                getReadLike();
                break;
            case R.id.inform_layout:
                doubleClickScorllToTop(2);
                selectTab(2);
                mViewPager.setCurrentItem(2, false);
                getReadInform();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItem = position;
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private int mCurrentTab;

    private void selectTab(int tabPosition) {
        // mCurrentTab tracks the styled tab for the scroll-to-top check, while mCurrentItem tracks
        // the page.
        mCurrentTab = tabPosition;
        replyLine.setVisibility(tabPosition == 0 ? View.VISIBLE : View.GONE);
        likeLine.setVisibility(tabPosition == 1 ? View.VISIBLE : View.GONE);
        informLine.setVisibility(tabPosition == 2 ? View.VISIBLE : View.GONE);
        // The selected tab gets 15 sp, bold, #555555-style color; the others get 12 sp, regular,
        // #999999.
        replyTv.setTextSize(tabPosition == 0 ? 15 : 12);
        likeTv.setTextSize(tabPosition == 1 ? 15 : 12);
        informTv.setTextSize(tabPosition == 2 ? 15 : 12);
        TextPaint paint1 = replyTv.getPaint();
        paint1.setFakeBoldText(tabPosition == 0);
        TextPaint paint2 = likeTv.getPaint();
        paint2.setFakeBoldText(tabPosition == 1);
        TextPaint paint3 = informTv.getPaint();
        paint3.setFakeBoldText(tabPosition == 2);
        replyTv.setTextColor(tabPosition == 0 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
        likeTv.setTextColor(tabPosition == 1 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
        informTv.setTextColor(tabPosition == 2 ? getResources().getColor(R.color.color_555555) : getResources().getColor(R.color.color_999999));
    }


    public void getReadReply()
    {
        if(HeyCarUserHelper.getInstance().getUserInfo() != null)
        {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        else
        {
            Intent intent = new Intent(MessageActivity.this, FastLoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        ReadReplyBackSeravnt mSeravnt = null;
        if (mSeravnt == null) {
            mSeravnt = new ReadReplyBackSeravnt();
        }
        mSeravnt.start(userId, new ResponseListener<SuggestionBackEntity>() {
            @Override
            public void onReceiveData(SuggestionBackEntity entity, EDataFrom source, Object requestTag) {

                // Return code 0 removes the reply count from the total, e.g. total 10 with reply 3
                // leaves 7. The reply count is then zeroed and event type 4 is posted so other
                // screens refresh.
                if (entity != null && entity.getReturncode() == 0) {
                    unreadMessageHelper.setMyMessgeCount(unreadMessageHelper.getMyMessgeCount() - unreadMessageHelper.getMyReplyMessgeCount());
                    unreadMessageHelper.setMyReplyMessgeCount(0);
                    EventBusMessage eventBusMessage = new EventBusMessage();
                    eventBusMessage.setType(4);
                    EventBus.getDefault().post(eventBusMessage);
                    tvReadReplyBack.setText("");
                    tvReadReplyBack.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getReadLike()
    {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if(userInfo != null)
        {
            userId = userInfo.userid;
        }
        else
        {
            // Unlike getReadReply, a missing user just returns without redirecting to login.
            return;
        }

        ReadLikeBackSeravnt mSeravnt = null;
        if (mSeravnt == null) {
            mSeravnt = new ReadLikeBackSeravnt();
        }
        mSeravnt.start(userId, new ResponseListener<SuggestionBackEntity>() {
            @Override
            public void onReceiveData(SuggestionBackEntity entity, EDataFrom source, Object requestTag) {

                if (entity != null && entity.getReturncode() == 0) {

                    // The same bookkeeping as replies, with event type 1.
                    unreadMessageHelper.setMyMessgeCount(unreadMessageHelper.getMyMessgeCount() - unreadMessageHelper.getMyLikeMessgeCount());
                    unreadMessageHelper.setMyLikeMessgeCount(0);
                    EventBusMessage eventBusMessage = new EventBusMessage();
                    eventBusMessage.setType(1);
                    EventBus.getDefault().post(eventBusMessage);
                    tvReadLikeBack.setText("");
                    tvReadLikeBack.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackToHomePage();
    }

    /**
     * 滑动列表到顶部
     */
    private void doubleClickScorllToTop(int pos) {
        // informFragment is not checked because tab 2 has no scroll-to-top.
        if (myMessageAdapter == null || likeFragment == null || replyFragment == null) {
            return;
        }

        if (pos == 0 && mCurrentTab == 0) {
            replyFragment.scrollToTop();
        } else if (pos == 1 && mCurrentTab == 1) {
            likeFragment.scrollToTop();
        }
    }

    public void getReadInform() {

        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null) {
        } else {
            return;
        }

        ReadInformBackSeravnt mSeravnt = new ReadInformBackSeravnt();
        // The notice read request is keyed by userInfo.PcpopClub, not userid.
        mSeravnt.start(userInfo.PcpopClub, new ResponseListener<SuggestionBackEntity>() {
            @Override
            public void onReceiveData(SuggestionBackEntity entity, EDataFrom source, Object requestTag) {

                if (entity != null && entity.getReturncode() == 0) {

                    // The same bookkeeping as replies, with event type 5.
                    unreadMessageHelper.setMyMessgeCount(unreadMessageHelper.getMyMessgeCount() - unreadMessageHelper.getMyNoticeMessge());
                    unreadMessageHelper.setMyNoticeMessge(0);
                    EventBusMessage eventBusMessage = new EventBusMessage();
                    eventBusMessage.setType(5);
                    EventBus.getDefault().post(eventBusMessage);
                    tvReadInformBack.setText("");
                    tvReadInformBack.setVisibility(View.GONE);
                }
            }
        });
    }
}
