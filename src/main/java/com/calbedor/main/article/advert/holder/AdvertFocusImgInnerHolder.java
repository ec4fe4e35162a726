/*
 * Binds one advert image into the banner item layout and reports clicks to an optional listener.
 * getImgView shows a default logo, sets a half ratio and loads the bean's image URL. onViewClicked
 * runs the base click handling and then passes the bound item and the position from setPosition to
 * the listener.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.view.FixedScaleRemoteImageView;

public class AdvertFocusImgInnerHolder extends AdvertItemLayoutBaseHolder {
    /**
     * Position handed to the listener; it is 0 until setPosition is called.
     */
    private int mPosition;
    private AdvertViewClickListener mAdvertViewClickListener;

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setAdvertViewClickListener(AdvertViewClickListener clickListener) {
        mAdvertViewClickListener = clickListener;
    }

    public AdvertFocusImgInnerHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onViewClicked(View view, String url) {
        super.onViewClicked(view, url);
        if (null != mAdvertViewClickListener) {
            // Runs after super.onViewClicked, so base handling always happens first; with no
            // listener only the base handling occurs.
            mAdvertViewClickListener.advertClick(mAdvertItemBean, mPosition);
        }
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        FixedScaleRemoteImageView vImageView = (FixedScaleRemoteImageView) findView(R.id.first_article_banner_item_iv);
        if (vImageView != null && advertImgBean != null) {
            // The default logo replaces any earlier image before the new URL loads.
            vImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_default_big));
            // 1.0 / 2.0 gives 0.5f; how that ratio shapes the view is up to
            // FixedScaleRemoteImageView.
            vImageView.setRatio((float) (1.0 / 2.0));
            vImageView.setImageUrl(advertImgBean.src);
        }
        // Returned even when the bean is null, in which case the view keeps whatever it showed
        // before; it is null if the layout lacks the id.
        return vImageView;
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.first_article_banner_item;
    }

    public interface AdvertViewClickListener {
        void advertClick(AdvertItemBean advertItemBean, int position);
    }

}
