/*
 * Stacks three full-width, content-wrapping FrameLayouts vertically as header, body and footer,
 * then has the subclass fill each one; subclasses later find their controls by id across the whole
 * card.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 卡片的骨架：从上到下头部、主体、底部三个容器，子类各自填入布局。
 * 填好后子类的 ViewHolder 在整张卡片里按 id 找控件。
 */
public abstract class BaseCardView extends LinearLayout {

    protected Context mContext;
    protected FrameLayout mHeaderView;
    protected FrameLayout mBodyView;
    protected FrameLayout mFooterView;

    public BaseCardView(Context context) {
        super(context);
        init(context);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        mHeaderView = new FrameLayout(context);
        mBodyView = new FrameLayout(context);
        mFooterView = new FrameLayout(context);
        // The containers are attached before the init calls, so content a subclass inflates into
        // them is already part of the card when it looks up views.
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mBodyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These calls run inside the superclass constructor, before a subclass's field
        // initialisers; an init method must not rely on such fields, and a field it sets may be
        // overwritten afterwards by an initialiser.
        initHeaderView(mHeaderView);
        initBodyView(mBodyView);
        initFooterView(mFooterView);
    }

    public abstract void initHeaderView(ViewGroup headerView);

    public abstract void initBodyView(ViewGroup bodyView);

    public abstract void initFooterView(ViewGroup footerView);
}
