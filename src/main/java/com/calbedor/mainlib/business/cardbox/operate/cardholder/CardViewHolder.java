package com.calbedor.mainlib.business.cardbox.operate.cardholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card's view: it inflates the layout getLayoutID names into itself when it is built (an item
 * card built with init false waits for its first bindData), then lets the card set up its fixed
 * views (setCustomView); bindData hands a card's data to bindLogicData.
 */
public abstract class CardViewHolder extends FrameLayout {

    protected Context mContext;
    /**
     * 卡片类型、子项个数，以及子项图片的宽高（由子项卡片在布局前设置）
     */
    protected String mCardType;
    protected int mChildSize;
    protected int mImageWidth;
    protected int mImageHeight;
    /**
     * 卡片在列表中的位置，点击时交给 OnCardViewClickListener
     */
    private int mPosition;
    protected OnCardViewClickListener mCardViewClickListener;

    /**
     * 卡片被点击，cardIndex 为卡片中被点的位置
     */
    public interface OnCardViewClickListener {
        void onClick(int cardIndex);
    }

    public CardViewHolder(Context context) {
        this(context, null);
    }

    public CardViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 列表卡片：类型和子项个数在布局加载前就设好，setCustomView 可以按它们建子项
     */
    public CardViewHolder(Context context, String cardType, int childSize) {
        super(context);
        mContext = context;
        mCardType = cardType;
        mChildSize = childSize;
        initView();
    }

    /**
     * 子项卡片：图片宽高先设好；init 为 false 时布局在第一次 bindData 时才加载
     */
    protected CardViewHolder(Context context, boolean init, int imageWidth, int imageHeight) {
        super(context);
        mContext = context;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        if (init) {
            initView();
        }
    }

    private boolean mViewInited;

    protected void initView() {
        mViewInited = true;
        Integer layoutId = getLayoutID();
        if (layoutId != null) {
            LayoutInflater.from(mContext).inflate(layoutId, this, true);
        }
        setCustomView();
    }

    /**
     * 卡片的布局
     */
    public abstract Integer getLayoutID();

    /**
     * 布局加载后，卡片在这里找好并设置固定的控件
     */
    protected void setCustomView() {
    }

    /**
     * 用数据填充卡片
     */
    public abstract void bindLogicData(Object... data);

    /**
     * 绑定数据，交给卡片的 bindLogicData
     */
    public void bindData(Object... data) {
        if (!mViewInited) {
            initView();
        }
        bindLogicData(data);
    }

    public View getCardView() {
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public OnCardViewClickListener getCardViewClickListener() {
        return mCardViewClickListener;
    }

    public void setCardViewClickListener(OnCardViewClickListener listener) {
        mCardViewClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
