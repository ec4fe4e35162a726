package com.calbedor.main.article.view.dragview.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * A cell of the drag grid was tapped.
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position);
}
