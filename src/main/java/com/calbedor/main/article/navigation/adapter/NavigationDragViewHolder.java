/*
 * Holds the views of one channel cell of the editing grid, looked up once when the holder is made
 * so binding can set the icon, name and badge without searching the layout again.
 */
package com.calbedor.main.article.navigation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;

/**
 * A channel cell of the channel editing grid: icon, name, and the new-content dot or label.
 */
public class NavigationDragViewHolder extends RecyclerView.ViewHolder {

    public AHImageView vIcon;
    public TextView vName;
    public TextView vBadgeLabel;
    public View vBadgePoint;

    public NavigationDragViewHolder(View itemView) {
        super(itemView);
        // The casts expect these ids to be an AHImageView and TextViews in the cell's layout; an
        // id the layout lacks leaves its field null.
        vIcon = (AHImageView) itemView.findViewById(R.id.item_more_navigation_icon);
        vName = (TextView) itemView.findViewById(R.id.item_more_navigation_name);
        vBadgeLabel = (TextView) itemView.findViewById(R.id.item_more_navigation_badge_label);
        vBadgePoint = itemView.findViewById(R.id.item_more_navigation_badge_point);
    }
}
