/*
 * Builds a type 14 card as a header followed by rows of image items laid out as a grid.
 * bindLogicData rebuilds all content on every call: it sets the top and bottom spacers, binds the
 * header, then creates one item view per data entry, up to rowCount times columnCount, grouped
 * into horizontal rows. Each item gets a FlexIndex through setIndex, and updateItemRedDot looks up
 * children tagged with a FlexIndex in the red-dot map. Listeners are copied into each new item at
 * bind time, so set them before binding.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

import java.util.HashMap;

/**
 * 流式卡片（类型 14）：头部 + 每行 columnCount 个图片项、至多 rowCount 行；项宽按屏宽均分，高 = 宽 / ratio
 */
public class FlexCardView extends CardViewHolder {

    /**
     * Not clamped, so a row count of 0 or less produces no items.
     */
    private int mRowCount;
    private int mColumnCount;
    private float mRatio;
    private ActivityHeaderView mHeaderView;
    private LinearLayout mContentLayout;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mHotDotListener;
    /**
     * 各子项角标是否已显示过，键为子项位置
     */
    private final HashMap<FlexIndex, Boolean> mItemRedDotData = new HashMap<>();

    public FlexCardView(Context context, int rowCount, int columnCount, float ratio) {
        // The super call gets rowCount * columnCount before the column count is clamped, so a
        // column count of 0 or less passes 0 or a negative value there.
        super(context, "14", rowCount * columnCount);
        mRowCount = rowCount;
        // Clamping to 1 keeps the width division and the modulo in bindLogicData from dividing by
        // zero. A ratio of 0 or less likewise becomes 1, which gives a square item.
        mColumnCount = columnCount <= 0 ? 1 : columnCount;
        mRatio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_flex_card_layout;
    }

    @Override
    protected void setCustomView() {
        mHeaderView = (ActivityHeaderView) findView(R.id.flex_card_header);
        mHeaderView.setAttachView(this);
        mContentLayout = (LinearLayout) findView(R.id.flex_card_content);
    }

    public void setIndex(int position) {
        // Call this before bindLogicData, because each item's FlexIndex and position are read from
        // getPosition at bind time.
        setPosition(position);
    }

    /**
     * Returns the map itself, not a copy, so writes by the caller change what updateItemRedDot
     * shows.
     */
    public HashMap<FlexIndex, Boolean> getItemRedDotData() {
        return mItemRedDotData;
    }

    /**
     * 按角标记录刷新各子项角标的显隐：记录为 true（显示过未点）的显示，其余隐藏
     */
    public void updateItemRedDot() {
        updateItemRedDot(mContentLayout);
    }

    private void updateItemRedDot(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Recurses into nested groups because the items sit inside per-row LinearLayouts, not
            // directly in the content layout.
            if (child instanceof BusinessCardItemView && child.getTag() instanceof FlexIndex) {
                Boolean show = mItemRedDotData.get((FlexIndex) child.getTag());
                ((BusinessCardItemView) child).showBubble(show != null && show);
            } else if (child instanceof ViewGroup) {
                updateItemRedDot((ViewGroup) child);
            }
        }
    }

    public void setCardItemViewListener(CardItemViewListener listener) {
        mCardItemViewListener = listener;
    }

    public void setFlexCardViewHotDotListener(FlexCardViewHotDotListener listener) {
        mHotDotListener = listener;
        // mHeaderView is assigned in setCustomView, so this must be called after that has run.
        mHeaderView.setHeaderHotDotListener(listener);
    }

    @Override
    public void bindLogicData(Object... data) {
        // Only the first argument is used, and it must be a BaseCardEntity; anything else leaves
        // the view unchanged.
        if (data == null || data.length < 1 || !(data[0] instanceof BaseCardEntity)) {
            return;
        }
        BaseCardEntity entity = (BaseCardEntity) data[0];
        ((LineCardView) findView(R.id.flex_card_top_line)).setLineType(entity.topblanktype);
        ((LineCardView) findView(R.id.flex_card_bottom_line)).setLineType(entity.bottomblanktype);
        mHeaderView.bindData(entity);

        // Old rows are dropped on every bind, so each bind creates fresh item views and drops any
        // state held on the old ones.
        mContentLayout.removeAllViews();
        int size = entity.data == null ? 0 : entity.data.size();
        // Example: 14 entries with 3 rows of 4 show 12; 5 entries give one full row and a second
        // row holding 1 item.
        size = Math.min(size, mRowCount * mColumnCount);
        int itemWidth = ScreenUtils.getScreenWidth(mContext) / mColumnCount;
        // Example: a 1080 px screen with 4 columns gives items 270 px wide; a ratio of 1.5 gives a
        // height of 180.
        int itemHeight = (int) (itemWidth / mRatio);
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            // A new row starts at index 0, then at columnCount, 2*columnCount and so on, so row is
            // never null when an item is added.
            if (i % mColumnCount == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                mContentLayout.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            FlexCardItemView item = new FlexCardItemView(mContext, true, itemWidth, itemHeight);
            item.setAttachView(this);
            // The key combines this card's list position with the item's order, the same form used
            // for the keys in mItemRedDotData.
            item.setIndex(new FlexIndex(getPosition(), i));
            item.setPosition(getPosition());
            item.setCardItemViewListener(mCardItemViewListener);
            item.setCardViewClickListener(getCardViewClickListener());
            item.bindData(entity.data.get(i));
            row.addView(item);
        }
    }
}
