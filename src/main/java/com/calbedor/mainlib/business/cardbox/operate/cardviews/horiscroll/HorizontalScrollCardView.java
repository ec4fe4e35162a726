/*
 * Shows a card as a horizontally scrolling row of child item views built by CardChildViewFactory
 * for the card's type. setCustomView creates mChildSize hidden children up front. bindLogicData
 * then takes a BaseCardEntity, restores its saved scroll offset and sets up the header for
 * activity types "5" and "13". It adds children when the entity has more items than exist, binds
 * and shows one child per item, and hides the rest. Scrolling writes the offset back into the
 * bound entity, so rebinding that entity returns to the same place. When the header reports that
 * its countdown ended, a clickable mask covers the row and the header switches to an ended style.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivitySimpleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.GridLayoutItemView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemRedDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.TimeListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own header's TimeListener and its scroll view's ScrollChangeListener, so both
 * countdown-end events and scroll offsets come back to this class.
 */
public class HorizontalScrollCardView extends CardViewHolder implements TimeListener, SimpleHorizontalScrollView.ScrollChangeListener {

    private BusinessItemRedDotListener mRedDotListener;
    private ActivityHeaderView mHeaderView;
    private CardItemViewListener mCardItemViewListener;
    private SimpleHorizontalScrollView mScrollView;
    private ActivityHeaderListener mActivityHeaderListener;
    private TimeListener mTimeListener;
    /**
     * The entity currently bound. getImageRatio, showItemViews and the countdown styling read it,
     * and onScrollChanged updates it. countDownTimeOverStyle dereferences it, so bindLogicData
     * must have run first.
     */
    private BaseCardEntity baseCardEntity;
    /**
     * Mask laid over the item row; it becomes visible and clickable once the countdown is over.
     */
    private ImageView mContentmaskview;
    /**
     * The same object as baseCardEntity, kept untyped so it can be passed back to the header's
     * bindLogicData.
     */
    private Object data;

    //是否至少有一条带标题的数据
    private boolean isSpaceHolder = false;

    public HorizontalScrollCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the holder for one card type; setCustomView creates childSize children up front.
     */
    public HorizontalScrollCardView(Context context, String cardType, final int childSize) {
        super(context, cardType, childSize);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_horizontal_scroll_card_layout;
    }

    /**
     * Runs once the layout is inflated. The children created here start GONE and become visible
     * only in showItemViews.
     */
    @Override
    protected void setCustomView() {
        mScrollView = (SimpleHorizontalScrollView) findView(R.id.horizontal_scroll_view);
        mContentmaskview = (ImageView) findView(R.id.iv_contentmaskview);
        // Lets onScrollChanged record every offset in the bound entity.
        mScrollView.setScrollChangeListener(this);
        // 开始添加视图
        addItemViews(0, mChildSize);

    }

    @Override
    public void bindLogicData(Object... data) {
        // Only the first argument is used, and it must be a BaseCardEntity. A null or empty array
        // leaves the view unchanged.
        if (data != null && data.length >= 1 && data[0] != null) {
            // Reset before initItemViews so the titles of a previously bound entity cannot leave
            // it true.
            isSpaceHolder = false;
            this.data = data[0];
            baseCardEntity = (BaseCardEntity) data[0];
            //滚动到对应位置
            mScrollView.scrollTo(baseCardEntity.scrollX, 0);
            initHeaderView(baseCardEntity);
            initItemViews(baseCardEntity);
            initTopBottomLines(baseCardEntity);
            //氛围变灰
            if (mHeaderView != null&&mHeaderView.getCurrentCountDownState()!=null&&mHeaderView.getCurrentCountDownState() == ActivityHeaderView.CountDownState.COUNTDOWNOVER){
                countDownTimeOverStyle(true);
            }else {
                countDownTimeOverStyle(false);
            }
        }
    }


    public boolean isSpaceHolder() {
        return isSpaceHolder;
    }

    public void setRedDotListener(BusinessItemRedDotListener redDotListener) {
        mRedDotListener = redDotListener;
    }

    /**
     * Applies the entity's top and bottom blank types to the two separator lines; a null entity
     * leaves them as they were.
     */
    private void initTopBottomLines(BaseCardEntity baseCardEntity) {
        LineCardView topLine = findView(R.id.card_top_line);
        LineCardView bottomLine = findView(R.id.card_bottom_line);

        if (baseCardEntity != null) {
            topLine.setLineType(baseCardEntity.topblanktype);
            bottomLine.setLineType(baseCardEntity.bottomblanktype);
        }

    }

