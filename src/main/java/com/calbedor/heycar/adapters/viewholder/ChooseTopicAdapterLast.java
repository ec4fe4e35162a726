/*
 * Lists original topics with the same row layout as the other topic choosers: a title, an image
 * with a 4dp radius, and a tap target ll that sends the topic's title and tipickid to the
 * registered listener. Rows come from the list passed to the constructor. The listener is called
 * without a null check, so setOnItemClickListener must come before the first tap.
 */
package com.calbedor.heycar.adapters.viewholder;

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

public class ChooseTopicAdapterLast extends RecyclerView.Adapter<ChooseTopicAdapterLast.ItemVH> {
    private Context context;
    /**
     * Read when a row is tapped rather than when it is bound, so a listener set after binding
     * still receives taps.
     */
    private ChooseTopicAdapterLast.OnItemClickListener mOnItemClickListener;
    private final List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist;

    public ChooseTopicAdapterLast(ChooseTopicActivity chooseTopicActivity, List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist) {
        this.context = chooseTopicActivity;
        this.originaltipicklist = originaltipicklist;
    }
    @Override
    public ItemVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = View.inflate(context, R.layout.select_topic_item_top, null);
        ItemVH ItemVH = new ItemVH(inflate);
        return ItemVH;
    }

    @Override
    public void onBindViewHolder(ItemVH itemVH, int i) {
        itemVH.tvHot.setText(originaltipicklist.get(i).getTitle());
        // A null imgurl clears ivHot, with no image load and no radius set.
        if (originaltipicklist.get(i).getImgurl() !=null ) {
            itemVH.ivHot.setImageUrl(originaltipicklist.get(i).getImgurl(), null);
            itemVH.ivHot.setRadius(DensityUtil.dip2px(context, 4.0F));
        } else {
            itemVH.ivHot.setImageDrawable(null);
        }
        // Values are captured as finals on each bind, so a reused row reports whatever topic it
        // was most recently bound to.
        final String title = originaltipicklist.get(i).getTitle();
        final int tipickid = originaltipicklist.get(i).getTipickid();
        itemVH.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onLLButtonClick(title,tipickid);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the original topic list directly; 6 topics, for example, give
        // positions 0 to 5.
        return originaltipicklist.size();
    }

    public void setOnItemClickListener(ChooseTopicAdapterLast.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    static class ItemVH extends RecyclerView.ViewHolder {

        public TextView tvHot;
        public AHImageView ivHot;
        public LinearLayout ll;

        public ItemVH(View inflate) {
            super(inflate);
            tvHot = (TextView) inflate.findViewById(R.id.tv_hot);
            ivHot = (AHImageView) inflate.findViewById(R.id.iv_hot);
            ll = (LinearLayout) inflate.findViewById(R.id.ll);
        }
    }
    /**
     * Called with the tapped original topic's title and its tipickid as tid.
     */
    public interface OnItemClickListener {
         void onLLButtonClick(String title,int tid);
    }
}
