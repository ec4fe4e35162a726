/*
 * Binds the header picture of an expandable ad and wires the close button to the close listener.
 * close() is protected so subclasses such as the countdown header can close through the same path.
 * The header returns no background view; the outer layout handles header clicks.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

/**
 * The header of an expandable ad: its picture, the ad mark and a close button.
 */
public class HeaderImageLayoutHolder extends AdvertItemLayoutBaseHolder {

    private OnAdvertCloseListener mOnAdvertCloseListener;

    public HeaderImageLayoutHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_header;
    }

    @Override
    public void initView() {
        super.initView();
        findView(R.id.advert_creative_header_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on click until setOnAdvertCloseListener has been called.
                close();
            }
        });
    }

    protected void close() {
        if (mOnAdvertCloseListener != null) {
            // The listener receives this holder's root view, so it can remove that view.
            mOnAdvertCloseListener.onClose(mRootView);
        }
    }

    public void setOnAdvertCloseListener(OnAdvertCloseListener listener) {
        mOnAdvertCloseListener = listener;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        AdvertCustomRatioImageView img = (AdvertCustomRatioImageView) findView(R.id.advert_creative_header_img);
        // A null part sets an empty source rather than skipping the call, so a rebind without a
        // picture replaces the previous URL.
        img.setImageUrl(advertImgBean == null ? "" : advertImgBean.src);
        return img;
    }

    /** The layout itself handles clicks on the header (expand, popup or link). */
    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return null;
    }
}
