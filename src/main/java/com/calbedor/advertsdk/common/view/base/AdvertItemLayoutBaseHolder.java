package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one ad: a subclass gives its layout (getLayoutID) or its view (getCustomView), and draws
 * each part of the ad it shows (title, subtitle, picture, extra pictures, video, file, texts).
 * bindData hands each part of the ad to its method; the view the background method returns stands
 * for the part it is handed (the picture) when clicked, and a part given to addListener opens its own.
 */
public abstract class AdvertItemLayoutBaseHolder {

    protected Context mContext;
    protected View mRootView;
    protected AdvertItemBean mAdvertItemBean;

    public AdvertItemLayoutBaseHolder(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes the ad's view: the layout of getLayoutID, else getCustomView. */
    public void initView() {
        Integer layoutId = getLayoutID();
        if (layoutId != null) {
            mRootView = LayoutInflater.from(mContext).inflate(layoutId, null);
        } else {
            mRootView = getCustomView();
        }
    }

    public View getRootView() {
        return mRootView;
    }

    protected View findView(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /** Shows or hides the whole ad. */
    public void setVisibility(boolean visible) {
        if (mRootView != null) {
            mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected Integer getLayoutID() {
        return null;
    }

    protected View getCustomView() {
        return null;
    }

    /**
     * Draws the ad. An ad without content (no addata) goes to onViewNoData; otherwise each part
     * goes to its method and the background view stands for the ad's picture (its links and land).
     */
    public void bindData(AdvertItemBean advertItemBean, int position) {
        mAdvertItemBean = advertItemBean;
        if (advertItemBean == null) {
            return;
        }
        AdvertUIBean ui = advertItemBean.addata;
        if (ui == null) {
            onViewNoData(advertItemBean);
            return;
        }
        setVisibility(true);
        getTitleView(ui.title);
        getSubTitleView(ui.subtitle);
        getImgView(ui.img);
        getImgExtView(ui.imgextend);
        getGifView(ui.gif);
        getVideoView(ui.video);
        getWebView(ui.file);
        HashMap<View, AdvertCommonPartBean> imgViews = getImgsViewBeanMap(ui.imgs);
        if (imgViews != null) {
            for (Map.Entry<View, AdvertCommonPartBean> e : imgViews.entrySet()) {
                addListener(e.getKey(), e.getValue(), true);
            }
        }
        bindCombinesData(ui.combines);
        setAddInfoView(ui.info);
        View background = getBackgroundView(ui.img);
        if (background != null) {
            addListener(background, ui.img, true);
        }
        onViewHasData(advertItemBean);
    }

    /** An ad without content: nothing is drawn. */
    protected void onViewNoData(AdvertItemBean advertItemBean) {
        setVisibility(false);
    }

    protected void onViewHasData(AdvertItemBean advertItemBean) {
    }

    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        return null;
    }

    protected View getSubTitleView(AdvertCommonPartBean advertSubTitleBean) {
        return null;
    }

    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        return null;
    }

    protected View getImgExtView(AdvertCommonPartBean advertImgExtBean) {
        return null;
    }

    protected View getGifView(AdvertCommonPartBean advertGifBean) {
        return null;
    }

    protected View getVideoView(AdvertCommonPartBean advertVideoBean) {
        return null;
    }

    protected View getWebView(AdvertCommonPartBean advertFileBean) {
        return null;
    }

    /** Draws a picture list; each view given back opens its own picture's link. */
    protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgList) {
        return null;
    }

    /** Draws the sub-ads this ad combines. */
    protected void bindCombinesData(List<AdvertUIBean> combines) {
    }

    protected void setAddInfoView(AdvertAddInfoBean info) {
    }

    /** The view that stands for the whole ad; clicking it counts as a click on the part handed. */
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return mRootView;
    }

    /**
     * Clicking view opens part's landing link (or the ad's when the part has none) and, with
     * isReport, sends the click reports (see getLinks).
     */
    protected void addListener(View view, final AdvertCommonPartBean part, final boolean isReport) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v, part, isReport);
            }
        });
    }

    /** A click on the ad (or on part of it): reports, then onViewClicked with the link to open. */
    protected void onClickView(View view, AdvertCommonPartBean part, boolean callReport) {
        if (mAdvertItemBean == null) {
            return;
        }
        if (callReport) {
            AdvertReporter.sendReportOnce(getLinks(part, true));
        }
        String land = part != null && !TextUtils.isEmpty(part.land) ? part.land : mAdvertItemBean.land;
        onViewClicked(view, land);
    }

    /** Opens the landing link through the host's click handling. */
    protected void onViewClicked(View view, String url) {
        if (AdvertSDKConfig.sAdvertViewClickListener != null) {
            AdvertSDKConfig.sAdvertViewClickListener.onClick(view, url);
        }
    }

    /** The click reports of part, and with withItemLinks the ad's own. */
    protected List<String> getLinks(AdvertCommonPartBean part, boolean withItemLinks) {
        List<String> links = new ArrayList<>();
        if (part != null && part.links != null) {
            links.addAll(part.links);
        }
        if (withItemLinks && mAdvertItemBean != null && mAdvertItemBean.links != null) {
            links.removeAll(mAdvertItemBean.links); // a link on both the part and the ad goes once
            links.addAll(mAdvertItemBean.links);
        }
        return links;
    }
}
