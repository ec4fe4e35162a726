/*
 * Hosts a vertically paged short-video player. VideoPageAdapter turns each SmallVideoEntity in the
 * shared list into a SmallVideoPlayItemFragment, and one overlay of author, like, comment, share,
 * follow and upload controls is redrawn for whichever entity switchPageAction makes current. The
 * list is filled from the network through SmallVideoListServant, answered in onResponse and
 * onFailed, or from an AHCache entry named by cachekey. The pager's down callback extends it when
 * the current sourceType allows a load-more. Broadcasts report the playing index, ask a channel
 * list for more items and carry follow changes, while SmallVideoPublishSingleton drives the upload
 * badge. setInitVideoEntity has to run before setSourceType, and the other setters before
 * onCreateView, which reads them through initView and requestData.
 */
package com.calbedor.main.article.smallvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.author.bean.HCFollowMemberEntity;
import com.calbedor.main.article.author.bean.HCUserFollowBean;
import com.calbedor.main.article.author.servant.HCFollowMemberSeravnt;
import com.calbedor.main.article.author.servant.HCGetUserFollowServant;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.ShareInfoEntity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.fragment.ArticleCommentWrapper;
import com.calbedor.main.article.fragment.BaseArticleFragment;
import com.calbedor.main.article.inteface.ArtcleCommentWrapperInterface;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.presenter.SmallVideoPublishSingleton;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.video.VideoPreLoader;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.animation.MomentsDashBoardAnimation;
import com.calbedor.main.article.view.animation.MomentsGuideFrameAnimation;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.video.record.AHVideoRecordActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小视频播放界面
 */
public class SmallVideoPlayFragment extends BaseArticleFragment implements View.OnClickListener, OnBackPressedListener, AbsBaseServant.NetResponseListener<BaseResult>, ArtcleCommentWrapperInterface, OutsideViewPager.OuterOrientationListener {
    private static String TAG = "SmallVideoPlay";

    // 来源于浸入式
    public static final int SOURCE_TYPE_IMMERSIVE = 0;

    // 类型为 第一个进入的是当前单个视频
    public static final int SOURCE_TYPE_INTERACTION_FIRST = 1;

    // 从互动小视频列表进入
    public static final int SOURCE_TYPE_INTERACTION_YOUNG = 2;

    // 进入我的发表界面
    public static final int SOURCE_TYPE_MY_PUBLICATION = 3;

    // 他人的发表的小视频
    public static final int SOURCE_TYPE_INTERACTION_HIS = 4;

    // 广场的小视频的频道列表进入
    public static final int SOURCE_TYPE_SMALL_VIDEO_LIST = 5;

    // 小视频活动页进入
    public static final int SOURCE_TYPE_SMALL_VIDEO_ACTIVE = 6;

    // 来源于首页Feed
    public static final int SOURCE_TYPE_FIRST_FEED_CARD = 7;

    /**
     * Position to select after cached data is loaded. For interaction sources it also picks the
     * one cached item that is kept. switchPageAction overwrites it with the current entity's index
     * on every page change.
     */
    private int index;  // 当前角标位置
    /**
     * Null or empty means the list comes from the network (see needRequestNetData). Otherwise it
     * names the AHCache entry read in loadDataFromCache, and it is sent with the channel load-more
     * and index broadcasts so receivers can tell which list is meant.
     */
    private String cachekey; // 缓存的key

    /**
     * Backing data for VideoPageAdapter. The cache path replaces it, network responses append to
     * it, and deleteVideoUi removes from it. Every change runs on the main thread: the cache
     * reader posts through mHandler before it clears or fills the list.
     */
    private List<SmallVideoEntity> list = new ArrayList<SmallVideoEntity>();

    private AHErrorLayout vErrorView;

    public AHShareDrawer vShareDrawr;// 分享菜单
    private ArticleEditDrawer vEditDrawer;// 评论编辑菜单

    private VideoPageAdapter mAdapter;

    /**
     * Guards against sending a second load-more while one is pending. It is set when a request
     * goes out and cleared by onResponse, onFailed or the channel finish broadcast.
     */
    private boolean isLoadMoreIng = false; // 是否处于请求更多方式
    /**
     * Entity shown on the pager's current page. Only switchPageAction assigns it, and most overlay
     * actions do nothing while it is null.
     */
    public SmallVideoEntity mCurrentEntity;
    /**
     * Page fragment last reported by the adapter's setPrimaryItem. Taps, play and pause calls and
     * the comment drawer are forwarded to it.
     */
    private SmallVideoPlayItemFragment mCurrentFragment;

    private VerticalViewPager vp;
    private FrameLayout vOverlay; // 覆盖层
    private View vActionMoreView; // 更多引导标记
    private ImageView vActionShareView; // 上传分享
    private TextView vFollowView; // 关注

    private ProgressBar vActionPostProgressBarView; // 上传进度条
    private TextView vActionPostProgressTxtView; // 上传百分比文本
    private ImageView vActionCommentView; // 评论
    private ImageView vActionLikeView; // 点赞
    private ImageView vLikeMaskView; // 点赞遮罩
    private View vActionRefreshView; // 刷新
    private View vActionPostOkView; // 上传成功
    private View vActionPostErrorView; // 上传失败
    private View vActionPostView; // 上传
    private View vActionPostProgressView; // 开始上传视频
    private TextView vActionLikeCountTextView; // 点赞数量
    private TextView vActionCommentTextView; // 评论数量
    private TextView vUsername; // 用户名
    private TextView vDesTextView; // 描述
    private TextView vActiveTag; // 标签栏目
    private AHCircularImageView vHeadImg; // 头像

    private ImageView vActionBackView; // 返回
    /**
     * The single bottom action view currently visible (more, upload progress, upload ok or upload
     * error). Each upload callback hides it, shows its own view and stores that view here, so only
     * one of them is visible at a time.
     */
    private View vActionCurrentView;
    private BottomSheetDialog vMoreBottomDialog; // 底部弹出
    private AHCustomProgressDialog vProgressDialog; // 进度对话框

    private View vCommentRootView; // 评论根布局
    private View vCommentDrawerLinearlay; // 评论包裹根布局
    private View vCommentClose;
    private ArticleCommentWrapper mCommentWrapper;
    private RefreshPinnedHeaderListView vCommentListView;  // 列表

    /**
     * Draft saved when the comment editor is cancelled. openCommentDrawer restores it, and a send
     * clears it.
     */
    private String tempContent;  // 临时评论
    private BroadcastReceiver mChannelRequestMoreReceiver; // 刷新渠道的兼听广播
    private BroadcastReceiver mFollowChangereceiver; // 关注状态变化的监听广播

    private String topicId;  // 话题id
    /**
     * When non-empty, loadNetData asks for videos related to this id for the feed-card and
     * interaction sources instead of a plain list page.
     */
    private String initVideoId = ""; // 首次启动视频详情页，来源于互动视频的视频id

    /**
     * Bound to the main looper, so upload callbacks and the background cache read can post view
     * and list updates back to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SmallVideoCommonLikeServant mCommonLikeServant;
    private SmallVideoTripLikeServant mTripLikeServant;
    private SmallVideoListServant smallVideoListServant;
    private SmallVideoDeleteServant mDeleteServant;
    private SmallVideoReportServant mReportServant;
    private CommentSendHelper mCommentSendHelper;
    private HCGetUserFollowServant mHCGetUserFollowServant;
    /**
     * Only REQUEST_ACTION_COMMENT_CODE is compared in this class, against mCurrentRequestCode in
     * onStart and onStop.
     */
    public static int REQUEST_ACTION_LIKE_CODE = 201;
    public static int REQUEST_ACTION_COMMENT_CODE = 202;
    public static int REQUEST_ACTION_DEL_CODE = 203;
    public static int REQUEST_ACTION_POST_CODE = 204;

    private final int CODE_REQUEST_LOGIN_FOLLOW = 0x1001;
    private final int KEY_REQUEST_FOLLOW_ACTION = 2;

    /**
     * setUserVisibleHint ends the page PV only while this is true, and clears it when it does, so
     * one start gets one end.
     */
    private boolean pvStartPage = false;
    private boolean pvStartComment = false;
    private int sourceType = 0;  // 数据来源，取值见 SOURCE_TYPE_*
    private boolean isVisibleToUser;
    /**
     * Request code from the last onActivityResult. onStart reopens the comment editor when it
     * equals REQUEST_ACTION_COMMENT_CODE and the user is logged in, and onStop resets it.
     */
    private int mCurrentRequestCode;


    /**
     * Static so that a caller can hand the entity over before this fragment exists.
     * setSourceType(SOURCE_TYPE_FIRST_FEED_CARD) consumes it and sets it back to null, so a later
     * instance does not pick up a stale entity.
     */
    private static SmallVideoEntity initVideoEntity = null;   // 只会赋值一次，该值用来从外部传入当前小视频实体

    /**
     * 此方法只会调用一次，在加载第一个视频的时候传递的一个信息
     */
    public static void setInitVideoEntity(SmallVideoEntity videoEntity) {
        // The only reader is setSourceType, so this must be called before setSourceType for the
        // value to be used.
        SmallVideoPlayFragment.initVideoEntity = videoEntity;
    }


    /**
     * onClick on the tag view parses this as an int and compares it with the current entity's
     * tagId. When they are equal it finishes the activity instead of opening the same topic page
     * again.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Read by requestData during onCreateView, so it has to be set before the view is created to
     * choose the cache path.
     */
    public void setCachekey(String cachekey) {
        this.cachekey = cachekey;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        // Only the feed-card source does extra work here. The handed-over entity becomes page 0
        // and its id becomes initVideoId, so requestData's first network call asks for videos
        // related to it and appends them after it.
        switch (sourceType) {
            case SOURCE_TYPE_FIRST_FEED_CARD:
                if (initVideoEntity != null) {
                    list.add(initVideoEntity);
                    initVideoId = String.valueOf(initVideoEntity.id);
                    initVideoEntity = null;
                }
                break;
        }
    }