    /**
     * Only card types "5" and "13" get the activity header. For other types the header is neither
     * shown nor rebound here.
     */
    private void initHeaderView(BaseCardEntity baseCardEntity) {
        if (baseCardEntity == null) {
            return;
        }
        if ("5".equals(baseCardEntity.cardtype) || "13".equals(baseCardEntity.cardtype)) {
            //活动卡片
            mHeaderView = findView(R.id.horizontal_scroll_header);
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
            mHeaderView.setTimeListener(this);
            mHeaderView.bindData(baseCardEntity);
            TextView titleView = mHeaderView.getTitleView();
            if (titleView != null) {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                // The title gets 15dp above and below, plus a 3dp by 14dp red bar placed 5dp to
                // its left. setBounds is required because setCompoundDrawables draws the drawable
                // with the bounds it already has.
                titleParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15);
                titleParams.topMargin = ScreenUtils.dpToPxInt(mContext, 15);
                titleView.setLayoutParams(titleParams);

                titleView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(mContext, 5));
                Drawable redLineDrawable = getResources().getDrawable(R.drawable.ahcardbox_common_red_line);
                int iconWidth = ScreenUtils.dpToPxInt(mContext, 3);
                int iconHeight = ScreenUtils.dpToPxInt(mContext, 14);
                redLineDrawable.setBounds(0, 0, iconWidth, iconHeight);
                titleView.setCompoundDrawables(redLineDrawable, null, null, null);
            }

