package com.calbedor.mainlib.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.mainlib.R;

/**
 * Wraps a list's adapter and inserts extra items (ads) at given positions of the combined list.
 * An item keyed k stands at position k when the list reaches that far; the wrapped adapter's rows
 * fill the other positions in their order. Subclasses draw the inserted items.
 */
public abstract class WrapperAdapter<T> extends BaseAdapter {

    /**
     * A row view whose tag under R.layout.abc_action_bar_title_item is one of these is told its
     * position in the combined list each time it is bound.
     */
    public interface WrappedView {
        void setRealPosition(int position);
    }

    protected final BaseAdapter mBaseAdapter;
    protected final Context mContext;
    private SparseArray<T> mData;

    public WrapperAdapter(BaseAdapter baseAdapter, Context context) {
        mBaseAdapter = baseAdapter;
        mContext = context;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The items to insert, keyed by position; null removes them all. */
    public void setData(SparseArray<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public BaseAdapter getBaseAdapter() {
        return mBaseAdapter;
    }

    public abstract View getViewEx(T item, View convertView, ViewGroup parent);

    public abstract int getItemViewTypeEx(T item);

    public abstract int getViewTypeCountEx();

    /** Number of inserted items that stand in the list (their position is reached). */
    private int insertedCount() {
        if (mData == null) {
            return 0;
        }
        int total = mBaseAdapter.getCount();
        int inserted = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.valueAt(i) != null && mData.keyAt(i) <= total + inserted) {
                inserted++;
            }
        }
        return inserted;
    }

    /** The inserted item at this position, or null when the wrapped adapter's row stands there. */
    public T getInsertedItem(int position) {
        if (mData == null) {
            return null;
        }
        T item = mData.get(position);
        return item != null && position < getCount() ? item : null;
    }

    /** The wrapped adapter's position for a combined position that is not an inserted item. */
    public int getRealPosition(int position) {
        int before = 0;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                int key = mData.keyAt(i);
                if (key < position && mData.valueAt(i) != null) {
                    before++;
                }
            }
        }
        return position - before;
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount() + insertedCount();
    }

    @Override
    public Object getItem(int position) {
        T item = getInsertedItem(position);
        return item != null ? item : mBaseAdapter.getItem(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + getViewTypeCountEx();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getInsertedItem(position);
        if (item != null) {
            return mBaseAdapter.getViewTypeCount() + getItemViewTypeEx(item);
        }
        return mBaseAdapter.getItemViewType(getRealPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getInsertedItem(position);
        View view = item != null ? getViewEx(item, convertView, parent)
                : mBaseAdapter.getView(getRealPosition(position), convertView, parent);
        if (view != null && view.getTag(R.layout.abc_action_bar_title_item) instanceof WrappedView) {
            ((WrappedView) view.getTag(R.layout.abc_action_bar_title_item)).setRealPosition(position);
        }
        return view;
    }
}
