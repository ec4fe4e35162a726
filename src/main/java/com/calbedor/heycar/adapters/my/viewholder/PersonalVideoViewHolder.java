/*
 * Renders one row of two small-video tiles side by side. findViews sizes the left and right tiles
 * and builds a ViewHolder for each, grouped in a ViewHolderGroup. bindData then renders the left
 * and right entities of a SmallVideoGroupEntity into them. A null entity hides its tile.
 * showItemBg switches a tile between the loaded-image look and the default background, which is
 * also used when the image URL is empty or fails to load.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

/**
 * 小视频两列样式
 */

public class PersonalVideoViewHolder extends BaseViewHolder {

    public PersonalVideoViewHolder(View itemView, Context context) {
        super(itemView, context);
        // findViews must run first, since setViewsTag uses the tile views it finds.
        findViews(itemView);
        setViewsTag();
    }


    /**
     * Each tile is tagged under its own id with this holder, so a click on a tile can lead back to
     * the holder.
     */
    private void setViewsTag() {
        left.setTag(R.id.small_video_list_item_left, this);
        right.setTag(R.id.small_video_list_item_right, this);
    }

    private void findViews(View convertView) {

        // The group is created before the tiles are looked up so their ViewHolders and the divider
        // can be stored in it.
        viewHolderGroup = new ViewHolderGroup();
        left = convertView.findViewById(R.id.small_video_list_item_left);
        right = convertView.findViewById(R.id.small_video_list_item_right);
        viewHolderGroup.bottomDivider = convertView.findViewById(R.id
                .small_video_list_item_bottom_divider);

        int columnCount = 2;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Each tile gets half of the screen width minus a 3 dp gap, and the right tile takes that
        // gap as its left margin. For example, a 1080 px screen at density 3 gives a 9 px gap:
        // (1080 - 9) / 2 = 535 px per tile, with integer division.
        int itemWith = (screenWidth - ScreenUtils.dpToPxInt(context,
                3)) / columnCount;
        int sideMargin = ScreenUtils.dpToPxInt(context, 3);

        // 设置宽度
        setLayoutWidth(left, itemWith, 0);
        setLayoutWidth(right, itemWith, sideMargin);

        // 构造ViewHolder
        viewHolderGroup.left = buildViewHolder(left);
        viewHolderGroup.right = buildViewHolder(right);
    }

    private void setLayoutWidth(View view, int width, int sideMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        // A margin is set only when positive, so the left tile keeps a zero margin.
        if (sideMargin > 0) {
            lp.leftMargin = sideMargin;
        }
        view.setLayoutParams(lp);
    }

    public void bindData(SmallVideoGroupEntity videoGroupEntity) {
        renderViewHolder(viewHolderGroup.left, videoGroupEntity.left);
        renderViewHolder(viewHolderGroup.right, videoGroupEntity.right);
    }

    /**
     * Looks up one tile's image, avatar, title and name views and fixes the image's aspect ratio.
     */
    private ViewHolder buildViewHolder(View item) {

        ViewHolder holder = new ViewHolder();
        holder.itemView = item;
        holder.img = (AHCustomRatioImageView) item.findViewById(R.id
                .small_video_list_fra_recycler_item_img);
        holder.headImg = (AHCircularImageView) item.findViewById(R.id
                .small_video_list_fra_recycler_item_headimg);
        holder.des = (TextView) item.findViewById(R.id
                .small_video_list_fra_recycler_item_des);
        holder.name = (TextView) item.findViewById(R.id
                .small_video_list_fra_recycler_item_name);
        holder.img.setRatio(1.61290322f);
        return holder;
    }

    private void renderViewHolder(final ViewHolder viewHolder, SmallVideoEntity entity) {

        // A null entity removes the tile from the layout; a later non-null bind makes it visible
        // again.
        if (entity == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            if (viewHolder.itemView.getVisibility() != View.VISIBLE) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }

            // An empty imgurl4x3 shows the default background without loading anything. A failed load
            // later falls back to the same background.
            if (!TextUtils.isEmpty(entity.imgurl4x3)) {
                // The tile switches to the loading look and its old picture is cleared before the
                // new URL is requested. The failure listener is set again on every bind.
                showItemBg(viewHolder, false);
                viewHolder.img.setImageUrl(entity.imgurl4x3);
                viewHolder.img.setImageLoadFailListener(new AHImageView
                        .ImageLoadFailListener() {
                    @Override
                    public void onLoadFail() {
                        showItemBg(viewHolder, true);
                    }
                });
            } else {
                showItemBg(viewHolder, true);
            }


            if (!TextUtils.isEmpty(entity.headimg)) {
                viewHolder.headImg.setImageUrl(entity.headimg);
            } else {
                // An empty avatar URL clears the bitmap, so a reused tile does not show the
                // previous user's avatar.
                viewHolder.headImg.setImageBitmap(null);
            }
            if (!TextUtils.isEmpty(entity.title)) {
                viewHolder.des.setText(entity.title);
            } else {
                // Empty fields are set to empty text, again so a reused tile keeps no stale title
                // or name.
                viewHolder.des.setText("");
            }

            if (!TextUtils.isEmpty(entity.username)) {
                viewHolder.name.setText(entity.username);
            } else {
                viewHolder.name.setText("");
            }
        }
    }

    private void showItemBg(ViewHolder viewHolder, boolean showDefaultBg) {
        viewHolder.img.setImageDrawable(null);//先清除当前图片
        // The failure background is drawn on both the tile and the image view. The success path
        // recolors the tile and clears the image view's background.
        if (showDefaultBg) {
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext()
                    .getResources().getColor(R.color.bgcolor01));
            viewHolder.img.setBackgroundResource(R.drawable.logo_default_small);
        } else {
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources()
                    .getColor(R.color.textcolor06));
            // Resource 0 removes the image view's background drawable.
            viewHolder.img.setBackgroundResource(0);
        }
    }

    /**
     * Holds the views of one tile, as built by buildViewHolder.
     */
    public class ViewHolder {
        public View itemView;
        public AHCustomRatioImageView img;
        public AHCircularImageView headImg;
        public TextView des;
        public TextView name;
    }

    public View left;
    public View right;
    public ViewHolderGroup viewHolderGroup;

    /**
     * Pairs the left and right tile holders with the row dividers; findViews assigns the bottom
     * divider.
     */
    public static class ViewHolderGroup {
        public ViewHolder left;
        public ViewHolder right;
        public View topDivider;
        public View bottomDivider;
    }
}
