/*
 * Both callbacks get the dot view together with the item data, so the implementer decides
 * visibility and click handling per item.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 宫格/横滑子项的红点：绑定时决定红点显隐，点击时处理红点
 */
public interface BusinessItemRedDotListener {
    void itemHotDotLogic(View dot, CardItemData itemData);

    void onItemHotDotViewClicked(View dot, CardItemData itemData);
}
