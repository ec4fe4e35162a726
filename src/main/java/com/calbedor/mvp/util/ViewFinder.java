package com.calbedor.mvp.util;

import android.view.View;

/**
 * Finds views under a root, remembering each one found.
 */
public class ViewFinder {

    private final View mRoot;
    private final android.util.SparseArray<View> mViews = new android.util.SparseArray<View>();

    public ViewFinder(View root) {
        mRoot = root;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V find(int id) {
        View view = mViews.get(id);
        if (view == null && mRoot != null) {
            view = mRoot.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    /** Finds the view and sets its click listener. */
    public <V extends View> V find(int id, View.OnClickListener listener) {
        V view = find(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
