/*
 * A tile of a flow layout that shows only an image and handles clicks. setCustomView sizes the
 * content container to the width and height passed to the constructor. Unlike
 * BusinessCardItemView, it rebinds the image and replaces the click listener on every
 * bindLogicData call, without comparing against earlier data.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 流式布局item
 */
public class FlexCardItemView extends ItemCardViewHolder {

    private SimpleDraweeView image;

    private FGLinearLayout content;

    private CardItemData itemData = null;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mFlexCardViewHotDotListener;//角标点击监听
    private FlexCardView attachView;//保存主视图用
    private FlexIndex mIndex;

    public FlexCardItemView(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit, imageWidth, imageHeight);
    }

    public void setAttachView(FlexCardView attachView){
        this.attachView = attachView;
    }

    public void setIndex(FlexIndex index){
        this.mIndex = index;
        this.setTag(mIndex);
    }
    public void setCardItemViewListener(CardItemViewListener cardItemViewListener){
        this.mCardItemViewListener = cardItemViewListener;
    }
	@Override
	protected void setCustomView() {
		image = (SimpleDraweeView)findViewById(R.id.iv_image);
		content = (FGLinearLayout)findViewById(R.id.fl_item);
		// This assumes the content container's parent is a LinearLayout. Its size comes from
		// mImageWidth and mImageHeight, which the base class sets from the constructor arguments.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)content.getLayoutParams();
		params.width = mImageWidth;
		params.height = mImageHeight;
		content.setLayoutParams(params);
	}

	private void initContentLayout(CardItemData itemData) {
            if (itemData != null) {
                CardItemData data = itemData;
                // A new controller is built on every bind. setAutoPlayAnimations starts animated
                // images as soon as they load.
                Uri uri = Uri.parse(data.imageurl);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(uri).build();
				image.setController(controller);
            }
	}
	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_flexcarditemview;
	}
	
	@Override
	public void bindLogicData(Object... objs) {
		if (objs == null || 1 != objs.length) {
			return;
		}
		if (objs[0] == null) {
			return;
		}
        // Given a BaseCardEntity, the first data item is used. If its data is empty, the
        // previously bound itemData is kept.
        if (objs[0] instanceof  BaseCardEntity) {
            BaseCardEntity entity = (BaseCardEntity) objs[0];
            if (entity.data != null && entity.data.size() >= 1) {
                itemData = entity.data.get(0);
            }
        } else {
            itemData = (CardItemData)objs[0];
        }
        initContentLayout(itemData);
		if (itemData != null) {
			// Each bind installs a new listener. The listener reads the itemData field when the
			// click happens, so the latest bound item is used.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    if (null != mCardItemViewListener) {
                        // mIndex must have been set through setIndex before the first click.
                        mCardItemViewListener.onCardItemClick(mIndex.getCIndex(),view, itemData);
                    }
					if (!TextUtils.isEmpty(itemData.link)) {
						// The link is opened with the item's statistics only when it is non-empty.
						CardBoxUtil.startScheme(getContext(), itemData.link,itemData.statistics);
					}
                    if (getCardViewClickListener() != null) {
                        // Last, the card-level listener gets the card's position.
                        getCardViewClickListener().onClick(getPosition());
                    }
				}
			});
		}
	}


}
