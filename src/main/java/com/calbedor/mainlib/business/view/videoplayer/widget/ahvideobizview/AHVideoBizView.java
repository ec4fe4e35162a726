/*
 * Builds a video player widget that wraps a rendering view, a presenter bound to the view's media
 * controller, and the controls layered over the picture. The presenter calls the changeUiTo*
 * methods, and each one sets mCurrentUIState, chooses which of five pluggable state layouts
 * (initial, loading, play, error, complete) is visible, and notifies the play-state observer.
 * Input flows the other way: taps, swipes, keys and buttons become presenter calls such as seek,
 * volume change, play or stop. Two Timer-based tasks and one Handler share the state: one task
 * hides the controls after five seconds, the other reports a load error after thirty. Full-screen
 * switches move the content layout into the window decor view, change the requested orientation
 * and window flags, and are held back when they come too soon after a configuration change.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.toast.AHToast;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.utils.SystemBrightManager;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAdjustView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoDefinitionView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.IAudioFocusPolicy;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.videoplayer.utils.ScreenBrightnessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：AHVideoBizView View层
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI, View.OnClickListener, IMediaPlayState {
    //--------------------
    // static fields
    //--------------------

    private static final String TAG = "AHVideoBizView-View";

    /*
     * UI状态
     */

    public static final int UI_STATE_ERROR = -1;

    /**
     * The initial state shown by changeUiToInitial; since mCurrentUIState defaults to 0 it already
     * holds this value when the view is built, which is why the constructor forces the switch.
     */
    public static final int UI_STATE_NORMAL = 0;

    public static final int UI_STATE_PREPAREINGSHOW = 1;

    /**
     * Set by changeUiToPlay, not by completion; most checks below read it as "playback UI showing"
     * (controls, gestures, lock, seeking), while finished playback uses UI_STATE_COMPLETED.
     */
    public static final int UI_STATE_COMPLETESHOW = 2;
    /**
     * Set while a newly chosen clarity loads; stopPlay then resumes from mSwitchClaritySchedule
     * instead of the seek bar, and the 30 s load timeout also fires in this state.
     */
    public static final int UI_STATE_SWITCH_DEFINITION = 3;
    public static final int UI_STATE_COMPLETED = 4;
    /**
     * Source-only marker placed on getCurrentUIState to tag the returned int as a UI_STATE_*
     * value; it carries no list of allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AHVideoBizViewStateType {
    }

    /**
     * 双击判定间隔及横竖屏切换最小间隔(ms)
     */
    private static final int SWITCH_HINDERED_TIME = 600;

    /**
     * 当前UI状态，取值见UI_STATE_*
     */
    protected int mCurrentUIState;

    /**
     * SurfaceView
     */
    protected AHVideoView ahVideoView;
    /**
     * 控件的presenter
     */

    protected AHVideoBizViewPresenterImpl mPresenter;

    /**
     * Main-thread hub shared by clicks, Timer tasks and render callbacks: HANDLER_WHAT toggles the
     * top and bottom controls, LOAD_TIMEOUT reports a failed load. Timer tasks run on their own
     * threads, so they only send messages here and never touch views themselves. Delayed
     * full-screen switches and screenshot grabs are also posted as Runnables, and removeMessages
     * or removeCallbacks drop the pending ones.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT:
                    topOrBottomContainerShow();
                    break;
                // Sent only by StopPreparingTimerTask, and only if the widget is still loading or
                // switching clarity when the 30 s run out.
                case LOAD_TIMEOUT:
                    LogUtil.e(TAG, "30s错误!");
                    mPresenter.loadError();
                    break;
            }
        }
    };
    /**
     * 播放、暂停按钮
     */
    ImageView centerStartButton;
    /**
     * HANDLER_WHAT is also what a single tap sends with a 400 ms delay, so that a second tap can
     * remove it before it fires.
     */
    private final int HANDLER_WHAT = 0;
    private final int LOAD_TIMEOUT = 1;
    /**
     * 横竖屏切换按钮
     */
    ImageView fullscreenButton;
    /**
     * 主容器
     */
    public VideoPlayContentLayout videoplay_parent_content;
    /**
     * 视频容器（SurfaceView的父布局）
     */
    ViewGroup videoViewContainer;
    /**
     * 顶部（播放器）
     */
    protected VideoTopBar topContainer;
    /**
     * 顶部栏容器
     */
    FrameLayout topBar;
    /**
     * 底部（播放器）
     */
    ViewGroup bottomContainer;
    /**
     * 底部栏容器
     */
    FrameLayout bottomBar;
    /**
     * 播放暂停按钮（bottomContainer中）
     */
    ImageView bottomStartButton;
    /**
     * 播放进度条
     */
    AHVideoPlaySeekBar progressBar;
    /**
     * 底部播放进度条
     */
    ProgressBar progressBarAlong;
    /**
     * 当前播放位置
     */
    TextView currentTimeTextView;
    /**
     * （左下角）显示总时间
     */
    TextView totalTimeTextView;
    /**
     * 标题
     */
    TextView titleTextView;
    /**
     * 返回按钮
     */
    ImageView backButton;


    /**
     * 播放失败布局
     */
    FrameLayout mLoadFailLayout;
    /**
     * 加载中布局
     */
    FrameLayout mLoadingLayout;

    /**
     * 初始化加载布局
     */
    ViewGroup mInitialLayout;

    /**
     * 播放布局
     */
    FrameLayout mPlayLayout;

    /**
     * 播放完成加载布局
     */
    ViewGroup mCompleteLayout;

    /**
     * 视频截图
     */
    ImageView videoView_screenshot;

    /**
     * 高斯模糊背景
     */
    ImageView gauss_bg;

    /**
     * loading
     */
    ProgressBar mLoadingProgressBar;

    /**
     * Parent that holds videoplay_parent_content in normal mode; changeUiToFullScreen moves the
     * content into the window decor view and back here.
     */
    ViewGroup videopalyer_layout;

    /**
     * Looked up only on the first getReserveLayout call.
     */
    private FrameLayout reserve;

    /**
     * 非wifi播放提示框
     */
    VideoPlayDialog videoPlayDialog;

    /**
     * 手势调节进度size计算
     */
    int mScreenWidth;
    /**
     * Display size in pixels, read once by initScreenSize in the constructor and never refreshed;
     * getScreenWidth and getScreenHeight swap the two while in full screen to scale swipe
     * gestures.
     */
    int mScreenHeight;

    //--------------------
    // fields
    //--------------------
    /**
     * 高宽比
     */
    float ratio = -1;
    /**
     * 全屏UI设置
     */
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;

    /**
     * 非全屏UI设置
     */
    private AHVideoViewSetting mAHVideoViewNormalSetting;
    /**
     * 当前显示屏幕UI设置
     */
    protected AHVideoViewSetting mAHVideoViewSetting = new AHVideoViewSetting();
    /**
     * 外界使用者设置的参数
     */
    protected VideoBizViewData mVideoBizViewData;

    /**
     * 播放按钮、状态栏监听
     */
    private IOperateListener mIOperateListener;

    /**
     * 播放..状态监听
     */
    IPlayStateListener mPlayStateObservable = new PlayStateObservable();

    /**
     * 视频标题
     */
    String mVideoTitle = "";

    /**
     * 是否是全屏状态
     */
    private boolean mIsFullScreen = false;
    /**
     * 播放器宿主环境，进入全屏等操作需要Activity
     */
    private android.content.Context mHostContext;

    /**
     * Last orientation applied by switchBigAndSmall, using the codes of switchScreenOrientation (0
     * portrait, 1 reverse landscape, 3 landscape). Starting at 0 means a first request for 0 only
     * records the orientation and changes no layout.
     */
    private int mOrientation = 0;

    /**
     * 是否已设置进度条最大值，设置后才更新缓冲进度
     */
    boolean mIsSetProgressBarMax = false;
    /**
     * 播放失败时的加载布局点击时调用重新加载回调
     */
    private OnRetryButtonClickListener mOnRetryButtonClickListener;
    /**
     * When set, cover images are loaded through this callback instead of ImageLoader; see
     * setInitialThumbImageUrl and setCompleteThumbImageUrl.
     */
    public IImageCallBack mIImageCallBack;
    /**
     * 3g/4g提醒功能
     */
    private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;

    /**
     * Gap in ms that sensor-driven rotations must keep after the last configuration change; the
     * sensor path drops a too-early rotation, whereas trySwitchBigAndSmall uses the fixed
     * SWITCH_HINDERED_TIME and delays instead.
     */
    protected int mQuickRotationBlockValue = 600;

    /**
     * 是否首次点击播放按钮，开始播放后置为否，重置播放器时恢复为是
     */
    boolean isFirstClickPlay = true;

    /**
     * 是否将当前播放器做为小窗口播放
     */
    private boolean isSmallWindow = false;

    /**
     * Both are created lazily by requestAudioFocus; until then abandonAudioFocus does nothing.
     */
    private AudioManager mAudioManager;
    IAudioFocusPolicy mAudioFocusPolicy;

    /**
     * 高斯模糊封面
     */
    boolean isSetGaussBg = false;

    //--------------------
    // constructors
    //--------------------

    public AHVideoBizView(Context context) {
        this(context, null);
    }

    public AHVideoBizView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHVideoBizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters in this constructor: the layout must be inflated before any findViewById,
        // mPresenter must exist before initTopBar passes it to the top bar as list listener, and
        // the lock view, mask layers and bottom bar must be found before changeUiToInitial,
        // because resetVideoViewUI touches every one of them.
        View.inflate(getHostContext(), R.layout.ahlib_videoplayer_layout, this);
        // Optional RatioLayout attributes; only when both weights are positive is ratio set, e.g.
        // heightWeightValue 9 and widthWeightValue 16 give 0.5625. Otherwise ratio stays -1 and
        // onMeasure defers to FrameLayout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);

        Float heightWeigth = a.getFloat(R.styleable.RatioLayout_heightWeightValue, 0f);// 获取height权重
        Float widthWeight = a.getFloat(R.styleable.RatioLayout_widthWeightValue, 0f);// 获取width权重

        if (heightWeigth > 0 && widthWeight > 0) {
            ratio = new Float(heightWeigth / widthWeight).floatValue();// 权重相除得出宽高比例
        }
        // The TypedArray goes back to the pool here, so nothing may read from a after this line.
        a.recycle();// 回收a

        videopalyer_layout = (ViewGroup) findViewById(R.id.videopalyer_layout);

        videoplay_parent_content = (VideoPlayContentLayout) findViewById(R.id.videoplay_parent_content);
        // Gives the content layout a back reference to this widget.
        videoplay_parent_content.setAhVideoBizView(this);
        centerStartButton = (ImageView) findViewById(R.id.start);
        centerStartButton.setOnClickListener(this);

        mLockView = (ImageView) findViewById(R.id.iv_lock);
        mLockView.setOnClickListener(this);

        videoViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        videoViewContainer.setOnClickListener(this);
        // The container gets both a click listener (tap toggles controls, double tap toggles play)
        // and a touch listener (swipes for seek, volume, brightness). The touch listener always
        // returns false so clicks still arrive, and isChangeVolumeOrBrightnessOrPosition lets
        // onClick drop the click that ends a swipe.
        videoViewContainer.setOnTouchListener(mVideoViewContainerOnTouchListener);
        ahVideoView = (AHVideoView) findViewById(R.id.videoView);
        // Surface events drive the screenshot and thumbnail handling in mIRenderCallback.
        ahVideoView.setRenderCallback(mIRenderCallback);
        videoView_screenshot = (ImageView) findViewById(R.id.videoView_screenshot);
        gauss_bg = (ImageView) findViewById(R.id.gauss_bg);
        mPresenter = new AHVideoBizViewPresenterImpl(this, getHostContext());
        // The presenter drives playback through the media controller owned by the rendering view.
        mPresenter.bindingIMediaController(ahVideoView.getMediaController());
        mMaskLayerView = findViewById(R.id.mask_layer);
        mMaskLayerViewTop = findViewById(R.id.mask_layer_top);
        mMaskLayerViewBottom = findViewById(R.id.mask_layer_bottom);
        progressBarAlong = (ProgressBar) findViewById(R.id.pb_progressbar_along);
        // Must run before any gesture, since the swipe maths divide by these sizes.
        initScreenSize();
        initTopBar();
        initBottomBar();
        // Puts the transform pivot of the content layout at its top-left corner.
        videoplay_parent_content.setPivotX(0);
        videoplay_parent_content.setPivotY(0);
        // Forced because mCurrentUIState already equals UI_STATE_NORMAL; a non-forced call would
        // skip, leaving the five state layouts unattached and the controls unreset.
        changeUiToInitial(true);

        // The widget always starts out of full screen, matching mOrientation 0.
        setIsFullScreen(false);
    }

    /**
     * Height-over-width ratio used by onMeasure, e.g. setRatio(9, 16) stores 0.5625; any result of
     * zero or below turns ratio-based sizing off again.
     */
    public void setRatio(float height, float width) {
        ratio = height / width;
        invalidate();
    }

    /**
     * 外部指定视频宽高比
     *
     * @param videoAspectRatio 宽高比类型
     */
    public void setVideoAspectRatio(int videoAspectRatio) {
        // Passes an aspect-ratio type to the video view only; the widget's own box is still sized
        // by ratio.
        if (ahVideoView != null) {
            ahVideoView.setOuterVideoRatio(videoAspectRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a ratio FrameLayout measures as usual. With one, the width comes from the parent
        // spec and the height is forced to width times ratio, e.g. 1080 px times 0.5625 is 607.5,
        // truncated to 607; the incoming height spec does not limit the final size.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {// 按宽度和比例算出高度
            // Provisional size stored only so getMeasuredWidth can be read on the next line.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));// 保存视图宽高

            int width = getMeasuredWidth();
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width * ratio),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Key events such as Back reach only a focused view, so in full screen the widget makes
        // itself focusable and takes focus on each layout pass.
        if (isFullScreen()) {// 全屏状态下获取焦点才能响应按键事件
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in this order: a locked player only shows the lock icon; then the
        // operate listener may claim it; then full screen is left through trySwitchBigAndSmall
        // with orientation 0 as a click. Otherwise the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLooking()) {
                hideOrShowLookView(true);
                return true;
            }
            if (mIOperateListener != null && mIOperateListener.onKeyDownBack()) {
                return true;
            } else if (isFullScreen()) {
                trySwitchBigAndSmall(false, 0, true);
                return true;
            }
        }
        // Volume keys are never consumed here; the operate listener gets the presenter's stream
        // volume and the method still returns super's result.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //音量键
            if (mIOperateListener != null && mPresenter != null) {
                int tempPercentVolume = mPresenter.getStreamVolume();
                mIOperateListener.onVideoVolumeChange(tempPercentVolume);
            }
            LogUtil.i("videoplayer850", "音量键：");
            if (mPresenter != null) {
                int tempPercentVolume = mPresenter.getStreamVolume();
                LogUtil.i("videoplayer850", "音量值：" + tempPercentVolume);
                if (mHostContext != null) {
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back button does nothing while the player is locked.
        if (v.getId() == R.id.back) {
            if (!isLooking()) {
                goBack();
            }
        } else if (v.getId() == R.id.iv_lock) {
            // The lock icon toggles between locked and unlocked.
            if (isLooking()) {
                clikcULockVideo();
            } else {
                clickLockVideoing();
            }
        } else if (v.getId() == R.id.start || v.getId() == R.id.bottom_start) {
            // Both play buttons, the centre one and the one in the bottom bar, share this path.
            long stime = System.currentTimeMillis();
            // On the first press after a reset the listener can cancel playback by returning true;
            // otherwise isFirstClickPlay is cleared, so the check runs once until resetVideoView
            // sets it again.
            if (mIOperateListener != null && isFirstClickPlay) {
                if (mIOperateListener.onFirstClickStartButton()) { //不执行继续播放
                    return;
                } else {
                    isFirstClickPlay = false;
                }
            }
            // Only the bottom button restarts the five-second auto-hide, since it sits inside the
            // bar that timer hides.
            if (v.getId() == R.id.bottom_start) {
                startDismissControlViewTimer();
            }
            // The listener may take the click over; otherwise state 3, the value isPlay treats as
            // playing, stops playback and any other state starts it.
            if (mIOperateListener == null || !mIOperateListener.onClickPlay()) {
                if (mPresenter.getmCurrentState() == 3) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
            LogUtil.i(TAG, "播放按钮需要时间:" + (System.currentTimeMillis() - stime));
        } else if (v.getId() == R.id.fullscreen) {
            // The listener can veto the full-screen toggle by returning true from
            // onClickFullScreen.
            if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickFullScreen())) {
                if (isFullScreen()) {//退出全屏
                    switchBigAndSmall(false, 0, true);
                } else {// 进入全屏，可旋转屏幕时延迟执行
                    // When the activity can rotate, entering full screen is posted 400 ms later
                    // through mHandler; cancelFullscreenAction runs first so a repeated tap
                    // replaces the pending switch instead of queueing a second one. Orientation 3
                    // requests landscape.
                    if (ScreenOrientationManager.isCanScreenRotation((Activity) getHostContext())) {
                        cancelFullscreenAction();
                        mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(true, 3, true);
                        mHandler.postDelayed(mSwitchBigAndSmallRunnable, 400);
                    } else {
                        switchBigAndSmall(true, 3, true);
                    }
                }
            }
        } else if (v.getId() == R.id.surface_container) {
            // The click that ends a volume, brightness or seek swipe lands here too; the flag set
            // by the touch listener swallows exactly that one click and is cleared.
            if (isChangeVolumeOrBrightnessOrPosition) {
                isChangeVolumeOrBrightnessOrPosition = false;
            } else {
                // An open clarity list is closed first and the tap does nothing else.
                if (getTopBar().getVideoDefinitionListVisibility()) {
                    hideVideoDefinitionList();
                    startDismissControlViewTimer();
                } else {
                    // With double tap enabled every tap queues a control toggle 400 ms later. A
                    // second tap within 600 ms (see isDoubleTouch) removes that pending toggle
                    // and, unless locked, clicks the bottom play button and toggles the controls
                    // at once. Without double tap the controls toggle immediately.
                    if (mAHVideoViewSetting.isSupportDoubleTouch()) {
                        if (isDoubleTouch()) {
                            mHandler.removeMessages(HANDLER_WHAT);
                            if (!isLooking()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    // callOnClick exists from API 15; older versions fall back to
                                    // performClick.
                                    bottomStartButton.callOnClick();
                                } else {
                                    bottomStartButton.performClick();
                                }
                                mHandler.sendEmptyMessage(HANDLER_WHAT);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                        }
                    } else {
                        mHandler.sendEmptyMessage(HANDLER_WHAT);
                    }
                }
            }
        } else if (v.getId() == R.id.gestures_view) {
            // Tapping the gesture tip stores that it was seen, so hideOrShowGesturesTipView will
            // not show it again.
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getHostContext(), true);
            hideOrShowGesturesTipView(false);
        }
    }

    /**
     * true 拦截touch事件，不下发给子控件处理
     */
    private boolean isInterceptTouchEvent = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag set, every touch stops at this widget and no child, neither buttons nor
        // the video container, receives it.
        if (isInterceptTouchEvent) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    //--------------------
    // ui state change: error, prepared
    //--------------------

    @Override
    public void changeUiToError() {
        // Error screen: only the failure layout stays visible, the load timeout is cancelled, any
        // lock is cleared and the screen is no longer kept on. In small-window mode it also
        // requests audio focus, so a later focus loss can be reported through onAudioFocusLoss
        // while this error screen is up.
        mCurrentUIState = UI_STATE_ERROR;
        getLoadFailView().setVisibility(View.VISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        hideOrShowSwitchDefinition(false);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        cancelStopPreparingTimer();
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }

        // Makes the bottom play button clickable again after the loading UI cleared its listener.
        bottomStartButton.setOnClickListener(this);
        hiseGestureSlide();
        cancelLookAndView();
        progressBarAlong.setVisibility(View.GONE);
        keepScreenOn(false);
        if (isSmallWindow) {
            requestAudioFocus();
        }
    }

    //--------------------
    // 播放失败+初始＋加载状态＋播放状态＋播放完成：布局切换
    //--------------------
    IVideoErrorView mVideoErrorView;

    /**
     * Returns null until getLoadFailView or setLoadFailLayout has run.
     */
    public IVideoErrorView getLoadFailLayout() {
        return mVideoErrorView;
    }

    public void setLoadFailLayout(IVideoErrorView ahVideoErrorView) {
        // Passing the current instance does nothing. Otherwise the cached container is dropped so
        // getLoadFailView attaches the new view, and passing null restores the default error view.
        if (ahVideoErrorView != mVideoErrorView) {
            mLoadFailLayout = null;
            if (ahVideoErrorView == null) {
                mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
            } else if (mVideoErrorView != ahVideoErrorView) {
                mVideoErrorView = ahVideoErrorView;
            }
            getLoadFailView();
        }
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener onRetryButtonClickListener) {
        this.mOnRetryButtonClickListener = onRetryButtonClickListener;
    }

    /**
     * Lazy attach, the same pattern as getInitialView, getLoadingView, getPlayView and
     * getCompleteView: on first use, or after a setter nulled the container, it finds the
     * placeholder, removes what it held, adds the current state view full size, wires its clicks
     * and takes its visibility from mCurrentUIState, so a view swapped in mid-state shows
     * correctly. Later calls just return the view.
     */
    View getLoadFailView() {
        if (mLoadFailLayout == null) {
            mLoadFailLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null) {
                mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
            }
            mLoadFailLayout.addView(mVideoErrorView.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //点击loadfailview
            mVideoErrorView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error screen toggles the controls 400 ms later, which can bring
                    // up the top bar in this state, and closes an open clarity list.
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 400);
                    if (topContainer.getVideoDefinitionListVisibility()) {
                        hideVideoDefinitionList();
                    }
                }
            });
            mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry: a registered listener replaces the default behaviour. Otherwise, only
                    // when NetUtil.CheckNetState() passes, the presenter restarts at the bar's
                    // current progress, with a callback that resumes at that same position if a
                    // mobile-network prompt is confirmed.
                    if (mOnRetryButtonClickListener != null) {
                        mOnRetryButtonClickListener.onRetryButtonClick();
                    } else {
                        if (NetUtil.CheckNetState()) {
                            mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()), getProgressBarProgress());
                        }
                    }
                }
            });
            mVideoErrorView.getView().setVisibility(mCurrentUIState == UI_STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoErrorView.getView();
    }

    /**
     * Non-forced: does nothing when the initial UI is already the current state.
     */
    @Override
    public void changeUiToInitial() {
        changeUiToInitial(false);
    }

    /**
     * <p>是否强制切换初始UI
     * <p>false ：当前不是初始状态时才切换；
     * <p>true：不考虑当前状态，强制切换
     */
    public void changeUiToInitial(boolean isForce) {
        // Entering this state clears every layout and control through resetVideoViewUI before the
        // cover layout is shown.
        if (mCurrentUIState != UI_STATE_NORMAL || isForce) {
            mCurrentUIState = UI_STATE_NORMAL;
            resetVideoViewUI();
            getInitialView().setVisibility(View.VISIBLE);
            if (getAHVideoPlayBizStateListener() != null) {
                getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
            }
        }
    }

    /**
     * Returns null until the initial layout has been attached.
     */
    public IVideoInitialView getInitialLayout() {
        return mVideoInitialView;
    }

    IVideoInitialView mVideoInitialView;

    /**
     * 设置初始加载布局
     *
     * @param ahVideoInitialView IVideoInitialView
     */
    public void setInitialLayout(IVideoInitialView ahVideoInitialView) {
        // Same rules as setLoadFailLayout: same instance ignored, null restores the default, any
        // change reattaches.
        if (ahVideoInitialView != mVideoInitialView) {
            mInitialLayout = null;
            if (ahVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            } else if (mVideoInitialView != ahVideoInitialView) {
                mVideoInitialView = ahVideoInitialView;
            }
            getInitialView();
        }
    }

    /**
     * 封面图
     */
    String mInitialThumbImageUrl;

    /**
     * Attaches the cover layout like getLoadFailView. A tap on the cover starts playback unless
     * the setting restricts this to the play button; the play button itself always does. A stored
     * cover URL is applied again so a replacement view shows it too.
     */
    View getInitialView() {
        if (mInitialLayout == null) {
            mInitialLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to centerStartButton so the cover takes the same first-click and
                    // listener checks as the centre button.
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        centerStartButton.performClick();
                    }
                }
            });
            mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerStartButton.performClick();
                }
            });
            // mInitialThumbImageUrl survives layout swaps, so the new cover view gets the last
            // URL.
            if (!TextUtils.isEmpty(mInitialThumbImageUrl)) {
                setInitialThumbImageUrl(mInitialThumbImageUrl);
            }
            // Visible only when attached while the initial UI is current.
            mVideoInitialView.getView().setVisibility(mCurrentUIState == UI_STATE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }

    /**
     * Default wait: buffering style with the 30 s load timeout armed.
     */
    @Override
    public void changeUiToWait() {
        changeUiToWait(0);
    }

    /**
     * Style 2 leaves the loading view's current style as it is and arms no timeout.
     */
    public void changeUiToWaitWithoutTimer() {
        changeUiToWait(2);
    }

    /**
     * @param loadingStyle 0：缓冲样式；1：初始加载样式；2：不启动加载超时计时
     */
    @Override
    public void changeUiToWait(int loadingStyle) {
        // Style 0 buffering, 1 initial loading, 2 keeps the current look; any style other than 2
        // arms the load timeout below.
        mCurrentUIState = UI_STATE_PREPAREINGSHOW;
        if (loadingStyle == 0) {
            getLoadingLayout().bufferLoadingStyle();
        } else if (loadingStyle == 1) {
            getLoadingLayout().initialLoadingStyle();
        }
        getLoadingView().setVisibility(View.VISIBLE);
        getLoadFailView().setVisibility(View.INVISIBLE);
        //加载时不显示中间播放按钮
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        hideVideoDefinitionList();
        hideOrShowSwitchDefinition(false);
        // The seek bar is disabled while loading so a drag cannot seek mid-load; changeUiToPlay
        // and resetVideoViewUI enable it again.
        progressBar.setEnabled(false);
        if (loadingStyle != 2) {
            startStopPreparingTimer();
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // A null listener makes the bottom play button inert while loading; changeUiToPlay,
        // changeUiToError, resetVideoViewUI and changeUiToFullScreen restore it.
        bottomStartButton.setOnClickListener(null);
        hiseGestureSlide();

        // Window full-screen flags are applied again while in full screen, and full(true) also
        // stores a fresh lastHeight.
        if (isFullScreen()) {
            full(true);
        }
        // The slim progress bar stands in for the bottom bar when that bar is hidden.
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // A lock the user set by hand is restored; cancelLookAndView clears mIsLockVideo but not
        // mUserLockVideo, so the lock returns here after an error or clarity switch.
        if (mAHVideoViewSetting.isLockScreen() && mUserLockVideo) {
            clickLockVideoing();
        }
    }

    @Override
    public void changeToPrepared() {
    }

    /**
     * @return IVideoLoadingView
     */
    public IVideoLoadingView getLoadingLayout() {
        // Returns null until the loading layout has been attached.
        return mVideoLoadingView;
    }

    IVideoLoadingView mVideoLoadingView;

    /**
     * 设置加载布局
     *
     * @param ahVideoRetryView IVideoLoadingView
     */
    public void setLoadingLayout(IVideoLoadingView ahVideoRetryView) {
        // Same rules as setLoadFailLayout: same instance ignored, null restores the default, any
        // change reattaches.
        if (ahVideoRetryView != mVideoLoadingView) {
            mLoadingLayout = null;
            if (ahVideoRetryView == null) {
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            } else if (mVideoLoadingView != ahVideoRetryView) {
                mVideoLoadingView = ahVideoRetryView;
            }
            getLoadingView();
        }
    }

    /**
     * 加载小圆圆
     *
     * @return View
     */
    View getLoadingView() {
        // Attaches the loading layout like getLoadFailView, but wires no clicks on it.
        if (mLoadingLayout == null) {
            mLoadingLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if (mVideoLoadingView == null) {
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }
            mLoadingLayout.addView(mVideoLoadingView.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoLoadingView.getView().setVisibility(mCurrentUIState == UI_STATE_PREPAREINGSHOW ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoLoadingView.getView();
    }

    /**
     * 切换到播放UI
     */
    @Override
    public void changeUiToPlay() {

        // Playback UI: the load timeout is cancelled and only the play layout stays visible among
        // the state layouts.
        mCurrentUIState = UI_STATE_COMPLETESHOW;
        //取消加载超时计时器
        cancelStopPreparingTimer();
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getInitialView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.VISIBLE);
        // Re-enables the seek bar that changeUiToWait disabled.
        progressBar.setEnabled(true);
        hideVideoDefinitionList();
        hideOrShowSwitchDefinition(false);
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // Restores the bottom play button listener removed while loading.
        bottomStartButton.setOnClickListener(this);
        hiseGestureSlide();
        // The gesture tip is offered only in full screen; hideOrShowGesturesTipView applies the
        // remaining conditions.
        if (isFullScreen()) {
            hideOrShowGesturesTipView(true);
        }
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // The centre button appears only if the bottom bar is already showing, since
        // hideOrShowBottomContainer keeps the two in step.
        if (mAHVideoViewSetting.isShowCenterStartButton() && getBottomContainerIsVisible()) {
            hideOrShowCenterStartButton(true);
        }
    }

    /**
     * @return IVideoPlayView
     */
    public IVideoPlayView getPlayLayout() {
        // Returns null until the play layout has been attached.
        return mVideoPlayView;
    }

    IVideoPlayView mVideoPlayView;

    /**
     * 设置播放布局
     *
     * @param ahVideoPlayView IVideoPlayView
     */
    public void setPlayLayout(IVideoPlayView ahVideoPlayView) {
        // Same rules as setLoadFailLayout: same instance ignored, null restores the default, any
        // change reattaches.
        if (ahVideoPlayView != mVideoPlayView) {
            mPlayLayout = null;
            if (ahVideoPlayView == null) {
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            } else if (mVideoPlayView != ahVideoPlayView) {
                mVideoPlayView = ahVideoPlayView;
            }

            getPlayView();
        }
    }

    /**
     * 播放布局
     *
     * @return View
     */
    View getPlayView() {
        // Attaches the play layout like getLoadFailView, wiring no clicks; visible only in
        // UI_STATE_COMPLETESHOW.
        if (mPlayLayout == null) {
            mPlayLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if (mVideoPlayView == null) {
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETESHOW ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }

    //--------------------------------- topBar bottomBar UI
    Timer dissmissControlViewTimer;
    //五秒后执行的任务
    DismissControlViewTimerTask mDismissControlViewTimerTask;

    /**
     * Each call cancels the previous task and schedules a new one-shot task 5000 ms out on a fresh
     * Timer thread, so repeated interaction keeps pushing the auto-hide back.
     */
    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        dissmissControlViewTimer = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        dissmissControlViewTimer.schedule(mDismissControlViewTimerTask, 5000);
    }

    /**
     * The cancelled Timer stays referenced; startDismissControlViewTimer always replaces it before
     * scheduling again.
     */
    private void cancelDismissControlViewTimer() {
        if (dissmissControlViewTimer != null) {
            dissmissControlViewTimer.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * 初始化底部栏，保留原有进度和时间
     */
    private void initBottomBar() {
        // Rebuilds the bottom bar from its layout, carrying over max, progress, secondary progress
        // and both time texts from the widgets it replaces; on the constructor's call none exist
        // yet, so they start at 0 and "00:00".
        int max = 0, progress = 0, ForwardProgress = 0;//进度条最大值、当前进度、二级进度
        String totalTimeStr = "00:00";//总时间
        String currentTimeStr = "00:00";//当前时间
        if (progressBar != null) {
            progress = progressBar.getProgress();
            max = progressBar.getMax();
            ForwardProgress = progressBar.getSecondaryProgress();
        }
        if (totalTimeTextView != null) {
            totalTimeStr = totalTimeTextView.getText().toString();
        }
        if (currentTimeTextView != null) {
            currentTimeStr = currentTimeTextView.getText().toString();
        }

        if (bottomBar == null) {
            bottomBar = (FrameLayout) findViewById(R.id.videoplayer_bottom_bar);
        }
        // Old children are removed first so a rebuild never stacks two bars.
        bottomBar.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getHostApplicationContext());
        bottomBar.addView(inflater.inflate(R.layout.ahlib_videoplayer_bottom_bar, null));
        bottomContainer = (ViewGroup) bottomBar.findViewById(R.id.layout_bottom);
        bottomStartButton = (ImageView) bottomBar.findViewById(R.id.bottom_start);
        // Selected means not playing, matching setUiToPlay, which sets selected to the inverse of
        // isPlaying.
        bottomStartButton.setSelected(true);

        totalTimeTextView = (TextView) bottomBar.findViewById(R.id.total);
        totalTimeTextView.setText(totalTimeStr);
        currentTimeTextView = (TextView) bottomBar.findViewById(R.id.current);
        currentTimeTextView.setText(currentTimeStr);
        progressBar = (AHVideoPlaySeekBar) bottomBar.findViewById(R.id.progress);
        progressBar.setOnTouchListener(mProgressBarOnTouchListener);
        progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Max is set before progress because SeekBar clamps progress to the current max.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(ForwardProgress);
        //全屏切换按钮
        fullscreenButton = (ImageView) bottomBar.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
    }

    /**
     * Tracks whether a finger is on the seek bar; returning false leaves the drag itself to the
     * SeekBar.
     */
    View.OnTouchListener mProgressBarOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchingProgressBar = false;
                    break;

            }
            return false;
        }
    };
    /**
     * While true, setProgressBarProgress and setPlayTime skip their updates, and
     * topOrBottomContainerShow will not hide bars that are showing.
     */
    boolean mTouchingProgressBar;
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only while the playback UI is up; the dragged value becomes the new position.
            if (mCurrentUIState == UI_STATE_COMPLETESHOW) {
                //进度条值、并立即更新时间
                int videoPosition = progressBar.getProgress();
                // Switches the buttons to their not-playing icons before seeking.
                setUiToPlay(false);
                //进度条联动
                progressBar.setProgress(videoPosition);
                progressBarAlong.setProgress(videoPosition);
                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(videoPosition));
                startDismissControlViewTimer();
                if (mIOperateListener != null) {
                    mIOperateListener.onChangeProgressBar(videoPosition);
                }
                // The presenter seeks after the bars, time text and listener are already updated.
                mPresenter.seekPlayerTo(videoPosition);//联动
                LogUtil.d(TAG, "progressBar拖动:" + videoPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag closes an open clarity list.
            hideVideoDefinitionList();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Runs for user drags and for programmatic setProgress alike, keeping the time text in
            // step with the bar.
            if (currentTimeTextView != null)
                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(progress));
        }
    };
    /**
     * 上次显示的当前时间
     */
    String oldCurrentTime = "";

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        // Each call builds a new VideoTopBar, wires clarity switching to
        // mSwitchVideoDefinitionListener and list edits to the presenter, and reuses the back
        // button and title view it exposes.
        if (topBar == null) {
            topBar = (FrameLayout) findViewById(R.id.videoplayer_list_top_bar);
        }
        topBar.removeAllViews();
        topContainer = new VideoTopBar(getHostApplicationContext());
        topBar.addView(topContainer, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer.setSwitchVideoListener(mSwitchVideoDefinitionListener);
        topContainer.setVideoInfoListModifyListener(mPresenter);
        backButton = topContainer.backButton;
        backButton.setOnClickListener(this);
        titleTextView = topContainer.titleTextView;
        // Null at construction, so the clarity list comes from initVideoViewData later.
        if (mVideoBizViewData != null) {
            topContainer.setmVideoInfos(mVideoBizViewData.getCopieslist());
        }
    }

    /**
     * Builds the top bar on first use if it does not exist yet.
     */
    public VideoTopBar getTopBar() {
        if (topContainer == null) {
            initTopBar();
        }
        return topContainer;
    }

    /**
     * 显示topContainer、bottomContainer
     */
    private void topOrBottomContainerShow() {
        // A toggle: finallyShow is true only when both bars are hidden, so one call shows them and
        // the next hides them. While a finger is on the seek bar and a bar is up, nothing changes.
        // When locked, only the lock icon toggles and the bars stay hidden.
        boolean showBottomTopContainer = (!getBottomContainerIsVisible() && !getTopontainerIsVisible());
        boolean finallyShow = showBottomTopContainer;
        if (finallyShow || !mTouchingProgressBar) {
            if (isLooking()) {
                boolean isShow = isShowLookView();
                hideOrShowLookView(isShow ? false : true);
            } else {
                hideOrShowLookView(finallyShow);
                hideOrShowTopContainer(finallyShow);
                hideOrShowBottomContainer(finallyShow);
            }
        }
    }

    /**
     * Reads visibility only; also called from the dismiss Timer thread.
     */
    private boolean getBottomContainerIsVisible() {
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    private boolean getTopontainerIsVisible() {
        return topContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏bottomContainer：
     *
     * @param visibility 控制显示隐藏
     */
    @Override
    public void hideOrShowBottomContainer(boolean visibility) {
        // Also tells the operate listener about the change.
        hideOrShowBottomContainer(visibility, true);
    }

    /**
     * 改变列表底部进度条显示
     *
     * @param visibility       显示隐藏
     * @param isNeedCBListener 是否要接入页需要执行改变UI监听
     */
    public void hideOrShowBottomContainer(boolean visibility, boolean isNeedCBListener) {
        //外层监听拦截时不处理
        if (mIOperateListener == null || !mIOperateListener.onChangeBottomContainerDisplay(visibility)) {
            //要显示但不在播放或加载状态时不处理
            if (visibility && !(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_PREPAREINGSHOW)) {
                // A show request outside the playback or loading UI is ignored entirely; hide
                // requests always go through.
                return;
            }
            //如果有粗略进度条，则显示粗略进度条
            if (mAHVideoViewSetting.isShowAlongProgressBar() && !visibility) {
                // Hiding the bar shows the slim progress bar, but only in the loading or playback
                // UI; showing the bar, or having the setting off, hides the slim bar.
                if (mCurrentUIState == UI_STATE_PREPAREINGSHOW || mCurrentUIState == UI_STATE_COMPLETESHOW)
                    progressBarAlong.setVisibility(VISIBLE);
            } else {
                progressBarAlong.setVisibility(GONE);
            }
            //控件控制显示时候启动5秒倒计时
            if (visibility && mAHVideoViewSetting.isShowBottomContainer()) {
                // Each show restarts the five-second auto-hide.
                startDismissControlViewTimer();
            }
            // While locked a show request only restarts that timer and leaves the bars hidden.
            if (visibility && isLooking()) {
                return;
            }
            // The centre button follows the bar only in the playback UI.
            if (UI_STATE_COMPLETESHOW == getCurrentUIState()) {
                hideOrShowCenterStartButton(visibility);
            }
            // With the bottom bar disabled by the setting it stays invisible whatever was asked.
            if (!mAHVideoViewSetting.isShowBottomContainer()) {
                bottomContainer.setVisibility(View.INVISIBLE);
                mMaskLayerView.setVisibility(View.GONE);

            } else {
                bottomContainer.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
                // The dimming mask follows the bar only in the playback UI.
                if (getCurrentUIState() == UI_STATE_COMPLETESHOW)
                    mMaskLayerView.setVisibility(visibility ? View.VISIBLE : View.GONE);

            }
            // The full-screen icon is refreshed on every call to match the current mode.
            fullscreenButton.setImageResource(isFullScreen() ? R.drawable.ahlib_videoplayer_icon_small : R.drawable.ahlib_videoplayer_icon_bigger);
            if (!mAHVideoViewSetting.isShowBottomPlayButton()) {
                bottomStartButton.setVisibility(View.GONE);
            } else {
                bottomStartButton.setVisibility(!mAHVideoViewSetting.isShowBottomPlayButton() ? View.GONE : View.VISIBLE);
            }
            //外层监听隐藏执行
            if (mIOperateListener != null && isNeedCBListener) {
                // resetVideoViewUI passes false so a reset does not report a hide to the listener.
                mIOperateListener.onChangeTopBottomLayoutVisibility(visibility);
            }
        }
    }

    /**
     * 隐藏topContainer：
     *
     * @param visibility 控制显示隐藏
     */
    @Override
    public void hideOrShowTopContainer(final boolean visibility) {
        //外层监听拦截时不处理
        if (mIOperateListener == null || !mIOperateListener.onChangeTopContainerDisplay(mAHVideoViewSetting.isShowTopContainer() ? visibility : false)) {
            // The listener was asked with false whenever the setting disables the top bar. Show
            // requests are then dropped while locked and outside the loading, playback and error
            // UI; the error state is allowed, keeping the top bar with its back button available
            // there.
            if (visibility && isLooking()) {
                return;
            }
            if (visibility && !(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_PREPAREINGSHOW
                    || getCurrentUIState() == UI_STATE_ERROR)) {
                return;
            }
            //控件控制显示时候启动5秒倒计时
            if (visibility && mAHVideoViewSetting.isShowTopContainer()) {
                startDismissControlViewTimer();
            }
            // The clarity button follows the bar's visibility.
            hideOrShowVideoDefinitionSelect(visibility);
            if (!mAHVideoViewSetting.isShowTopContainer()) {
                topContainer.setVisibility(View.INVISIBLE);
            } else {
                topContainer.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            }
            if (!mAHVideoViewSetting.isShowTitleText()) {
                titleTextView.setVisibility(View.INVISIBLE);
            } else {
                titleTextView.setVisibility(!visibility ? View.INVISIBLE : View.VISIBLE);
            }
            // The title text is refreshed from mVideoTitle on every call.
            titleTextView.setText(mVideoTitle);
        }
    }


    /**
     * 播放进度条Progress
     *
     * @return int
     */
    @Override
    public int getProgressBarProgress() {
        // Returns 0 before the bottom bar exists; the same holds for the two getters below.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    /**
     * 播放进度条Max
     *
     * @return int
     */
    @Override
    public int getProgressBarMax() {
        return progressBar != null ? progressBar.getMax() : 0;
    }

    /**
     * 播放进度条Secondary
     *
     * @return int
     */
    @Override
    public int getProgressBarSecondaryProgress() {
        return progressBar != null ? progressBar.getSecondaryProgress() : 0;
    }

    /**
     * 设置进度条progress
     *
     * @param progress int
     */
    @Override
    public void setProgressBarProgress(final int progress) {
        // Posted to the bar's queue so callers on other threads can report progress. Skipped while
        // the user drags so the thumb is not pulled away; the observer hears the value before both
        // bars take it.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (!mTouchingProgressBar) {
                    if (getAHVideoPlayBizStateListener() != null) {
                        getAHVideoPlayBizStateListener().onChangeProgressBarProgress(progress);
                    }
                    progressBar.setProgress(progress);
                    progressBarAlong.setProgress(progress);

                }
            }
        });
    }

    /**
     * 设置进度条Max，由播放器在取到视频信息后调用
     *
     * @param max int
     */
    @Override
    public void setProgressBarMax(final int max) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Marks that a real max is known; until then buffer updates are dropped, since
                // SeekBar would clamp them to a max of 0.
                mIsSetProgressBarMax = true;
                progressBar.setMax(max);
                progressBarAlong.setMax(max);
            }
        });
    }

    /**
     * 设置进度条SecondaryProgress，由播放器设置进度条缓冲进度
     *
     * @param secondaryProgress int
     */
    @Override
    public void setProgressBarSecondaryProgress(final int secondaryProgress) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Buffer progress is mirrored to the slim bar as well.
                if (mIsSetProgressBarMax) {
                    progressBar.setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }


    /**
     * 设置底部播放时间
     */
    @Override
    public void setPlayTime(String currentTime, String totalTime) {
        // Ignored while the seek bar is being dragged.
        if (!mTouchingProgressBar) {
            // The minimum width changes only when the text length changes: 33 dp, or 52 dp for
            // eight-character text such as "01:02:03", so the view's width stays fixed while only
            // digits change.
            if (!oldCurrentTime.equals(currentTime) && oldCurrentTime.length() != currentTime.length()) {
                int pix = ScreenUtils.dpToPxInt(getHostContext(), 33);
                if (currentTime.length() == 8) {
                    pix = ScreenUtils.dpToPxInt(getHostContext(), 52);
                }
                currentTimeTextView.setMinWidth(pix);
            }
            // oldCurrentTime is saved after the width check so the next call compares against this
            // text.
            totalTimeTextView.setText(totalTime);
            oldCurrentTime = currentTime;
            currentTimeTextView.setText(currentTime);
        }
    }

    //--------------------------------- switch clarity
    int mSwitchClaritySchedule = 0;

    /**
     * Shared by the top bar and VideoDefinitionView: choosing a clarity shows the switching tip,
     * enters UI_STATE_SWITCH_DEFINITION and asks the presenter to switch at the current progress;
     * the operate listener is notified last.
     */
    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener = new VideoTopBar.SwitchVideoDefinitionListener() {
        @Override
        public void onSwitchListener(boolean isFinish, VideoInfo checkedVideoInfo) {
            //显示切换分辨率的UI
            hideOrShowSwitchDefinition(true);
            getVideoDefinitionView().setVideoDefinitionTip(checkedVideoInfo, false);
            changeUIToSwitchClarity();
            mPresenter.switchingResolution(checkedVideoInfo, getProgressBarProgress());
            if (mIOperateListener != null) {
                mIOperateListener.onClickClaritySwitch(checkedVideoInfo);
            }
        }

        @Override
        public void onBackView() {
            // Back from the clarity view goes through onClick, so the lock check and goBack still
            // apply.
            onClick(backButton);
        }
    };

    /**
     * Hides the state layouts and all bars, arms the 30 s timeout and records the current
     * progress, so a stopPlay during the switch resumes from where the switch began.
     */
    private void changeUIToSwitchClarity() {
        mCurrentUIState = UI_STATE_SWITCH_DEFINITION;
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        hideOrShowBottomContainer(false);
        hideOrShowTopContainer(false);
        hideOrShowCenterStartButton(false);
        startStopPreparingTimer();
        mSwitchClaritySchedule = getProgressBarProgress();
        cancelLookAndView();
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        progressBarAlong.setVisibility(View.GONE);
    }

    /**
     * Hiding always applies; showing happens only when the setting allows the clarity view.
     */
    private void hideOrShowVideoDefinition(boolean visibility) {
        if (!visibility || mAHVideoViewSetting.isShowVideoDefinitionView()) {
            getTopBar().hideOrShowVideoDefinitionClearSelect(visibility ? VISIBLE : GONE);
            hideOrShowSwitchDefinition(visibility);
        }
    }

    /**
     * The clarity view is inflated on first use through getVideoDefinitionView.
     */
    private void hideOrShowSwitchDefinition(boolean visibility) {
        getVideoDefinitionView().hideOrShowSwitchDefinition(visibility ? VISIBLE : GONE);
    }

    /**
     * 清晰度选择按钮显示控制
     *
     * @param visibility
     */
    private void hideOrShowVideoDefinitionSelect(boolean visibility) {
        // With the clarity view disabled by the setting the button stays gone whatever was asked.
        if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
            getTopBar().hideOrShowVideoDefinitionClearSelect(View.GONE);
        } else {
            getTopBar().hideOrShowVideoDefinitionClearSelect(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides only the list; the clarity button keeps its state.
     */
    private void hideVideoDefinitionList() {
        getTopBar().hideOrShowVideoDefinitionList(GONE);
    }

    private boolean getVideoDefinitionListVisibility() {
        return getTopBar().getVideoDefinitionListVisibility();
    }

    //--------------------------------- 播放完成
    @Override
    public void changeUiToCompleted() {
        // Completion resets the whole UI and shows the complete layout. The saved stop position is
        // cleared so the next start does not resume at the old spot, and a pending full-screen
        // switch is dropped.
        mCurrentUIState = UI_STATE_COMPLETED;
        resetVideoViewUI();
        getCompleteView().setVisibility(View.VISIBLE);
        mStopPlaybackProgress = -1;
        cancelFullscreenAction();
        // Only the window flags are restored; mIsFullScreen stays set, so full(false) pads the
        // content by the status-bar height and the orientation is not changed.
        if (isFullScreen()) {
            full(false);
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
    }

    IVideoCompleteView mVideoCompleteView;

    /**
     * @return IVideoCompleteView
     */
    public IVideoCompleteView getCompleteLayout() {
        // Returns null until the complete layout has been attached.
        return mVideoCompleteView;
    }

    /**
     * 设置播放完成布局
     *
     * @param ahVideoCompleteView IVideoCompleteView
     */
    public void setCompleteLayout(IVideoCompleteView ahVideoCompleteView) {
        // Same rules as setLoadFailLayout: same instance ignored, null restores the default, any
        // change reattaches.
        if (ahVideoCompleteView != mVideoCompleteView) {
            mCompleteLayout = null;
            if (ahVideoCompleteView == null) {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            } else if (mVideoCompleteView != ahVideoCompleteView) {
                mVideoCompleteView = ahVideoCompleteView;

            }

            getCompleteView();
        }
    }

    /**
     * 播放完成布局
     *
     * @return View
     */
    View getCompleteView() {
        // Attaches the completion layout with the same click rules as the initial cover.
        if (mCompleteLayout == null) {
            mCompleteLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_complete_layout);
            mCompleteLayout.removeAllViews();
            if (mVideoCompleteView == null) {
                mVideoCompleteView = new DefaultVideoCompleteView(getHostApplicationContext());
            }
            mCompleteLayout.addView(mVideoCompleteView.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoCompleteView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mAHVideoViewSetting.isOnlyPlaybuttonPlay()) {
                        centerStartButton.performClick();
                    }
                }
            });
            mVideoCompleteView.getPlayButtonView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerStartButton.performClick();
                }
            });
            // Applies the stored completion cover URL again after a layout swap.
            if (!TextUtils.isEmpty(mCompleteThumbImageUrl)) {
                setCompleteThumbImageUrl(mCompleteThumbImageUrl);
            }
            // Visible only when attached while in UI_STATE_COMPLETED.
            mVideoCompleteView.getView().setVisibility(mCurrentUIState == UI_STATE_COMPLETED ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoCompleteView.getView();
    }

    //--------------------------------- 重置播放器UI

    String mCompleteThumbImageUrl;

    /**
     * 重置播放器UI状态
     */
    private void resetVideoViewUI() {
        // Shared reset for the initial and completed states. Each getter also attaches its layout
        // if missing, which is how the constructor's forced changeUiToInitial attaches all five
        // state layouts.
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        mMaskLayerView.setVisibility(View.GONE);
        hideOrShowCenterStartButton(false);
        hideOrShowTopContainer(false);
        // Passes false so the operate listener is not told about this hide.
        hideOrShowBottomContainer(false, false);
        hideVideoDefinitionList();
        hideOrShowVideoDefinitionSelect(false);
        hideOrShowSwitchDefinition(false);
        // Times, bar values and slim bar all return to zero, and the seek bar is enabled again.
        currentTimeTextView.setText("00:00");
        totalTimeTextView.setText("00:00");
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(true);
        progressBarAlong.setMax(0);
        progressBarAlong.setProgress(0);
        progressBarAlong.setSecondaryProgress(0);
        bottomStartButton.setOnClickListener(this);
        cancelStopPreparingTimer();
        hiseGestureSlide();
        // Drops the cached frame and clears the thumbnail on the video view.
        mScreenshotBitmap = null;
        setVideoViewScreenshot(null);
        // The lock survives one reset only when the presenter asked to save it; the flag is
        // cleared right after, so the next reset unlocks.
        if (!mPresenter.isSaveLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }
        hideOrShowLookView(false);
        mPresenter.setSaveLockScreen(false);
        progressBarAlong.setVisibility(View.GONE);
    }

    //--------------------------------- 音量、亮度

    //region 音量、亮度
    VideoAdjustView mVideoAdjustView;

    /**
     * Inflated from its ViewStub on first use and cached, since a stub inflates only once.
     * hiseGestureSlide calls this from resetVideoViewUI, so it is already inflated during
     * construction.
     */
    private VideoAdjustView getVideoAdjustView() {
        if (mVideoAdjustView == null) {
            ViewStub viewStub = (ViewStub) videoplay_parent_content.findViewById(R.id.vsb_videoplayer_video_adjust);
            viewStub.inflate();
            mVideoAdjustView = (VideoAdjustView) videoplay_parent_content.findViewById(R.id.video_adjust_view);
        }
        return mVideoAdjustView;
    }

    /**
     * Closes the seek, volume and brightness panels, which all hide the same adjust view; the mask
     * is left alone while the bottom bar shows, since the bar uses it too.
     */
    private void hiseGestureSlide() {
        dismissProgressDialog();
        dismissVolumDialog();
        dismissBrightnessDialog();
        // The mask is hidden only when the bottom bar is not showing.
        if (!getBottomContainerIsVisible()) {
            mMaskLayerView.setVisibility(View.GONE);
        }
    }

    View mVideoGesturesTipView;

    /**
     * Inflates the gesture tip stub on first use; its tap is handled in onClick.
     */
    private View getVideoGesturesTipView() {
        if (mVideoGesturesTipView == null) {
            ViewStub viewStub = (ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_gestures_tip_view);
            viewStub.inflate();
            mVideoGesturesTipView = videoplay_parent_content.findViewById(R.id.gestures_view);
            mVideoGesturesTipView.setOnClickListener(this);
        }
        return mVideoGesturesTipView;
    }

    private void hideOrShowGesturesTipView(boolean visibility) {
        if (visibility) {
            // Shown only in the playback UI, with both brightness and volume gestures on, and only
            // until the tip was dismissed once; hiding always applies.
            if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl() && !VideoDefinitionSPreferences.getVideoPlayerGestureTip(getHostContext()) && mCurrentUIState == UI_STATE_COMPLETESHOW) {
                getVideoGesturesTipView().setVisibility(View.VISIBLE);
            }
        } else {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
        // Outside full screen the tip is always hidden, overriding the branch above.
        if (!isFullScreen()) {
            getVideoGesturesTipView().setVisibility(View.GONE);
        }
    }

    /**
     * 是否正在调整音量、亮度或进度 如果调整了不执行下面语句弹出topBottomContainer
     */
    boolean isChangeVolumeOrBrightnessOrPosition = false;

    /**
     * Reads swipes on the video container. Once a move passes mThreshold on an axis, the press is
     * fixed to one gesture until the next down: horizontal seeks, vertical changes volume (right
     * half) or brightness (left half). The horizontal test runs first.
     */
    private OnTouchListener mVideoViewContainerOnTouchListener = new OnTouchListener() {
        /**
         * 是否正在调整音量
         */
        protected boolean mChangeVolume = false;
        /**
         * 是否正在调整亮度
         */

        protected boolean mChangeBrightness = false;
        /**
         * 是否正在调整进度
         */
        protected boolean mChangePosition = false;

        /**
         * 手指是否在屏幕上
         */
        protected boolean mIsActionDown = false;

        protected float mDownX;
        protected float mDownY;
        protected float mMoveX;
        protected float mMoveY;
        protected int mGestureDownVolume;

        protected int mDownBrightness;

        /**
         * 滑动的起始位置
         */
        protected int mDownPosition;

        protected int mSeekTimePosition;
        // Raw pixels, not dp.
        protected int mThreshold = 120;
        public boolean isFastForwardORRewind = false;
        /**
         * 手势滑动系数
         */
        final double mSlipRate = 2.3f;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int id = view.getId();
            if (id == R.id.surface_container) {
                // Swipes are ignored when no gesture is enabled, while locked and outside the
                // playback UI.
                if (!mAHVideoViewSetting.isFastForwardAndRewind() && !mAHVideoViewSetting.isGestureVolumeControl() && !mAHVideoViewSetting.isGestureAdjustBrightness()) {
                    return false;
                }
                if (isLooking()) {
                    return false;
                }
                if (getCurrentUIState() != UI_STATE_COMPLETESHOW) {
                    return false;
                }
                switch (event.getAction()) {
                    // A new press resets all gesture flags and asks the parents not to intercept,
                    // so a scrolling parent does not take the swipe away.
                    case MotionEvent.ACTION_DOWN:
                        mDownX = x;
                        mDownY = y;
                        mMoveX = mDownX;
                        mMoveY = mDownY;
                        mChangeVolume = false;
                        mChangePosition = false;
                        mChangeBrightness = false;
                        isChangeVolumeOrBrightnessOrPosition = false;
                        mIsActionDown = true;

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;

                    // Lifting the finger closes the panels; a finished seek swipe seeks the
                    // presenter, moves both bars and the time text, and consumes the event.
                    case MotionEvent.ACTION_UP:
                        hiseGestureSlide();
                        //如果是拖动改变位置
                        if (mAHVideoViewSetting.isFastForwardAndRewind() && mChangePosition) {
                            // The seek only applies if the playback UI is still showing when the
                            // finger lifts.
                            if (mCurrentUIState == UI_STATE_COMPLETESHOW) {
                                mPresenter.seekPlayerTo(mSeekTimePosition);
                                progressBar.setProgress(mSeekTimePosition);
                                progressBarAlong.setProgress(mSeekTimePosition);
                                currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(mSeekTimePosition));
                                setUiToPlay(false);
                            }

                            return true;
                        }
                        mIsActionDown = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        // A move with no recorded press clears the gesture flags.
                        if (!mIsActionDown) {//手指未按下
                            mChangeVolume = false;
                            mChangePosition = false;
                            mChangeBrightness = false;
                            isChangeVolumeOrBrightnessOrPosition = false;
                        }
                        // The gesture is chosen once per press; later moves only update it.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && mIsActionDown) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {//划动大于阈值
                                if (absDeltaX > mThreshold) {//X轴方向划动大于阈值
                                    if (mAHVideoViewSetting.isFastForwardAndRewind()) {
                                        mChangePosition = true;
                                        mDownPosition = mPresenter.getCurrentPositionWhenPlaying();//开始滑动时的位置
                                        isFastForwardORRewind = true;
                                    }
                                } else if (absDeltaY > mThreshold) {//Y轴方向划动大于阈值
                                    if (mAHVideoViewSetting.isGestureAdjustBrightness() && mAHVideoViewSetting.isGestureVolumeControl()) {
                                        // With both vertical gestures on, x at or beyond half the
                                        // content width picks volume, else brightness; the value
                                        // at that moment becomes the baseline for the whole swipe.
                                        if (x >= videoplay_parent_content.getWidth() / 2) { //右半边调音量
                                            mChangeVolume = true;
                                            mGestureDownVolume = mPresenter.getStreamVolume();//开始滑动时的音量
                                        } else {//左半边调亮度
                                            mChangeBrightness = true;
                                            mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                        }
                                    } else {//只开启了音量或亮度其中一项
                                        // With only one vertical gesture on, that one applies on
                                        // either half of the screen.
                                        if (mAHVideoViewSetting.isGestureVolumeControl()) {
                                            mChangeVolume = true;
                                            mGestureDownVolume = mPresenter.getStreamVolume();
                                        }
                                        if (mAHVideoViewSetting.isGestureAdjustBrightness()) {
                                            mChangeBrightness = true;
                                            mDownBrightness = SpHelper.getScreenBrightnessValue(getHostContext());
                                        }
                                    }
                                }

                            }

                        }

                        // An active gesture zeroes the double-tap history, so the click ending it
                        // cannot pair with a later tap.
                        if (mChangePosition || mChangeVolume || mChangeBrightness) {
                            for (int i = 0; i < mHits.length; i++) {
                                mHits[i] = 0;
                            }
                        }
                        if (mChangePosition) {//显示滑动进度框
                            isChangeVolumeOrBrightnessOrPosition = true;
                            hideVideoDefinitionList();
                            int totalDuration = mPresenter.getDuration();

                            // gaps is the swipe as a share of the current width times mSlipRate,
                            // measured from the press point so each move recomputes from one
                            // baseline. Example: deltaX 300 on width 1080 gives about 0.639; with
                            // duration 600000 the target lies about 383333 past mDownPosition.
                            double gaps = (double) deltaX / getScreenWidth() * mSlipRate;//划动距离占屏幕宽度的比例
                            double finallyGaps = totalDuration * gaps;//对应的进度变化
                            mSeekTimePosition = mDownPosition + (int) finallyGaps; // 播放的时间

                            // Both ends are limited here, so a long drag stops at zero or at the
                            // total duration.
                            if (mSeekTimePosition > totalDuration) {
                                mSeekTimePosition = totalDuration;
                            }
                            if (mSeekTimePosition < 0) {
                                mSeekTimePosition = 0;
                            }
                            // Only a preview; the real seek happens on ACTION_UP.
                            String seekTime = AHVideoPlayerUtils.stringForTime(mSeekTimePosition);
                            String totalTime = AHVideoPlayerUtils.stringForTime(totalDuration);
                            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalDuration);

                        }
                        if (mChangeVolume) {//显示音量调控
                            LogUtil.i("videoplayer850", "音量键：");
                            isChangeVolumeOrBrightnessOrPosition = true;
                            hideVideoDefinitionList();
                            // Example: an upward swipe of 200 px (deltaY -200) on height 1920
                            // gives 200 / 1920 * 2.3, about 0.24; with a maximum of 15 that is
                            // 3.59, so 3 steps above the baseline volume.
                            int STREAM_MAX_VOLUME = mPresenter.getStreamMaxVolume();
                            double gaps = (double) -deltaY / getScreenHeight() * mSlipRate;//向上滑为正，向下为负
                            double finallyGaps = STREAM_MAX_VOLUME * gaps;//对应的音量变化
                            int Volume = mGestureDownVolume + (int) finallyGaps;
                            // The computed volume is floored at 0 before use.
                            if (Volume < 0) {
                                Volume = 0;
                            }
                            LogUtil.i("videoplayer850", "volume:" + Volume);
                            if (mHostContext != null) {
                            }
                            if (mIOperateListener != null) {
                                mIOperateListener.onVideoVolumeChange(Volume);
                            }
                            // The volume is applied on every move, not only on release.
                            mPresenter.setStreamVolume(Volume);
                            showVolumDialog(Volume, mPresenter.getStreamMaxVolume());//不同手机获取最大级别系统音量
                        }
                        if (mChangeBrightness) {//亮度调控
                            isChangeVolumeOrBrightnessOrPosition = true;
                            hideVideoDefinitionList();
                            // Example: deltaY -200 on height 1920 gives about 0.24, times 255 is
                            // about 61 above the baseline; the result is clamped to 1..255, with 0
                            // or below becoming 1.
                            double gaps = (double) -deltaY / getScreenHeight() * mSlipRate;//向上滑为正，向下为负
                            double finallyGaps = 255.0 * gaps;//对应的亮度变化
                            int Brightness = mDownBrightness + (int) finallyGaps;
                            if (Brightness <= 0) {
                                Brightness = 1;
                            }
                            if (Brightness > 255) {
                                Brightness = 255;
                            }
                            // The value is stored, applied to the activity window, manual
                            // brightness mode is set and the change is broadcast.
                            SpHelper.saveScreenBrightnessValue(Brightness);
                            ScreenUtils.setActivityScreenBrightness(getActivity(getHostContext()), Brightness);
                            SystemBrightManager.setScrennManualMode(getActivity(getHostContext()));
                            ScreenBrightnessUtils.onVideoBrightnessChanged(Brightness);
                            showBrightnessDialog(-deltaY, Brightness);
                        }
                        // The deltas above are measured from the press point, not from these last
                        // positions.
                        mMoveX = x;
                        mMoveY = y;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        hiseGestureSlide();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        hiseGestureSlide();
                        break;
                    default:
                        break;
                }
            }
            // Always false, so the click listener still receives taps.
            return false;
        }
    };

    /**
     * 屏幕高
     */
    private int getScreenHeight() {
        // In full screen the stored width serves as height, since the axes are swapped in that
        // mode.
        return isFullScreen() ? mScreenWidth : mScreenHeight;
    }

    /**
     * 屏幕宽
     */
    private int getScreenWidth() {
        // In full screen the stored height serves as width.
        return isFullScreen() ? mScreenHeight : mScreenWidth;
    }

    /**
     * The context must be an Activity, since it is cast. Inside a TabActivity the parent is
     * returned, so window and orientation changes go to the outer activity.
     */
    private Activity getActivity(Context context) {
        Activity activity = (Activity) context;
        if (activity.getParent() != null) {
            if (activity.getParent() instanceof TabActivity) {
                activity = activity.getParent();
            }
        }
        return activity;
    }

    /**
     * 显示手势拖动进度框
     *
     * @param deltaX                    移动距离
     * @param currentTime               当前时间
     * @param currentTimePosition       当前时间的时间点
     * @param totalTimeDuration         总时间
     * @param totalTimeDurationPosition 总时长
     */
    protected void showProgressDialog(float deltaX, String currentTime, int currentTimePosition, String totalTimeDuration, int totalTimeDurationPosition) {
        // Shows the seek preview; the percentage is position * 100 / total, e.g. 150000 of 600000
        // gives 25. A zero duration skips the percentage, avoiding a division by zero.
        getVideoAdjustView().setProgressViewVisibility();
        if (totalTimeDurationPosition > 0) {
            getVideoAdjustView().setProgressValue(currentTime + " / ", totalTimeDuration, currentTimePosition * 100 / totalTimeDurationPosition);
        }
        // In full screen the other controls and the lock icon are hidden during the swipe.
        if (isFullScreen()) {
            hideOrShowVideoDefinition(false);
            hideOrShowBottomContainer(false);
            hideOrShowTopContainer(false);
            hideOrShowLookView(false);
        }
        mMaskLayerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏手势框
     */
    protected void dismissProgressDialog() {
        // All three dismiss methods hide the same shared adjust view.
        getVideoAdjustView().setVideoAdjustViewGone();
    }

    /**
     * 显示音量框
     */
    protected void showVolumDialog(int volumePercent, int max) {
        // The panel shows the absolute level against the device's maximum.
        mMaskLayerView.setVisibility(View.VISIBLE);
        getVideoAdjustView().setVolumeViewVisibility();
        getVideoAdjustView().setVolumeProgress(volumePercent, max);
    }

    /**
     * 隐藏音量框
     */
    protected void dismissVolumDialog() {
        getVideoAdjustView().setVideoAdjustViewGone();
    }

    /**
     * 显示亮度框
     */
    protected void showBrightnessDialog(float percent, int brightnessPercent) {
        // The panel shows the absolute brightness, 1..255, passed as the second argument.
        mMaskLayerView.setVisibility(View.VISIBLE);
        getVideoAdjustView().setBrightnessViewVisibility();
        getVideoAdjustView().setBrightnessProgress(brightnessPercent);
    }

    /**
     * 隐藏亮度框
     */
    protected void dismissBrightnessDialog() {
        getVideoAdjustView().setVideoAdjustViewGone();
    }

    /*****************************************
     * IMediaPlayBizState Implementors                                            *
     ******************************************/
    @Override
    public void onPlayStatusUI() {
        // Playback started: pause icons are shown and the first-click check is switched off for
        // good, until the next reset.
        if (mVideoPlayView != null) mVideoPlayView.playingStyle();
        setUiToPlay(true);
        isFirstClickPlay = false;
    }


    @Override
    public void onStopStatusUI() {
        // Paused: if the presenter's previous state was 3 (playing), a frame is grabbed on the
        // next loop pass and cached for later thumbnail use.
        if (mVideoPlayView != null) mVideoPlayView.stopStyle();
        setUiToPlay(false);
        if (mPresenter.getOldCurrentState() == 3) {
            LogUtil.i(TAG, "播放暂停状态下截图保存!");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mScreenshotBitmap = ahVideoView.getScreenshot();
                }
            });
        }
    }

    /**
     * 设置播放视频当前清晰度
     */
    @Override
    public void setPlayVideoUI(VideoInfo videoinfo) {
        // Marks which clarity is playing in the top bar.
        getTopBar().switchDefinition(videoinfo);
    }

    @Override
    public void setUiToPlay(boolean isPlaying) {
        // True shows the pause icon and unselects the bottom button; false the reverse.
        centerStartButton.setImageResource(isPlaying ? R.drawable.ahlib_videoplayer_click_pause_selector : R.drawable.ahlib_videoplayer_click_play_selector);
        bottomStartButton.setSelected(!isPlaying);
        // The blurred background's visibility is refreshed from isSetGaussBg on each play or stop
        // change.
        if (gauss_bg != null) {
            gauss_bg.setVisibility(isSetGaussBg ? VISIBLE : GONE);
        }
    }

    /**
     * 隐藏播放大按钮
     *
     * @param visibility true：显示，false：隐藏
     */
    private void hideOrShowCenterStartButton(boolean visibility) {
        // With the centre button disabled by the setting it stays gone whatever was asked.
        if (!mAHVideoViewSetting.isShowCenterStartButton()) {
            centerStartButton.setVisibility(View.GONE);
        } else {
            centerStartButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

    }

    //region play
    /*****************************************
     * Playing Logic                                            *
     ******************************************/
    //双击
    private final long[] mHits = new long[2];

    //判断是否双击
    private boolean isDoubleTouch() {
        // Shifts the two-slot history left, stores now at the end, and reports a double tap when
        // the older slot lies within 600 ms. Example: taps at 1000 and 1400 ms give 1000 >= 1400 -
        // 600. Each call records a tap, so taps at 1000, 1400 and 1700 give two doubles.
        boolean flag = false;
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - SWITCH_HINDERED_TIME)) {
            flag = true;
        }
        return flag;

    }

    /**
     * Starts at the position saved by stopPlay, or from the presenter's default when none is
     * saved.
     */
    public boolean startPlay() {
        return startPlay(-1);
    }

    public boolean startPlay(int palyertime) {
        LogUtil.d(TAG, "----startPlay");
        // A negative time means resume at the stored stop position, which is itself -1 when none
        // exists; the stored value is used up either way.
        if (palyertime < 0) {
            palyertime = mStopPlaybackProgress;
        }
        mStopPlaybackProgress = -1;
        // mIs234GAlert tells the presenter a mobile-network prompt was shown; the flag is cleared
        // once the start succeeds.
        boolean tryStartPlay = mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(palyertime), mIs234GAlert, palyertime);
        if (tryStartPlay && mIs234GAlert)
            mIs234GAlert = false;

        return tryStartPlay;
    }

    /**
     * Carries the start position into a mobile-network prompt: confirm resumes through the
     * presenter there, cancel stops as on mobile networks.
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        int palyertime;

        public ShowVideo234GAlertCallbackImpl(int palyertime) {
            this.palyertime = palyertime;
        }

        @Override
        public boolean onInterceptAlert() {
            // Never intercepts; only the external callback, checked in showVideo234GAlert, can
            // suppress the prompt.
            return false;
        }

        @Override
        public void confirm() {
            // Resumes at the carried position and clears the prompt flag afterwards.
            mPresenter.tryStartPresenterPlay(mIs234GAlert, palyertime);
            if (mIs234GAlert)
                mIs234GAlert = false;
        }

        @Override
        public void cancel() {
            mobileNetworkIsStopPlay();
        }
    }

    @Override
    public void mobileNetworkIsStopPlay() {
        // Full screen is left towards orientation 0 as a click; in small-window mode the player is
        // released and the error screen shown.
        if (isFullScreen())
            switchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
        if (isSmallWindow) {
            mPresenter.release();
            changeUiToError();
        }
    }

    /**
     * True from the moment the prompt is shown until a start or confirm clears it; passed to the
     * presenter with each start.
     */
    boolean mIs234GAlert = false;

    @Override
    public boolean showVideo234GAlert(final IShowVideo234GAlertCallback callback) {
        boolean result = false;
        // Returns true only when it actually shows the prompt: not when the external callback
        // intercepts, not when a prompt is already open, and otherwise only on a mobile network,
        // for a remote URL, with wifi-only play enabled.
        if (getShowVideo234GAlertCallback() != null && getShowVideo234GAlertCallback().onInterceptAlert()) {
            result = false;
        } else if (videoPlayDialog != null && videoPlayDialog.isShowing()) {
            result = false;
        } else if (NetUtil.isMobile() && !isLocalUrl() && AHVideoViewSetting.isOnlyWifiPlay()) {
            // Playback and buffering stop before the prompt appears.
            stopPlay();
            mPresenter.stopBuffer();
            mIs234GAlert = true;
            // Errors while building or showing the dialog are only logged; the method still
            // returns true.
            try {
                videoPlayDialog = new VideoPlayDialog(getActivity(getHostContext()));
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                final IShowVideo234GAlertCallback finalShowVideo234GAlertCallback = callback;
                videoPlayDialog.setOkBtnClickListener("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming turns wifi-only play off through the static setting, so later
                        // plays across the class skip the prompt, then resumes through the
                        // callback and tells the external callback.
                        AHVideoViewSetting.setIsOnlyWifiPlay(false);
                        finalShowVideo234GAlertCallback.confirm();
                        if (getShowVideo234GAlertCallback() != null)
                            getShowVideo234GAlertCallback().confirm();
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling reaches mobileNetworkIsStopPlay through the callback, then
                        // tells the external callback.
                        finalShowVideo234GAlertCallback.cancel();
                        if (getShowVideo234GAlertCallback() != null)
                            getShowVideo234GAlertCallback().cancel();
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * True only for a non-empty URL that URLUtil.isNetworkUrl rejects, such as a file path; no
     * media or an empty URL gives false, so the prompt can still appear.
     */
    private boolean isLocalUrl() {
        boolean result = false;
        MediaInfo mediaInfo = getContentMediaInfo();
        if (mediaInfo != null) {
            String url = mediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!URLUtil.isNetworkUrl(url)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void setVideoInfos(List<VideoInfo> videoInfos) {
        getTopBar().setmVideoInfos(videoInfos);
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        return getTopBar().getCurrentVideoInfo();
    }

    /**
     * Turns wifi-only play off for the whole class before starting.
     */
    public void startPlayNoMatter234G() {
        AHVideoViewSetting.setIsOnlyWifiPlay(false);
        startPlay();
    }

    /**
     * Position recorded by stopPlay for the next startPlay; -1 means none.
     */
    int mStopPlaybackProgress = -1;

    public void stopPlay() {
        // Nothing is recorded or stopped in the error state, whose value is -1.
        if (-1 != mCurrentUIState) {
            mStopPlaybackProgress = getProgressBarProgress();//记录停止时的进度
            // During a clarity switch the bar may not match, so the position recorded when the
            // switch began is used.
            if (UI_STATE_SWITCH_DEFINITION == mCurrentUIState) {
                mStopPlaybackProgress = mSwitchClaritySchedule;
            }
            LogUtil.d(TAG, "----stopPlay");
            mPresenter.stopPlay();
        }
    }

    /**
     * 3 and 4 are the presenter states these two checks treat as playing and paused.
     */
    public boolean isPlay() {
        return mPresenter.getmCurrentState() == 3;
    }

    public boolean isPause() {
        return mPresenter.getmCurrentState() == 4;
    }

    /**
     * 猜测当前播放器播放状态，与点播放播放状态不一致
     *
     * @return
     */

    public boolean isGuessTheStatePlay() {
        // Paused: defers to the presenter's guess; playing: true; any other state: the presenter's
        // guess again.
        boolean result = false;
        if (isPause()) {
            if (mPresenter.isGuessTheStatePlay()) {
                LogUtil.d(TAG, "----isGuessTheStatePlay=true [此时瞬间暂停状态, 但是等下就播放]");
                return true;
            } else {
                LogUtil.d(TAG, "----isGuessTheStatePlay=false [暂停]");
                return false;
            }

        } else if (isPlay()) {
            LogUtil.d(TAG, "----isGuessTheStatePlay=true  [播放]");
            result = true;
        } else {
            LogUtil.d(TAG, "----isGuessTheStatePlay=" + mPresenter.isGuessTheStatePlay());
            result = mPresenter.isGuessTheStatePlay();
        }
        return result;
    }

    //endregion

    //region change direction

    /*****************************************
     * 屏幕横竖切换方向计算                                            *
     ******************************************/
    public void registerOrientation() {
        //全局唯一
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }

    /**
     * One monitor exists per process, so unregistering affects the shared
     * ScreenOrientationManager.
     */
    public void unregisterOrientation() {
        //全局唯一
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }

    /**
     * 重力感应方向变化回调
     */
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack = new ScreenOrientationManager.OrientationCallBack() {
        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.d(TAG, "orientation = " + orientation);
            // Orientations -1 and 2 are ignored. While locked the new orientation is only
            // recorded. Otherwise turning to 1 or 3 outside full screen, or to 0 inside it, needs
            // gravity induction enabled.
            if (orientation != -1 && orientation != 2) {
                if (isLooking()) {//锁屏
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, false);
                } else if (isFullScreen()
                        || !(orientation == 3 || orientation == 1)
                        || mAHVideoViewSetting.isGravityInduction()) {//非全屏时转为横屏需开启重力感应
                    if (!isFullScreen()
                            || orientation != 0
                            || mAHVideoViewSetting.isGravityInduction()) {//全屏时转为竖屏需开启重力感应
                        // Rotations within mQuickRotationBlockValue ms of the last configuration
                        // change are dropped, not delayed; e.g. a change at t and sensor input at
                        // t+400 with 600 is ignored.
                        if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > mQuickRotationBlockValue) {
                            cancelFullscreenAction();
                            switchBigAndSmall(orientation != 0, orientation, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * 进入横屏前的Activity高度
     */
    int lastHeight = 0;
    /**
     * 上次屏幕配置变化时间
     */
    protected long mConfigurationChangedTime = 0l;

    /**
     * Only the most recent delayed switch is kept; cancelFullscreenAction removes just this one.
     */
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;

    /**
     * Wraps a deferred switchBigAndSmall call with its arguments so it can be posted and later
     * removed.
     */
    public class SwitchBigAndSmallRunnable implements Runnable {
        public boolean isFullScreen;
        public int orientation;
        public boolean switchByClick;

        public SwitchBigAndSmallRunnable(boolean isFullScreen, int orientatin, boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            orientation = orientatin;

        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * Orientation 3 when entering, 0 when leaving, marked as not caused by a click.
     */
    public void trySwitchBigAndSmall(boolean willBig) {
        trySwitchBigAndSmall(willBig, willBig ? 3 : 0, false);
    }

    /**
     * 尝试切换横竖屏，距上次屏幕配置变化不足600ms时延迟执行
     *
     * @param willBig
     * @param orientation
     * @param switchByClick
     */
    protected void trySwitchBigAndSmall(boolean willBig, int orientation, boolean switchByClick) {
        // Any pending switch is dropped first. The switch runs at once if no configuration change
        // has been seen or the last is over 600 ms old; else it is posted for the remainder, e.g.
        // a change 250 ms ago gives a 350 ms delay.
        cancelFullscreenAction();
        if (mConfigurationChangedTime == 0 || System.currentTimeMillis() - mConfigurationChangedTime > SWITCH_HINDERED_TIME) {
            switchBigAndSmall(willBig, orientation, switchByClick);
        } else {
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(willBig, orientation, switchByClick);
            long delayMillis = SWITCH_HINDERED_TIME - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtil.i(TAG, "延迟---旋转屏幕方向请求:" + (!isFullScreen()) + "延迟时间: " + delayMillis);
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, delayMillis);
        }
    }

    /**
     * Removes only the runnable held in mSwitchBigAndSmallRunnable.
     */
    public void cancelFullscreenAction() {
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtil.i(TAG, "取消---旋转屏幕方向请求:" + (!isFullScreen()));
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }

    /**
     * 切换全屏、竖屏
     *
     * @param willBigScreen
     */
    public void switchBigAndSmall(boolean willBigScreen) {
        // Orientation 3 when entering, 0 when leaving, marked as not caused by a click.
        switchBigAndSmall(willBigScreen, willBigScreen ? 3 : 0, false);
    }

    /**
     * A request for the current orientation only records it. A move between 1 and 3 only rotates,
     * since both are full screen. Any other change saves a frame, tells the global observer,
     * requests the orientation, reparents the layout, sets window flags and records the
     * orientation.
     */
    protected void switchBigAndSmall(boolean willBigScreen, int orientation, boolean switchByClick) {
        LogUtil.e(TAG, "switchBigAndSmall:" + willBigScreen);
        if (mOrientation == orientation) {//方向一致只记录当前方向
            LogUtil.e(TAG, "方向一致!!!" + orientation);
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
        } else {
            if (willBigScreen) {
                if ((orientation == 3 && mOrientation == 1)
                        || (orientation == 1 && mOrientation == 3)) {//横屏之间互转

                    switchScreenOrientation(willBigScreen, orientation);
                    mOrientation = orientation;
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
                } else {
                    // The frame is saved before the layout moves, so the render callbacks can show
                    // mScreenshotBitmap when the surface is created again.
                    saveScreenshot();
                    VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(getActivity(getHostContext()), willBigScreen);
                    switchScreenOrientation(willBigScreen, orientation);
                    changeUiToFullScreen(true, orientation);
                    full(willBigScreen);
                    mOrientation = orientation;
                    ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
                }
            } else {
                saveScreenshot();
                VideoViewOverallSituationObserver.getInstance().onChangedScreenSizeBefore(getActivity(getHostContext()), willBigScreen);
                switchScreenOrientation(willBigScreen, orientation);
                changeUiToFullScreen(false, orientation);
                full(willBigScreen);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);

            }
        }
    }

    //endregion

    /**
     * 布局切换：横屏、竖屏
     */
    void changeUiToFullScreen(boolean realFullScreen, int orientation) {
        // Switches the current setting to the full-screen or normal variant when one was given,
        // moves the content between videopalyer_layout and the decor view, then reapplies bars,
        // lock, clarity controls, mask heights and slim bar height for the new mode.
        LogUtil.i(TAG, "正在---旋转屏幕方向请求:" + (!isFullScreen()));
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "isSaveEnabled:" + isSaveEnabled() + ",  ID=" + getId());
        if (realFullScreen) {
            if (mAHVideoViewFullScreenSetting != null) {
                mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        } else {
            if (mAHVideoViewNormalSetting != null) {
                mAHVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }
        // The "before" event gets the old mIsFullScreen, since setIsFullScreen runs after it; the
        // "after" event gets the new one.
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangedScreenSizeBefore(mIsFullScreen);
        }
        Activity mActivity = getActivity(getHostContext());
        ViewGroup mRootView = (ViewGroup) mActivity.getWindow().getDecorView();
        setIsFullScreen(realFullScreen);
        if (realFullScreen) {
            // If the orientation already matches the recorded one, the method returns here and the
            // controls are left as they were.
            if (orientation == mOrientation) {
                return;
            }
            // The layout leaves its normal parent before joining the decor view, since a view can
            // have only one parent at a time.
            videopalyer_layout.removeView(videoplay_parent_content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // If the layout is already in the decor view, only its layout params are reset.
            if (mRootView.indexOfChild(videoplay_parent_content) == -1) {
                mRootView.addView(videoplay_parent_content, lp);
            } else {
                videoplay_parent_content.setLayoutParams(lp);
            }
            hideOrShowGesturesTipView(true);
        } else {
            // Removed from the decor view without requesting layout; it is reattached only if not
            // already in its normal parent.
            mRootView.removeViewInLayout(videoplay_parent_content);
            int index = videopalyer_layout.indexOfChild(videoplay_parent_content);
            if (index < 0) {
                videopalyer_layout.addView(videoplay_parent_content, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                hideOrShowGesturesTipView(false);
            }

        }
        // The bottom play button listener is restored after the move.
        bottomStartButton.setOnClickListener(AHVideoBizView.this);
        // After the switch the bottom bar shows only in the playback UI, the top bar also in the
        // error UI.
        hideOrShowBottomContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW);
        hideOrShowTopContainer(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);
        // The lock icon follows the new setting: hidden when locking is off, shown in the playback
        // UI when locking is on.
        if (!mAHVideoViewSetting.isLockScreen()) {
            hideOrShowLookView(false);
        } else if (mAHVideoViewSetting.isLockScreen() && !isShowLookView() && getCurrentUIState() == UI_STATE_COMPLETESHOW) {
            hideOrShowLookView(true);
        }
        // A lock is released when the new setting does not allow locking.
        if (mIsLockVideo && !mAHVideoViewSetting.isLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        }
        // The clarity button shows in the playback and error UI, unless the new setting disables
        // the clarity view.
        hideOrShowVideoDefinitionSelect(getCurrentUIState() == UI_STATE_COMPLETESHOW || getCurrentUIState() == UI_STATE_ERROR);
        if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
            hideVideoDefinitionList();
            hideOrShowVideoDefinitionSelect(false);
        }
        getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());

        // Masks are 140 dp tall in full screen and 90 dp otherwise, top and bottom alike.
        if (isFullScreen()) {//全屏时加高上下遮罩
            mMaskLayerViewTop.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140)));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140));
            layoutParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(layoutParams);
        } else {
            mMaskLayerViewTop.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90)));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90));
            layoutParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(layoutParams);
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangedScreenSizeAfter(mIsFullScreen);

        }
        // The slim progress bar is 4 dp tall in full screen and 2 dp otherwise.
        progressBarAlong.getLayoutParams().height =  ScreenUtils.dpToPxInt(getHostContext(), realFullScreen?4.0f:2.0f);
        LogUtil.i(TAG, "横屏UI花费时间:" + String.valueOf((System.currentTimeMillis() - startTime) / 1));
    }

    /**
     * Target thumbnail size set by saveScreenshot(int, int); the next setVideoViewScreenshot uses
     * it once and resets it to 0.
     */
    int mThumbnailWidth;
    int mThumbnailHeight;

    /**
     * Entering stores the activity height in lastHeight, sets FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS and hides the system bars: navigation only below API 19, sticky
     * immersive with navigation and status hidden from 19 on.
     */
    public void full(boolean enable) {
        final Activity activity = getActivity(getHostContext());
        if (enable) {
            lastHeight = ActivityHeightUtil.changeToLandscape(getActivity(getHostContext()));
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //这里是隐藏状态栏,实现全屏方法
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN;
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            } else {
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
        } else {
            // Leaving restores the activity height from lastHeight when one was stored, clears
            // both flags and shows the system UI again.
            if (ActivityHeightUtil.getConfigHeight(activity) > 0) {
                if (lastHeight > 0) {
                    ActivityHeightUtil.initActivityHeight(getActivity(getHostContext()), lastHeight);
                } else {
                    ActivityHeightUtil.initActivityHeight(getActivity(getHostContext()));
                }
            }

            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            // Still marked full screen here means only the window was restored, as after
            // completion, so the content is padded below the status bar.
            if (isFullScreen()) {//全屏时留出状态栏高度
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0, 0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 切换屏幕方向
     *
     * @param realFullScreen 是否全屏
     * @param orientation    0：竖屏；1：反向横屏；3：横屏
     */
    private void switchScreenOrientation(boolean realFullScreen, int orientation) {
        // Other orientation values leave the requested orientation unchanged.
        Activity activity = getActivity(getHostContext());
        switch (orientation) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The timestamp is taken 100 ms after the change, so the 600 ms windows count from then;
        // e.g. a change at 0 is recorded at 100 and switches run at once only after 700.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConfigurationChangedTime = System.currentTimeMillis();
            }
        }, 100);
    }


    // region setfullscreen size

    private void initScreenSize() {
        // Read from the host context's display metrics at construction; later size changes are not
        // picked up.
        mScreenWidth = getHostContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getHostContext().getResources().getDisplayMetrics().heightPixels;
    }
    //endregion


    Bitmap mScreenshotBitmap;

    /**
     * 记录视频当前截图
     */
    public Bitmap saveScreenshot() {
        // Grabs a frame only when none is cached; resetVideoViewUI and the surface-update path
        // clear the cache.
        if (mScreenshotBitmap == null) {
            mScreenshotBitmap = ahVideoView.getScreenshot();
        }
        return mScreenshotBitmap;
    }

    public void saveScreenshot(int thumbnailWidth, int thumbnailHeight) {
        // Scales the requested thumbnail size by the ratio of render size to view size, e.g.
        // render width 1280 in a 1080-wide view gives 1.185, so 540 becomes 640. Without valid
        // sizes it falls back to a plain capture.
        if (thumbnailWidth > 0 && thumbnailHeight > 0) {
            int videoViewWidth = ahVideoView.getWidth();
            int videoViewHigh = ahVideoView.getHeight();
            int oldThumbnailWidth = ahVideoView.getRenderViewWidth();
            int oldThumbnailHeight = ahVideoView.getRenderViewHeight();
            if (oldThumbnailWidth > 0 && oldThumbnailHeight > 0 && videoViewWidth > 0 && videoViewHigh > 0) {
                float widthRatio = (float) oldThumbnailWidth / (float) videoViewWidth;
                float highRatio = (float) oldThumbnailHeight / (float) videoViewHigh;
                mThumbnailWidth = (int) (thumbnailWidth * widthRatio);
                mThumbnailHeight = (int) (thumbnailHeight * highRatio);
                saveScreenshot();
                setVideoViewScreenshot(mScreenshotBitmap);
                // The thumbnail was just set, so the next onResume and onSurfaceCreated each skip
                // setting it once.
                isResumeSetScreenshot = false;
                isSurfaceCreatedSetScreenshot = false;
                return;
            }
        }
        saveScreenshot();
        setVideoViewScreenshot(mScreenshotBitmap);

    }

    public void setGaussBackground(String url) {
        // The image loads into the background view while it stays invisible; setUiToPlay shows it
        // through isSetGaussBg.
        if (!TextUtils.isEmpty(url) && gauss_bg != null) {
            gauss_bg.setVisibility(INVISIBLE);
            ImageLoader.getInstance().displayImage(url, gauss_bg);
            isSetGaussBg = true;
        }
    }

    /**
     * Only the flag changes; the view follows on the next setUiToPlay.
     */
    public void enableGaussBackground(boolean enable) {
        isSetGaussBg = enable;
    }

    private void setVideoViewScreenshot(Bitmap videoScreenshotBitmap) {
        // A sized thumbnail is used once, then the size resets so later calls use the default
        // size.
        if (mThumbnailWidth > 0 && mThumbnailHeight > 0) {
            ahVideoView.setThumbnail(videoScreenshotBitmap, mThumbnailWidth, mThumbnailHeight);
            mThumbnailHeight = mThumbnailWidth = 0;
        } else {
            ahVideoView.setThumbnail(videoScreenshotBitmap);
        }
    }

    /**
     * Skip-once flags: when false, the next onResume or onSurfaceCreated leaves the thumbnail
     * alone and sets the flag back to true.
     */
    private boolean isResumeSetScreenshot = true;
    private boolean isSurfaceCreatedSetScreenshot = true;

    public boolean isResumeSetScreenshot() {
        return isResumeSetScreenshot;
    }

    public void setResumeSetScreenshot(boolean setVideoViewScreenshot) {
        this.isResumeSetScreenshot = setVideoViewScreenshot;
    }

    /**
     * Tracks the last surface event in oldState and uses it to decide when cached frames are
     * shown, cleared or refreshed.
     */
    IRenderView.IRenderCallback mIRenderCallback = new IRenderView.IRenderCallback() {

        private final int ON_SURFACE_CREATED = 0;
        private final int ON_SURFACE_CHANGED = 1;
        private final int ON_SURFACE_UPDATED = 2;
        private final int ON_SURFACE_DESTROYED = 3;
        // isChange is set by a size change and used up by the next update; isSurfaceDestroyed is
        // set on destroy and cleared by the first update not following a size change.
        boolean isChange = false;
        boolean isSurfaceDestroyed = false;
        int oldState = -1;

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            LogUtil.d(TAG, "onSurfaceCreated");
            // A new surface shows the cached frame unless the skip-once flag asks to leave it.
            if (isSurfaceCreatedSetScreenshot) {
                if (mScreenshotBitmap != null) {
                    setVideoViewScreenshot(mScreenshotBitmap);
                }
            } else {
                isSurfaceCreatedSetScreenshot = true;
            }
            // Tells the presenter the texture view was recreated.
            if (isSurfaceDestroyed) {
                mPresenter.isRecreateTextureView = true;
            }
            oldState = ON_SURFACE_CREATED;
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            LogUtil.d(TAG, "onSurfaceChanged");
            isChange = true;
            oldState = ON_SURFACE_CHANGED;
        }

        @Override
        public void onSurfaceUpdated(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.d(TAG, "onSurfaceUpdated");
            if (ahVideoView.isThumbnailViewShowing()) {
                // With the thumbnail showing after a rebuild, the player seeks back a little to
                // redraw the current frame.
                if (isSurfaceDestroyed) {//Surface重建后重新seek，否则显示重建前图像
                    int trySeekTo = mPresenter.getTrySeekTo();
                    if (trySeekTo > -1) {
                        // Example: a trySeekTo of 5000 becomes 4900, while 80 becomes -20 and is
                        // raised to 50; -1 means nothing to seek.
                        trySeekTo -= 100;
                        if (trySeekTo <= 0)
                            trySeekTo = 50;
                        mPresenter.seekPlayerTo(trySeekTo);
                    }
                } else if (!isChange && isSurfaceCreatedSetScreenshot) {
                    // A plain update with the thumbnail showing means frames arrived, so the
                    // thumbnail and cache are cleared.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVideoViewScreenshot(null);
                            mScreenshotBitmap = null;
                        }
                    });
                }
            }
            //Surface大小改变后，在update时重新设置截图
            if (isChange) {
                // After a size change the cached frame is applied again on the next loop pass.
                isChange = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVideoViewScreenshot(mScreenshotBitmap);
                    }
                });

            } else {
                isSurfaceDestroyed = false;
            }

            // While paused, each update outside loading after a non-lifecycle event refreshes the
            // cached frame, e.g. after a seek; the state is checked again when the post runs.
            if (isStopScreenshot()) {//暂停状态下抓取最新图像
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStopScreenshot()) {
                            mScreenshotBitmap = ahVideoView.getScreenshot();
                            setVideoViewScreenshot(mScreenshotBitmap);
                        }
                    }
                });
            }
            oldState = ON_SURFACE_UPDATED;
        }

        // Paused, not loading, and the last event was an update rather than create, change or
        // destroy.
        private boolean isStopScreenshot() {
            return (isPause() && (oldState != ON_SURFACE_CREATED && oldState != ON_SURFACE_CHANGED && oldState != ON_SURFACE_DESTROYED)
                    && mCurrentUIState != UI_STATE_PREPAREINGSHOW);

        }

        // Marks a rebuild for the next create and update to handle.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            LogUtil.d(TAG, "onSurfaceDestroyed");
            isSurfaceDestroyed = true;
            oldState = ON_SURFACE_DESTROYED;
        }
    };

    //region 清晰度列表
    View mMaskLayerView;
    /**
     * Top and bottom gradient masks, resized for each mode by changeUiToFullScreen.
     */
    View mMaskLayerViewTop;
    View mMaskLayerViewBottom;

    VideoDefinitionView mVideoDefinitionView;

    /**
     * Inflated from its stub on first use and cached; the inner call returns the field just
     * assigned. Back-button visibility follows the setting at inflation and is refreshed by
     * changeUiToFullScreen.
     */
    private VideoDefinitionView getVideoDefinitionView() {
        if (mVideoDefinitionView == null) {
            ViewStub viewStub = (ViewStub) videoplay_parent_content.findViewById(R.id.vsb_video_definition_layout);
            viewStub.inflate();
            mVideoDefinitionView = (VideoDefinitionView) videoplay_parent_content.findViewById(R.id.video_definition_view);
            mVideoDefinitionView.setSwitchVideoListener(mSwitchVideoDefinitionListener);
            getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        }
        return mVideoDefinitionView;
    }

    /**
     * Looked up once and cached.
     */
    public FrameLayout getReserveLayout() {
        if (reserve == null) {
            reserve = (FrameLayout) findViewById(R.id.reserve);
        }
        return reserve;
    }

    public LinearLayout getTopRightCorner() {
        return getTopBar().getTopRightCorner();
    }

    /**
     * Acts on the given activity through AHVideoView's static helper, unlike the instance method
     * below.
     */
    public void keepScreenOn(Activity attachActivity, boolean keepScreenOn) {
        AHVideoView.keepScreenOn(attachActivity, keepScreenOn);
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {
        ahVideoView.keepScreenOn(keepScreenOn);
    }

    /**
     * These four only delegate to the presenter.
     */
    public void setAutoGainFocusEnabled(boolean enabled) {
        mPresenter.setAutoGainFocusEnabled(enabled);
    }

    public boolean isAutoGainFocusEnabled() {
        return mPresenter.isAutoGainFocusEnabled();
    }

    public boolean isQuietPlayMode() {
        return mPresenter.isQuietPlayMode();
    }

    public void setQuietPlayMode(boolean isQuietPlayMode) {
        mPresenter.setQuietPlayMode(isQuietPlayMode);
    }

    //endregion

    //region 加载超时计时

    /**
     * 加载超时计时器
     */
    Timer mStopPreparingTimer;
    /**
     * The pending timeout task; both fields are nulled when cancelled.
     */
    StopPreparingTimerTask mStopPreparingTimerTask;

    private class StopPreparingTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread and checks the state when it fires, so a load that finished
            // meanwhile sends nothing.
            if (getCurrentUIState() == AHVideoBizView.UI_STATE_PREPAREINGSHOW || getCurrentUIState() == AHVideoBizView.UI_STATE_SWITCH_DEFINITION) {
                mHandler.sendEmptyMessage(LOAD_TIMEOUT);
            }
        }
    }

    /**
     * Each call cancels any earlier timeout and starts a fresh 30000 ms one.
     */
    private void startStopPreparingTimer() {
        cancelStopPreparingTimer();
        LogUtil.d(TAG, "开始30s");
        mStopPreparingTimer = new Timer();
        mStopPreparingTimerTask = new StopPreparingTimerTask();
        mStopPreparingTimer.schedule(mStopPreparingTimerTask, 30000);
    }

    /**
     * Cancels and drops both the Timer and its task.
     */
    private void cancelStopPreparingTimer() {
        LogUtil.d(TAG, "结束30s");
        if (mStopPreparingTimer != null) {
            mStopPreparingTimer.cancel();
            mStopPreparingTimer = null;
        }
        if (mStopPreparingTimerTask != null) {
            mStopPreparingTimerTask.cancel();
            mStopPreparingTimerTask = null;
        }
    }

    //endregion
    //region 锁屏

    boolean mIsLockVideo = false;
    /**
     * mUserLockVideo remembers a lock set by hand, even after cancelLookAndView clears
     * mIsLockVideo, so changeUiToWait can lock again.
     */
    boolean mUserLockVideo = false;

    /**
     * Locks: hides both bars, restarts the timer so the lock icon hides itself, and closes the
     * gesture panels.
     */
    public void clickLockVideoing() {
        mUserLockVideo = true;
        mIsLockVideo = true;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_locking);
        hideOrShowTopContainer(false);
        hideOrShowBottomContainer(false);
        startDismissControlViewTimer();
        hiseGestureSlide();
    }

    /**
     * Unlocks and shows both bars, subject to their usual state checks, then restarts the
     * auto-hide.
     */
    public void clikcULockVideo() {
        mUserLockVideo = false;
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        hideOrShowTopContainer(true);
        hideOrShowBottomContainer(true);
        startDismissControlViewTimer();
    }

    /**
     * Clears the active lock and hides the icon but keeps mUserLockVideo.
     */
    private void cancelLookAndView() {
        mIsLockVideo = false;
        mLockView.setImageResource(R.drawable.ahlib_videoplayer_unlock);
        hideOrShowLookView(false);
    }

    ImageView mLockView;

    public boolean isLooking() {
        return mIsLockVideo;
    }

    /**
     * The icon is allowed only when the setting enables locking and the playback or loading UI is
     * up; otherwise it is forced gone. Showing restarts the five-second auto-hide.
     */
    public void hideOrShowLookView(boolean visibility) {
        if (mAHVideoViewSetting.isLockScreen() && (mCurrentUIState == UI_STATE_COMPLETESHOW || mCurrentUIState == UI_STATE_PREPAREINGSHOW)) {
            if (visibility)
                startDismissControlViewTimer();
            mLockView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else {
            mLockView.setVisibility(View.GONE);
        }
    }

    /**
     * 锁屏显示否
     *
     * @return true: 显示，false：隐藏
     */
    private boolean isShowLookView() {
        // Visible means the icon is on screen, not that the player is locked.
        return mLockView.getVisibility() == View.VISIBLE;
    }

    //endregion

    //region is Small Window


    public boolean isSmallWindow() {
        return isSmallWindow;
    }

    /**
     * 设置为小型窗口播放器
     * 播放错误、加载界面会有不同展示
     * 当失去音频焦点时，需要重置播放器
     *
     * @param smallWindow
     */
    public void setSmallWindow(boolean smallWindow) {
        // Attaches the error and loading layouts first so the replay view exists; small mode hides
        // replay, normal mode shows it and gives up audio focus.
        isSmallWindow = smallWindow;
        getLoadFailView();
        getLoadingView();
        if (isSmallWindow) {
            mVideoErrorView.getReplayView().setVisibility(GONE);
            // Resized to 28 dp in small mode only when the field holds a view.
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getHostContext(), 28), ScreenUtils.dpToPxInt(getHostContext(), 28)));
            }
        } else {
            mVideoErrorView.getReplayView().setVisibility(VISIBLE);
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            abandonAudioFocus();
        }
    }

    /**
     * Requests full focus for the music stream with a lazily built policy; its listener acts only
     * on a full loss.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioFocusPolicy == null) {
            mAudioFocusPolicy = new IAudioFocusPolicy() {
                private int mStreamType = AudioManager.STREAM_MUSIC;
                private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
                private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                //获得焦点
                                LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                                //失去焦点.
                                LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                                // A full loss is reported only in small-window mode while the
                                // error screen is up.
                                if (isSmallWindow && UI_STATE_ERROR == mCurrentUIState) {
                                    getAHVideoPlayBizStateListener().onAudioFocusLoss();
                                }
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                //可以压低音量继续播放
                                LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                                break;
                            default:
                                break;
                        }

                    }
                };

                @Override
                public int getDurationHint() {
                    return mDurationHint;
                }

                @Override
                public int getStreamType() {
                    return mStreamType;
                }

                @Override
                public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
                    return mAudioFocusChangeListener;
                }
            };
        }
        mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(), mAudioFocusPolicy.getStreamType(),
                mAudioFocusPolicy.getDurationHint());
    }

    /**
     * Does nothing until requestAudioFocus has created the manager and policy.
     */
    private void abandonAudioFocus() {
        if (mAudioManager != null && mAudioFocusPolicy != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }
    //endregion

    /**
     * 设置播放器的播放按钮事件监听器
     */
    public void setVideoPlayOperateListener(IOperateListener videoPlayOperateListener) {
        // The listener can intercept back, play, full screen and bar changes, and is told about
        // volume and progress changes.
        mIOperateListener = videoPlayOperateListener;
    }
    public IOperateListener getVideoPlayOperateListener() {
        return mIOperateListener;
    }

    /**
     * @see #getAHVideoPlayBizStateListener()
     */
    private void setAHVideoPlayBizStateListener(IPlayStateListener mIPlayStateListener) {
        this.mPlayStateObservable = mIPlayStateListener;
    }


    /**
     * Null is ignored; a replacement drops observers registered on the previous object.
     */
    public void replaceAHVideoPlayBizStateListener(PlayStateObservable mIPlayStateListener) {
        if (mIPlayStateListener != null)
            this.mPlayStateObservable = mIPlayStateListener;
    }


    @Override
    public IPlayStateListener getAHVideoPlayBizStateListener() {
        return mPlayStateObservable;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Only sets the flag; the layout and window are changed by changeUiToFullScreen and full.
     */
    void setIsFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    /**
     * 播放器设置项目
     *
     * @return
     */
    @Override
    public AHVideoViewSetting getVideoViewSetting() {
        // The current setting is replaced by changeUiToFullScreen and initVideoViewSetting.
        return mAHVideoViewSetting;
    }

    /**
     * @return UI_STATE_*
     */
    @AHVideoBizViewStateType
    public int getCurrentUIState() {
        return mCurrentUIState;
    }

    public IShowVideo234GAlertCallback getShowVideo234GAlertCallback() {
        return mShowVideo234GAlertCallback;
    }

    public void setShowVideo234GAlertCallback(IShowVideo234GAlertCallback mShowVideo234GAlertCallback) {
        this.mShowVideo234GAlertCallback = mShowVideo234GAlertCallback;
    }

    public AHVideoViewSetting getAHVideoViewNormalSetting() {
        return mAHVideoViewNormalSetting;
    }

    /**
     * Only stores the setting; it becomes current at the next mode switch or initVideoViewSetting
     * call.
     */
    public void setAHVideoViewNormalSetting(AHVideoViewSetting mAHVideoViewNormalSetting) {
        this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
    }

    public AHVideoViewSetting getAHVideoViewFullScreenSetting() {
        return mAHVideoViewFullScreenSetting;
    }

    /**
     * Only stores the setting; it becomes current at the next mode switch or initVideoViewSetting
     * call.
     */
    public void setAHVideoViewFullScreenSetting(AHVideoViewSetting mAHVideoViewFullScreenSetting) {
        this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
    }

    public Context getHostApplicationContext() {
        return getHostContext().getApplicationContext();
    }

    /**
     * Falls back to the view's own context when no host was set; many callers cast the result to
     * Activity.
     */
    public android.content.Context getHostContext() {
        return mHostContext == null ? getContext() : mHostContext;
    }

    public void setHostContext(android.content.Context hostContext) {
        this.mHostContext = hostContext;
        // A non-null host must be an Activity, since it is cast for the video view.
        if (hostContext != null) {
            this.ahVideoView.setAttachActivity((Activity) hostContext);
        }
    }

    /**
     * True makes onInterceptTouchEvent keep every touch from the children.
     */
    public void setInterceptTouchEvent(boolean visibleTouchEvent) {
        this.isInterceptTouchEvent = visibleTouchEvent;
    }

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    public boolean isCacheVideo() {
        return mPresenter.isCacheVideo();
    }

    public void setCacheVideo(boolean cacheVideo) {
        mPresenter.setCacheVideo(cacheVideo);
    }

    /**
     * Static and global: releases every player known to AHGlobalMediaControllerHelper.
     */
    public static void releaseAllMediaPlayer() {
        AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
    }

    //region 事件注册

    /**
     * 注册播放状态监听器
     */
    public void registerPlayBizStateListener(IPlayStateListener iPlayStateListener) {
        // Works only while the observer is a PlayStateObservable, as by default; with another type
        // the call does nothing.
        if (iPlayStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
            ((PlayStateObservable) mPlayStateObservable).registerObserver(iPlayStateListener);
        }
    }

    public void unregisterProgressChangeListener(IPlayStateListener iPlayStateListener) {
        if (iPlayStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
            // Unregisters only listeners that are registered.
            if (((PlayStateObservable) mPlayStateObservable).isRegisterListener(iPlayStateListener))
                ((PlayStateObservable) mPlayStateObservable).unregisterObserver(iPlayStateListener);
        }
    }

    /**
     * Removes every observer, under the same PlayStateObservable condition.
     */
    public void unregisterProgressChangeListenerAll() {
        if (mPlayStateObservable instanceof PlayStateObservable) {
            ((PlayStateObservable) mPlayStateObservable).unregisterAll();
        }
    }
    //endregion

    public interface OnRetryButtonClickListener {
        /**
         * Replaces the default retry on the error screen when set.
         */
        void onRetryButtonClick();
    }

    /**
     * 显示底部Toast
     *
     * @param message
     */
    @Override
    public void showToast(String message) {
        // Bottom toast on the host context.
        AHToast.showBottomToast(getHostContext(), message);
    }

    /**
     * Full reset that also unregisters orientation and clears the clarity list.
     */
    public void resetVideoView() {
        resetVideoView(true);
    }

    public void resetVideoView(boolean unregisterOrientation) {
        resetVideoView(unregisterOrientation, true);
    }

    public void resetVideoView(boolean unregisterOrientation, boolean clearVideoDefinition) {
        // Dismisses an open mobile-network prompt first.
        if (videoPlayDialog != null)
            videoPlayDialog.dismiss();
        // Clears the clarity list and the blurred background only when asked.
        if (clearVideoDefinition) {
            topContainer.clearVideoInfos();
            if (gauss_bg != null) {
                gauss_bg.setVisibility(GONE);
            }
            isSetGaussBg = false;
        }
        // Re-arms the first-click check for the next play press.
        isFirstClickPlay = true;
        ahVideoView.resetVideoView();
        // The presenter's player is released before the UI returns to its initial state.
        mPresenter.release();
        cancelDismissControlViewTimer();
        cancelStopPreparingTimer();
        // Non-forced: if the initial state is already current, the UI is not reset again.
        changeUiToInitial();
        if (unregisterOrientation) {
            // Unregisters and destroys the shared orientation manager as well.
            unregisterOrientation();
            ScreenOrientationManager.destroy();//清空掉当前屏幕元素信息
        }
        mIs234GAlert = false;
        mStopPlaybackProgress = -1;
        // Removes any status-bar padding left from full(false).
        videoplay_parent_content.setPadding(0, 0, 0, 0);
        abandonAudioFocus();
    }


    /**
     * 设置接入MediaInfo，播放器使用
     *
     * @param mediaInfo
     */
    public boolean setContentMediaInfo(MediaInfo mediaInfo) {
        // Returns true only for media with a video id or a URL. Null clears the presenter's media
        // and returns false; media with neither is ignored and returns false.
        boolean check = false;
        if (mediaInfo == null) {
            mPresenter.setMediaInfo(null);
        } else if (!TextUtils.isEmpty(mediaInfo.mVId) || !TextUtils.isEmpty(mediaInfo.getUrl())) {
            MediaInfo preMediaInfo = mPresenter.getMediaInfo();
            //视频id变化时重置播放器
            if (preMediaInfo != null && !TextUtils.equals(mediaInfo.mVId, preMediaInfo.mVId)) {
                // A changed video id resets the whole player and drops mVideoBizViewData.
                mVideoBizViewData = null;
                resetVideoView();
            }
            // URL-only media gets a single clarity entry at quality 100, so the top bar has one
            // source to play.
            if (TextUtils.isEmpty(mediaInfo.mVId) && !TextUtils.isEmpty(mediaInfo.getUrl())) {
                ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPlayurl(mediaInfo.getUrl());
                videoInfo.setQuality(100);
                videoInfo.setId(mediaInfo.getId());
                videoInfos.add(videoInfo);
                topContainer.setmVideoInfos(videoInfos);
            }
            // The presenter stores the media for the next start.
            mPresenter.setMediaInfo(mediaInfo);
            check = true;
        }
        return check;
    }

    /**
     * 取出MediaInfo，播放器使用
     *
     * @return
     */
    public MediaInfo getContentMediaInfo() {
        return mPresenter.getMediaInfo();
    }

    /**
     * 添加接入实体数据，播放器使用
     *
     * @param videoBizViewData
     */
    public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData) {
        // Uses true for the second argument.
        initVideoViewData(videoBizViewData, true);
    }

    /**
     * 多次修改数据源情况
     *
     * @param videoBizViewData
     * @param isDefault
     */
    public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData, boolean isDefault) {
        // A different data object resets the player first; the same object only refreshes what
        // follows.
        if (this.mVideoBizViewData != null && videoBizViewData != this.mVideoBizViewData) {
            resetVideoView();
        }
        this.mVideoBizViewData = videoBizViewData;
        if (mVideoBizViewData != null) {
            getTopBar().setmVideoInfos(mVideoBizViewData.getCopieslist(), false);
            // The cover and title are applied only when non-empty, so earlier values stay
            // otherwise.
            if (!TextUtils.isEmpty(mVideoBizViewData.getImg())) {
                setThumbImageUrl(mVideoBizViewData.getImg());
            }
            if (!TextUtils.isEmpty(mVideoBizViewData.getTitle())) {
                setVideoTitle(mVideoBizViewData.getTitle());
            }
        }
    }

    /**
     * 设置缩略图（初始化缩略图、播放完成缩略图）
     *
     * @param url
     */
    public void setThumbImageUrl(String url) {
        // The same URL goes to the initial cover and the completion cover.
        setInitialThumbImageUrl(url);
        setCompleteThumbImageUrl(url);
    }

    /**
     * 设置首次缩略图
     */
    public void setInitialThumbImageUrl(String url) {
        // The URL is stored before loading, so getInitialView can apply it again after a layout
        // swap.
        mInitialThumbImageUrl = url;
        // The callback wins; ImageLoader is used only when initialized, otherwise the URL is just
        // stored.
        if (mIImageCallBack != null) {
            mIImageCallBack.setImageUrl(url, getInitialLayout().getThumbImageView());
        } else if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, getInitialLayout().getThumbImageView());
        }
    }

    /**
     * 设置播放完成缩略图
     */
    public void setCompleteThumbImageUrl(String url) {
        // Same rules as setInitialThumbImageUrl, for the completion cover.
        mCompleteThumbImageUrl = url;
        if (mIImageCallBack != null) {
            mIImageCallBack.setImageUrl(url, getCompleteLayout().getThumbImageView());
        } else if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, getCompleteLayout().getThumbImageView());
        }
    }

    /**
     * 设置视频标题
     *
     * @param title
     */
    public void setVideoTitle(String title) {
        // An empty title is ignored and the old title stays.
        if (!TextUtils.isEmpty(title)) {
            mVideoTitle = title;
            titleTextView.setText(mVideoTitle);
        }
    }

    /**
     * 设置项目配置
     *
     * @param ahVideoViewNormalSetting 常规setting
     */
    public void initVideoViewSetting(AHVideoViewSetting ahVideoViewNormalSetting) {
        // The full-screen setting falls back to createFullScreenSetting.
        initVideoViewSetting(ahVideoViewNormalSetting, null);
    }

    /**
     * 设置项目配置
     *
     * @param ahVideoViewNormalSetting     常规setting
     * @param aHVideoViewFullScreenSetting 全屏setting
     */
    public void initVideoViewSetting(AHVideoViewSetting ahVideoViewNormalSetting, AHVideoViewSetting aHVideoViewFullScreenSetting) {
        // A null normal setting keeps the previous one.
        if (ahVideoViewNormalSetting != null) {
            mAHVideoViewNormalSetting = ahVideoViewNormalSetting;
        }
        // A null full-screen setting always means the defaults, so a later call without it
        // replaces a custom one.
        if (aHVideoViewFullScreenSetting != null) {
            mAHVideoViewFullScreenSetting = aHVideoViewFullScreenSetting;
        } else {
            mAHVideoViewFullScreenSetting = AHVideoViewSetting.createFullScreenSetting();
        }
        // The current setting follows the mode; outside full screen with no normal setting it
        // stays as it was.
        if (isFullScreen()) {
            mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
        } else if (mAHVideoViewNormalSetting != null) {
            mAHVideoViewSetting = mAHVideoViewNormalSetting;
        }
        // Gravity induction decides whether the orientation monitor is registered.
        if (mAHVideoViewSetting.isGravityInduction()) {
            registerOrientation();
        } else {
            unregisterOrientation();
        }
        // With locking disabled the icon hides and both lock flags clear.
        if (!mAHVideoViewSetting.isLockScreen()) {
            mLockView.setVisibility(View.GONE);
            mIsLockVideo = false;
            mUserLockVideo = false;
        }
        if (!mAHVideoViewSetting.isShowAlongProgressBar()) {
            progressBarAlong.setVisibility(View.GONE);
        }
        // Bars disabled by the setting are hidden at once.
        if (!mAHVideoViewSetting.isShowBottomContainer()) {
            hideOrShowBottomContainer(false);
        }
        if (!mAHVideoViewSetting.isShowTopContainer()) {
            hideOrShowTopContainer(false);
        }
    }

    /**
     * 图片加载回调，设置后封面图由回调加载，否则使用ImageLoader
     *
     * @param IImageCallBack
     */
    public void setImageCallBack(IImageCallBack IImageCallBack) {
        // Also clears the initial cover and shows a default background, so this should come before
        // any cover URL is set.
        this.mIImageCallBack = IImageCallBack;
        //展示默认图片
        getInitialLayout().getThumbImageView().setImageDrawable(null);
        getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_logo_default_big);
    }

    public void goBack() {
        // The listener can claim back; otherwise full screen is left towards orientation 0 as a
        // click, or the host activity finishes.
        if (mIOperateListener == null || (mIOperateListener != null && !mIOperateListener.onClickBack())) {
            if (isFullScreen()) {
                trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0, true);
            } else if (getHostContext() instanceof Activity) {
                ((Activity) getHostContext()).finish();
            }
        }

    }

    /**
     * 重新恢复播放器
     */
    public void onResume() {
        LogUtil.d(TAG, "----onResume");
        // Turns the orientation sensor back on when gravity induction is set.
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).enable();
        }
        // The cached frame is shown again unless the skip-once flag is off, which it resets to
        // true.
        if (isResumeSetScreenshot) {
            if (mScreenshotBitmap != null) {
                setVideoViewScreenshot(mScreenshotBitmap);
            }
        }else {
            isResumeSetScreenshot = true;
        }
        // Shows the loading UI when the presenter reports buffer state 0.
        if (mPresenter.getBufferState() == 0) {
            changeUiToWait();
        }

        // The gesture tip is offered 200 ms after resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOrShowGesturesTipView(true);
            }
        }, 200);
        // Counting resume as a configuration change blocks sensor rotations for the next 600 ms.
        mConfigurationChangedTime = System.currentTimeMillis();
        mPresenter.onResume();
    }

    /**
     * 暂停播放器
     */
    public void onPause() {
        // Disables the sensor, hides the tip, caches a frame, drops a pending full-screen switch,
        // then pauses the presenter.
        LogUtil.d(TAG, "----onPause");
        if (mAHVideoViewSetting.isGravityInduction()) {
            ScreenOrientationManager.getInstance(getHostContext()).disable();
        }
        hideOrShowGesturesTipView(false);
        saveScreenshot();
        cancelFullscreenAction();
        mPresenter.onPause();
    }

    /**
     * 跳转播放进度
     */
    public void seekPlayerTo(int palyertime) {
        // The presenter seeks only in states 2, 3 or 4; the bars and time text move regardless.
        if (mPresenter.getmCurrentState() == 4 || mPresenter.getmCurrentState() == 3 || mPresenter.getmCurrentState() == 2)
            mPresenter.seekPlayerTo(palyertime);
        progressBar.setProgress(palyertime);
        progressBarAlong.setProgress(palyertime);
        currentTimeTextView.setText(AHVideoPlayerUtils.stringForTime(palyertime));
    }

    /**
     * 设置循环播放
     *
     * @param loopPlay 开关
     */
    public void setLoopPlay(boolean loopPlay) {
        // Ignored while there is no presenter.
        if (mPresenter != null) {
            mPresenter.setLoopPlayMode(loopPlay);
        }
    }

    /**
     * False when there is no presenter.
     */
    public boolean isLoopPlay() {
        return mPresenter != null && mPresenter.isLoopPlay();
    }

    /**
     * 获取视频清晰度列表改变监听
     * @return
     */
    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        // Null when there is no presenter.
        return mPresenter != null ? mPresenter.getVideoInfoListModifyListener() : null;
    }

    /**
     * 设置视频清晰度列表改变监听，可以在该列表中控制VideoInfo自行添加\修改\增加等操作
     * @param videoInfoListModifyListener
     */
    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        // Ignored while there is no presenter.
        if (mPresenter != null) {
            mPresenter.setVideoInfoListModifyListener(videoInfoListModifyListener);
        }
    }

    /**
     * Runs on the Timer thread and only reads visibility before posting HANDLER_WHAT. Since a bar
     * or the lock icon is showing, that toggle hides it. An open clarity list keeps everything on
     * screen.
     */
    private class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            if ((getBottomContainerIsVisible() || getTopontainerIsVisible()
                    || isLooking() && isShowLookView())
                    && !getVideoDefinitionListVisibility()) {
                mHandler.sendEmptyMessage(HANDLER_WHAT);
            }
        }
    }
}
