/*
 * A GridLayoutManager that catches an IndexOutOfBoundsException thrown during child layout or
 * focus search, logs it and prints the stack trace instead of letting it propagate. The
 * constructors pass straight to GridLayoutManager.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class LoadMoreGridLayoutManager extends GridLayoutManager {
    public LoadMoreGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LoadMoreGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            Log.e("autohome", "onLayoutChildren meet a IndexOutOfBoundsException in RecyclerView");
            ex.printStackTrace();
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View consume = null;
        try {
            consume = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            Log.e("autohome", "onFocusSearchFailed meet a IndexOutOfBoundsException in RecyclerView");
            ex.printStackTrace();
        }
        return consume;
    }
}
