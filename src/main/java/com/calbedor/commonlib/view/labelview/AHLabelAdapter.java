/*
 * Holds a copied list of labels and a provider that turns one label into a view; AHLabelFlowLayout
 * asks for the count and then for each view by position.
 */
package com.calbedor.commonlib.view.labelview;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of an AHLabelFlowLayout and who makes their views.
 */
public class AHLabelAdapter {

    /** Makes the view of one label. */
    public interface ViewProviderListener {
        View getLabelView(AHFlowLayout scrllView, LayoutInflater inflater, int position, LabelEntity data);
    }

    private final List<LabelEntity> mData = new ArrayList<LabelEntity>();
    private ViewProviderListener mProvider;

    void setViewProviderListener(ViewProviderListener provider) {
        mProvider = provider;
    }

    void setData(List<LabelEntity> data) {
        mData.clear();
        // A null list just empties the labels; otherwise the entries are copied, so later changes
        // to the caller's list are not seen here.
        if (data != null) {
            mData.addAll(data);
        }
    }

    void clear() {
        mData.clear();
    }

    int getCount() {
        return mData.size();
    }

    View getView(AHFlowLayout parent, LayoutInflater inflater, int position) {
        // Returns null when no provider is set; position must be within 0..getCount()-1.
        return mProvider == null ? null : mProvider.getLabelView(parent, inflater, position, mData.get(position));
    }
}
