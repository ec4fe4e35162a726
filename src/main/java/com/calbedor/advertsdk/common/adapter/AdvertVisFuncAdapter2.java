package com.calbedor.advertsdk.common.adapter;

import android.util.SparseArray;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

/**
 * The exposure adapter that counts the ads it is given by position (also those the list does not
 * draw), with a preset container kind and, if asked, one binding per row view.
 */
public class AdvertVisFuncAdapter2 extends AdvertVisFuncAdapter {

    public AdvertVisFuncAdapter2(WrapperAdapter<AdvertItemBean> adapter) {
        super(adapter);
    }

    public void setData(SparseArray<AdvertItemBean> data) {
        setExposureData(data == null ? new SparseArray<AdvertItemBean>() : data);
        notifyDataSetChanged();
    }

    /** One of AdvertVisibilityWrapper.ViewCategory; the container is then not looked for. */
    @Override
    public void setViewCategory(int viewCategory) {
        super.setViewCategory(viewCategory);
    }

    /** With true, a row view that is bound again to the same ad is not watched anew. */
    public void setNoRecycledViewJustBindOnce(boolean justBindOnce) {
        setJustBindOnce(justBindOnce);
    }
}
