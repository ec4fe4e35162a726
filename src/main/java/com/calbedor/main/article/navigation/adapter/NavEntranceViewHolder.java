package com.calbedor.main.article.navigation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.main.article.R;

/**
 * One cell of a navigation entrance grid: the channel's name.
 */
public class NavEntranceViewHolder extends RecyclerView.ViewHolder {

    public TextView mLabel;

    public NavEntranceViewHolder(View itemView) {
        super(itemView);
        mLabel = (TextView) itemView.findViewById(R.id.nav_entrance_label);
    }
}
