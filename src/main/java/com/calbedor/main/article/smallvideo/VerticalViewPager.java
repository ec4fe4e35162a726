/*
 * Makes a ViewPager page vertically by swapping each event's x and y before the pager's own
 * intercept and touch handling see it. dispatchTouchEvent runs first on every event. It records
 * the down point and picks a direction once movement passes the touch slop. It keeps the parent
 * from intercepting vertical gestures. On release it reports a tap, double tap or vertical swipe
 * to the OrientationListener. startX, startY and orientation carry state from down to up, while
 * the retained event copy and clickTimeTag link one tap to the next.
 */
package com.calbedor.main.article.smallvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalViewPager extends ViewPager {

    /**
     * This stays 0 if the constructor gets a null context. In that case no release can count as a
     * tap, because both moves would have to be below 0.
     */
    private int mTouchSlop = 0;
    private static final int ORIENTATION_IDLE = -1;
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    private int orientation = ORIENTATION_IDLE;
    int startX;
    int startY;

    private OrientationListener orientationListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is posted 350 ms after each tap and cancelled by a quick second tap, so it fires only
     * for single taps. It hands the listener the copy kept in event.
     */
    Runnable click = new Runnable() {
        @Override
        public void run() {
            Log.i("svtouch", "click: ");
            if (orientationListener != null) {
                orientationListener.click(event);
            }
        }
    };

    public VerticalViewPager(Context context) {
        super(context);
        if (mTouchSlop == 0) {
            if (context != null) {
                mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            }
        }
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mTouchSlop == 0) {
            if (context != null) {
                mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            }
        }
    }

    // swaps x and y so the horizontal pager logic acts on vertical movement
    private MotionEvent swapTouchEvent(MotionEvent motionEvent) {
        float width = getWidth();
        float height = getHeight();

        // Maps the y fraction of the height onto the width and the x fraction of the width onto
        // the height. In a 1080x1920 view, (270, 1440) becomes (810, 480). The given event is
        // changed in place, so callers pass a copy.
        motionEvent.setLocation(motionEvent.getY() / height * width,
                motionEvent.getX() / width * height);
        return motionEvent;
    }

    long clickTimeTag;
    MotionEvent event;

    /**
     * Each tap posts the single-click runnable. A tap less than 350 ms after the previous one
     * reports a double click with the live event and removes every pending post. Taps at 1000,
     * 1200 and 1400 ms give two double clicks, because clickTimeTag is updated on every tap.
     */
    private void click(MotionEvent event) {
        long dis = 350;
        handler.postDelayed(click, dis);
        long l = System.currentTimeMillis();
        long dou = l - clickTimeTag;
        if (dou < dis) {
            Log.i("svtouch", "double click: ");
            if (orientationListener != null) {
                orientationListener.doubleClick(event);
            }
            handler.removeCallbacks(click);
        }
        clickTimeTag = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int xVal, YVal;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided, so the direction is chosen anew for every touch.
                orientation = ORIENTATION_IDLE;
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (orientation == ORIENTATION_IDLE) {
                    float xDistance = Math.abs(ev.getX() - startX);
                    float yDistance = Math.abs(ev.getY() - startY);
                    double distance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
                    // With a slop of 16 px, a move of (10, 14) has a distance of about 17.2, so
                    // the direction is fixed as vertical because 14 > 10. Equal distances also
                    // count as vertical.
                    if (distance > mTouchSlop) {
                        // 横向移动更远，则交给子view处理;否则，自己处理
                        orientation = xDistance > yDistance ? ORIENTATION_HORIZONTAL
                                : ORIENTATION_VERTICAL;
                        // 滑动冲突的关键代码：如果自己处理，则禁止父view拦截运动事件
                        if (orientation == ORIENTATION_VERTICAL) {
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the flag on up and on cancel hands interception back to the parent for
                // the next gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();

                xVal = Math.abs(endX - startX);
                YVal = Math.abs(endY - startY);
                // A tap needs both axes under the slop. The previous copy is recycled first,
                // because this field owns the copy it obtained.
                if (xVal < mTouchSlop && YVal < mTouchSlop) {
                    if (this.event != null) {
                        this.event.recycle();
                    }
                    this.event = MotionEvent.obtain(ev);
                    click(ev);
                }

                Log.i("svtouch", "onTouch: startX,startY=>" + startX + "," + startY + "  endX,endY=>" + endX + "," + endY);


                // Only gestures classified as vertical give swipe callbacks. A finger moving
                // upward (startY greater than endY) calls down(), and a finger moving downward
                // calls up().
                if (orientation == ORIENTATION_VERTICAL) {


                    if (startY > endY) {
                        if (startY - endY > mTouchSlop) {
                            if (orientationListener != null) {
                                orientationListener.down();
                            }
                        }

                    } else {

                        if (Math.abs(startY - endY) > mTouchSlop) {
                            if (orientationListener != null) {
                                orientationListener.up();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // The checks above only observe; every event still reaches the ViewPager.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A copy is swapped and recycled, so the original event keeps its coordinates for other
        // handlers.
        MotionEvent swapped = swapTouchEvent(MotionEvent.obtain(ev));
        boolean b = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapTouchEvent(MotionEvent.obtain(ev));
        boolean b = super.onTouchEvent(swapped);
        swapped.recycle();
        return b;
    }


    public interface OrientationListener {
        void up();

        void down();

        void click(MotionEvent event);
        void doubleClick(MotionEvent event);
    }

    public void setOrientationListener(OrientationListener orientationListener){
        this.orientationListener = orientationListener;
    }

}
