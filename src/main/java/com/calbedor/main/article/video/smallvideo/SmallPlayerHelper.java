/*
 * Shows a video player in a floating window above other apps and keeps that window in sync with
 * playback and with the app's foreground state. showSmallVideo reconfigures the given
 * AHVideoBizView, records a click PV, adds it to the WindowManager at the bottom-right corner and
 * slides it in with ScrollChecker. The overlay's touch listener lets the user drag the window, and
 * on release scrollTo snaps it to the nearer side edge. The Scroller positions reach
 * updateWindowPosition through updatePositionHandler. The play-state and foreground/background
 * listeners record PV and timing events, and they detach, re-add or close the window through
 * closeSmallVideo. Shared fields such as vAhVideoBizView, mEntity and state stay set between
 * showSmallVideo and closeSmallVideo.
 */
package com.calbedor.main.article.video.smallvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

/**
 * 小窗口播放
 */
public class SmallPlayerHelper {

    /**
     * Values of state: STATE_SHOWING while the window is attached, STATE_PAUSE after the app goes
     * to the background, and STATE_IDLE once closed.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SHOWING = 1;
    public static final int STATE_PAUSE = 2;
    /**
     * One Scroller is shared by the slide-in animation and the snap-to-edge animation, so starting
     * one restarts the other.
     */
    private final ScrollChecker mScrollChecker;

    private int state = STATE_IDLE;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private AHVideoBizView vAhVideoBizView;
    private BaseNewsEntity mEntity;
    /**
     * Screen size is read once in the constructor, so a later rotation does not change these
     * values.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mSmallVideoWidth;
    private int mSmallVideoHeight;
    /**
     * With RIGHT|BOTTOM gravity, these offsets are distances from the right and bottom screen
     * edges, not from the top-left corner.
     */
    private int mOffsetX;
    private int mOffsetY;
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;  // 视频播放时间点 埋点记录


    public int getState() {
        return state;
    }

    public SmallPlayerHelper(Context context) {
        mScrollChecker = new ScrollChecker(context);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mScreenHeight = ScreenUtils.getScreenHeight(context);
        // The window is 176x99 dp, roughly 16:9, and rests 50 dp above the bottom edge.
        mSmallVideoWidth = ScreenUtils.dpToPxInt(context, 176);
        mSmallVideoHeight = ScreenUtils.dpToPxInt(context, 99);
        mOffsetX = 0;
        mOffsetY = ScreenUtils.dpToPxInt(context, 50);
    }


