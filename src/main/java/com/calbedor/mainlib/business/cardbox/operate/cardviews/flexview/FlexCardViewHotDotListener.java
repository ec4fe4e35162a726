/*
 * Callbacks for the corner marks on items and the dot at the right of the header. For each kind of
 * mark, one method applies its display logic and one handles a click on it.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 卡片角标（子项角标与头部右侧红点）的显示与点击
 */
public interface FlexCardViewHotDotListener {
    void itemHotDotLogic(View mark, CardItemData itemData);

    void onItemHotDotViewClicked(View mark, CardItemData itemData);

    void headerRightHotDotLogic(View dot, BaseCardEntity entity);

    void onHeaderRightHotDotViewClicked(View dot, BaseCardEntity entity);
}
