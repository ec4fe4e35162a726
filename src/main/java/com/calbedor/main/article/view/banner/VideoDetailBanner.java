/*
 * Shows recommended videos as a banner. Each page is a vertical stack of entries built from one
 * List<RecommendEntity>, with a bottom bar holding a dot indicator and a replay label. The base
 * banner asks onCreateItemView for each page and onCreateIndicator for the bar. onCreateIndicator
 * also decides from the inherited count whether paging is allowed, and onInterceptTouchEvent uses
 * that flag: with one page or fewer, drags are held back from the base class handling. Item taps
 * and replay taps go to the VideoShadeOnClickListener set through setmListener and are dropped
 * while it is null.
 */
package com.calbedor.main.article.view.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.commonlib.view.AHCircleFlowIndicator;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.video.RecommendEntity;
import com.calbedor.main.article.inteface.video.VideoShadeOnClickListener;

import java.util.List;

/**
 * 视频详情的推荐视频banner
 */
public class VideoDetailBanner extends BaseBanner<List<RecommendEntity>> implements View.OnClickListener {

    private AHCircleFlowIndicator mIndicator;
    private RelativeLayout mIndicatorLayout;

    private static final float PAGE_SCALE = 0.5f;// 页面占bannerView的比例

    private TextView vLabel;

    private VideoShadeOnClickListener mListener; // 推荐视频item的点击事件

    /**
     * Written only in onCreateIndicator; true while the inherited count is at least two.
     */
    private boolean isScrollable = true; // 是否支持滑动事件。 <=1 的时候，就不能滑动

    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * System touch slop in pixels; a finger that moves no further than this still counts as a tap.
     */
    private float SLOPE_K; // 滑动的阈值

    public void setmListener(VideoShadeOnClickListener mListener) {
        this.mListener = mListener;
    }

    public VideoDetailBanner(Context context) {
        this(context, null, 0);
    }

    public VideoDetailBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Casts the context to Activity, so this view must be created with an Activity context;
        // onCreateItemView relies on the same cast.
        mIndicatorLayout = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
                R.layout.video_detail_banner_bottom, this, false);
        mIndicator = (AHCircleFlowIndicator) mIndicatorLayout.findViewById(R.id.banner_indicator);

        vLabel = (TextView) mIndicatorLayout.findViewById(R.id.replay_tv);
        vLabel.setOnClickListener(this);

        mIndicator.setRadius(2.5f);

        // 关闭自动滚动
        setAutoScrollEnable(false);

        SLOPE_K = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public View onCreateIndicator() {

        // The layout is forced only when the count has changed, so the indicator re-measures for a
        // different number of dots.
        int oldCount = mIndicator.getCount();
        mIndicator.setCount(count);
        if (oldCount != count) {
            mIndicator.forceLayout();
        }

        // 如果子项小于或者等于1项的话，就不滚动了。并且也不显示指示点
        if (count <= 1) {
            mIndicator.setVisibility(View.INVISIBLE);
            isScrollable = false;
        } else {
            mIndicator.setVisibility(View.VISIBLE);
            isScrollable = true;
        }
        // Keeps the highlighted dot on the page now shown after the count is reset.
        setCurrentIndicator(getRealCurrentItem());

        return mIndicatorLayout;
    }

    /**
     * 设置当前的指示图
     * 
     * @param position
     */
    @Override
    public void setCurrentIndicator(int position) {
        mIndicator.setCurrentIndex(position);
    }

    @Override
    public float getPageScale() {
        return PAGE_SCALE;
    }

    @Override
    public long getInterval() {
        return 5000;
    }

    @Override
    public View onCreateItemView(Object data, final int position) {

        if (data != null && data instanceof List) {
            // Each page is one vertical LinearLayout with one inflated row per entry in its list;
            // data that is null or not a List gives no view.
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < ((List) data).size(); i++) {

                final RecommendEntity entry = ((List<RecommendEntity>) data).get(i);
                final int finalIndex = i + 1;
                View item = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.video_detail_banner_item_in_item, layout, false);

                TextView label = (TextView) (item.findViewById(R.id.item_label));
                TextView time = (TextView) (item.findViewById(R.id.time));
                time.setText(entry.getDuration());

                label.setText(entry.getTitle());

                AHImageView imageView = (AHImageView) (item.findViewById(R.id.icon));
                // The placeholder background and cleared bitmap show until setImageUrl fills the
                // image.
                imageView.setBackgroundResource(R.drawable.logo_default_small);
                imageView.setImageBitmap(null);
                imageView.setImageUrl(entry.getCoverimg());

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // If every page holds two entries, position * 2 + finalIndex is a
                            // 1-based running number across pages: entry index 1 on page 1 gives 1
                            // * 2 + 2 = 4. The id is passed on as a string.
                            mListener.onItemClick(position * 2 + finalIndex, entry.getId() + "", entry.getDuration());
                        }
                    }
                });

                layout.addView(item);
            }

            return layout;
        }
        return null;
    }

    @Override
    public int getBarPaddingBottom() {
        return 0;
    }

    @Override
    public int getBarPaddingRight() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Within this class only vLabel registers this object as its click listener, so every call
        // here comes from the replay label.
        if (mListener != null) {
            mListener.replayClick();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // 不可滑动时，移动超过阈值就拦截事件

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mTouchDownX = ev.getX();
            mTouchDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float yDiff = Math.abs(ev.getY() - mTouchDownY);
            float xDiff = Math.abs(ev.getX() - mTouchDownX);

            // Only when paging is off: a move past the slop on either axis intercepts the gesture,
            // so the item row under the finger gets a cancel instead of finishing as a click.
            if ((yDiff > SLOPE_K || xDiff > SLOPE_K) && !isScrollable) {
                return true;
            }
            break;
        }

        // With paging off the base class never takes part in interception, while down events and
        // small moves still reach the rows so taps work.
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
