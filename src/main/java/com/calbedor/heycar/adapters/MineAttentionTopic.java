/*
 * Backs a load-more list of the topics the user follows, each row showing a rounded cover image
 * and the title wrapped in '#'. Pages are appended through setData. A tapped row opens the topic
 * square screen for that topic, and the footer renders the current load status.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.MineAttentionTopicActivity;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.MineAttentionTopicEntity;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注话题列表适配
 **/
public class MineAttentionTopic extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    private final LayoutInflater inflater;
    private List<MineAttentionTopicEntity.ResultBean.ListBean> mData = new ArrayList<>();

    private final Context context;

    /**
     * Accepts only the attention-topic activity, which also becomes the context used to inflate
     * layouts and start activities.
     */
    public MineAttentionTopic(MineAttentionTopicActivity mineAttentionTopicActivity) {
        this.context = mineAttentionTopicActivity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces; a null page is ignored, while an empty one still triggers a
     * refresh.
     */
    public void setData(List<MineAttentionTopicEntity.ResultBean.ListBean> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<MineAttentionTopicEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.select_topic_item_top, null);
        ItemVH vh = new ItemVH(view, context);
        return vh;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, final int position) {
        ((ItemVH) holder).tvHot.setText("#"+mData.get(position).getTitle()+"#");

        ((ItemVH) holder).ivHot.setImageUrl(mData.get(position).getImgUrl(),null);
        ((ItemVH)holder).ivHot.setRadius(DensityUtil.dip2px(context,4.0F));//设置矩形弧度

        ((ItemVH)holder).ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                Bundle bundle =new Bundle();
                // The topic id goes in as an int extra, and topicSquareType false marks this as
                // plain browsing rather than topic picking.
                bundle.putInt("topicSquareId", Integer.valueOf(mData.get(position).getId()));
                bundle.putBoolean("topicSquareType",false);//该字段用于标记是否 是 选择话题（不要给true）
                intent.putExtras(bundle);
                intent.setClass(context, TopicSquareActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return mData != null && mData.size() >= 0 ? mData.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_topicsquare_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            // Footer renders only once the base adapter holds a load status; before that the
            // footer view stays as inflated.
            if (loadMoreStatus != null) {
                LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                moreViewHolder.render(loadMoreStatus, onFooterViewClickListener);// 加载更多逻辑
            }
        }
    }

    //item的ViewHolder
    static class ItemVH extends BaseViewHolder {

        public TextView tvHot;
        public AHImageView ivHot;
        public LinearLayout ll;
        public View view;

        public ItemVH(View itemView, Context context) {
            super(itemView, context);

            tvHot = (TextView) itemView.findViewById(R.id.tv_hot);
            ivHot = (AHImageView) itemView.findViewById(R.id.iv_hot);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            view = itemView.findViewById(R.id.view);

        }

    }

}
