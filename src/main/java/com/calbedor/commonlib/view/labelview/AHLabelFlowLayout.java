/*
 * Rebuilds its child views from the adapter on each setData and lets the parent flow layout place
 * them.
 */
package com.calbedor.commonlib.view.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * A flow of labels: setData shows one view per label, made by the view provider.
 */
public class AHLabelFlowLayout extends AHFlowLayout {

    private final AHLabelAdapter mAdapter = new AHLabelAdapter();

    public AHLabelFlowLayout(Context context) {
        this(context, null);
    }

    public AHLabelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only views made after this call use the new provider; labels already shown are not rebuilt.
     */
    public void addOnViewProviderListener(AHLabelAdapter.ViewProviderListener listener) {
        mAdapter.setViewProviderListener(listener);
    }

    public void setData(List<LabelEntity> labels) {
        mAdapter.setData(labels);
        // All old views are removed before the new ones are added. A label whose provider returns
        // null is skipped, and so is every label when no provider is set.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(this, inflater, i);
            if (view != null) {
                addView(view);
            }
        }
    }

    public void clearData() {
        mAdapter.clear();
        removeAllViews();
    }
}
