/*
 * Shows one page per list item in a ViewPager, with an indicator bar along the bottom; the
 * subclass builds both through onCreateItemView, onCreateIndicator and setCurrentIndicator.
 * setSource installs the items with a fresh adapter and indicator. startScroll then posts a
 * main-thread task that advances one page every getInterval milliseconds, wrapping from the last
 * page to the first. A touch pauses the cycle and its end restarts it, and detaching stops it.
 */
package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图基类：一页一个数据项，页面和指示器由子类创建（onCreateItemView / onCreateIndicator），
 * 可自动轮播（每 getInterval 毫秒翻一页，最后一页后回到第一页）。高度 = 宽度 × getPageScale。
 *
 * @param <E> 数据项
 */
public abstract class BaseBanner<E> extends RelativeLayout {

    public interface OnItemClickL {
        /**
         * @param item     被点击页的数据项
         * @param position 数据下标
         */
        void onItemClick(Object item, int position);
    }

    protected Context context;
    protected ViewPager vp;
    protected List<E> list = new ArrayList<>();
    /**
     * 数据项个数
     */
    protected int count;

    private LinearLayout mBottomBar;
    private OnItemClickL mOnItemClickL;
    private boolean mAutoScrollEnable = true;
    private boolean mScrollable = true;
    private boolean mIndicatorShow = true;
    /**
     * True between startScroll and stopScroll; the posted task checks it, so the chain ends at its
     * next run once this is false.
     */
    private boolean mScrolling;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Example with 3 items: from page 2 the next page is (2+1)%3 = 0, and that jump back
            // is made without animation; every other step animates.
            if (!mScrolling || list.size() <= 1) {
                return;
            }
            int next = (vp.getCurrentItem() + 1) % list.size();
            vp.setCurrentItem(next, next != 0);
            // The task posts itself again, so one startScroll keeps a single chain going.
            mHandler.postDelayed(this, getInterval());
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // While setScrollable(false) is in force the pager ignores swipes; returning false from
        // both touch methods lets the events pass elsewhere.
        vp = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mScrollable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mScrollable && super.onTouchEvent(ev);
            }
        };
        vp.setId(View.generateViewId());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
        // initView runs inside the constructor, so an override runs before the subclass's own
        // fields are initialized.
        initView();
    }

    /**
     * 放入翻页控件和底部指示器栏
     */
    protected void initView() {
        addView(vp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBottomBar = new LinearLayout(context);
        // The indicator sits at the bar's right end, vertically centred, and the bar is pinned to
        // the banner's bottom over the pager.
        mBottomBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomBar, barParams);
    }

    public abstract View onCreateItemView(Object entity, int position);

    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    /**
     * 高度与宽度之比
     */
    public float getPageScale() {
        return 0.5f;
    }

    /**
     * 自动轮播间隔（毫秒）
     */
    public long getInterval() {
        return 5000;
    }

    public int getBarPaddingBottom() {
        return 0;
    }

    public int getBarPaddingRight() {
        return 0;
    }

    public void setSource(List<E> source) {
        setSourceWithSwitch(source, true, false);
    }

    /**
     * @param backToFirst  是否回到第一页
     * @param smoothScroll 回到第一页时是否带动画
     */
    public void setSourceWithSwitch(List<E> source, boolean backToFirst, boolean smoothScroll) {
        // The page is read before the new adapter replaces the old one, so it can be restored when
        // backToFirst is false.
        int current = vp.getCurrentItem();
        // The caller's list is kept as given, not copied; a null source becomes an empty list.
        list = source == null ? new ArrayList<E>() : source;
        count = list.size();
        vp.setAdapter(new BannerAdapter());
        if (backToFirst) {
            vp.setCurrentItem(0, smoothScroll);
        } else if (current < list.size()) {
            vp.setCurrentItem(current, false);
        }
        if (mBottomBar != null) {
            mBottomBar.removeAllViews();
            mBottomBar.setPadding(0, 0, getBarPaddingRight(), getBarPaddingBottom());
            View indicator = onCreateIndicator();
            if (indicator != null) {
                // A view can have only one parent, so an indicator reused from an earlier call is
                // removed from its old parent before it is added.
                if (indicator.getParent() instanceof ViewGroup) {
                    ((ViewGroup) indicator.getParent()).removeView(indicator);
                }
                mBottomBar.addView(indicator);
            }
            mBottomBar.setVisibility(mIndicatorShow ? VISIBLE : GONE);
        }
        // Called directly, so the indicator matches the page even when no page change was
        // signalled; scrolling is neither started nor stopped here.
        setCurrentIndicator(vp.getCurrentItem());
    }

    public int getRealCurrentItem() {
        return vp.getCurrentItem();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        vp.addOnPageChangeListener(listener);
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    public void setIndicatorShow(boolean show) {
        mIndicatorShow = show;
        if (mBottomBar != null) {
            mBottomBar.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 是否可以手指左右滑动
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setAutoScrollEnable(boolean enable) {
        mAutoScrollEnable = enable;
        // Turning it on does not start scrolling; startScroll must still be called.
        if (!enable) {
            stopScroll();
        }
    }

    public void startScroll() {
        // Removing any pending task first keeps repeated calls from stacking two chains; nothing
        // starts with fewer than two items.
        stopScroll();
        if (!mAutoScrollEnable || list.size() <= 1) {
            return;
        }
        mScrolling = true;
        mHandler.postDelayed(mScrollTask, getInterval());
    }

    public void stopScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * 手指按下时暂停轮播，抬起后继续
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScrollEnable) {
            // Only while auto-scroll is enabled, a touch-down stops the cycle, and lifting or
            // cancelling starts it again, even if startScroll was never called.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stopScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                startScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 720 px with the default 0.5 gives an exact height of 360 px. A scale
        // of 0 or less, or an unspecified width, leaves the height spec as given.
        if (getPageScale() > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * getPageScale()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The click listener keeps this page's item and position. The view from
            // onCreateItemView must not be null, and it is returned as the page key, which
            // isViewFromObject compares by identity.
            final E item = list.get(position);
            View view = onCreateItemView(item, position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(item, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
