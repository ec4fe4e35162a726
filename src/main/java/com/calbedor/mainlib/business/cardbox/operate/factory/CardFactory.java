/*
 * Singleton entry point for operation cards. parseJsonNode turns one card's JSON into a
 * BaseCardEntity with Gson, and getCardView maps a card type to a holder and wraps it in a
 * CardViewWrapper. The host's CardBoxInterface is stored in this one instance, so a single
 * registration is seen by every caller of the getter. getFlexCardView builds the flexible grid
 * card with sizes chosen by the caller, and setParamsForListItem makes a returned view fit as a
 * list row.
 */
package com.calbedor.mainlib.business.cardbox.operate.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.AdvertBannerView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.GridLayoutCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.VerticalFlipperView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll.HorizontalScrollCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardType;
import com.google.gson.Gson;

/**
 * 运营卡片的工厂：按 cardtype 解析卡片数据、造卡片；宿主通过 CardBoxInterface 接入
 */
public class CardFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CardFactory INSTANCE = new CardFactory();
    /**
     * 轮播卡每页的图标数
     */
    private static final int CARD17_COLUMN_COUNT = 5;

    /**
     * Null until setCardBoxInterface is called; the getter returns whatever was set last.
     */
    private CardBoxInterface mCardBoxInterface;

    public static CardFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 运营卡片类型的个数；信息流里 cardtype 不大于它的是运营卡片
     */
    public static int getCardTypeCount() {
        return CardType.CARDTYPECOUNT;
    }

    public void setCardBoxInterface(CardBoxInterface cardBoxInterface) {
        mCardBoxInterface = cardBoxInterface;
    }

    public CardBoxInterface getCardBoxInterface() {
        return mCardBoxInterface;
    }

    /**
     * 一张卡片的 JSON；解析失败或没有 cardtype 时返回 null
     */
    public BaseCardEntity parseJsonNode(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is made on each call. Malformed JSON throws a runtime exception, which
            // the catch below handles.
            BaseCardEntity entity = new Gson().fromJson(json, BaseCardEntity.class);
            // An entity without a card type cannot be mapped to a view, so it is dropped in the
            // same way as a failed parse.
            return entity == null || TextUtils.isEmpty(entity.cardtype) ? null : entity;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按类型造卡片，返回 CardViewWrapper，卡片在其 mCardViewHolder：14 流式、15 焦点图、16 宫格、
     * 17 轮播、4 竖向滚动条目，其余（1 图标、5 活动、7 商品、13 图片等）为横滑一排子项
     */
    public View getCardView(Context context, String cardType, int dataSize) {
        CardViewHolder holder;
        if (CardType.CARD_TYPE_14.equals(cardType)) {
            // A type 14 card built here is fixed at 3 rows of 4 square items, 12 at most;
            // getFlexCardView allows other sizes.
            holder = new FlexCardView(context, 3, 4, 1);
        } else if (CardType.CARD_TYPE_17.equals(cardType)) {
            holder = new Card17View(context, CARD17_COLUMN_COUNT);
        } else if (CardType.CARD_TYPE_16.equals(cardType)) {
            holder = new GridLayoutCardView(context);
        } else if (CardType.CARD_TYPE_15.equals(cardType)) {
            holder = new AdvertBannerView(context);
        } else if (CardType.CARD_TYPE_4.equals(cardType)) {
            // dataSize is passed only to the vertical flipper and to the horizontal-scroll holder.
            holder = new VerticalFlipperView(context, cardType, dataSize);
        } else {
            // 1 图标、5 活动、7 商品、13 图片，以及其余类型：横滑一排子项
            holder = new HorizontalScrollCardView(context, cardType, dataSize);
        }
        // Every type goes through the plain wrapper; only getFlexCardView uses FlexCardWrapper.
        return new CardViewWrapper(context, holder);
    }

    /**
     * 流式卡片：至多 rowCount 行、每行 columnCount 项，项的宽高比 ratio
     */
    public View getFlexCardView(Context context, int rowCount, int columnCount, float ratio) {
        return new FlexCardWrapper(context, new FlexCardView(context, rowCount, columnCount, ratio));
    }

    /**
     * 卡片作为列表的一行：宽铺满，高随内容
     */
    public void setParamsForListItem(View cardView, String cardType) {
        if (cardView != null) {
            // cardType is not read. AbsListView params are used because the view becomes a
            // ListView row, and a null view is ignored.
            cardView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
