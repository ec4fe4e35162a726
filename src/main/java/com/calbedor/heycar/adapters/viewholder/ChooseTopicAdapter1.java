/*
 * Shows official topics followed by original topics in a single RecyclerView, each row a title and
 * an image from select_topic_item_top. getItemCount adds the two list sizes, and onBindViewHolder
 * maps a position onto one list or the other. Both lists are kept by reference and never replaced,
 * so later edits to them appear only after the caller notifies this adapter.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.ChooseTopicActivity;
import com.calbedor.heycar.entity.HotAndOfficialTopicEntity;
import com.calbedor.heycar.views.AHImageView;

import java.util.List;

public class ChooseTopicAdapter1 extends RecyclerView.Adapter<ChooseTopicAdapter1.ItemTopVH> {
    private final List<HotAndOfficialTopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklist;
    private Context context;
    private final List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist;

    public ChooseTopicAdapter1(ChooseTopicActivity chooseTopicActivity, List<HotAndOfficialTopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklist, List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist) {
        this.context = chooseTopicActivity;
        this.officialtipicklist = officialtipicklist;
        this.originaltipicklist = originaltipicklist;
    }
    @Override
    public ItemTopVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout_ attributes on the row's root are not applied.
        View inflate = View.inflate(context, R.layout.select_topic_item_top, null);
        ItemTopVH ItemTopVH = new ItemTopVH(inflate);
        return ItemTopVH;
    }

    @Override
    public void onBindViewHolder(ItemTopVH vh, int i) {
            // officialtipicklist is read at i for positions below its size; later positions read
            // originaltipicklist at i minus that size.
            if (i >= officialtipicklist.size()) {
                // With 3 official topics, for example, position 4 gives j = 1, the second original
                // topic.
                int j = i - officialtipicklist.size();
                    vh.tvHot.setText(originaltipicklist.get(j).getTitle());
                // Clearing the image on a null URL stops a reused row from showing the previous
                // topic's picture.
                if (originaltipicklist.get(j).getImgurl() != null) {
                    vh.ivHot.setImageUrl(originaltipicklist.get(j).getImgurl(),null);
                } else {
                    vh.ivHot.setImageDrawable(null);
                }
                return;
            }
            vh.tvHot.setText(officialtipicklist.get(i).getTitle());
            if (officialtipicklist.get(i).getImgurl() !=null ) {
                vh.ivHot.setImageUrl(officialtipicklist.get(i).getImgurl(),null);
            } else {
                vh.ivHot.setImageDrawable(null);
            }
    }

    @Override
    public int getItemCount() {
        // With 3 official and 5 original topics there are 8 rows: positions 0-2 are official and
        // 3-7 are original.
        return officialtipicklist.size() + originaltipicklist.size();
    }

    static class ItemTopVH extends RecyclerView.ViewHolder {

        public TextView tvHot;
        public AHImageView ivHot;

        public ItemTopVH(View inflate) {
            super(inflate);
            tvHot = (TextView) inflate.findViewById(R.id.tv_hot);
            ivHot = (AHImageView) inflate.findViewById(R.id.iv_hot);
        }
    }
}
