/*
 * Shows one grid cell for an activity item: an image sized to the cell's image dimensions, a
 * sub-icon label, title, subtitle, current price and a struck-through original price.
 * addContentView builds the views once, and initContentLayout fills them from each CardItemData,
 * so it depends on addContentView having run first.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.GridItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

public class ActivityItemCardView extends GridItemCardView {

    public ActivityItemCardView(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit, imageWidth, imageHeight);
    }
    
    private TextView mSubImageView;
    public TextView mTitle;
    public TextView mSubTitle;
    private TextView mCurrentPrice;
    private TextView mPrice;
    private AHImageView mImageView;
    
    @Override
    protected void addContentView() {
        // The inflated layout is placed at index 1 of mContentLayout, after any child already at
        // index 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_activity_item_card_layout, null);
        mImageView = (AHImageView) view.findViewById(R.id.activity_item_image);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageParams.width = mImageWidth;
        imageParams.height = mImageHeight;
        // The default image is shown until a URL is loaded.
        CardBoxUtil.setImageDefault(mContext, mImageView, mImageWidth, mImageHeight);
        mImageView.setLayoutParams(imageParams);
        mSubImageView = (TextView) view.findViewById(R.id.activity_item_sub_image);
        mTitle = (TextView) view.findViewById(R.id.activity_item_title);
        mSubTitle = (TextView) view.findViewById(R.id.activity_item_sub_title);
        mCurrentPrice = (TextView) view.findViewById(R.id.activity_item_current_price);
        mPrice = (TextView) view.findViewById(R.id.activity_item_price);
        //设置最大宽度
        mTitle.setMaxWidth(mImageWidth - ScreenUtils.dpToPxInt(mContext, 2));
        mSubTitle.setMaxWidth(mImageWidth - ScreenUtils.dpToPxInt(mContext, 2));
        //添加中划线
        mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mContentLayout.addView(view, 1);
    }
    
    @Override
    protected void initContentLayout(CardItemData itemData) {
        if (itemData == null) {
            return;
        }
        
        // The tag holds the last URL loaded; when a different non-empty URL comes in, the default
        // image is put back first so the previous item's picture is not left showing.
        if(mImageView.getTag() != null){
            String imageUrl = (String) mImageView.getTag();
            if(!TextUtils.isEmpty(itemData.imageurl) && !imageUrl.equals(itemData.imageurl)){
                CardBoxUtil.setImageDefault(mContext, mImageView, mImageWidth, mImageHeight);
            }
        }
        
        // An empty URL keeps both the current tag and the current image.
        if(!TextUtils.isEmpty(itemData.imageurl)){
            mImageView.setTag(itemData.imageurl);
            mImageView.setImageUrl(itemData.imageurl);
        }
        setTextToView(mSubImageView, itemData.subicontext);
        setTextToView(mTitle, itemData.title);
        setTextToView(mSubTitle, itemData.subtitle);
        // The current price goes through changeToRMBSymbol before display, while the original
        // price is shown as given.
        setTextToView(mCurrentPrice, CardBoxUtil.changeToRMBSymbol(itemData.currentprice));
        setTextToView(mPrice, itemData.price);
    }
    
    private void setTextToView(TextView textView, String text){
        if(textView != null){
            textView.setVisibility(View.VISIBLE);
            // Blank text makes the view INVISIBLE, not GONE, so its space in the layout is kept.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                textView.setVisibility(View.INVISIBLE);
            }
            textView.setText(text);
        }
    }
}
