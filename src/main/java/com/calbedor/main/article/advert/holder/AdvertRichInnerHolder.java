/*
 * Shows a rich-media advert: a default image appears first, and once the advert's zip package is
 * on disk its local H5 page is loaded into a browser view placed in a container, with the default
 * image hidden after a short delay. getWebView asks getLocalH5PathByZipUrl for a cached path. If
 * no path exists yet, that method registers a download listener whose success callback posts to
 * the main thread, checks the holder still shows the same zip URL, and then inserts the web view.
 * One browser and its view are created lazily and reused for later inserts. Clicks go to an
 * optional listener together with the position given through setPosition.
 */
package com.calbedor.main.article.advert.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.business.rich.AdvertRichBaseBrowser;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.download.DownloadListener;
import com.calbedor.advertsdk.common.download.ZipFileDownloadManager;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.view.FixedScaleRemoteImageView;

import java.util.List;

public class AdvertRichInnerHolder extends AdvertItemLayoutBaseHolder {

    private FrameLayout vContainer;

    /**
     * Bound to the main looper, so the download callback's view work runs on the UI thread
     * whichever thread delivers the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use by initRichWebView and reused for every later load.
     */
    private AdvertRichBaseBrowser mRichBaseBrowser;

    /**
     * Kept across binds, so insertWebView detaches and re-attaches this same view instead of
     * building a new browser view each time.
     */
    private View webView;

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Position handed to the click listener; it stays 0 until setPosition is called.
     */
    private int mPosition;

    public void setAdvertViewClickListener(AdvertViewClickListener listener){
        this.mAdvertViewClickListener = listener;
    }

    private AdvertViewClickListener mAdvertViewClickListener;

    private FixedScaleRemoteImageView vDefaultImg;

    /**
     * A single shared instance, so removeCallbacks can cancel a hide that is still queued.
     */
    private final Runnable mHideDefaultImgRunnable = new Runnable() {
        @Override
        public void run() {
            if(null != vDefaultImg) {
                vDefaultImg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Delay in milliseconds between inserting the web view and hiding the default image.
     */
    private static final int WebViewLoadDuration =  1200;


    public interface AdvertViewClickListener{
        void advertClick(AdvertItemBean item, int position);
    }

    public AdvertRichInnerHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        vContainer = (FrameLayout) findView(R.id.rich_inner_container);
        vDefaultImg = (FixedScaleRemoteImageView) findView(R.id.rich_inner_container_default_img);
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        // The placeholder drawable is set before the remote URL, so it shows until the image
        // arrives. vDefaultImg is returned even when the bean is null.
        if(vDefaultImg != null && advertImgBean != null){
            vDefaultImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_default_big));
            vDefaultImg.setRatio(0.5f);
            vDefaultImg.setImageUrl(advertImgBean.src);
        }
        return vDefaultImg;
    }

    @Override
    protected View getWebView(AdvertCommonPartBean advertFileBean) {
        // Only an Activity context is handled, because insertWebView casts the context and
        // initRichWebView needs the Activity's layout inflater.
        if(getContext() instanceof Activity){
            String localH5Path = getLocalH5PathByZipUrl(mAdvertItemBean);
            // An empty path means the package is not on disk yet, so any pending hide is cancelled
            // and the default image stays visible. The listener registered inside
            // getLocalH5PathByZipUrl may insert the page later.
            if(TextUtils.isEmpty(localH5Path)){
                //隐藏富媒体 显示默认图片
                if(null != vDefaultImg) {
                    vDefaultImg.removeCallbacks(mHideDefaultImgRunnable);
                    vDefaultImg.setVisibility(View.VISIBLE);
                }
            }else {
                insertWebView(localH5Path,advertFileBean);

                //延迟隐藏默认图片
                hideDefaultImg();
            }
        }
        // The base result is returned whichever branch ran above.
        return super.getWebView(advertFileBean);
    }

    private void hideDefaultImg() {
        if(null != vDefaultImg) {
            // A new call replaces any hide still queued, so only the latest bind hides the image.
            vDefaultImg.removeCallbacks(mHideDefaultImgRunnable);
            vDefaultImg.postDelayed(mHideDefaultImgRunnable, WebViewLoadDuration);
        }
    }

