/*
 * Shows up to rowCount × columnCount channels in a grid, each cell the channel's name. setData()
 * copies the given tabs into the adapter's own list, stopping at that maximum, and redraws
 * everything. A tap opens the channel's sub-list page through ActivityUtils with the navigation
 * type, the tab's tag and the entry type as they stand when the tap happens.
 */
package com.calbedor.main.article.navigation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel entrance grid above a list: at most rowCount x columnCount channels; a tap opens
 * the channel in the sub-list page of this navigation type.
 */
public class NavEntranceAdapter extends RecyclerView.Adapter<NavEntranceViewHolder> {

    private final int mMaxCount;
    private final List<TabEntity> mList = new ArrayList<>();
    private int mNavType;
    private int mEntryType;

    public NavEntranceAdapter(int rowCount, int columnCount) {
        // For example 2 rows of 4 columns give 8; a list of 10 tabs then shows only its first 8.
        mMaxCount = rowCount * columnCount;
    }

    public void setNavType(int navType) {
        mNavType = navType;
    }

    public void setEntryType(int entryType) {
        mEntryType = entryType;
    }

    public void setData(List<TabEntity> list) {
        // Cleared first, so a null list empties the grid, and a later change to the caller's list
        // doesn't reach this one.
        mList.clear();
        if (list != null) {
            for (TabEntity tab : list) {
                if (mList.size() >= mMaxCount) {
                    break;
                }
                mList.add(tab);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public NavEntranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_entrance_layout, parent, false);
        return new NavEntranceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavEntranceViewHolder holder, int position) {
        final TabEntity tab = mList.get(position);
        holder.mLabel.setText(tab.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mNavType and mEntryType are read at tap time, so setters called after binding
                // still apply; the entry type goes over as a string.
                ActivityUtils.startSecondPageActivity(v.getContext(), mNavType, tab.getTag(), String.valueOf(mEntryType));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
