/*
 * Replaces the ViewPager's internal scroller with one whose animation time is multiplied by a
 * settable factor, so page turns can run slower or faster. The constructor puts the scroller in
 * place by reflection. setScrollDurationFactor changes the factor that every later scroll reads,
 * and getDuration reports the scaled length of one page turn from the 250 ms base.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 翻页速度可调的 ViewPager：setScrollDurationFactor 把翻页时长乘上一个系数（引导动画时放慢）
 */
public class FlexSpeedViewPager extends ViewPager {

    private static final int BASE_DURATION = 250;
    private FactorScroller mScroller;

    public FlexSpeedViewPager(Context context) {
        this(context, null);
    }

    public FlexSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new FactorScroller(context);
        try {
            // ViewPager keeps its scroller in a private field named mScroller. If the lookup or
            // the set fails, the exception is only printed and the pager keeps its own scroller,
            // so the factor then has no effect on paging.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double factor) {
        mScroller.factor = factor;
    }

    /**
     * 一次翻页的时长（毫秒），已乘上系数
     */
    public int getDuration() {
        // Example: a factor of 2 gives 500; the cast truncates, so a factor of 1.003 gives 250.
        return (int) (BASE_DURATION * mScroller.factor);
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out: (t-1)^5 + 1 maps 0 to 0 and 1 to 1, moving fast at the
                    // start and slowing near the end.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form uses the 250 ms base rather than Scroller's own default and
            // scales it the same way.
            super.startScroll(startX, startY, dx, dy, (int) (BASE_DURATION * factor));
        }
    }
}
