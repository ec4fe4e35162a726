/*
 * Shows a list of related series, each with a name, price range and cover image, and can report
 * item clicks with their adapter position to a registered listener. The list given to the
 * constructor is kept as the same reference, and its size decides the item layout when each holder
 * is created.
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
import com.calbedor.main.article.bean.video.RelationSeriesEntity;

import java.util.List;

public class SeriesGalleryAdapter extends RecyclerView.Adapter<SeriesGalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<RelationSeriesEntity> mDatalist;
    private boolean use4x3 = true;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AHImageView image;
        TextView name;
        TextView price;
        View split;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public SeriesGalleryAdapter(Context context, List<RelationSeriesEntity> datats){
        mInflater = LayoutInflater.from(context);
        mDatalist = datats;
    }
    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setUse4x3(boolean use4x3) {
        this.use4x3 = use4x3;
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // A one-entry list uses its own layout. This is checked only when a holder is created, not
        // when it is bound.
        if(mDatalist.size() == 1){
            view = mInflater.inflate(
                    R.layout.video_page_series_one_item_layout, viewGroup, false);
        }else{
            view = mInflater.inflate(
                    R.layout.video_page_series_item_layout, viewGroup, false);
        }

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.price = (TextView) view.findViewById(R.id.price);
        viewHolder.image = (AHImageView) view.findViewById(R.id.image);
        // The placeholder background is set and any old bitmap cleared before setImageUrl loads
        // the cover in onBindViewHolder.
        viewHolder.image.setBackgroundResource(R.drawable.logo_default_small);
        viewHolder.image.setImageBitmap(null);
        viewHolder.split = (View) view.findViewById(R.id.split);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.name.setText(mDatalist.get(i).getName());
        viewHolder.price.setText(mDatalist.get(i).getPricerange());
        // The divider is hidden only on the first item. It is set both ways because holders are
        // recycled between positions.
        if(i==0){
            viewHolder.split.setVisibility(View.GONE);
        }else{
            viewHolder.split.setVisibility(View.VISIBLE);
        }
        viewHolder.image.setImageUrl(mDatalist.get(i).getCoverimg());

        // A listener is attached only if one was set before this bind. The position is captured at
        // bind time and passed back together with the item view.
        if(mOnItemClickListener!=null){
            final int position = i;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }
}
