/*
 * RelativeLayout whose height is always its width times a height-to-width ratio. The ratio comes
 * from the heightWeight and widthWeight attributes, each defaulting to 1 for a square, and can be
 * changed later through setRatio. onMeasure takes the width from the parent's spec and forces both
 * dimensions as exact sizes before the children are measured.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calbedor.main.article.R;

public class EqualRatioRelativeLayout extends RelativeLayout {
    
    private float ratio;

    public EqualRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.EqualRatioRelativeLayout);
        
        Integer heightWeight = a.getInteger(R.styleable.EqualRatioRelativeLayout_heightWeight, 1);
        Integer widthWeight = a.getInteger(R.styleable.EqualRatioRelativeLayout_widthWeight, 1);
        // For example, heightWeight 9 and widthWeight 16 give a ratio of 0.5625.
        ratio = (float)heightWeight / (float)widthWeight;
        
        //设置的属性放在数组中，必须要回收
        a.recycle();
    }
    public void setRatio(int hRatio, int wRatio) {
    	// Unlike the float overload, this always requests a new layout, even when the ratio is
    	// unchanged.
    	ratio = (float) hRatio / wRatio;
    	requestLayout();
    }
    
    public void setRatio(float ratio) {
    	// An unchanged ratio skips the new layout pass.
    	if(this.ratio != ratio) {
    		this.ratio = ratio;
			requestLayout();
    	}
    	
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 uses the spec size for EXACTLY and AT_MOST, and gives
        // 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        
        int childWidthSize = getMeasuredWidth();
       
        // 高度按宽度与比例计算
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // A width of 1080 and a ratio of 0.5625 give 607.5, which the cast truncates to 607. Both
        // specs are EXACTLY, so the super measure keeps these sizes.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * ratio),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

   
}
