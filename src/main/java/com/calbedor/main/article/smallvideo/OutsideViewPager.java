/*
 * ViewPager that claims horizontal drags for itself and reports right-to-left swipes to a listener
 * while its short-video page is showing. onInterceptTouchEvent records the down position, then on
 * each move compares the distance travelled with the system touch slop. The listener is told only
 * when currentItemShortVideo holds.
 */
package com.calbedor.main.article.smallvideo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OutsideViewPager extends ViewPager {


    private OuterOrientationListener mOuterOrientationListener;

    public OutsideViewPager(Context context) {
        super(context);
    }

    public OutsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for every later move in
     * the gesture.
     */
    private int startX;
    private int startY;

    public void setOrientationListener(OuterOrientationListener outerOrientationListener) {
        this.mOuterOrientationListener = outerOrientationListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts as true, but every branch reassigns it before returning.
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                // The down event still goes to ViewPager so its own drag handling sees the gesture
                // start.
                result = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getRawX();
                int endY = (int) ev.getRawY();

                //判断是否从右向左滑动
                int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The drag must go leftward by more than 1.5 times the slop; e.g. with a slop of
                // 16 px a drag of 25 px qualifies and 24 does not. left() can fire on every move
                // event past that point, not once per gesture.
                if (startX - endX > mTouchSlop * 1.5) {

                    //由右向左滑
                    if (mOuterOrientationListener != null && currentItemShortVideo()) {
                        //当前为短视频页时通知mOuterOrientationListener
                        mOuterOrientationListener.left();
                    }

                }

                //判断是那个方向的滑动
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                // A move counts as horizontal when it is beyond the slop and larger than the
                // vertical travel; e.g. disX 30, disY 10 with slop 16 is horizontal, so the pager
                // intercepts outright, otherwise ViewPager decides.
                boolean isHScrollMov = disX > mTouchSlop && disX > disY ? true : false;
                if (isHScrollMov) {
                    result = true;
                    Log.i("SmallVideo", "OutsideViewPager onInterceptTouchEvent:");
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
                break;

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }

    /**
     * True when the adapter has one page, or more than one page and the current page is not the
     * first; false with no adapter or zero pages. e.g. count 3 at item 0 gives false, at item 1
     * gives true.
     */
    private boolean currentItemShortVideo() {
        boolean result = false;
        if (getAdapter() != null) {

            if (getAdapter().getCount() > 1 && getCurrentItem() != 0) {
                result = true;
            } else if (getAdapter().getCount() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Only left() is called by this class.
     */
    public interface OuterOrientationListener {
        void left();

        void right();
    }
}
