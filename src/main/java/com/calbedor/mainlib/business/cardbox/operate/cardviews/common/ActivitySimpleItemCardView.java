/*
 * One item of an activity card's horizontal strip: it inflates its layout at construction, puts an
 * ImageItemCardView at the front of the content container, and on binding passes the item data to
 * that image view and shows the subtitle only when it is non-empty.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 活动卡（类型 5）横滑里的一项：活动图 + 副标题
 */
public class ActivitySimpleItemCardView extends CardViewHolder {

    private ImageItemCardView mImageItemView;
    private TextView mSubTitle;
    private CardViewHolder mAttachView;

    public ActivitySimpleItemCardView(Context context, int imageWidth, int imageHeight) {
        super(context, true, imageWidth, imageHeight);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_activity_simple_item_layout;
    }

    @Override
    protected void setCustomView() {
        // Built with init true, so the child inflates its own layout now; inserting at index 0
        // places it before whatever the layout already holds.
        mImageItemView = new ImageItemCardView(mContext, true, mImageWidth, mImageHeight);
        ((android.view.ViewGroup) findView(R.id.activity_simple_item_content)).addView(mImageItemView, 0);
        mSubTitle = findView(R.id.activity_simple_item_sub_title);
    }

    /**
     * 所在的横滑卡片
     */
    public void setAttachView(CardViewHolder attachView) {
        mAttachView = attachView;
    }

    public ImageItemCardView getImageView() {
        return mImageItemView;
    }

    @Override
    public void bindLogicData(Object... objs) {
        if (objs == null || objs.length < 1 || objs[0] == null) {
            return;
        }
        // Accepts either a whole BaseCardEntity, taking its first data item, or a bare
        // CardItemData; an entity with null or empty data yields null and binding stops, and any
        // other type throws ClassCastException.
        CardItemData itemData = objs[0] instanceof BaseCardEntity
                ? (((BaseCardEntity) objs[0]).data == null || ((BaseCardEntity) objs[0]).data.isEmpty()
                        ? null : ((BaseCardEntity) objs[0]).data.get(0))
                : (CardItemData) objs[0];
        if (itemData == null) {
            return;
        }
        mImageItemView.bindData(itemData);
        mSubTitle.setText(itemData.subtitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(itemData.subtitle) ? View.GONE : View.VISIBLE);
    }
}
