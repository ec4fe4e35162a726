/*
 * Wraps an AdvertCreativeLayout in the base item holder. The layout is built once in the
 * constructor and returned to the base as its custom view. Each bound item, the close listener and
 * the video holder are passed through to it.
 */
package com.calbedor.advertsdk.business.view.creative;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.advertsdk.business.view.creative.subholder.AbsVideoViewHolder;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class AdvertCreativeLayoutHolder extends AdvertItemLayoutBaseHolder {


    /**
     * Created in the constructor and reused for every bind, so the setters below work at any time
     * after construction.
     */
    private AdvertCreativeLayout advertCreativeLayout;

    public AdvertCreativeLayoutHolder(Context context) {
        super(context);
        advertCreativeLayout = new AdvertCreativeLayout(getContext());
        LinearLayout.LayoutParams advertViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        advertCreativeLayout.setOrientation(LinearLayout.VERTICAL);
        advertCreativeLayout.setLayoutParams(advertViewLp);
    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int headercount) {
        // A null item does nothing and leaves the previous content in place; an item without
        // addata goes to onViewNoData.
        if (advertItemBean == null) {
        } else {
            if (advertItemBean.addata == null) {
                onViewNoData(advertItemBean);
            } else {
                // A failure while building the advert is logged and the layout drops its holder
                // references, so the exception does not reach the caller.
                try {
                    advertCreativeLayout.bindData(advertItemBean);
                } catch (Exception e) {
                    L.w("ad-sdk", e);
                    advertCreativeLayout.onUnbindData();
                }
            }
        }
    }

    @Override
    protected View getCustomView() {
        return advertCreativeLayout;
    }

    public void setOnCloseListener(OnAdvertCloseListener onCloseListener) {
        advertCreativeLayout.setOnCloseListener(onCloseListener);
    }

    public void setAdvertVideoView(AbsVideoViewHolder advertVideoViewHolder) {
        // Takes effect for content built by the next bind whose jumptype is 4.
        advertCreativeLayout.setAdvertVideoView(advertVideoViewHolder);
    }
}
