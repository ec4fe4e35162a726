/*
 * A self-advancing image carousel: a ViewPager of images loaded from URLs, an optional title line,
 * and a row of dot or bar indicators. loadData stores the URLs, rebuilds the indicators, installs
 * a fresh adapter, jumps to lastPosition and starts cycling. With more than one image, the adapter
 * reports Integer.MAX_VALUE pages and maps each one to position % mCount, so the pager can keep
 * moving forward. A Handler advances one page every 3000 ms; the page listener pauses this while
 * the user drags and resumes it when the pager goes idle. Touch down, and touch up or cancel, are
 * also reported to an optional OnTouchingListener.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.DensityUtil;

import java.util.ArrayList;

public class GalleryView extends RelativeLayout {
    private Context mContext;
    private ViewPager mViewPager;
    private TextView mTVTitle;
    private int mCount;
    public static final boolean STYLE_DOT = false;
    public static final boolean STYLE_RECT = true;
    /**
     * Read only inside loadData and the page listener, so set it before loadData for the
     * indicators to match.
     */
    private boolean mStyle = STYLE_DOT;
    private LinearLayout mLinearLayout;// 轮播图的小圆点容器
    private ArrayList<String> mImageUrlList;
    private ArrayList<String> mTitleList;
    private boolean isCycling;
    /**
     * Last selected page in the pager's endless numbering. It starts at mCount * 10, so with 4
     * images it is 40, which shows image 0 and leaves 40 pages to swipe back through.
     */
    private int lastPosition;
    private OnImageClickListener mOnImageClickListener;
    /**
     * Index 0 is the selected drawable and index 1 the unselected one, in both arrays.
     */
    private int[] rects = {R.drawable.ic_scroll_bar_red, R.drawable.ic_scroll_bar_white};
    private int[] dots = {R.drawable.dot_red_shape, R.drawable.dot_white_shape};

    public GalleryView(Context context) {
        super(context);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    private void initView(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        mContext = context;
        View view = View.inflate(mContext, R.layout.layout_gallery, this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTVTitle = (TextView) view.findViewById(R.id.tvTitle);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.llShapes);
        mViewPager.addOnPageChangeListener(new ImageCyclePageChangeListener());
        mViewPager.setFocusable(false);
    }

    public void setIndicatorStyle(boolean style) {
        mStyle = style;
    }

    public void loadData(ArrayList<String> imageUrlList) {
        loadData(imageUrlList, null);
    }

    public void loadData(ArrayList<String> imageUrlList, ArrayList<String> titleList) {
        mLinearLayout.setGravity(mStyle ? Gravity.CENTER : Gravity.CENTER);
        mImageUrlList = imageUrlList;
        mCount = imageUrlList.size();
        // Titles are looked up by the same real index as images, so the list needs an entry for
        // each image; an empty list fails at get(0).
        if (titleList != null) {
            mTVTitle.setVisibility(VISIBLE);
            mTitleList = titleList;
            mTVTitle.setText(mTitleList.get(0));
        }
        if (mCount > 1) {// 多于1张图才显示饼图和允许轮播
            // Only the first load sets the start page. Later loads keep the old page, which then
            // shows image lastPosition % the new count.
            if (lastPosition == 0) {
                lastPosition = mCount * 10;
            }
            mLinearLayout.removeAllViews();
            // One indicator per image: the first is drawn selected with no margin, and the rest
            // unselected with a 4 dp left gap.
            for (int i = 0; i < mCount; i++) {
                ImageView view = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {// 默认选中第一张图片
                    view.setImageResource(mStyle ? rects[0] : dots[0]);
                    params.setMargins(0, 0, 0, 0);
                } else {
                    view.setImageResource(mStyle ? rects[1] : dots[1]);
                    params.setMargins(DensityUtil.dip2px(mContext, 4), 0, 0, 0);
                }
                view.setLayoutParams(params);
                mLinearLayout.addView(view);
            }
        }
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        mViewPager.setAdapter(new ImageCycleAdapter());
        // 设置默认选中的位置
        mViewPager.setCurrentItem(lastPosition);
        if (!isCycling) {
            startImageCycle();
        }
    }

    public void startImageCycle() {
        // The isCycling check keeps a second call from posting a second timer chain.
        if (mCount > 1 && !isCycling) {// 多于1张图才轮播
            isCycling = true;
            mHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    public void stopImageCycle() {
        if (mCount > 1) {// 多于1张图才轮播
            isCycling = false;
            // Clears every pending message, which breaks the advance loop.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each message moves forward one page and posts the next, so the chain runs until
     * stopImageCycle removes it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
            return false;
        }
    });

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With one image the count stays 1, so nothing scrolls; with none the pager is empty.
            return mCount > 1 ? Integer.MAX_VALUE : mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // A new view is built for every page, showing a placeholder drawable until the image
            // loads.
            AHImageView ahImageView = new AHImageView(getContext());
            ahImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ahImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ahImageView.setRadius(DensityUtil.dip2px(getContext(), 8));
            // The endless page number maps to a real index; with 4 images, page 41 shows image 1,
            // and a click reports 1.
            ahImageView.setImageUrl(mImageUrlList.get(position % mCount), R.drawable.carnival_banner);
            ahImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onImageClick(position % mCount);
                    }
                }
            });
            container.addView(ahImageView);
            return ahImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     */
    private class ImageCyclePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The indicator at 0 and the one for the previous page are reset, then the new one is
            // set. Going from page 41 to 42 with 4 images clears dots 0 and 1 and selects dot 2.
            int realPosition = position % mCount;
            ((ImageView) mLinearLayout.getChildAt(0)).setImageResource(mStyle ? rects[1] : dots[1]);
            ((ImageView) mLinearLayout.getChildAt(lastPosition % mCount)).setImageResource(mStyle ? rects[1] : dots[1]);
            ((ImageView) mLinearLayout.getChildAt(realPosition)).setImageResource(mStyle ? rects[0] : dots[0]);
            // Stores the endless page number, not the real index, so the next change can reset its
            // indicator.
            lastPosition = position;
            if (mTitleList != null) {
                mTVTitle.setText(mTitleList.get(realPosition));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A finger drag (1) pauses auto-advance, and idle (0) resumes it; settling (2) is
            // ignored.
            switch (state) {
            case 0:// 什么都没做
                if (!isCycling) {
                    startImageCycle();
                }
                break;
            case 1:// 开始滑动
                if (isCycling) {
                    stopImageCycle();
                }
                break;
            }
        }

    }


    public interface OnTouchingListener {
        void onInTouch();

        void onOutTouch();
    }

    private OnTouchingListener mOnTouchingListener;

    public void setOnTouchingListener(OnTouchingListener l) {
        this.mOnTouchingListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the touch before passing the event on, so the listener sees it even when a child
        // handles it. The result always comes from the normal dispatch, and moves are not
        // reported.
        if (mOnTouchingListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mOnTouchingListener.onInTouch();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mOnTouchingListener.onOutTouch();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
