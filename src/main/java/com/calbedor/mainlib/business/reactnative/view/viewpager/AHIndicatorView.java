/*
 * Wraps a square flow indicator centered inside a FrameLayout, with the active square set larger
 * than the inactive ones. The count and color setters forward to the indicator and then force an
 * immediate measure and layout, because these changes can alter what the indicator draws.
 * setCurrentIndex only forwards the index and does not trigger a layout pass.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.AHSquareFlowIndicator;

public class AHIndicatorView extends FrameLayout {
    private Context mContext;
    private AHSquareFlowIndicator mIndicatorView;


    public AHIndicatorView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Define the view that represents the indicator
        mIndicatorView = new AHSquareFlowIndicator(mContext);
        mIndicatorView.setActiveSquareSize(5);
        mIndicatorView.setInactiveSquareSize(4);
        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.gravity = Gravity.CENTER;

        addView(mIndicatorView, indicatorLayoutParams);

    }

    /**
     * The count decides how many squares are drawn, so the view is laid out again right away.
     */
    public void setCount(int count) {
        mIndicatorView.setCount(count);
        reLayout();
    }

    public void setNormalColor(int color) {
        mIndicatorView.setNormalColor(color);
        reLayout();
    }

    public void setActiveColor(int color) {
        mIndicatorView.setActiveColor(color);
        reLayout();
    }

    /**
     * Only the highlighted square changes here, so no re-layout is requested.
     */
    public void setCurrentIndex(int index) {
        mIndicatorView.setCurrentIndex(index);
    }

    public void reLayout() {
        // Marking both views for layout stops measure from reusing cached results when the specs
        // below match the previous ones.
        forceLayout();
        mIndicatorView.forceLayout();
        if (getWidth() > 0 && getHeight() > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(widthSpec, heightSpec);
            // Offsets the bounds by the padding; for example, left 10, paddingLeft 4 and width 100
            // place the view from 14 to 114.
            layout(getPaddingLeft() + getLeft(), getPaddingTop() + getTop(), getWidth() + getPaddingLeft() + getLeft(), getHeight() + getPaddingTop() + getTop());
        }
    }
}
