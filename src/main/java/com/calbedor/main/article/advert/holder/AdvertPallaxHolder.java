/*
 * Shows a parallax image advert in a ParallaxImageCardView and sends its events to a callback set
 * through setParallaxClickCallBack. getImgExtView loads the extended image only when Universal
 * Image Loader's disk cache already holds its file. On a cache miss it reports a load failure for
 * the current item to the callback after 100 ms. Clicks skip the base handling and go to the
 * callback with the URL. getCustomView must run before getImgExtView, which reads the holder it
 * creates.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.view.ParallaxImageView;
import com.calbedor.main.article.view.cardview.ParallaxImageCardView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AdvertPallaxHolder extends AdvertItemLayoutBaseHolder {

    private AdvertInfoStreamSDKAdapter.ParallaxViewCallBack mCallBack;
    private final static String TAG = "parallaxad";
    /**
     * Set at construction and applied to the parallax image on every getImgExtView call.
     */
    private float ratio;

    public AdvertPallaxHolder(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onViewClicked(View view, String url) {
        // super is not called, so the callback is the only click action; with no callback set, a
        // click does nothing.
        if (mCallBack != null) {
            mCallBack.onParallaxImageClick(url);
        }
    }

    /**
     * Both fields are null until getCustomView runs.
     */
    public ParallaxImageCardView vParallaxCardView;
    public ParallaxImageCardView.ParallaxPicCardViewHolder mHolder;

    @Override
    protected View getCustomView() {
        vParallaxCardView = new ParallaxImageCardView(mContext);
        mHolder = vParallaxCardView.getViewHolder();
        return vParallaxCardView;
    }

    public void setParallaxClickCallBack(AdvertInfoStreamSDKAdapter.ParallaxViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected View getImgExtView(AdvertCommonPartBean advertImgExtBean) {
        ParallaxImageView vImageview = mHolder.vParallaxImageView;
        if (vImageview != null && advertImgExtBean != null) {
            vImageview.setRatio(ratio);
            // The cache is looked up by the source URL; a null result or a file that no longer
            // exists counts as a miss.
            File file = ImageLoader.getInstance().getDiskCache().get(advertImgExtBean.src);
            if (file != null && file.exists()) {
                LogUtil.d(TAG, "cache hit");
                vImageview.setImageUrl(advertImgExtBean.src);
            } else {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. mAdvertItemBean is read when the runnable fires, not when it is
                // posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onParallaxImageViewLoadFaild(mAdvertItemBean);
                        }
                    }
                }, 100);
            }
        }
        return vImageview;
    }

    /**
     * Left empty, so this holder binds none of the add-info fields.
     */
    @Override
    protected void setAddInfoView(AdvertAddInfoBean addinfos) {
    }

}
