/*
 * Shows an author's detail screen: a banner and navigation bar above a four-page pager, with three
 * work lists for type ids 0 to 2 and then a question list, all inside a scrollable container.
 * onCreate resolves the ids and source type from the launching link or extras, builds the views,
 * starts the presenter's loads and then wires listeners. The presenter reports back through the
 * AuthorView methods here: loading and failure, detail, products, follow state, toasts and
 * dialogs. Lifecycle callbacks forward resume, pause and destroy to the current or every list
 * view, and pair PVAuthorUtil start and end calls around each visible period.
 */
package com.calbedor.main.article.author;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomSnackbar;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.author.adapter.AuthorViewPagerAdapter;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.author.mvp.AuthorContract;
import com.calbedor.main.article.author.mvp.AuthorPresenterImpl;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.banner.AuthorDetailBanner;
import com.calbedor.main.article.view.scrollview.ScrollableLayout;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者详情页面
 */

public class AuthorDetailActivity extends BaseFinalFragmentActivity implements AuthorContract.AuthorView {

    /**
     * Extra key read from the ask screen's result when the request code is REQUEST_CODE_ASK.
     */
    public static final String ASK_CONTENT = "content";
    /**
     * Request codes told apart in onActivityResult; each maps to one presenter call when the
     * result is RESULT_OK.
     */
    public static final int REQUEST_CODE_ASK = 0x11;
    public static final int REQUEST_CODE_LOGIN_FOR_ASK = 0x12;
    public static final int REQUEST_CODE_LOGIN_FOR_ATTENTION = 0x13;
    /**
     * Used both as a link query parameter and as an intent extra key for mUid.
     */
    private static final String KEY_AUTHOR_EDIT_ID = "uid";
    // 加入关注/取消关注的作者详情id
    private static final String KEY_AUTHOR_USER_ID = "authoruserid";
    /**
     * Missing or unreadable values fall back to 0 in both the link and the extras paths.
     */
    private static final String KEY_FROM_TYPE = "fromtype";

    private String mUid;//作者详情Id
    /**
     * Compared with the logged-in user's id in isAuthorSelf, and given to the question list
     * instead of mUid.
     */
    private String mAuthorUserId;
    /**
     * Used as the pager's starting index, and in showProduct 0 selects list 0 and 1 selects list 1
     * for work data.
     */
    private int mFromType;

    private ScrollableLayout vScrollableContainer;
    private AuthorDetailBanner vAuthorDetailBanner;
    private ArticleNavigationBar vNavBar;
    private AHViewPager vFragmentPager;
    private AHViewPagerTabBar vTabBar;
    private Button vAttention;

    /**
     * Index equals pager position and must stay in step with mTitles; index 3 is the question
     * list.
     */
    private List<AuthorContract.AuthorListView> mListViews = new ArrayList<>();
    private AuthorViewPagerAdapter viewPagerAdapter;
    // 顶部标题栏，文章、视频、直播、问答
    private static List<String> mTitles = new ArrayList<>();
    /**
     * Must match the index of the QuestionListView in mListViews, because the page-view type and
     * the page change handling both depend on it.
     */
    public static int QUESTION_POSITION = 3;

    private BottomSheetDialog vAttentionDialog;

    private AHErrorLayout vAHErrorLayout;
    private ArticleEditDrawer vDrawer;//问答编写器（包含发布问答和发布回复）
    private AuthorContract.AuthorPresenter mAuthorPresenter;
    /**
     * Null whenever no progress dialog is showing; dismissProgressDialog resets it.
     */
    private AHCustomProgressDialog vProgressDialog = null;

    static {
        // The list is static, so these four titles are added once per class load and shared by
        // every instance's adapter.
        mTitles.add("文章");
        mTitles.add("视频");
        mTitles.add("直播");
        mTitles.add("问答");
    }

