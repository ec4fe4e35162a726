/*
 * Defines how a host layout works with its adapter: the layout takes an adapter and a click
 * listener, rebuilds its children on notifyUpdate, and exposes an attached item and its view id.
 */
package com.calbedor.heycar.views.ninegrid;

import android.view.View;

public interface IItemsLayout<O> {

    void setOnItemClickListener(OnItemClickListener mOnItemClickListener);

    void setItemAdapter(IDynamicItemAdapter<O> mItemsAdapter);

    void notifyUpdate();

    IDynamicItemAdapter getItemAdapter();

    O getParentItem();

    int getLayoutId();

    interface OnItemClickListener {

        void onItemClick(IItemsLayout parentView, View childView, int position);
    }

    interface OnItemLongClickListener {

        boolean onItemLongClick(IItemsLayout parentView, View childView, int position);
    }
}
