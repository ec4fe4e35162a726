/*
 * Drives a video detail page: a 16:9 player on top, a pinned-header list holding the content
 * header and the comments, and a bottom bar for comment, favorite and share. Fluent setters set
 * the news id and origin. onCreateView then builds the views and wrappers and asks
 * VideoDetailContentWrapper for the play bill. Its callbacks, onContentCompleted and
 * omContentFailed, pick either a web-page player (isyouku) or the native PlayVideoPresenterImpl,
 * then rebind comments and favorite state. The anonymous mPlayStateListener turns player events
 * into PV and played-time records and advert requests, and on completion shows a countdown to the
 * next play-bill item or a related-video banner. Lifecycle methods either hand the running player
 * to ArticlePlayManager or release it.
 */
package com.calbedor.main.article.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.advert.bean.VideoPlayerEntity;
import com.calbedor.main.article.advert.model.AdvertCommonFixedModel;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.CarSeriesInfoEntity;
import com.calbedor.main.article.bean.CarSeriesResult;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.CommentOperationInfoEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.bean.ShareInfoEntity;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bean.video.PlayBillEntity;
import com.calbedor.main.article.bean.video.PlayItem;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.OperationDataProcessor;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.inteface.ArtcleCommentWrapperInterface;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.inteface.video.PlayBillListviewItemClickListener;
import com.calbedor.main.article.inteface.video.VideoShadeOnClickListener;
import com.calbedor.main.article.listener.CommonCallListener;
import com.calbedor.main.article.listener.video.VideoAbstractPlayStateListener;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayVideoPresenterImpl;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.servant.CarAnalysisPostServant;
import com.calbedor.main.article.servant.CarSeriesServant;
import com.calbedor.main.article.servant.MileageAddServant;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.immersive.ImmersivePlayController;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.PinnedHeaderListView;
import com.calbedor.main.article.view.PlayBillPopuwindow;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;
import com.calbedor.main.article.view.scrollObservable.FloatingActionFuncView;
import com.calbedor.main.article.view.scrollObservable.ScrollDirectionListener;
import com.calbedor.main.article.web.CommonFinalPageFunction;
import com.calbedor.main.article.web.preload.ArticleRequestManager;
import com.calbedor.main.article.web.preload.bean.VideoPageParams;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.webview.view.AHWebView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频详情页：头部内容由VideoDetailContentWrapper与VideoShadeWrapper处理
 * 评论部分由ArticleCommentWrapper处理
 */
