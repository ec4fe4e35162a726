/*
 * A PagerAdapter that splits a BaseCardEntity's data into pages of mColumnCount equal-width
 * BusinessCardItemViews. Each item gets the card's list index, its own data index and the click
 * and red-dot listeners passed to the constructor, then is bound to its data. setIndex must be
 * called before pages are instantiated for those indexes to be right.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.BusinessCardItemView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexIndex;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

/**
 * 轮播卡的页：每页一行 columnCount 个图标项，第 n 页放第 n*columnCount 项起
 */
public class Card17Adapter extends PagerAdapter {

    private Context mContext;
    private BaseCardEntity mEntity;
    private int mColumnCount;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mRedDotListener;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
    private int mIndex;

    public Card17Adapter(Context context, BaseCardEntity entity, int columnCount,
                         CardItemViewListener cardItemViewListener,
                         FlexCardViewHotDotListener redDotListener,
                         CardViewHolder.OnCardViewClickListener cardViewClickListener) {
        mContext = context;
        mEntity = entity;
        mColumnCount = columnCount;
        mCardItemViewListener = cardItemViewListener;
        mRedDotListener = redDotListener;
        mCardViewClickListener = cardViewClickListener;
    }

    /**
     * 卡片在列表中的位置
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * A null entity or null data counts as zero items, giving zero pages.
     */
    private int getDataSize() {
        return mEntity == null || mEntity.data == null ? 0 : mEntity.data.size();
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 4 columns gives (7 + 3) / 4 = 2 pages; mColumnCount is the
        // divisor, so it must be positive.
        return (getDataSize() + mColumnCount - 1) / mColumnCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.HORIZONTAL);
        int start = position * mColumnCount;
        // end is clamped to the data size, so for page 1 of 7 items in 4 columns start is 4 and
        // end is 7.
        int end = Math.min(start + mColumnCount, getDataSize());
        for (int i = start; i < end; i++) {
            BusinessCardItemView item = new BusinessCardItemView(mContext);
            // FlexIndex pairs the card's list index with the item's position in the whole data
            // list, not its position on the page.
            item.setIndex(new FlexIndex(mIndex, i));
            item.setPosition(mIndex);
            item.setCardItemViewListener(mCardItemViewListener);
            item.setFlexCardViewHotDotListener(mRedDotListener);
            item.setCardViewClickListener(mCardViewClickListener);
            item.bindData(mEntity.data.get(i));
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 末页不满一行时补空位，让每项宽度一致
        for (int i = end; i < start + mColumnCount; i++) {
            // Fillers weigh 1 like the items, so on that last page three items and one filler each
            // take a quarter of the width.
            page.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; a page that leaves the pager's kept range is removed and built
        // again when it returns.
        container.removeView((View) object);
    }
}
