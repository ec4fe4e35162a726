/*
 * Wraps an AdvertView in a centered FrameLayout that starts hidden, can be moved between parents,
 * and is shown while the video is paused. setAdvertData binds the ad and preloads its picture
 * through ImageLoader. The load callback sets advertPicUrl only when it finishes for the current
 * ad's src, and showAdvert does nothing until both the bean and that URL are present. The holder's
 * close button hides the root, and switchScreen forwards the orientation to the holder.
 */
package com.calbedor.main.article.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.main.article.advert.holder.AdvertVideoPauseHolder;
import com.calbedor.main.article.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class VideoPauseAdvertWrapper {

    private static final String TAG = VideoPauseAdvertWrapper.class.getSimpleName();

    /**
     * Created GONE, so attaching it to a parent shows nothing until showAdvert succeeds.
     */
    private FrameLayout vRoot;
    private AdvertView vAdvertView;

    private AdvertVideoPauseHolder mVideoPauseHolder;
    private AdvertItemBean advertItemBean;
    /**
     * Stays null until the picture of the current advertItemBean has finished loading, so it
     * doubles as the readiness flag that showAdvert checks.
     */
    private String advertPicUrl;

    public VideoPauseAdvertWrapper(Context context) {
        vRoot = new FrameLayout(context);
        vRoot.setVisibility(View.GONE);
        vAdvertView = new AdvertView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        vRoot.addView(vAdvertView, params);

        mVideoPauseHolder = new AdvertVideoPauseHolder(context);
        // Closing only hides the root and keeps it attached, so a later showAdvert can show it
        // again in the same place.
        mVideoPauseHolder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdvert();
            }
        });
        vAdvertView.setViewHolder(mVideoPauseHolder);
        vAdvertView.setVisibleStatisticsTag("视频暂停广告");
        vAdvertView.setContentView();

    }

    public void attachToParent(ViewGroup parent){
        if(vRoot == null || parent == null){
            return;
        }
        // A View can have only one parent, so it is removed from the previous one first; addView
        // would otherwise throw IllegalStateException.
        if(vRoot.getParent() != null){
            ViewGroup preParent = (ViewGroup)vRoot.getParent();
            preParent.removeView(vRoot);
        }
        parent.addView(vRoot);
    }

    public void detachFromParent(){
        if(vRoot == null || vRoot.getParent() == null){
            return;
        }
        ViewGroup preParent = (ViewGroup)vRoot.getParent();
        preParent.removeView(vRoot);
    }

    public void showAdvert(){
        // Returns silently unless data is bound and its picture is preloaded, so calling it on
        // every pause is harmless while the image is still downloading.
        if(vRoot == null || vAdvertView == null || advertItemBean == null || TextUtils.isEmpty(advertPicUrl)){
            return;
        }
        vRoot.setVisibility(View.VISIBLE);
        vAdvertView.setPVData(advertItemBean,0);
    }

    public void hideAdvert(){
        if(vRoot == null){
            return;
        }
        vRoot.setVisibility(View.GONE);
    }

    public void setAdvertData(AdvertItemBean bean){
        // Invalid input clears both fields, so a later showAdvert stays a no-op instead of showing
        // the previous ad.
        if(vAdvertView == null || bean == null || bean.addata == null || bean.addata.img == null){
            advertPicUrl = null;
            advertItemBean = null;
            return;
        }
        advertItemBean = bean;
        vAdvertView.setViewData(advertItemBean);
        // Downloads only when the src differs from the loaded one; setting the same bean again
        // after its picture loaded keeps advertPicUrl and skips the reload. Clearing advertPicUrl
        // first keeps showAdvert blocked until the new picture arrives.
        if(TextUtils.isEmpty(advertPicUrl) || !advertPicUrl.equals(advertItemBean.addata.img.src)){
            advertPicUrl = null;
            preDownloadAdvertPic(bean.addata.img.src);
        }
    }

    public void switchScreen(boolean isFullScreen){
        if(mVideoPauseHolder != null){
            mVideoPauseHolder.switchScreen(isFullScreen);
        }
    }

    private void preDownloadAdvertPic(String src){
        if(!TextUtils.isEmpty(src)){
            ImageLoader.getInstance().loadImage(src, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load leaves advertPicUrl null, so this ad is never shown until
                    // setAdvertData starts another download.
                    LogUtil.d(TAG, "onLoadingFailed..." + imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Ignores stale callbacks: if setAdvertData switched to another ad while this
                    // load ran, the URI no longer matches the current src and the wrapper stays
                    // not ready.
                    if(advertItemBean != null && advertItemBean.addata != null && advertItemBean.addata.img != null
                            && TextUtils.equals(imageUri, advertItemBean.addata.img.src)){
                        advertPicUrl = imageUri;
                    }
                    LogUtil.d(TAG, "onLoadingComplete..." + imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    LogUtil.d(TAG, "onLoadingCancelled..." + imageUri);
                }
            });
        }
    }

}