    /**
     * 展示小视频
     */
    public void showSmallVideo(final AHVideoBizView videoView, final BaseNewsEntity entity) {

        // A null view leaves state and every field unchanged.
        if (videoView == null) {
            return;
        }

        state = STATE_SHOWING;

        this.mEntity = entity;
        vAhVideoBizView = videoView;
        // The default setting is applied and earlier operate and progress listeners are removed,
        // so only this helper's play-state listener reacts while the video is in the small window.
        vAhVideoBizView.setSmallWindow(true);

        vAhVideoBizView.initVideoViewSetting(new AHVideoViewSetting());
        vAhVideoBizView.setVideoPlayOperateListener(null);
        vAhVideoBizView.unregisterProgressChangeListenerAll();
        vAhVideoBizView.registerPlayBizStateListener(mIPlayStateListener);

        //小窗口点击PV
        if (entity instanceof VideoEntity) {
            VideoEntity videoEntity = (VideoEntity) entity;
            // The fullscreen argument is 0 when the player is fullscreen and 1 otherwise.
            PVArticleVideoUtils.recordPlayClickPV(String.valueOf(entity.id), videoEntity.sessionid, "2", vAhVideoBizView.isFullScreen() ? 0 : 1, 2, entity.pvid);

        } else if (entity instanceof UVideoEntity) {
            UVideoEntity uVideoEntity = (UVideoEntity) entity;

            // The fourth argument is 1 only when pvid is non-empty.
            PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.id), uVideoEntity.sessionid,
                    vAhVideoBizView.isFullScreen() ? 0 : 1, TextUtils.isEmpty(entity.pvid) ? 0 : 1,
                    entity.pvid, 1, false);
        }


        mContext = vAhVideoBizView.getHostContext();
        // WindowManager is taken from the application context, so the floating window does not
        // depend on the host activity's window.
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE draws over other apps and requires the overlay permission, which
        // onAppSwitchToForeground checks again.
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and FLAG_LAYOUT_NO_LIMITS
        // lets the window extend past the screen during the slide-in.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mWindowLayoutParams.x = mOffsetX;
        mWindowLayoutParams.y = mOffsetY;
        mWindowLayoutParams.width = mSmallVideoWidth;
        mWindowLayoutParams.height = mSmallVideoHeight;

        RelativeLayout view = (RelativeLayout) View.inflate(mContext,
                R.layout.small_video_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity instanceof VideoEntity) {
                    //截图，跳转
                    ContinuedPlayUtils.saveScreenshot(vAhVideoBizView, mScreenWidth, mScreenWidth * 9 / 16);

                    // The window's left edge is W - x - w, and half the gap between the full-width
                    // player and the small window is then subtracted. For example, W=1080, w=528
                    // and x=0 give 1080 - (0 + 276) - 528 = 276.
                    int outer_x = mScreenWidth - (mWindowLayoutParams.x + (mScreenWidth - mSmallVideoWidth) / 2) - mSmallVideoWidth;
                    // The same is done vertically, using the full player height W*9/16 in place of
                    // the screen width.
                    int outer_y = mScreenHeight - (mWindowLayoutParams.y + (mScreenWidth * 9 / 16 - mSmallVideoHeight) / 2) - mSmallVideoHeight;
                    ActivityUtils.startVideoPageActivityWithSmallVideo(mContext, (VideoEntity) mEntity, 11, false, outer_x, outer_y);
                } else if (mEntity instanceof UVideoEntity) {
                    UVideoEntity uVideoEntity = (UVideoEntity) mEntity;
                    boolean isResume = ContinuedPlayUtils.isPlaying(vAhVideoBizView);

                    int continuePlayFlag = 0;
                    // The flag becomes 3 only when the video is playing and the hand-off to the
                    // single play manager succeeds.
                    if (isResume && ArticlePlayManager.getInstance().moveToSinglePlayManager(mEntity)) {
                        continuePlayFlag = 3;
                    }
                    ActivityUtils.startUchuangPageActivity(mContext, uVideoEntity, "20009", false, continuePlayFlag);
                    if (continuePlayFlag == 3) {
                        //停止播放器播放
                        PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(uVideoEntity.id), uVideoEntity.sessionid
                                , 1, TextUtils.isEmpty(uVideoEntity.pvid) ? 0 : 1, uVideoEntity.pvid, 1, 1, false);


                        // After a hand-off, the view's registered play-state listener is sent
                        // onStop so the stop PV and played-time record are still written.
                        IPlayStateListener listener = vAhVideoBizView.getAHVideoPlayBizStateListener();
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                    // Passing false skips resetVideoView and keeps the app switch listener
                    // registered. The VideoEntity branch does not close the window.
                    closeSmallVideo(false);


                }
            }
        });

        ImageButton closeImage = (ImageButton) view.findViewById(R.id.close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSmallVideo(true);

            }
        });

        // The overlay is added into the player's reserve layout, so its clicks and drags happen
        // inside the floating window.
        FrameLayout small_view = vAhVideoBizView.getReserveLayout();
        small_view.addView(view);
        view.setOnTouchListener(mOnTouchListener);
        // The slide starts at x = -width, past the right edge because of right gravity, and moves
        // to x = 0 over one second. Positions posted before addView only update the layout params.
        mScrollChecker.tryToScrollTo(-mSmallVideoWidth, mOffsetY, mSmallVideoWidth, 0, 1000);


        // A paused player is resumed and restarted so the small window opens playing.
        if (vAhVideoBizView != null && vAhVideoBizView.isPause()) {
            vAhVideoBizView.onResume();
            vAhVideoBizView.startPlay();
        }
        mWindowManager.addView(vAhVideoBizView, mWindowLayoutParams);
        // This listener is removed only by closeSmallVideo(true).
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(appForeBackSwitchListener);
        //记录播放时长时间点
        String sessionId = "";
        if (entity instanceof VideoEntity) {
            sessionId = ((VideoEntity) entity).sessionid;
        } else if (entity instanceof UVideoEntity) {
            sessionId = ((UVideoEntity) entity).sessionid;
        }
        // The recorder keeps the show time as its start for the pause, stop and completion events
        // below.
        mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 448, sessionId);
    }


    /**
     * 关闭小视频
     */
    public void closeSmallVideo(boolean isReset) {
        // state is set to idle first, so a repeated call or audio focus loss after closing is a
        // no-op for state.
        state = STATE_IDLE;
        if (vAhVideoBizView != null) {
            if (vAhVideoBizView.getParent() != null) {
                // The view is removed only when attached, because going to the background may
                // already have detached it.
                mWindowManager.removeViewImmediate(vAhVideoBizView);
            }
            if (isReset) {
                AHUIAnalysis.getInstance().remAppForeBackSwitchListener(appForeBackSwitchListener);
                vAhVideoBizView.resetVideoView();
                mContext = null;
            }
            // After this, the play-state and touch paths see a null view and do nothing.
            vAhVideoBizView = null;
        }
        // mEntity is cleared after the PV, so the close PV is recorded at most once for each
        // showSmallVideo.
        if (mEntity != null) {
            //关闭小窗口PV
            String sessionid = "";
            if (mEntity instanceof VideoEntity) {
                sessionid = ((VideoEntity) mEntity).sessionid;
            } else if (mEntity instanceof UVideoEntity) {
                sessionid = ((UVideoEntity) mEntity).sessionid;
            }

            PVArticleVideoUtils.closeSmallVideoPV(mEntity.id, mEntity.pvid, sessionid);
            mEntity = null;
        }

    }


    /**
     * Every callback that does work first checks vAhVideoBizView, so events that arrive after
     * closeSmallVideo are ignored.
     */
    private IPlayStateListener mIPlayStateListener = new IPlayStateListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {
            if (vAhVideoBizView != null) {
                String sessionid = "";
                if (mEntity instanceof VideoEntity) {
                    //暂停
                    sessionid = ((VideoEntity) mEntity).sessionid;
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(mEntity.id), sessionid, "2", vAhVideoBizView.isFullScreen() ? 0 : 1, 2, mEntity.pvid, vAhVideoBizView.isSmallWindow());
                } else if (mEntity instanceof UVideoEntity) {
                    // 停止
                    sessionid = ((UVideoEntity) mEntity).sessionid;
                    PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(mEntity.id), sessionid, vAhVideoBizView.isFullScreen() ? 0 : 1, TextUtils.isEmpty(mEntity.pvid) ? 0 : 1, mEntity.pvid, vAhVideoBizView.isSmallWindow() ? 1 : 0, 1, false);
                }

                // mediaTypeFlag is 1 for UVIDEO entities and 0 for the rest. The timing bean is
                // built with the current time and an empty last field.
                int mediaTypeFlag = mEntity.mediatype == MediaType.UVIDEO ? 1 : 0;
                VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(
                        VideoPlayedTimerPVBean.PAGE_SMALL_WINDOW,
                        mEntity.pvid,
                        String.valueOf(mEntity.id),
                        sessionid, mediaTypeFlag,
                        0,
                        System.currentTimeMillis(),
                        ""
                );
                // The recorder is created in showSmallVideo, so it exists whenever the view is
                // non-null.
                mVideoPlayedTimeRecorder.onPause(videoPlayedTimerPVBean);
            }

        }

        @Override
        public void onStop() {
            if (vAhVideoBizView != null) {
                String sessionid = "";
                if (mEntity instanceof VideoEntity) {
                    //暂停
                    sessionid = ((VideoEntity) mEntity).sessionid;
                    // This is the same PV as in onPause. Only the recorder call differs below.
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(mEntity.id), sessionid, "2", vAhVideoBizView.isFullScreen() ? 0 : 1, 2, mEntity.pvid, vAhVideoBizView.isSmallWindow());
                } else if (mEntity instanceof UVideoEntity) {
                    // 停止
                    sessionid = ((UVideoEntity) mEntity).sessionid;
                    PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(mEntity.id), sessionid, vAhVideoBizView.isFullScreen() ? 0 : 1, TextUtils.isEmpty(mEntity.pvid) ? 0 : 1, mEntity.pvid, vAhVideoBizView.isSmallWindow() ? 1 : 0, 1, false);
                }

                int mediaTypeFlag = mEntity.mediatype == MediaType.UVIDEO ? 1 : 0;
                VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(
                        VideoPlayedTimerPVBean.PAGE_SMALL_WINDOW,
                        mEntity.pvid,
                        String.valueOf(mEntity.id),
                        sessionid, mediaTypeFlag,
                        0, System.currentTimeMillis(),
                        ""
                );
                mVideoPlayedTimeRecorder.onStop(videoPlayedTimerPVBean);
            }
        }

        @Override
        public void onChangeProgressBarProgress(int progress) {

        }

        @Override
        public void onChangedScreenSizeBefore(boolean beforeIsFullScreen) {

        }

        @Override
        public void onChangedScreenSizeAfter(boolean afterIsFullScreen) {

        }

        @Override
        public void onChangeUiStateType(int uiState) {

        }

        @Override
        public void playComplete() {
            // On completion, the end and stop PVs are recorded (end and then stop for
            // UVideoEntity) before the window is closed and reset.
            if (vAhVideoBizView != null) {
                String sessionid = "";
                if (mEntity instanceof VideoEntity) {
                    sessionid = ((VideoEntity) mEntity).sessionid;
                    PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(mEntity.id), sessionid, "2", vAhVideoBizView.isFullScreen() ? 0 : 1, 2, mEntity.pvid, true);
                } else if (mEntity instanceof UVideoEntity) {
                    //小窗口播放结束时间点
                    sessionid = ((UVideoEntity) mEntity).sessionid;
                    PVArticleVideoUtils.recordCheJiaHaoVideoEndStatusPv(String.valueOf(mEntity.id), sessionid,
                            vAhVideoBizView.isFullScreen() ? 0 : 1,
                            TextUtils.isEmpty(mEntity.pvid) ? 0 : 1, mEntity.pvid,
                            vAhVideoBizView.isSmallWindow() ? 1 : 0, 1, false);
                    // 停止
                    PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(mEntity.id), sessionid, vAhVideoBizView.isFullScreen() ? 0 : 1, TextUtils.isEmpty(mEntity.pvid) ? 0 : 1, mEntity.pvid, vAhVideoBizView.isSmallWindow() ? 1 : 0, 1, false);
                }
                int mediaTypeFlag = mEntity.mediatype == MediaType.UVIDEO ? 1 : 0;
                VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(
                        VideoPlayedTimerPVBean.PAGE_SMALL_WINDOW,
                        mEntity.pvid,
                        String.valueOf(mEntity.id),
                        sessionid, mediaTypeFlag, 0, System.currentTimeMillis(), "");

                mVideoPlayedTimeRecorder.onPlayComplete(videoPlayedTimerPVBean);
                closeSmallVideo(true);
            }
        }

        @Override
        public void onAudioFocusLoss() {
            // Audio focus loss closes the window only while it is showing. A window hidden by the
            // background switch stays paused.
            if (STATE_SHOWING == getState()) {
                closeSmallVideo(true);
            }
        }
    };


    /**
     * The params are always updated, so a later addView uses the newest position. The layout is
     * pushed only while the view is attached.
     */
    private void updateWindowPosition(int x, int y) {
        mWindowLayoutParams.x = x;
        mWindowLayoutParams.y = y;
        if (vAhVideoBizView != null && vAhVideoBizView.getParent() != null) {
            mWindowManager.updateViewLayout(vAhVideoBizView, mWindowLayoutParams);
        }
    }

    /**
     * Raw pixels the finger must travel before a touch counts as a drag, not density-scaled.
     */
    private int mTouchSlop = 20;

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        // These persist between events of one gesture. paramX and paramY hold the window position
        // at ACTION_DOWN.
        int paramX, paramY, lastX, lastY;
        boolean moveAction;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning false on DOWN lets the overlay's own touch handling continue, so a tap
                // with no drag still reaches its click listener on UP.
                case MotionEvent.ACTION_DOWN:
                    moveAction = false;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = mWindowLayoutParams.x;
                    paramY = mWindowLayoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX() - lastX;
                    int y = (int) event.getRawY() - lastY;
                    if (moveAction) {
                        // The deltas are subtracted because x and y grow leftward and upward under
                        // RIGHT|BOTTOM gravity. Moving the finger 30 px right lowers x by 30.
                        updateWindowPosition(paramX - x, paramY - y);
                    }
                    // When the slop is crossed, the reference point is reset to the current
                    // position so the window does not jump by the slop distance. That event itself
                    // does not move the window.
                    if (!moveAction && (Math.abs(x) >= mTouchSlop || Math.abs(y) >= mTouchSlop)) {
                        moveAction = true;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (moveAction) {
                        // A drag is consumed on UP, so releasing it never triggers the click.
                        scrollTo();
                        return true;
                    }
                    break;
                default:
                    return false;
            }
            return false;
        }
    };

    private void scrollTo() {

        // The length is the range x can take, the screen width minus the window width. For W=1080
        // and width 528 it is 552.
        int moive_length = mScreenWidth - vAhVideoBizView.getMeasuredWidth();

        int startX = 0, startY = 0, dx = 0, dy = 0;

        // A larger x means the window is further left. At or past half the range it snaps left, to
        // x = range - mOffsetX; otherwise it snaps right, to x = mOffsetX. With range 552 and
        // x=300, dx = 252 and the window ends at 552.
        if (mWindowLayoutParams.x >= moive_length / 2) {
            startX = mWindowLayoutParams.x;
            startY = mWindowLayoutParams.y;
            dx = moive_length - mWindowLayoutParams.x - mOffsetX;
            // A window below the resting offset is pulled up to mOffsetY.
            dy = mWindowLayoutParams.y < mOffsetY ? (mOffsetY - mWindowLayoutParams.y) : 0;
        } else {
            startX = mWindowLayoutParams.x;
            startY = mWindowLayoutParams.y;
            dx = -mWindowLayoutParams.x + mOffsetX;
            dy = mWindowLayoutParams.y < mOffsetY ? (mOffsetY - mWindowLayoutParams.y) : 0;
        }

        // If it was not pulled up, a window whose top lies above the screen height minus the
        // status bar is moved down until its top meets that line.
        if (dy == 0) {
            if ((mWindowLayoutParams.y + mSmallVideoHeight) > (ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext))) {
                dy = -(mWindowLayoutParams.y + mSmallVideoHeight - (ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext)));
            }
        }

        mScrollChecker.tryToScrollTo(startX, startY, dx, dy, 400);


    }

    /**
     * The no-argument Handler uses the looper of the thread that builds this helper, and each
     * message carries an x,y pair for updateWindowPosition.
     */
    private Handler updatePositionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateWindowPosition(msg.arg1, msg.arg2);
        }
    };

    private class ScrollChecker implements Runnable {

        private Scroller mScroller;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        /**
         * The loop posts the scroller's current position about every 10 ms and returns once the
         * scroller reports it is done.
         */
        @Override
        public void run() {
            // 滚动结束前每 10ms 发送一次位置更新
            while (true) {
                boolean finish = !mScroller.computeScrollOffset() || mScroller.isFinished();
                int curx = mScroller.getCurrX();
                int cury = mScroller.getCurrY();
                if (finish) return;
                Message message = new Message();
                message.arg1 = curx;
                message.arg2 = cury;
                updatePositionHandler.sendMessage(message);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps running until the scroll
                    // ends.
                    e.printStackTrace();
                }
            }
        }

        /**
         * startScroll replaces any running animation, and the runnable is then handed to
         * ColdStartupUtil.post.
         */
        void tryToScrollTo(int fromX, int fromY, int deltaX, int deltaY, int duration) {
            mScroller.startScroll(fromX, fromY, deltaX, deltaY, duration);
            ColdStartupUtil.post(this);
        }
    }

    private AHUIAnalysis.AppForeBackSwitchListener appForeBackSwitchListener = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            // mContext is null after a reset close, so a closed helper ignores the switch.
            if (mContext != null) {
                boolean permission = SmallWindowPermissionUtils.checkPermission(mContext);
                // Without overlay permission on return, the window is closed and reset instead of
                // re-added.
                if (!permission) {
                    closeSmallVideo(true);
                } else if (vAhVideoBizView != null) {
                    vAhVideoBizView.onResume();
                    vAhVideoBizView.startPlay();
                    // The view is re-added only when it was detached by the background switch.
                    if (vAhVideoBizView.getParent() == null) {
                        mWindowManager.addView(vAhVideoBizView, mWindowLayoutParams);
                    }
                    state = STATE_SHOWING;
                }
            }
        }

        @Override
        public void onAppSwitchToBackground() {
            // In the background, playback stops and the window is detached but kept, so
            // onAppSwitchToForeground can restore it.
            if (vAhVideoBizView != null) {
                vAhVideoBizView.onPause();
                vAhVideoBizView.stopPlay();
                if (vAhVideoBizView.getParent() != null) {
                    mWindowManager.removeViewImmediate(vAhVideoBizView);
                }
                state = STATE_PAUSE;
            }
        }
    };

}
