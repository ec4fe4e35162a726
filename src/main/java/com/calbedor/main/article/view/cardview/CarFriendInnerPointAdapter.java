/*
 * Lists points, each shown as a portrait, name, summary and count, and reports taps together with
 * the owning entity. setData copies the entity's point list into the adapter's own list and
 * refreshes it. Later changes to the entity's list are not shown until setData runs again. The
 * click listener is read when an item is tapped.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.news.expand.CommonInnerPoint;
import com.calbedor.main.article.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CarFriendInnerPointAdapter extends RecyclerView.Adapter<CarFriendInnerPointAdapter.RecommendCardAdapterViewHolder> {
    /**
     * The adapter's own list is never null, and every setData clears and refills it.
     */
    private List<CommonInnerPoint> data = new ArrayList<>();
    private CommonExpandableNewsEntity commonExpandableNewsEntity;
    private MultiItemCardView.OnItemClickListener multiItemClickListener;

    public void setData(CommonExpandableNewsEntity entity) {
        commonExpandableNewsEntity = entity;
        ArrayList<CommonInnerPoint> list = entity != null ? entity.pointList : null;
        // Clearing happens before the null check, so a null entity or null list leaves the adapter
        // empty.
        data.clear();
        if (list == null) {
            notifyDataSetChanged();
        } else {
            data.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public RecommendCardAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.car_friend_card_item_view, viewGroup, false);
        RecommendCardAdapterViewHolder viewHolder = new RecommendCardAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecommendCardAdapterViewHolder viewHolder, final int index) {
        final CommonInnerPoint point = data.get(index);
        if (point != null) {
            // Resets the portrait to a default image first so a recycled row does not keep the
            // previous row's portrait. The default is replaced only when the point has at least
            // one image URL, and then the first URL is used.
            viewHolder.portrait.setImageResource(R.drawable.icon_logo_bg_color);
            if (!CollectionUtils.isEmpty(point.imgList)) {
                viewHolder.portrait.setImageUrl(point.imgList.get(0));
            }
            viewHolder.name.setText(point.title);
            viewHolder.summary.setText(point.summary);
            // The count is shown with a fixed suffix appended, for example 12 followed by the
            // suffix.
            String partInNum = point.partInNum + "人";
            viewHolder.number.setText(partInNum);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiItemClickListener != null) {
                        // Reports -1 first, then the entity from the latest setData, followed by
                        // the point and the row index captured when the row was bound.
                        multiItemClickListener.onItemClick(-1, commonExpandableNewsEntity, point, index);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener clickListener) {
        this.multiItemClickListener = clickListener;
    }

    public class RecommendCardAdapterViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public AHCircularImageView portrait;
        public TextView name;
        public TextView summary;
        public TextView number;
        public ImageView close;


        public RecommendCardAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            portrait = (AHCircularImageView) itemView.findViewById(R.id.aciv_portrait);
            name = (TextView) itemView.findViewById(R.id.tv_car_friend_name);
            summary = (TextView) itemView.findViewById(R.id.tv_summary);
            number = (TextView) itemView.findViewById(R.id.tv_num);
        }

    }
}
