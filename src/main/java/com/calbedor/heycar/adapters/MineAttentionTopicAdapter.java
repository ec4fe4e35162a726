/*
 * Shows the followed topics as RecyclerView rows, each with the title wrapped in '#' marks and a
 * rounded image. setData swaps in a new list and redraws. Tapping a row passes that entry's id to
 * SchemeUtil.invokeTopicSquareActivity, using the activity given to the constructor.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.MineAttentionTopicActivity;
import com.calbedor.heycar.entity.MineAttentionTopicEntity;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHImageView;

import java.util.List;

public class MineAttentionTopicAdapter extends RecyclerView.Adapter<MineAttentionTopicAdapter.ItemVH> {

   private List<MineAttentionTopicEntity.ResultBean.ListBean> mData;
   private final Context context;
   private final LayoutInflater inflater;
   private int position;
   private RecyclerView.ViewHolder holder;

   public MineAttentionTopicAdapter(MineAttentionTopicActivity mineAttentionTopicActivity) {
      context = mineAttentionTopicActivity;
      inflater = LayoutInflater.from(context);
   }
   /**
    * A null argument is ignored, so the current list stays on screen. A non-null list is stored by
    * reference, so later changes the caller makes to it appear on the next bind.
    */
   public void setData(List<MineAttentionTopicEntity.ResultBean.ListBean> data) {
      if (data != null) {
         mData = data;
         notifyDataSetChanged();
      }
   }

   @Override public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {

      // The row is inflated without a parent, so the root's XML layout params are not applied.
      View inflate = View.inflate(context, R.layout.select_topic_item_top, null);

      return new ItemVH(inflate);
   }

   @Override public void onBindViewHolder(ItemVH holder, final int position) {
      // A title of "SUV" is shown as "#SUV#".
      holder.tvHot.setText("#"+mData.get(position).getTitle()+"#");
      holder.ivHot.setImageUrl(mData.get(position).getImgUrl(),null);
      // The 4dp corner radius is converted to pixels for the current screen density.
      holder.ivHot.setRadius(DensityUtil.dip2px(context,4));
      holder.ll.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v) {
            // The check guards the cast. The constructor always stores a
            // MineAttentionTopicActivity, so this branch runs for every click.
            if(context instanceof MineAttentionTopicActivity){
               SchemeUtil.invokeTopicSquareActivity((MineAttentionTopicActivity) context,mData.get(position).getId());
            }
         }
      });
   }




   /**
    * Returns 0 until setData has received a non-null list.
    */
   @Override public int getItemCount() {
      return mData != null && mData.size()>=0 ? mData.size():0;
   }

   /**
    * Looks up the row's child views once per inflated row, so each bind reuses them.
    */
   class ItemVH extends RecyclerView.ViewHolder {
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
      void onLLButtonClick();
   }

   private OnItemClickListener mOnItemClickListener;

   public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
      mOnItemClickListener = onItemClickListener;
   }
}
