/*
 * Grid item that shows an image at the width and height given at construction, with a title below
 * it capped to that width. addContentView inflates the layout once into the base class's content
 * layout, and initContentLayout fills it on each bind.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

/**
 * 图片 + 标题的一项；showAllLine 给整项描一圈边框
 */
public class ImageItemCardView extends GridItemCardView {

    private AHImageView mImageView;
    private TextView mTitle;

    public ImageItemCardView(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit, imageWidth, imageHeight);
    }

    @Override
    protected void addContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_image_item_card_layout, mContentLayout, false);
        mImageView = (AHImageView) view.findViewById(R.id.image_item_image);
        // The size is set on the inflated layout params before the view is added, so the first
        // layout already uses the fixed image size.
        mImageView.getLayoutParams().width = mImageWidth;
        mImageView.getLayoutParams().height = mImageHeight;
        // Shows a placeholder sized like the image until a URL is set.
        CardBoxUtil.setImageDefault(mContext, mImageView, mImageWidth, mImageHeight);
        mTitle = (TextView) view.findViewById(R.id.image_item_title);
        mTitle.setMaxWidth(mImageWidth);
        mContentLayout.addView(view);
    }

    @Override
    protected void initContentLayout(CardItemData itemData) {
        if (itemData == null) {
            return;
        }
        // An empty URL leaves the previous image in place, which shows when the view is reused for
        // another item.
        if (!TextUtils.isEmpty(itemData.imageurl)) {
            mImageView.setImageUrl(itemData.imageurl);
        }
        mTitle.setText(itemData.title);
        // An empty title is hidden so it takes no space below the image.
        mTitle.setVisibility(TextUtils.isEmpty(itemData.title) ? View.GONE : View.VISIBLE);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void showAllLine(boolean show, String cardType) {
        // cardType is not read here; a resource id of 0 removes the background.
        mContentLayout.setBackgroundResource(show ? R.drawable.ahcardbox_item_border : 0);
    }
}
