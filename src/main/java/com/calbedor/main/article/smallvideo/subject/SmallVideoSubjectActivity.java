/*
 * Shows one small-video topic: it reads the topic id and entry source from the launching URI,
 * fetches the topic details over the network, and fills a header and a two-tab pager of topic
 * fragments. The response is kept in `result` and drawn on the main thread, but fragment 0 gets it
 * only if the adapter has already created that fragment. A progress listener registered with the
 * publish singleton switches between three upload status views (progress, success, failure), and
 * `vActionCurrentView` tracks which of them is showing. Page-view start and end events are paired
 * through `pvPreType`, and the share drawer receives the activity's lifecycle callbacks.
 */
package com.calbedor.main.article.smallvideo.subject;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.SmallVideoSubjectResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.presenter.SmallVideoPublishSingleton;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.SmallVideoPlayFragment;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.scrollview.ScrollableLayout;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.video.record.AHVideoRecordActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 小视频-话题内页面
 */
public class SmallVideoSubjectActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 小视频 话题内 start
    private String TAG = "xxc";

    /**
     * Bound to the main looper, so every upload callback and render step posted here touches views
     * on the UI thread, whatever thread the callback came from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Coordinates scrolling between the header and one list; which list it follows is changed
     * through `setScrollLayoutInlineView` on each tab switch.
     */
    private ScrollableLayout vScrollableLayout;

    private View vBackView;
    private View vPostView;

    private TextView vTitleView;

    private View vShareView;

    private AHCircularImageView vBodyIconView;
    private TextView vBodyNameView;
    private TextView vBodyDesView;

    private AHViewPagerTabBar vTabBar;
    private ViewPager viewPager;
    private AHErrorLayout vAHErrorLayout;

    /**
     * Created in `initData`; it fills `fragments` as the pager asks it for pages.
     */
    private ListPageAdapter mAdapter;
    /**
     * Holds the last successful response; `null` until the first response arrives, and the share
     * click returns early while it or its `subjectEntity` is `null`.
     */
    private SmallVideoSubjectResult result;
    /**
     * Keyed by pager position and filled only in `ListPageAdapter.getItem`, so a position is
     * absent until the pager has built that page; a rebuilt page replaces the earlier entry.
     */
    private Map<Integer, SmallVideoSubjectFragment> fragments = new HashMap<>();
    private AHImageView vBgImageView;

    // 小视频页面 start
    /**
     * 话题内id
     */
    private int subjectId = 0;
    /**
     * 入口来源
     */
    private int source = 0;

    /**
     * Sent as the source of the post-button page-view event and as the `detail_source` extra of
     * the record screen.
     */
    public static final String SOURCE_TAG = "6";

    // 小视频页面 end

    private View vActionPostErrorView;
    /**
     * Status views for the upload. At most one is made visible at a time by the listener
     * callbacks, which hide the current one before showing the next.
     */
    private View vActionPostOkView;
    private View vActionPostProgressView;

    private ProgressBar vActionPostProgressBarView;

    private TextView vActionPostProgressTxtView;

    /**
     * The status view shown most recently, or `null` before any upload callback. Delayed hides act
     * on whatever this points to when they run.
     */
    private View vActionCurrentView;

    /**
     * Built in `initData` and registered with the publish singleton; `onStart` compares against it
     * to avoid registering twice.
     */
    private SmallVideoPublishSingleton.OnProgressListener uploadOnProgressListener;

    private AHShareDrawer vShareDrawer;

    /**
     * Created lazily on the first `requestData` and reused by retries; `onDestroy` releases it and
     * sets it back to `null`.
     */
    private SmallVideoSubjectListServant mSubjectListServant;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_video_subject);
        parseIntent(getIntent());
        initView();
        initData();
    }

    /**
     * Reads `topicid` and `source` from the data URI's query string. Without a URI both fields
     * keep their default 0. A value that is present but not numeric makes `Integer.valueOf` throw
     * `NumberFormatException` during `onCreate`.
     */
    private void parseIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String topicid_ = uri.getQueryParameter("topicid");
        String source_ = uri.getQueryParameter("source");
        if (!TextUtils.isEmpty(topicid_)) {
            subjectId = Integer.valueOf(topicid_);
        }
        if (!TextUtils.isEmpty(source_)) {
            source = Integer.valueOf(source_);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the share drawer so it can handle results delivered that way.
        ShareUtil.notifyOnNewIntent(vShareDrawer, intent);
    }

    private void initView() {
        vScrollableLayout = (ScrollableLayout) findViewById(R.id.small_video_subject_main_scroll);
        // Lets the inner list take scroll priority over the header in the scrollable layout.
        vScrollableLayout.setScrollPriorityListView(true);
        vBackView = findViewById(R.id.small_video_subject_top_back);
        vShareView = findViewById(R.id.small_video_subject_top_share);
        // Hidden until `renderUi` decides from the response whether sharing is possible.
        vShareView.setVisibility(View.GONE);
        vTitleView = (TextView) findViewById(R.id.small_video_subject_top_txt);

        vBodyIconView = (AHCircularImageView) findViewById(R.id.small_video_subject_body_icon);
        vBgImageView = (AHImageView) findViewById(R.id.small_video_subject_bg);
        vBodyNameView = (TextView) findViewById(R.id.small_video_subject_body_name);
        vBodyDesView = (TextView) findViewById(R.id.small_video_subject_body_des);

        viewPager = (ViewPager) findViewById(R.id.small_video_subject_pager);
        AHCommonNavigationBar vNavBar = (AHCommonNavigationBar) findViewById(R.id.small_video_subject_tab_bar);
        // The tab bar is built in code and placed in the middle slot of the navigation bar, and
        // both have transparent backgrounds so the background image shows through.
        vTabBar = new AHViewPagerTabBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vTabBar.setLayoutParams(params);
        vTabBar.setTextSize(15);

        vNavBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        vTabBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        vTabBar.setTabTextColor(getColorState());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 9 dp to pixels for the indicator gap; at a density of 2.0 this gives 18 px.
        int indicatorMarginBottom = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 9, dm);
        vTabBar.setIndicatorMarginBottom(indicatorMarginBottom);
        vNavBar.setMiddleNavigationView(vTabBar);
        vAHErrorLayout = (AHErrorLayout) findViewById(R.id.article_list_aherrorlayout);
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retrying from the failure state runs the same request again and replaces the
                // response listener.
                requestData();
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
        vShareDrawer = (AHShareDrawer) findViewById(R.id.share_drawer);

        findViewById(R.id.small_video_play_overlay_top_right_action).setVisibility(View.VISIBLE);

        vActionPostOkView = findViewById(R.id.action_post_ok);
        vActionPostErrorView = findViewById(R.id.action_post_error);
        vActionPostProgressView = findViewById(R.id.action_post_progress);
        // The error view gets the same listener again further down; registering twice has no extra
        // effect.
        vActionPostErrorView.setOnClickListener(this);
        vActionPostProgressBarView = (ProgressBar) findViewById(R.id.action_post_progressbar);
        vActionPostProgressTxtView = (TextView) findViewById(R.id.action_post_progress_txt);

        vActionPostProgressBarView.setMax(100);

        vPostView = findViewById(R.id.small_video_play_overlay_bottom_post);
        vPostView.setOnClickListener(this);

        vActionPostErrorView.setOnClickListener(this);
        vBackView.setOnClickListener(this);
        vShareView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Looks up the page in the map instead of asking the adapter, so a page the
                // adapter has not created yet is skipped.
                android.support.v4.app.Fragment fra = fragments.get(i);
                if (fra instanceof SmallVideoSubjectFragment) {
                    // Moves the scroll coordination onto the selected tab's list, so header
                    // collapse follows the list the user sees.
                    setScrollLayoutInlineView(((SmallVideoSubjectFragment) fra).getListView());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setScrollLayoutInlineView(AHRefreshableListView view) {
        vScrollableLayout.getHelper().setView(view);
    }

    /**
     * A single state row with an empty state set matches every state, so all tabs use one color,
     * whether selected or not.
     */
    public ColorStateList getColorState() {
        int[][] states = new int[1][];
        states[0] = new int[0]; // default

        int[] colors = new int[1];
        colors[0] = Color.parseColor("#99ffffff");
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    private void initData() {
        // The adapter must be attached before `setViewPager`, because the tab bar reads its titles
        // and count from the pager.
        mAdapter = new ListPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        vTabBar.setViewPager(viewPager);

        // Shows the loading state before the request starts; `showNetLoadError` later dismisses it
        // or switches it to the failure state.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        requestData();

        uploadOnProgressListener = new SmallVideoPublishSingleton.OnProgressListener() {
            @Override
            public void onProgress(final float percent) {
                // `percent` is scaled by 100 and cut to an int, so 0.456 shows as 45 on the 0–100
                // bar.
                Log.i(TAG, "onProgress: percent=>" + percent);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostProgressView.setVisibility(View.VISIBLE);
                        int per = (int) (percent * 100);
                        vActionPostProgressBarView.setProgress(per);
                        vActionPostProgressTxtView.setText(per + "%");
                        vActionCurrentView = vActionPostProgressView;
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: " + "");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostOkView.setVisibility(View.VISIBLE);
                        vActionCurrentView = vActionPostOkView;
                    }
                });
                // Queues a 4000 ms hide after the posted show. Both go through the same handler,
                // so the show always runs first, and the hide removes whichever status view is
                // current when it fires.
                hideActionCurrentView();
            }

            @Override
            public void onFaile(final String path) {
                Log.i(TAG, "onFaile: " + "");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostErrorView.setVisibility(View.VISIBLE);
                        vActionCurrentView = vActionPostErrorView;
                        // Stores the failed file path on the error view; clicking that view later
                        // reads it back and passes it to the alert.
                        vActionPostErrorView.setTag(path);
                    }
                });
            }
        };
        // Registered once here; `onStart`, which runs after `onCreate`, then finds this same
        // listener and skips registering again.
        SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);
    }

    /**
     * Fetches the first page of the topic from the network only, without reading the cache. Each
     * call sets a fresh response listener on the shared servant, so a retry is not served by an
     * older callback.
     */
    private void requestData() {
        if (mSubjectListServant == null) {
            mSubjectListServant = new SmallVideoSubjectListServant(null);
        }
        mSubjectListServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom datafrom, Object Tag) {
                if (data != null) {
                    // A non-null response hides the loading or error overlay before rendering; a
                    // null one counts as a failure, the same as `onFailed`.
                    showNetLoadError(false);

                    result = (SmallVideoSubjectResult) data;

                    renderUi();
                    // Marks that data has arrived, so later resumes can send the page-view start
                    // event. The first start is sent here rather than in `onResume`.
                    pageLoadedData = true;
                    if (pvPreType != PV_TYPE_BEGIN) {
                        PVArticleVideoUtils.pvSmallVideoActivityStart(String.valueOf(subjectId));
                        pvPreType = PV_TYPE_BEGIN;
                    }
                } else {
                    showNetLoadError(true);
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object Tag) {
                showNetLoadError(true);
            }
        });
        mSubjectListServant.getDataList(null, subjectId, 1, true, true, "0", AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
    }

    /**
     * Posts the drawing to the main thread. The runnable reads the `result` field when it runs,
     * not when it is posted, so it draws the latest response.
     */
    private void renderUi() {
        if (result != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result.subjectEntity != null) {
                        String title = result.subjectEntity.title;
                        if (!TextUtils.isEmpty(title)) {
                            // Prefixes the title with `#` and colors only that first character:
                            // for "abc" the text is "#abc" and the span covers index 0 to 1.
                            title = "#" + title;
                            int color1 = getResources().getColor(R.color.c_a1);
                            ForegroundColorSpan imgSpan = new ForegroundColorSpan(color1);
                            SpannableStringBuilder sp = new SpannableStringBuilder(title);
                            sp.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置单独颜色
                            vTitleView.setText(sp);
                        }

                        String name_ = result.subjectEntity.authorname;
                        if (!TextUtils.isEmpty(name_)) {
                            String prefix = getResources().getString(R.string.small_video_subject_name_prefix);
                            String last = getResources().getString(R.string.small_video_subject_name_last);

                            String name = prefix + name_ + last;
                            SpannableStringBuilder sp = new SpannableStringBuilder(name);

                            int color1 = getResources().getColor(R.color.c_a1);
                            ForegroundColorSpan imgSpan = new ForegroundColorSpan(color1);

                            // The span covers only the author name inside the localized prefix and
                            // suffix: with a prefix of length 2 and the name "abc", the span runs
                            // from index 2 to 5.
                            int start = prefix.length();
                            int end = start + name_.length();

                            sp.setSpan(imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置单独颜色
                            vBodyNameView.setText(sp);
                        }
                        vBodyDesView.setText(result.subjectEntity.summary);
                        vBodyIconView.setImageUrl(result.subjectEntity.authorimg);
                        vBgImageView.setImageUrl(result.subjectEntity.bgimg);
                    }
                    // With an entity present, the share button appears only when it has a share
                    // URL. With no entity it is shown, but its click then returns early.
                    vShareView.setVisibility(result.subjectEntity != null ? (TextUtils.isEmpty(result.subjectEntity.shareurl) ? View.GONE : View.VISIBLE) : View.VISIBLE);
                    // Only a first tab that the pager has already built receives the data and the
                    // scroll target; if it is built later, it is not given this response here.
                    if (fragments.containsKey(0)) {
                        SmallVideoSubjectFragment fra = fragments.get(0);
                        fra.refreshData(result);
                        setScrollLayoutInlineView(fra.getListView());
                    }
                }
            });
        }

    }

    /**
     * `false` dismisses the overlay; `true` switches it to the load-failure state, whose action
     * calls `requestData` again.
     */
    private void showNetLoadError(boolean isError) {
        if (!isError) {
            vAHErrorLayout.dismiss();
        } else {
            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vAHErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers two choices after a failed upload. The save button asks the media scanner to index
     * the local file at `path`, if there is one; the retry button asks the publish singleton to
     * retry. Both hide the status view at once.
     */
    private void showAlert(final String path) {
        AHCustomDialog.showOKAndCancelDialog(this, "提示", "视频上传失败", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionCurrentView(0);
                if (path != null) { // 保存
                    MediaScannerConnection.scanFile(AHBaseApplication.getContext(),
                            new String[]{
                                    path}, null, null);
                }
            }
        }, "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionCurrentView(0);
                SmallVideoPublishSingleton.getInstance().retry(); // 重试
            }
        });
    }

    /**
     * Default hide delay of 4 seconds, used after a successful upload.
     */
    private void hideActionCurrentView() {
        hideActionCurrentView(4 * 1000);
    }

    /**
     * Hides the status view that is current when the delay ends, which may differ from the one
     * current when it was scheduled.
     */
    private void hideActionCurrentView(long duration) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vActionCurrentView != null) {
                    vActionCurrentView.setVisibility(View.GONE);
                }
            }
        }, duration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the end event only when a start is open, so repeated pauses never send two ends.
        if (pvPreType != PV_TYPE_END) {
            PVArticleVideoUtils.pvSmallVideoActivityEnd();
            pvPreType = PV_TYPE_END;
        }
        ShareUtil.notifyOnPause(vShareDrawer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers again only if the singleton now holds some other listener, for example after
        // another screen registered its own.
        if (SmallVideoPublishSingleton.getInstance().getOnProgressListener() != uploadOnProgressListener) {
            SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);
        }
    }

    /**
     * `pvPreType` records the last page-view event sent. It starts as END, so the first start can
     * go out, and it then alternates with the start and end checks.
     */
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;
    private boolean pageLoadedData = false;

    @Override
    public void onResume() {
        super.onResume();
        // Sends the start event only after data has loaded and only if the last event was an end,
        // which keeps start and end paired across pause and resume.
        if (pageLoadedData && pvPreType != PV_TYPE_BEGIN) {
            PVArticleVideoUtils.pvSmallVideoActivityStart(String.valueOf(subjectId));
            pvPreType = PV_TYPE_BEGIN;
        }
        ShareUtil.notifyOnResume(vShareDrawer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share drawer.
        ShareUtil.notifyOnActivityResult(vShareDrawer, this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the pending request and clears its listener, so a late response cannot render
        // into a destroyed activity.
        if (mSubjectListServant != null) {
            RequestUtil.releaseRequest(mSubjectListServant);
            mSubjectListServant.setNetResponseListener(null);
            mSubjectListServant = null;
        }
        ShareUtil.notifyOnDestroy(vShareDrawer);
        // Detaches this screen's upload listener from the singleton.
        SmallVideoPublishSingleton.getInstance().unregisterProgressListener();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.small_video_subject_top_back) {
            finish();

        } else if (i == R.id.action_post_error) {
            // Reads the failed path stored by the failure callback; with no tag, the alert's save
            // button does nothing beyond hiding the status view.
            Object tag = v.getTag();
            String path = tag == null ? null : tag.toString();
            showAlert(path);

        } else if (i == R.id.small_video_subject_top_share) {
            if (result == null || result.subjectEntity == null) {
                return;
            }
            // Opens the share drawer, then fills share parameters from the topic entity. A blank
            // share title falls back to a fixed default text.
            ShareUtil.openWithCarFriend(vShareDrawer);
            ShareParams shareParams = new ShareParams();
            shareParams.generatePvParams("72", String.valueOf(result.subjectEntity.id), "", "");
            shareParams.source = 72;

            shareParams.title = TextUtils.isEmpty(result.subjectEntity.sharetitle) ? "看了那么多汽车视频 还是之家小视频最有趣 " : result.subjectEntity.sharetitle;
            shareParams.shareUrl = result.subjectEntity.shareurl;
            shareParams.imageUrl = result.subjectEntity.shareimg;
            shareParams.logoUrl = result.subjectEntity.shareimg;

            // Builds a link back to this topic screen carrying the current `subjectId` and an
            // empty `source`, for use in the share drawer.
            String schemeUrl = Uri.parse("autohome://article/shortvideoactivity").buildUpon().appendQueryParameter("topicid", String.valueOf(subjectId))
                    .appendQueryParameter("source", "").build().toString();
            String bottomTips = "点击查看活动详情";
            shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("14", String.valueOf(result.subjectEntity.id), schemeUrl, bottomTips);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawer, shareParams);

        } else if (i == R.id.small_video_play_overlay_bottom_post) {
            // Without a login, the user is sent to sign in with a request code; with one, the
            // video record screen opens with target page, source and detail source extras.
            if (!UserHelper.isLogin()) {
                ActivityUtils.startLoginActivityForResult(this, SmallVideoPlayFragment.REQUEST_ACTION_POST_CODE);
            } else {
                PVArticleVideoUtils.SmallVideoPostPlusClick(SOURCE_TAG);
                Intent intent = new Intent(this, AHVideoRecordActivity.class);
                intent.putExtra("targetpage", "autohome://article/publishsmallvideo"); // 跳转页面
                intent.putExtra("source", "30");
                intent.putExtra("detail_source", SOURCE_TAG);
                if (subjectId != 0) {
                    intent.putExtra("topicid", String.valueOf(subjectId)); // 加入话题
                }
                startActivity(intent);
            }

        }
    }

    /**
     * Builds both tabs as `SmallVideoSubjectFragment` pages that differ only by position.
     * Returning `POSITION_NONE` makes the pager rebuild every page when the data set changes, and
     * each rebuild goes through `getItem` and replaces the entry in `fragments`.
     */
    public class ListPageAdapter extends FragmentStatePagerAdapter {

        public ListPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            Log.i(TAG, "getItem: i=" + i);
            // Each page gets its position and the topic id, and it is recorded so that tab
            // switches and `renderUi` can reach it.
            final SmallVideoSubjectFragment fra = new SmallVideoSubjectFragment();
            fra.setPosition(i);
            fra.setSubjectId(subjectId);
            fragments.put(i, fra);
            return fra;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the "最热" tab and position 1 the "最新" tab; any other position uses the
            // default title.
            if (position == 0) {
                return "最热";
            } else if (position == 1) {
                return "最新";
            } else {
                return super.getPageTitle(position);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Fixed at two pages, matching the two titles defined above.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }
//    小视频 话题内 end
}
