/*
 * Abstract auto-scrolling carousel built on a ViewPager. Its adapter pads the real pages with one
 * extra page at each end, so internal positions 0..count+1 fold onto real indices 0..count-1. When
 * the pager settles on a padding page, resetPosition jumps to the matching real page without
 * animation, which makes the pages loop endlessly. A Handler-based ScrollEngine advances one page
 * every interval while it runs. A touch-down stops it, touch-up or cancel restarts it, and detach
 * and attach pause and resume it. Subclasses supply page views, the indicator and the aspect
 * ratio; data arrives through setSource or setAdapter, and startScroll must then be called.
 */
package com.calbedor.mainlib.business.cardbox.operate.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.view.adapter.WrapperPagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明
 * 1. 调用setSource或setAdapter设置数据
 * 2. 调用startScroll
 * 3. 重写getPageScale 设置 高宽比: height=width*getPageScale(); 示例：810*611 返回611/810
 * 4. 复写onCreateItemView
 * 5. 复写onCreateIndicator 初始化并返回自定义Indicator
 * 6. 复写setCurrentIndicator 以实现Indicator被选中
 * 7. 覆写onWrapperItemClick或者使用setOnItemClickL来实现列表项的点击
 */
public abstract class BaseBannerView<E> extends RelativeLayout implements WrapperPagerItemListener {


    protected Context context;
    protected ScrollableViewPager vp;
    /**
     * Copy of the data passed to setSource. setAdapter leaves it untouched.
     */
    protected List<E> list = new ArrayList<>();
    protected LinearLayout ll_indicator_container;
    /**
     * Number of real pages, so the pager holds count+2 internal pages. It is set by setSource or
     * updateCount and re-synced in getRealPosition.
     */
    protected int count;

    /**
     * Checked only by startScroll. Setting it to false does not stop a scroll that is already
     * running.
     */
    protected boolean isAutoScrollEnable = true;

    private ScrollEngine<E> mScrollEngine = null;
    private BannerAdapter mInnerAdapter;