    private void insertWebView(String localH5Path,AdvertCommonPartBean advertFileBean) {
        //插入富媒体
        Activity act = (Activity) getContext();
        // Only the first insert creates the view. Later inserts remove it first, because addView
        // throws IllegalStateException for a view that already has a parent.
        if(webView == null) {
            webView = initRichWebView(act);
        }else {
            vContainer.removeView(webView);
        }

        // The page is loaded into the browser before its view is attached to the container.
        loadRichWebView(mRichBaseBrowser, localH5Path, webView, advertFileBean);
        vContainer.addView(webView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onViewClicked(View view,String url) {
        super.onViewClicked(view,url);
       // The listener runs after the base click handling and receives the current item and
       // mPosition.
       if(mAdvertViewClickListener != null){
           mAdvertViewClickListener.advertClick(mAdvertItemBean, mPosition);
       }
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_rich_inner_item;
    }

    /**
     * Starts a download only when the advert has a non-empty file src that is not yet on disk,
     * passing an empty md5 when info is missing. It touches no views, so nothing is shown until a
     * later bind.
     */
    public void initDownloadAdvertZip(AdvertItemBean mAdvertItemBean) {
        if (mAdvertItemBean != null && mAdvertItemBean.addata != null
                && mAdvertItemBean.addata.file != null && !TextUtils.isEmpty(mAdvertItemBean.addata.file.src)) {
            String zipUrl = mAdvertItemBean.addata.file.src;
            String md5 = mAdvertItemBean.addata.info != null ? mAdvertItemBean.addata.info.md5 : "";

            String localH5FilePath = ZipFileDownloadManager.getInstance().getLocalPath(zipUrl);
            if(TextUtils.isEmpty(localH5FilePath)){
                ZipFileDownloadManager.getInstance().downloadZipFile(zipUrl,md5);
            }
        }else {
            Log.e("xxc","initDownloadAdvertZip: data onError");
        }
    }

    /**
     * Returns the cached path at once when one exists. Otherwise it returns the empty result from
     * getLocalPath and registers a listener that inserts the page after a successful download.
     */
    public String getLocalH5PathByZipUrl(AdvertItemBean mAdvertItemBean) {
        String localH5Path = null;
        if (mAdvertItemBean != null && mAdvertItemBean.addata != null
                && mAdvertItemBean.addata.file != null && !TextUtils.isEmpty(mAdvertItemBean.addata.file.src)) {
            String zipUrl = mAdvertItemBean.addata.file.src;
            String md5 = mAdvertItemBean.addata.info != null ? mAdvertItemBean.addata.info.md5 : "";
            final AdvertCommonPartBean commonPartBean = mAdvertItemBean.addata.file;

            localH5Path = ZipFileDownloadManager.getInstance().getLocalPath(zipUrl);
            if(TextUtils.isEmpty(localH5Path)){
                ZipFileDownloadManager.getInstance().getLocalPath(zipUrl, md5,new DownloadListener() {
                    @Override
                    public void onDownloadProgress(String url, String localPath, int status) {
                        final String localH5Path = localPath;
                        // Only STATUS_SUCCESS with a non-empty path shows the page; every other
                        // status is only logged.
                        final boolean isShowWebView = status==ZipFileDownloadManager.STATUS_SUCCESS && !TextUtils.isEmpty(localH5Path);
                        Log.i("xxc","onDownloadProgress: s=>"+url+",s1=>"+localPath+",i=>"+status+",isShowWebView=>"+isShowWebView);
                        if(isShowWebView) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdvertItemBean current = AdvertRichInnerHolder.this.mAdvertItemBean;
                                    // The holder may be bound to another advert by the time the
                                    // download finishes. Insertion therefore happens only if the
                                    // currently bound file src still equals the downloaded one;
                                    // otherwise the stale result is dropped.
                                    if (current == null || current.addata == null || current.addata.file == null
                                            || !TextUtils.equals(current.addata.file.src, commonPartBean.src)) {
                                        return;
                                    }
                                    //插入富媒体
                                    insertWebView(localH5Path, commonPartBean);

                                    //延迟隐藏默认图片
                                    hideDefaultImg();
                                }
                            });
                        }
                    }
                });
            }
        }

        return localH5Path;
    }

    /**
     * 初始化富媒体
     */
    public View initRichWebView(Activity activity) {
        // The browser is built once. initView and bindProtocolMethod still run on each call, but
        // insertWebView calls this method only while webView is null.
        if (mRichBaseBrowser == null) {
            mRichBaseBrowser = new AdvertRichBaseBrowser(activity);
        }
        View webView = mRichBaseBrowser.initView(activity.getLayoutInflater());
        mRichBaseBrowser.bindProtocolMethod(mRichBaseBrowser.getJsBridge());
        return webView;
    }

    /**
     * 加载富媒体
     */
    public void loadRichWebView(AdvertRichBaseBrowser richBaseBrowser, String localH5FilePath, final View view, final AdvertCommonPartBean advertFileBean) {
        // An empty path loads nothing and leaves the listener unchanged.
        if (TextUtils.isEmpty(localH5FilePath)) {
            return;
        }

        richBaseBrowser.load("file:///" + localH5FilePath);
        // The listener is replaced on every load, so it always captures the file bean and view of
        // the latest load.
        richBaseBrowser.setOnH5JumpActionListener(new AdvertRichBaseBrowser.OnH5JumpActionListener() {
            @Override
            public boolean onH5Jump(String url) {
                // 上报监测链接，并交给全局点击监听处理落地页
                List<String> links = getLinks(advertFileBean, true);
                // The links come from the file part, passing true to getLinks.
                AdvertReporter.sendReportOnce(links);

                if (AdvertSDKConfig.sAdvertViewClickListener != null) {
                    // The landing URL is read from the item bound at click time, not at load time;
                    // it is null when no item is bound.
                    String landUrl = mAdvertItemBean != null ? mAdvertItemBean.land : null;
                    AdvertSDKConfig.sAdvertViewClickListener.onClick(view, landUrl);
                }
                return true;
            }
        });
    }
}
