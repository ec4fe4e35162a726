/*
 * Lays out rows as an optional header at position 0, then the subclass's data items, then an
 * optional footer at the end. RecyclerView positions are mapped to data indexes before the
 * subclass hooks are called. The header row exists only when a subclass overrides hasHeader() to
 * return true. The footer row exists whenever setFooter() has stored a non-null value. Header and
 * footer use reserved view types, so creation and binding can choose the path by type alone.
 */
package com.calbedor.heycar.views.refreshview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带头部和底部（加载更多）的列表适配器。子类只处理数据项：传给 onBindItemViewHolder、
 * getItemEntityViewType 的 position 是数据下标（已去掉头部）。
 *
 * @param <VH> ViewHolder
 * @param <H>  头部数据
 * @param <F>  底部数据（加载状态）
 */
public abstract class BaseHeaderFooterAdapter<VH extends RecyclerView.ViewHolder, H, F> extends RecyclerView.Adapter<VH> {

    /**
     * Reserved types sit at the very bottom of the int range, so ordinary item types such as 0, 1
     * and 2 stay clear of them.
     */
    public static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    public static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * 底部的点击（加载失败时重试），由 LoadMoreRecyclerView 设置
     */
    protected View.OnClickListener onFooterViewClickListener;

    private OnItemClickListener mOnItemClickListener;
    private String mVisibleStatisticsTag;
    private H mHeader;
    private F mFooter;

    public BaseHeaderFooterAdapter() {
        this(false);
    }

    public BaseHeaderFooterAdapter(boolean hasStableIds) {
        // RecyclerView rejects a change to stable ids once observers are registered, so the value
        // is set in the constructor, before the adapter is attached.
        setHasStableIds(hasStableIds);
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    public abstract int getAdapterItemCount();

    protected boolean hasHeader() {
        return false;
    }

    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindHeaderViewHolder(VH holder, int position) {
    }

    protected VH onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    /**
     * 数据项的类型，不能与 VIEW_TYPE_HEADER / VIEW_TYPE_FOOTER 相同
     */
    public int getItemEntityViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 列表曝光统计的页面标识
     */
    public void setVisibleStatisticsTag(String tag) {
        mVisibleStatisticsTag = tag;
    }

    public H getHeader() {
        return mHeader;
    }

    /**
     * Storing header data does not add a header row; that depends on hasHeader() alone.
     */
    public void setHeader(H header) {
        mHeader = header;
    }

    public F getFooter() {
        return mFooter;
    }

    public void setFooter(F footer) {
        mFooter = footer;
    }

    private int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    private boolean hasFooter() {
        return mFooter != null;
    }

    /**
     * The footer is always the last row, so its position is getItemCount() - 1; without a footer,
     * nothing is notified.
     */
    public void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, 10 data items and a footer give 12 rows; row 0 is the header, row 11
        // is the footer, and rows 1 to 10 map to data 0 to 9.
        return getHeaderCount() + getAdapterItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // This is checked after the header, so with zero data items and both present, row 0 is the
        // header and row 1 is the footer.
        if (hasFooter() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return getItemEntityViewType(position - getHeaderCount());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            onBindFooterViewHolder(holder, position);
        } else {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because rows inserted or removed
                        // since binding make the bound position stale; NO_POSITION means the row
                        // is being removed, and the click is dropped.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(v, adapterPosition - getHeaderCount());
                        }
                    }
                });
            }
            onBindItemViewHolder(holder, position - getHeaderCount());
        }
    }
}
