/*
 * Shows an advert image in a full-size, centre-cropped image view. getCustomView creates the view
 * once and returns the same instance on later calls, and getImgView loads the bean's src into it.
 * Before getCustomView runs, getImgView loads nothing and returns null.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.imageview.AHImageView;

public class AdvertPicVideoPatchHolder extends AdvertItemLayoutBaseHolder {
    /**
     * Holds the context passed to the constructor; getCustomView uses it to create the image view.
     */
    private Context mContext;

    public AdvertPicVideoPatchHolder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initView() {
        super.initView();
    }

    private AHImageView vImageView;

    @Override
    protected View getCustomView() {
        // Created only on the first call; later calls return the same view.
        if (vImageView == null) {
            vImageView = new AHImageView(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vImageView.setLayoutParams(lp);
            // With MATCH_PARENT both ways and CENTER_CROP, the image fills the parent and
            // whichever dimension overflows is cropped.
            vImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return vImageView;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        if (vImageView != null && advertImgBean != null) {
            // A null bean leaves the previous image in place.
            vImageView.setImageUrl(advertImgBean.src);
        }
        return vImageView;
    }
}
