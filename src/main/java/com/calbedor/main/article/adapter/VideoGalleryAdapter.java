/*
 * Shows play items in a RecyclerView as title, duration and cover, marking one selected item
 * through its title's selected state. mSelect holds that position: a click on a different item
 * sets it and calls the listener, setNum sets it from outside, and setnext moves it forward by
 * one, the last two refreshing every item. The item list is the caller's own object.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.video.PlayItem;

import java.util.List;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<PlayItem> mDataList;
    private Context mContext;
    /**
     * -1 means no item is selected.
     */
    private int mSelect = -1;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VideoGalleryAdapter(Context context, List<PlayItem> datats) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDataList = datats;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller must notify this adapter after changing it.
        return mDataList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.video_page_playbill_item_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.vItem = view;
        viewHolder.vName = (TextView) view.findViewById(R.id.name);
        viewHolder.vTime = (TextView) view.findViewById(R.id.time);
        viewHolder.vIcon = (AHImageView) view.findViewById(R.id.icon);
        // Built once per holder: GradientDrawable's default top-to-bottom direction fades from
        // transparent to color16, and alpha 204 of 255 gives 80% opacity.
        GradientDrawable drawable = new GradientDrawable();
        int colorTarget = mContext.getResources().getColor(R.color.color16);
        drawable.setColors(new int[]{Color.TRANSPARENT, colorTarget});
        drawable.setAlpha(204);
        viewHolder.vTime.setBackground(drawable);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.vName.setText(mDataList.get(i).getTitle());
        viewHolder.vTime.setText(mDataList.get(i).getDuration());
        // Clearing the old image and showing the placeholder keeps a recycled holder from showing
        // another item's cover while the new one loads.
        viewHolder.vIcon.setImageDrawable(null);
        viewHolder.vIcon.setBackgroundResource(R.drawable.logo_default_small);
        viewHolder.vIcon.setImageUrl(mDataList.get(i).getCoverimg());
        // Both states are set because a recycled holder may carry the other one.
        if (mSelect == i) {
            viewHolder.vName.setSelected(true);
        } else {
            viewHolder.vName.setSelected(false);
        }
        // Only holders bound after a listener is set get a click handler.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the item that is already selected does nothing; otherwise mSelect
                    // changes without a refresh here, so item looks update on the next rebind,
                    // such as after setNum.
                    if (mSelect == i) {
                        return;
                    }
                    mSelect = i;
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }

    }

    public void setNum(int i) {
        mSelect = i;
        notifyDataSetChanged();
    }

    /**
     * Returns the new position, e.g. 2 becomes 3 and -1 becomes 0.
     */
    public int setnext() {
        mSelect++;
        notifyDataSetChanged();
        return mSelect;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View arg0) {
            super(arg0);
        }

        /**
         * vItem holds the same root view as itemView.
         */
        View vItem;
        TextView vName;
        TextView vTime;
        AHImageView vIcon;
    }
}
