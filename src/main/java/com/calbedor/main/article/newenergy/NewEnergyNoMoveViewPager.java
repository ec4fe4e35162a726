/*
 * Replaces ViewPager's own touch interception with a horizontal-swipe detector that reports the
 * direction to a listener. A gesture is taken over only while a listener is set, and only when the
 * horizontal move is more than ten touch slops and larger than the vertical move. Otherwise the
 * events go on to the children.
 */
package com.calbedor.main.article.newenergy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class NewEnergyNoMoveViewPager extends ViewPager {
    public static final int SCROLL_DIRECTION_LEFT = 0x01;
    public static final int SCROLL_DIRECTION_RIGHT = 0x02;
    private float downX;
    private float downY;
    private int mTouchSlop;

    public NewEnergyNoMoveViewPager(Context context) {
        this(context, null);
    }

    public NewEnergyNoMoveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled for the display; the swipe threshold is ten times this value.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private OnScrollDirectionListener mListener;

    public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // super.onInterceptTouchEvent is never called, so the pager does not intercept drags on
        // its own.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = ev.getX();
                float newY = ev.getY();
                float diffX = newX - downX;
                float diffY = newY - downY;
                // With a slop of 8 px the threshold is 80 px: dx -100 and dy 30 pass and report
                // LEFT, while dx 60 does not pass.
                if (Math.abs(diffX) > mTouchSlop * 10 && Math.abs(diffX) > Math.abs(diffY)) {
                    if (mListener != null) {
                        if (diffX > 0) {
                            mListener.onScrollDirection(SCROLL_DIRECTION_RIGHT);
                        } else {
                            mListener.onScrollDirection(SCROLL_DIRECTION_LEFT);
                        }
                        // After this reset, later moves in the same gesture are measured from 0,0
                        // instead of from the press point.
                        downX = 0;
                        downY = 0;
                        result = true;
                    }
                }
                break;
        }
        return result;
    }

    public interface OnScrollDirectionListener {
        void onScrollDirection(int direction);
    }
}
