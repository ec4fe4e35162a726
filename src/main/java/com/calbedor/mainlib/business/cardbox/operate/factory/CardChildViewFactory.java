/*
 * Singleton that builds views used inside cards. It makes the item view for a horizontal-scroll
 * card, chosen and sized by card type, and the page indicator for paging cards.
 */
package com.calbedor.mainlib.business.cardbox.operate.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivitySimpleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.GridLayoutItemView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;

import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.ViewPagerIndicator;

/**
 * 造卡片里的子控件
 */
public class CardChildViewFactory {

    private static final CardChildViewFactory INSTANCE = new CardChildViewFactory();

    public static CardChildViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 横滑卡片里的一项：1 图标入口，5 活动，7 带价格的商品，其余为图片 + 标题。
     * 项自己作为 tag，横滑卡片绑定数据时从行里取回
     */
    public CardViewHolder getItemCardView(Context context, String cardType) {
        CardViewHolder holder;
        // The screen width is used only for the type 5 size.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        if ("1".equals(cardType)) {
            holder = new GridLayoutItemView(context);
        } else if ("5".equals(cardType)) {
            // Activity items take 60% of the screen width and are twice as wide as tall; a 1080 px
            // screen gives 648 by 324.
            int width = (int) (screenWidth * 0.6f);
            holder = new ActivitySimpleItemCardView(context, width, width / 2);
        } else if ("7".equals(cardType)) {
            // Product items are square, 110 dp on each side.
            int width = ScreenUtils.dpToPxInt(context, 110);
            holder = new ActivityItemCardView(context, true, width, width);
        } else {
            int width = ScreenUtils.dpToPxInt(context, 120);
            // Multiplying before dividing keeps precision; at 3x density 120 dp is 360 px, which
            // gives an item 360 by 240.
            holder = new ImageItemCardView(context, true, width, width * 2 / 3);
        }
        holder.getCardView().setTag(holder);
        return holder;
    }

    /**
     * 页码指示器，居中放进 parent 里
     */
    public View getViewPagerIndicator(Context context, String cardType, int pageCount, ViewGroup parent) {
        ViewPagerIndicator indicator = new ViewPagerIndicator(context);
        // Page 0 starts highlighted; calling bindData again moves the highlight.
        indicator.bindData(pageCount, 0);
        // With a null parent the indicator is returned unattached. The centering rule only takes
        // effect when parent is a RelativeLayout.
        if (parent != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(indicator, params);
        }
        return indicator;
    }
}
