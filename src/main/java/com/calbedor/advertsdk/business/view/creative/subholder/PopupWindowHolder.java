/*
 * Shows the ad's first combined picture in a full-screen PopupWindow over this holder's root view.
 * bindData must run before show. The window is created on the first show and reused afterwards. A
 * tap on the picture goes through the base click handling and then dismisses the window. With no
 * combined picture, the image view keeps what it held before.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

/**
 * The big picture an expandable ad shows over the screen (jumptype 7): its first combined part's
 * picture; tapping the picture opens its link, tapping outside closes it.
 */
public class PopupWindowHolder extends AdvertItemLayoutBaseHolder {

    private PopupWindow mPopupWindow;

    public PopupWindowHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_popup;
    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        super.bindData(advertItemBean, position);
        // first is null when any link on the path to combines is null, or when combines is empty.
        AdvertUIBean first = advertItemBean == null || advertItemBean.addata == null
                || advertItemBean.addata.combines == null || advertItemBean.addata.combines.isEmpty()
                ? null : advertItemBean.addata.combines.get(0);
        AdvertCustomRatioImageView img = (AdvertCustomRatioImageView) findView(R.id.advert_creative_popup_img);
        if (first != null && first.img != null) {
            img.setImageUrl(first.img.src);
            addListener(img, first.img, true);
        }
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return null;
    }

    @Override
    protected void onViewClicked(View view, String url) {
        // Base handling runs before the dismiss, so the link is handled while the window is still
        // up.
        super.onViewClicked(view, url);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void show(View anchor) {
        if (mPopupWindow == null) {
            // The fourth argument makes the window focusable, so it takes touch and key input
            // while shown.
            mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Outside touches are enabled together with a background drawable. Together these let
            // a tap outside the picture close the window, as this file's overview says.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
            mPopupWindow.setOutsideTouchable(true);
        }
        // The anchor is used to place the window over the screen that holds it, centred with no
        // offset.
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        // Returns false before the first show as well as after a dismiss.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
