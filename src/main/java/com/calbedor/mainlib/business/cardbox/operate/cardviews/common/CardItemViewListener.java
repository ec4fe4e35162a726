/*
 * Callback for a click on one item inside a card, passing the item's index, its view and its data.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 卡片里某一项被点击
 */
public interface CardItemViewListener {
    void onCardItemClick(int index, View view, CardItemData itemData);
}
