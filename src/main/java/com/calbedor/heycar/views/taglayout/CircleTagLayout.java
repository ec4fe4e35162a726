/*
 * A LinearLayout that shows one child per adapter item, optionally preceded by an icon, and
 * reports clicks and long clicks as adapter positions. notifyUpdate matches the children to the
 * adapter's current count. It rebinds existing rows, moves surplus ones into an idle pool, and
 * reuses pooled views before the adapter inflates new ones. Each layout pass numbers every child
 * through its tag, and the click listeners subtract the icon offset to recover the item position.
 */
package com.calbedor.heycar.views.taglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.ninegrid.IDynamicItemAdapter;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;

import java.util.ArrayList;

@SuppressWarnings({"HardCodedStringLiteral", "ObjectAllocationInLoop", "Contract"})
public class CircleTagLayout<T> extends LinearLayout implements IItemsLayout<T> {

    private IDynamicItemAdapter<T> mItemAdapter;
    // Views removed when the item count shrinks; they are reused last-in first-out when it grows
    // again.
    private ArrayList<View> mIdleViews = new ArrayList<>(4);
    private IItemsLayout.OnItemClickListener mOnItemClickListener;
    private IItemsLayout.OnItemLongClickListener mOnItemLongClickListener;
    // Item count bound at the previous notifyUpdate; the child index of item i is atOffset plus i.
    private int oldCount = 0;
    // 1 when the enableAt attribute reserves child 0 for the icon, else 0; the one-argument
    // constructor skips init and leaves it 0.
    private int atOffset;
    // Whether the leading icon view has already been added.
    private boolean mIconAdded;


    public CircleTagLayout(Context context) {
        super(context);
    }

    public CircleTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTagLayout);
        // Reads the first attribute of the CircleTagLayout styleable, defaulting to false.
        boolean enableAt = a.getBoolean(0, false);
        atOffset = enableAt ? 1 : 0;
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildrenView();
    }

    /**
     * layoutChildViews
     */
    private void layoutChildrenView() {
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View childrenView = getChildAt(i);
            // Tags are reassigned on every layout so they match current child indices after
            // removals. When the icon is present, it has index 0.
            childrenView.setTag(i);
            childrenView.setOnClickListener(mClickListener);
            childrenView.setOnLongClickListener(mLongClickListener);
        }
    }

    @Override
    public void setItemAdapter(IDynamicItemAdapter adapter) {
        this.mItemAdapter = adapter;
        if (mItemAdapter != null) {
            notifyUpdate();
        }
    }

    @Override
    public IDynamicItemAdapter getItemAdapter() {
        return mItemAdapter;
    }

    @Override
    public T getParentItem() {
        // Unchecked cast of this layout's own tag, not a child's.
        return (T) getTag();
    }

    @Override
    public int getLayoutId() {
        return getId();
    }

    @Override
    public void notifyUpdate() {
        if (mItemAdapter != null) {
            // The icon is added only while the layout holds no items, so it lands at index 0 ahead
            // of them.
            if (oldCount == 0 && atOffset == 1 && !mIconAdded) {
                TextView img = new TextView(getContext());
                img.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_common_circle_sel, 0, 0, 0);
                img.setCompoundDrawablePadding(ScreenUtils.dp2Px(5));
                addView(img);
                mIconAdded = true;
            }
            int newViewCount = mItemAdapter.getCount();
            if (oldCount >= newViewCount) {
                if (oldCount > newViewCount) {
                    // Removes from the last item backwards so earlier indices stay valid; with
                    // oldCount 5 and a new count of 3, it removes items 4 then 3.
                    for (int m = oldCount - 1; m >= newViewCount; m--) {
                        View child = getChildAt(atOffset + m);
                        mIdleViews.add(child);
                        removeViewAt(atOffset + m);
                    }
                }
                for (int i = 0; i < newViewCount; i++) {
                    // Existing children are passed as convertView and rebound in place; the
                    // returned view is not added.
                    mItemAdapter.getView(this, getChildAt(atOffset + i), i);
                }
            } else {
                for (int i = 0; i < newViewCount; i++) {
                    if (i < oldCount) {
                        mItemAdapter.getView(this, getChildAt(atOffset + i), i);
                    } else {
                        View view = null;
                        if (!mIdleViews.isEmpty()) {
                            // With no idle view, null makes the adapter inflate a fresh one.
                            view = mIdleViews.remove(mIdleViews.size() - 1);
                        }
                        View itemView = mItemAdapter.getView(this, view, i);
                        addView(itemView, generateDefaultLayoutParams());
                    }
                }
            }
            oldCount = newViewCount;
        }
    }

    @Override
    public void setOnItemClickListener(IItemsLayout.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(IItemsLayout.OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o != null) {
                int position = (Integer) o;
                // Taps on children below atOffset, which is the icon, are ignored; with the icon
                // present, tag 3 reports item 2.
                if (mOnItemClickListener != null && position >= atOffset) {
                    mOnItemClickListener.onItemClick(CircleTagLayout.this, v, position - atOffset);
                }
            }
        }
    };

    private OnLongClickListener mLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object o = v.getTag();
            if (o != null) {
                int position = (Integer) o;
                // Returns false, leaving the event unconsumed, when no listener is set or the icon
                // was pressed.
                if (mOnItemLongClickListener != null && position >= atOffset) {
                    return mOnItemLongClickListener.onItemLongClick(CircleTagLayout.this, v, position - atOffset);
                }
            }
            return false;
        }
    };
}