    /**
     * Reads the link only when it has a host; otherwise the fields keep their defaults. Only the
     * two ids fall back to extras, and the source type does not.
     */
    private void parseUrlSchema() {
        Intent intent = getIntent();
        Uri uri = intent.getData();

        if(uri != null && uri.getHost() != null){
            mUid = uri.getQueryParameter(KEY_AUTHOR_EDIT_ID);
            mAuthorUserId = uri.getQueryParameter(KEY_AUTHOR_USER_ID);
            mFromType = StringUtil.getInt(uri.getQueryParameter(KEY_FROM_TYPE), 0);
            //链接中缺少的参数从intent extra中补取
            if(TextUtils.isEmpty(mUid)) mUid = intent.getStringExtra(KEY_AUTHOR_EDIT_ID);
            if(TextUtils.isEmpty(mAuthorUserId)) mAuthorUserId = intent.getStringExtra(KEY_AUTHOR_USER_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_detail);

        // A data Uri takes priority, and extras are read directly only when there is none.
        Intent intent = getIntent();
        if(intent.getData()!= null){
            parseUrlSchema();
        } else {
            mUid = intent.getStringExtra(KEY_AUTHOR_EDIT_ID);
            mAuthorUserId = intent.getStringExtra(KEY_AUTHOR_USER_ID);
            mFromType = intent.getIntExtra(KEY_FROM_TYPE, 0);
        }

        // With source type 1 and no uid, the author user id stands in. Example: a link with
        // authoruserid=42 and fromtype=1 but no uid gives mUid "42".
        if(TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mAuthorUserId) && mFromType == 1) {
            mUid = mAuthorUserId;
        }
        // initView must run first, because getData may call updateAttention on the button and nav
        // bar, and setView installs the adapter that initView builds.
        initView();
        getData();
        setView();
    }

    private void getData() {
        // Built after the ids are resolved, and attached before loading so that its callbacks have
        // a view.
        mAuthorPresenter = new AuthorPresenterImpl(mUid, mAuthorUserId, mFromType);
        mAuthorPresenter.attachView(this);
        showLoding();
        mAuthorPresenter.loadDetailData();
        if(UserHelper.isLogin()) {
            mAuthorPresenter.loadAttentionState();
        } else {
            updateAttention(true);
        }
    }

    private void initView() {
        vDrawer = (ArticleEditDrawer) findViewById(R.id.upDrawer);
        vNavBar = (ArticleNavigationBar) findViewById(R.id.author_nav_bar);
        vNavBar.init(1);
        vNavBar.getRightIconView1().setVisibility(View.GONE);
        vAuthorDetailBanner = (AuthorDetailBanner) findViewById(R.id.banner);
        vAuthorDetailBanner.setAuType(mFromType);
        vScrollableContainer = (ScrollableLayout) findViewById(R.id.scroll_container);
        vFragmentPager = (AHViewPager) findViewById(R.id.article_author_pager);
        vAHErrorLayout = (AHErrorLayout) findViewById(R.id.statusLayout);
        vTabBar = (AHViewPagerTabBar) findViewById(R.id.list_tabs);

        // Four views are built in a fixed order: lists 0 to 2 get mUid with type ids 0, 1 and 2,
        // and the question list gets the author user id and the shared drawer.
        mListViews.clear();
        WorkListView list0 = new WorkListView(this);
        list0.setActivity(this);
        list0.setUidAndTypeId(mUid,0, mFromType);
        mListViews.add(list0);

        WorkListView list1 = new WorkListView(this);
        list1.setActivity(this);
        list1.setUidAndTypeId(mUid,1, mFromType);
        mListViews.add(list1);

        WorkListView list2 = new WorkListView(this);
        list2.setActivity(this);
        list2.setUidAndTypeId(mUid,2, mFromType);
        mListViews.add(list2);

        QuestionListView view3 = new QuestionListView(this);
        view3.setUid(mAuthorUserId);
        view3.setActivity(this);
        view3.setCommentDrawer(vDrawer);
        mListViews.add(view3);

        viewPagerAdapter = new AuthorViewPagerAdapter(mListViews, mTitles);

        vAttention = (Button) findViewById(R.id.bt_add_attention);

        // An author viewing their own page never sees the follow button; updateAttention keeps
        // this rule.
        if (isAuthorSelf()) {
            vAttention.setVisibility(View.GONE);
        }
    }

