package com.calbedor.main.article.advert.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;

import java.util.List;

/**
 * Puts inserted items (ads) into the section lists of a sectioned adapter: setData gives the items
 * by position, counted over the values of all sections in order (each section's first
 * getFilterOffset values not counted); each item is wrapped by the data source and put in its
 * place, and again whenever the adapter's data changes (the wrappers put before are taken out
 * first). Items beyond the values are kept until the lists grow. After each pass the listener
 * gets the adapter rows (one header row per section, then its values) that hold an item. A
 * subclass says which items are empty (isEmptyInsertedData); those are not put in.
 *
 * @param <T> the inserted item
 * @param <V> a value of the adapter's sections
 */
public abstract class SectionInsertMergerImpl<T, V> {

    /** The adapter whose sections the items go into. */
    public interface OnSectionValueDataSource<T, V> {
        AdvertVisFuncPlugin getAdvertVisFuncPlugin();

        List<List<V>> getSectionValueData();

        List<V> getValueData(int sectionIndex);

        boolean haveAdvertBean(V value);

        V wrapperAdvertBean(T insertedData);

        int getFilterOffset(List<V> values, int sectionIndex);
    }

    public interface OnInsertedListener {
        void onInsertedData(SparseArray allInsertedPosition);
    }

    protected final BaseAdapter mRawAdapter;
    protected OnSectionValueDataSource<T, V> mOnSectionValueDataSource;
    private OnInsertedListener mOnInsertedListener;
    private SparseArray<T> mData = new SparseArray<>();
    private boolean isMerging;

    public SectionInsertMergerImpl(BaseAdapter rawAdapter) {
        mRawAdapter = rawAdapter;
        mRawAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                merge();
            }
        });
    }

    public void setOnSectionValueDataSource(OnSectionValueDataSource<T, V> dataSource) {
        mOnSectionValueDataSource = dataSource;
    }

    public void setOnInsertedListener(OnInsertedListener listener) {
        mOnInsertedListener = listener;
    }

    /** An item with nothing to show is not put in. */
    public abstract boolean isEmptyInsertedData(T insertedData);

    public void setData(SparseArray<T> data) {
        mData = data == null ? new SparseArray<T>() : data;
        merge();
        mRawAdapter.notifyDataSetChanged();
    }

    private void merge() {
        if (isMerging || mOnSectionValueDataSource == null) {
            return;
        }
        isMerging = true;
        try {
            List<List<V>> sections = mOnSectionValueDataSource.getSectionValueData();
            if (sections == null) {
                return;
            }
            for (List<V> values : sections) {
                if (values == null) {
                    continue;
                }
                for (int i = values.size() - 1; i >= 0; i--) {
                    if (mOnSectionValueDataSource.haveAdvertBean(values.get(i))) {
                        values.remove(i);
                    }
                }
            }
            SparseArray<T> rows = new SparseArray<>();
            for (int k = 0; k < mData.size(); k++) {
                int position = mData.keyAt(k);
                T item = mData.valueAt(k);
                if (item == null || position < 0 || isEmptyInsertedData(item)) {
                    continue;
                }
                insert(sections, position, item, rows);
            }
            if (mOnInsertedListener != null) {
                mOnInsertedListener.onInsertedData(rows);
            }
        } finally {
            isMerging = false;
        }
    }

    private void insert(List<List<V>> sections, int position, T item, SparseArray<T> rows) {
        int counted = 0;
        int rowBase = 0;
        for (int s = 0; s < sections.size(); s++) {
            List<V> values = sections.get(s);
            int size = values == null ? 0 : values.size();
            int offset = values == null ? 0 : Math.max(0, Math.min(mOnSectionValueDataSource.getFilterOffset(values, s), size));
            int countable = size - offset;
            int local = position - counted;
            boolean last = s == sections.size() - 1;
            if (values != null && (local < countable || (last && local == countable))) {
                values.add(offset + local, mOnSectionValueDataSource.wrapperAdvertBean(item));
                rows.put(rowBase + 1 + offset + local, item);
                return;
            }
            counted += countable;
            rowBase += 1 + size;
        }
    }
}
