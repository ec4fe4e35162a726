/*
 * A full-size FrameLayout holds one small inflated view with a looping playing animation, which
 * the user drags around the container and which snaps to the left or right edge on release.
 * showSlider and hideSlider slide it in or out from its current side and report each change to a
 * SliderListener twice: once when the animation starts and once when it ends. dispatchTouchEvent
 * keeps the drag state (start positions, isMove, locatX/locatY) shared across one DOWN-MOVE-UP
 * sequence. setKeyboardShow limits how low the view may sit while a keyboard is up, and
 * setPlayStatus starts or stops the icon animation.
 */
package com.calbedor.mainlib.business.voicesdk.extend;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class WindowOuterFloatView extends FrameLayout {
    private static final String TAG = "WindowOuterView";
    private View mSliderView;
    private CustomAnimationDrawable playingProgressAnimation;
    private ImageView mPlayIcon;
    private float initialX;
    private float initialY;
    private float initialTouchX;
    private float initialTouchY;
    private int screenWidth;
    private int screenHeight;
    private int sliderWidth;
    private int sliderHeight;
    private boolean isRight;
    private int mScreenHeight;
    private boolean mKeywordshow;
    /**
     * Height kept clear for the keyboard, set in init to 400 dp converted to pixels; the bottom
     * limit while a keyboard is shown.
     */
    private int CONSTANT_KEYWORD_HEIGHT = 0;
    /**
     * Distance of the view's starting Y from the bottom, recomputed in init as 90 dp in pixels
     * plus 168 px, so if 90 dp were 270 px the view starts 438 px above the bottom.
     */
    private int CONSTANT_NORMALY_TO_BTM = 168;
    private boolean isShow;
    private boolean isMove;
    /**
     * Pixels the finger must travel on either axis from the DOWN point before the gesture counts
     * as a drag rather than a tap.
     */
    private int MINI_MOVE_DISTANCE = 10;
    private float locatY;
    private float locatX;
    /**
     * Only ever false in this class, so ACTION_UP always takes the snap-to-edge branch.
     */
    private boolean isShowAnyWhere = false;
    private boolean isClick;
    private int keywordHeight = 0;
    private Animation tranAnimationOut;
    private Animation tranAnimationIn;
    private final Context mContext;
    private SliderListener listener;
    public interface SliderListener {
        void onSliderVisiable();
        void onSliderGone();
        void AfterSliderVisiable();
        void AfterSliderGone(boolean isClick);
    }

    /**
     * The call order is required: init builds the animation drawable and heights that
     * initSliderView uses for the icon and start position, and measure needs the view that
     * initSliderView adds.
     */
    public WindowOuterFloatView(Context context) {
        super(context);

        this.mContext = context;

        // 初始化数据
        init();
        // 创建侧边pull位置界面
        initSliderView();
        // 测量
        measure();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Usable height excludes the status bar; it places the view at start and bounds it when
        // the keyboard appears.
        mScreenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext())
                - ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
        CONSTANT_NORMALY_TO_BTM =  ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),90) + 168;
        CONSTANT_KEYWORD_HEIGHT = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),400);
        playingProgressAnimation = new CustomAnimationDrawable((AnimationDrawable) mContext.getResources()
                .getDrawable(R.drawable.playing_progress));
        // Loops until setPlayStatus(true) calls stop.
        playingProgressAnimation.setOneShot(false);
    }

    /**
     * Reloads both animations on every show or hide so they match isRight, which ACTION_UP changes
     * whenever the view is dropped on the other half of the screen.
     */
    private void createAnim() {
        if (isRight) {
            tranAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_right_enter);
            tranAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_right_exit);
        } else {
            tranAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_left_enter);
            tranAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_left_exit);
        }

        // Keeps the end transformation after the animation finishes, so the view stays at its
        // entered or exited position instead of jumping back.
        tranAnimationIn.setFillAfter(true);
        tranAnimationOut.setFillAfter(true);

        tranAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes VISIBLE only once the enter animation has finished, and only
                // then does AfterSliderVisiable fire.
                mSliderView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.AfterSliderVisiable();
                }
            }
        });

        tranAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isClick was stored by hideSlider before the animation started, so the listener
                // learns whether the hide came from a tap on the view.
                mSliderView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.AfterSliderGone(isClick);
                }

            }
        });
    }

    /**
     * 测量相关布局
     */
    private void measure() {
        // 屏幕相关
        screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        // Same formula as mScreenHeight; this copy is the bound for drag clamping in
        // dispatchTouchEvent.
        screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext())
                - ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());

        // PullSliderView 测量
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the view's natural wrap-content size, which ACTION_UP needs for
        // right-edge and bottom clamping before the view has ever been laid out.
        mSliderView.measure(w, h);
        sliderWidth = mSliderView.getMeasuredWidth();
        sliderHeight = mSliderView.getMeasuredHeight();

        LogUtils.e(TAG, "screenWidth:" + screenWidth + "screenHeitht:" + screenHeight + " sliderWidth: " + sliderWidth
                + " sliderHeight: " + sliderHeight);
    }

    /**
     * 【1】触发分发;【2】触屏检测拟定作用位置;【3】浮动控件操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Drag handling runs here, before children get the event, so the container can reposition
        // the child and decide whether the child sees the release.
        if (mSliderView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {

            // 记录按下时悬浮控件与手指的位置
            case MotionEvent.ACTION_DOWN: {

                initialX = mSliderView.getX();
                initialY = mSliderView.getY();

                // Raw screen coordinates are used because the view moves during the drag, which
                // would shift view-local coordinates.
                initialTouchX = ev.getRawX();
                initialTouchY = ev.getRawY();

                break;
            }

        // 用户抬起手指后，取消拖拽状态，恢复悬浮控件为点击，规则布局在屏幕边缘
            case MotionEvent.ACTION_UP: {
                // Only a gesture that passed the threshold is snapped; a tap falls through to the
                // normal dispatch so the view's click listener still fires.
                if (isMove) {
                    isMove = false;

                    if (isShowAnyWhere) {
                        if (locatX > screenWidth - sliderWidth) {
                            locatX = screenWidth - sliderWidth;
                        } else if (locatX < 0) {
                            locatX = 0;
                        }
                    } else {
                        // Compares the view's left edge with the screen middle; for example with
                        // screenWidth 1080 and sliderWidth 200, a drop at x 600 snaps to 880 with
                        // isRight true, and a drop at 500 snaps to 0.
                        if (locatX > screenWidth / 2) {
                            locatX = screenWidth - sliderWidth;
                            isRight = true;
                        } else {
                            locatX = 0;
                            isRight = false;
                        }
                    }

                    // Keeps the whole view on screen vertically; this clamp ignores keywordHeight,
                    // which only the MOVE branch applies.
                    if (locatY > screenHeight - sliderHeight) {
                        locatY = screenHeight - sliderHeight;
                    } else if (locatY < 0) {
                        locatY = 0;
                    }

                    updateSliderViewLocation(locatX, locatY);
                    LogUtils.e(TAG, "dispatchTouchEvent ACTION_UP: X:" + locatX + " Y:" + locatY);
                    // Consuming the release without passing it on stops the child from treating
                    // the end of a drag as a click.
                    return true;
                }
                break;
            }

            // 将悬浮控件跟随手指位置移动，超过最小距离才算拖拽
            case MotionEvent.ACTION_MOVE: {

                // The finger offset is cut to whole pixels before it is added to the start
                // position, so movement goes in pixel steps.
                float newX = initialX + (int) (ev.getRawX() - initialTouchX);
                float newY = initialY + (int) (ev.getRawY() - initialTouchY);

                // Recomputed on every MOVE from the DOWN point, so dragging back to within 10 px
                // of the start counts as a tap again on release.
                isMove = Math.abs(ev.getRawX() - initialTouchX) > MINI_MOVE_DISTANCE
                        || Math.abs(ev.getRawY() - initialTouchY) > MINI_MOVE_DISTANCE;

                // With the keyboard up the view cannot be dragged below it; for example with
                // screenHeight 1800 and keywordHeight 1200, Y is capped at 600.
                if (keywordHeight > 0) {
                    if (newY > screenHeight - keywordHeight) {
                        newY = screenHeight - keywordHeight;
                    }

                }

                locatX = newX;
                locatY = newY;
                updateSliderViewLocation(newX, newY);
                LogUtils.e(TAG, "dispatchTouchEvent ACTION_MOVE: X:" + newX + " Y:" + newY);
                break;
            }

        }

        // The view follows the finger even before the threshold is passed; every event except a
        // drag's UP still goes to the children.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更新PullSliderView的位置;
     */
    public void updateSliderViewLocation(float x, float y) {

        mSliderView.setX(x);
        mSliderView.setY(y);
    }

    /**
     * 设置手机键盘弹出/关闭状态监听
     */
    public void setKeyboardShow(boolean isShow) {

        this.mKeywordshow = isShow;

        // A zero keywordHeight turns off the MOVE-time cap.
        keywordHeight = isShow ? CONSTANT_KEYWORD_HEIGHT : 0;

        // 若PullSliderView已经被键盘遮挡住了，则需要重定位到键盘的正上方
        if (isShow && mSliderView.getY() > mScreenHeight - CONSTANT_KEYWORD_HEIGHT
                && mSliderView.getVisibility() == View.VISIBLE) {

            // Moves a visible view that the keyboard would cover to the keyboard's top line; with
            // mScreenHeight 1800 and a 1200 px keyboard it lands at Y 600, and a hidden view is
            // left where it is.
            mSliderView.setY(mScreenHeight - CONSTANT_KEYWORD_HEIGHT);
        }
    }

    /**
     * 创建该视频缩略图界面
     */
    private void initSliderView() {

        mSliderView = View.inflate(mContext, R.layout.player_shrink_layout, null);

        mPlayIcon = (ImageView) mSliderView.findViewById(R.id.play_icon);
        mPlayIcon.setImageDrawable(playingProgressAnimation);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mSliderView.setLayoutParams(params);

        mSliderView.setX(0);
        // Starts at the left edge, matching isRight being false so the first show uses the
        // left-side animations.
        mSliderView.setY(mScreenHeight - CONSTANT_NORMALY_TO_BTM);

        // A tap hides the view and marks the hide as click-driven for AfterSliderGone.
        mSliderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlider(true);
            }
        });

        addView(mSliderView);

        // Added hidden; the enter animation's end listener is what makes it visible.
        mSliderView.setVisibility(View.GONE);

        isShow = false;
    }

    /**
     * isShow and onSliderVisiable change right away, while the view itself turns visible only when
     * the enter animation ends.
     */
    public void showSlider() {
        isShow = true;
        createAnim();
        mSliderView.startAnimation(tranAnimationIn);
        if (listener != null) {
            listener.onSliderVisiable();
        }
    }

    /**
     * onSliderGone fires at once and AfterSliderGone fires when the exit animation ends.
     */
    public void hideSlider(boolean isClick) {
        isShow = false;
        this.isClick = isClick;
        createAnim();
        mSliderView.startAnimation(tranAnimationOut);
        if (listener != null) {
            listener.onSliderGone();
        }
    }


    /**
     * Reports the last requested state, which can differ from the view's visibility while an
     * animation is still running.
     */
    public boolean isShow() {
        return isShow;
    }


    public void setSliderListener(SliderListener listener) {
        this.listener = listener;
    }

    /**
     * true stops the looping icon animation and false restarts it.
     */
    public void setPlayStatus(boolean isPause) {
        if (isPause) {
            playingProgressAnimation.stop();
        } else {
            playingProgressAnimation.start();
        }
    }

}
