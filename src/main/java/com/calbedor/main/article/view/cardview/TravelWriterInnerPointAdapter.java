/*
 * Supplies the items of the horizontal point row. Each item shows a title, an author name, a round
 * author head, a cover image from the first entry of imgList, a role badge and a type badge.
 * setData copies the entity's pointList into a list the adapter owns and refreshes the rows, but
 * only when a different entity object is passed. Clicks are reported through
 * MultiItemCardView.OnItemClickListener together with the entity, the item and its position. The
 * listener is read at click time, so one set after binding still receives clicks.
 */
package com.calbedor.main.article.view.cardview;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.expand.TravelWriterEntity;
import com.calbedor.main.article.bean.news.expand.TravelWriterInnerPoint;
import com.calbedor.main.article.util.CollectionUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class TravelWriterInnerPointAdapter extends RecyclerView.Adapter<TravelWriterInnerPointAdapter.RecommendCardAdapterViewHolder> {
    /**
     * The adapter's own copy of the entity's pointList; it is never null and is emptied when
     * setData gets null or an entity without a list.
     */
    private List<TravelWriterInnerPoint> data = new ArrayList<>();
    private TravelWriterEntity entity;
    private MultiItemCardView.OnItemClickListener multiItemClickListener;
    public void setData(TravelWriterEntity item){
        // This is a reference check: passing the same entity again, even with a changed pointList,
        // leaves the rows untouched.
        if(entity != item){
            entity = item;
            ArrayList<TravelWriterInnerPoint> newData = item != null?entity.pointList : null;
            data.clear();
            if (newData != null) {
                data.addAll(newData);
                notifyDataSetChanged();
            }else{
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecommendCardAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_writer_item_view, parent, false);
        return new RecommendCardAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendCardAdapterViewHolder holder, int position) {
        // A null entry returns early, so the recycled row keeps whatever it last showed, including
        // its old click listeners.
        final TravelWriterInnerPoint item = data.get(position);
        if(item == null){
            return;
        }
        holder.title.setText(item.title);
        holder.authorName.setText(item.authorName);
        holder.authorHead.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        holder.authorHead.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        holder.authorHead.getHierarchy().setPlaceholderImage(R.drawable.userpic_man_default2);
        holder.authorHead.setImageURI(item.authorHeadImg);

        holder.authorRole.setVisibility(View.GONE);

        holder.background.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Existing rounding params are reused and updated, so each bind changes the same object
        // rather than starting over.
        RoundingParams roundingParams = holder.background.getHierarchy().getRoundingParams();
        if(roundingParams == null){
            roundingParams = new RoundingParams();
        }
        // With an overlay colour, the area outside the 2dp rounded corners is painted white
        // instead of the bitmap being clipped.
        roundingParams.setOverlayColor(Color.parseColor("#ffffff"));
        roundingParams.setCornersRadius(ScreenUtils.dpToPx(PluginContext.getInstance().getContext(), 2));
        holder.background.getHierarchy().setRoundingParams(roundingParams);
        holder.background.getHierarchy().setPlaceholderImage(R.drawable.logo_default_small);
        if(!CollectionUtils.isEmpty(item.imgList)){
            //assigns StringUri
            Uri uri = Uri.parse(item.imgList.get(0));

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            // Passing the old controller lets Fresco reuse it on recycled rows, and animated
            // images start playing on their own.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.background.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();

            holder.background.setController(controller);
        }else{
            // A null Uri clears the previous item's cover from a recycled row so that it does not
            // carry over.
            holder.background.setImageURI((Uri) null);
        }

        //设置用户角色显示
        if (item.isEdit()) {
            // Badge priority: an editor gets the edit badge; otherwise an admin gets the admin
            // badge, in its red variant when also red; a plain red badge shows only when the item
            // is neither editor nor admin.
            holder.authorRole.setImageResource(R.drawable.icon_trace_off_edit);
            holder.authorRole.setVisibility(View.VISIBLE);
        } else if (item.isAdmin()) {
            holder.authorRole.setImageResource(item.isRed() ? R.drawable.icon_trace_off_administration_red : R.drawable.icon_trace_off_administration);
            holder.authorRole.setVisibility(View.VISIBLE);
        } else if (item.isRed()) {
            holder.authorRole.setImageResource(R.drawable.icon_trace_off_red);
            holder.authorRole.setVisibility(View.VISIBLE);
        } else {
            holder.authorRole.setVisibility(View.GONE);
        }

        //设置观点标识类型
        if (item.isRecommendType()) {
            // The recommend badge takes precedence when an item is both recommend and wonderful.
            holder.iconType.setImageResource(R.drawable.icon_recommend);
            holder.iconType.setVisibility(View.VISIBLE);
        } else if (item.isWonderfulType()) {
            holder.iconType.setImageResource(R.drawable.icon_wonderful);
            holder.iconType.setVisibility(View.VISIBLE);
        } else {
            holder.iconType.setVisibility(View.GONE);
        }

        // The position is captured at bind time, so a click reports the index this row had when it
        // was last bound.
        final int pos = position;
        //设置点击监听事件，2 为头像，1 为整项
        holder.authorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multiItemClickListener != null){
                    multiItemClickListener.onItemClick(2,entity,item,pos);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multiItemClickListener != null){
                    multiItemClickListener.onItemClick(1,entity,item,pos);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class RecommendCardAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconType;
        public SimpleDraweeView background;
        public TextView title;
        public TextView authorName;
        public SimpleDraweeView authorHead;
        public ImageView authorRole;
        public RecommendCardAdapterViewHolder(View view) {
            super(view);
            // The generic findViewById lets these views be assigned without casts.
            iconType = view.findViewById(R.id.iv_icon_type);
            background = view.findViewById(R.id.sdv_background);
            title = view.findViewById(R.id.tv_title);
            authorName = view.findViewById(R.id.tv_name);
            authorHead = view.findViewById(R.id.sdv_head);
            authorRole = view.findViewById(R.id.iv_role);
        }
    }

    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener listener){
        multiItemClickListener = listener;
    }
}
