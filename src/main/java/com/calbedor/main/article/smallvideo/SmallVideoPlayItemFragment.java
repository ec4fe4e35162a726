/*
 * Hosts one full-screen small video inside a parent SmallVideoPlayFragment and drives its playback
 * through PlayVideoPresenterImpl. setEntity must run before the view is created, because initData
 * reads the converted VideoPlayerEntity to configure and load the player. Playback starts only
 * when this fragment's own visibility hint and the parent's visibility are both true. It is
 * toggled by setUserVisibleHint, onResume/onPause and the public tap handlers. Double taps place
 * and animate a like image and ask the parent to send the like. A play-state listener times each
 * play session with VideoPlayedTimeRecorder and restarts the video on completion while loop play
 * is on.
 */
package com.calbedor.main.article.smallvideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.bean.VideoPlayerEntity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayVideoPresenterImpl;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.main.article.view.animation.MomentsDashBoardAnimation;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.BaseFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmallVideoPlayItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initData, so it is null until the view exists; most callers null-check it first.
     */
    PlayVideoPresenterImpl mPlayPresenter;

    private FrameLayout rootContainer;
    private View vAnimationImg;
    private View vPlayStatusstatus;

    /**
     * Built by setEntity from the small-video entity with only the image URL and video URL copied;
     * null until setEntity runs.
     */
    private VideoPlayerEntity entity;

    private SmallVideoEntity mSmallVideoEntity;

    private int position;

    /**
     * Set only when a single tap arrives while the video is playing, and cleared by every
     * playAction call.
     */
    private boolean userSelfPause = false;

    private static String TAG = "xxc";

    public boolean isUserSelfPause() {
        return userSelfPause;
    }

    /**
     * Must be called before onCreateView, since initData and videoSetting read both entity fields.
     * A later call takes effect at the next initPlay, which passes the new entity to
     * setVideoPlayInfo.
     */
    public void setEntity(SmallVideoEntity entity) {
        this.mSmallVideoEntity = entity;
        this.entity = new VideoPlayerEntity();
        this.entity.VId="";
        this.entity.setImgUrl(entity.imgurl);
        this.entity.setVideoUrl(entity.videourl);
    }

    public int getVideoId() {
        // Returns -1 when no entity has been set yet.
        return mSmallVideoEntity == null ? -1 : mSmallVideoEntity.id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout attributes are not applied;
        // the item view is added to rootContainer in initData.
        View view = inflater.inflate(R.layout.fra_small_video_play_item, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rootContainer = (FrameLayout) view.findViewById(R.id.small_video_play_item_container);
    }

    private void initData() {
        View vItem = LayoutInflater.from(getContext()).inflate(R.layout.fra_small_video_item, null);
        vAnimationImg = vItem.findViewById(R.id.small_video_play_item_animation_img);
        vPlayStatusstatus = vItem.findViewById(R.id.small_video_play_item_status);
        // The shared player from ArticlePlayManager is compared by URL with this page's video. On
        // a match, list continuation is turned off and "0" is passed as isContinued; otherwise an
        // empty string is passed.
        AHVideoBizView oldVideoView = ArticlePlayManager.getInstance().getVideoView();
        VideoInfo oldVideoInfo = oldVideoView != null ? oldVideoView.getCurrentVideoInfo() : null;
        String newUrl = entity != null ? entity.getVideoUrl() : "";
        boolean isEqual = ContinuedPlayUtils.isEqualData(newUrl, oldVideoInfo);
        if (isEqual) {
            ContinuedPlayUtils.setContinuedToList(false);
        }
        String isContinued = isEqual ? "0" : "";
        mPlayPresenter = new PlayVideoPresenterImpl(this, 0, isContinued);
        mPlayPresenter.setInitThumbImage(false);
        // Only an AHVideoBizView gets the custom settings and caching; any other view is added as
        // it is.
        View playView = mPlayPresenter.obtain();
        if (playView instanceof AHVideoBizView) {
            videoSetting((AHVideoBizView) playView);
            ((AHVideoBizView) playView).setCacheVideo(true);
        }

        FrameLayout container = (FrameLayout) vItem.findViewById(R.id.small_video_play_item_container);

        int screenW = ScreenUtils.getScreenWidth(getContext());
        int screenH = ScreenUtils.getScreenHeight(getContext());
        // The player is sized to the full screen width and height, not to the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW, screenH);

        container.addView(playView, params);

        rootContainer.addView(vItem);

        // Runs last so the player view is already in the hierarchy before its data is set and
        // playback may start.
        initPlay();
    }

    /**
     * Reads isPlay before playStatusAction toggles it. If the video is playing, the tap marks a
     * user pause, shows the status view, logs a stop click for the parent's current entity and
     * then stops. If the video is paused, the tap hides the status view and playStatusAction asks
     * for playback.
     */
    public void onSingleTapConfirmed_() {
        if (mPlayPresenter != null) {
            if (mPlayPresenter.isPlay()) {
                userSelfPause = true;
            }
            showStatusAction(!mPlayPresenter.isPlay());
        }
        if (getParent() != null) {
            SmallVideoEntity smallVideoEntity = ((SmallVideoPlayFragment) getParent()).mCurrentEntity;
            if (smallVideoEntity != null && mPlayPresenter.isPlay()) {
                PVArticleVideoUtils.SmallVideoPraiseStopClick(String.valueOf(smallVideoEntity.id));
            }
        }
        playStatusAction();
    }

    /**
     * 点赞
     */
    public void onDoubleTap_(MotionEvent e) {
        // Raw coordinates are relative to the screen and are used directly as the like image's
        // margins.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        //移动点赞View
        moveAnimationImg(x, y);
        //显示点赞动画
        setAnimation();
        //post
        if (getParent() != null) {
            ((SmallVideoPlayFragment) getParent()).requestLikeAction(true, false);
        }
    }

    /**
     * Returns null when the parent is any other fragment or there is none, so each
     * parent-dependent step is skipped.
     */
    private SmallVideoPlayFragment getParent() {
        return getParentFragment() instanceof SmallVideoPlayFragment ? (SmallVideoPlayFragment) getParentFragment() : null;
    }

    /**
     * Hides every control, installs thumbnail-backed loading, initial and complete layouts, and
     * makes the view ignore touches so taps reach the fragment's handlers. It also turns on
     * looping and attaches the play-time listener.
     */
    private void videoSetting(final AHVideoBizView videoView) {
        videoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(false)
                .setIsShowTitleText(false)
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsFastForwardAndRewind(false)
                .setIsShowCenterStartButton(false)
                .setIsShowAlongProgressBar(false));
        SmallVideoLoadingView loadingView = new SmallVideoLoadingView(videoView.getHostContext());
        SmallVideoCommonView initView = new SmallVideoCommonView(videoView.getHostContext());
        SmallVideoCommonView completeView = new SmallVideoCommonView(videoView.getHostContext());

        if (entity != null) {
            loadingView.setThumbImage(entity.getImgUrl());
            initView.setThumbImage(entity.getImgUrl());
            completeView.setThumbImage(entity.getImgUrl());
        }

        videoView.setLoadingLayout(loadingView);
        videoView.setInitialLayout(initView);
        videoView.setCompleteLayout(completeView);

        videoView.setInterceptTouchEvent(false);
        videoView.setFocusable(false);
        videoView.setClickable(false);

        videoView.setLoopPlay(true);

        int screenW = ScreenUtils.getScreenWidth(getContext());
        int screenH = ScreenUtils.getScreenHeight(getContext());
        // Ratio is passed as height then width, both taken from the screen size.
        videoView.setRatio(screenH, screenW);

        // Zero dimensions are skipped because the float division would give NaN or infinity, and
        // new BigDecimal throws NumberFormatException on those. Both ratios are width/height
        // rounded to two decimals. For example, a 540x1280 video gives 0.42 against a 1080x2340
        // screen at 0.46, so setVideoAspectRatio(1) is applied. A 720x1280 video gives 0.56, so
        // nothing changes.
        if (mSmallVideoEntity != null && mSmallVideoEntity.height != 0 && mSmallVideoEntity.width != 0) {
            double videoRatio = new BigDecimal((float) mSmallVideoEntity.width / (float) mSmallVideoEntity.height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double bizViewRatio = new BigDecimal((float) screenW / (float) screenH).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (Double.compare(videoRatio, bizViewRatio) < 0) {
                videoView.setVideoAspectRatio(1);
            }
        }

        // The 2/3/4G alert callback answers false to onInterceptAlert on every call.
        videoView.setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {
            @Override
            public boolean onInterceptAlert() {
                return false;
            }
        });
        // Removes any progress-change listeners already on the view before the play-state listener
        // is registered.
        videoView.unregisterProgressChangeListenerAll();
        AbstractPlayStateListener playStateListener = new AbstractPlayStateListener() {

            // Null until the first onPlay, so the pause, stop, UI-state and audio-focus callbacks
            // report nothing before playback has begun.
            private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
            private String pagePvId = "video_s_play_page_pv";

            @Override
            public void playComplete() {
                if (mVideoPlayedTimeRecorder != null) {
                    // Each callback builds the same bean from the current entity, with empty
                    // strings when there is no entity, and stamps it with the current time.
                    VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(68,
                            pagePvId,(mSmallVideoEntity!=null?String.valueOf(mSmallVideoEntity.id):""),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.sessionid:""),3,
                            1,System.currentTimeMillis(),
                            mSmallVideoEntity!=null?mSmallVideoEntity.type:"");
                    mVideoPlayedTimeRecorder.onPlayComplete(videoPlayedTimerPVBean);
                }

                // Looping is done here by starting the video again after it completes.
                if (videoView.isLoopPlay()) {
                    videoView.startPlay();
                }
            }

            @Override
            public void onPlay() {
                super.onPlay();
                String sessionid = mSmallVideoEntity!=null?mSmallVideoEntity.sessionid:"";
                // Every onPlay replaces the recorder with one whose start time is now, so timing
                // restarts with each play.
                mVideoPlayedTimeRecorder=new VideoPlayedTimeRecorder(System.currentTimeMillis(),
                        68 ,sessionid
                );
            }

            @Override
            public void onPause() {
                super.onPause();
                if (mVideoPlayedTimeRecorder != null) {
                    VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(68,
                            pagePvId,(mSmallVideoEntity!=null?String.valueOf(mSmallVideoEntity.id):""),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.sessionid:""),3,
                            1,System.currentTimeMillis(),
                            mSmallVideoEntity!=null?mSmallVideoEntity.type:"");
                    mVideoPlayedTimeRecorder.onPause(videoPlayedTimerPVBean);
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                // When the activity is finishing, the stop is not reported.
                boolean isDestory=false;
                Activity activity=getActivity();
                 if(activity!=null){
                     isDestory=activity.isFinishing();
                 }
                if(!isDestory&&mVideoPlayedTimeRecorder != null) {
                    VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(68,
                            pagePvId,(mSmallVideoEntity!=null?String.valueOf(mSmallVideoEntity.id):""),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.sessionid:""),
                            3,
                            1,System.currentTimeMillis(),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.type:"")
                    );
                    mVideoPlayedTimeRecorder.onStop(videoPlayedTimerPVBean);
                }
            }

            @Override
            public void onChangeUiStateType(int uiStateType) {
                super.onChangeUiStateType(uiStateType);
                if (mVideoPlayedTimeRecorder != null) {
                    // A UI state of -1 is reported to the recorder as a stop.
                    if (uiStateType == -1) {
                        VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(68,
                                pagePvId, (mSmallVideoEntity != null ? String.valueOf(mSmallVideoEntity.id) : ""),
                                (mSmallVideoEntity != null ? mSmallVideoEntity.sessionid : ""), 3,
                                1, System.currentTimeMillis(),
                                mSmallVideoEntity != null ? mSmallVideoEntity.type : ""
                        );
                        mVideoPlayedTimeRecorder.onStop(videoPlayedTimerPVBean);
                    }
                }
            }

            @Override
            public void onAudioFocusLoss() {
                super.onAudioFocusLoss();
                if(mVideoPlayedTimeRecorder != null) {
                    VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(68,
                            pagePvId,(mSmallVideoEntity!=null?String.valueOf(mSmallVideoEntity.id):""),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.sessionid:""),
                            3,
                            1,System.currentTimeMillis(),
                            (mSmallVideoEntity!=null?mSmallVideoEntity.type:"")
                    );
                    mVideoPlayedTimeRecorder.onStop(videoPlayedTimerPVBean);
                }
            }
        };
        videoView.registerPlayBizStateListener(playStateListener);
        // If the view is already playing when the listener is attached, onPlay is called by hand
        // so the recorder still starts timing.
        if (ContinuedPlayUtils.isPlaying(videoView)) {
            playStateListener.onPlay();
        }
    }

    /**
     * Called from initData and from setUserVisibleHint(true). It loads the entity into the player
     * and starts it only when the page is shown and not already playing.
     */
    public void initPlay() {
        if (mPlayPresenter != null) {
            setVideoPlayInfo(entity);
            Log.i(TAG, "initPlay: isShow()=>" + isShow());
            if (isShow() && !mPlayPresenter.isPlay()) {
                playAction();
            }
        }
    }

    /**
     * The view's data is replaced only when the new URL differs from the current video info. For
     * example, a video continued from the shared player keeps its current data.
     */
    private void setVideoPlayInfo(VideoPlayerEntity info) {
        if (mPlayPresenter == null) return;
        if (info == null) return;
        View playView = mPlayPresenter.obtain();
        if (playView instanceof AHVideoBizView) {
            AHVideoBizView mADVideoLayout = (AHVideoBizView) playView;
            VideoInfo oldVideoInfo = mADVideoLayout.getCurrentVideoInfo();
            String newPlayUrl = info.getVideoUrl();
            boolean isEqual = ContinuedPlayUtils.isEqualData(newPlayUrl, oldVideoInfo);
            if (!isEqual) {
                VideoBizViewData mVideoBizViewData = new VideoBizViewData();
                VideoInfo mVideoInfo = new VideoInfo();
                mVideoInfo.setPlayurl(info.getVideoUrl());
                // The id is derived from the URL by VideoPreloadUtils, and the copies list holds
                // this single entry.
                mVideoInfo.setId(VideoPreloadUtils.generateVideoId(info.getVideoUrl()));

                ArrayList<VideoInfo> mVideoInfoList = new ArrayList<>();
                mVideoInfoList.add(mVideoInfo);

                mVideoBizViewData.setCopieslist(mVideoInfoList);

                String videoTitle = info.title;
                mADVideoLayout.setVideoTitle(videoTitle);
                String videoImgUrl = info.getImgUrl();
                mADVideoLayout.setThumbImageUrl(videoImgUrl);
                mADVideoLayout.initVideoViewData(mVideoBizViewData);
            }
        }
    }

    /**
     * isVisibleToUser is written by setUserVisibleHint. isVisibleToUserFromParent keeps the last
     * value read from the parent and stays false if no parent was ever found.
     */
    boolean isVisibleToUser;
    boolean isVisibleToUserFromParent;

    /**
     * Both flags must be true; the parent's visibility is re-read on every call when a parent
     * exists.
     */
    private boolean isShow() {
        if (getParent() != null) {
            isVisibleToUserFromParent = getParent().isVisibleToUser();
        }
        return isVisibleToUser && isVisibleToUserFromParent;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.i(TAG, "SmallVideoPlayItem setUserVisibleHint: isVisibleToUser=>" + isVisibleToUser + ",position=" + position);
        if (isVisibleToUser) {
            initPlay();
        } else {
            if (mPlayPresenter != null) {
                mPlayPresenter.release();
            }
        }
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "SmallVideoPlayItem onResume: ,position=" + position);
        if (getParent() != null && getParent().onInterceptResume()) {
            return;
        }
        playStatusAction(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "SmallVideoPlayItem onPause: ");
        playStatusAction(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "SmallVideoPlayItem onDestroy: ");
        mPlayPresenter.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.small_video_play_item_container) {
        }
    }

    /**
     * Asks for play when the video is not playing and for stop when it is.
     */
    public void playStatusAction() {
        playStatusAction(!mPlayPresenter.isPlay());
    }

    /**
     * Only the play branch is gated by isShow; a stop request always reaches the presenter.
     */
    public void playStatusAction(boolean isPlay) {
        if (mPlayPresenter != null) {
            Log.i(TAG, "playStatusAction: isplay=" + isPlay + ",isShow()=>" + isShow());
            if (isPlay) {
                if (isShow()) {
                    playAction();
                }
            } else {
                mPlayPresenter.stop();
            }
        }
    }

    /**
     * Starting playback clears the user-pause flag and hides the status view.
     */
    private void playAction() {
        userSelfPause = false;
        mPlayPresenter.play();
        vPlayStatusstatus.setVisibility(View.GONE);
    }

    /**
     * The status view is shown only when isPlay is false.
     */
    public void showStatusAction(boolean isPlay) {
        if (isPlay) {
            vPlayStatusstatus.setVisibility(View.GONE);
        } else {
            vPlayStatusstatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动点赞View
     */
    private void moveAnimationImg(int x, int y) {
        // Assumes the like image sits in a FrameLayout, because its params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) vAnimationImg.getLayoutParams();
        lp.topMargin = y;
        lp.leftMargin = x;
        vAnimationImg.setLayoutParams(lp);
    }

    /**
     * 生成一个进场动画
     */
    private AnimatorSet generateEnterAnimation(View target) {
        // One rotation of 40, 0 or -40 degrees is picked at random for each like.
        List<Float> rotationList = new ArrayList<>();
        rotationList.add(40f);
        rotationList.add(0f);
        rotationList.add(-40f);
        Random random = new Random();
        float rotation = rotationList.get(random.nextInt(rotationList.size()));
        // 旋转
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", rotation);
        // 放大
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 2.5f, 0.6f, 1.5f);
        // Over 600 ms the image scales 2.5 to 0.6 to 1.5 while rotating and fading in from 0.2 to
        // full alpha.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 2.5f, 0.6f, 1.5f);

        // 透明度0.2->1
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
        // 动画集合，并执行动画
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, scaleX, scaleY, alpha);
        set.setDuration(600);
        set.setTarget(target);
        return set;
    }

    /**
     * 点赞动画
     */
    private void setAnimation() {
        // The enter set is wrapped in an outer set whose listener shows the image at start. At the
        // end it hides the image again and sets MomentsDashBoardAnimation.isAnimationFinish to
        // true.
        AnimatorSet enter = generateEnterAnimation(vAnimationImg);

        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.setTarget(vAnimationImg);
        finalAnimatorSet.playSequentially(enter);
        finalAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                vAnimationImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vAnimationImg.setVisibility(View.GONE);
                MomentsDashBoardAnimation.isAnimationFinish = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finalAnimatorSet.start();
    }
}
