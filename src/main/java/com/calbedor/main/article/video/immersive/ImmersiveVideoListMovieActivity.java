/*
 * An immersive video list screen that runs in one of two modes, picked from the launch intent's
 * URI path. Movie-theater mode loads a recommended feed page by page, using a cursor string that
 * each response returns. The default mode is seeded with one news entity passed as JSON and then
 * loads related videos for it. Both loaders pass every response through resetListViewState and
 * then either replace the adapter list or append to it, while ImmersivePlayController, the scroll
 * listener and the adapter share the work of choosing which item plays. Lifecycle callbacks pair
 * start and end PV events through pvPreType, and on finishing they decide whether the shared
 * player view is kept for continued play.
 */
package com.calbedor.main.article.video.immersive;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.GameHistoryActivity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.PVGameUtil;
import com.calbedor.main.article.servant.IntelligentVideoServant;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.immersive.listener.ImmersiveAutoPlayScrollListener;
import com.calbedor.main.article.video.immersive.listener.ImmersiveContract;
import com.calbedor.main.article.video.immersive.view.ImmersiveRefreshableListView;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 沉浸式视频页 列表页
 */
public class ImmersiveVideoListMovieActivity extends BaseFragmentActivity implements OnCommentClickListener, AdapterView.OnItemClickListener, RefreshableView.LoadMoreCallback,
        ImmersiveContract.View {
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    public static final String PARAM_TYPE = "key_media_type";
    public static final String PARAM_JSON = "key_entity_json";
    public static final String PARAM_FROM = "fromtype";
    public static final String KEY_FROM = "key_from";
    /**
     * Static, so it is shared by every instance; it is set true only in movie-theater onCreate and
     * cleared in onStop and onDestroy.
     */
    public static boolean isShowing = false;

    /**
     * Seed entity parsed from PARAM_JSON in default mode and null in movie mode;
     * onRefreshListDataComplete uses null to pick the selection from the first loaded item, and
     * ContinuedPlayUtils receives it on pause, destroy and finish.
     */
    private BaseNewsEntity mFirstEntity;
    /**
     * Either 0 or FROM_MOVIE_THEATER, set only by parseIntent; nearly every branch in the class
     * tests it.
     */
    private int mFromType = 0;
    /**
     * Defaults to 1 and is replaced by the KEY_FROM extra in default mode; it is passed to every
     * loadData request.
     */
    private int mSource = 1;
    /**
     * Initial backing list handed to the adapter; after a refresh the adapter gets the response
     * list through setList, and load-more appends through mAdapter.mList.
     */
    private List<BaseNewsEntity> mData = new ArrayList<>();
    protected ImmersiveListAdapter mAdapter;
    /**
     * Becomes true only when a refresh response arrives from the network, not from cache; it is
     * written into the saved state bundle.
     */
    protected boolean isRefreshed = false;
    protected ArticleNavigationBar vNavigation;
    protected String pvid;
    private View vLastVideoLabel;

    /**
     * Set in onActivityResult and consumed, then reset, by the next onResume.
     */
    private boolean isFromVideoPage = false;
    private ImmersiveVideoServant mVideoServant = null;

    private static final int REQUEST_CODEO_TO_VIDEO = 10;
    protected ImmersiveRefreshableListView vRefreshableView;
    private ImmersiveAutoPlayScrollListener mPlayScrollListener = new ImmersiveAutoPlayScrollListener();
    /**
     * Makes the delayed first-screen autoplay in playFirstScreenVideo happen at most once per
     * instance.
     */
    private boolean isFirstScreen = true;
    private PlayListController mPlayController = new PlayListController();

    /**
     * Last brightness passed to updateTitleIcon, so that mute toggles redraw icons from the
     * matching light or dark set.
     */
    private boolean isLightTitleIcon = true;
    /**
     * True when the current entity is a VideoEntity; it is passed along with every PV start event.
     */
    private boolean isOriginalVideo = true;

    private AHErrorLayout vErrorLayout;
    public static final int FROM_MOVIE_THEATER = 3;
    private IntelligentVideoServant mIntellServant;
    /**
     * Both OP codes are sent as the option to obtainIntelligentVideos, and the response callback
     * uses them to choose between replacing and appending.
     */
    public static final int OP_LOAD_MORE = 2;
    private static final int OP_INIT = 0;
    /**
     * Cursor taken from the last successful response's bsdata and sent back on the next
     * intelligent request; it starts empty for the first page.
     */
    private String mbsdata = "";
    /**
     * Video id reported in PV events, taken first from the seed entity and later from each item
     * the bright listener reports.
     */
    private int mCurVideoId;
    /**
     * pv 埋点参数
     */
    //标志当前的具体事件类型
    private final int PV_TYPE_BEGIN = 1;//通知播放
    /**
     * pvPreType starts at PV_TYPE_END, so the first onResume reports a start. Each start sets it
     * to BEGIN and each end sets it to END, which keeps start and end events alternating across
     * resume, pause and item changes.
     */
    private final int PV_TYPE_END = 2;//通知暂停
    //以前一次的标志类型为参考
    private int pvPreType = PV_TYPE_END;

    @Override
    protected int getRootViewBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * parseIntent must run before super.onCreate, because mFromType decides the window settings
     * applied first. In movie mode these are the play source 5, the height extra 80 that
     * ActivityHeightUtil reads, the create animation and a wrap-content window. Otherwise the
     * default animation is turned off, and the enter transition suppressed, when
     * ImmersiveAnimHelper already holds an animation layout.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        parseIntent(getIntent());
        if (mFromType == FROM_MOVIE_THEATER) {
            ImmersivePlayController.getInstance().setSource(5);
            isShowing = true;
            getIntent().putExtra("key_activity_height", 80);
            defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            defaultAnimationEnable = !ImmersiveAnimHelper.getInstance().hasAnimLayout();
            if (!defaultAnimationEnable) {
                overridePendingTransition(0, 0);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_immersive_list);
        // Height setup runs after setContentView, once the layout exists.
        if (mFromType == FROM_MOVIE_THEATER) {
            ActivityHeightUtil.initActivityHeight(this);
        }
        // 替换屏幕内播放器
        ContinuedPlayUtils.replacePlayerView(ArticlePlayManager.getInstance().getVideoView(), null);
        initView();

        // initData must follow initView, because it uses mAdapter and vErrorLayout, which initView
        // creates.
        initData(getIntent());
    }

    /**
     * With no intent or no data URI, mFromType keeps its default of 0. An empty path or any path
     * other than "/moviecenter" sets 0; for example, a URI whose path is /moviecenter gives
     * FROM_MOVIE_THEATER (3).
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }

        Uri uri = intent.getData();

        String path = uri.getPath();

        if (TextUtils.isEmpty(path)) {
            mFromType = 0;
            return;
        }

        if (path.equals("/moviecenter")) {
            mFromType = FROM_MOVIE_THEATER;
        } else {
            mFromType = 0;
        }

    }

    /**
     * Movie mode uses nav_bar_movie with a close button and themed icons, and nudges the icons'
     * top margins by 6dp and 5dp only when their params are LinearLayout params. Default mode uses
     * nav_bar and makes the right icon toggle mute by inverting the stored SPUtil state.
     */
    private void initView() {
        if (mFromType == FROM_MOVIE_THEATER) {
            vNavigation = findViewById(R.id.nav_bar_movie);
            vNavigation.init(260);
            vNavigation.setTitleText("汽车电影院");
            View close = findViewById(R.id.close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            vNavigation.setBackgroundResource(R.drawable.icon_game_newstyle_title);
            vNavigation.setTitleTextColor(getResources().getColor(R.color.color09));
            vNavigation.setLeftIcon(getResources().getDrawable(R.drawable.icon_game_newstyle_swipe));
            vNavigation.setRightIcon1(getResources().getDrawable(R.drawable.icon_game_newstyle_footer));
            if (vNavigation.getLeftIconView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams leftLayoutParams =
                        (LinearLayout.LayoutParams) vNavigation.getLeftIconView().getLayoutParams();
                leftLayoutParams.topMargin = ScreenUtils.dpToPxInt(this, 6);
            }
            if (vNavigation.getRightIconView1().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams right1LayoutParams =
                        (LinearLayout.LayoutParams) vNavigation.getRightIconView1().getLayoutParams();
                right1LayoutParams.topMargin = ScreenUtils.dpToPxInt(this, 5);
            }
        } else {
            vNavigation = findViewById(R.id.nav_bar);
            vNavigation.init(260);
            vNavigation.getRightIconView1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMuteState(isLightTitleIcon, !SPUtil.isVideoMute());
                }
            });
        }
        vNavigation.setVisibility(View.VISIBLE);
        // In both modes the left icon closes the screen through the overridden finish().
        vNavigation.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In movie mode the right icon opens GameHistoryActivity. ClickUtil drops fast double taps.
        if (mFromType == FROM_MOVIE_THEATER) {
            vNavigation.getRightIconView1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick()) {
                        Intent intent = new Intent(ImmersiveVideoListMovieActivity.this, GameHistoryActivity.class);
                        intent.putExtra("key_source", 1);
                        startActivity(intent);
                        PVGameUtil.recordMovieFootstepClickPV();
                    }
                }
            });
        }

        vLastVideoLabel = findViewById(R.id.tv_last_video_label);

        vRefreshableView = findViewById(R.id.article_list_ahpullview);
        // Pull-to-refresh stays off, and load-more starts off; resetListViewState turns load-more
        // on only when a response sets isLoadMore.
        vRefreshableView.setPullRefreshEnabled(false);
        vRefreshableView.setBackgroundResource(R.color.c_b1);
        vRefreshableView.getRefreshableFooter().setBackgroundResource(R.color.c_b1);
        vRefreshableView.setLoadMoreEnabled(false);
        vRefreshableView.setOnItemClickListener(this);
        vRefreshableView.setLoadMoreCallback(this);
        vRefreshableView.setOnScrollListener(mPlayScrollListener);
        mAdapter = new ImmersiveListAdapter(ImmersiveVideoListMovieActivity.this);
        mAdapter.setList(mData);
        mAdapter.setView(this);
        mAdapter.setNeedAutoPlay(true);
        mAdapter.setCommentListener(this);
        vRefreshableView.setAdapter(mAdapter);
        // Binds the list and adapter to the singleton play controller; it is released in onPause
        // when finishing and again in onDestroy.
        ImmersivePlayController.getInstance().bindAdapter(vRefreshableView.getListView(), mAdapter);
        mPlayScrollListener.setView(this);
        // When an item becomes the highlighted one, the PV for the previous video is closed and a
        // start is reported for the new id and type, then pvPreType is marked BEGIN so onResume
        // does not report the start twice.
        mAdapter.setBrightListener(new ImmersiveListAdapter.BrightListener() {
            @Override
            public void onBright(int videoId,BaseNewsEntity entity) {
                mCurVideoId = videoId;
                PVArticleVideoUtils.pvImmerVideoEnd();
                isOriginalVideo = entity instanceof VideoEntity;
                PVArticleVideoUtils.pvImmerVideoStart(mCurVideoId, "3", isOriginalVideo);
                pvPreType = PV_TYPE_BEGIN;
            }
        });
        vErrorLayout = findViewById(R.id.ahl_load);
        vErrorLayout.setBlackMode(true);
        vErrorLayout.setBackgroundResource(R.color.c_b1);
        if(null != vErrorLayout.getLoadingTextView()
                && vErrorLayout.getLoadingTextView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams tipsLayoutParams =
                    (LinearLayout.LayoutParams) vErrorLayout.getLoadResultTextView().getLayoutParams();
            tipsLayoutParams.topMargin = ScreenUtils.dpToPxInt(this, 5);
        }
        vErrorLayout.getFailTextView().setTextColor(getResources().getColor(R.color.c_b9));
        vErrorLayout.getFailTextView().setBackgroundResource(R.drawable.immersive_try_btn_bg);
        // Retry switches the layout to loading and re-requests the first page of the recommended
        // feed.
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View state) {
                // 4: 加载中
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vErrorLayout.show();
                loadIntellVideoList(OP_INIT);
            }

            @Override
            public void onNoDataStatusAction(View state) {
            }
        });
    }

    /**
     * Movie mode starts unmuted, shows loading and requests the first page. Default mode parses
     * the seed entity with media type 3 when the extra is absent; a missing or malformed JSON
     * extra throws inside the try, is only logged and leaves mFirstEntity null, so the method
     * returns without loading anything.
     */
    private void initData(Intent intent) {
        if (mFromType == FROM_MOVIE_THEATER) {
            mAdapter.setVideoMute(false);
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            vErrorLayout.show();
            loadIntellVideoList(OP_INIT);
        } else {
            try {
                String jsonFirst = intent.getStringExtra(PARAM_JSON);
                int mediaType = intent.getIntExtra(PARAM_TYPE, 3);
                mFirstEntity = NewsEntityFactory.parseNewsJson(mediaType, new JSONObject(jsonFirst));
                mSource = intent.getIntExtra(KEY_FROM, 1);
            } catch (Exception e) {
                LogUtil.i(TAG, "传入的数据解析错误");
            }

            if (mFirstEntity == null) {
                return;
            }
            isOriginalVideo = mFirstEntity instanceof VideoEntity;
            mCurVideoId = mFirstEntity.id;
            // The seed is shown at once as the only item while its related list loads.
            mData.add(mFirstEntity);
            ImmersivePlayController.getInstance().setManual(true);
            // 设置选中位置
            mAdapter.setSelection(ContinuedPlayUtils.obtainVid(mFirstEntity));
            mAdapter.setLoadMord(false);
            mAdapter.notifyDataSetChanged();
            // The first request is network-only with no caching and isRefresh true, so its
            // response replaces the list rather than being appended.
            loadData(mFirstEntity.id, mFirstEntity.mediatype, mSource, AHBaseServant.ReadCachePolicy.ReadNetOnly, false, true);
        }
    }

    /**
     * Marks the scroll listener and adapter visible before the playback and PV work below, and
     * calls super.onResume last.
     */
    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        ImmersiveAnimHelper.getInstance().performStartAnim(this, 0, 0, null);
        mPlayScrollListener.setVisible(true);
        mPlayController.onResume(this, true);

        if (mAdapter != null) {
            mAdapter.setVisibleToUser(true);
        }

        // When returning from the video page, the list replays the current item if the video did
        // not reconnect; otherwise auto-play is re-enabled and the adapter refreshed.
        if (isFromVideoPage) {
            // 从视频页返回
            if (mAdapter != null) {
                if (!ContinuedPlayUtils.isContinuedToList()) {
                    // 未重连视频，重新播放下
                    ImmersivePlayController.getInstance().tryPlay4RealPosition(mAdapter.getCurrentPosition() + 1, false);
                } else {
                    // 重连后直接播放
                    mAdapter.setNeedAutoPlay(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
            isFromVideoPage = false;
        }
        // Reapplies the persisted mute flag so that a change made on another screen shows here;
        // movie mode skips this because its right icon is the history button.
        if (mFromType != FROM_MOVIE_THEATER) {
            updateMuteState(isLightTitleIcon, SPUtil.isVideoMute());
        }
        // 上一次不是播放开始时才上报开始事件
        if (pvPreType != PV_TYPE_BEGIN) {
            PVArticleVideoUtils.pvImmerVideoStart(mCurVideoId, "3", isOriginalVideo);
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    /**
     * Only when finishing does it record whether playback may continue. If it may, it captures the
     * player view's layout and builds the animation view, then releases the play controller. A PV
     * end is sent only if the last event was a start.
     */
    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        mPlayScrollListener.setVisible(false);
        if (mAdapter != null) {
            mAdapter.setVisibleToUser(false);
        }
        if (isFinishing()) {
            boolean isCanContinuedPlay = ContinuedPlayUtils.isCanContinuedPlay(mFirstEntity);
            // 设置可连续播放标记
            ContinuedPlayUtils.setContinuedToList(isCanContinuedPlay);
            if (isCanContinuedPlay) {
                AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                ImmersiveAnimHelper.getInstance().initImmersiveLayoutInfo(ahVideoBizView);
                ImmersiveAnimHelper.getInstance().generateAnimView(ahVideoBizView);
            }
            ImmersivePlayController.release();
        }

        if (pvPreType != PV_TYPE_END) {
            PVArticleVideoUtils.pvImmerVideoEnd();
            pvPreType = PV_TYPE_END;
        }

        mPlayController.onPause(this, true);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    /**
     * Nulling mIntellServant makes any late intelligent-feed callback return early, since both
     * callbacks check it. The shared video view is cleared only when the seed cannot continue
     * playing, and the adapter is detached from the list.
     */
    @Override
    public void onDestroy() {

        RequestUtil.releaseRequest(mVideoServant);
        mIntellServant = null;

        if (!ContinuedPlayUtils.isCanContinuedPlay(mFirstEntity)) {
            // 不可连续播放
            ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        }
        mPlayController.onDestroy(this);
        mData.clear();
        vRefreshableView.setAdapter(null);
        isShowing = false;
        ImmersivePlayController.release();
        super.onDestroy();
    }

    /**
     * super.finish() runs first and the exit transition is chosen after it. Movie mode uses the
     * height finish animation; when playback continues, the transition is suppressed; otherwise
     * finishAnim() runs.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFromType == FROM_MOVIE_THEATER) {
            ActivityHeightUtil.showFinishAnimation(this);
        } else {
            if (ContinuedPlayUtils.isCanContinuedPlay(mFirstEntity)) {
                overridePendingTransition(0, 0);
            } else {
                finishAnim();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCommentClick(BaseNewsEntity entity) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The shared player view is reset before the next page is requested. In default mode the
     * seed's id and media type are reused with isRefresh false, so the response is appended. It
     * always returns true.
     */
    @Override
    public boolean onLoadMore(boolean isUserManual) {
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if(null != ahVideoBizView) {
            ahVideoBizView.resetVideoView();
        }
        if (mFromType == FROM_MOVIE_THEATER) {
            loadIntellVideoList(OP_LOAD_MORE);
        } else {
            loadData(mFirstEntity.id, mFirstEntity.mediatype, mSource, AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // True only for request code 10; any other result clears the flag.
        isFromVideoPage = (requestCode == REQUEST_CODEO_TO_VIDEO);
    }

    private void showNetErrorSnackBar() {

    }

    /**
     * In fullscreen, back leaves fullscreen instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null && ahVideoBizView.isFullScreen()) {
            ahVideoBizView.goBack();
        } else {
            // finish or do default onBackPressed()
            super.onBackPressed();
        }
    }

    /**
     * 加载智能推荐数据
     *
     * @param option 分页
     */
    private void loadIntellVideoList(final int option) {
        // Each call creates a new servant and replaces the field, so a callback checks the field
        // for null to ignore responses that arrive after onDestroy.
        mIntellServant = new IntelligentVideoServant();
        mIntellServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        mIntellServant.setNetResponseListener(new AbsBaseServant.NetResponseListener<NewsDataResult>() {

            @Override
            public void onResponse(int majorKey, NewsDataResult data, EDataFrom from, Object Tag) {
                if (mIntellServant == null) {
                    return;
                }
                // List state is reset first. On an initial load with no items, the no-data state
                // is shown, the list is hidden, and the method returns before the dismiss and the
                // cursor update. Otherwise the response replaces or extends the list, and the
                // cursor is updated only from non-null data.
                resetListViewState(data);
                if (option == OP_INIT) {
                    if (data == null || data.newlist == null || CollectionUtils.isEmpty(data.newlist.resourceList)) {
                        vErrorLayout.show();
                        // 3: 无数据
                        vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                        vRefreshableView.setVisibility(View.GONE);
                        return;
                    } else {
                        onRefreshListDataComplete(data);
                        playFirstScreenVideo();
                    }
                } else {
                    onLoadMoreListDataComplete(data);
                    ImmersivePlayController.getInstance().tryScrollPlayViewToTop();
                }
                vErrorLayout.dismiss();
                if (data != null) {
                    mbsdata = data.bsdata;
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object TagInfo) {
                if (mIntellServant == null) {
                    return;
                }
                // The load-fail state is set only when the adapter has no items, so a failed
                // load-more keeps the existing list visible; resetListViewState(null) then turns
                // load-more off.
                if (mAdapter == null || mAdapter.isEmpty()) {
                    // 1: 加载失败
                    vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                }
                resetListViewState(null);
            }
        });
        // Always requests with first argument 0; the option and the saved cursor decide which page
        // comes back.
        mIntellServant.obtainIntelligentVideos(0, option, mbsdata);
    }

    /**
     * isRefresh chooses between replacing and appending the list; isRefreshed is set only for
     * refresh responses from the network.
     */
    public void loadData(int rvid, int mediaType, int source, AHBaseServant.ReadCachePolicy readCachePolicy, final boolean isAddCache, final boolean isRefresh) {
        mVideoServant = new ImmersiveVideoServant(rvid, mediaType, source, readCachePolicy, isAddCache, isRefresh);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>() {

            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom eDataFrom, Object o) {
                LogUtil.d(TAG, "loadData success:" + eDataFrom + "  --URL-- " + mVideoServant.getUrl());
                resetListViewState(data);
                if (isRefresh) {
                    onRefreshListDataComplete(data);
                    if (eDataFrom == EDataFrom.FromNet) {
                        isRefreshed = true;
                    }
                } else {
                    onLoadMoreListDataComplete(data);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                LogUtil.e(TAG, "loadData error:" + ahError.errorFrom + "  --URL-- " + mVideoServant.getUrl());
                resetListViewState(null);
                showNetErrorSnackBar();
            }
        });
        // Logs after the request has been issued, using the servant's URL.
        LogUtil.e(TAG, "loadData start:" + readCachePolicy + "  --URL-- " + mVideoServant.getUrl());
    }

    /**
     * Always ends the load-more spinner. When isLoadMore is true, the footer is hidden and auto
     * load-more is turned on; when it is false, load-more is off. Null data, as after a failure,
     * turns everything off, so no further page loads until a later response sets isLoadMore true
     * again.
     */
    private void resetListViewState(NewsDataResult data) {
        if (vRefreshableView != null) {
            vRefreshableView.onLoadMoreComplete();
            if (data != null) {
                if (data.isLoadMore) {
                    vRefreshableView.showFooter(false);
                    vRefreshableView.setAutoLoadMore(true);
                    vRefreshableView.setLoadMoreEnabled(true);
                } else {
                    vRefreshableView.setAutoLoadMore(false);
                    vRefreshableView.setLoadMoreEnabled(false);
                }
                mAdapter.setLoadMord(data.isLoadMore);
                mPlayScrollListener.setLoadMord(data.isLoadMore);
            } else {
                vRefreshableView.showFooter(false);
                vRefreshableView.setAutoLoadMore(false);
                vRefreshableView.setLoadMoreEnabled(false);
                mAdapter.setLoadMord(false);
                mPlayScrollListener.setLoadMord(false);
            }
        }
    }

    /**
     * Null data only calls showNetErrorSnackBar, and an empty list leaves the adapter unchanged. A
     * non-empty list replaces the adapter list, scrolls to the top and preloads position 0. Only
     * when there is no seed entity does the selection move to the first item's vid, which happens
     * only for VideoEntity or UVideoEntity items.
     */
    private void onRefreshListDataComplete(NewsDataResult data) {
        BaseNewsEntity firstEntity = null;
        if (data == null) {
            showNetErrorSnackBar();
        } else {
            List<BaseNewsEntity> articleList = data.newlist == null ? null : data.newlist.resourceList;
            if (!ListUtils.equalsNull(articleList)) {
                if (mFirstEntity == null) {
                    // 设置选中位置为第一条视频
                    firstEntity = articleList.get(0);
                    if (firstEntity instanceof VideoEntity) {
                        mAdapter.setSelection(((VideoEntity) firstEntity).vid);
                    } else if (firstEntity instanceof UVideoEntity) {
                        mAdapter.setSelection(((UVideoEntity) firstEntity).vid);
                    }
                }
                mAdapter.setList(articleList);
                vRefreshableView.setSelection(0);
                ImmersivePlayController.getInstance().tryPreload(0, false);
            }
        }
    }

    /**
     * Null data, a null newlist or an empty list appends nothing; otherwise the items are appended
     * to the adapter's own list and the adapter is notified.
     */
    private void onLoadMoreListDataComplete(NewsDataResult data) {
        final LinkedList<BaseNewsEntity> resourceList = data == null || data.newlist == null
                ? null
                : data.newlist.resourceList;

        if (!ListUtils.equalsNull(resourceList)) {
            mAdapter.mList.addAll(resourceList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayController.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the brightness for later mute redraws. The back icon follows brightness, but movie
     * mode always uses the swipe icon, and the mute icon update that follows does nothing in movie
     * mode.
     */
    @Override
    public void updateTitleIcon(boolean bright) {
        this.isLightTitleIcon = bright;
        int iconId = bright ? R.drawable.icon_immersive_back_light : R.drawable.icon_immersive_back;
        if (mFromType == FROM_MOVIE_THEATER) {
            iconId = R.drawable.icon_game_newstyle_swipe;
        }
        vNavigation.setLeftIcon(getResources().getDrawable(iconId));
        updateMuteIcon(bright, SPUtil.isVideoMute());
    }

    /**
     * The label can show only when the adapter holds more than two items; with two or fewer it is
     * hidden whatever visibility is requested.
     */
    @Override
    public void updateLastVideoLabel(boolean visibility) {
        if (mAdapter != null && mAdapter.getCount() > 2) {
            vLastVideoLabel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else {
            vLastVideoLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Any volume change clears mute, both persisted and in the adapter.
     */
    @Override
    public void onVideoVolumeChange(int volume) {
        updateMuteState(isLightTitleIcon, false);
    }

    /**
     * Volume keys clear mute, and the event still goes to super so the system volume changes as
     * usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 音量变大变小一起同步
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                updateMuteState(isLightTitleIcon, false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing unless both the navigation bar and adapter exist. Otherwise it persists the
     * flag, redraws the icon, and pushes the flag into the adapter with a refresh.
     */
    private void updateMuteState(boolean isLight, boolean isMute) {
        if (vNavigation != null && mAdapter != null) {
            SPUtil.setVideoMute(isMute);
            updateMuteIcon(isLight, isMute);
            mAdapter.setVideoMute(isMute);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks one of four icons from brightness times mute, for example light and muted gives
     * icon_volume_mute_light. Movie mode is skipped because its right icon belongs to the history
     * button.
     */
    private void updateMuteIcon(boolean isLight, boolean isMute) {
        if (vNavigation != null && mFromType != FROM_MOVIE_THEATER) {
            int mainIconId;
            if (isLight) {
                if (isMute) {
                    mainIconId = R.drawable.icon_volume_mute_light;
                } else {
                    mainIconId = R.drawable.icon_volume_voiced_light;
                }
            } else {
                if (isMute) {
                    mainIconId = R.drawable.icon_volume_mute;
                } else {
                    mainIconId = R.drawable.icon_volume_voiced;
                }
            }
            vNavigation.setRightIcon1(getResources().getDrawable(mainIconId));
        }
    }

    /**
     * Runs once, on the first successful initial load; the play call is posted with a 200 ms delay
     * on the list view, so it runs after the new data has been set and handled.
     */
    private void playFirstScreenVideo() {
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vRefreshableView != null) {
                vRefreshableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImmersivePlayController.getInstance().tryPlay4RealPosition(0, false);
                    }
                }, 200);
            }
        }
    }
}
