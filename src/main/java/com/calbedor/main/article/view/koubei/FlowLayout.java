/*
 * Builds one single-line text chip per label and caps the layout at mLimitLines wrapped rows.
 * addLabels replaces all children, and each chip's click reports the entity passed to addLabels,
 * not the label itself. On every measure pass, onMeasure first walks the chips in order and counts
 * rows with its own wrap test. It sets every chip that starts past the cap to GONE, then lets the
 * base flow layout measure what is left.
 */
package com.calbedor.main.article.view.koubei;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.labelview.AHFlowLayout;
import com.calbedor.main.article.bean.KouBeiScoreEntity;
import com.calbedor.main.article.bean.news.KouBeiLabelEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;

import java.util.ArrayList;

/**
 * The row of a koubei card's good and bad points: the common flow layout (points wrap to the
 * next line when they do not fit), showing at most the set number of lines; a click on a point
 * goes to the card's listener.
 */
public class FlowLayout extends AHFlowLayout {

    /**
     * Row cap; Integer.MAX_VALUE means no cap, so nothing is hidden until setLimitLines lowers it.
     */
    private int mLimitLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitLines(int limitLines) {
        mLimitLines = limitLines;
        // The cap is applied only in onMeasure, so without requestLayout a new limit would not
        // hide or restore chips until some other layout pass.
        requestLayout();
    }

    public void addLabels(final KouBeiScoreEntity entity, final BindCardViewUtils.BindCardViewCallBackListener listener,
                          ArrayList<KouBeiLabelEntity> labels) {
        // Old chips are dropped before the null check, so a null list leaves the row empty rather
        // than showing stale labels.
        removeAllViews();
        if (labels == null) {
            return;
        }
        int pad = dp(6);
        for (KouBeiLabelEntity label : labels) {
            TextView tv = new TextView(getContext());
            // A positive partinnum is appended after a space, e.g. title "Comfort" with 12 gives
            // "Comfort 12"; zero or negative shows the title alone.
            tv.setText(label.partinnum > 0 ? label.title + " " + label.partinnum : label.title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.parseColor("#FF333333"));
            tv.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
            tv.setPadding(pad, dp(2), pad, dp(2));
            tv.setSingleLine(true);
            // Margin params are needed because onMeasure casts every child's layout params to
            // MarginLayoutParams.
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = pad;
            lp.bottomMargin = dp(4);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKoubeiLabelClick(entity);
                    }
                }
            });
            addView(tv, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hide the points that would start a line past the limit, then measure as usual.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no edge to wrap at, so every chip stays on line one
        // and none is hidden.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lines = 1;
        int lineWidth = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Chips hidden by an earlier pass are made visible again first, so a wider width or a
            // raised cap brings them back.
            child.setVisibility(VISIBLE);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (bounded && lineWidth + cw > maxWidth - getPaddingRight() && lineWidth > getPaddingLeft()) {
                lines++;
                lineWidth = getPaddingLeft();
            }
            lineWidth += cw;
            // Lines never decrease, so once one chip lands past the cap, it and every chip after
            // it are hidden.
            if (lines > mLimitLines) {
                child.setVisibility(GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int v) {
        // Converts dp to px, rounded to nearest: 6 dp at density 2.75 is 16.5 + 0.5, which
        // truncates to 17 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
