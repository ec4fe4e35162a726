/*
 * Lets the user close a screen by dragging its content to the right. onInterceptTouchEvent records
 * where a touch went down and claims the gesture once the finger moves far enough, mostly
 * rightward, from an allowed start point, and only if the action's onScrollToClose agrees.
 * onTouchEvent then moves the first child with the finger and reports each step to onTouchAnim. On
 * release it either calls onCloseAction or animates the child back. All of this requires
 * mEnableGesture and a non-null action, which onActivityDestory clears.
 */
package com.calbedor.mainlib.common.view.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root of a screen that the user closes by swiping it to the right. The content follows the
 * finger; let go past a third of the width and the screen closes (onCloseAction), else it slides
 * back. A horizontal swipe that starts on the action's child (inChild) is left to that child.
 */
public class SlideFinishLayout extends FrameLayout {

    /** Swipe from anywhere in the screen. */
    public static final int SLIDE_FINISH_TYPE_ANYWHERE = 0;
    /** Swipe only from the left edge. */
    public static final int SLIDE_FINISH_TYPE_EDGE = 1;

    public interface SlideToCloseLayoutAction {
        /** Whether swiping may close the screen now. */
        boolean onScrollToClose();

        /** Whether the point lies in a child that handles horizontal swipes itself. */
        boolean inChild(Rect rect, Point point);

        View getChild();

        void onCloseAction();

        /** Told while the content follows the finger. */
        void onTouchAnim(int slideFinishType, int totalX, int totalY, int dx, int dy);
    }

    /**
     * The platform's distance a finger may move before it counts as a drag; a swipe must go
     * further than this to the right.
     */
    private final int mTouchSlop;
    private SlideToCloseLayoutAction mAction;
    private boolean mEnableGesture = true;
    private int mSlideFinishType = SLIDE_FINISH_TYPE_ANYWHERE;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    /**
     * Set once the swipe is claimed; from then until up or cancel, onTouchEvent moves the content
     * instead of handing events to super.
     */
    private boolean mDragging;

    public SlideFinishLayout(Context context) {
        this(context, null);
    }

    public SlideFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideToCloseLayoutAction(SlideToCloseLayoutAction action) {
        mAction = action;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setSlideFinishType(int type) {
        mSlideFinishType = type;
    }

    public void setActivityFullScreen(boolean fullScreen) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullScreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Lets the screen below show through while this one is swiped away.
     */
    public void convertActivityToTranslucent(Activity activity) {
        // Only on API 30 and above; on older versions the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public void onActivityDestory() {
        // Dropping the action makes later touches fall through to plain FrameLayout handling, and
        // no further callbacks are made.
        mAction = null;
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mAction == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // With the edge type the touch must go down in the left tenth of the view, e.g. x
                // below 108 on a view 1080 px wide; the anywhere type always passes.
                boolean fromEdge = mSlideFinishType != SLIDE_FINISH_TYPE_EDGE || mDownX < getWidth() / 10f;
                // inChild gets an empty Rect and the down point, so the result depends entirely on
                // the action's own implementation.
                boolean onChild = mAction.inChild(new Rect(), new Point((int) mDownX, (int) mDownY));
                // The move must pass the slop to the right and be more than twice as horizontal as
                // vertical: dx 30 with dy 10 qualifies, dx 30 with dy 20 doesn't. Returning true
                // takes the rest of the gesture away from the children.
                if (dx > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2 && fromEdge && !onChild
                        && mAction.onScrollToClose()) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && mEnableGesture && mAction != null) {
            // Claiming a down that no child took keeps the later moves of this gesture coming
            // here.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                super.onTouchEvent(ev);
                return true;
            }
            // Runs the same drag test on moves that reach this view directly, so a swipe over an
            // empty area can still start dragging.
            onInterceptTouchEvent(ev);
        }
        if (!mDragging || mAction == null) {
            return super.onTouchEvent(ev);
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0 so dragging left of the start point leaves the content where it is;
                // the vertical total is passed on unclamped.
                int totalX = (int) Math.max(0, ev.getX() - mDownX);
                int totalY = (int) (ev.getY() - mDownY);
                if (content != null) {
                    content.setTranslationX(totalX);
                }
                // The last two values are the step since the previous move, after which the last
                // point is advanced.
                mAction.onTouchAnim(mSlideFinishType, totalX, totalY, (int) (ev.getX() - mLastX), (int) (ev.getY() - mLastY));
                mLastX = ev.getX();
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Releasing beyond a third of the width closes the screen, e.g. past 360 px on a
                // 1080 px view; a cancel always slides the content back over 200 ms.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - mDownX > getWidth() / 3f) {
                    mAction.onCloseAction();
                } else if (content != null) {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
