package com.calbedor.advertlib.common.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.List;

/**
 * The ads of an information stream: each answered ad is put into the list at its position
 * (posindex, counted from 1), and the list's adapter reports the ads as they come into view.
 */
public class AdvertInfoStreamModel extends AdvertCommonModel {

    protected WrapperAdapter pAdvertAdapter;
    protected AdvertVisFuncAdapter advertVisFuncAdapter;

    /** The adapters are set later by the subclass (see getWrappedAdapter). */
    public AdvertInfoStreamModel(Context context) {
    }

    public AdvertInfoStreamModel(WrapperAdapter advertAdapter, String visibleTag) {
        pAdvertAdapter = advertAdapter;
        advertVisFuncAdapter = new AdvertVisFuncAdapter(advertAdapter);
        advertVisFuncAdapter.setVisibleStatisticsTag(visibleTag);
    }

    public AdvertVisFuncAdapter getAdvertVisFuncAdapter() {
        return advertVisFuncAdapter;
    }

    /** posindex 3 stands at list position 2; 0 or less at the top. */
    protected int getRealInsertPosition(int insertPos) {
        int insertPosition = insertPos - 1;
        return insertPosition < 0 ? 0 : insertPosition;
    }

    /**
     * Ads without an area are dropped, and ads without content (addata) are not drawn; two ads
     * on one position keep the later.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, Object tag) {
        if (pAdvertAdapter == null) {
            return;
        }
        SparseArray<AdvertItemBean> advertMap = new SparseArray<AdvertItemBean>();
        List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
        if (list != null) {
            for (AdvertItemBean item : list) {
                if (item == null || TextUtils.isEmpty(item.areaid) || item.addata == null) {
                    continue;
                }
                advertMap.put(getRealInsertPosition(item.posindex), item);
            }
        }
        pAdvertAdapter.setData(advertMap.size() != 0 ? advertMap : null);
    }
}
