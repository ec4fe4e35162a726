/*
 * Shows a paged banner of home banner entries, each page a rounded network picture sized from the
 * screen width, with a horizontally centred square indicator below. BaseBanner handles the paging
 * and calls back here for the page views, the indicator view, the page scale and the interval.
 * Touch dispatch decides on each move whether the enclosing scroll container may take the gesture.
 * setSource can switch off scrolling for short lists, but only after
 * setInspectNeedForbidScroll(true) has been called.
 */
package com.calbedor.heycar.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.commonlib.view.AHSquareFlowIndicator;
import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;

import java.util.List;

public class ClubFocusBanner extends BaseBanner<HomeBannerEntity.ResultBean.ListBean> {
    private static final float PAGE_SCALE = 0.5f;
    private boolean isInspectNeedForbidScroll = false;
    private Context mContext;
    private RelativeLayout mIndicatorLayout;
    private AHSquareFlowIndicator indicator;
    /**
     * These are static, so every instance shares them; they hold the raw screen coordinates of the
     * latest ACTION_DOWN so that each move can be compared with it.
     */
    private static int lastX;
    private static int lastY;
    /**
     * The two shorter constructors delegate here, so the indicator row is built once per banner
     * whichever constructor is used.
     */
    public ClubFocusBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mIndicatorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mIndicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIndicatorLayout.setLayoutParams(mIndicatorParams);
        indicator = new AHSquareFlowIndicator(context);
        indicator.setInactiveSquareSize(5.0f);
        indicator.setActiveSquareSize(5.0f);
        indicator.setSquareSeparation(6.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIndicatorLayout.addView(indicator, params);
    }

    public ClubFocusBanner(Context context) {
        this(context, null, 0);
    }

    public ClubFocusBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View onCreateIndicator() {
        // The same layout object is returned on every call; only its count and current index are
        // refreshed. forceLayout runs only when the page count changed, so a different number of
        // squares is measured again.
        int oldCount = indicator.getCount();
        indicator.setCount(count);
        if(oldCount != count){
            indicator.forceLayout();
        }
        setCurrentIndicator(getRealCurrentItem());
        return mIndicatorLayout;
    }

    @Override
    public void setCurrentIndicator(int position) {
        indicator.setCurrentIndex(position);
    }

    @Override
    public float getPageScale() {
        return PAGE_SCALE;
    }

    @Override
    public long getInterval() {
        return 4000;
    }

    @Override
    public View onCreateItemView(Object entity, int position) {
        // Returns null for a null entity. An entity of another type gets the inflated layout with
        // no picture set.
        View view = null;
        if (entity != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.club_young_banner_item_layout, null);
            AHImageView zzViewpagerItem = view.findViewById(R.id.banner_item_pic);
            if(entity instanceof HomeBannerEntity.ResultBean.ListBean){
                HomeBannerEntity.ResultBean.ListBean itemInfo = (HomeBannerEntity.ResultBean.ListBean)entity;
                int radius = ScreenUtils.dp2Px(8f);
                zzViewpagerItem.setAsCircleForce(radius, radius, radius, radius);
                // The cast needs the picture's parent in the item layout to be a FrameLayout, or
                // it throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zzViewpagerItem.getLayoutParams();
                layoutParams.width = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(20);
                // Height keeps a 355:178 ratio to the width, in whole pixels. At density 3 on a
                // 1080 px screen: width = 1080 - 60 = 1020, and height = 1020 * 534 / 1065 = 511
                // after truncation.
                layoutParams.height = (layoutParams.width * ScreenUtils.dp2Px(178)) / ScreenUtils.dp2Px(355);
                zzViewpagerItem.setNetImageUrl(itemInfo.getImageUrl(), R.drawable.home_banner_def, layoutParams.width,layoutParams.height);
            }
        }
        return view;
    }

    @Override
    public int getBarPaddingBottom() {
        return dp2px(15);
    }

    @Override
    public int getBarPaddingRight() {
        return dp2px(10);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, so the comparison is not affected by this view or its
        // parents moving during the gesture.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // This is set on every event, so the parent is blocked by default, and only a mostly
        // vertical move below releases it. Actions that carry pointer-index bits match none of the
        // cases and keep that default.
        this.requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int gapY = y - lastY;
                int gapX = x - lastX;
                // Ties count as horizontal. From a down at (100, 200), a move to (130, 260) gives
                // 30 < 60 and frees the parent; a move to (160, 260) gives 60 vs 60 and keeps it
                // blocked.
                if (Math.abs(gapX) < Math.abs(gapY)) {
                    //由于首页的最外层、栏目、焦点图、长列表上下左右都有控件滑动
                    //这个使得焦点图的竖向滑动放行，从而使最外层的上下滑动可以正常运行
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                //横向移动时，不让父容器拦截，从而焦点图的横向始终能滚动
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setSource(List<HomeBannerEntity.ResultBean.ListBean> source) {
        // The base call runs first, and the settings below are applied after it. A null source
        // counts as zero items. With the inspect flag off, these settings are left untouched.
        super.setSource(source);
        if (isInspectNeedForbidScroll) {
            int count = (source == null ? 0 : source.size());
            setIndicatorShow(count > 1);
            setScrollable(count > 1);
            setAutoScrollEnable(count > 1);
        }
    }

    /**
     * 设置是否在检测到焦点图数据源<=1的时候直接禁止滚动和自动滚动
     */
    public void setInspectNeedForbidScroll(boolean isInspectNeedForbidScroll){
        this.isInspectNeedForbidScroll = isInspectNeedForbidScroll;
    }

    /**
     * 设置指示器是否隐藏
     */
    public void setIndicatorLayout(boolean isShow) {
        // GONE also drops the row from layout, so it takes no space while hidden.
        mIndicatorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
