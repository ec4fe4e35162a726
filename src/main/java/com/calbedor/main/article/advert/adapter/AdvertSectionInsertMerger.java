/*
 * Advert version of SectionInsertMergerImpl: an item without addata counts as empty, and it
 * registers itself as its own insert listener so that each SparseArray of positions it receives is
 * forwarded to the advert visibility plugin.
 */
package com.calbedor.main.article.advert.adapter;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.iflytek.cloud.thirdparty.T;

public class AdvertSectionInsertMerger extends SectionInsertMergerImpl<AdvertItemBean, T> implements SectionInsertMergerImpl.OnInsertedListener {

    public AdvertSectionInsertMerger(BaseAdapter rawAdapter) {
        super(rawAdapter);

        setOnInsertedListener(this);
    }

    @Override
    public boolean isEmptyInsertedData(AdvertItemBean insertedData) {
        return insertedData.addata == null;
    }

    @Override
    public void onInsertedData(SparseArray allAdvertPosition) {
        // Nothing is forwarded when the data source or its plugin is absent.
        if (mOnSectionValueDataSource == null || mOnSectionValueDataSource.getAdvertVisFuncPlugin() == null)
            return;

        mOnSectionValueDataSource.getAdvertVisFuncPlugin().setData(allAdvertPosition);
    }
}