    /**
     * Last internal position reported by onPageSelected, or -1 before any selection. resetPosition
     * compares it with 0 and count+1.
     */
    private int mInternalPosition = -1;
    /**
     * Posted from onPageScrolled so the jump runs after the current scroll callback returns.
     */
    private final Runnable pEndScrollRunnable = new Runnable() {

        @Override
        public void run() {
            resetPosition();
        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private float mTouchDownY = 0;
    private float mTouchDownX = 0;

    /**
     * Makes the intercept decision once per gesture, on the first move that exceeds 1px on both
     * axes.
     */
    private boolean mDisallow = false;
    private OnItemClickL onItemClickL;
    /**
     * Remembers whether auto-scroll was running at detach, so attach restarts it only in that
     * case.
     */
    private boolean mResumeScrollOnAttach = false;

    //close intercept with vertical scroll
    private final float SLOPE_K = 1;

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The overridable getters run inside this base constructor, before subclass field
     * initializers, so any subclass field they read still holds its default value.
     */
    public BaseBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //vp 设置
        vp = new ScrollableViewPager(context);
        vp.setId(R.id.vp_id);
        setScrollSpeed(context, vp, getScrollDuration());
        int itemWidth = dm.widthPixels;

        // Example: a ratio of 0.706 on a 1080px-wide screen gives a height of (int)(762.48) = 762.
        // A value below 0 or above 1 falls back to 1, which makes a square page.
        float scale = getPageScale();
        if (scale < 0.0f || scale > 1.0f) {
            scale = 1.0f;
        }
        int itemHeight = (int) (itemWidth * scale);
        LayoutParams lp_vp = new LayoutParams(itemWidth, itemHeight);
        addView(vp, lp_vp);

        setBackgroundColor(getResources().getColor(R.color.ahcardbox_color20));

        //底层用relativelayout，实现居中，indicator添加在linearlayout中，实现线性排列
        RelativeLayout rl_bottom_bar_parent = new RelativeLayout(context);
        LayoutParams lp_bottom_bar = new LayoutParams(itemWidth - 1, LayoutParams.WRAP_CONTENT);
        lp_bottom_bar.addRule(RelativeLayout.BELOW, R.id.vp_id);
        lp_bottom_bar.topMargin = ScreenUtils.dpToPxInt(context, 6.0F);//底部bar 距离上方vp 6dp
        lp_bottom_bar.bottomMargin = ScreenUtils.dpToPxInt(context, 6.0F);//底部bar距离下方区域 6dp

        addView(rl_bottom_bar_parent, lp_bottom_bar);
        LinearLayout ll_bottom_bar = new LinearLayout(context);
        LayoutParams lp2 = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns the rule on.
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        rl_bottom_bar_parent.addView(ll_bottom_bar, lp2);
        //底部bar 背景色 透明
        ll_bottom_bar.setBackgroundColor(0);
        ll_bottom_bar.setGravity(Gravity.CENTER);

        ll_bottom_bar.setPadding(getBarPaddingLeft(), getBarPaddingTop(),
                getBarPaddingRight(), getBarPaddingBottom());
        ll_bottom_bar.setClipChildren(false);
        ll_bottom_bar.setClipToPadding(false);

        ll_indicator_container = new LinearLayout(context);
        ll_indicator_container.setGravity(Gravity.CENTER);
        ll_indicator_container.setVisibility(getIsIndicatorShow() ? VISIBLE : INVISIBLE);
        ll_indicator_container.setClipChildren(false);
        ll_indicator_container.setClipToPadding(false);
        ll_bottom_bar.setGravity(Gravity.CENTER);
        ll_bottom_bar.addView(ll_indicator_container);

        // scroll engine
        mScrollEngine = new ScrollEngine<>(this, getInterval());
    }

    /**
     * 0 keeps ViewPager's own scroller. A positive value installs a FixedSpeedScroller with that
     * duration.
     */
    protected int getScrollDuration() {
        return 0;
    }

    public int getBarPaddingLeft() {
        return 0;
    }

    public int getBarPaddingTop() {
        return 0;
    }

    public int getBarPaddingRight() {
        return 0;
    }

    public int getBarPaddingBottom() {
        return 0;
    }

    public boolean getIsIndicatorShow() {
        return true;
    }

    /**
     * Read once in the constructor when the ScrollEngine is built, so a later change in the
     * returned value does not affect an existing view.
     */
    public long getInterval() {
        return 5000L;
    }

    /**
     * 覆盖此方法实现必需返回的 item view
     * 特殊处理时使用，复写此方法
     */
    public abstract View onCreateItemView(Object data, int position);

    /**
     * 覆盖此方法 初始化并返回 indicator
     */
    public abstract View onCreateIndicator();

    /**
     * 从外部设置item高度 与 宽度的比，取值0~1，超出范围时按1处理
     * <p/>
     * 示例：720*508 => 返回 508/720≈0.706
     */
    public abstract float getPageScale();

    /**
     * 当列表落在某个item时，会执行此方法
     * 在外部设置自定义的indicator
     *
     * @param currentRealPosition 列表当前位置
     */
    public abstract void setCurrentIndicator(int currentRealPosition);

    /**
     * 设置viewpager数据源
     */
    public void setSource(List<E> list) {
        // A null list is ignored. Scrolling is stopped and not restarted, so the caller must call
        // startScroll again. The data is keyed by index in a SparseArray for the wrapper, which
        // has no inner adapter here.
        if (list != null) {
            stopScroll();
            this.list.clear();
            this.list.addAll(list);
            count = this.list.size();

            // 重新 wrapper adapter
            mInnerAdapter = new BannerAdapter(this.context, null);
            mInnerAdapter.setWrapperPagerItemListener(this);
            SparseArray<E> array = new SparseArray<E>();
            for (int i = 0; i < list.size(); i++) {
                array.append(i, list.get(i));
            }
            mInnerAdapter.setData(array);

            vp.setAdapter(mInnerAdapter);
            // The limit equals the padded page count, so every page, padding included, stays
            // instantiated.
            vp.setOffscreenPageLimit(mInnerAdapter.getCount());
            // Internal position 1 is the first real page, and position 0 is the padding page
            // before it.
            vp.setCurrentItem(1);
            vp.setOnPageChangeListener(new InnerOnPageChangeListener());

            //尝试刷新
            mInnerAdapter.notifyDataSetChanged();
            // A null indicator keeps the previous one in place.
            View indicatorViews = onCreateIndicator();
            if (indicatorViews != null) {
                ll_indicator_container.removeAllViews();
                ll_indicator_container.addView(indicatorViews);
            }
        }
    }

    /**
     * 设置viewpager数据源
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        // Unlike setSource, count here comes from the wrapper through updateCount, not from list.
        if (pagerAdapter != null) {
            stopScroll();

            mInnerAdapter = new BannerAdapter(this.context, pagerAdapter);
            mInnerAdapter.setWrapperPagerItemListener(this);
            vp.setAdapter(mInnerAdapter);
            vp.setOffscreenPageLimit(mInnerAdapter.getCount());
            vp.setCurrentItem(1);
            vp.setOnPageChangeListener(new InnerOnPageChangeListener());

            mInnerAdapter.notifyDataSetChanged();
            updateCount();
        }
    }

    /**
     * 更新数据列表项数目
     */
    private void updateCount() {
        // Example: three inner pages give a wrapper count of 5 and count 3. An empty inner adapter
        // gives a wrapper count of 0, so count becomes -2 and isValid fails.
        if (mInnerAdapter != null) {
            count = mInnerAdapter.getCount() - 2;
        }
        View indicatorViews = onCreateIndicator();
        if (indicatorViews != null) {
            ll_indicator_container.removeAllViews();
            ll_indicator_container.addView(indicatorViews);
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field. On any failure the stack
     * trace is printed and the default scroller stays.
     */
    private void setScrollSpeed(Context context, ViewPager vp, int duration) {
        if (duration != 0) {
            try {
                Field mScroller = null;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedSpeedScroller myScroller = new FixedSpeedScroller(context, sInterpolator, duration);
                mScroller.set(vp, myScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAutoScrollEnable(boolean isAutoScrollEnable) {
        this.isAutoScrollEnable = isAutoScrollEnable;
    }

    public void setScrollable(boolean scrollable) {
        this.vp.setScrollable(scrollable);
    }

    /**
     * 设置是否显示indicator
     */
    public void setIndicatorShow(boolean isIndicatorShow) {
        this.ll_indicator_container.setVisibility(isIndicatorShow ? VISIBLE : INVISIBLE);
    }

    private void scrollToNextItem() {
        // Animates forward one internal page. Reaching count+1 later triggers resetPosition, which
        // jumps back to 1.
        vp.setCurrentItem(vp.getCurrentItem() + 1, true);
    }

    private void resetPosition() {
        // 落在尾部补位项(count+1)时跳回1，落在首部补位项(0)时跳至count
        if (mInternalPosition == this.count + 1) {
            vp.setCurrentItem(1, false);
        } else if (mInternalPosition == 0) {
            vp.setCurrentItem(this.count, false);
        }
    }


    /**
     * 启动自动播放
     */
    public void startScroll() {
        // Because the guard needs isAutoScrolling to be false, the stop call finds nothing to
        // cancel. The first advance then comes one interval after start.
        if (isValid() && !mScrollEngine.isAutoScrolling && isAutoScrollEnable) {
            mScrollEngine.stop();
            mScrollEngine.start();
        }
    }

    /**
     * 停止自动播放
     */
    public void stopScroll() {
        mScrollEngine.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeScrollOnAttach) {
            mResumeScrollOnAttach = false;
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is read before stopScroll clears it.
        mResumeScrollOnAttach = mScrollEngine.isAutoScrolling;
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer events carry index bits and match none of
        // these cases.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDisallow = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = Math.abs(ev.getY() - mTouchDownY);
                float moveX = Math.abs(ev.getX() - mTouchDownX);
                // Example: moving 10px down and 4px across gives a ratio of 2.5, which is above 1,
                // so the parent may intercept the vertical drag. Moving 3px down and 8px across
                // blocks the parent so the pager keeps the swipe.
                if (moveY > 1 && moveX > 1 && !mDisallow) {
                    mDisallow = true;
                    if (moveY / moveX > SLOPE_K) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchDownY = 0;
                mTouchDownX = 0;
                mDisallow = false;
                break;
        }
        // Auto-scroll stays paused for the whole touch and resumes on up or cancel, subject to
        // startScroll's checks.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected int getRealPosition(int position) {
        // If the wrapper's size no longer matches count, count and the indicator are rebuilt
        // first.
        if (mInnerAdapter != null && count != mInnerAdapter.getCount() - 2) {
            updateCount();
        }
        // Example with count 3: internal 0 maps to 2, 4 maps to 0, and 2 maps to 1.
        return position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
    }

    /**
     * 如果要设置 indicator 选中，用这个
     */
    protected int getRealCurrentItem() {
        return getRealPosition(vp.getCurrentItem());
    }

    /**
     * dp * getResources().getDisplayMetrics().density + 0.5f
     */
    protected int dp2px(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * sp * getResources().getDisplayMetrics().scaledDensity;
     */
    private float sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    protected boolean isValid() {
        // Requires at least one real page. An empty source leaves count at 0, and an empty adapter
        // leaves it at -2.
        return vp != null && count > 0;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Holds a single listener, and each call replaces the previous one.
        this.onPageChangeListener = pageChangeListener;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    /**
     * item点击 回调
     */
    public interface OnItemClickL {
        /**
         * 点击回调
         */
        void onItemClick(Object data, int dataIndex);
    }

    @Override
    public void onWrapperItemClick(Object data, int position, int currentRealPosition) {
        if (onItemClickL != null) {
            onItemClickL.onItemClick(data, position);
        }
    }

    /**
     * A positive duration overrides every duration ViewPager asks for, both on swipe settles and
     * on auto-advance.
     */
    private static class FixedSpeedScroller extends Scroller {
        protected int duration = 0;

        public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (this.duration > 0) {
                super.startScroll(startX, startY, dx, dy, this.duration);
            } else {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        }
    }

    /**
     * 定义自动播放引擎
     */
    private static class ScrollEngine<E> extends Handler {

        private static final int HANDLE_SCROLL = 100;

        private long interval = 5 * 1000L;

        /**
         * A weak reference means pending messages do not keep the view alive. Once the view is
         * collected, the message is dropped and the loop ends.
         */
        private final WeakReference<BaseBannerView<E>> autoPager;

        private boolean isAutoScrolling;

        public ScrollEngine(BaseBannerView<E> autoScrollPager, long interval) {
            this.interval = interval;
            this.autoPager = new WeakReference<BaseBannerView<E>>(autoScrollPager);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLE_SCROLL:
                    BaseBannerView<E> pager = autoPager.get();
                    if (pager != null) {
                        if (isAutoScrolling) {
                            pager.scrollToNextItem();
                            loop();
                        } else {
                            stop();
                        }
                    }
                    break;
            }
        }

        /**
         * 供外界调用，开始滚动
         */
        public void start() {
            // The guard prevents a second parallel message chain.
            if (!isAutoScrolling) {
                isAutoScrolling = true;
                loop();
            }
        }

        /**
         * 设置循环滚动，继续滚动
         */
        private void loop() {
            sendEmptyMessageDelayed(HANDLE_SCROLL, interval);
        }

        /**
         * 暂停
         */
        public void stop() {
            // Removing pending messages ensures that no stray advance fires after stopping.
            if (isAutoScrolling) {
                isAutoScrolling = false;
                removeMessages(HANDLE_SCROLL);
            }
        }
    }

    /**
     * 添加ViewPager.OnPageChangeListener
     */
    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }

            // SDK 23 及以下在滚动停止时校正位置
            if (Build.VERSION.SDK_INT <= 23 && (state == ViewPager.SCROLL_STATE_IDLE)) {
                // Jumps off a padding page once the pager is idle.
                resetPosition();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                // Listeners get the real position here, as in onPageSelected.
                onPageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
            }

            // On newer SDKs, the reset happens when the scroll lands exactly on the last selected
            // page, with a pixel offset of 0.
            if (Build.VERSION.SDK_INT > 23 && positionOffsetPixels == 0) {
                if (mInternalPosition == position) {
                    vp.post(pEndScrollRunnable);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The internal position is stored first. The indicator and the outside listener both
            // receive the real position.
            mInternalPosition = position;
            setCurrentIndicator(getRealPosition(position));
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(getRealPosition(position));
            }
        }
    }

    /**
     * 包装PagerAdapter，在首尾各增加一个item以实现viewpager的无限循环
     */
    private class BannerAdapter extends WrapperPagerAdapter {

        public BannerAdapter(Context context, PagerAdapter innerAdapter) {
            super(context, innerAdapter);
        }

        @Override
        public int getCount() {
            // Example: 3 inner pages give 5. An empty inner adapter stays at 0, so no padding
            // pages appear.
            int count = super.getCount();
            // 自动 增加前后item，共 count=supercount+2个item
            if (count != 0) {
                count += 2;
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 重新计算 position 重定向
            int loopPostion = getRealPosition(position);
            // Padding pages reuse the data of the real page they mirror: internal 0 uses the last
            // real page, and count+1 uses the first.
            return super.instantiateItem(container, loopPostion);
        }

        /**
         * 覆写父类 WrapperPagerAdapter 的方法，通过 onCreateItemView 创建 item view
         */
        @Override
        protected Object getCurrentItem(Object data, int position, int currentRealPosition) {
            // Every page view, padding pages included, comes from the subclass's onCreateItemView.
            View view = onCreateItemView(data, position);
            return view;
        }
    }

    private static class ScrollableViewPager extends ViewPager {
        private boolean scrollable = true;

        public ScrollableViewPager(Context context) {
            super(context);
        }

        public ScrollableViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When not scrollable, the pager consumes its own touches without paging.
            if (!scrollable) {
                return true;
            } else {
                return super.onTouchEvent(ev);
            }

        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When not scrollable, the pager never intercepts, so child views still receive their
            // touches.
            if (!scrollable) {
                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }

        public boolean isScrollable() {
            return scrollable;
        }

        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }
    }
}
