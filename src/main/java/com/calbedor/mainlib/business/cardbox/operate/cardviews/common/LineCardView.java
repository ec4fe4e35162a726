/*
 * Spacer view shown above or below a card. Type 0 hides it. Type 1 gives it a height of one pixel
 * in the line color. Any other value gives it the height of a dimension resource in the blank
 * color.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.cardbox.R;

/**
 * 卡片上下的留白：0 不留，1 一条细分隔线，其它值一段灰色间隔
 */
public class LineCardView extends View {

    public LineCardView(Context context) {
        super(context);
    }

    public LineCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineType(int lineType) {
        if (lineType == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int height = lineType == 1 ? 1 : getResources().getDimensionPixelSize(R.dimen.ahcardbox_blank_height);
        ViewGroup.LayoutParams params = getLayoutParams();
        // If the view has no layout params yet, the height is not applied and only visibility and
        // background color change.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        setBackgroundColor(getResources().getColor(lineType == 1 ? R.color.ahcardbox_line_color : R.color.ahcardbox_blank_color));
    }
}
