/*
 * Shows a banner of home banner entries in which the neighbouring pages peek in at both sides. The
 * selected page's picture is drawn taller by dropping its top and bottom margins, while the other
 * pictures keep 10 dp margins. setSource resets isInit and the off-screen page limit; the next
 * onPageScrolled then posts initBannerView, which collects each ViewPager child's picture into
 * mImageViews and applies the first margins. After that, onPageSelected adjusts the end pictures
 * in checkPositionMargin and moves the enlarged state from selectImageView to the new page in
 * bannerSlide. Touch handling lets the outer scroll container take only mostly vertical moves.
 */
package com.calbedor.heycar.views.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.commonlib.view.AHCircleFlowIndicator;
import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;

import java.util.ArrayList;
import java.util.List;

public class HCSlideBanner extends BaseBanner<HomeBannerEntity.ResultBean.ListBean> {
    /**
     * These are static, so all instances share them; they hold the raw screen coordinates of the
     * latest ACTION_DOWN.
     */
    private static int lastX;
    private static int lastY;
    /**
     * Read once when the class loads, so later changes of the screen width are not reflected here.
     */
    private static final int SCREEN_WIDTH = ScreenUtils.getCurrentScreenWidth();//屏幕宽度，用于计算页面比例
    /**
     * For example, with a 1080 px width, 24 / 1080 ≈ 0.022, giving a scale of about 0.478.
     */
    private static final float PAGE_SCALE = 0.5f -(3 * 8) / (float)SCREEN_WIDTH;//由于两边显示一部分，需要突出中间，比默认的0.5略小
    private boolean isInspectNeedForbidScroll = false;
    private RelativeLayout mIndicatorLayout;
    private AHCircleFlowIndicator indicator;


    //控制底部轮播图滑动动效
    private boolean isInit = false;
    /**
     * The previously selected ViewPager position, compared with the new one in
     * checkPositionMargin. It starts at 0 and is not reset by setSource.
     */
    private int mLastImage = 0;
    /**
     * Filled only by initBannerView, one entry per ViewPager child in child order. An entry may be
     * null when a child has no banner_item_pic view.
     */
    private List<View> mImageViews = new ArrayList<>();
    /**
     * Pixel values taken once at class load and shared by every instance.
     */
    private static int topMargin = ScreenUtils.dp2Px(10f);
    private static int bottomMargin = ScreenUtils.dp2Px(10f);
    /**
     * The picture currently shown with zero margins. It stays null until initBannerView or the
     * first selection sets it.
     */
    private View selectImageView = null;

