/*
 * A FrameLayout that only carries the CardViewHolder it was built with in a public field; the
 * holder is not added as a child here.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;

/**
 * CardFactory 造出的卡片：mCardViewHolder 是卡片本身，列表用它的 getCardView() 作为一行
 */
public class CardViewWrapper extends FrameLayout {

    public CardViewHolder mCardViewHolder;

    public CardViewWrapper(Context context, CardViewHolder cardViewHolder) {
        super(context);
        mCardViewHolder = cardViewHolder;
    }
}