    private void setView() {
        vScrollableContainer.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int maxY) {
                // Title opacity follows the scroll fraction. Example: scrollY 150 of maxY 300
                // gives alpha 0.5 and a visible title, and at 0 the title is hidden.
                float scale = (float)scrollY / maxY;
                vNavBar.getTitleTextView().setAlpha(scale);
                if(scale > 0) {
                    vNavBar.getTitleTextView().setVisibility(View.VISIBLE);
                } else {
                    vNavBar.getTitleTextView().setVisibility(View.GONE);
                }
            }
        });

        vTabBar.setUnderlineVisible(false);
        vTabBar.setIsCenterMode(true);
        vTabBar.setShouldExpand(true);
        vNavBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This icon appears only once the author is followed, and it opens the unfollow sheet.
        vNavBar.setRightOnClickListener1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注作者后，顶部的菜单按钮用于“取消关注作者”
                showAttentionDialog();
            }
        });

        // Tapping the error layout retries only the detail load.
        vAHErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthorPresenter.loadDetailData();
            }
        });

        // The adapter must be set before the tab bar binds to the pager. The starting tab is
        // mFromType, so type 1 opens the second tab.
        vFragmentPager.setAdapter(viewPagerAdapter);
        vTabBar.setViewPager(vFragmentPager);
        vFragmentPager.setCurrentItem(mFromType);
        vTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //先结束上一个tab的pv
                PVAuthorUtil.pvAuthorEnd();
                //开启当前tab的pv
                PVAuthorUtil.pvAuthorStart(position == QUESTION_POSITION);
                updateVisibleToUser(position);
                // Points the container's scroll helper at the new page's list so that nested
                // scrolling follows the visible page.
                vScrollableContainer.getHelper().setView(mListViews.get(position).getRefreshableView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        vAuthorDetailBanner.setAskClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 1 means ask; the presenter decides what to open.
                PVAuthorUtil.recordAuthorPageClick("1");
                mAuthorPresenter.gotoAskActivity(AuthorDetailActivity.this);
            }
        });

        vAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 4 means follow.
                PVAuthorUtil.recordAuthorPageClick("4");
                mAuthorPresenter.addAttention(AuthorDetailActivity.this);
            }
        });
    }

    /**
     * Lets a list view register its own refreshable view with the scroll helper.
     */
    public void setAHRefreshableListView(AHRefreshableListView listView) {
        vScrollableContainer.getHelper().setView(listView);
    }

    @Override
    public void onResume() {
        // Only the visible page is resumed, and a page view restarts for the current tab.
        int currentPosition = vFragmentPager.getCurrentItem();
        AuthorContract.AuthorListView currentFragment = obtainVisibleToUserListView(currentPosition);
        if(currentFragment != null) {
            currentFragment.onResume();
        }

        //pv，当前页面统计
        PVAuthorUtil.pvAuthorStart(currentPosition == QUESTION_POSITION);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: pauses the visible page and closes the open page view.
        int currentPosition = vFragmentPager.getCurrentItem();
        AuthorContract.AuthorListView currentFragment = obtainVisibleToUserListView(currentPosition);
        if(currentFragment != null) {
            currentFragment.onPause();
        }
        //pv，当前页面统计
        PVAuthorUtil.pvAuthorEnd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //pv，当前页面统计
        PVAuthorUtil.pvAuthorEnd();
        // The presenter is released first, then the dialogs are closed and every list view is
        // destroyed.
        mAuthorPresenter.onDestroy();
        dismissProgressDialog();

        if(vAttentionDialog != null && vAttentionDialog.isShowing()) {
            vAttentionDialog.dismiss();
        }

        for(AuthorContract.AuthorListView listView : mListViews) {
            if(listView != null) {
                listView.onDestroy();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, and the data extras are read only for the
        // ask result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ASK:
                    String content = data.getStringExtra(ASK_CONTENT);
                    mAuthorPresenter.dealAskContent(content);
                    break;
                // After a login for asking, the ask flow is retried, and after a login for
                // following, the follow state is reloaded.
                case REQUEST_CODE_LOGIN_FOR_ASK:
                    mAuthorPresenter.gotoAskActivity(this);
                    break;
                case REQUEST_CODE_LOGIN_FOR_ATTENTION:
                    mAuthorPresenter.loadAttentionState();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    /**
     * 显示加载中界面
     */
    @Override
    public void showLoding() {
        // The same layout serves loading and failure, and tapping it retries the detail load.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载中界面
     */
    @Override
    public void hideLoding() {
        vAHErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 加载数据失败
     */
    @Override
    public void loadDataFailed() {
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        vAHErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void insert(QuestionEntity item) {
        // A new question goes to the top of the first QuestionListView found.
        for(AuthorContract.AuthorListView listView : mListViews) {
            if(listView instanceof QuestionListView) {
                ((QuestionListView) listView).insertItem(0, item);
                break;
            }
        }
    }

    @Override
    public void updateAttention(boolean isAttention) {
        if(!isAuthorSelf()){
            // true shows the follow button and clears the nav icon; false hides the button and
            // shows the more icon that leads to unfollowing.
            vAttention.setVisibility(isAttention ? View.VISIBLE : View.GONE);
        }

        Drawable right = isAttention ? null : getResources().getDrawable(R.drawable.nav_icon_more);
        vNavBar.setRightIcon1(right);
    }

    @Override
    public void sendAttentionBroadcastReceiver(String userId, boolean isAttention, boolean isSuccess) {
        // Receivers match on this action string and the extra keys userId, isFollow and isSuccess.
        Intent intent = new Intent("article_authordetail_followstatus");
        intent.putExtra("userId", userId);
        intent.putExtra("isFollow", isAttention);
        intent.putExtra("isSuccess", isSuccess);
        sendBroadcast(intent);
    }

    @Override
    public void showToast(int type, String message) {
        AHCustomToast.makeTextShow(this, type, message);
    }

    @Override
    public void showProgressDialog(String message) {
        // Any earlier dialog is closed first, so at most one is shown, and the user cannot cancel
        // it.
        dismissProgressDialog();
        vProgressDialog = AHCustomProgressDialog.show(this, message);
        vProgressDialog.setCancelable(false);
        vProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismissProgressDialog() {
        if(vProgressDialog != null) {
            vProgressDialog.dismiss();
            vProgressDialog = null;
        }
    }

    @Override
    public void showDetail(Object obj) {
        if(obj != null) {
            // The object is cast unchecked, so it must be a WorkListResult.
            WorkListResult result = (WorkListResult) obj;

            //默认透明、顶部导航标题
            vNavBar.getTitleTextView().setAlpha(0);
            vNavBar.setTitleText(result.name);

            //map传过来的对象，直接映射到banner上面
            vAuthorDetailBanner.setData(result);
        }
    }

    @Override
    public void showProduct(Object obj) {
        if(obj instanceof WorkListResult) {
            WorkListResult workResult = (WorkListResult) obj;

            AuthorContract.AuthorListView listView = null;
            // Only source types 0 and 1 fill a work list; for any other type no work list receives
            // this data.
            if(mFromType == 0) {
                listView = (mListViews != null && mListViews.size() > 0) ? mListViews.get(0) : null;
            } else
            if(mFromType == 1) {
                listView = (mListViews != null && mListViews.size() > 0) ? mListViews.get(1) : null;
            }
            if(listView instanceof WorkListView) {
                ((WorkListView) listView).showData(workResult);
                listView.setUserVisibleHint(true);
            }

            // The question list at index 3 always gets the result, blog id and source type,
            // whatever the source type is.
            listView = ((mListViews != null && mListViews.size() > 3) ? mListViews.get(3) : null);
            if(listView instanceof QuestionListView) {
                ((QuestionListView) listView).setResult(workResult);
                ((QuestionListView) listView).setBlogId(workResult.blogid);
                ((QuestionListView) listView).setFromType(mFromType);
            }
        }
    }

    public void showNetErrorSnackBar() {
        // Anchored to the nav bar and shown for 2000 ms.
        AHCustomSnackbar.createTextTip(this, getResources().getString(R.string.network_error_info), vNavBar, 2000);
    }

    // 设置当前页可见
    private void updateVisibleToUser(int visibleIndex) {
        // Exactly one list, the one at visibleIndex, is marked visible; an out-of-range index
        // marks none.
        int size = mListViews == null ? 0 : mListViews.size();
        for(int i=0;i<size;i++) {
            AuthorContract.AuthorListView listView = mListViews.get(i);
            listView.setUserVisibleHint(visibleIndex == i);
        }
    }

    // 拿到viewpager当前的listview
    private AuthorContract.AuthorListView obtainVisibleToUserListView(int visibleIndex) {
        // Returns null for an empty list or an out-of-range index, and callers check for it.
        return !CollectionUtils.isEmpty(mListViews) && visibleIndex >= 0 && visibleIndex < mListViews.size() ? mListViews.get(visibleIndex) : null;
    }

    private void showAttentionDialog() {
        // Built lazily once and reused; tapping unfollow closes the sheet, records click type 5
        // and asks the presenter to cancel.
        if(vAttentionDialog == null) {
            vAttentionDialog = new BottomSheetDialog(this);
            LinearLayout attentionView = new LinearLayout(this);
            attentionView.setBackgroundResource(R.color.c_b9);
            attentionView.setOrientation(LinearLayout.VERTICAL);
            attentionView.setGravity(Gravity.CENTER);
            attentionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            getLayoutInflater().inflate(R.layout.author_attention_layout, attentionView, true);
            attentionView.findViewById(R.id.tv_delete_attention).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vAttentionDialog.dismiss();
                    //点击取消关注
                    PVAuthorUtil.recordAuthorPageClick("5");
                    mAuthorPresenter.cancelAttention();
                }
            });
            vAttentionDialog.setCustomeView(attentionView);
        }
        vAttentionDialog.show();
    }

    /**
     * False when no user is logged in or mAuthorUserId is null; otherwise compares the user id as
     * a string.
     */
    public boolean isAuthorSelf() {
        String userId = null;
        if(UserHelper.getUser() != null) {
            userId = String.valueOf(UserHelper.getUser().getUserId());
        }
        if(userId != null && userId.equals(mAuthorUserId)) {
            return true;
        }
        return false;
    }
}