    /**
     * Read by showMore, which picks the close icon over the back icon and, for
     * SOURCE_TYPE_MY_PUBLICATION, shows the more button instead of the upload button.
     */
    public void setFromSingleSmallVideo(boolean fromSingleSmallVideo) {
        this.isFromSingleSmallVideo = fromSingleSmallVideo;
    }

    private boolean isFromSingleSmallVideo = false; // 是否是单个小视频进来的

    private Map<Integer, Boolean> priseMap;

    /**
     * Maps an author's userid to true after a follow succeeds in onClick. showOverlayData hides
     * the follow button for such authors. Authors without an entry count as not followed.
     */
    private Map<String, Boolean> mFollowStatus;  // 关注状态

    /**
     * Last list result received from the network. Its pageid and isloadmore decide whether a
     * further page can be requested.
     */
    private SmallVideoListResult data;

    public SmallVideoPlayFragment() {
        priseMap = new HashMap<Integer, Boolean>();
        mFollowStatus = new HashMap<>();
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }


    /**
     * The user id is read before initView and initData because requestData, showBottomSheet and
     * the publish PV use useridid. It stays 0 when nobody is logged in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "小视频详情页");
        View rootView = inflater.inflate(R.layout.fra_small_video_play, null);
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            useridid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        initView(rootView);
        initData();
        HCUmsParam params = new HCUmsParam();
        params.put("user_id", "" + useridid, 1);
        // mCurrentEntity is set at this point only if list already had items when initView called
        // switchPageAction, as with the feed-card entity seeded by setSourceType. Cache and
        // network data arrive later.
        if (mCurrentEntity != null) {
            params.put("object_id", "" + mCurrentEntity.id, 2);
        }
        SmallVideoPvUtils.startPv("heicar_video_page", params);
        return rootView;
    }


    /**
     * Forwards the new intent to the share drawer through ShareUtil so the share flow can receive
     * results that come back this way.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareUtil.notifyOnNewIntent(vShareDrawr, intent);
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        vp = (VerticalViewPager) rootView.findViewById(R.id.small_video_play_vp);

        vp.setPageTransformer(true, new DefaultTransformer());
        vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tap, double-tap and load-more handling is attached before the adapter is set.
        setOrientationListener(); // 加载翻页监听

        // Inside ImmersiveVideoListActivity the outer horizontal pager reports its orientation
        // events to this fragment's left and right methods.
        if (getActivity() != null && getActivity() instanceof ImmersiveVideoListActivity) {
            ((ImmersiveVideoListActivity) getActivity()).getOutsideViewPager().setOrientationListener(this);
        }


        vOverlay = (FrameLayout) rootView.findViewById(R.id.small_video_play_overlay_lay);
        vErrorView = (AHErrorLayout) rootView.findViewById(R.id.small_video_play_error_view);
        vErrorView.setBlackMode(true);
        mMomentsGuideContainer = (FrameLayout) rootView.findViewById(R.id.moments_guide_container);
        mMomentsGuideImage = (ImageView) rootView.findViewById(R.id.moments_guide);

        // The guide is shown on first use. The flag comes from SPUtil with default true, and
        // hideMomentUserGuide stores false on the first down gesture.
        if (isFirstShowMomentsGuide) {
            mMomentsGuideContainer.setVisibility(View.VISIBLE);
            startMomentGuideAnimation();
        } else {
            mMomentsGuideContainer.setVisibility(View.GONE);
        }


        vShareDrawr = (AHShareDrawer) rootView.findViewById(R.id.share_drawer);
        vEditDrawer = (ArticleEditDrawer) rootView.findViewById(R.id.upDrawer);

        vCommentRootView = rootView.findViewById(R.id.commentDrawer);
        vCommentClose = rootView.findViewById(R.id.comment_close);
        vCommentListView = (RefreshPinnedHeaderListView) rootView.findViewById(R.id.comment_listview);
        vCommentDrawerLinearlay = rootView.findViewById(R.id.comment_linearlay);
        View vCommentDrawerLabelLay = rootView.findViewById(R.id.commentDrawer_comment_label_lay); // 评论栏目
        vCommentDrawerCommentLabel = rootView.findViewById(R.id.commentDrawer_comment_label); // 评论栏目

        // Registering the comment panel here makes pager taps test against it. While it is shown,
        // a tap outside it hides the comment drawer (see onInterceptView and isTouchViewInline).
        touchViews.add(vCommentDrawerLinearlay);
        setOnClickListener(vCommentDrawerLabelLay);
        setOnClickListener(vCommentClose);
        setOnClickListener(vCommentDrawerCommentLabel);


        initOverLayView();
        initEditDrawer();


        ((BaseFragmentActivity) getActivity()).setOnBackPressedListener(this);


        // The adapter uses the child fragment manager, so the page fragments belong to this
        // fragment. The following switchPageAction shows the overlay at once when list was seeded
        // before creation.
        mAdapter = new VideoPageAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        switchPageAction();
    }

    private boolean isFirstShowMomentsGuide = SPUtil.getBoolean("show_moments_guide", true);
    private FrameLayout mMomentsGuideContainer;
    private MomentsGuideFrameAnimation mMomentsGuideFrameAnimation;
    private ImageView mMomentsGuideImage;


    /**
     * The frame animation is created 100 ms later on the guide image's message queue. Until then
     * mMomentsGuideFrameAnimation is null, which hideMomentUserGuide checks before stopping it.
     */
    private void startMomentGuideAnimation() {
        mMomentsGuideImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMomentsGuideFrameAnimation = new MomentsGuideFrameAnimation();
                mMomentsGuideFrameAnimation.startGuideFrameAnimation(getContext(), mMomentsGuideImage);
            }
        }, 100);
    }


    /**
     * Called for each visible view in touchViews. Only the comment panel reacts: a touch outside
     * it hides the comment root view.
     */
    public void isTouchViewInline(View touchView, boolean isInline) {
        if (!isInline) {
            if (touchView == vCommentDrawerLinearlay) {
                vCommentRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 已经显示的 view 集合
     */
    public List<View> touchViews = new ArrayList<>();

    /**
     * True when the current item is the last adapter position. With an empty list the count minus
     * one is -1 and the current item is 0, so this is false and no load-more starts.
     */
    public boolean isLastPage() {
        return vp.getCurrentItem() == mAdapter.getCount() - 1;
    }

    private void setOrientationListener() {
        vp.setOrientationListener(new VerticalViewPager.OrientationListener() {

            @Override
            public void doubleClick(MotionEvent ev) {
                // onInterceptView is evaluated first on purpose, because it also hides the comment
                // panel when the tap lands outside it. While a touch view is shown, a double tap
                // acts as a single tap, and it does nothing if the user paused the video.
                if (onInterceptView(ev)) { // 拦截
                    if (mCurrentFragment != null && !mCurrentFragment.isUserSelfPause()) {
                        mCurrentFragment.onSingleTapConfirmed_();
                    }
                } else {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onDoubleTap_(ev);
                    }
                }
            }

            @Override
            public void click(MotionEvent ev) {
                // The tap toggles playback unless it was intercepted while the user had paused the
                // video. In that case the tap only closes the panel and the video stays paused.
                if (!onInterceptView(ev) || mCurrentFragment == null || !mCurrentFragment.isUserSelfPause()) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onSingleTapConfirmed_();
                    }
                }
            }

            @Override
            public void up() {

                Log.i(TAG, "up: ");

            }


            // 判断加载更多
            @Override
            public void down() {
                // Any down gesture dismisses the first-use guide before the load-more decision.
                hideMomentUserGuide();
                boolean bool;
                // Load-more depends on the source. Immersive and feed-card entries page through
                // loadNetData, my and other users' publications never load more, interaction
                // entries ask for related videos, and channel and activity lists ask the list
                // owner by broadcast.
                switch (sourceType) {
                    case SOURCE_TYPE_IMMERSIVE:
                    case SOURCE_TYPE_FIRST_FEED_CARD: // 从feed流进来的也是按照 浸入式来走
                        loadMoreDataFromImmersive();
                        break;
                    case SOURCE_TYPE_MY_PUBLICATION:
                    case SOURCE_TYPE_INTERACTION_HIS:
                        break;
                    case SOURCE_TYPE_INTERACTION_FIRST:
                    case SOURCE_TYPE_INTERACTION_YOUNG:
                        // Example: on the last page, with a last response whose pageid is "p2" and
                        // isloadmore is 1, and no request pending, the related list is requested
                        // with the pageId and backData fields stored by onResponse.
                        bool = (isLastPage() && data != null &&
                                !TextUtils.isEmpty(data.pageid) && data.isloadmore > 0) && !isLoadMoreIng;
                        if (bool && smallVideoListServant != null) {
                            isLoadMoreIng = true;
                            smallVideoListServant.getRelatedVideoList(pageId, "", obtainRelatedRequestSource(sourceType), backData);
                        }
                        break;

                    case SOURCE_TYPE_SMALL_VIDEO_LIST:  // 小视频频道列表
                    case SOURCE_TYPE_SMALL_VIDEO_ACTIVE: // 视频频道活动
                        loadMoreDataFromChannel();
                        break;

                }
            }
        });


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.i(TAG, "onPageSelected: i=>" + i);

                switchPageAction(i);


                // After the overlay switches to page i, the preloader is told which page is now
                // current.
                VideoPreLoader.getInstance().tryPreload(mAdapter, i, true, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    // 隐藏人物引导图
    private void hideMomentUserGuide() {
        if (isFirstShowMomentsGuide) {
            // Storing false makes the guide never appear again. Clearing the field makes this run
            // at most once per instance.
            SPUtil.commitBoolean("show_moments_guide", false);
            if (mMomentsGuideContainer != null && mMomentsGuideFrameAnimation != null && mMomentsGuideImage != null) {
                mMomentsGuideFrameAnimation.stopMomentsGuideFrameAnimation();
                mMomentsGuideContainer.setVisibility(View.GONE);
            }
            isFirstShowMomentsGuide = false;
        }
    }

    /**
     * Same test as the interaction case, but it passes data.pageid and data.backData along with
     * initVideoId to loadNetData. An empty initVideoId there means a plain page request with
     * data.pageid.
     */
    private void loadMoreDataFromImmersive() {
        boolean bool = isLastPage() && data != null && !TextUtils.isEmpty(data.pageid) && data.isloadmore > 0;

        boolean bool2 = bool && !isLoadMoreIng;

        Log.i(TAG, "down: bool=>" + bool + ",bool2=>" + bool2);

        if (bool2) {
            isLoadMoreIng = true;
            // isLoadMoreIng stays true until onResponse or onFailed for the list servant clears
            // it.
            loadNetData(sourceType, data.pageid, initVideoId, data.backData);
        }
    }

    /**
     * Nothing is fetched here. A request broadcast tagged with cachekey is sent, and the receiver
     * set up in registerBroadCast clears isLoadMoreIng and rereads the cache when the finish
     * broadcast says new data exists.
     */
    private void loadMoreDataFromChannel() {

        boolean bool = isLastPage();

        boolean bool2 = bool && !isLoadMoreIng;

        Log.i(TAG, "down: bool=>" + bool + ",bool2=>" + bool2);

        if (bool2) {
            isLoadMoreIng = true;

            Intent intent = new Intent("small_video_channel_loadmore_request");
            intent.putExtra("from_cache_key", cachekey);
            getActivity().sendBroadcast(intent);
        }
    }


    /**
     * 是否拦截view
     */
    private boolean onInterceptView(MotionEvent ev) {
        // Returns true when any touch view is showing, and also hides the comment panel if the
        // touch falls outside it.
        if (getCheckBoolInline()) {
            checkViewInlineTouch(ev);
            return true;
        }

        return false;
    }

    private boolean getCheckBoolInline() {
        boolean isHaveVisible = false;
        for (View touchView : touchViews) {
            // isShown also requires every ancestor to be visible, while checkViewInlineTouch tests
            // only the view's own visibility.
            if (touchView != null && touchView.isShown()) {
                isHaveVisible = true;
                break;
            }
        }

        return isHaveVisible;
    }

    private void checkViewInlineTouch(MotionEvent ev) {
        for (View touchView : touchViews) {
            if (touchView != null && touchView.getVisibility() == View.VISIBLE) {
                boolean isTouchViewInline = ViewUtils.isTouchViewInline(touchView, ev);
                isTouchViewInline(touchView, isTouchViewInline);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (mCurrentFragment != null) {
            // The current page plays when this fragment becomes visible and pauses when it is
            // hidden.
            mCurrentFragment.playStatusAction(isVisibleToUser);
        }

        // The pager makes its first page visible before the page is attached; initView takes
        // the listener then.
        if (isVisibleToUser && getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).setOnBackPressedListener(this);
        }

        // Ends the page PV once when the fragment becomes hidden after a PV start.
        if (!isVisibleToUser && pvStartPage) { // 结束pv
            pvStartPage = false;

            PVArticleVideoUtils.pvSmallVideoPageEnd();
        }

        Log.i(TAG, "SmallVideoPlayFragment setUserVisibleHint: isVisibleToUser=>" + isVisibleToUser);

    }


    /**
     * 初始化输入框控制菜单
     */
    private void initEditDrawer() {

        vEditDrawer.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is dismissed without sending, so its text is kept for the next
                // openCommentDrawer.
                tempContent = vEditDrawer.getEditContent();// 缓存输入内容
            }
        });

        vEditDrawer.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetUtils.isAvailable()) {
                    AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用，请检查网络连接");
                } else {
                    // The draft is dropped before sending so that a later open starts empty.
                    // Nothing is sent while the network is unavailable.
                    tempContent = null;
                    String content = vEditDrawer.getEditContent();
                    postComment(content);
                    InputUtil.closeCommentDrawer(vEditDrawer, true);
                }
            }
        });

    }

    private void initOverLayView() {
        vActionMoreView = vOverlay.findViewById(R.id.action_more);
        vActionBackView = (ImageView) vOverlay.findViewById(R.id.action_back);
        vActionRefreshView = vOverlay.findViewById(R.id.action_post_refresh);
        vActionPostOkView = vOverlay.findViewById(R.id.action_post_ok);
        vActionPostErrorView = vOverlay.findViewById(R.id.action_post_error);
        vActionPostProgressView = vOverlay.findViewById(R.id.action_post_progress);
        vFollowView = (TextView) vOverlay.findViewById(R.id.moments_follow);
        vActionPostProgressBarView = (ProgressBar) vOverlay.findViewById(R.id.action_post_progressbar);
        vActionPostProgressTxtView = (TextView) vOverlay.findViewById(R.id.action_post_progress_txt);
        // onProgress multiplies the 0..1 fraction by 100 and truncates it, so 0.375 shows as 37 on
        // this bar and as "37%".
        vActionPostProgressBarView.setMax(100);
        vActionCommentView = (ImageView) vOverlay.findViewById(R.id.moments_comment);
        vActionCommentTextView = (TextView) vOverlay.findViewById(R.id.moments_comment_count);
        vActionLikeCountTextView = (TextView) vOverlay.findViewById(R.id.moments_like_count);
        vDesTextView = (TextView) vOverlay.findViewById(R.id.small_video_play_overlay_bottom_des);
        vActionLikeView = (ImageView) vOverlay.findViewById(R.id.moments_like);
        vLikeMaskView = (ImageView) vOverlay.findViewById(R.id.moments_like_mask);
        vActionShareView = (ImageView) vOverlay.findViewById(R.id.moments_share);
        vActionPostView = vOverlay.findViewById(R.id.small_video_play_overlay_bottom_post);
        vActiveTag = (TextView) vOverlay.findViewById(R.id.small_video_play_overlay_bottom_tag);
        vHeadImg = (AHCircularImageView) vOverlay.findViewById(R.id.moments_user_pic);
        vUsername = (TextView) vOverlay.findViewById(R.id.small_video_play_overlay_bottom_username);

        setOnClickListener(vActionMoreView);
        setOnClickListener(vActionCommentView);
        setOnClickListener(vActionLikeView);
        setOnClickListener(vActionShareView);
        setOnClickListener(vActionPostView);
        setOnClickListener(vUsername);
        setOnClickListener(vFollowView);
        setOnClickListener(vActionBackView);
        setOnClickListener(vHeadImg);
        setOnClickListener(vActionPostErrorView);
        setOnClickListener(vActiveTag);

        showMore();

    }

    private void showMore() {
        // Only a single-video entry into SOURCE_TYPE_MY_PUBLICATION swaps the upload button for
        // the more button. In every case the back view is made visible, and only the icon differs.
        if (isFromSingleSmallVideo) {  // 从单个小视频进来
            if (sourceType == SOURCE_TYPE_MY_PUBLICATION) {
                vActionPostView.setVisibility(View.INVISIBLE);
                vActionMoreView.setVisibility(View.VISIBLE);
                vActionCurrentView = vActionMoreView;
            }
            vActionBackView.setImageResource(R.drawable.nav_icon_close_w);
            if (vActionBackView.getVisibility() != View.VISIBLE) {
                vActionBackView.setVisibility(View.VISIBLE);
            }
        } else {
            vActionBackView.setImageResource(R.drawable.top_icon_back_white);
            if (vActionBackView.getVisibility() != View.VISIBLE) {
                vActionBackView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private void setLikeViewStatus(boolean bool) {
        int res = bool ? R.drawable.icon_smallvideo_like_pressed : R.drawable.icon_smallvideo_like_normal;
        // The tag holds the like state as a Boolean. onClick and requestLikeAction read it to
        // decide whether a tap likes or unlikes and whether the count changes.
        vActionLikeView.setImageResource(res);
        vActionLikeView.setTag(bool);
    }


    /**
     * 是否需要请求网络数据
     */
    private boolean needRequestNetData() {
        // Any non-empty cachekey selects the cache path, so a fragment given a key never makes the
        // initial list request itself.
        return TextUtils.isEmpty(cachekey);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The loading state appears only when there is nothing to show yet. A feed-card entry
        // already seeded with one entity skips it.
        if (list.isEmpty()) {
            vErrorView.setErrorType(AHErrorLayout.TYPE_LOADING);
            vErrorView.setVisibility(View.VISIBLE);
        }

        if (mCurrentEntity != null) {
            SmallVideoPvUtils.HeyCarSmallVideoPv("" + useridid, "" + mCurrentEntity.id);
        }

        Log.d("SmallVideoPlay", "需要网络请求数据吗？" + (needRequestNetData() ? "需要" : "不需要"));
        if (needRequestNetData()) {
            // Page "0" requests the first page. initVideoId decides between a related list and a
            // plain list inside loadNetData.
            loadNetData(sourceType, "0", initVideoId, "");

            // Both the failure and no-data actions of the error layout rerun requestData, which
            // repeats the same network request.
            vErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
                @Override
                public void onFailStatusAction(View view) {
                    requestData();
                }

                @Override
                public void onNoDataStatusAction(View view) {
                    requestData();
                }
            });

        } else {
            loadDataFromCache();
        }
    }


    /**
     * 加载网络数据
     */
    private void loadNetData(int sourceType, String pageId, String initVideoId, String backData) {
        Log.d(TAG, "视频详情页，需要加载网络数据");
        // The servant is created once and then reused, so onResponse and onFailed can recognise
        // its replies by getMojorKey.
        if (smallVideoListServant == null) {
            smallVideoListServant = new SmallVideoListServant();
        }
        smallVideoListServant.setNetResponseListener(this);
        smallVideoListServant.setClearListener(false);

        // Example: a feed-card entry with initVideoId "123" requests related videos. An immersive
        // entry with initVideoId set requests page "0" whatever pageId is passed.
        if (TextUtils.isEmpty(initVideoId)) {  // 如果首次进入视频id 不存在
            smallVideoListServant.getVideoList(pageId);
        } else {  // 首次进入视频id 存在
            if (sourceType == SOURCE_TYPE_FIRST_FEED_CARD || sourceType == SOURCE_TYPE_INTERACTION_YOUNG || sourceType == SOURCE_TYPE_INTERACTION_FIRST) { // feed流卡片或互动视频进入，请求相关视频
                smallVideoListServant.getRelatedVideoList(pageId, initVideoId, obtainRelatedRequestSource(sourceType), backData);
            } else { // 其余均按照以前方式走
                smallVideoListServant.getVideoList("0");
            }
        }
    }


    /**
     * 从缓存加载小视频列表
     */
    private void loadDataFromCache() {
        Log.i(TAG, "加载缓存数据：cachekey=>" + cachekey + ",index=>" + index);
        if (!TextUtils.isEmpty(cachekey)) {
            // The cache is read and parsed on a one-shot background thread. Results go back to the
            // UI through mHandler. shutdown lets that thread end once the single task has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String json = AHCache.readCache(cachekey);
                    try {
                        if (!TextUtils.isEmpty(json)) {
                            // The channel cache and the subject pages' caches
                            // (article_small_video_topic_<n>) store their items under "videolist";
                            // the user centre's cache (heycar_small_video) uses "list".
                            final SmallVideoListResult data = SmallVideoListServant.parseSmallVideoList(json, cachekey.startsWith("article_small_video") ? "videolist" : "list");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is cleared and refilled on each read, so the reread
                                    // after a channel load-more yields the whole, larger cached
                                    // list instead of duplicating the items already shown.
                                    list.clear();

                                    loadCacheBySourceType(sourceType, data);// 互动视频

                                    // For interaction sources the one cached video is followed by
                                    // a network request for videos related to it. onResponse
                                    // appends those.
                                    if (sourceType == SOURCE_TYPE_INTERACTION_FIRST || sourceType == SOURCE_TYPE_INTERACTION_YOUNG) {
                                        loadNetData(sourceType, "0", initVideoId, "");
                                    }

                                    // Preloading starts from page 0 after the cached list is
                                    // installed.
                                    VideoPreLoader.getInstance().tryPreload(mAdapter, 0, false, true);

                                    Log.i(TAG, "readCache: list.size()=>" + list.size());
                                    if (list.isEmpty()) {
                                        showError();
                                    } else {
                                        vErrorView.setVisibility(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                        vp.setCurrentItem(index);
                                        switchPageAction();
                                    }
                                }
                            });
                        } else {
                            showError();
                            Log.e(TAG, "readCache json=>null !");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }

                }
            });
            // shutdown does not stop the submitted task. It only lets the executor end after the
            // task completes.
            executor.shutdown();

        } else {
            showError();
        }
    }


    /**
     * 根据不同的sourceType 加载不同的数据
     */
    private void loadCacheBySourceType(int sourceType, final SmallVideoListResult data) {
        // Example: with index 2 and 5 cached items, an interaction source keeps only item 2 and
        // makes its id initVideoId. An index out of range, or any other source, keeps all items.
        if ((sourceType == SOURCE_TYPE_INTERACTION_YOUNG || sourceType == SOURCE_TYPE_INTERACTION_FIRST) && index < data.list.size() && index >= 0) {
            list.add(data.list.get(index));
            initVideoId = data.list.get(index).id + "";
        } else {
            list.addAll(data.list);
        }

        // 如果用户已经登陆，请求关注数据
        if (isUserLogin()) {
            requestFollowStatus(list);
        }
    }

    private void showError() {
        // Runs only when the adapter is still empty, so a failed reread never hides pages already
        // shown. The update is posted because this method is also called from the cache-reading
        // thread.
        if (vErrorView != null && mAdapter != null && mAdapter.getCount() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    vErrorView.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                    vErrorView.setIcon(R.drawable.icon_empty_fail);
                }
            });
        }
    }


    /**
     * 删除当前视频的 ui变化
     */
    private void deleteVideoUi() {
        if (mCurrentEntity != null) {
            // The position is taken before removal. Example: deleting B from [A, B, C] leaves [A,
            // C] and selects position 1, which is C. Deleting C, the last item, selects position
            // 0, and deleting the only item finishes through delFunc.
            int index = list.indexOf(mCurrentEntity);

            boolean isLast = index == list.size() - 1;

            // notifyDataSetChanged relies on getItemPosition: the removed page's video id is no
            // longer found, so its fragment gets POSITION_NONE and is destroyed.
            list.remove(mCurrentEntity);

            mAdapter.notifyDataSetChanged();

            if (list.isEmpty()) {
                delFunc();
            } else {
                // After the list changes, switchPageAction refreshes the overlay if the entity at
                // the current item changed.
                if (isLast) {
                    vp.setCurrentItem(0);
                } else {
                    vp.setCurrentItem(index);
                }
                switchPageAction();
            }
        }

    }


    /**
     * 删除当前视频
     */
    private void deleteVideo() {
        if (mCurrentEntity != null) {
            // Marks the session as changed, so the back button and onBackPressed go through
            // delFunc and return RESULT_OK with isChange to the caller.
            isDeleted = true;
            if (mDeleteServant == null) {
                mDeleteServant = new SmallVideoDeleteServant();
                mDeleteServant.setClearListener(false);
            }
            mDeleteServant.setNetResponseListener(this);
            mDeleteServant.delete(String.valueOf(mCurrentEntity.id), HeyCarUserHelper.getInstance().getUserInfo().PcpopClub);

            // The page is removed right after the request is sent. The server reply only shows the
            // success or failure toast in onResponse or onFailed.
            deleteVideoUi();
        }
    }

    private boolean isDeleted = false;

    /**
     * 点击举报
     */
    private void reportVideo() {
        if (mCurrentEntity != null) {
            if (mReportServant == null) {
                mReportServant = new SmallVideoReportServant();
                mReportServant.setClearListener(false);
            }
            mReportServant.setNetResponseListener(this);
            mReportServant.report(String.valueOf(mCurrentEntity.id), "0", "" + useridid);
        }
    }


    /**
     * 初始化广播接收器，和上传监听器
     */
    private void initData() {
        // requestData starts the list load first. Receivers, the comment wrapper and the upload
        // listener are then set up in the same call.
        requestData();

        // 注册 用户的 关注等操作
        registerBroadCast(true);
        registerFollowChangeReceiver();

        // 初始化评论管理者
        mCommentWrapper = new ArticleCommentWrapper(getActivity(), this);

        // 初始化监听器
        uploadOnProgressListener = new SmallVideoPublishSingleton.OnProgressListener() {
            @Override
            public void onProgress(final float percent) {
                Log.i(TAG, "onProgress: percent=>" + percent);

                // Every upload callback posts to mHandler before touching views, so it can be
                // delivered on any thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostProgressView.setVisibility(View.VISIBLE);
                        // The fraction is truncated, not rounded: 0.999 shows 99 until success
                        // replaces the view.
                        int per = (int) (percent * 100);
                        vActionPostProgressBarView.setProgress(per);
                        vActionPostProgressTxtView.setText(per + "%");
                        vActionCurrentView = vActionPostProgressView;
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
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

                // Posted after the ok view is shown, so the ok badge stays for 4 s before showMore
                // restores the default buttons.
                hideActionCurrentView();
            }

            @Override
            public void onFaile(final String path) {
                Log.i(TAG, "onFaile: ");

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostErrorView.setVisibility(View.VISIBLE);
                        vActionCurrentView = vActionPostErrorView;
                        // The failed file's path is kept on the error view. onClick reads it back
                        // and passes it to showAlert.
                        vActionPostErrorView.setTag(path);

                    }
                });

            }
        };

        SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);
    }

    /**
     * 用户关注、取消关注改变状况 进行记录
     */
    private void registerFollowChangeReceiver() {


        IntentFilter filter = new IntentFilter("com.calbedor.me.sendbroadcast.to.article");
        mFollowChangereceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String userid = intent.getStringExtra("userId");
                    // Missing extras default to true, so a broadcast carrying only a userId counts
                    // as a successful follow and hides the button.
                    boolean isFollow = intent.getBooleanExtra("isFollow", true);
                    boolean success = intent.getBooleanExtra("isSuccess", true);

                    // Applies when the broadcast names the current author, or when the current
                    // author is the logged-in user. Example: userId "42" for author "42" with
                    // isFollow false makes the follow button visible again.
                    if (!TextUtils.isEmpty(userid) && mCurrentEntity != null && !mCurrentEntity.userid.isEmpty() && (userid.equals(mCurrentEntity.userid) || String.valueOf(getMyUusreId()).equals(mCurrentEntity.userid))) {
                        if (isFollow && success) {
                            vFollowView.setVisibility(View.INVISIBLE);
                        } else {
                            vFollowView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        // Unregistered in onDestroy.
        getActivity().registerReceiver(mFollowChangereceiver, filter);
    }

    private boolean isUserLogin() {
        // A session whose user id is 0 or negative counts as logged out.
        return UserHelper.isLogin() && UserHelper.getUser().getUserId() > 0;
    }

    private void registerBroadCast(boolean register) {
        if (getActivity() != null) {
            // register true creates and registers a new receiver. register false unregisters the
            // last one if one was ever created; onDestroy calls it that way.
            if (register) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("small_video_channel_loadmore_finish");    // 请求频道加载更多
                mChannelRequestMoreReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        Log.i(TAG, "onReceive: " + intent.getAction());

                        // The pending flag is cleared even when no data came, so a later down
                        // gesture can ask again. The cache is reread only when the list owner
                        // reports new data.
                        isLoadMoreIng = false; // 请求更多结束
                        boolean hasData = intent.getBooleanExtra("haveData", false);

                        if (hasData) {
                            loadDataFromCache();
                        }
                    }
                };
                getActivity().registerReceiver(mChannelRequestMoreReceiver, intentFilter);
            } else if (mChannelRequestMoreReceiver != null) {
                getActivity().unregisterReceiver(mChannelRequestMoreReceiver);
            }
        }
    }

    private SmallVideoPublishSingleton.OnProgressListener uploadOnProgressListener;

    private void showAlert(final String path) {
        AHCustomDialog.showOKAndCancelDialog(getContext(), "提示", "视频上传失败", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionCurrentView(0);
                if (path != null) {
                    // Saving adds the recorded file to the media store through
                    // MediaScannerConnection so other apps can find it. With a null path only the
                    // badge is hidden.
                    MediaScannerConnection.scanFile(AHBaseApplication.getContext(), new String[]{path}, null, null);
                }
            }
        }, "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionCurrentView(0);
                // Retry hands the upload back to the singleton. Its progress callbacks then show
                // the progress badge again.
                SmallVideoPublishSingleton.getInstance().retry();
            }
        });
    }


    private void hideActionCurrentView() {
        // Default delay of 4000 ms, used after a successful upload.
        hideActionCurrentView(4 * 1000);
    }

    private void hideActionCurrentView(long millis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vActionCurrentView != null) {
                    vActionCurrentView.setVisibility(View.GONE);
                }
                // After the badge is hidden, showMore restores the back icon and the more button
                // for the current entry type.
                showMore();
            }
        }, millis);
    }

    /**
     * 评论使用的 appId，type 为 "1" 时取 22，否则取 30
     */
    private int getAppId() {
        // requestComment passes the same value to the comment list adapter, so sending and listing
        // use one appId. It is 0 while no entity is current.
        return mCurrentEntity == null ? 0 : "1".equals(mCurrentEntity.type) ? 22 : 30;
    }

    /**
     * 发布评论
     */
    private void postComment(String content) {
        if (mCurrentEntity != null) {
            if (mCommentSendHelper == null) {
                mCommentSendHelper = new CommentSendHelper();
            }
            int appId = getAppId();
            Log.i(TAG, "postComment: appId" + appId + ",mCurrentEntity.type=>" + mCurrentEntity.type);

            // targetId selects what the comment replies to. The comment wrapper sets it through
            // setTargetInfor, and resetCommentResourceList resets it to 0.
            mCommentSendHelper.sendComment(getActivity(), appId, String.valueOf(mCurrentEntity.id), content, String.valueOf(targetId), "", true, new CommentSendHelper.OnSendListener() {
                @Override
                public void onSuccess(PublishCommentResult result, UserInfo info) {
                    super.onSuccess(result, info);

                    // With a loaded comment list the new comment is inserted locally. Otherwise
                    // only the counter is updated from result.floor, so floor 15 shows "15".
                    if (mCommentWrapper.mListAdapter != null) {
                        resetCommentResourceList(result, info);
                    } else { // 还没加载数据
                        long commentCount = result.floor;
                        refreshCommentCount(commentCount);
                    }
                    InputUtil.closeCommentDrawer(vEditDrawer);
                }
            });

        }

    }

    private String mValueReplyCount;

    /**
     * 请求评论列表
     */
    private void requestComment() {
        if (mCurrentEntity != null) {
            Log.i(TAG, "requestComment: isRequestInit=>" + mCommentWrapper.isRequestInit());
            // The list is requested once per wrapper. Later opens of the panel only show the
            // existing list.
            if (!mCommentWrapper.isRequestInit()) {
                Log.d(TAG, "请求小视频评论列表");
                int id = mCurrentEntity.id;
                // A null type is treated as 1. Otherwise the numeric type string is passed to the
                // wrapper as the video type.
                int videoType = mCurrentEntity.type == null ? 1 : Integer.valueOf(mCurrentEntity.type);

                mCommentWrapper.setNewsId(id).setMediaType(68);
                mCommentWrapper.setVideoType(videoType);
                mCommentWrapper.clearCommentResult();

                mCommentWrapper.onCreateView(vCommentListView);
                if (mCommentWrapper.mListAdapter != null) {
                    mCommentWrapper.mListAdapter.setAppId(getAppId());
                }

            }
        }
    }

    private void refreshCommentCount(final long commentCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Zero or negative counts leave the counter text as it was.
                if (commentCount > 0) {
                    vActionCommentTextView.setVisibility(View.VISIBLE);
                    vActionCommentTextView.setText(formatNumber(commentCount));
                }
            }
        });
    }

    private View vCommentDrawerCommentLabel; // 评论栏目

    /**
     * 显示当前覆盖数据
     */
    private void showOverlayData() {
        if (mCurrentEntity != null) {
            if (TextUtils.isEmpty(mCurrentEntity.tagName)) {
                vActiveTag.setVisibility(View.GONE);
            } else {
                vActiveTag.setVisibility(View.VISIBLE);

                String preStr = "# ";
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(preStr + mCurrentEntity.tagName);
                // Only the "# " prefix, the first two characters, gets the colour. The tag name
                // keeps the view's own colour.
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2873FF")), 0, preStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                vActiveTag.setText(stringBuilder);
            }

            vHeadImg.setImageDrawable(null);
            vHeadImg.setDefaultImage(R.drawable.user_default_pic);
            vHeadImg.setImageUrl(mCurrentEntity.headimg);

            vUsername.setText("@" + mCurrentEntity.username);

            vActionCommentTextView.setVisibility(View.VISIBLE);

            // A locally stored count, default -1 meaning none, replaces replycount when it is
            // larger. Example: replycount "12" with a stored 15 shows 15.
            long count = getCommentInt(mCurrentEntity.id + "", -1);

            if (count != -1) {
                if (Long.parseLong(mCurrentEntity.replycount) < count) {
                    mCurrentEntity.replycount = count + "";
                }
            }


            long reCount = 0;

            try {
                reCount = Long.parseLong(mCurrentEntity.replycount);
            } catch (Exception e) {
            }


            if (!TextUtils.isEmpty(mCurrentEntity.replycount) && reCount > 0) {
                vActionCommentTextView.setVisibility(View.VISIBLE);
                vActionCommentTextView.setText(formatNumber(reCount));
            } else {
                vActionCommentTextView.setText("0");
            }


            String title = mCurrentEntity.title;

            // Titles over 60 characters keep their first 59 characters plus "...", giving 62
            // characters.
            if (!TextUtils.isEmpty(title) && title.length() > 60) {
                title = title.substring(0, 59) + "...";
            }

            vDesTextView.setText(title);

            boolean isLiked = getLikeBoolean(mCurrentEntity.id + "", false);

            setLikeViewStatus(isLiked);


            // The server count does not include this user's stored like, so one is added when it
            // is set. Example: likecount "9" while liked shows 10.
            long likeCount = StringUtil.getLong(mCurrentEntity.likecount, 0);


            if (isLiked) {
                likeCount++;
            }


            if (likeCount > 0) { // 点赞数量
                vActionLikeCountTextView.setVisibility(View.VISIBLE);
                vActionLikeCountTextView.setText(formatNumber(likeCount));
            } else { // 没有就默认无点赞
                vActionLikeCountTextView.setText("0");
            }


            // The follow button is hidden for followed authors and for the user's own videos.
            // Otherwise its scale is reset to 1 before it is shown again.
            boolean isFollowd = mFollowStatus.get(mCurrentEntity.userid) == null ? false : mFollowStatus.get(mCurrentEntity.userid);

            if (isFollowd || String.valueOf(getMyUusreId()).equals(mCurrentEntity.userid)) {
                vFollowView.setVisibility(View.INVISIBLE);
            } else {
                vFollowView.setScaleX(1);
                vFollowView.setScaleY(1);
                vFollowView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 显示评论列表
     */
    public void showCommentList(boolean isShow) {
        if (mCurrentEntity != null) {
            // Opening the panel pauses the video and loads comments once. Closing resumes playback
            // unless the user paused it.
            if (isShow) {
                if (mCurrentFragment != null) {
                    mCurrentFragment.playStatusAction(false);
                }

                requestComment();

            } else {
                if (mCurrentFragment != null && !mCurrentFragment.isUserSelfPause()) {
                    mCurrentFragment.playStatusAction(true);
                }
            }

            if (vCommentRootView != null) {
                vCommentRootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }


    }


    private void showBottomSheet(boolean isShow) {
        // The sheet is built once. Delete and report visibility is set from the entity current
        // when it is first built, and the same sheet is shown afterwards.
        if (vMoreBottomDialog == null) {
            vMoreBottomDialog = new BottomSheetDialog(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.smallvideo_bottom_more, null);

            TextView del = (TextView) view.findViewById(R.id.smallvideo_bottom_more_del);
            // Delete is offered only on the user's own video, and report only on others' videos.
            // The check compares userid with useridid as strings.
            del.setVisibility(mCurrentEntity.userid.equals("" + useridid) ? View.VISIBLE : View.GONE);

            TextView report = (TextView) view.findViewById(R.id.smallvideo_bottom_more_report);
            report.setVisibility(mCurrentEntity.userid.equals("" + useridid) ? View.GONE : View.VISIBLE);

            view.findViewById(R.id.smallvideo_bottom_more_del).setOnClickListener(this);
            view.findViewById(R.id.smallvideo_bottom_more_save).setOnClickListener(this);
            view.findViewById(R.id.smallvideo_bottom_more_cancel).setOnClickListener(this);
            view.findViewById(R.id.smallvideo_bottom_more_report).setOnClickListener(this);
            vMoreBottomDialog.setCustomeView(view);
        }

        if (isShow) {
            vMoreBottomDialog.show();
        } else {
            vMoreBottomDialog.dismiss();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        ShareUtil.notifyOnResume(vShareDrawr);
        // The follow state is reloaded on every resume, so a change made on another screen shows
        // when the user returns.
        getUserFollowState();
    }

    /**
     * 获取当前视频作者的关注状态
     */
    private void getUserFollowState() {
        // getMyUusreId returns -1 when logged out. In that case, or with no current entity,
        // nothing is requested.
        if (getMyUusreId() == -1 || mCurrentEntity == null) return;

        if (mHCGetUserFollowServant == null) {
            mHCGetUserFollowServant = new HCGetUserFollowServant();
        }

        mHCGetUserFollowServant.getUserFollow(mCurrentEntity.userid, String.valueOf(getMyUusreId()), new ResponseListener<List<HCUserFollowBean>>() {
            @Override
            public void onReceiveData(List<HCUserFollowBean> hcUserFollowBeen, EDataFrom eDataFrom, Object o) {
                if (hcUserFollowBeen != null && hcUserFollowBeen.size() != 0) {
                    // isFollow codes 0 and 2 show the follow button, and any other code hides it.
                    // An empty or null reply leaves the button unchanged.
                    if (hcUserFollowBeen.get(0).getIsFollow() == 0 || hcUserFollowBeen.get(0).getIsFollow() == 2) {
                        vFollowView.setScaleX(1);
                        vFollowView.setScaleY(1);
                        vFollowView.setVisibility(View.VISIBLE);
                    } else {
                        vFollowView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown mirrors initData: both receivers are unregistered, the upload listener is
        // released and any pending list request is cancelled.
        getActivity().unregisterReceiver(mFollowChangereceiver);

        SmallVideoPublishSingleton.getInstance().unregisterProgressListener();
        if (smallVideoListServant != null) {
            smallVideoListServant.cancel();
        }

        touchViews.clear();

        registerBroadCast(false);

        ShareUtil.notifyOnDestroy(vShareDrawr);

        SmallVideoPvUtils.endPv("heicar_video_page");
    }

    @Override
    public void onSkinChangedFragment() {

    }

    /**
     * 操作点赞
     */
    public void requestLikeAction(boolean isLikeAction, final boolean isLogin) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用 请检查网络设置");
            return;
        }
        if (mCurrentEntity == null) {
            return;
        }


        // The new state is stored per video before any request. getLikeBoolean then reports it in
        // showOverlayData even if the request fails.
        priseMap.put(mCurrentEntity.id, isLikeAction);

        putLikeBoolean(mCurrentEntity.id + "", isLikeAction);

        // 改变ui
        boolean isParsed = false;

        // isParsed is the state before this tap, read from the tag. It decides whether a like
        // changes the count and whether a request is sent.
        if (vActionLikeView.getTag() instanceof Boolean) {
            isParsed = (boolean) vActionLikeView.getTag();
        }

        setLikeViewStatus(isLikeAction);  // 点赞状态


        String likeCount = vActionLikeCountTextView.getText().toString(); // 点赞数量
        long likeCountNum = 0;
        if (!TextUtils.isEmpty(likeCount)) {
            likeCountNum = StringUtil.getLong(likeCount, 0);
        }


        // Example: the counter shows "9" and the video was not liked; liking shows 10. Liking
        // again while already liked keeps 9.
        if (isLikeAction) {  // 如果是点赞，且之前未处于点赞状态
            if (!isParsed) {
                likeCountNum++;
            }
            vActionLikeCountTextView.setVisibility(View.VISIBLE);
        } else { // 如果是取消点赞
            // Unliking lowers the shown count by one, but never below 0.
            likeCountNum--;
            if (likeCountNum <= 0) {
                likeCountNum = 0;
            }
        }

        vActionLikeCountTextView.setText(likeCountNum == 0 ? "0" : formatNumber(likeCountNum));

        if(HeyCarUserHelper.getInstance().getUserInfo() != null){
            userid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }

        // Videos of type "1" are liked through the trip servant with the numeric user id. Other
        // types use the common servant and need the logged-in user info. Only a change from not
        // liked to liked sends a like.
        if (isLikeAction) { // 为点赞，或再次确认点赞
            if (!isParsed) {  // 点赞状态由false改为true
                if ("1".equals(mCurrentEntity.type)) {
                    if (mTripLikeServant == null) {
                        mTripLikeServant = new SmallVideoTripLikeServant();
                    }
                    mTripLikeServant.action(String.valueOf(userid), String.valueOf(mCurrentEntity.id));
                } else {
                    if(HeyCarUserHelper.getInstance().getUserInfo() == null){
                        Log.i(TAG, "requestLikeAction: --->无登陆");
                        return;
                    }
                    if (mCommonLikeServant == null) {
                        mCommonLikeServant = new SmallVideoCommonLikeServant();
                    }
                    mCommonLikeServant.action(String.valueOf(mCurrentEntity.id), HeyCarUserHelper.getInstance().getUserInfo().PcpopClub, true);
                }

            }

        } else {
            // Unlike is sent only for types other than "1". For type "1" only the local state and
            // counter change.
            if (!"1".equals(mCurrentEntity.type)) {
                if(HeyCarUserHelper.getInstance().getUserInfo() == null){
                    Log.i(TAG, "requestLikeAction: --->无登陆");
                    return;
                }
                if (mCommonLikeServant == null) {
                    mCommonLikeServant = new SmallVideoCommonLikeServant();
                }
                mCommonLikeServant.action(String.valueOf(mCurrentEntity.id), HeyCarUserHelper.getInstance().getUserInfo().PcpopClub, false);
            }
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code is stored. onStart and onStop act on it.
        mCurrentRequestCode = requestCode;
    }


    @Override
    public void onStop() {
        super.onStop();

        boolean isShow = vEditDrawer != null && vEditDrawer.isShown();


        Log.i(TAG, "onStop: vEditDrawer isshow=>" + isShow);

        // The editor is already showing, so the code is reset and the next onStart does not open
        // it a second time.
        if (isShow && mCurrentRequestCode == REQUEST_ACTION_COMMENT_CODE) {
            mCurrentRequestCode = 0;
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered again when the singleton holds a different listener or none.
        if (SmallVideoPublishSingleton.getInstance().getOnProgressListener() != uploadOnProgressListener) {
            SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);
        }

        if (mCurrentRequestCode == REQUEST_ACTION_COMMENT_CODE && UserHelper.isLogin()) {
            // 显示输入框
            InputUtil.openCommentDrawerDelayed(vEditDrawer);
            // Screen orientation changes are turned off while the comment editor is open.
            ScreenOrientationManager.getInstance(getContext()).disable();
        }
    }


    private void openCommentDrawer() {
        openCommentDrawer(null);
    }

    private void openCommentDrawer(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            vEditDrawer.setEditorHint(hint);
        } else {
            vEditDrawer.setEditorHint("输入内容");
        }

        // Closing before opening makes every call start from a freshly opened editor with the new
        // hint.
        InputUtil.closeCommentDrawer(vEditDrawer); // 先关闭，
        InputUtil.openCommentDrawer(vEditDrawer); // 再打开


        // A saved draft is put back with the cursor at its end.
        if (!TextUtils.isEmpty(tempContent) && vEditDrawer.getEdit() != null) {
            vEditDrawer.getEdit().setText(tempContent);
            vEditDrawer.getEdit().setSelection(tempContent.length());
        }
    }

    public static void startLoginActivityForResult(Fragment f, int requestCode) {
        // Opens the login screen with an ACTION_VIEW intent and delivers the result to fragment f
        // under requestCode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(f, intent, requestCode);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. This listener serves the overlay buttons, the comment panel and
        // the bottom sheet rows.
        int id = v.getId();
        if (id == R.id.action_post_error) {
            // The tag was set by onFaile to the failed upload's file path.
            String path = v.getTag() == null ? null : v.getTag().toString();
            showAlert(path);
        } else if (id == R.id.moments_follow) {

            if (!NetUtils.isAvailable()) {
                AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用,请检查网络设置").show();
            } else {
                if (HeyCarUserHelper.getInstance().getUserInfo() == null) { // 未登陆
                    Intent intent = new Intent();
                    intent.setAction(".activity.FastLoginActivity");
                    //必须添加DEFAULT
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    return;
                }

                PVArticleVideoUtils.videosPlayPageModuleClickPV("" + mCurrentEntity.id, "0"); // pv
                // The progress dialog cannot be cancelled. It stays up until onResponse or
                // onFailed of the follow servant hides it.
                showDialog("正在关注...");

                HCFollowMemberSeravnt seravnt = new HCFollowMemberSeravnt();
                seravnt.add(String.valueOf(getMyUusreId()), mCurrentEntity.userid);
                seravnt.setNetResponseListener(new AbsBaseServant.NetResponseListener() {

                    @Override
                    public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {

                        // Only a HCFollowMemberEntity with return code 0 counts as success. Any
                        // other reply just closes the dialog.
                        boolean isOk = (data != null && (data instanceof HCFollowMemberEntity) && ((HCFollowMemberEntity) data).getReturncode() == 0);

                        hideDialog();

                        if (isOk) {
                            MomentsDashBoardAnimation.FollowAnimation(vFollowView);

                            // Recording the follow keeps the button hidden when the user pages
                            // back to this author.
                            mFollowStatus.put(mCurrentEntity.userid, true);
                        }

                    }

                    @Override
                    public void onFailed(int majorKey, AHError error, Object tag) {
                        hideDialog();
                    }
                });
            }
        } else if (id == R.id.smallvideo_bottom_more_cancel) {
            showBottomSheet(false);
        } else if (id == R.id.smallvideo_bottom_more_save) {

        } else if (id == R.id.smallvideo_bottom_more_del) {
            showBottomSheet(false);

            // The video is deleted only after the RIGHT button confirms. Any other choice does
            // nothing.
            DialogUtils.showDialog(getActivity(), "是否删除该视频？", "取消", "确认", new DialogUtils.PromptListener() {
                @Override
                public void onClick(DialogUtils.CLICK_LISTENER which) {
                    switch (which) {
                        case RIGHT:
                            deleteVideo();
                            break;
                    }
                }
            });


        } else if (id == R.id.smallvideo_bottom_more_report) {
            Log.d(TAG, "请求举报接口！");
            // The sheet is closed after the request is sent. The result toast comes from
            // onResponse or onFailed.
            reportVideo();
            showBottomSheet(false);
        } else if (id == R.id.action_more) {
            com.calbedor.heycar.userlib.entity.UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) { // 未登陆
                Intent intent = new Intent();
                intent.setAction(".activity.FastLoginActivity");
                //必须添加DEFAULT
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                Log.i(TAG, "onClick: ---->开启了登陆界面");
                return;
            }


            showBottomSheet(true);
        } else if (id == R.id.commentDrawer_comment_label) { // 评论输入框
            com.calbedor.heycar.userlib.entity.UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) { // 未登陆
                Intent intent = new Intent();
                intent.setAction(".activity.FastLoginActivity");
                //必须添加DEFAULT
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                Log.i(TAG, "onClick: ---->开启了登陆界面");
                return;
            }
            openCommentDrawer();
        } else if (id == R.id.moments_comment) { // 评论
            MomentsDashBoardAnimation.BounceAnimation(vActionCommentView, this, true);// bounceAnimation
        } else if (id == R.id.moments_like) {// 点赞
            com.calbedor.heycar.userlib.entity.UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) { // 未登陆
                Intent intent = new Intent();
                intent.setAction(".activity.FastLoginActivity");
                //必须添加DEFAULT
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                Log.i(TAG, "onClick: ---->开启了登陆界面");
                return;
            }


            Object tag = v.getTag();
            boolean isLike = false;
            // The tag holds the current like state from setLikeViewStatus. Without a Boolean tag
            // the tap counts as a like.
            if (tag instanceof Boolean) {
                isLike = (boolean) tag;
            }

            boolean isLikeAction = !isLike;              // 反向判断，如果点赞过 真正是取消点赞

            // The like animation plays only for a like, not for an unlike, and only when an entity
            // is current and the network is up.
            if (mCurrentEntity != null && NetUtil.CheckNetState() && isLikeAction) {
                MomentsDashBoardAnimation.LikesAnimation(vActionLikeView, vLikeMaskView);
            }

            requestLikeAction(isLikeAction, true);
        } else if (id == R.id.moments_share) {  // 分享
            if (mCurrentEntity == null) {
                return;
            }

            MomentsDashBoardAnimation.BounceAnimation(vActionShareView, this, false);// bounceAnimation
            ShareParams shareParams = new ShareParams();
            shareParams.generatePvParams("69", String.valueOf(mCurrentEntity.id), String.valueOf(mCurrentEntity.seriesid), "");
            shareParams.source = 69;
            // A fixed default title is used when the entity has no share title.
            shareParams.title = TextUtils.isEmpty(mCurrentEntity.shareTitle) ? "看了那么多视频 还是嘿car家最有趣 " : mCurrentEntity.shareTitle;
            shareParams.shareUrl = mCurrentEntity.shareUrl;
            shareParams.imageUrl = mCurrentEntity.shareImg;
            shareParams.logoUrl = mCurrentEntity.shareImg;
            shareParams.nickName = mCurrentEntity.username;

            // 记录PV
            ShareUtil.recordShareClickPV(shareParams.pvParams);

            ShareUtil.bindShareLogic(vShareDrawr, shareParams);


        } else if (id == R.id.small_video_play_overlay_bottom_tag) { // 标签进入
            if (mCurrentEntity != null && getActivity() != null) {
                // Returning from the topic page's own video goes back with finish instead of
                // stacking another topic page.
                if (topicId != null) {
                    int topicIdValue = Integer.valueOf(topicId);
                    if (topicIdValue == mCurrentEntity.tagId) {
                        getActivity().finish();
                        return;
                    }
                }
                ActivityUtils.startSmallVideoActivePage(getActivity(), String.valueOf(mCurrentEntity.tagId), "");
            }
        } else if (id == R.id.small_video_play_overlay_bottom_username) { // 作者进入
            if (mCurrentEntity != null) {
                ActivityUtils.startUserInfoActivty(getContext(), String.valueOf(mCurrentEntity.userid), mCurrentEntity.username, "22");
            }
        } else if (id == R.id.moments_user_pic) {

            Intent intentLookOvers = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + mCurrentEntity.userid));
            startActivity(intentLookOvers);

            Log.d("SmallVideoPlay", "点击头像 : heycar://othercenter?uid=" + mCurrentEntity.userid);
        } else if (id == R.id.small_video_play_overlay_bottom_post) { // 视频发布
            if (!NetUtil.CheckNetState()) {
                AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
                return;
            } else {
                com.calbedor.heycar.userlib.entity.UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();

                if (userInfo == null) { // 未登陆
                    Intent intent = new Intent();
                    intent.setAction(".activity.FastLoginActivity");
                    //必须添加DEFAULT
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    Log.i(TAG, "onClick: ---->开启了登陆界面");
                    return;
                }


                if (mCurrentEntity != null) {
                    SmallVideoPvUtils.HeyCarSmallVideoPublishPv("" + useridid, "" + mCurrentEntity.id);
                }
                // The recorder is opened with the source from convertSource and the raw sourceType
                // as detail_source.
                Intent intent = new Intent(getContext(), AHVideoRecordActivity.class);
                intent.putExtra("targetpage", "autohome://article/publishsmallvideo");
                intent.putExtra("source", String.valueOf(convertSource()));
                intent.putExtra("detail_source", String.valueOf(sourceType));
                getContext().startActivity(intent);
            }
        } else if (id == R.id.comment_close) {
            showCommentList(false);
        } else if (id == R.id.action_back) {
            // After a delete, closing goes through delFunc so the caller gets RESULT_OK with
            // isChange.
            if (isDeleted) {
                delFunc();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    private String getSelfToken() {
        return UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : "";
    }

    public void showDialog(String msg) {
        // One progress dialog is created and reused. It cannot be dismissed by the user, only by
        // hideDialog.
        if (vProgressDialog == null) {
            vProgressDialog = new AHCustomProgressDialog(getActivity());
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        }
        vProgressDialog.setMessage(msg);
        vProgressDialog.show();
    }

    private void hideDialog() {
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
        }
    }

    /**
     * 将 sourceType 转换为视频发布页的来源：活动进入为 30，互动及个人发表为 3，其余为 2
     */
    private int convertSource() {
        int type = 2;
        switch (sourceType) {
            case SOURCE_TYPE_SMALL_VIDEO_ACTIVE:
                type = 30;
                break;
            case SOURCE_TYPE_INTERACTION_FIRST:
            case SOURCE_TYPE_INTERACTION_YOUNG:
            case SOURCE_TYPE_INTERACTION_HIS:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * 是否拦截跳转
     */
    public boolean onInterceptResume() {
        // True while the comment panel is visible.
        return vCommentRootView != null && vCommentRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back to close the comment panel. After a delete the activity
        // finishes with a result, and false is still returned.
        if (vCommentRootView.getVisibility() == View.VISIBLE) {
            showCommentList(false);
            return true;
        } else if (isDeleted) {
            delFunc();
        }
        return false;
    }

    /**
     * 切换页面动作
     */
    private void switchPageAction() {
        switchPageAction(-1);
    }

    private void switchPageAction(int position) {
        SmallVideoEntity entity = null;
        // The entity at the pager's current item is used. An empty list, or an item index beyond
        // the list, leaves entity null and changes nothing.
        if (vp.getCurrentItem() < list.size()) {
            entity = list.get(vp.getCurrentItem());
        }

        // Compared by identity, so repeated calls on the same page do nothing. A
        // notifyDataSetChanged that keeps the current item does not redraw the overlay or resend
        // the broadcast.
        if (mCurrentEntity != entity && entity != null) {
            mCurrentEntity = entity;
            showOverlayData();
            index = list.indexOf(mCurrentEntity);
            Log.i(TAG, "switchPageAction: index=>" + index + ",size=>" + list.size());
            sendBroadCast(); // 发送当前播放的位置
            getUserFollowState();
        }
    }

    /**
     * 发送位置广播
     */
    private void sendBroadCast() {
        if (getActivity() != null && vp != null) {
            // The pager's current item is broadcast with cachekey so the list owner can follow the
            // playing position.
            int index = vp.getCurrentItem();
            Intent intent = new Intent("small_video_play_index_action");
            intent.putExtra("index", index);
            intent.putExtra("from_cache_key", cachekey);
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResponse(int majorKey, BaseResult result, EDataFrom from, Object Tag) {
        // Replies are routed by majorKey. The list, delete and report servants each have their own
        // key, and the checks are independent ifs.
        if (smallVideoListServant != null && majorKey == smallVideoListServant.getMojorKey() && result instanceof SmallVideoListResult) {
            SmallVideoListResult data = (SmallVideoListResult) result;
            if (!CollectionUtils.isEmpty(data.list) && isUserLogin()) {
                requestFollowStatus(data.list);
            }

            pageId = data.pageid;
            backData = data.backData;
            // Responses are appended and never clear the list, so pages from load-more add up. The
            // preload below runs only for the response that filled an empty list.
            boolean isFirstLoad = list.isEmpty();
            list.addAll(data.list);
            Log.i(TAG, "onResponse: list.size()=>" + list.size());
            if (list.isEmpty()) {
                vErrorView.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                vErrorView.setIcon(R.drawable.icon_empty_fail);
            } else {
                vErrorView.setVisibility(View.GONE);
            }

            // isLoadMoreIng is cleared after the adapter update, so the next down gesture sees the
            // new last page.
            mAdapter.notifyDataSetChanged();

            isLoadMoreIng = false; // 请求更多结束

            if (isFirstLoad) {  // 如果是首次请求
                VideoPreLoader.getInstance().tryPreload(mAdapter, 0, false, true);
            }

            this.data = data;

            switchPageAction();
        }

        // Only the toast depends on the delete reply. The page was already removed in deleteVideo.
        if (mDeleteServant != null && majorKey == mDeleteServant.getMojorKey() && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "删除成功");
        }

        if (mReportServant != null && majorKey == mReportServant.getMojorKey() && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "举报成功，我们会在24小时内处理");
        }

    }

    /**
     * Paging cursor for interaction load-more, taken from the last list response.
     */
    private String pageId = "";
    private String backData = "";
    /**
     * 0 until onCreateView finds a logged-in user.
     */
    private int useridid = 0;
    /**
     * Starts at 0, since useridid is still 0 when fields are set up. requestLikeAction refreshes
     * it from the logged-in user.
     */
    private int userid = useridid;

    /**
     * 关注状态请求未启用
     */
    private void requestFollowStatus(List<SmallVideoEntity> data) {
    }

    /**
     * 删除移除界面操作
     */
    public void delFunc() {
        Log.i(TAG, "delFunc: ");


        Intent intent = new Intent();

        // The caller receives RESULT_OK with isChange true before the activity finishes.
        intent.putExtra("isChange", true);

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFailed(int majorKey, AHError error, Object tag) {
        if (smallVideoListServant != null && majorKey == smallVideoListServant.getMojorKey()) {
            // A failed request frees the load-more guard so the next down gesture can retry.
            if (isLoadMoreIng) { // 请求失败
                isLoadMoreIng = false;
            }
            // The failure layout appears only when nothing is loaded. With pages present the error
            // view is dismissed and playback continues.
            if (list.isEmpty()) {
                vErrorView.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                vErrorView.setIcon(R.drawable.icon_empty_fail);
            } else {
                vErrorView.dismiss();
            }
        }

        if (mDeleteServant != null && majorKey == mDeleteServant.getMojorKey() && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "删除失败");
        }

        if (mReportServant != null && majorKey == mReportServant.getMojorKey() && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "举报失败" + error.errorMsg);
        }
    }


    // ---------------------------支持评论模块-----------------------------------

    public int targetId;
    /**
     * Picture URLs of the reply target, copied into the locally inserted comment by
     * resetCommentResourceList.
     */
    public String targetBigPicUrl = "";
    public String targetSmallPicUrl = "";

    @Override
    public void left() {

    }

    @Override
    public void right() {

    }


    @Override
    public boolean isErrorLayoutVisible() {
        return false;
    }


    @Override
    public void makeTextShow(int toastType, String tips) {

    }


    @Override
    public void postComment(int umengFrom, boolean isDialog, boolean enableClickListener, String text) {
        // The comment wrapper's reply request opens the editor, with the given text as its hint.
        openCommentDrawer(text);
    }

    @Override
    public void setTargetInfor(String targetBigPicUrl, String targetSmallPicUrl, int targetId) {
        // Called by the comment wrapper to choose the reply target used by the next postComment.
        this.targetBigPicUrl = targetBigPicUrl;
        this.targetSmallPicUrl = targetSmallPicUrl;
        this.targetId = targetId;
    }

    @Override
    public ShareInfoEntity getShareInfor() {
        return null;
    }

    @Override
    public void setReplyCount(String replycount) {
        mValueReplyCount = replycount;
        // A reply count from the comment wrapper marks the list as loaded, so the close button is
        // shown.
        if (vCommentClose.getVisibility() != View.VISIBLE) {
            vCommentClose.setVisibility(View.VISIBLE);
        }
        // Only non-empty counts update the overlay counter, and refreshCommentCount ignores values
        // of 0 or less.
        if (!TextUtils.isEmpty(replycount)) {
            long count = StringUtil.getLong(replycount, 0);
            refreshCommentCount(count);
        }
    }


    private void resetCommentResourceList(PublishCommentResult resultEntity, UserInfo userInfoEntity) {
        if (resultEntity != null && userInfoEntity != null) {

            // Reset so the next comment goes out with target 0 unless the wrapper sets a new
            // target.
            this.targetId = 0;

            // 更新评论总数
            this.mValueReplyCount = String.valueOf(resultEntity.floor);
            setReplyCount(this.mValueReplyCount);
            // 发表回复
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setUserInfo(userInfoEntity);
            commentEntity.setBigPicUrl(targetBigPicUrl);
            commentEntity.setSmallPicUrl(targetSmallPicUrl);
            commentEntity.setIsadd(true);

            // Every field comes from the publish reply, so the inserted row matches what the
            // server stored.
            commentEntity.setId(resultEntity.id);
            commentEntity.setReplycontent(resultEntity.replyContent);
            commentEntity.setSourcecontent(resultEntity.sourceContent);
            commentEntity.setSourcename(resultEntity.sourceName);
            commentEntity.setReplytime(resultEntity.replyTime);
            commentEntity.setFloor(resultEntity.floor);

            if (mCommentWrapper != null) {
                mCommentWrapper.insertSpecPositionData(commentEntity);
            }
        }
    }

    @Override
    public void loadRelatedRecommendContent() {
    }

    private int obtainRelatedRequestSource(int sourceType) {
        // 相关视频请求来源：年轻化进入为 2，最新互动进入为 3，其余为 1
        int source = 1;
        switch (sourceType) {
            case SOURCE_TYPE_IMMERSIVE:
            case SOURCE_TYPE_INTERACTION_HIS:
            case SOURCE_TYPE_SMALL_VIDEO_LIST:
            case SOURCE_TYPE_SMALL_VIDEO_ACTIVE:
                source = 1;
                break;
            case SOURCE_TYPE_INTERACTION_YOUNG:
                source = 2;
                break;
            case SOURCE_TYPE_INTERACTION_FIRST:
                source = 3;
                break;
            case SOURCE_TYPE_FIRST_FEED_CARD:
                source = 1;
                break;
        }
        return source;
    }

    private void putLikeBoolean(String key, boolean bool) {
        // Like states are kept per video id in their own preferences file. commit writes them
        // before returning.
        SharedPreferences sp = getActivity().getSharedPreferences("small_video_play_like", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, bool);
        editor.commit();
    }

    private boolean getLikeBoolean(String key, boolean defaultValue) {
        // Reads the same file that putLikeBoolean writes, through the application context.
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("small_video_play_like", Context.MODE_APPEND);
        return sp.getBoolean(key, defaultValue);
    }

    private void putCommentInt(String key, long longData) {
        // Per-video comment counts, read by showOverlayData when the entity's count is lower.
        SharedPreferences sp = getActivity().getSharedPreferences("small_video_play_comment", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, longData);
        editor.commit();
    }

    private long getCommentInt(String key, int defaultValue) {
        // Returns defaultValue, -1 in showOverlayData, when no count is stored for the video.
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("small_video_play_comment", Context.MODE_APPEND);
        return sp.getLong(key, defaultValue);
    }

    private int getMyUusreId() {
        // -1 marks a logged-out user, and getUserFollowState checks for that value.
        int myUid = -1;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            myUid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        return myUid;
    }


    public static String formatNumber(long count) {
        String commentResult = "";

        // Counts below 10000 are shown as plain digits, for example 9999.
        if (count < 10000) {
            commentResult = String.valueOf(count);
        } else {
            // Larger counts are shown in units of ten thousand with one decimal. Example: 12345
            // becomes "1.2" and then "1.2万".
            DecimalFormat df = new DecimalFormat("#.0");
            commentResult = df.format(count / 10000.0);
            // A whole number drops its ".0". Example: 20000 gives "2.0", which becomes "2万".
            if (commentResult.endsWith(".0")) {
                commentResult = commentResult.replace(".0", "");
            }
            commentResult += "万";
        }
        return commentResult;
    }

    /**
     * 小视频分页适配器
     */
    public class VideoPageAdapter extends FragmentStatePagerAdapter implements VideoPreLoader.DataReader {

        /**
         * Pages the entities in list into SmallVideoPlayItemFragment instances, and also serves
         * VideoPreLoader as its DataReader for the same list.
         */
        public VideoPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page keeps its fragment while its video id is still in list, moved to the new
            // index. A page whose id is -1 or no longer in list gets POSITION_NONE and is
            // destroyed.
            if (object instanceof SmallVideoPlayItemFragment) {
                SmallVideoPlayItemFragment itemFragment = (SmallVideoPlayItemFragment) object;
                int videoId = itemFragment.getVideoId();
                if (videoId != -1) {
                    int indexOf = indexOf(videoId, list);
                    if (indexOf != -1) {
                        return indexOf;
                    }
                }
            }
            // Returned for fragments of any other type and for videos no longer in list.
            return POSITION_NONE;
        }

        private int indexOf(int videoId, List<SmallVideoEntity> data) {
            if (!CollectionUtils.isEmpty(data)) {
                final int size = data.size();
                SmallVideoEntity indexEntity;
                // Linear search that skips null entries and returns the first matching id, or -1.
                for (int i = 0; i < size; i++) {
                    indexEntity = data.get(i);
                    if (indexEntity != null && indexEntity.id == videoId) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public Fragment getItem(int i) {
            Log.i(TAG, "getItem: i=" + i);
            // A new fragment is built for each position that is asked for, from the entity at that
            // position.
            SmallVideoPlayItemFragment fra = new SmallVideoPlayItemFragment();
            fra.setPosition(i);
            fra.setEntity(list.get(i));
            return fra;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // This tracks the page the pager treats as current, which is the fragment that taps
            // and play or pause calls reach.
            if (object instanceof SmallVideoPlayItemFragment) {
                mCurrentFragment = (SmallVideoPlayItemFragment) object;
            }
        }


        @Override
        public int getCount() {
            // The pager shows exactly the entities in list.
            return list.size();
        }

        /**
         * 获取实际最大加载数量
         */
        @Override
        public int getPreloadCount() {
            // The preloader sees the same count as the pager.
            return list != null ? list.size() : 0;
        }

        @Override
        public BaseNewsEntity getPreloadItem(int position) {
            // Positions past the end of list give null.
            if (list != null && list.size() > position) {
                return list.get(position);
            }
            return null;
        }
    }


}
