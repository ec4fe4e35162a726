/*
 * Base for one item in a grid or horizontal-scroll card. setCustomView finds the vertical content
 * layout and lets the subclass add its views there. bindLogicData reduces whatever it is given to
 * a single CardItemData and passes it to the subclass.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 宫格/横滑卡片的一项：竖排的内容区（第一个子控件是顶部留白），子类在 addContentView 里加自己的内容，
 * 在 initContentLayout 里填数据
 */
public abstract class GridItemCardView extends ItemCardViewHolder {

    protected LinearLayout mContentLayout;

    public GridItemCardView(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit, imageWidth, imageHeight);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_grid_item_card_layout;
    }

    @Override
    protected void setCustomView() {
        mContentLayout = findView(R.id.grid_item_content);
        // mContentLayout is assigned just before this call, so subclasses can add to it inside
        // addContentView.
        addContentView();
    }

    protected abstract void addContentView();

    protected abstract void initContentLayout(CardItemData itemData);

    @Override
    public void bindLogicData(Object... objs) {
        if (objs == null || objs.length < 1 || objs[0] == null) {
            return;
        }
        CardItemData itemData = null;
        // An entity supplies only its first item; an entity whose list is null or empty yields
        // null.
        if (objs[0] instanceof BaseCardEntity) {
            BaseCardEntity entity = (BaseCardEntity) objs[0];
            if (entity.data != null && !entity.data.isEmpty()) {
                itemData = entity.data.get(0);
            }
        } else if (objs[0] instanceof CardItemData) {
            itemData = (CardItemData) objs[0];
        }
        // Reached with null for an empty entity and for an argument of any other type, so
        // implementations must handle null.
        initContentLayout(itemData);
    }
}
