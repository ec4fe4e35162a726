/*
 * Builds each item row as a horizontal LinearLayout of two FrameLayouts: the left one filled by
 * the subclass through initLeftContentView, the right one holding a view from
 * OnGetExtensionViewListener. Clicks on that extension view go to OnExtensionItemClickListener
 * with the row's section and position. The single-select fields only store state for subclasses to
 * read; this class never consults them when building rows.
 */
package com.calbedor.mainlib.business.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;

/**
 * 分组列表适配器，每行左侧为子类给出的内容，右侧为 OnGetExtensionViewListener 给出的扩展区域（可点击）；
 * 单选模式下记住选中的分组与位置
 */
public abstract class SimpleExtSectionAdapter<T> extends SimpleSectionAdapter<T> {

    protected boolean isSingleSelectMode;
    /**
     * -1 in both fields means nothing is selected; resetSelectPosition returns to this state.
     */
    protected int selectSection = -1;
    protected int selectPosition = -1;

    private OnGetExtensionViewListener mOnGetExtensionViewListener;
    private OnExtensionItemClickListener mOnExtensionItemClickListener;

    public SimpleExtSectionAdapter(Context context) {
        super(context);
    }

    /**
     * Fills the row's left part. parent is the row's left container; convertView is that container
     * again when it already holds the content made for an earlier row, else null.
     */
    public abstract View initLeftContentView(ViewGroup parent, View convertView, int section, int position);

    public void setSingleSelectMode(boolean singleSelectMode) {
        isSingleSelectMode = singleSelectMode;
    }

    public boolean isSingleSelectMode() {
        return isSingleSelectMode;
    }

    public void setSelectPosition(int section, int position) {
        selectSection = section;
        selectPosition = position;
    }

    public void resetSelectPosition() {
        selectSection = -1;
        selectPosition = -1;
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        mOnGetExtensionViewListener = listener;
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        mOnExtensionItemClickListener = listener;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        FrameLayout left;
        FrameLayout extension;
        // A convertView is reused only if it has this row's shape, a LinearLayout with exactly two
        // children; anything else gets a new row, and the casts below expect those children to be
        // the FrameLayouts built here.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            left = (FrameLayout) row.getChildAt(0);
            extension = (FrameLayout) row.getChildAt(1);
        } else {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            left = new FrameLayout(getContext());
            extension = new FrameLayout(getContext());
            // The left part takes all remaining width (zero width, weight 1); the extension wraps
            // its content and fills the row height.
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The left container itself is passed as convertView when it already has children, so the
        // subclass can refill them instead of adding new ones.
        initLeftContentView(left, left.getChildCount() > 0 ? left : null, section, position);

        // Cleared on every bind so a recycled row never shows a previous row's extension.
        extension.removeAllViews();
        View extensionView = mOnGetExtensionViewListener == null ? null : mOnGetExtensionViewListener.getExtensionView(section, position);
        if (extensionView != null) {
            // A view can have only one parent, so an extension view still attached elsewhere, for
            // instance to a recycled row, is detached first or addView would throw.
            if (extensionView.getParent() instanceof ViewGroup) {
                ((ViewGroup) extensionView.getParent()).removeView(extensionView);
            }
            extension.addView(extensionView);
            // The listener is replaced on every bind so clicks report this row's section and
            // position.
            extensionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnExtensionItemClickListener != null) {
                        mOnExtensionItemClickListener.onExtensionItemClick(v, section, position);
                    }
                }
            });
        }
        return row;
    }
}
