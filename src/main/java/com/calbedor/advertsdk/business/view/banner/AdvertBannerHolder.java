/*
 * Binds one advert item to a banner layout whose image keeps a fixed height-to-width ratio.
 * bindData hides the banner unless the item carries an image with a non-empty source, and
 * otherwise passes the item to the base holder. The overridden getImgView, getBackgroundView and
 * setAddInfoView supply this layout's image view, background container and "广告" label. A loading
 * listener stored beforehand is attached to the image each time getImgView sets the URL.
 */
package com.calbedor.advertsdk.business.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class AdvertBannerHolder extends AdvertItemLayoutBaseHolder {

    /**
     * Read only inside getImgView, so it must be set before binding to reach the image view; a
     * null value is passed through as is.
     */
    private IImageLoadingListener mImageLoadingListener;

    public AdvertBannerHolder(Context context) {
        super(context);
    }

    /**
     * 设置轮播图展示比例，当前使用的ImageView为正等比,当width减小时，height随之等比减小
     */
    public void setWidthAndHeight(int width, int height){
        // Ratio is height over width, e.g. 750x300 gives 0.4. A zero width skips the division and
        // leaves the current ratio unchanged.
        float radio = 0;
        if(width != 0){
            radio = (float)height/width;
            setRatio(radio);
        }
    }

    /**
     * 设置图片展示比，长/宽
     */
    public void setRatio(float ratio){
        // A zero or negative ratio is ignored, so the image keeps whatever ratio it had.
        if(ratio >0){
            AdvertCustomRatioImageView imgView = (AdvertCustomRatioImageView) findView(R.id.advert_banner_img);
            imgView.setRatio(ratio);
        }
    }

    /**
     * 设置Banner跟父布局的padding
     */
    public void setPadding(int left, int top, int right, int bottom){
        View childLayout = findView(R.id.advert_banner_layout);
        childLayout.setPadding(left, top, right, bottom);
        childLayout.requestLayout();
    }

    public void setImageLoadingListener(IImageLoadingListener imageLoadingListener){
        this.mImageLoadingListener = imageLoadingListener;
    }

    @Override
    protected void onViewHasData(AdvertItemBean advertItemBean) {

    }


    @Override
    public void bindData(AdvertItemBean advertItemBean, int headercount){
        // A missing item, addata, img or an empty src each hides the banner, so the base holder
        // never receives an item without an image URL.
        if(advertItemBean == null || advertItemBean.addata == null){
            setVisibility(false);
        }else{
            AdvertCommonPartBean img = advertItemBean.addata.img;
            if(img == null){
                setVisibility(false);
            }else{
                if(TextUtils.isEmpty(img.src)){
                    setVisibility(false);
                }else{
                    super.bindData(advertItemBean, headercount);
                }
            }
        }
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean info) {

        TextView tv = (TextView) findView(R.id.advert_banner_dsp);

        // A null info leaves the label showing whatever text it already had.
        if(info != null){
            if(TextUtils.isEmpty(info.dspname)){
                tv.setText("广告");
            }else{
                // With dspname "X" the label reads "广告 · X", where the escape is a middle dot.
                tv.setText("广告 \u00b7 "+info.dspname);
            }
        }
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_banner_view_layout;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean img) {
        AdvertCustomRatioImageView imgView = (AdvertCustomRatioImageView) findView(R.id.advert_banner_img);
        imgView.setImageLoadingListener(mImageLoadingListener);
        // Falls back to an empty URL when img is null, so setImageUrl always receives a non-null
        // string.
        String imgUrl = "";
        if(img != null){
            imgUrl = img.src;
        }
        imgView.setImageUrl(imgUrl);
        return imgView;
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean bgObj) {
        // bgObj is ignored; the outer banner layout always serves as the background view.
        return findView(R.id.advert_banner_layout);
    }
}
