/*
 * Ties a pull-to-refresh list header to one advert slot. loadPullAdvert asks a lazily created
 * advert model for data, and the model calls back into dataCall. dataCall binds the first returned
 * item into the header's advert view and stores its landing URL in mUrl. During the pull gesture
 * the list view calls back land and showTabBar, which open the stored URL in the in-app browser
 * and toggle the home activity's tab bar views. cancelPullAdvert aborts a pending load.
 */
package com.calbedor.main.article.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.advert.holder.AdvertRefreshBgPicHolder;
import com.calbedor.main.article.advert.model.AdvertCommonFixedModel;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.ArticleBarLayout;
import com.calbedor.main.article.view.ArticleListRefreshAdvertViewHeader;
import com.calbedor.main.article.view.PullLoadAdvertListView;
import com.calbedor.mainlib.common.util.MainBottomUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * 下拉广告加载
 */

public class PullLoadAdvertWrapper implements AdvertCommonFixedModel.ReceiveDataCall {
    /**
     * Supplies the header that receives the advert, and raises the land and tab bar callbacks.
     */
    private PullLoadAdvertListView vListView;
    private AdvertCommonFixedModel mPullAdvertCommonFixedModel;
    private Context mContext;
    /**
     * Landing URL of the most recently bound advert. It stays null until dataCall delivers an
     * item, and is read only when land fires.
     */
    private String mUrl;

    public PullLoadAdvertWrapper(Fragment fragment, PullLoadAdvertListView listView) {
        this.vListView = listView;
        // The host activity serves both for string resources and for the ArticleHomeActivity
        // checks below, so the fragment must already be attached or this is null.
        this.mContext = fragment.getActivity();
        this.vListView.setPullOnAdvertLandCall(new PullLoadAdvertListView.PullOnAdvertLandCall() {
            @Override
            public void land() {
                loadAdvertWebView(mUrl);
            }

            @Override
            public void showTabBar(boolean isShow, long duration) {
                // The tab bar is toggled only when the host is the home activity; with any other
                // host the call does nothing.
                if (mContext instanceof ArticleHomeActivity) {
                    List<View> viewList = ((ArticleHomeActivity) mContext).getTabBarViews();
                    showTabBar(viewList, isShow, duration);
                }
            }

            private void loadAdvertWebView(String url) {
                // URLs that already start with an http or https scheme are passed on as they are,
                // and anything else is decoded once before opening.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = URLDecoder.decode(url);
                }
                // The browser is not opened while the home activity is finishing; any other host
                // always launches it.
                if (!(mContext instanceof ArticleHomeActivity && (((ArticleHomeActivity) mContext).isFinishing()))) {
                    SchemaUtil.startInsideBrowserActivity(mContext, url, false);
                }
            }

            private void showTabBar(List<View> views, boolean isShow, long duration) {
                // The main bottom bar is toggled first, whether or not the view list is empty.
                MainBottomUtil.showMainBottom(isShow);
                if (views != null && !views.isEmpty()) {
                    for (View view : views) {
                        if (view != null) {
                            // Bar layouts only show or hide their top background, while other
                            // views are taken out of layout with GONE.
                            if (view instanceof ArticleBarLayout) {
                                if (isShow) {
                                    ((ArticleBarLayout) view).showTopBarBackground();
                                } else {
                                    ((ArticleBarLayout) view).hideTopBarBackground();
                                }
                            } else {
                                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载下拉刷新所需的广告数据，广告位 ID 为 "2133"
     */
    public void loadPullAdvert(boolean isUserManual) {
        // The model is created once and reused, so repeated refreshes share one model and callback
        // target.
        if (mPullAdvertCommonFixedModel == null) {
            mPullAdvertCommonFixedModel = new AdvertCommonFixedModel(this);
            mPullAdvertCommonFixedModel.setReport(false);
        }
        mPullAdvertCommonFixedModel.loadSDKAdvert("2133", !isUserManual);
    }

    public void cancelPullAdvert() {
        if (mPullAdvertCommonFixedModel != null) {
            mPullAdvertCommonFixedModel.cancelSDKAdvert();
        }
    }

    @Override
    public void dataCall(List<AdvertItemBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // Only the first advert is shown, even when more items arrive.
            AdvertItemBean bean = list.get(0);
            updatePullAdvertView(bean);
        } else {
            vListView.getRefreshAdvertViewHeader().noShowAdvert();
        }
    }

    private void updatePullAdvertView(AdvertItemBean bean) {
        // A null bean leaves the header and mUrl untouched.
        boolean isNeedUpdate = (bean == null);
        if (!isNeedUpdate) {
            ArticleListRefreshAdvertViewHeader viewHeader = vListView.getRefreshAdvertViewHeader();
            View contentView = viewHeader.getContentView();
            AdvertView advertView = getAdvertView(contentView);
            // When getAdvertView reused the header's existing view, the same view is set back
            // here.
            viewHeader.setContentView(advertView);
            advertView.bindData(bean);
            String title;
            // A missing title or subtitle falls back to a string resource.
            if (null == bean.addata.title) {
                title = mContext.getString(R.string.pull_advert_title);
            } else {
                title = bean.addata.title.src;
            }
            String subtitle;
            if (null == bean.addata.subtitle) {
                subtitle = mContext.getString(R.string.pull_advert_subtitle);
            } else {
                subtitle = bean.addata.subtitle.src;
            }
            viewHeader.setPullAdvertTextStr(title);
            viewHeader.setPullReleaseAdvertTextStr(subtitle);
            mUrl = bean.land;
        }
    }

    private AdvertView getAdvertView(View contentView) {
        AdvertView advertView;
        // The header's current view is reused when it is already an AdvertView. A new view and
        // holder are built only on first use, or when the header holds some other view.
        if (contentView != null && contentView instanceof AdvertView) {
            advertView = (AdvertView) contentView;
        } else {
            advertView = new AdvertView(mContext);
            advertView.setVisibleStatisticsTag("下拉刷新");
            advertView.setViewHolder(new AdvertRefreshBgPicHolder(mContext));
        }
        return advertView;
    }
}
