/*
 * Wraps a flexible card so it can serve as one list row. The constructor adds the card as a child
 * that is full width and as tall as its content, and setCardData passes an entity straight to the
 * card's bindData.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

/**
 * 流式卡片的一行：卡片放在包装里，列表直接用包装作为一行，setCardData 把数据交给卡片
 */
public class FlexCardWrapper extends CardViewWrapper {

    public FlexCardWrapper(Context context, CardViewHolder cardViewHolder) {
        super(context, cardViewHolder);
        addView(cardViewHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCardData(BaseCardEntity entity) {
        // Goes through bindData on the holder rather than bindLogicData, so any shared handling in
        // the holder also runs.
        mCardViewHolder.bindData(entity);
    }
}
