/*
 * Feeds a RecyclerView of navigation entries. Each row is a text label that passes its entry to
 * the registered OnNavClickListener when tapped. setData replaces the whole list and redraws it,
 * and all rows share one view type.
 */
package com.calbedor.main.article.autoshow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.bean.NavigationItem;
import com.calbedor.main.article.navigation.adapter.NavEntranceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AutoShowNavAdapter extends RecyclerView.Adapter<NavEntranceViewHolder> {

    /**
     * Owned list: setData copies the given entries, so later changes to the caller's list are not
     * seen.
     */
    private List<NavigationItem> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private AutoShowContract.OnNavClickListener listener;

    public void setData(List<NavigationItem> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(AutoShowContract.OnNavClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NavEntranceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater is created once from the first parent's context and then reused.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = mInflater.inflate(R.layout.nav_entrance_layout, viewGroup, false);
        return new NavEntranceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavEntranceViewHolder viewHolder, int position) {
        final NavigationItem navigationItem = mList.get(position);
        viewHolder.mLabel.setText(navigationItem.title);
        // The entry is captured at bind time but the listener is read at click time, so
        // setListener works even after binding; with no listener, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavClick(navigationItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
