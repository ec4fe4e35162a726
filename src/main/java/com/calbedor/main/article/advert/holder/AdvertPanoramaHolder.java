/*
 * Shows a panorama advert in a PanoramaCardView. bindData lets the base class bind first, then
 * gives the panorama view a thumbnail and a VR image URL, and routes its click to onClickView with
 * the extended image bean. Each URL is remembered in a view tag and set again only when it
 * changes, so rebinding the same advert does not reload the images. getCustomView creates the
 * holder that the other methods read. setAddInfoView fills the label, source and comment count,
 * and the date only while isShowDate is on.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.view.cardview.PanoramaCardView;
import com.calbedor.mainlib.common.view.AHPanoramaView;

public class AdvertPanoramaHolder extends AdvertItemLayoutBaseHolder {
    /**
     * Defaults to true; once set to false, setAddInfoView clears the date text instead of showing
     * pubtime.
     */
    private boolean isShowDate = true;

    public AdvertPanoramaHolder(Context context) {
        super(context);
    }

    public void setShowDate(boolean isShowDate) {
        this.isShowDate = isShowDate;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // Base binding runs first; the panorama steps below are skipped while mHolder is still
        // null.
        super.bindData(advertItemBean, position);
        AHPanoramaView vpanorama = null;
        if (mHolder != null) {
            vpanorama = mHolder.vPanorama;
        }
        AdvertUIBean advertPartBeans = null;
        if (advertItemBean != null) {
            advertPartBeans = advertItemBean.addata;
        }
        if (vpanorama != null && advertPartBeans != null) {
            mHolder.setDataTag(advertItemBean.areaid);
            // 设置缩略图
            if (null != advertPartBeans.img
                    && !TextUtils.isEmpty(advertPartBeans.img.src)
                    && !advertPartBeans.img.src.equals(vpanorama.getTag(R.id.advert_panorama_img))) {
                // Reached only when img.src is non-empty and differs from the URL stored under
                // advert_panorama_img, so binding the same src twice sets the thumbnail once.
                vpanorama.setThumbnail(advertPartBeans.img.src);
                vpanorama.setTag(R.id.advert_panorama_img, advertPartBeans.img.src);
            }
            // 设置VR图片的URL
            final AdvertCommonPartBean advertImgExtBean = advertPartBeans.imgextend;
            if (advertImgExtBean != null && !TextUtils.isEmpty(advertImgExtBean.src)
                    && !advertImgExtBean.src.equals(vpanorama.getTag(R.id.advert_panorama_img_vr))) {
                // The completed flag is cleared before a new VR URL is set, so state from the
                // previous panorama does not carry over.
                mHolder.clearPanoramaCompletedFlag();
                vpanorama.setVRUrl(advertImgExtBean.src);
                // Storing the URL makes the check above skip setVRUrl on the next bind with the
                // same URL.
                vpanorama.setTag(R.id.advert_panorama_img_vr, advertImgExtBean.src);
            }
            // 设置监听器
            final AHPanoramaView view = vpanorama;
            // The listener is replaced on every bind, even when no URL changed, so it always uses
            // this bind's imgextend bean; it passes true as isNeedTopParam.
            vpanorama.setOnPanoramaClickListener(new AHPanoramaView.OnPanoramaClickListener() {

                @Override
                public void onClick() {
                    onClickView(view, advertImgExtBean, true);
                }
            });
        }

    }

    /**
     * Both are set in getCustomView, and every mHolder access before that fails.
     */
    private PanoramaCardView vCardView;
    private PanoramaCardView.PanoramaCardViewHolder mHolder;

    @Override
    protected View getCustomView() {
        vCardView = new PanoramaCardView(mContext);
        mHolder = vCardView.getViewHolder();
        return vCardView;
    }

    @Override
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        // The text is set only when a bean is given; the title view is returned either way.
        TextView vTitle = mHolder.getTitle();
        if (advertTitleBean != null) {
            vTitle.setText(advertTitleBean.src);
        }
        return vTitle;
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        // The whole card serves as the background view.
        return vCardView;
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean addinfos) {
        // The advert label is set even when addinfos is null.
        BindCardViewUtils.setAdvertLabelBg(mHolder.getTag1()).setText("\u5e7f\u544a");
        if (addinfos != null) {
            if (TextUtils.isEmpty(addinfos.dspname)) {
                mHolder.getCommentCount().setText("");
            } else {
                mHolder.getCommentCount().setText(addinfos.dspname);
            }

            if (!TextUtils.isEmpty(addinfos.seriesname)) {
                mHolder.getSource().setText(addinfos.seriesname);
            } else {
                mHolder.getSource().setText("");
            }
            // When dates are off or pubtime is empty the date is cleared, so a reused card shows
            // no old date; otherwise pubtime is formatted by AdvertDateUtil.
            if (isShowDate) {
                if (TextUtils.isEmpty(addinfos.pubtime)) {
                    mHolder.getMore().setText("");
                } else {
                    String pubTime = AdvertDateUtil.formateDate(addinfos.pubtime);
                    mHolder.getMore().setText(pubTime);
                }
            } else {
                mHolder.getMore().setText("");
            }
        }
    }
}
