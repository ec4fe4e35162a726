/*
 * Callback asking its receiver to begin dragging the given RecyclerView row.
 */
package com.calbedor.heycar.views.rv;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder holder);

}
