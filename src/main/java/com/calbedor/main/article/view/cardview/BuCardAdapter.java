/*
 * Supplies the related-model cards of one tab of a BuEntity to a RecyclerView. setData picks the
 * item list for the given tab through obtainItemEntities, keeps at most its first three entries in
 * mList and refreshes all rows. Each bound row shows thumbnail, name and price. A tap reports the
 * entity, the item, the tab and the row position to the listener set by setOnItemClickListener.
 */
package com.calbedor.main.article.view.cardview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.BuItemEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：相关车型的card adapter
 */

public class BuCardAdapter extends RecyclerView.Adapter<BuCardAdapter.BuCardViewHolder> {

    private MultiItemCardView.OnItemClickListener multiItemClickListener;
    private LayoutInflater mInflater;
    private BuEntity buEntity;
    private int tabIndex;

    private List<BuItemEntity> mList = new ArrayList<>(); // data

    public void setData(BuEntity buEntity, int tabIndex) {
        this.buEntity = buEntity;
        this.tabIndex = tabIndex;
        List<BuItemEntity> data = obtainItemEntities(buEntity, tabIndex);
        this.mList.clear();
        // Null comes back when the chosen group's itemEntities is null; the adapter is then
        // refreshed with no rows.
        if (data == null) {
            notifyDataSetChanged();
            return;
        } else {
            // A list of five items becomes its first three; the entries are copied into mList, so
            // later additions or removals in the source list do not reach the adapter.
            if (data.size() > 3) { // 我这里始终只显示三个item
                this.mList.addAll(data.subList(0, 3));
            } else {
                this.mList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public BuCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Created once from the first parent's context and reused for all later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = mInflater.inflate(R.layout.bu_card_item_view, parent, false);
        return new BuCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BuCardViewHolder holder, int position) {
        final BuItemEntity buItemEntity = mList.get(position);

        // Clearing the drawable and setting the placeholder first stops a recycled holder from
        // showing the previous row's image while the new URL loads.
        holder.vThumb.setImageDrawable(null);
        holder.vThumb.setBackgroundResource(R.drawable.logo_default_small);
        holder.vThumb.setImageUrl(buItemEntity.img);
        holder.tvCarName.setText(buItemEntity.title);
        holder.tvPrice.setText(buItemEntity.price);

        final int itemPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (multiItemClickListener != null) {
                    // The first argument is always -1 here; buEntity and tabIndex are read from
                    // the fields at tap time, while itemPosition is the position captured at bind.
                    multiItemClickListener.onItemClick(-1, buEntity, buItemEntity, tabIndex, itemPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class BuCardViewHolder extends RecyclerView.ViewHolder {
        public EqualRatioImageView vThumb;
        public TextView tvCarName;
        public TextView tvPrice;

        public BuCardViewHolder(View root) {
            super(root);
            vThumb = (EqualRatioImageView) root.findViewById(R.id.iv_thumb);
            // 高/宽
            vThumb.setRatio(0.6885246f);
            tvCarName = (TextView) root.findViewById(R.id.tv_car_name);
            tvPrice = (TextView) root.findViewById(R.id.tv_price);
        }
    }

    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener itemClickListener) {
        this.multiItemClickListener = itemClickListener;
    }

    private List<BuItemEntity> obtainItemEntities(BuEntity multiCardEntity, int clickPosition) {

        // A null entity, an empty group list or a tab index past the end each give an empty list;
        // the index must not be negative, since get would throw for it.
        if (multiCardEntity == null || CollectionUtils.isEmpty(multiCardEntity.itemGroupEntities)) {
            return new ArrayList<BuItemEntity>();
        }

        if (clickPosition >= multiCardEntity.itemGroupEntities.size()) {
            return new ArrayList<BuItemEntity>();
        }

        // Returns the group's own list, which may be null.
        return multiCardEntity.itemGroupEntities.get(clickPosition).itemEntities;

    }
}
