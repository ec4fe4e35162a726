/*
 * Shows hot topic entries from a list handed in by ChooseTopicActivity, one row each with a title
 * and an optional rounded image, and reports a tap on a row's container to the registered listener
 * with that topic's title and id.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.ChooseTopicActivity;
import com.calbedor.heycar.entity.HotAndOfficialTopicEntity;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.views.AHImageView;

import java.util.List;

public class ChooseTopicAdapter extends RecyclerView.Adapter<ChooseTopicAdapter.ItemVH> {


    private Context context;
    private List<HotAndOfficialTopicEntity.ResultBean.HottipicklistBean> hottipicklist;
    private OnItemClickListener mOnItemClickListener;


    /**
     * Keeps the caller's list reference, not a copy, so changes to it appear after the caller
     * notifies the adapter.
     */
    public ChooseTopicAdapter(ChooseTopicActivity chooseTopicActivity, List<HotAndOfficialTopicEntity.ResultBean.HottipicklistBean> hottipicklist) {
           context = chooseTopicActivity;
           this.hottipicklist = hottipicklist;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied.
        View view = View.inflate(context, R.layout.select_topic_item_top, null);

        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(ItemVH itemVH, int position) {
        itemVH.tvHot.setText(hottipicklist.get(position).getTitle());
        // A null image URL hides the image with INVISIBLE, which keeps its space in the row. The
        // corner radius is 4dp converted to pixels.
        if (hottipicklist.get(position).getImgurl() != null) {
            itemVH.ivHot.setVisibility(View.VISIBLE);
            itemVH.ivHot.setImageUrl(hottipicklist.get(position).getImgurl(), null);
            itemVH.ivHot.setRadius(DensityUtil.dip2px(context, 4));
        } else {
            itemVH.ivHot.setVisibility(View.INVISIBLE);
        }
        // Title and id are read into finals so that the click reports this row's values.
        final String title = hottipicklist.get(position).getTitle();
        final int tipickid = hottipicklist.get(position).getTipickid();
        itemVH.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onLLButtonClick(title, tipickid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hottipicklist.size();
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener=listener;
    }
    static class ItemVH extends RecyclerView.ViewHolder {
        public TextView tvHot;
        public AHImageView ivHot;
        public LinearLayout ll;
        public View view;

        public ItemVH(View itemView) {
            super(itemView);
            tvHot = (TextView) itemView.findViewById(R.id.tv_hot);
            ivHot = (AHImageView) itemView.findViewById(R.id.iv_hot);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            view = itemView.findViewById(R.id.view);

        }
    }
    public interface OnItemClickListener {
        void onLLButtonClick(String title, int id);
    }
}
