/*
 * Extends RecyclerView with two touch behaviours: a fling can be handed wholly to a custom
 * listener instead of the base fling, and in single-item-scroll mode a gesture is dropped when its
 * down point lies outside the first completely visible item. dispatchTouchEvent makes that choice
 * on ACTION_DOWN, stores it in disableTouch and reuses it for every later event of the gesture,
 * with isTouchViewInline doing the screen-coordinate hit test.
 */
package com.calbedor.main.article.view.snap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 特殊处理RecyclerView
 * 1.考虑到单item滚动和传递Touch事件,状态较多,特殊处理
 * 2.单item滚动时,按下点不在第一个完整可见的item内则不分发Touch事件;
 */
public class CusRecyclerView extends RecyclerView {

    /**
     * When false, dispatchTouchEvent passes every event straight to the base class and
     * disableTouch is left as it was.
     */
    private boolean singleItemScroll = false;

    private float mFlingFactor = 0.15f;

    private OnFlingListener mOnFlingListener;

    public CusRecyclerView(Context context) {
        super(context);
    }

    public CusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overloads rather than overrides the base setter, because the parameter is the nested
     * OnFlingListener type; the listener is kept here and consulted by fling().
     */
    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.mOnFlingListener = onFlingListener;
    }

    public void setSingleItemScroll(boolean singleItemScroll) {
        this.singleItemScroll = singleItemScroll;
    }

    /**
     * Set only on ACTION_DOWN in single-item mode and kept for the rest of the gesture, so MOVE
     * and UP events follow the decision made at the down point.
     */
    private boolean disableTouch = false;

    public boolean isDisableTouch() {
        return disableTouch;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With no listener the default fling of the base class is used.
        if (mOnFlingListener != null) {
            // The listener's result is returned as is and the base fling does not run, so the
            // listener alone decides whether the fling was consumed.
            return mOnFlingListener.onFling(velocityX, velocityY);
        }
        return super.fling(velocityX, velocityY);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!singleItemScroll) {
            return super.dispatchTouchEvent(ev);
        }
        LayoutManager layoutManager = getLayoutManager();

        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    View firstView = linearLayoutManager.findViewByPosition(pos);

                    // With no view for that position the gesture is let through rather than
                    // blocked.
                    if (firstView == null) {
                        disableTouch = false;
                    } else {
                        disableTouch = !isTouchViewInline(firstView, ev);
                    }

                    Log.i("xxc", "dispatchTouchEvent: pos=>" + pos + ",firstView==null=>" + (firstView == null) + ",disableTouch=>" + disableTouch);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            if (!disableTouch) {
                return super.dispatchTouchEvent(ev);
            } else {
                // Returning false for ACTION_DOWN tells the parent this view does not take the
                // gesture, so its later events are not delivered here.
                return false;
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included; e.g. a view placed at y=200 with height 600 covers raw y 200 to 800, so a touch at
     * y=850 returns false.
     */
    private boolean isTouchViewInline(View view, MotionEvent motionEvent) {
        boolean inLink = false;

        if (view == null) {
            return false;
        }
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        int[] point = new int[2];
        view.getLocationOnScreen(point);

        if (x >= point[0] &&
                x <= point[0] + view.getWidth() &&
                y >= point[1] &&
                y <= point[1] + view.getHeight()) {
            inLink = true;
        }

        return inLink;
    }

    public static abstract class OnFlingListener extends RecyclerView.OnFlingListener {

        /**
         * 自定义fling处理,可自定义速度策略
         *
         * @return fling的处理结果
         */
        public abstract boolean onFling(int velocityX, int velocityY);
    }
}