    public HCSlideBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Turning off padding clipping, together with the 12 dp side padding, lets the
        // neighbouring pages draw inside the padding, so part of each shows beside the current
        // page.
        vp.setClipToPadding(false);
        vp.setPadding(ScreenUtils.dp2Px(3 * 4f), 0, ScreenUtils.dp2Px(3 * 4f), 0);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback after isInit was cleared by setSource or
                // setInit(false) starts the rebuild of mImageViews.
                if(!isInit){
                    isInit = true;
                    initBannerView(getRealCurrentItem());
                }
            }
            @Override
            public void onPageSelected(int position) {
                if(mImageViews != null) {
                    checkPositionMargin(position);//修改头、尾上下间距
                    // setSource keeps every page attached in page order, so the view at this
                    // index is the selected page's picture.
                    bannerSlide(selectImageView, mImageViews.get(position));
                    // Updated after checkPositionMargin, so that call compares against the
                    // previous position.
                    mLastImage = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public HCSlideBanner(Context context) {
        this(context, null);
    }

    /**
     * The indicator is built after delegating. Only this constructor, and the one-argument one
     * that calls it, create the indicator; using the three-argument constructor alone leaves
     * indicator and mIndicatorLayout null.
     */
    public HCSlideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mIndicatorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mIndicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIndicatorLayout.setLayoutParams(mIndicatorParams);
        indicator = new AHCircleFlowIndicator(context);
        indicator.setCircleRadius(ScreenUtils.dp2Px(3.5f));
        indicator.setCircleSeparation(ScreenUtils.dp2Px(8f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIndicatorLayout.addView(indicator, params);
    }

    /**
     * Passing false makes the next onPageScrolled rebuild mImageViews; passing true keeps that
     * rebuild from being started.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * 修改头、尾上下间距，适配ItemView变大效果
     */
    private void checkPositionMargin(int position){
        // Moving forward enlarges the last view only on reaching the last index and shrinks it
        // otherwise. Moving backward enlarges the first view on reaching 0 and otherwise shrinks
        // the view at index 1. An unchanged position leaves the margins alone.
        if(position > mLastImage){
            // With 4 pictures, moving from 2 to 3 clears the margins of picture 3, and moving from
            // 1 to 2 gives it 10 dp margins again. Whatever is set here for the selected picture,
            // bannerSlide runs next and leaves it with zero margins.
            if(position == mImageViews.size() - 1){
                setImageViewMargin(mImageViews.get(mImageViews.size() - 1), 0, 0);
            } else {
                setImageViewMargin(mImageViews.get(mImageViews.size() - 1), topMargin, bottomMargin);
            }

        }else if(position < mLastImage){
            if(position == 0 && mImageViews.size() > 1){
                setImageViewMargin(mImageViews.get(0), 0, 0);
            }else {
                setImageViewMargin(mImageViews.get(1), topMargin, bottomMargin);
            }
        }
    }

    /**
     * 控制底部轮播图selectImageView和newImageView滑动动效
     */
    private void bannerSlide(View lastImageView, View newImageView){
        // Nothing changes when the same view is selected again. A null lastImageView, as before
        // the first selection, is skipped by setImageViewMargin, so only the new picture is
        // enlarged.
        if(lastImageView != newImageView){
            setImageViewMargin(lastImageView, topMargin, bottomMargin);
            setImageViewMargin(newImageView, 0, 0);
            selectImageView = newImageView;
        }
    }

    private void setImageViewMargin(View view, int topMargin, int bottomMargin){
        if(view != null) {
            // The cast needs the picture's parent to be a FrameLayout. setLayoutParams is called
            // so that the view is laid out again with the new margins. The parameters hide the
            // static margin fields of the same names.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 初始化的时候设置滑动View的图片，解决mImageViews没有及时创建的问题
     */
    private void initBannerView(final int selectPosition){
        if(vp != null && mImageViews != null){
            // Posting defers the scan to a later turn of the message queue, by which time the
            // ViewPager has added its page children. The list is cleared first, so a rebuild after
            // a new source holds no stale views.
            post(new Runnable() {
                @Override
                public void run() {
                    mImageViews.clear();
                    for(int i = 0 ; i < vp.getChildCount() ; i ++){
                        View view = vp.getChildAt(i);
                        View imageView = view.findViewById(R.id.banner_item_pic);
                        // selectPosition is compared with the child index, which follows the order
                        // in which the ViewPager holds its children.
                        if(selectPosition == i){
                            setImageViewMargin(imageView, 0, 0);
                            selectImageView = imageView;
                        }else {
                            setImageViewMargin(imageView, topMargin, bottomMargin);
                        }
                        mImageViews.add(imageView);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateItemView(Object entity, int position) {
        View view = null;
        if (entity != null) {
            // Returns null for a null entity. Pictures get 8 dp rounded corners, with
            // home_banner_def passed as the default drawable.
            view = inflate(getContext(), R.layout.app_banner_item_layout, null);
            AHImageView zzViewpagerItem = view.findViewById(R.id.banner_item_pic);
            if(entity instanceof HomeBannerEntity.ResultBean.ListBean){
                HomeBannerEntity.ResultBean.ListBean itemInfo = (HomeBannerEntity.ResultBean.ListBean)entity;
                int radius = ScreenUtils.dp2Px(8f);
                zzViewpagerItem.setAsCircleForce(radius, radius, radius, radius);
                zzViewpagerItem.setImageUrl(itemInfo.getImageUrl(), R.drawable.home_banner_def);
            }
        }
        return view;
    }

    @Override
    public void setSource(List<HomeBannerEntity.ResultBean.ListBean> source) {
        super.setSource(source);
        // Keeps every page attached, added in page order, so the collected views match the page
        // positions.
        vp.setOffscreenPageLimit(count);
        // Cleared so that the next onPageScrolled collects the views of the new pages.
        isInit = false;
        if (isInspectNeedForbidScroll) {
            // This local count is the source size, with null counted as zero, and it hides the
            // inherited count field. One item or fewer turns off the indicator, swiping and
            // auto-scroll; more turns them back on.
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

    @Override
    public View onCreateIndicator() {
        // Returns the same layout on each call after syncing the indicator's dot count and current
        // index. forceLayout is requested only when the count changed.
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
    public int getBarPaddingBottom() {
        return dp2px(8f);
    }

    @Override
    public int getBarPaddingRight() {
        return dp2px(10f);
    }

    /**
     * 设置指示器是否隐藏
     */
    public void setIndicatorLayout(boolean isShow) {
        // GONE removes the row from layout as well as hiding it.
        mIndicatorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Same gesture split as ClubFocusBanner: the parent is blocked on every event, then
        // released only while the move from the down point is more vertical than horizontal, with
        // ties counting as horizontal.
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
}
