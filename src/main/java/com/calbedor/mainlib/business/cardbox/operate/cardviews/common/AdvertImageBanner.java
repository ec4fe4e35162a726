/*
 * Implements the banner pages for card items, making each page an AdvertView. Items whose mObject
 * is an AdvertItemBean are bound as ads, with the view kept in mAdvertMap under its position;
 * other items show a plain image. When a page is created again at a position that already has an
 * entry, the old view's visibility statistics are removed first. The remaining overrides set fixed
 * values for indicator style, colors, size, bar padding and auto-scroll interval.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

public class AdvertImageBanner extends BaseAdvertBanner<CardItemData> {

    /**
     * Maps each page position to the AdvertView last created there for an ad item; entries are
     * replaced or removed each time that position is created again.
     */
    private SparseArray<AdvertView> mAdvertMap = new SparseArray<>();

    public AdvertImageBanner(Context context) {
        this(context, null, 0);
    }

    public AdvertImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getPageScale() {
        // Uses the same 0.16 value that the page image views use as their ratio.
        return 0.16f;
    }

    @Override
    public View onCreateItemView(Object data, int position) {
        View view = null;
        // Data that is null or not a CardItemData produces a null view.
        if(data != null && data instanceof CardItemData){
            CardItemData item = (CardItemData) data;
            // 处理广告轮播，内部新写了一个AdvertBannerViewInnerHolder 把样式已经处理
            AdvertBannerViewInnerHolder itemHolder;
            itemHolder = new AdvertBannerViewInnerHolder(context);
            AdvertView advertView = new AdvertView(context);
            advertView.setViewHolder(itemHolder);
            Object extData = item.mObject;
            // 如果是广告数据，进行广告渲染
            if(extData != null && extData instanceof AdvertItemBean){
               // 重新刷新数据的时候，下标有可能是一样的，要移除曝光数据,同时移除相关map 中的数据
                if (mAdvertMap.get(position) != null) {
                    mAdvertMap.get(position).removeVisibleStatistics();
                    mAdvertMap.remove(position);
                }
                // 保存新的图片轮播数据
                mAdvertMap.put(position, advertView);

                // 这里传递的是数据实体
                advertView.bindData((AdvertItemBean)item.mObject);

                //配置曝光统计的来源页
                advertView.setVisibleStatisticsTag("发现焦点图");
            } else {
                // An ad that has been replaced by a non-ad item at the same position is also
                // dropped from the map.
                if (mAdvertMap.get(position) != null) {
                    mAdvertMap.get(position).removeVisibleStatistics();
                    mAdvertMap.remove(position);
                }

                // Non-ad pages get their content view without ad data, statistics are turned off,
                // and the image is loaded straight from item.imageurl.
                advertView.setContentView();
                // 非广告数据，移除曝光统计
                advertView.removeVisibleStatistics();
                EqualRatioImageView iv = (EqualRatioImageView) advertView.findViewById(R.id.ahcardbox_banner_item_iv);
                iv.setDefaultImage(getResources().getDrawable(R.drawable.ahcardbox_card_default_big));
                iv.setRatio(0.16f);
                iv.setImageUrl(item.imageurl);
            }
            view = advertView;
        }
        return view;
    }

    @Override
    public int getIndicatorStyle() {
        return 1;
    }

    @Override
    public int getIndicatorSelectColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public int getIndicatorUnselectColor() {
        return Color.parseColor("#EEEEEE");
    }

    @Override
    public int getIndicatorWidth() {
        return dp2px(5);
    }

    @Override
    public int getIndicatorHeight() {
        return dp2px(5);
    }

    @Override
    public int getIndicatorCornerRadius() {
        return dp2px(0);
    }

    @Override
    public int getBarPaddingBottom() {

        return dp2px(0);

    }

    @Override
    public long getInterval() {
        // Auto-scroll interval value passed to the base banner.
        return 3000;
    }
}