public class VideoDetailFragment extends BaseArticleFragment implements ArtcleCommentWrapperInterface,
        ArticleEditDrawer.OnEditDrawerCloseListener, VideoDetailContentWrapper.ContentResultCallback,
        OnBackPressedListener, ProviderUtil.OnResponseListener,
        PlayBillListviewItemClickListener,
        View.OnClickListener, PinnedHeaderListView.OnPinnedListViewScrollListener, VideoShadeOnClickListener,
        AdvertCommonFixedModel.ReceiveDataCall, AbsBaseServant.NetResponseListener {

    /**
     * When onActivityResult receives RESULT_OK with this request code, it asks mContentWrapper to
     * refresh its attention state.
     */
    public static final int REQUEST_CODE_LOGIN_FOR_ATTENTION = 19;
    /**
     * Set only through setContinue. While true, omContentFailed leaves the player container and
     * navigation bar alone, and initViewListener builds the player before any content arrives.
     */
    private boolean isContinue = false;
    /**
     * Passed to PlayVideoPresenterImpl when the player is built. When it is non-empty together
     * with mSessionId, the play listener reports mSessionId instead of the player's own session
     * id.
     */
    private String continueType = "";
    /**
     * Starts at "-1". setNewsid, onContentCompleted and addFavorite overwrite it. Several callers
     * run it through Integer.valueOf or parseInt, so it must stay a numeric string.
     */
    private String mNewsid = "-1";
    /**
     * Forwarded to every play PV record, and to the web-page function when it is not empty;
     * onClickRecommendItem resets it to "".
     */
    private String mPvid;
    /**
     * Origin code. 15 turns on immersive handling in setFromAndSeriesid and obtainPVVideoSource,
     * 13 maps to PV source 1, and onClickRecommendItem replaces it with 7.
     */
    private int mVideoFrom;
    private int mSeriesid;

    private View vRootView;
    private FrameLayout vTopView;
    private RefreshPinnedHeaderListView vListView;
    private View vLine;
    private ArticleNavigationBar vNavigationBar;
    /**
     * Holds the web view created by initPageFuntionViews. It is visible only while the loaded
     * content takes the isyouku() branch and is hidden again on the native branch or on failure.
     */
    private FrameLayout vyoukuRelativeLayout;
    private ArticleEditDrawer vCommentDrawer;
    private AHCommentBottomView vUnifiedCommentView;
    private Button vTryPlay;
    private ProgressBar vloadingBar;
    private AHShareDrawer vShareDrawr;

    private TextView vYouKuErrorText;
    private AHErrorLayout vErrorLayout;
    /**
     * Stays null until initVideoView runs. onContentCompleted uses that null to decide whether the
     * native player still has to be built.
     */
    private FrameLayout vVideoContainer;

    /**
     * View returned by mPlayPresenter.obtain(). The play listener casts it to AHVideoBizView to
     * read session ids and the small-window state, so it must be set before any player event
     * arrives.
     */
    private View vADVideoLayout;
    /**
     * 全屏播放时的父布局
     */
    private FrameLayout vScreenLayout;
    /**
     * Created in setShadeSize with full width and a height of screenWidth * 9 / 16. initVideoView
     * needs it when adding the player, which is why onCreateView runs setShadeSize before
     * initViewListener.
     */
    private FrameLayout.LayoutParams params;
    /**
     * Width and height in dp, not pixels: setShadeSize divides the pixel size by density, so a
     * 1080 px wide screen at density 3 gives 360.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Last reply count as text. resetResourceList parses it (empty counts as 0), adds one for a
     * freshly posted comment and feeds it back into setReplyCount.
     */
    private String mValueReplyCount;
    private PlayVideoPresenterImpl mPlayPresenter;
    private VideoShadeWrapper mVideoShadeWrapper;
    /**
     * Reply target supplied by the comment wrapper through setTargetInfor. onClickUpload sends it
     * as a string, and resetResourceList puts it back to 0 after a successful post.
     */
    public int mTargetId = 0;
    public String mtargetBigPicUrl = "";
    public String mtargetSmallPicUrl = "";
    private CommentSendHelper mCommentSendHelper;
    private CommonFinalPageFunction mCommonFinalPageFunction;
    /**
     * Copied from mNewsid only when the origin is 15. isNeedPlaying compares it with the current
     * mNewsid to decide whether the player keeps running after the page closes.
     */
    private String mImmersiveContinuedNewsId = "";
    /**
     * Rebuilt from the current play item in onContentCompleted and read by sharing and favorites.
     * addFavorite skips history inserts while its sharetitle is empty.
     */
    private ShareInfoEntity mShareInfo = new ShareInfoEntity();
    private Context mContext;
    private boolean isAutoPlay = false; // 标识播放是否通过自动播放开始

    /**
     * One-shot request to start playing at once. setVideoInfo plays when it is set and the page is
     * not paused, ignoring the auto-play preference, and then clears it.
     */
    private boolean isPlayNow = false;

    private String preVideoId = null;
    /**
     * Created anew in each onPlay with the start time. The listener's pause, stop and completion
     * callbacks feed it beans built with the same values, 48 and "video_page_pv".
     */
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
    /**
     * Set on player pause and progress updates so that the next onPlay, a resume, skips one advert
     * request. initRequestVideoAdvert clears it when it consumes it; stop and completion clear it
     * as well.
     */
    private boolean noNeedRequestAdvert = false;
    /**
     * When true, initViewListener skips getPlayBill, and enterAnim loads the data when its
     * animation ends; setFromSmallVideo must set it before onCreateView.
     */
    private boolean fromSmallVideo = false;
    /**
     * Pixel height left under the 16:9 player and the status bar. setReplyCount uses it to size
     * the padding below the comments.
     */
    private int mListViewHeight;
    /**
     * Start offsets for enterAnim's translation; the animation's end handler resets both to 0.
     */
    private int satrtX;
    private int startY;

    public void setSatrtX(int satrtX) {
        this.satrtX = satrtX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public String getmNewsid() {
        return mNewsid;
    }

    /**
     * Runs on every onPlay. If the previous event was a pause or a progress update, it only
     * consumes the flag. Otherwise it schedules requestGrayControlRun 1000 ms later, and
     * onDestroyView and onDestroy remove that callback.
     */
    private void initRequestVideoAdvert() {
        if (noNeedRequestAdvert) {
            noNeedRequestAdvert = false;
        } else {
            _handler.postDelayed(requestGrayControlRun, 1000);
        }
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Estimates how far the list has scrolled by assuming every row is as tall as the first
     * visible child. For example, position 2 with a 300 px child whose top is -50 gives 50 + 600 =
     * 650. The result is 0 when the list has no children.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = vListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = vListView.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    public VideoDetailFragment setContinue(String continueType) {
        // Any non-empty continue type marks a continued play. onContentCompleted then skips
        // setVideoInfo for the first item when the player already holds it, and clears the flag,
        // so later items are set up normally.
        isContinue = !TextUtils.isEmpty(continueType);
        this.continueType = continueType;
        return this;
    }

    public VideoDetailFragment setNewsid(String newsid) {
        // A null or empty id becomes "0" so that later Integer.valueOf calls do not throw; the
        // setter returns this so calls can be chained.
        mNewsid = TextUtils.isEmpty(newsid) ? "0" : newsid;
        return this;
    }

    public VideoDetailFragment setPvid(String pvid) {
        mPvid = pvid;
        return this;
    }

    /**
     * Must follow setNewsid when videoFrom is 15, because it copies the current mNewsid into
     * mImmersiveContinuedNewsId. isFromImmersive is never turned back off.
     */
    public VideoDetailFragment setFromAndSeriesid(int videoFrom, int seriesid) {
        mVideoFrom = videoFrom;
        mSeriesid = seriesid;
        if (mVideoFrom == 15) {
            mImmersiveContinuedNewsId = mNewsid;
            isFromImmersive = true;
        }
        return this;
    }

    private boolean isFromImmersive;
    private String mSessionId;

    /**
     * Session id supplied by the caller. The play listener reports it instead of the player's
     * session when continueType is also non-empty, and stop and completion clear it to "".
     */
    public VideoDetailFragment setSessionId(String sessionId) {
        mSessionId = sessionId;
        return this;
    }

    private boolean mScrollToComment = false;

    /**
     * One-shot flag: the next setReplyCount scrolls to the comment row 100 ms later and then
     * clears it.
     */
    public VideoDetailFragment setScrollToComment(boolean scrollToComment) {
        mScrollToComment = scrollToComment;
        return this;
    }

    @Override
    public void setTargetInfor(String bigImageUrl, String smallImageUrl, int id) {
        mTargetId = id;
        mtargetBigPicUrl = bigImageUrl;
        mtargetSmallPicUrl = smallImageUrl;
    }

    @Override
    public ShareInfoEntity getShareInfor() {
        return mShareInfo;
    }

    @Override
    public void onAttach(Context context) {
        // The context is captured before super.onAttach, so it is already set for the wrappers and
        // toasts created later in onCreateView.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The calls below must keep their order. initView creates mVideoShadeWrapper for
        // setShadeSize, initData creates mContentWrapper for getPlayBill, and setShadeSize fills
        // params before initViewListener may call initVideoView.
        vRootView = inflater.inflate(R.layout.common_video_page_layout, null);
        initView();
        initData();
        setShadeSize();
        initViewListener();
        mProcess = new OperationDataProcessor(mContext);
        // Requests mileage for type 159 once per stored flag; addMileage does nothing unless the
        // user is logged in.
        addMileage(159, mNewsid);
        return vRootView;
    }

    private TextView vCarCenterTagView;
    private FloatingActionFuncView vCarCenterView;

    /**
     * Asks ProviderUtil for the favorite count asynchronously. A positive number is shown in the
     * badge, zero or less hides it, and a null result leaves the badge as it was.
     */
    private void updateCarCenterTagView() {
        ProviderUtil.queryCarHubNumMyFavorite(getContext(), new CommonCallListener() {

            @Override
            public void call(Object data) {
                if (data != null) {
                    int num = (int) data;
                    if (vCarCenterTagView != null) {
                        if (num > 0) {
                            vCarCenterTagView.setVisibility(View.VISIBLE);
                            vCarCenterTagView.setText(String.valueOf(num));
                        } else {
                            vCarCenterTagView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers or removes a content observer keyed by this class's simple name. initView
     * registers it; onDestroyFunc and onDestroy both unregister it. Each change re-runs
     * updateCarCenterTagView.
     */
    private void registerCarCenterNumOnChange(boolean isRegister) {
        if (isRegister) {
            // The Handler is created on the calling thread, so onChange runs there and can touch
            // the badge view directly.
            ProviderUtil.registerCarHubNumOnChange(getContext(), getClass().getSimpleName(), new ContentObserver(
                    new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    Log.i("videopagefra", "onChange: registerCarCenterNumOnChange");
                    updateCarCenterTagView();
                }
            });
        } else {
            ProviderUtil.unRegisterCarHubNumOnChange(getContext(), getClass().getSimpleName());
        }
    }

    private void initView() {
        // Clears the static label in PVArticleVideoUtils so that a label left by an earlier page
        // is not reused.
        PVArticleVideoUtils.mCurrentLabel = null;
        vTopView = (FrameLayout) vRootView.findViewById(R.id.fl_title_layout);
        vListView = (RefreshPinnedHeaderListView) vRootView.findViewById(R.id.listview);
        vLine = vRootView.findViewById(R.id.tip_line);
        vNavigationBar = (ArticleNavigationBar) vRootView.findViewById(R.id.nav_bar);
        vyoukuRelativeLayout = (FrameLayout) vRootView.findViewById(R.id.youku_fl);
        vUnifiedCommentView = (AHCommentBottomView) vRootView.findViewById(R.id.article_bottombar);
        vCommentDrawer = (ArticleEditDrawer) vRootView.findViewById(R.id.comment_drawer);
        vShareDrawr = (AHShareDrawer) vRootView.findViewById(R.id.more_drawer);

        vTryPlay = (Button) vRootView.findViewById(R.id.try_play);
        vloadingBar = (ProgressBar) vRootView.findViewById(R.id.loading);
        vYouKuErrorText = (TextView) vRootView.findViewById(R.id.youku_text_error);
        vErrorLayout = (AHErrorLayout) vRootView.findViewById(R.id.statusLayout);
        vScreenLayout = (FrameLayout) vRootView.findViewById(R.id.full_screen_video_layout);

        vTryPlay = (Button) vRootView.findViewById(R.id.try_play);
        vloadingBar = (ProgressBar) vRootView.findViewById(R.id.loading);
        vYouKuErrorText = (TextView) vRootView.findViewById(R.id.youku_text_error);
        // The shade wrapper is created here because setShadeSize, called right after initData,
        // hands it the layout params.
        mVideoShadeWrapper = new VideoShadeWrapper(this);
        mVideoShadeWrapper.init(vRootView);
        vCarCenterView = (FloatingActionFuncView) vRootView.findViewById(R.id.car_center_view);
        vCarCenterTagView = (TextView) vRootView.findViewById(R.id.car_center_view_tip);
        updateCarCenterTagView();
        registerCarCenterNumOnChange(true);
        PVArticleVideoUtils.MyCarABUserStatus("2");

        // The floating entry stays visible only when the AB test allows it; its click still
        // records a PV and opens a fixed in-app schema.
        if (!ABTestManager.isShowCarHubEntryVersion()) {
            vCarCenterView.setVisibility(View.GONE);
        }
        ViewUtils.setCarCenterTxtStroke(vCarCenterView, vCarCenterTagView);
        vCarCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PVArticleVideoUtils.MyCarABUserClick("2");
                SchemaUtil.handleSchemaInvoke(getContext(), "autohome://interesting/eightygarage");
            }
        });
        // Both direction callbacks are empty, so the call only binds the floating view to the
        // list's scrolling.
        vCarCenterView.attachToPinnedHeaderListView(vListView, new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        }, null);

    }

    private OperationDataProcessor mProcess;
    private MileageAddServant mMileageAddServant;
    private AdvertCommonFixedModel mAdvertCommonFixedModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The operation icon appears only when the response carries a non-empty image url. Its
        // click opens entity.link through mProcess, and a failure leaves the bottom bar unchanged.
        mProcess.requestOperationInfo(new OperationDataProcessor.LoadOperationDataCallBack() {
            @Override
            public void onSuccess(final CommentOperationInfoEntity entity) {
                if (!TextUtils.isEmpty(entity.imageurl)) {
                    vUnifiedCommentView.showOperationIcon(entity.imageurl);
                    PVArticlePageUtils.pvArticlePageOperationIconShow(3);
                    vUnifiedCommentView.vOperation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProcess.invokeOperationPage(entity.link);
                            PVArticlePageUtils.pvArticlePageOperationIconClick(3);
                        }
                    });
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the share drawer so that share results delivered by intent
        // reach it.
        ShareUtil.notifyOnNewIntent(vShareDrawr, intent);
    }

    private void setShadeSize() {
        // Example: a 1080 x 2340 screen with a 72 px status bar gives a player height of 1080 * 9
        // / 16 = 607 (integer division) and a list height of 2340 - 607 - 72 = 1661.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        float density = dm.density;
        int windowsHeight = ScreenUtils.getScreenHeight(getContext());
        int windowsWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = (int) (windowsHeight / density);
        mScreenWidth = (int) (windowsWidth / density);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                windowsWidth * 9 / 16);
        mVideoShadeWrapper.setShadeLayoutParams(params);
        mListViewHeight = windowsHeight - windowsWidth * 9 / 16 - getStatusBarHeight(getContext());
    }

    /**
     * 小窗播放进入大窗播放时的动画
     */
    private void enterAnim(int x, int y) {
        int windowsWidth = ScreenUtils.getScreenWidth(getContext());
        int mSmallVideoWidth = ScreenUtils.dpToPxInt(getContext(), 176);
        int mFloatHeight = ScreenUtils.dpToPxInt(getContext(), 99);
        ObjectAnimator translation_x = ObjectAnimator.ofFloat(vTopView, View.TRANSLATION_X, x, 0);
        ObjectAnimator translation_y = ObjectAnimator.ofFloat(vTopView, View.TRANSLATION_Y, y, 0);
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(vTopView, View.SCALE_X, (float) mSmallVideoWidth / windowsWidth, 1f);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(vTopView, View.SCALE_Y, (float) mFloatHeight / (windowsWidth * 9 / 16), 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.playTogether(translation_x, translation_y, scale_x, scale_y);
        enter.setTarget(vTopView);
        enter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after the fragment is detached, so data is loaded only
                // while it is still added. The flag and offsets are reset either way.
                if (isAdded()) {
                    // Rebuilds the wrappers and loading state and then fetches the play bill,
                    // which initViewListener deferred while fromSmallVideo was true.
                    initData();
                    getPlayBill();
                }
                fromSmallVideo = false;
                startY = 0;
                satrtX = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enter.start();
        // The error/loading layout and the list fade in together with the scale, so the page does
        // not flash full content while the player is still small.
        ObjectAnimator alphaErrorLayout = ObjectAnimator.ofFloat(vErrorLayout, View.ALPHA, 0, 1f);
        alphaErrorLayout.setDuration(500);
        alphaErrorLayout.start();
        ObjectAnimator alphalist_list = ObjectAnimator.ofFloat(vListView, View.ALPHA, 0, 1f);
        alphalist_list.setDuration(500);
        alphalist_list.start();
    }

    private void initViewListener() {
        // Gives the left icon the id that onClick routes on; without it the back arrow would reach
        // no branch.
        vNavigationBar.getLeftIconView().setId(R.id.article_nav_left);
        vNavigationBar.setLeftPadding();
        vNavigationBar.setLeftOnClickListener(this);
        ((BaseFragmentActivity) getActivity()).setOnBackPressedListener(this);
        vUnifiedCommentView.initView(1);
        vCommentDrawer.setOnEditDrawerCloseListener(this);
        vCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUpload(vCommentDrawer.getEditContent());
                InputUtil.closeCommentDrawer(vCommentDrawer, true);
            }
        });

        vUnifiedCommentView.vFavorite.setOnClickListener(this);
        vTryPlay.setOnClickListener(this);
        vUnifiedCommentView.setCommentListener(this);
        vUnifiedCommentView.vShare.setOnClickListener(this);
        vUnifiedCommentView.vComment.setOnClickListener(this);
        // Sets the initial favorite icon from the database using the news id known before content
        // loads; onContentCompleted repeats the query with the id from the content.
        ProviderUtil.isFavoriteExistAsync(DBTypeEnum.Video.value(), Integer.valueOf(mNewsid),
                new ProviderUtil.OnResponseListener() {
                    @Override
                    public void onResponse(boolean result) {
                        if (result) {
                            setFavoritorBg();
                        } else {
                            setUnFavoritorBg();
                        }
                    }
                });
        vErrorLayout.setOnLayoutClickListener(this);
        // In continued play, the player is built right away so the handed-over player is attached
        // before content arrives. The navigation bar uses mode 259, as onContentCompleted does;
        // otherwise it uses mode 2, as omContentFailed does.
        if (isContinue) {
            vNavigationBar.init(259);
            vLine.setVisibility(View.GONE);
            initVideoView();
            if (fromSmallVideo) {
                // The entry animation runs only in continued play from a small window; its end
                // handler performs the data load skipped below.
                enterAnim(satrtX, startY);
            }
        } else {
            vLine.setVisibility(View.VISIBLE);
            vNavigationBar.init(2);
        }
        if (!fromSmallVideo) {
            getPlayBill();
        }
    }

    /**
     * Passes visibility to the comment wrapper's menu before the framework records the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mCommentWrapper != null) {
            mCommentWrapper.setMenuVisibility(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSkinChangedFragment() {
    }

    private AHWebView vWebView;
    private boolean isShowContent = true;
    private int playBillNumber;

    /**
     * Called from onCreateView, at the end of enterAnim and from onClickRecommendItem. Each call
     * replaces both wrappers, shows the loading layout and clears isPageOnPause so that
     * setVideoInfo may auto-play.
     */
    private void initData() {
        vUnifiedCommentView.setVisibility(View.VISIBLE);
        resetCommentView();
        mContentWrapper = new VideoDetailContentWrapper(this, this);
        mCommentWrapper = new ArticleCommentWrapper(getActivity(), this);
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setVisibility(View.VISIBLE);
        isPageOnPause = false;
        vListView.setOnAdvertRefreshListener(this);
    }

    private VideoDetailContentWrapper mContentWrapper;
    private ArticleCommentWrapper mCommentWrapper;

    /**
     * Always reports false, whatever vErrorLayout shows.
     */
    @Override
    public boolean isErrorLayoutVisible() {
        return false;
    }

    /**
     * Disables the bottom-bar buttons; setReplyCount enables them again once comments report. The
     * result of onCreat arrives through onContentCompleted or omContentFailed.
     */
    private void getPlayBill() {
        resetCommentView();
        mContentWrapper.onCreat(mSeriesid, mNewsid, true);
        PVArticleVideoUtils.videoPageCarRegABUserStatus(String.valueOf(mNewsid));
    }

    private boolean isGoOtherPage = false;

    @Override
    public void onResume() {
        // isGoOtherPage is set by onPause, so the AB-status PVs are recorded again only when
        // returning from another page, not on the first resume.
        if (isGoOtherPage) {
            PVArticleVideoUtils.videoPageCarRegABUserStatus(String.valueOf(mNewsid));
            PVArticleVideoUtils.MyCarABUserStatus("2");
        }
        isGoOtherPage = false;
        setScreenOrientationFitCommentDrawer();
        // The block below runs only when the page is visible and the list already has its content
        // header, which means content has loaded at least once.
        if (getUserVisibleHint() && vListView != null && vListView.getHeaderViewsCount() != 0) {
            Log.e("AAAA", "onResume: " + isPageOnPause);
            try {
                // The web view is resumed only if onPause paused it; isPageOnPause is cleared
                // further down.
                if (vWebView != null && isPageOnPause) {
                    vWebView.onResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mPlayPresenter != null) {
                mPlayPresenter.onResume();
                // Resumes playback that was running when the page was hidden; onPause stores that
                // state with setPlayingWithHide.
                if (mPlayPresenter.isPlayingWithHide()) {
                    mPlayPresenter.play();
                }
            }
            if (mVideoShadeWrapper != null) {
                mVideoShadeWrapper.onResume();
            }
            if (mCommonFinalPageFunction != null) {
                mCommonFinalPageFunction.loadChangeModeCommonJS();
            }
            // A hidden divider means onContentCompleted has run. The PV chosen depends on whether
            // playback finished, whether the content or comment area is showing, and whether a
            // play bill exists; the comment PV is skipped in full screen.
            if (vLine != null && vLine.getVisibility() == View.GONE) {
                if (mPlayPresenter != null) {
                    boolean isfull;
                    // Screen state 0 counts as full screen here, the same rule isfull() applies.
                    if (mPlayPresenter.getScreenState() == 0) {
                        isfull = true;
                    } else {
                        isfull = false;
                    }
                    if (mVideoShadeWrapper.isFinish()) {
                        if (isShowContent) {
                            if (mContentWrapper.isShowBill()) {
                                PVArticleVideoUtils.beginVerticalScreenCountdownPv(mNewsid, false, isfull);
                            } else {
                                PVArticleVideoUtils.beginverticalScreenCountdownEndPv(mNewsid, false, isfull);
                            }
                        } else {
                            if (!isfull) {
                                PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, false);
                            }
                        }
                    } else {
                        if (isShowContent) {
                            PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, false);
                        } else {
                            if (!isfull) {
                                PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, false);
                            }
                        }
                    }
                } else {
                    if (isShowContent) {
                        PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, false);
                    } else {
                        PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, false);
                    }
                }
            }
            isPageOnPause = false;
        }
        ShareUtil.notifyOnResume(vShareDrawr);
        ShareUtil.notifyOnResume(mCommonFinalPageFunction != null ? mCommonFinalPageFunction.getAhShare() : null);
        super.onResume();
    }

    /**
     * 1.没打开评论时，可以随意转动屏幕； 2.打开了评论，锁定成竖屏状态不允许改变了
     */
    private void setScreenOrientationFitCommentDrawer() {
        if (mPlayPresenter != null) {
            if (vCommentDrawer != null && (vCommentDrawer.isOpenDrawer() || vCommentDrawer.isOpening())) {
                mPlayPresenter.disablScreenOrientation();
            } else {
                mPlayPresenter.enableScreenOrientation();
            }
        }
    }

    @Override
    public void onContentCompleted(boolean isInit, int id) {
        // Hides any countdown left from the previous item before the new item is bound.
        mVideoShadeWrapper.hideTimeDown();

        vLine.setVisibility(View.GONE);
        vNavigationBar.init(259);

        if (vErrorLayout != null) {
            vErrorLayout.setVisibility(View.GONE);
        }
        // The share info is rebuilt from the item at the wrapper's current index; that index must
        // lie inside the playlist or get() throws.
        mShareInfo = new ShareInfoEntity();
        PlayItem item = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist()
                .get(mContentWrapper.getCurrentPlayindex());
        mShareInfo.sharedesc = item.getSummary();
        mShareInfo.sharetitle = item.getTitle();
        mShareInfo.shareurl = item.getShareurl();
        mShareInfo.shareicon = item.getShareimg();
        mShareInfo.sharelogo = item.getCoverimg();
        // The web-page branch closes a floating small player, loads the page and hides the native
        // player views if they exist.
        if (mContentWrapper.isyouku()) {
            inityoukuwebview();
            if (vVideoContainer != null) {
                vVideoContainer.setVisibility(View.GONE);
            }
            if (vADVideoLayout != null) {
                vADVideoLayout.setVisibility(View.GONE);
            }
        } else {
            // The native player is built lazily the first time non-web content arrives, unless
            // continued play already built it.
            if (vVideoContainer == null) {
                initVideoView();
            }
            // Top-bar buttons are adjusted only on the initial load. The layout tag "1" marks the
            // play-bill button as added, so a later load does not add it twice; without a play
            // bill the button and tag are removed.
            if (isInit) {
                playBillNumber = 0;
                LinearLayout button_layout = mPlayPresenter.getTopButtonLayout();
                LinearLayout left_button_layout = mPlayPresenter.getTopLeftButtonLayout();
                TextView popwindow_button = new TextView(mContext);
                if (mContentWrapper.isShowBill()) {
                    if (button_layout != null && button_layout.getTag() == null) {
                        popwindow_button.setId(R.id.landscape);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = ScreenUtils.dpToPxInt(getContext(), 15);
                        params.gravity = Gravity.TOP;
                        popwindow_button.setLayoutParams(params);
                        popwindow_button.setText("播单");
                        popwindow_button.setTextColor(getResources().getColor(R.color.color09));
                        popwindow_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        button_layout.addView(popwindow_button);
                        button_layout.setTag("1");
                        popwindow_button.setOnClickListener(this);
                    }
                } else if (button_layout != null) {
                    button_layout.removeView(button_layout.findViewById(R.id.landscape));
                    button_layout.setTag(null);
                }
                // The analysis button is recognized by its id at index 0. It is removed when no
                // play bill is shown, and added at index 0 only when a play bill is shown, the AB
                // test allows it and it is not already there.
                if (left_button_layout != null) {
                    boolean isAddAnalysisButton = false;
                    if (left_button_layout.getChildCount() > 0) {
                        View firstChild = left_button_layout.getChildAt(0);
                        if (firstChild != null) {
                            if (firstChild.getId() == R.id.analysis_car) {
                                isAddAnalysisButton = true;
                            }
                        }
                        if (!mContentWrapper.isShowBill()) { //不显示播单的时候 移除按钮
                            if (isAddAnalysisButton) {
                                left_button_layout.removeView(firstChild);
                            }
                        }
                    }
                    if (!isAddAnalysisButton && ABTestManager.isShowCarAnalysis()) {
                        if (mContentWrapper.isShowBill()) { //显示播单的时候 添加按钮与点击事件
                            TextView analysisButton = new TextView(mContext);
                            analysisButton.setId(R.id.analysis_car);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                            analysisButton.setLayoutParams(params);
                            int padding = ScreenUtils.dpToPxInt(getContext(), 5);
                            analysisButton.setPadding(padding, 0, padding, 0);
                            params.rightMargin = ScreenUtils.dpToPxInt(getContext(), 3);
                            analysisButton.setText("识别");
                            analysisButton.setTextColor(getResources().getColor(R.color.color09));
                            analysisButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            left_button_layout.addView(analysisButton, 0);
                            analysisButton.setOnClickListener(this);
                        }
                    }
                }
            }
            // Hands the player view to the shade wrapper for its landscape overlays.
            mVideoShadeWrapper.setLanscapeFramelayout(vADVideoLayout);
            if (vWebView != null) {
                // A web view left from earlier web content is destroyed when the content switches
                // to the native player.
                vWebView.destory();
            }
            vyoukuRelativeLayout.setVisibility(View.GONE);
            // A continued play whose player does not hold this video (no player was handed over)
            // gets it as a fresh open does.
            if (!isContinue || !TextUtils.equals(item.getVid(), ContinuedPlayUtils.obtainVid((AHVideoBizView) vADVideoLayout))) {
                // In any other case the native player gets the item through setVideoInfo, which
                // also decides on auto-play.
                setVideoInfo(item);
            } else {
                // The handed-over play counts as the first play-bill item. isContinue is cleared,
                // so later items go through setVideoInfo.
                playBillNumber = 1;
                mPlayStateListener.setNewId("" + id);
                isContinue = false;
            }
        }
        // mNewsid follows the id reported by the content. The comment wrapper is re-pointed at it
        // with media type 3, and parseInt requires it to be numeric.
        mNewsid = "" + id;
        mCommentWrapper.setNewsId(Integer.parseInt(mNewsid)).setMediaType(3);
        if (isInit) {
            // The header is removed before being added, so reloading never leaves two copies. The
            // comment list is created only once, on the first successful load.
            vListView.removeHeaderView(mContentWrapper.getHeaderView());
            vListView.addHeaderView(mContentWrapper.getHeaderView(), null, false);
            if (mCommentWrapper.vListView == null) {
                mCommentWrapper.onCreateView(vListView);
            }
        } else {
            // Switching items resets the bottom bar and rebuilds and reloads the comment list in
            // the order noted on each call.
            isFirstPlay = true;
            resetCommentView();
            mCommentWrapper.initCommentListAdapter();//先初始化
            mCommentWrapper.clearCommentResult();//初始化完了要清空一次
            mCommentWrapper.loadData();//再做loadData操作
            PVArticleVideoUtils.videoPageCarRegABUserStatus(String.valueOf(mNewsid));
        }
        ProviderUtil.isFavoriteExistAsync(DBTypeEnum.Video.value(), Integer.valueOf(mNewsid),
                new ProviderUtil.OnResponseListener() {
                    @Override
                    public void onResponse(boolean result) {
                        if (result) {
                            setFavoritorBg();
                        } else {
                            setUnFavoritorBg();
                        }
                    }
                });
        // The page PV starts here except on the initial load when isMoreRecommend is set.
        if (!mContentWrapper.isMoreRecommend || !isInit) {
            PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
        }

    }

    @Override
    public void omContentFailed(int majorKey, AHError error, Object tag) {
        // Continued play keeps the player container and navigation bar as they are, so a
        // handed-over player stays visible behind the error layout. A tap on the layout retries
        // through onClick.
        if (vVideoContainer != null && !isContinue) {
            vVideoContainer.setVisibility(View.GONE);
        }
        if (vyoukuRelativeLayout != null) {
            vyoukuRelativeLayout.setVisibility(View.GONE);
        }
        if (vErrorLayout != null) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vErrorLayout.setVisibility(View.VISIBLE);
        }
        if (!isContinue) {
            vNavigationBar.init(2);
            vLine.setVisibility(View.VISIBLE);
        }
    }

    private void inityoukuwebview() {
        // A floating small player is closed first, so the web page does not play alongside it.
        if (ArticlePlayManager.getInstance().isSmallShowing()) {
            ArticlePlayManager.getInstance().closeSmallPlayer(true);
        }
        if (vADVideoLayout != null) {
            vADVideoLayout.setVisibility(View.GONE);
        }
        vyoukuRelativeLayout.setVisibility(View.VISIBLE);
        initPageFuntionViews();
        bindViews();
        VideoPageParams videoparams = new VideoPageParams();
        // The page url is built from the first playlist item, not the current index, and then
        // passed through HttpHttpsManager.getCurH5Url before loading.
        videoparams.setVideoId(mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().get(0).getId());
        videoparams.setIsShowPage(1);
        String mCurPageUrl = ArticleRequestManager.makeVideoPageUrl(videoparams, getActivity());
        String mUrl = HttpHttpsManager.getInstance().getCurH5Url(mCurPageUrl);
        mCommonFinalPageFunction.setUrl(mUrl);
    }

    private void initVideoView() {
        vVideoContainer = (FrameLayout) vRootView.findViewById(R.id.fl_video_container);
        // params must already be set by setShadeSize; the presenter gets the origin code and
        // continueType, and mPlayStateListener receives all player events.
        mPlayPresenter = new PlayVideoPresenterImpl(this, mVideoFrom, continueType);
        vADVideoLayout = mPlayPresenter.obtain();
        mPlayPresenter.setPlayListener(mPlayStateListener);
        vVideoContainer.addView(vADVideoLayout, params);
    }

    private void initPageFuntionViews() {
        // The web function and its web view are created once. The web view stays INVISIBLE until
        // onLoadComplete; the news id is updated on every call.
        if (mCommonFinalPageFunction == null) {
            mCommonFinalPageFunction = new CommonFinalPageFunction(getActivity(), vScreenLayout);
            mCommonFinalPageFunction.setMediaType(3);
            if (!TextUtils.isEmpty(mPvid)) {
                mCommonFinalPageFunction.setIntellPvid(mPvid);
            }
            vWebView = mCommonFinalPageFunction.initWebView(false);
            vWebView.setHorizontalScrollBarEnabled(false);
            vWebView.setVerticalScrollBarEnabled(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            vyoukuRelativeLayout.addView(vWebView, layoutParams);
            vWebView.setVisibility(View.INVISIBLE);
            mCommonFinalPageFunction.setFragment(this);
        }
        mCommonFinalPageFunction.setNewsId(mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().get(0).getId());
    }

    private void bindViews() {
        // The load-status callbacks switch between the web view and the retry state (try button,
        // error text); the try_play click in onClick refreshes the page.
        mCommonFinalPageFunction.setJSloadStatusListener(new CommonFinalPageFunction.WebViewLoadStatus() {
            @Override
            public void onJsLoadComplete(JSONObject mJsonObject) {
                LogUtil.i("AUTOHOME", "-----CommonFinalPageFunction-----onJsLoadComplete----");
            }

            @Override
            public void onLoadError() {
                LogUtil.d("AUTOHOME", "页面加载出错````````````````");
                vTryPlay.setVisibility(View.VISIBLE);
                vYouKuErrorText.setVisibility(View.VISIBLE);
                vloadingBar.setVisibility(View.GONE);
                vWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadComplete() {
                LogUtil.i("AUTOHOME", "----CommonFinalPageFunction-----onLoadComplete-----");
                vWebView.setVisibility(View.VISIBLE);
                vTryPlay.setVisibility(View.GONE);
                vYouKuErrorText.setVisibility(View.GONE);
                vloadingBar.setVisibility(View.GONE);

            }

        });
    }

    private void setVideoInfo(PlayItem item) {
        // Makes the player visible before deciding; an item without a vid hides the player again
        // below.
        vVideoContainer.setVisibility(View.VISIBLE);
        vADVideoLayout.setVisibility(View.VISIBLE);
        VideoPlayerEntity videoEntity = new VideoPlayerEntity();
        videoEntity.title = getShareInfor().sharetitle;
        videoEntity.setImgUrl(item.getCoverimg());// 加入封面图
        videoEntity.setAdVideo(false);
        videoEntity.VId = item.getVid();
        videoEntity.setClickVideoUrl("");
        // Auto-play rules when no immediate play is requested: preference 2 never plays, 1 plays
        // only on Wi-Fi, 0 plays on any available network, and nothing plays while the page is
        // paused. Example: preference 1 on mobile data falls to the last branch, so isAutoPlay is
        // false and the player waits for a tap.
        if (!TextUtils.isEmpty(videoEntity.VId)) {
            mPlayPresenter.setData(videoEntity);
            if (isPlayNow && !isPageOnPause) {
                mPlayPresenter.play();
                isPlayNow = false;
            } else {
                int playType = VideoDefinitionSPreferences.getVideoPlayType(getActivity().getApplicationContext());
                if (playType == 2) {
                    isAutoPlay = false;
                } else if (NetUtils.isWifi() && !isPageOnPause && playType == 1) {
                    mPlayPresenter.play();
                    isAutoPlay = true;
                } else if (NetUtils.isAvailable() && !isPageOnPause && playType == 0) {
                    mPlayPresenter.play();
                    isAutoPlay = true;
                } else {
                    isAutoPlay = false;
                }
            }
        } else {
            vADVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 播放结束后展示相关视频
     */
    private void showRelatedVideo() {
        // With recommendations, the related-video banner replaces the hidden player and a
        // countdown-end PV is recorded. Without them, the shade shows an advert, clears the banner
        // and calls trySwitchBigAndSmall(false).
        if (mContentWrapper != null && mContentWrapper.getMrecommendEntitylist() != null &&
                mContentWrapper.getMrecommendEntitylist().size() > 0) {
            boolean isfull = isfull();
            PVArticleVideoUtils.beginverticalScreenCountdownEndPv(mNewsid, true, isfull);
            mVideoShadeWrapper.showBanner(mContentWrapper.getMrecommendEntitylist());
            vVideoContainer.setVisibility(View.GONE);
        } else {
            mVideoShadeWrapper.showAdvertFromOther();
            mVideoShadeWrapper.clearAndHideBanner();
            mPlayPresenter.trySwitchBigAndSmall(false);
        }
    }

    /**
     * 播放结束后展示下一个视频的倒计时
     */
    private void showTimeDown() {
        // Shows the countdown only for a valid next index. Example: a playlist of 3 with current
        // index 2 wraps to 0. The title is the next item's, but the cover image is the current
        // item's.
        boolean showtime = false;
        int index = getNextIndex();
        int size = 0;
        if (mContentWrapper != null && mContentWrapper.getPlayInfo() != null &&
                mContentWrapper.getPlayInfo().getPlayinfo() != null &&
                mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist() != null) {
            size = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().size();
        }

        if (index != -1 && index < size) {
            int playType = VideoDefinitionSPreferences.getVideoPlayType(getActivity().getApplicationContext());
            // Preference 1 ties auto-play to Wi-Fi at completion time, so moving off Wi-Fi during
            // playback counts as not auto-playing.
            if (playType == 1) {
                isAutoPlay = NetUtils.isWifi();
            }
            // showtime is true when not auto-playing or when the user is away from the player
            // (list scrolled, share or comment drawer open); otherwise it stays false, as the
            // existing note states.
            if (!isAutoPlay || (vListView.getFirstVisiblePosition() > 0 || vShareDrawr.isOpenDrawer() || vCommentDrawer.isOpenDrawer())) { //设置自动播放时。 不倒计时
                showtime = true;
            }
            String title = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().get(index).getTitle();
            String coverimg = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().
                    get(mContentWrapper.getCurrentPlayindex()).getCoverimg();
            mVideoShadeWrapper.showTimeDown(showtime, title, coverimg);
            vVideoContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Blanks the count and disables every bottom-bar action until setReplyCount re-enables them,
     * so nothing acts on a news id that is still loading.
     */
    private void resetCommentView() {
        vUnifiedCommentView.setReplyCount("");
        vUnifiedCommentView.vComment.setEnabled(false);
        vUnifiedCommentView.vFavorite.setEnabled(false);
        vUnifiedCommentView.vShare.setEnabled(false);
        vUnifiedCommentView.vCommentLabel.setEnabled(false);
        vUnifiedCommentView.setCommentText("发表评论...");
    }

    /**
     * Called from every setReplyCount. It writes a history record through addFavorite(1, null),
     * which is skipped until a share title exists, and re-enables the bottom-bar actions.
     */
    private void updateUnifiedCommentAndInsertHistory() {
        addFavorite(1, null);
        vUnifiedCommentView.vComment.setEnabled(true);
        vUnifiedCommentView.vFavorite.setEnabled(true);
        vUnifiedCommentView.vShare.setEnabled(true);
        vUnifiedCommentView.vCommentLabel.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter handles the orientation change before the fragment does.
        if (mPlayPresenter != null) {
            mPlayPresenter.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 评论
     */
    private void onClickUpload(String editContent) {
        // The helper is created once and released in onDestroy. App id 4 and an empty
        // identification code are sent with every comment, and mTargetId goes along as the reply
        // target.
        if (mCommentSendHelper == null) {
            mCommentSendHelper = new CommentSendHelper();
        }
        int appId = 4;
        String identificationcode = "";
        mCommentSendHelper.sendComment(getActivity(), appId, mNewsid, editContent, String.valueOf(mTargetId),
                identificationcode, true, new CommentSendHelper.OnSendListener() {
                    @Override
                    public void onSuccess(PublishCommentResult result, UserInfo info) {
                        // On success, the comment is inserted locally, the drawer is closed, a PV
                        // is recorded and mileage type 142 is requested.
                        resetResourceList(result, info);
                        InputUtil.closeCommentDrawer(vCommentDrawer);
                        PVArticleVideoUtils.pvRecordCommentResponse(mNewsid);
                        addMileage(142, mNewsid);
                    }
                });
    }

    /**
     * Requests mileage at most once per type while logged in. Success with returncode 0 sets the
     * stored flag and shows the server message; a failure with error code 2016011 also sets the
     * flag, so no later call retries that type.
     */
    private void addMileage(final int typeId, String objId) {
        if (UserHelper.isLogin() && !SPUtil.isAddedMileage(typeId)) {
            mMileageAddServant = new MileageAddServant();
            mMileageAddServant.add(typeId, objId, new ResponseListener<com.calbedor.main.article.bean.iterface.Result>() {
                @Override
                public void onReceiveData(com.calbedor.main.article.bean.iterface.Result result, EDataFrom eDataFrom,
                                          Object Tag) {
                    if (result != null && result.returncode == 0) {
                        SPUtil.markAddedMileage(typeId);
                        AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, result.message);
                    }
                }

                @Override
                public void onFailure(AHError error, Object Tag) {
                    super.onFailure(error, Tag);
                    if (error != null && error.errorcode == 2016011) {
                        SPUtil.markAddedMileage(typeId);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("AUTOHOME", "ArticlePageFragment-------onActivityResult---requestCode= "
                + requestCode);
        // Only successful results go on to the comment reopen and the attention refresh; the share
        // notifications below run for every result.
        if (resultCode == Activity.RESULT_OK) {
            setClickForActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case REQUEST_CODE_LOGIN_FOR_ATTENTION:
                    if (mContentWrapper != null) {
                        mContentWrapper.getAttentionState();
                    }

                    break;
                default:
                    break;
            }
        }
        // Both share objects get the result, the bottom-bar drawer and the web page's share, when
        // one exists.
        ShareUtil.notifyOnActivityResult(vShareDrawr, getActivity(), requestCode, resultCode, data);
        ShareUtil.notifyOnActivityResult(mCommonFinalPageFunction != null ? mCommonFinalPageFunction.getAhShare
                () : null, getActivity(), requestCode, resultCode, data);
    }

    public void setClickForActivityResult(int requestCode, int resultCode, Intent data) {
        // 1239 is the login request code from postComment. After login, the orientation is locked
        // and the drawer opens with a delay.
        if (requestCode == 1239) {//评论
            if (mPlayPresenter != null) {
                mPlayPresenter.disablScreenOrientation();
            }
            InputUtil.openCommentDrawerDelayed(vCommentDrawer);
        }
    }

    @Override
    public void makeTextShow(int toastType, String message) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setReplyCount(String count) {
        if (!"0".equals(count) && !TextUtils.isEmpty(count)) {
            int listHeight = mListViewHeight - ScreenUtils.dpToPxInt(getContext(), 45);
            // The cast holds because the list always has a header by now, which makes ListView
            // wrap its adapter in HeaderViewListAdapter.
            HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) vListView.getAdapter();
            int totalHeight = 0;
            int startIndex = listAdapter.getHeadersCount();
            int totalnum = listAdapter.getCount() - listAdapter.getFootersCount();
            for (int i = startIndex; i < totalnum; i++) {
                View listItem = listAdapter.getView(i, null, vListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                if (totalHeight >= listHeight) {
                    break;
                }
            }
            if (mCommentWrapper != null && mCommentWrapper.getvFootViewParent() != null) {
                if (totalHeight < listHeight) {
                    mCommentWrapper.getvFootViewParent().setPadding(0, 0, 0, listHeight - totalHeight + 5);
                } else {
                    mCommentWrapper.getvFootViewParent().setPadding(0, 0, 0, 0);
                }
            }
        } else {
            if (mCommentWrapper != null) {
                mCommentWrapper.getvFootViewParent().setPadding(0, 0, 0, 5);
            }
        }
        mValueReplyCount = count;
        vUnifiedCommentView.setReplyCount(count);
        // A requested scroll to comments happens once, 100 ms later, so the list can lay out the
        // new footer padding first.
        if (this.mScrollToComment) {
            vListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vListView != null)
                        vListView.setSelectionFromTop(1, -1);//不要越过评论
                }
            }, 100);
            this.mScrollToComment = false;
        }
        // Every count update enables the bottom bar and records a history entry, including the one
        // after posting a comment.
        updateUnifiedCommentAndInsertHistory();

    }

    @Override
    public void loadRelatedRecommendContent() {

    }

    @Override
    public void onClose() {
        // The comment drawer closed, so the presenter may follow device rotation again.
        LogUtil.d("ArticlePageFragment", "onClose");
        if (mPlayPresenter != null) {
            mPlayPresenter.enableScreenOrientation();
        }
    }

    private void resetResourceList(PublishCommentResult result, UserInfo info) {
        // A null result or user info leaves the list and count unchanged.
        if (result == null || info == null) {
            return;
        }
        // Clearing the target keeps the next comment from being sent against the reply target just
        // used.
        mTargetId = 0;
        int i = 0;
        // Example: a stored count of "7" becomes "8"; an empty count becomes "1".
        if (!TextUtils.isEmpty(mValueReplyCount)) {
            i = Integer.parseInt(mValueReplyCount);
        }
        mValueReplyCount = String.valueOf(i + 1);

        CommentEntity comment = new CommentEntity();
        comment.setUserInfo(info);
        comment.setBigPicUrl(mtargetBigPicUrl);
        comment.setSmallPicUrl(mtargetSmallPicUrl);
        comment.setIsadd(true);
        comment.setId(result.id);
        comment.setReplycontent(result.replyContent);
        comment.setSourcecontent(result.sourceContent);
        comment.setSourcename(result.sourceName);
        comment.setReplytime(result.replyTime);
        comment.setFloor(result.floor);
        if (mCommentWrapper != null) {
            // When the wrapper reports the comment as the first item, the list jumps to just past
            // the header so the new comment is visible.
            boolean firstItem = mCommentWrapper.insertSpecPositionData(comment);
            if (firstItem) {
                vListView.setSelection(vListView.getHeaderViewsCount() + 0);
            }
        }

        // Re-runs the padding and bar logic with the incremented count.
        setReplyCount(mValueReplyCount);
    }

    public void setUnFavoritorBg() {
        vUnifiedCommentView.vFavorite.setSelected(false);
    }

    public void setFavoritorBg() {
        vUnifiedCommentView.vFavorite.setSelected(true);
    }

    /**
     * isFavorite= 0 收藏 isFavorite= 1 历史
     */
    public void addFavorite(int isFavorite, final ProviderUtil.OnResponseListener listener) {
        // Returns early when no play bill has loaded, since the current item is read from it.
        if (mContentWrapper.getPlayInfo() == null) {
            return;
        }
        PlayItem item = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().get(mContentWrapper.getCurrentPlayindex());
        String publishTime = item.getTime();
        // mNewsid is overwritten with the current item's id, so the favorite or history entry and
        // later calls use the playing item.
        mNewsid = "" + item.getId();
        String thumbIcon = item.getCoverimg();
        String duration = item.getDuration();
        String playCount = item.getPlaycount();
        // A history write needs a share title; before onContentCompleted fills mShareInfo, no
        // history entry is written.
        if (isFavorite == 1 && TextUtils.isEmpty(mShareInfo.sharetitle)) {
            return;
        }

        DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
        fadbEntity.setTypeId(DBTypeEnum.Video.value());
        fadbEntity.setAction(0);
        fadbEntity.setContentId(Integer.valueOf(mNewsid));
        fadbEntity.setIsHistory(isFavorite);
        fadbEntity.setIsSync(0);

        CarNewsEntity carNewsEntity = new CarNewsEntity();
        carNewsEntity.setId(Integer.valueOf(mNewsid));
        carNewsEntity.setTitle(mShareInfo.sharetitle);
        carNewsEntity.setImgURL(TextUtils.isEmpty(thumbIcon) ? mShareInfo.shareicon : thumbIcon);
        carNewsEntity.setPublishtime(publishTime);
        carNewsEntity.setNewstype(0);
        carNewsEntity.setDuration(duration);
        carNewsEntity.setTypeId(3);
        carNewsEntity.setReplyCount(playCount);

        if (TextUtils.isEmpty(carNewsEntity.getReplyCount())) {
            carNewsEntity.setReplyCount("0");
        }
        String thirdSource = "";
        carNewsEntity.setThirdSource(thirdSource);
        Gson gson = new Gson();
        // The favorite entity's content is serialized before the time is set. The history branch
        // below sets the time and serializes again, so only history records carry it.
        fadbEntity.setContent(gson.toJson(carNewsEntity));
        if (isFavorite == 1) {
            carNewsEntity.setTime(String.valueOf(System.currentTimeMillis()));
            ProviderUtil.insertHistoryDataAsync(DBTypeEnum.Video.value() + "", Integer.valueOf(mNewsid) + "",
                    gson.toJson(carNewsEntity), listener);
        } else {
            ProviderUtil.insertFavoriteInfoAsync(fadbEntity, listener);
        }
        // A history write marks the activity result OK, so the opener can tell the page recorded
        // history.
        if (getActivity() != null && isFavorite == 1) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void postComment(int umengFrom, boolean replyfloor, boolean isHot, String txtHint) {
        // Opening a comment cancels the countdown, so auto-advance cannot replace the video while
        // the user types.
        if (mVideoShadeWrapper != null) {
            mVideoShadeWrapper.cancelTimer();
        }
        if (!TextUtils.isEmpty(txtHint))
            vCommentDrawer.setEditorHint(txtHint);
        else
            vCommentDrawer.setEditorHint("输入评论内容");
        PVArticleVideoUtils.pvRecordCommentClick(mNewsid);
        // Not logged in: login starts with code 1239, and setClickForActivityResult reopens the
        // drawer afterwards. Logged in without a bound phone, only phone binding is invoked.
        if (!UserHelper.isLogin()) {
            ActivityUtils.startLoginActivityForResult(this, 1239);
        } else if (!UserHelper.getPhoneAuth()) {
            UserHelper.invokeBindPhone();
        } else {
            if (mPlayPresenter != null) {
                mPlayPresenter.disablScreenOrientation();
            }
            InputUtil.openCommentDrawer(vCommentDrawer);
        }
    }

    @Override
    public void onClickRecommendItem(String id, String time) {
        // Without a network, a toast is shown and the current page stays as it is.
        if (!NetUtils.isAvailable()) {
            Toast.makeText(getContext(), getText(R.string.network_error_info).toString(), Toast.LENGTH_SHORT).show();
        } else {
            // The play-bill count for the video being left is recorded before the page is torn
            // down.
            PVArticleVideoUtils.recordVideoListPlayStatus(mContentWrapper != null && mContentWrapper.isMoreRecommend ? 1 : 0, playBillNumber);
            isFirstPlay = true;
            if (mVideoShadeWrapper != null) {
                mVideoShadeWrapper.clearAndHideBanner();
                mVideoShadeWrapper.hideTimeDown();
            }
            if (vWebView != null) {
                vWebView.destory();
            }
            // The adapter and header are detached and the scroll tag cleared, so the next
            // onContentCompleted adds a fresh header to an empty list.
            if (vListView != null) {
                vListView.setAdapter(null);
                vListView.removeHeaderView(mContentWrapper.getHeaderView());
                vListView.setTag(null);
            }
            if (mContentWrapper != null) {
                mContentWrapper = null;
            }
            if (mCommentWrapper != null) {
                mCommentWrapper.onDestroyView();
            }
            // Resets the page as if freshly opened from origin 7 with series 0 and no pvid.
            // Because 7 is not 15, the immersive id is left unchanged; initData and getPlayBill
            // then reload.
            this.setNewsid(id).setFromAndSeriesid(7, 0).
                    setScrollToComment(false).setPvid("");
            initData();
            getPlayBill();
        }
    }

    private PlayBillPopuwindow vPlayBillPopuwindow;
    /**
     * Posted by initRequestVideoAdvert 1000 ms after playback starts, giving the player time to
     * learn the video duration that requestGrayControlLoadAdvert compares.
     */
    private Runnable requestGrayControlRun = new Runnable() {
        @Override
        public void run() {
            requestGrayControlLoadAdvert();
        }
    };

    @Override
    public void showPlayBillWithListview(PlayBillEntity data, boolean isAuto) {
        // The popup is created once. Only a user-opened popup (isAuto false) cancels the
        // countdown, so reopening it after rotation keeps the timer running.
        if (vPlayBillPopuwindow == null) {
            vPlayBillPopuwindow = new PlayBillPopuwindow(mContext, this);
        }
        if (mVideoShadeWrapper != null && !isAuto) {
            mVideoShadeWrapper.cancelTimer();
        }
        // Data is bound on each show, so the popup always reflects the current play bill and
        // highlights the current index.
        vPlayBillPopuwindow.initData(data.getTitle(), data.getPlaylist());//显示的时候数据才有
        vPlayBillPopuwindow.show(vRootView.findViewById(R.id.fl_title_layout), 0, 0, mContentWrapper.getCurrentPlayindex());
    }

    public void showTitleBottomBar(boolean isShow) {
        // Shows or hides the bottom comment bar.
        if (isShow) {
            vUnifiedCommentView.setVisibility(View.VISIBLE);
        } else {
            vUnifiedCommentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(boolean result) {
        if (result) {
            LogUtil.d("AUTOHOME", "已经收藏");
            final DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
            fadbEntity.setAction(1);
            fadbEntity.setContentId(Integer.valueOf(mNewsid));
            fadbEntity.setTypeId(DBTypeEnum.Video.value());
            ProviderUtil.updateFavoriteInfoAsync(fadbEntity, new ProviderUtil.OnResponseListener() {
                @Override
                public void onResponse(boolean result) {
                    if (result) {
                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "取消收藏");
                        setUnFavoritorBg();
                    } else {
                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "取消收藏失败，请稍后再试");
                        setFavoritorBg();
                    }
                }
            });

        } else {
            addFavorite(0, new ProviderUtil.OnResponseListener() {
                @Override
                public void onResponse(boolean result) {

                    if (result) {
                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "收藏成功");
                        setFavoritorBg();
                    } else {
                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "收藏失败，请稍后再试");
                        setUnFavoritorBg();
                    }
                    LogUtil.d("AUTOHOME", "未收藏");
                }
            });
        }
    }

    @Override
    public void onItemClicked(int position, boolean playnow) {
        // Tapping a play-bill item without a network only shows a toast.
        if (!NetUtils.isAvailable()) {
            Toast.makeText(getContext(), getText(R.string.network_error_info).toString(), Toast.LENGTH_SHORT).show();
        } else {
            isFirstPlay = true;
            // Tapping the item already playing does nothing. Otherwise the bar is reset, playnow
            // requests immediate playback, and the wrapper switches the item before any popup
            // closes.
            if (mContentWrapper.getCurrentPlayindex() != position) {
                resetCommentView();
                if (playnow)
                    isPlayNow = true;
                PVArticleVideoUtils.pvLandscapeVideoPlayBillClick(position, mNewsid, "" + mContentWrapper.getPlayInfo().getPlayinfo()
                        .getPlaylist().get(position).getId());
                mContentWrapper.onClickOfPlayBillItem(position);
                //切换播放视频
                if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.isShowing()) {
                    vPlayBillPopuwindow.dismiss();
                }
                mVideoShadeWrapper.dismissPop();
            }
        }
    }

    @Override
    public void onScrolled(AbsListView view, int scrollState) {
        // A touch scroll cancels the countdown, so the next video does not start while the user is
        // reading.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mVideoShadeWrapper != null) {
            mVideoShadeWrapper.cancelTimer();
        }
    }

    private void favoriteOnClick() {
        // Same toggle as onResponse(boolean), but a successful add also records a collect PV; the
        // query uses the current mNewsid.
        ProviderUtil.isFavoriteExistAsync(DBTypeEnum.Video.value(), Integer.valueOf(mNewsid),
                new ProviderUtil.OnResponseListener() {
                    @Override
                    public void onResponse(boolean result) {
                        if (result) {
                            LogUtil.d("AUTOHOME", "已经收藏");
                            final DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
                            fadbEntity.setAction(1);
                            fadbEntity.setContentId(Integer.valueOf(mNewsid));
                            fadbEntity.setTypeId(DBTypeEnum.Video.value());
                            ProviderUtil.updateFavoriteInfoAsync(fadbEntity, new ProviderUtil.OnResponseListener() {
                                @Override
                                public void onResponse(boolean result) {
                                    if (result) {
                                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "取消收藏");
                                        setUnFavoritorBg();
                                    } else {
                                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "取消收藏失败，请稍后再试");
                                        setFavoritorBg();
                                    }
                                }
                            });

                        } else {
                            addFavorite(0, new ProviderUtil.OnResponseListener() {
                                @Override
                                public void onResponse(boolean result) {

                                    if (result) {
                                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "收藏成功");
                                        setFavoritorBg();
                                        PVArticleVideoUtils.collectOnclickPv(mNewsid);
                                    } else {
                                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "收藏失败，请稍后再试");
                                        setUnFavoritorBg();
                                    }
                                    LogUtil.d("AUTOHOME", "未收藏");
                                }
                            });
                        }
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.article_nav_left) {
            int currentOrientation = getActivity().getApplication().getResources().getConfiguration().orientation;
            // On API 19 or later, in landscape with a web view, back asks the page script to leave
            // full screen instead of closing. Otherwise onDestroyFunc runs and the activity
            // finishes.
            if (vWebView != null && Build.VERSION.SDK_INT >= 19 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.d("AUTOHOME", "onBackPressed------javascript:pauseVideo---");
                vWebView.loadUrl("javascript:onNormalScreen()");
            } else {
                onDestroyFunc();
                getActivity().finish();
            }
        } else if (viewId == R.id.iv_favorite) {
            favoriteOnClick();
        } else if (viewId == R.id.unified_comment_label) {
            postComment(11, false, false, getActivity().getString(R.string.input_content));
        } else if (viewId == R.id.iv_share) {
            // Sharing cancels the countdown so the video does not change under the share drawer.
            if (mVideoShadeWrapper != null) {
                mVideoShadeWrapper.cancelTimer();
            }
            LogUtil.d("AUTOHOME", "VideoDetailFragment----shareUrl=  " + mShareInfo.shareurl + ";shareIcon=  " +
                    mShareInfo.shareicon);
            ShareUtil.openWithCarFriend(vShareDrawr);

            // Share params take text and images from mShareInfo, with source 3 and a PV tuple of
            // page type, news id and series.
            final ShareParams shareParams = new ShareParams();
            shareParams.generatePvParams("2", mNewsid, String.valueOf(mSeriesid), "");
            shareParams.source = 3;
            shareParams.title = mShareInfo.sharetitle;
            shareParams.content = mShareInfo.sharedesc;
            shareParams.shareUrl = mShareInfo.shareurl;
            shareParams.imageUrl = mShareInfo.sharelogo;
            shareParams.logoUrl = mShareInfo.shareicon;

            // Builds an in-app deep link carrying this news id and videofrom 0 for the car-friend
            // share, with a fixed bottom hint.
            String schemeUrl = Uri.parse("autohome://article/videodetail").buildUpon()
                    .appendQueryParameter("newsid", mNewsid)
                    .appendQueryParameter("videofrom", "0")
                    .build().toString();
            String bottomTips = "点击查看视频详情";
            shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("6", mNewsid, schemeUrl, bottomTips);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        } else if (viewId == R.id.iv_comment) {
            if (mVideoShadeWrapper != null) {
                mVideoShadeWrapper.cancelTimer();
            }
            // The comment button toggles between content and comments. The tag holds the scroll
            // offset saved before jumping to comments. When already past the header, a saved 0 or
            // no saved value returns to the top; otherwise the saved spot is restored when the
            // list's mPosition is 0.
            if (vListView.getFirstVisiblePosition() > 0) {
                final Object tag = vListView.getTag();
                if (tag != null && tag instanceof Integer) {
                    int original = (int) tag;
                    if (original == 0) {
                        vListView.setSelection(0);
                        vListView.setTag(null);
                    } else {
                        if (vListView.mPosition == 0) {
                            vListView.setSelectionFromTop(vListView.mPosition, vListView.lvChildTop);
                        } else {
                            vListView.setSelection(0);
                            vListView.setTag(null);
                        }
                    }
                } else {
                    vListView.setSelection(0);
                    vListView.setTag(null);
                }
                mVideoShadeWrapper.setTopCommentArea(false);
            } else if (vListView.getLastVisiblePosition() > 0 && vListView.getTag() != null) {
                vListView.setSelection(0);
                vListView.setTag(null);
            } else {
                // Otherwise the current offset is saved and the list jumps to the comment row,
                // offset -1 so it does not pass the comments.
                vListView.setTag(getScrollY());
                vListView.setSelectionFromTop(1, -1);//不要越过评论
                if (mVideoShadeWrapper != null) {
                    mVideoShadeWrapper.setTopCommentArea(true);
                }
            }
        } else if (viewId == R.id.statusLayout) {
            // The retry reloads only when a content wrapper exists, but the layout switches to
            // loading in every case.
            if (mContentWrapper != null) {
                getPlayBill();
            }
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        } else if (viewId == R.id.try_play) {
            // Retries the web page and shows the loading spinner until a load callback fires.
            mCommonFinalPageFunction.refreshPage();
            vTryPlay.setVisibility(View.GONE);
            vYouKuErrorText.setVisibility(View.GONE);
            vloadingBar.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.analysis_car) {
            // Toggles the player's top, bottom and clock overlays before capturing a frame for
            // analysis.
            if (mPlayPresenter != null) {
                mPlayPresenter.hideOrShowTopContainer();
                mPlayPresenter.hideOrShowBottomContainer();
                mPlayPresenter.hideOrShowClock();
            }
            uploadVideoFrame();
            int videoId = getCurrentVideoId();
            PVArticleVideoUtils.videoRegTabClick(String.valueOf(videoId));
        } else if (viewId == R.id.landscape) {
            // The landscape play-bill button hides the overlays, opens the landscape play bill at
            // the current index and records a PV.
            mPlayPresenter.hideOrShowTopContainer();
            mPlayPresenter.hideOrShowBottomContainer();
            mPlayPresenter.hideOrShowClock();
            mVideoShadeWrapper.showLandscapePlayBill(mContentWrapper.getPlayInfo().getPlayinfo(),
                    mContentWrapper.getCurrentPlayindex());
            PVArticleVideoUtils.landscapePlaybillButtonClickPv(mNewsid);
        }
    }

    private CarAnalysisPostServant mCarAnalysisPostServant;
    private CarSeriesServant mCarSeriesServant;

    private void uploadVideoFrame() {
        // Without a network, nothing is captured or sent.
        if (!mVideoShadeWrapper.checkNetStatus()) {   //联网检测
            return;
        }
        if (mCarAnalysisPostServant == null) {
            mCarAnalysisPostServant = new CarAnalysisPostServant();
        }
        // Tip state 256 is shown before capturing. isRequestSeriesIng blocks a second capture
        // until onResponse, onFailed or the frame error clears it.
        mVideoShadeWrapper.showAnalysisCarTipView(256);
        Log.i("xxc", "uploadVideoFrame: isRequestSeriesIng=>" + isRequestSeriesIng);
        if (!isRequestSeriesIng) {
            isRequestSeriesIng = true;
            if (mVideoShadeWrapper.getVideoFrameBase64OnListener() == null) {
                // The frame listener is installed once and reused. The frame arrives as Base64 and
                // is posted to _handler, which sends it; the reply comes back through onResponse
                // or onFailed keyed by the servant's major key.
                mVideoShadeWrapper.setVideoFrameBase64OnListener(new VideoShadeWrapper.GetVideoFrameBase64OnListener() {
                    @Override
                    public void getFrameBase64(final String frameBase64) {
                        Log.i("xxc", "FrameBase64OnListener getFrameBase64: ");
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCarAnalysisPostServant.setNetResponseListener(VideoDetailFragment.this);
                                mCarAnalysisPostServant.setPostJson(frameBase64);
                                mCarAnalysisPostServant.postData();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        Log.i("xxc ", "FrameBase64OnListener onError: ");
                        isRequestSeriesIng = false;
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mVideoShadeWrapper.showAnalysisCarTipView(258);
                            }
                        });
                    }
                });
            }
            // Starts the capture that the listener above receives.
            mVideoShadeWrapper.getCurVideoFrame();
        }
    }

    private void getSeriesInfoResult(String ids, final Map<Integer, CarSeriesInfoEntity> map) {
        // A second request sends the comma-joined ids with a map from id to entity; its reply
        // reaches onResponse and shows the list without series names.
        if (mCarSeriesServant == null) {
            mCarSeriesServant = new CarSeriesServant();
        }
        mCarSeriesServant.setMap(map);
        mCarSeriesServant.setNetResponseListener(this);
        mCarSeriesServant.getSeries(ids);
    }

    private void showCarSeriesList(List<CarSeriesInfoEntity> list) {
        showCarSeriesList(list, true);
    }

    private void showCarSeriesList(List<CarSeriesInfoEntity> list, boolean showCarSeriesName) {
        mVideoShadeWrapper.showAnalysisCarListView(list, showCarSeriesName);
    }
    /**
     * ************************************************* 倒计时与进入下个视频*****************************************************
     */
    /**
     * 切换到下一个视频播放
     */
    private void playNowAfter() {
        // Advances to the next item (wrapping to the first), keeps an open popup in step, and
        // hands the new index to the content wrapper. A null play bill (-1) leaves everything as
        // it is.
        int index = getNextIndex();
        if (index != -1) {
            isFirstPlay = true;
            if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.isShowing()) {
                vPlayBillPopuwindow.updateIndex(index);
            }
            mContentWrapper.setCurrentPlayindex(index);
            mContentWrapper.rotateAnimation(true);
            mVideoShadeWrapper.hideTimeDown();
            vVideoContainer.setVisibility(View.VISIBLE);
            mContentWrapper.onClickOfPlayBillItem(mContentWrapper.getCurrentPlayindex());
        }
    }

    /**
     * 获取要播的视频的索引
     */
    private int getNextIndex() {
        // Returns -1 when any link of the play-bill chain is null, caught as NullPointerException.
        // Otherwise it returns the next index, wrapping from the last to 0. Example: size 4 and
        // current 3 give 0; size 1 always gives 0, the same item.
        int index = -1;
        int size;
        try {
            size = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().size();
        } catch (NullPointerException e) {
            return index;
        }

        int numTotal = size - 1;
        index = mContentWrapper.getCurrentPlayindex() == numTotal ? 0 : mContentWrapper.getCurrentPlayindex() + 1;

        return index;
    }


    /**
     * ************************************************* 生命周期 与 声音 *****************************************************
     */


    private boolean isPageOnPause = false;

    @Override
    public void onPause() {
        // Both flags are read on resume. isPageOnPause also blocks auto-play in setVideoInfo while
        // the page is hidden.
        isGoOtherPage = true;
        isPageOnPause = true;
        Log.e("AAAA", "onPause: " + isPageOnPause);
        PVArticleVideoUtils.endPv();
        try {
            if (vWebView != null) {
                int currentOrientation = getActivity().getResources().getConfiguration().orientation;
                // A landscape web player leaves full screen first; then the page video is paused
                // and any custom view of the web chrome client is hidden.
                if (Build.VERSION.SDK_INT >= 19 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    vWebView.loadUrl("javascript:onNormalScreen()");
                }
                if (Build.VERSION.SDK_INT > 10) {
                    vWebView.onPause();
                }
                vWebView.loadUrl("javascript:pauseVideo()");
                CommonFinalPageFunction.CommonWebViewChromeClient webChromeClient = mCommonFinalPageFunction.getWebChromeClient();
                if (webChromeClient != null) {
                    webChromeClient.onHideCustomView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mVideoShadeWrapper != null) {
            mVideoShadeWrapper.onPause();
        }
        if (mPlayPresenter != null) {
            // Stores whether the player was playing so onResume can restart it. A continued play
            // (same immersive news and the activity finishing) goes to
            // ArticlePlayManager.singlePlay with rotation locked; otherwise the player is stopped
            // and paused.
            mPlayPresenter.setPlayingWithHide(mPlayPresenter.isTheStatePlaying());
            if (isNeedPlaying()) {
                ArticlePlayManager.getInstance().singlePlay(mPlayPresenter.getVideoView());
                mPlayPresenter.disablScreenOrientation();
            } else {
                mPlayPresenter.stop();
                mPlayPresenter.pause();
            }
        }
        ShareUtil.notifyOnPause(vShareDrawr);
        ShareUtil.notifyOnPause(mCommonFinalPageFunction != null ? mCommonFinalPageFunction.getAhShare() : null);
        super.onPause();
    }

    private void onDestroyFunc() {
        // Called on back from onBackPressed and from the navigation button. It removes the top-bar
        // buttons onContentCompleted added and clears the tag so they can be added again, then
        // unregisters the observer.
        Log.i("xxc", "onDestroyFunc: ");
        if (mPlayPresenter != null) {
            mPlayPresenter.getTopLeftButtonLayout().removeAllViews();
            mPlayPresenter.getTopButtonLayout().removeAllViews();
            mPlayPresenter.getTopButtonLayout().setTag(null);
        }
        registerCarCenterNumOnChange(false);


    }

    @Override
    public void onDestroyView() {
        // The pending advert request is removed first, so it cannot fire against released views.
        _handler.removeCallbacks(requestGrayControlRun);
        // The comment wrapper is nulled here, and playComplete checks it before showing the
        // countdown or banner.
        mCommentWrapper.onDestroyView();
        mCommentWrapper = null;
        LogUtil.e("mPlayHandler", Thread.currentThread() + "---removeCallbacksAndMessages-------is called");
        if (vWebView != null) {
            try {
                // The web view loads a blank page and stops, ending any web playback before the
                // view goes away.
                vWebView.loadUrl("about:blank");
                LogUtil.v("AUTOHOME", " onDestroyView:load url-->about:blank");
            } catch (Exception e) {
                e.printStackTrace();
            }
            vWebView.stopLoading();
        }
        if (mCommonFinalPageFunction != null) {
            mCommonFinalPageFunction.setJSloadStatusListener(null);
        }
        if (mVideoShadeWrapper != null) {
            mVideoShadeWrapper.cancelTimer();
        }
        // The operate listener of the shared video view is cleared. Then the player is handed to
        // ArticlePlayManager for continued play or released, and the presenter is destroyed either
        // way.
        if (mPlayPresenter != null) {
            if (ArticlePlayManager.getInstance().getVideoView() != null) {
                ArticlePlayManager.getInstance().getVideoView().setVideoPlayOperateListener(null);
            }
            if (isNeedPlaying()) {
                ArticlePlayManager.getInstance().singlePlay(mPlayPresenter.getVideoView());
                mPlayPresenter.disablScreenOrientation();
            } else {
                mPlayPresenter.release();
            }
            mPlayPresenter.onDestory();
            mPlayPresenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        _handler.removeCallbacks(requestGrayControlRun);
        // Records list play status with the play-bill count; onClickRecommendItem records the same
        // before leaving a video.
        PVArticleVideoUtils.recordVideoListPlayStatus(mContentWrapper != null && mContentWrapper.isMoreRecommend ? 1 : 0, playBillNumber);

        if (mContentWrapper != null) {
            mContentWrapper.onDestroy();
        }
        if (mCommentSendHelper != null) {
            mCommentSendHelper.release();
        }
        // Cancels any SDK advert request in flight, clears the static label, and releases the
        // orientation manager and the mileage request.
        cancelAdvert();
        PVArticleVideoUtils.mCurrentLabel = null;
        ScreenOrientationManager.getInstance(mContext).release();
        registerCarCenterNumOnChange(false);
        RequestUtil.releaseRequest(mMileageAddServant);
        ShareUtil.notifyOnDestroy(vShareDrawr);

        super.onDestroy();
    }

    /**
     * 返回键点击响应
     */
    @Override
    public boolean onBackPressed() {
        // Back first closes an open play-bill popup and is consumed.
        if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.isShowing()) {
            vPlayBillPopuwindow.dismiss();
            return true;
        }
        int currentOrientation = getActivity().getApplication().getResources().getConfiguration().orientation;
        // On API 19 or later, landscape with a web view makes back exit web full screen and
        // consume the key. Otherwise cleanup runs and false lets the activity handle back.
        if (vWebView != null && Build.VERSION.SDK_INT >= 19 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d("AUTOHOME", "onBackPressed------javascript:pauseVideo---");
            vWebView.loadUrl("javascript:onNormalScreen()");
            return true;
        } else {
            onDestroyFunc();
            return false;
        }
    }

    /**
     * Volume keys unmute both the stored setting and the player, but only for the immersive
     * origin. It always returns false, so the key still changes the volume.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && mPlayPresenter != null && mPlayPresenter.getVideoView() != null) {
            if (isFromImmersive) {
                SPUtil.setVideoMute(false);
                mPlayPresenter.getVideoView().setQuietPlayMode(false);
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Same countdown cancel as onScrolled, for the list's own scroll-state callback.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mVideoShadeWrapper != null) {
            mVideoShadeWrapper.cancelTimer();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 头部尚未测量完成时不处理
        if (mContentWrapper != null && (mContentWrapper.getHeaderView() == null
                || mContentWrapper.getHeaderView().getMeasuredHeight() == 0)) {
            return;
        }
        // Switches PV between content and comments. Scrolling past the header in portrait starts
        // the comment PV. Returning to the top starts the countdown or countdown-end PV when
        // playback finished, otherwise the page PV. isShowContent keeps each switch from firing
        // twice.
        boolean isfull = isfull();
        if (isShowContent && firstVisibleItem > 0 && !isfull) {
            PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, true);
            isShowContent = false;
        }
        if (!isShowContent && firstVisibleItem == 0) {
            if (mVideoShadeWrapper != null && mVideoShadeWrapper.isFinish()) {
                if (mContentWrapper.isShowBill()) {
                    PVArticleVideoUtils.beginVerticalScreenCountdownPv(mNewsid, true, false);
                } else {
                    PVArticleVideoUtils.beginverticalScreenCountdownEndPv(mNewsid, true, false);
                }
            } else {
                PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
            }
            isShowContent = true;
        }
    }

    @Override
    public void overScrollBy(AbsListView view, int scrollY) {

    }

    @Override
    public void onItemClick(int position, String id, String time) {
        boolean isfull = isfull();
        // PV failures from null data are swallowed, so the recommended video still opens.
        try {
            if (isfull) {
                PVArticleVideoUtils.landscapeRecommendClickPv(id, position + "");
            } else {
                PVArticleVideoUtils.verticalScreenRelatedClickPv(id, position);
            }
        } catch (NullPointerException e) {
        }
        // isPlayNow makes the next setVideoInfo play at once, regardless of the auto-play
        // preference.
        isPlayNow = true;
        onClickRecommendItem(id, time);
    }

    private boolean isfull() {
        // Screen state 0 means full screen; with no presenter, it reports false.
        boolean isfull = false;
        if (mPlayPresenter != null) {
            if (mPlayPresenter.getScreenState() == 0) {
                isfull = true;
            } else {
                isfull = false;
            }
        }
        return isfull;
    }

    @Override
    public void back() {
        // Delegates back from the shade to the presenter, which must exist.
        mPlayPresenter.goBack();
    }

    @Override
    public void replayClick() {
        // Replays the current item: banner and countdown are cleared, replay and page PVs are
        // recorded, and isPlayNow forces playback through setVideoInfo.
        isFirstPlay = true;
        mVideoShadeWrapper.clearAndHideBanner();
        mVideoShadeWrapper.hideTimeDown();
        PlayItem item = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().get(mContentWrapper.getCurrentPlayindex());
        boolean isfull = isfull();
        if (isfull) {
            PVArticleVideoUtils.landscapeScreenReplayClickPv("" + item.getId());
        } else {
            PVArticleVideoUtils.verticalScreenReplayClickPv("" + item.getId());
        }
        if (isShowContent) {
            PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
        } else {
            PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, true);
        }
        isPlayNow = true;
        setVideoInfo(item);
    }

    @Override
    public void replayVideoClick() {
        // Same as replayClick without the replay-click PV.
        isFirstPlay = true;
        mVideoShadeWrapper.clearAndHideBanner();
        mVideoShadeWrapper.hideTimeDown();
        PlayItem item = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().
                get(mContentWrapper.getCurrentPlayindex());
        if (isShowContent) {
            PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
        } else {
            PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, true);
        }
        isPlayNow = true;
        setVideoInfo(item);
    }

    public int getCurrentVideoId() {
        // Reads the id of the item at the current index, which requires a loaded play bill.
        PlayItem item = mContentWrapper.getPlayInfo().getPlayinfo().getPlaylist().
                get(mContentWrapper.getCurrentPlayindex());
        return item.getId();
    }

    @Override
    public void playNow() {
        // Records the play-now click and advances at once without waiting for the countdown.
        isPlayNow = true;
        PVArticleVideoUtils.pvVideoPlayNowButtonClick();
        playNowAfter();
    }

    @Override
    public void onDown() {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFinish() {

        // Countdown finished: it advances only while the fragment is attached, so a late timer
        // does not touch a removed page.
        if (isAdded() && !isRemoving() && getContext() != null) {
            isPlayNow = true;
            playNowAfter();
        }
    }

    private boolean isFirstPlay = true;
    /**
     * Turns player events into PVs, played-time records, advert requests and end-of-play UI. Its
     * newid names the news whose play is in progress, and onPlay compares it with mNewsid to tell
     * a resume from a first play.
     */
    private VideoAbstractPlayStateListener mPlayStateListener = new VideoAbstractPlayStateListener() {
        // True when the list session id should replace the player's own session id; recomputed
        // before each record.
        private boolean isNeedUseListSessionId;
        // Last progress reported. It is reset to 0 on stop and completion, so onPlay counts a new
        // play only when starting from the beginning.
        private int progress;

        @Override
        public void onPlay() {
            // Example: a play from the start increments playBillNumber; a resume after progress
            // 5000 does not.
            if (progress == 0) {
                playBillNumber++;
            }

            initRequestVideoAdvert();
            mVideoShadeWrapper.clearAndHideBanner();
            mVideoShadeWrapper.hideTimeDown();
            mVideoShadeWrapper.setFinish(false);
            setScreenOrientationFitCommentDrawer();

            if (((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                String sessionId;
                // Same news as the last play gives the play-click PV; a different or cleared newid
                // gives the first-play PV.
                if (mNewsid.equals(newid)) {
                    sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                    PVArticleVideoUtils.recordPlayClickPV(String.valueOf(mNewsid), sessionId, "3", getScreenState(), obtainPVVideoSource(), mPvid);
                } else {
                    sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                    PVArticleVideoUtils.recordFirstPlayClickPV(String.valueOf(mNewsid), sessionId, "3", getScreenState(), obtainPVVideoSource(), mPvid);
                }
                // 播单列表时使用列表sessionId
                isNeedUseListSessionId = !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(continueType);
                if (isNeedUseListSessionId) {
                    sessionId = mSessionId;
                }

                // 播放时长埋点
                mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 48, sessionId);
            }
            // Records which news is playing, so later pause, stop and completion records use it
            // even after mNewsid changes.
            newid = mNewsid;

            mIsPlaying = true;
            mVideoShadeWrapper.hidePauseAdvert();
        }


        private int getScreenState() {
            // With no presenter, screen state 1 is reported, which isfull() treats as not full
            // screen.
            return mPlayPresenter != null ? mPlayPresenter.getScreenState() : 1;
        }

        @Override
        public void onPause() {
            // A pause suppresses the advert request on the next resume. It also records play
            // status and pauses the timer with the matching session, then shows the pause advert.
            noNeedRequestAdvert = true;
            mIsPlaying = false;
            if (((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                String sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(newid), sessionId, "3", getScreenState(), obtainPVVideoSource(), mPvid, ((AHVideoBizView) vADVideoLayout).isSmallWindow());
                if (mVideoPlayedTimeRecorder != null) {
                    isNeedUseListSessionId = !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(continueType);
                    if (isNeedUseListSessionId) {
                        sessionId = mSessionId;
                    }
                    VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(48,
                            "video_page_pv", newid, sessionId, 0, 1, System.currentTimeMillis(), "");
                    mVideoPlayedTimeRecorder.onPause(bean);
                }

            }
            mVideoShadeWrapper.showPauseAdvert();

        }

        @Override
        public void onStop() {
            // Resets progress and the advert flag. Records are written only if a play was active,
            // and the list session id is cleared afterwards, so later plays report the player's
            // own session.
            progress = 0;
            noNeedRequestAdvert = false;
            isFirstPlay = true;
            if (mIsPlaying && ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(newid), ((AHVideoBizView) vADVideoLayout)
                        .getCurrentVideoInfo().getSessionid(), "3", getScreenState(), obtainPVVideoSource(), mPvid, ((AHVideoBizView) vADVideoLayout).isSmallWindow());
                if (mVideoPlayedTimeRecorder != null) {
                    String sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                    isNeedUseListSessionId = !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(continueType);
                    if (isNeedUseListSessionId) {
                        sessionId = mSessionId;
                    }
                    VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(48,
                            "video_page_pv", newid, sessionId, 0, 1, System.currentTimeMillis(), "");
                    mVideoPlayedTimeRecorder.onStop(bean);
                    isNeedUseListSessionId = false;
                    mSessionId = "";
                }
            }
            mVideoShadeWrapper.hidePauseAdvert();
            super.onStop();
        }

        @Override
        public void onChangeProgressBarProgress(int progress) {
            // Any progress update suppresses the next advert request. If the player is playing
            // without an onPlay here, as with a handed-over player, a single play-click PV is
            // recorded and mIsPlaying is set.
            this.progress = progress;
            noNeedRequestAdvert = true;
            if (!mIsPlaying && ContinuedPlayUtils.isPlaying(((AHVideoBizView) vADVideoLayout))) {
                mIsPlaying = true;
                PVArticleVideoUtils.recordPlayClickPV(String.valueOf(mNewsid), ((AHVideoBizView) vADVideoLayout)
                        .getCurrentVideoInfo().getSessionid(), "3", getScreenState(), obtainPVVideoSource(), mPvid);

            }
        }

        @Override
        public void playComplete() {
            // Marks playback finished and writes the final status and played-time records with the
            // right session.
            progress = 0;
            noNeedRequestAdvert = false;
            isNeedUseListSessionId = false;
            mIsPlaying = false;
            mVideoShadeWrapper.setFinish(true);
            if (((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(newid), ((AHVideoBizView) vADVideoLayout)
                        .getCurrentVideoInfo().getSessionid(), "3", getScreenState(), obtainPVVideoSource(), mPvid, ((AHVideoBizView) vADVideoLayout).isSmallWindow());
                if (mVideoPlayedTimeRecorder != null) {
                    String sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                    isNeedUseListSessionId = !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(continueType);
                    if (isNeedUseListSessionId) {
                        sessionId = mSessionId;
                    }
                    VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(48,
                            "video_page_pv", newid, sessionId, 0, 1, System.currentTimeMillis(), "");
                    mVideoPlayedTimeRecorder.onPlayComplete(bean);
                    isNeedUseListSessionId = false;
                    mSessionId = "";
                }
            }
            // The end-of-play UI appears only while the comment wrapper exists (the view is not
            // destroyed): a play bill gets the countdown, otherwise related videos. newid is
            // cleared so the next play counts as a first play.
            if (mCommentWrapper != null) {
                if (mContentWrapper.isShowBill()) {
                    boolean isfull = isfull();
                    PVArticleVideoUtils.beginVerticalScreenCountdownPv(newid, true, isfull);
                    showTimeDown();
                } else {
                    showRelatedVideo();
                }
                newid = "";
            }
        }

        @Override
        public void onChangeUiStateType(int stateType) {
            // Calls super before its own handling, as the existing note requires.
            super.onChangeUiStateType(stateType);//不要删掉

            // State -1 closes the shade popups and pauses the played-time record.
            if (stateType == -1) {
                mVideoShadeWrapper.dismissPop();

                if (mVideoPlayedTimeRecorder != null && vADVideoLayout != null &&
                        ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                    String sessionId = ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo().getSessionid();
                    VideoPlayedTimerPVBean bean = new VideoPlayedTimerPVBean(48,
                            "video_page_pv", newid, sessionId, 0, 1, System.currentTimeMillis(), "");
                    mVideoPlayedTimeRecorder.onPause(bean);
                }
            }
            if (mPlayPresenter != null) {
                AHVideoBizView mADVideoLayout = (AHVideoBizView) mPlayPresenter.obtain();
                // In state 0, outside full screen and with no banner or countdown showing, sensor
                // rotation is disabled for both player settings; any other case enables it.
                if (stateType == 0 && !mVideoShadeWrapper.isShowBanner() && !mVideoShadeWrapper.showTimeDown() &&
                        getScreenState() != 0) {
                    mADVideoLayout.getAHVideoViewNormalSetting().setIsGravityInduction(false);
                    mADVideoLayout.getAHVideoViewFullScreenSetting().setIsGravityInduction(false);
                } else {
                    mADVideoLayout.getAHVideoViewNormalSetting().setIsGravityInduction(true);
                    mADVideoLayout.getAHVideoViewFullScreenSetting().setIsGravityInduction(true);
                }
            }

        }

        @Override
        public void onChangedScreenSizeBefore(boolean beforeIsFullScreen) {
            // Only when leaving portrait is the popup's visibility remembered, so it can be
            // restored when returning to portrait.
            if (vPlayBillPopuwindow == null) {
                return;
            }
            if (!beforeIsFullScreen) {
                if (vPlayBillPopuwindow.isShowing()) {
                    popisshow = true;
                } else {
                    popisshow = false;
                }
            }
            super.onChangedScreenSizeBefore(beforeIsFullScreen);
        }


        @Override
        public void onChangedScreenSizeAfter(boolean afterIsFullScreen) {
            // Restarts the PV matching the new screen. After playback ended, it is the countdown
            // or countdown-end PV; during playback, the page or comment PV. Full screen counts as
            // showing content.
            if (mVideoShadeWrapper.isFinish()) {
                if (afterIsFullScreen) {
                    if (mContentWrapper.isShowBill()) {
                        PVArticleVideoUtils.beginVerticalScreenCountdownPv(mNewsid, true, true);
                    } else {
                        PVArticleVideoUtils.beginverticalScreenCountdownEndPv(mNewsid, true, true);
                    }
                    isShowContent = true;
                } else {
                    if (isShowContent) {
                        if (mContentWrapper.isShowBill()) {
                            PVArticleVideoUtils.beginVerticalScreenCountdownPv(mNewsid, true, false);
                        } else {
                            PVArticleVideoUtils.beginverticalScreenCountdownEndPv(mNewsid, true, false);
                        }
                    }
                }
            } else {
                if (afterIsFullScreen) {
                    PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
                } else {
                    if (isShowContent) {
                        PVArticleVideoUtils.beginVideoPagePv(mNewsid, mVideoFrom, mSeriesid, mPvid, true);
                    } else {
                        PVArticleVideoUtils.beginVideoPageCommentPv(mNewsid, true);
                    }
                }
                // An active play records its status for the new screen; if it is the same news, a
                // play-click PV follows.
                if (mIsPlaying && ((AHVideoBizView) vADVideoLayout).getCurrentVideoInfo() != null) {
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(newid), ((AHVideoBizView) vADVideoLayout)
                            .getCurrentVideoInfo().getSessionid(), "3", afterIsFullScreen ? 1 : 0,
                            obtainPVVideoSource(), mPvid, ((AHVideoBizView) vADVideoLayout).isSmallWindow());
                    if (mNewsid.equals(newid)) {
                        PVArticleVideoUtils.recordPlayClickPV(String.valueOf(mNewsid), ((AHVideoBizView) vADVideoLayout)
                                .getCurrentVideoInfo().getSessionid(), "3", afterIsFullScreen ? 0 : 1,
                                obtainPVVideoSource(), mPvid);
                    }
                }
            }
            mVideoShadeWrapper.switchScreen(afterIsFullScreen, ((AHVideoBizView) vADVideoLayout));
            // Entering full screen closes the portrait popup and shows the landscape shade only
            // while a banner or countdown is up and more content (recommendations or a play bill)
            // exists.
            if (afterIsFullScreen) {

                if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.isShowing()) {
                    vPlayBillPopuwindow.dismiss();
                }
                boolean hasMoreContent = false;
                if ((mContentWrapper != null && mContentWrapper.getMrecommendEntitylist() != null && mContentWrapper.getMrecommendEntitylist().size() > 0) ||
                        mContentWrapper.isShowBill()) {
                    hasMoreContent = true;
                }
                if ((mVideoShadeWrapper.isShowBanner() || mVideoShadeWrapper.showTimeDown()) && hasMoreContent) {
                    mVideoShadeWrapper.showLandScapeShde(mContentWrapper.isShowBill());
                }
            } else {
                // Returning to portrait hides the landscape shade. A popup that was open is
                // reopened 200 ms later as an automatic show, which leaves the countdown running.
                mVideoShadeWrapper.dismissPop();
                mVideoShadeWrapper.hideLandScapeShde(mContentWrapper.isShowBill());
                if (popisshow) {
                    vRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlayBillWithListview(mContentWrapper.getPlayInfo().getPlayinfo(), true);
                        }
                    }, 200);
                } else if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.isShowing()) {
                    vPlayBillPopuwindow.dismiss();
                }

            }
            super.onChangedScreenSizeAfter(afterIsFullScreen);
        }

    };

    public RelativeLayout getLandscapePlayBill() {
        // Returns null when the shade wrapper is absent.
        return mVideoShadeWrapper != null ? mVideoShadeWrapper.getvPlayBillPopuwindow() : null;
    }


    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource exists.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setFromSmallVideo(boolean b) {
        // Must be called before onCreateView; see fromSmallVideo.
        fromSmallVideo = b;
    }

    //是否继续播放
    private boolean isNeedPlaying() {
        // True only when the news opened from the immersive origin is still current and the
        // activity is finishing. The result is also published through
        // ContinuedPlayUtils.setContinuedToList.
        boolean needPlaying = false;
        Activity activity = getActivity();
        boolean isSameNews = !TextUtils.isEmpty(mImmersiveContinuedNewsId) && mImmersiveContinuedNewsId.equals(mNewsid);
        if (isSameNews) {
            if (activity != null && activity.isFinishing()) {
                needPlaying = true;
            }
        }
        ContinuedPlayUtils.setContinuedToList(needPlaying);
        return needPlaying;
    }

    private void loadAdvert() {
        // The advert model is created once with reporting off; both area ids go in one request,
        // and results arrive in dataCall.
        if (mAdvertCommonFixedModel == null) {
            mAdvertCommonFixedModel = new AdvertCommonFixedModel(this);
            mAdvertCommonFixedModel.setReport(false);
        }
        mAdvertCommonFixedModel.loadSDKAdvert("3379,5237");

    }

    private void cancelAdvert() {
        if (mAdvertCommonFixedModel != null) {
            mAdvertCommonFixedModel.cancelSDKAdvert();
        }
    }

    private void requestGrayControlLoadAdvert() {
        // Clears earlier advert state and the pause advert before deciding, so a skipped request
        // leaves no stale advert.
        if (mVideoShadeWrapper != null) {
            mVideoShadeWrapper.clearAdvertStatus();
        }

        if (mVideoShadeWrapper != null) {
            mVideoShadeWrapper.updatePauseVideoAdvertView(null);
        }

        // Adverts load only when the progress maximum divided by 1000 reaches the stored minimum
        // and the stored show flag is on. Example: a maximum of 185000 gives 185, which passes a
        // minimum of 60 and fails one of 200.
        if (mPlayPresenter != null && mPlayPresenter.getVideoView() != null) {
            int videomintime = SPUtil.getAdvertVideoMinTime();//获取指定广告请求时间
            int durMax = mPlayPresenter.getVideoView().getProgressBarMax() / 1000;//当前播放视频时长
            boolean isLoadAdvert = durMax >= videomintime;
            //是否请求广告
            if (isLoadAdvert && SPUtil.getAdvertVideoIsShow()) {
                isLoadAdvert = true;
            } else {
                isLoadAdvert = false;
            }
            Log.i("VideoDetailFragment", "videoadvert isLoadAdvert=>" + isLoadAdvert + ",videomintime=>" + videomintime);
            if (isLoadAdvert) {
                loadAdvert();
            }
        }

    }

    @Override
    public void dataCall(List<AdvertItemBean> list) {
        // Area 3379 updates the advert view and passes the playing vid to the shade; area 5237
        // updates the pause advert view. Null entries and beans without addata are skipped.
        if (!CollectionUtils.isEmpty(list)) {
            for (AdvertItemBean bean : list) {
                if (bean != null) {
                    if ("3379".equals(bean.areaid)) {
                        if (mVideoShadeWrapper != null && bean.addata != null) {
                            mVideoShadeWrapper.updateAdvertView(bean);
                            if (mPlayPresenter.getVideoView() != null && mPlayPresenter.getVideoView().getContentMediaInfo() != null) {
                                String mVId = mPlayPresenter.getVideoView().getContentMediaInfo().mVId;
                                mVideoShadeWrapper.setVid(mVId);
                            }
                        }
                    } else if ("5237".equals(bean.areaid)) {
                        if (mVideoShadeWrapper != null && bean.addata != null) {
                            mVideoShadeWrapper.updatePauseVideoAdvertView(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * 视频PV来源
     */
    private int obtainPVVideoSource() {
        // Maps the origin to a PV source: 13 gives 1, any other non-15 origin gives 2. For 15,
        // immersive sources 1 to 6 give -1, -2, -3, -5, -4 and -6 (4 and 5 are crossed), and any
        // other value gives 2.
        int source;
        switch (mVideoFrom) {
            case 13:
                source = 1;
                break;
            case 15:
                int immersiveSource = ImmersivePlayController.getInstance().getSource();
                switch (immersiveSource) {
                    case 1:
                        source = -1;
                        break;
                    case 2:
                        source = -2;
                        break;
                    case 3:
                        source = -3;
                        break;
                    case 4:
                        source = -5;
                        break;
                    case 5:
                        source = -4;
                        break;
                    case 6:
                        source = -6;
                        break;
                    default:
                        source = 2;
                }
                break;
            default:
                source = 2;
        }
        return source;
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
        // Replies are routed by major key, so one listener serves both servants. A series reply
        // shows its list without series names.
        if (mCarSeriesServant != null && mCarSeriesServant.getMojorKey() == majorKey) {
            isRequestSeriesIng = false;
            CarSeriesResult result = (CarSeriesResult) data;
            if (result.getReturncode() == 0) {
                showCarSeriesList(result.list, false);
            }
        }
        if (mCarAnalysisPostServant != null && mCarAnalysisPostServant.getMojorKey() == majorKey) {
            Log.i("xxc", "onResponse: mCarAnalysisPostServant");
            isRequestSeriesIng = false;
            CarSeriesResult result = (CarSeriesResult) data;
            if (result.getReturncode() == 0) {
                List<CarSeriesInfoEntity> list;
                // Only the first five analysis results are used. Their ids are joined with commas,
                // for example 12 and 34 give "12,34" after the trailing comma is cut, and sent for
                // series data while the list is shown at once.
                if (result.list.size() > 5) {
                    list = result.list.subList(0, 5);
                } else {
                    list = result.list;
                }
                if (!list.isEmpty()) {
                    Map<Integer, CarSeriesInfoEntity> map = new HashMap<>();
                    String ids = "";
                    for (CarSeriesInfoEntity entity : list) {
                        ids = ids + entity.id + ",";
                        map.put(entity.id, entity);
                    }
                    ids = ids.substring(0, ids.length() - 1);
                    getSeriesInfoResult(ids, map);
                    showCarSeriesList(list);
                } else {
                    // An empty analysis result still goes to the list view; a non-zero return code
                    // shows tip state 258 instead.
                    showCarSeriesList(result.list);
                }
            } else {
                mVideoShadeWrapper.showAnalysisCarTipView(258);
            }
        }
    }

    @Override
    public void onFailed(int majorKey, AHError e, Object tag) {
        // Any failure clears the request guard so the analysis button works again; an analysis
        // failure also shows tip state 258.
        if (mCarSeriesServant != null && mCarSeriesServant.getMojorKey() == majorKey) {
            Log.e("xxc", "onFailed: mCarSeriesServant");
            isRequestSeriesIng = false;
        }
        if (mCarAnalysisPostServant != null && mCarAnalysisPostServant.getMojorKey() == majorKey) {
            Log.e("xxc", "onFailed: mCarAnalysisPostServant");
            isRequestSeriesIng = false;
            mVideoShadeWrapper.showAnalysisCarTipView(258);
        }
    }

    /**
     * Guards uploadVideoFrame against overlapping captures and requests; a frame error, a reply or
     * a failure clears it.
     */
    private boolean isRequestSeriesIng = false;
}
