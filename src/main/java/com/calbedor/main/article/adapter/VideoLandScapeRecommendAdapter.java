/*
 * Shows recommended videos in a RecyclerView as title, cover and duration, and reports a click on
 * an item, with its position, to an optional listener. The item list is the caller's own object,
 * read on each bind.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.video.RecommendEntity;

import java.util.List;

public class VideoLandScapeRecommendAdapter extends RecyclerView.Adapter<VideoLandScapeRecommendAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the caller must notify this adapter after changing the list.
     */
    private List<RecommendEntity> mDatalist;
    private Context mContext;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Receives the clicked item's root view and the position it was bound at.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VideoLandScapeRecommendAdapter(Context context, List<RecommendEntity> datats) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatalist = datats;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return mDatalist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.video_landscape_recommend_item_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.image = (AHImageView) view.findViewById(R.id.image);
        viewHolder.time = (TextView) view.findViewById(R.id.time);
        // The cleared bitmap and placeholder are applied once per holder, not on each bind;
        // binding only loads the new URL.
        viewHolder.image.setImageBitmap(null);
        viewHolder.image.setBackgroundResource(R.drawable.logo_default_small);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.title.setText(mDatalist.get(i).getTitle());
        // The cover is fetched by URL through the AHImageView.
        viewHolder.image.setImageUrl(mDatalist.get(i).getCoverimg());
        viewHolder.time.setText(mDatalist.get(i).getDuration());
        // Only holders bound after a listener is set get a click handler; holders bound earlier
        // are not updated.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this holder was bound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View arg0) {
            super(arg0);
        }

        /**
         * Cached once in onCreateViewHolder so binding needs no view lookups.
         */
        TextView title;
        TextView time;
        AHImageView image;
    }
}