            // When neither side of the header is shown, the header collapses to a fixed 15dp
            // spacer; otherwise it spans the full width and wraps its content.
            if (!mHeaderView.leftShow && !mHeaderView.rightShow) {
                ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
                params.height = ScreenUtils.dpToPxInt(mContext, 15);
                mHeaderView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mHeaderView.setLayoutParams(params);
            }
        }
    }

    /**
     * 开始添加卡片视图
     */
    private void addItemViews(int start, int end) {
        // Creates children for indexes start to end - 1 and appends them hidden. initItemViews
        // passes the current child count as start, so child indexes stay in step with the entity's
        // data list.
        LinearLayout listLayout = findView(R.id.horizontal_scroll_list);

        // Card type "7" gets a coloured background behind the whole scroll view.
        if ("7".equals(mCardType)) {
            mScrollView.setBackgroundColor(mContext.getResources().getColor(R.color.ahcardbox_color08));
        }

        for (int i = start; i < end; i++) {
            CardViewHolder cardViewHolder = CardChildViewFactory.getInstance().getItemCardView(mContext, mCardType);
            cardViewHolder.setPosition(getPosition());
            cardViewHolder.setCardViewClickListener(getCardViewClickListener());
            if (cardViewHolder != null) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Type "1" sets each item to screen width / 4.5 so that four and a half items are
                // visible. On a 1080px screen each item is 240px wide.
                if ("1".equals(mCardType)) {
                    itemParams.rightMargin = 0;

                    listLayout.setPadding(0, ScreenUtils.dpToPxInt(mContext, 18), 0, 0);

                    int screenWidth = ScreenUtils.getScreenWidth(mContext);
                    int itemWidth = (int) (screenWidth / 4.5);
                    itemParams.width = itemWidth;
                    itemParams.gravity = Gravity.CENTER_HORIZONTAL;

                } else if ("5".equals(mCardType)) { // 活动
                    // Type "5" items are told their host view, and their image is stretched to
                    // fill its bounds with FIT_XY.
                    if (cardViewHolder instanceof ActivitySimpleItemCardView) {
                        ActivitySimpleItemCardView activitySimpleItemCardView = (ActivitySimpleItemCardView) cardViewHolder;
                        activitySimpleItemCardView.setAttachView(this);
                        ImageItemCardView itemCardView = activitySimpleItemCardView.getImageView();
                        if (itemCardView != null) {
                            itemCardView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                    itemParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 5);
                    itemParams.bottomMargin = 0;//去掉距底部的边距
                } else if (!("7".equals(mCardType) || "13".equals(mCardType))) {
                    // Types other than "1", "5", "7" and "13" get a 15dp gap after each item.
                    itemParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 15);
                } else {
                    // Types "7" and "13" use 5dp gaps, widened to 15dp on index end - 1. That
                    // index is the last one of this call's range, not necessarily of the final
                    // list.
                    itemParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 5);
                    if (i == end - 1) {
                        itemParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 15);
                    }
                }
                if ("7".equals(mCardType)) {
                    itemParams.topMargin = ScreenUtils.dpToPxInt(mContext, 15);
                    itemParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15);
                }
                if ("13".equals(mCardType)) {
                    itemParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 10);
                }
                // The child stays hidden until showItemViews matches it with a data item.
                cardViewHolder.getCardView().setVisibility(View.GONE);
                listLayout.addView(cardViewHolder.getCardView(), itemParams);
            }
        }
    }

    /**
     * Width that fits two and a half images after removing two 5dp gaps and the 15dp left padding.
     * At density 3 on a 1080px screen this is (1080 - 30 - 45) / 2.5 = 402px.
     */
    public int getImageItemWidth() {
        // 间距
        int horizontalPadding = ScreenUtils.dpToPxInt(mContext, 5);
        //标题文字间距
        int screenpaddingLeft = ScreenUtils.dpToPxInt(mContext, 15);
        // 屏幕宽
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        //图片尺寸
        int itemWidth = (int) ((screenWidth * 1f - horizontalPadding * 2 - screenpaddingLeft) / 2.5);
        return itemWidth;
    }


    /**
     * 拿到图片宽高比
     *
     * @return 宽高比
     */
    public float getImageRatio() {

        // Default ratio, used when scaling is missing or does not split into two digit-only parts.
        float ratio = 1.78f;
        //带宽高位置
        if (baseCardEntity != null && !TextUtils.isEmpty(baseCardEntity.scaling)) {
            // Expects "width:height", so "4:3" gives 1.33 and "16:9" gives 1.78. Values such as
            // "4:3:1" or "a:3" keep the default.
            String[] scales = baseCardEntity.scaling.split(":");
            if (scales.length == 2 && !TextUtils.isEmpty(scales[0]) && !TextUtils.isEmpty(scales[1])
                    && isNumeric(scales[0]) && isNumeric(scales[1])) {
                int widthWeight = Integer.parseInt(scales[0]);
                int heightWeight = Integer.parseInt(scales[1]);
                // Float division does not throw, so a height of 0 gives Infinity, and "0:0" gives
                // NaN. Digit strings too large for an int make parseInt throw
                // NumberFormatException.
                ratio = widthWeight * 1f / heightWeight;
            }
        }
        return ratio;
    }


    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // Accepts only ASCII digits, with no sign or decimal point. The pattern also matches the
        // empty string, so getImageRatio checks for emptiness separately.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 填充itemviews
     */
    private void initItemViews(BaseCardEntity baseCardEntity) {
        if (baseCardEntity == null) {
            return;
        }
        // A null list skips both adding and showing, so the children of the previously bound
        // entity stay as they were.
        List<CardItemData> cardItemDataList = baseCardEntity.data;
        if (cardItemDataList != null) {
            int size = cardItemDataList.size();
            // Views exist only for the items already added, so views for indexes from the current
            // child count to size - 1 are appended here before showItemViews runs.
            LinearLayout listLayout = findView(R.id.horizontal_scroll_list);
            int childCount = listLayout.getChildCount();
            if (size > childCount) {
                addItemViews(childCount, size);
            }
            //判断活动至少有一个数据
            for (int i = 0; i < size; i++) {
                CardItemData itemData = baseCardEntity.data.get(i);
                if (itemData != null && !TextUtils.isEmpty(itemData.title)) {
                    isSpaceHolder = true;
                }
            }
            showItemViews(size);
        }
    }


    /**
     * Binds the first size children, in order, to the matching items and hides every child after
     * them. Children are never removed, so a later entity with more items reuses them.
     */
    private void showItemViews(int size) {
        LinearLayout listLayout = findView(R.id.horizontal_scroll_list);
        int count = listLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = listLayout.getChildAt(i);
            // Each child view's tag must hold its CardViewHolder. A null tag leaves the child
            // visible but unbound.
            final CardViewHolder cardViewHolder = (CardViewHolder) itemView.getTag();
            if (i < size) {
                itemView.setVisibility(View.VISIBLE);
                // Copied into a final local so the click listener captures this bind's index. Each
                // rebind replaces the listener.
                final int index = i;
                //获取数据
                final CardItemData itemData = baseCardEntity.data.get(i);
                if (itemData != null && cardViewHolder != null) {
                    // Ids are 2000 plus the item index, so the third item gets 2002.
                    cardViewHolder.setId(i + 2000);
                    if (cardViewHolder instanceof GridLayoutItemView) {
                        //转换类型
                        final GridLayoutItemView itemCardView = (GridLayoutItemView) cardViewHolder;
                        itemCardView.setRedDotListener(mRedDotListener);
                        // Clicks run in this order: the item listener, then the red-dot listener
                        // with the item's dot, then the item's link scheme if it is non-empty,
                        // then the card-level listener with the card's own position.
                        cardViewHolder.getCardView().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCardItemViewListener != null) {
                                    mCardItemViewListener.onCardItemClick(index, v, itemData);
                                }
                                if (mRedDotListener != null) {
                                    mRedDotListener.onItemHotDotViewClicked(itemCardView.getDot(), itemData);
                                }
                                if (!TextUtils.isEmpty(itemData.link)) {
                                    CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                                }
                                if (getCardViewClickListener() != null) {
                                    getCardViewClickListener().onClick(getPosition());
                                }
                            }
                        });

                    } else {
                        // Same order as the grid case, without the red-dot step.
                        cardViewHolder.getCardView().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCardItemViewListener != null) {
                                    mCardItemViewListener.onCardItemClick(index, v, itemData);
                                }
                                if (!TextUtils.isEmpty(itemData.link)) {
                                    CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                                }
                                if (getCardViewClickListener() != null) {
                                    getCardViewClickListener().onClick(getPosition());
                                }
                            }
                        });
                    }
                    cardViewHolder.bindData(itemData);
                    showLines(cardViewHolder, baseCardEntity.cardtype);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only type "13" draws all lines on its items, and that case casts the item holder to
     * ImageItemCardView. A switch on a null cardType throws NullPointerException.
     */
    private void showLines(CardViewHolder itemCardView, String cardType) {
        switch (cardType) {
            case "13": {
                ImageItemCardView imageItemCardView = (ImageItemCardView) itemCardView;
                imageItemCardView.showAllLine(true, cardType);
                break;
            }

            default: {
                break;
            }
        }
    }


    public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
        mCardItemViewListener = cardItemViewListener;
    }

    public void setTimeListener(TimeListener timeListener) {
        mTimeListener = timeListener;
    }

    public void setActivityHeaderListener(ActivityHeaderListener activityHeaderListener) {
        mActivityHeaderListener = activityHeaderListener;
    }

    /**
     * The range check covers all children, hidden ones included, and returns null outside that
     * range. The child view itself is cast to GridLayoutItemView.
     */
    public GridLayoutItemView getItemByPosition(int position) {
        GridLayoutItemView view = null;
        LinearLayout listLayout = findView(R.id.horizontal_scroll_list);
        if (listLayout != null) {
            int count = listLayout.getChildCount();
            if (position >= 0 && position < count) {
                view = (GridLayoutItemView) listLayout.getChildAt(position);
            }
        }
        return view;
    }

    @Override
    public void onTimeDismiss(BaseCardEntity entity) {
        countDownTimeOverStyle(true);
        if (mTimeListener != null) {
            mTimeListener.onTimeDismiss(entity);
        }

        if (mHeaderView != null) {
            if (!mHeaderView.leftShow) {
                ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
                params.height = ScreenUtils.dpToPxInt(mContext, 15);
                mHeaderView.setLayoutParams(params);
            }
        }
    }

    /**
     * 倒计时结束后样式
     */
    private void countDownTimeOverStyle(boolean countDownOverStyle) {
        // Only activity types "13" and "5" are styled. equals is called on cardtype, so it must be
        // non-null, and initHeaderView has set mHeaderView for these types.
        if (baseCardEntity.cardtype.equals("13") || baseCardEntity.cardtype.equals("5")) {
            if (countDownOverStyle) {
                mContentmaskview.setVisibility(View.VISIBLE);

                // The header's arrow view is reused as a grey, right-aligned label with fixed
                // ended text and no arrow drawable, and the countdown text is hidden.
                TextView rightTitle = mHeaderView.getArrowView();

                rightTitle.setText("倒计时结束");
                rightTitle.setVisibility(View.VISIBLE);
                //去除三角符号
                rightTitle.setCompoundDrawables(null, null, null, null);
                rightTitle.setTextColor(getResources().getColor(R.color.ahcardbox_textcolor04));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightTitle.getLayoutParams();
                params.gravity = Gravity.RIGHT;
                rightTitle.setLayoutParams(params);
                //禁止滑动
                mContentmaskview.setClickable(true);
                mHeaderView.getTimeTextView().setVisibility(View.GONE);
            } else {
                // Undoes the ended style and rebinds the header from data so the header redraws
                // from the entity.
                mContentmaskview.setClickable(false);
                mContentmaskview.setVisibility(View.GONE);
                mScrollView.setEnabled(true);
                mHeaderView.bindLogicData(data);
            }
        }

    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (baseCardEntity != null) {
            baseCardEntity.scrollX = x;
        }
    }

}
