package com.calbedor.main.article.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.main.article.R;

/**
 * Wraps a list row: a coloured gap above it (setTopMargin) and/or a divider line below it
 * (setBaseView).
 */
public class DividerItemView extends LinearLayout {

    private View mBaseView;
    private View mTopGap;
    private View mDivider;

    public DividerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public View getBaseView() {
        return mBaseView;
    }

    /**
     * Puts the row in with a divider line under it.
     */
    public void setBaseView(View baseView) {
        attach(baseView);
        if (mDivider == null) {
            mDivider = new View(getContext());
            mDivider.setBackgroundColor(getResources().getColor(R.color.color07));
            addView(mDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Puts the row in under a gap of the given height and colour.
     */
    public void setTopMargin(View baseView, int topMargin, int colorRes) {
        if (mTopGap == null) {
            mTopGap = new View(getContext());
            addView(mTopGap, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMargin));
        }
        mTopGap.setBackgroundColor(getResources().getColor(colorRes));
        attach(baseView);
    }

    private void attach(View baseView) {
        if (mBaseView == baseView) {
            return;
        }
        mBaseView = baseView;
        addView(baseView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
