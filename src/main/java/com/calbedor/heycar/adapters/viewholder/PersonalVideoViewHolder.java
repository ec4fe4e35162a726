/*
 * Holds a row of two small-video cards side by side and fills them from a SmallVideoGroupEntity's
 * left and right entries. findViews gives each card half of the screen width minus a 3dp gap and
 * builds an inner ViewHolder for each card. bindData passes each card's holder and its entity to
 * renderViewHolder. A null entity hides its card. Otherwise the cover, avatar, title and user name
 * are set, and a placeholder background is shown when the cover URL is empty or fails to load.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.R;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

public class PersonalVideoViewHolder extends BaseViewHolder {

    public View left, right;
    public ViewHolderGroup viewHolderGroup;
    public PersonalVideoViewHolder(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    private void setViewsTag(){
        // Each card is tagged with this holder under its own id, so a click listener can get the
        // row holder back from a tapped card.
        left.setTag(R.id.small_video_list_item_left,this);
        right.setTag(R.id.small_video_list_item_right,this);
    }

    private void findViews(View convertView) {
        viewHolderGroup = new ViewHolderGroup();
        left = (View) convertView.findViewById(R.id.small_video_list_item_left);
        right = (View) convertView.findViewById(R.id.small_video_list_item_right);
        viewHolderGroup.bottomDivider = convertView.findViewById(R.id.small_video_list_item_bottom_divider);

        //设置左右两个item的宽度，间距3dp
        int itemCount = 2;
        // For example, on a screen 1080px wide with 3dp equal to 9px, the total is 1071 and each
        // card is 535px wide; integer division drops the leftover pixel.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int margin3 = ScreenUtils.dpToPxInt(context, 3f);
        int totalWidth = screenWidth - margin3;
        int width = totalWidth / itemCount;
        setLayoutWidth(left, width, 0);
        // Only the right card gets the gap as a left margin, which places the 3dp space between
        // the two cards.
        setLayoutWidth(right, width, margin3);

        viewHolderGroup.left = buildViewHolder(left);
        viewHolderGroup.right = buildViewHolder(right);
    }

    private void setLayoutWidth(View view, int width, int leftMargin) {
        // These are LinearLayout parameters, so the cards must sit in a LinearLayout for the width
        // and margin to apply.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A zero margin is skipped, which leaves the left card flush with the edge.
        if (leftMargin > 0) {
            layoutParams.leftMargin = leftMargin;
        }
        view.setLayoutParams(layoutParams);
    }

    public void bindData(SmallVideoGroupEntity entity){
        renderViewHolder(viewHolderGroup.left, entity.left);
        renderViewHolder(viewHolderGroup.right, entity.right);
    }

    private ViewHolder buildViewHolder(View item) {
        ViewHolder holder = new ViewHolder();
        holder.itemView = item;
        holder.img = (AHCustomRatioImageView)item.findViewById(R.id.small_video_list_fra_recycler_item_img);
        holder.headImg = (AHCircularImageView)item.findViewById(R.id.small_video_list_fra_recycler_item_headimg);
        holder.des = (TextView) item.findViewById(R.id.small_video_list_fra_recycler_item_des);
        holder.name = (TextView) item.findViewById(R.id.small_video_list_fra_recycler_item_name);
        holder.img.setRatio(1.6129032f);// 图片宽高比
        return holder;
    }

    /**
     * 绘制item
     */
    private void renderViewHolder(ViewHolder viewHolder, SmallVideoEntity item) {
        // A null entry hides the card, which happens when a row has only one video.
        if (item == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            if (viewHolder.itemView.getVisibility() != View.VISIBLE) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
            //图片
            if (!TextUtils.isEmpty(item.imgurl4x3)) {
                showItemBg(viewHolder, false);
                viewHolder.img.setImageUrl(item.imgurl4x3);
                // A new failure listener is set on every bind and captures this card's holder, so
                // a failed load switches only this card to the placeholder.
                viewHolder.img.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
                    @Override
                    public void onLoadFail() {
                        showItemBg(viewHolder, true);
                    }
                });
            } else {
                showItemBg(viewHolder, true);
            }

            //头像
            if (!TextUtils.isEmpty(item.headimg)) {
                viewHolder.headImg.setImageUrl(item.headimg);
            } else {
                // The avatar is cleared so a recycled card does not keep the previous user's
                // image.
                viewHolder.headImg.setImageBitmap(null);
            }

            //描述
            if (!TextUtils.isEmpty(item.title)) {
                viewHolder.des.setText(item.title);
            } else {
                viewHolder.des.setText("");
            }

            //姓名
            if (!TextUtils.isEmpty(item.username)) {
                viewHolder.name.setText(item.username);
            } else {
                viewHolder.name.setText("");
            }
        }
    }

    /**
     * 显示背景图片
     */
    private void showItemBg(ViewHolder viewHolder, boolean isFailLoad) {
        // The old drawable is cleared first in both branches. On failure or a missing URL, the
        // card gets the bgcolor01 background and the small default logo. Otherwise it gets
        // textcolor06, and background resource 0 removes any earlier logo.
        viewHolder.img.setImageDrawable(null);
        if (isFailLoad) {
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor01));
            viewHolder.img.setBackgroundResource(R.drawable.logo_default_small);
        } else {
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.textcolor06));
            viewHolder.img.setBackgroundResource(0);
        }

    }

    public static class ViewHolderGroup {
        public ViewHolder left, right;

        public View topDivider, bottomDivider;
    }

    /**
     * Holds the views of one card; buildViewHolder fills these fields from the card's view.
     */
    public class ViewHolder {
        public View itemView;
        public AHCustomRatioImageView img;
        public AHCircularImageView headImg;
        public TextView name;
        public TextView des;
    }
}
