/*
 * Owns the web half of the article final page for one fragment. The setters must run before
 * onCreateView, which copies their values into the page function and uses them to build the URL.
 * onCreateView puts the web view and a comment list under it in the scroller, shows the loading
 * layout and sets the URL. The page function then calls back: a successful load hides the loading
 * layout, tells the fragment and starts the page view only if the page is visible, while an error
 * is passed on to the error listener. onDestroyView detaches everything and drops the fragment.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.main.article.bean.PageJSEntity;
import com.calbedor.main.article.pvpoint.PVKey;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.view.pairscrollview.AutoScrollView;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;
import com.calbedor.main.article.web.CommonFinalPageFunction;
import com.calbedor.main.article.web.preload.ArticleRequestManager;
import com.calbedor.main.article.web.preload.bean.ArticlePageParams;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.webview.view.AHWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content half of the article final page: builds the page's web view and the comment list
 * under it in the page's scroller, loads the H5 page of the article (by media type: article,
 * third-party or topic), hands the page's JS data to the fragment and counts the content PV.
 */
public class ArticleContentWrapper {

    /** The page asks for its comments to be read again. */
    public interface OnRefreshListener {
        void refreshComment();
    }

    public interface OnLoadErrorListener {
        void onLoadError();
    }

    public interface ArticleContentLoadStatus {
        void onJsLoadComplete(PageJSEntity data);
    }

    private Activity mActivity;
    private ArticlePageFragment mFragment;
    private CommonFinalPageFunction mCommonFinalPageFunction;
    private AHWebView vWebView;
    private AHErrorLayout vErrorLayout;
    private FrameLayout vScreenLayout;

    /**
     * These values are only read in onCreateView and when building the URL, so changes after
     * onCreateView do not reach the page already loading.
     */
    private int mNewsId;
    private int mMediaType;
    private String mIntellPvid;
    private String mUpdateTime;
    private String mSerializeOrders;
    /**
     * Kept non-null by setFromType, so the page function and URL never get null here.
     */
    private String mFromType = "";
    private boolean isFromAutoShowVR;

    private boolean isLoadSuccess;
    /**
     * Starts true, so a page that loads before any visibility call still begins its page view.
     */
    private boolean isVisibleToUser = true;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadErrorListener mOnLoadErrorListener;
    private ArticleContentLoadStatus mLoadStatusListener;

    public ArticleContentWrapper(Activity activity, ArticlePageFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * This setter and the next two return this so they can be chained; the other setters do not.
     */
    public ArticleContentWrapper setNewsId(int newsId) {
        mNewsId = newsId;
        return this;
    }

    public ArticleContentWrapper setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public ArticleContentWrapper setIntellPvid(String pvid) {
        mIntellPvid = pvid;
        return this;
    }

    public void setOnrefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener listener) {
        mOnLoadErrorListener = listener;
    }

    public void setArticleloadStatusListener(ArticleContentLoadStatus listener) {
        mLoadStatusListener = listener;
    }

    public void setFromAutoShowVR(boolean fromAutoShowVR) {
        isFromAutoShowVR = fromAutoShowVR;
    }

    /** The layout a full-screen video of the page goes into. */
    public void setFramLayout(FrameLayout screenLayout) {
        vScreenLayout = screenLayout;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setSerializeOrders(String serializeOrders) {
        mSerializeOrders = serializeOrders;
    }

    public void setFromType(String fromType) {
        mFromType = fromType == null ? "" : fromType;
    }

    public CommonFinalPageFunction getmCommonFinalPageFunction() {
        return mCommonFinalPageFunction;
    }

    /**
     * Puts the web view and the comment list into the scroller and starts loading the page.
     */
    public void onCreateView(LinearLayout navigationLayout, AutoScrollView scrollView, AHErrorLayout errorLayout) {
        vErrorLayout = errorLayout;
        // The full-screen layout has to be set with setFramLayout before this call, because it is
        // only passed in here.
        mCommonFinalPageFunction = new CommonFinalPageFunction(mActivity, vScreenLayout);
        mCommonFinalPageFunction.setMediaType(mMediaType).setFromType(mFromType);
        mCommonFinalPageFunction.setNewsId(mNewsId);
        // The pvid is only passed on when it is non-empty, so the page function keeps its own
        // value otherwise.
        if (!TextUtils.isEmpty(mIntellPvid)) {
            mCommonFinalPageFunction.setIntellPvid(mIntellPvid);
        }
        mCommonFinalPageFunction.setSerializeOrders(mSerializeOrders);
        mCommonFinalPageFunction.setUpdateStamp(mUpdateTime);
        vWebView = mCommonFinalPageFunction.initWebView(false);
        mCommonFinalPageFunction.setFragment(mFragment);
        mCommonFinalPageFunction.setJSloadStatusListener(new CommonFinalPageFunction.WebViewLoadStatus() {
            @Override
            public void onJsLoadComplete(JSONObject jsonobject) {
                // The listener gets the page function's parsed JS entity rather than the raw JSON.
                if (mLoadStatusListener != null) {
                    mLoadStatusListener.onJsLoadComplete(mCommonFinalPageFunction.getPageJsEntity());
                }
            }

            @Override
            public void onLoadComplete() {
                isLoadSuccess = true;
                if (vErrorLayout != null) {
                    vErrorLayout.setVisibility(View.GONE);
                }
                if (mFragment != null) {
                    mFragment.onLoadComplete();
                    if (isVisibleToUser) {
                        // The page view starts only while the page is visible. Later visibility
                        // changes go through addPv instead.
                        mFragment.beginPagePv(createPvParams());
                    }
                }
            }

            @Override
            public void onLoadError() {
                // Only the flag and the listener change on an error; the loading layout is left
                // for the listener to handle.
                isLoadSuccess = false;
                if (mOnLoadErrorListener != null) {
                    mOnLoadErrorListener.onLoadError();
                }
            }
        });

        // The scroller is emptied and given one vertical column, the web view on top and the
        // comment list below, each as tall as its content.
        LinearLayout content = new LinearLayout(scrollView.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(vWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(new RefreshPinnedHeaderListView(scrollView.getContext()), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.removeAllViews();
        scrollView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The loading layout stays up until onLoadComplete hides it.
        if (vErrorLayout != null) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            vErrorLayout.setVisibility(View.VISIBLE);
        }
        // The URL is set last, after the load listener and the views are in place.
        mCommonFinalPageFunction.setUrl(makePageUrl());
    }

    private String makePageUrl() {
        ArticlePageParams params = new ArticlePageParams();
        params.setArticleId(mNewsId);
        params.setNewstype(mMediaType);
        params.setUpdateTime(mUpdateTime);
        params.serializeOrders = mSerializeOrders;
        params.fromType = mFromType;
        if (!TextUtils.isEmpty(mIntellPvid)) {
            params.pvid = mIntellPvid;
        }
        // Media type 16 uses the third-party URL and 26 the topic URL; every other type uses the
        // article URL.
        switch (mMediaType) {
            case 16:
                return ArticleRequestManager.makeThirdPageUrl(params);
            case 26:
                return ArticleRequestManager.makeTopicPageUrl(params);
            default:
                return ArticleRequestManager.makeArticlePageUrl(params);
        }
    }

    /** Loads the page again (the error layout's retry). */
    public void refreshContentPage() {
        // Does nothing before onCreateView.
        if (mCommonFinalPageFunction == null) {
            return;
        }
        isLoadSuccess = false;
        if (vErrorLayout != null) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            vErrorLayout.setVisibility(View.VISIBLE);
        }
        mCommonFinalPageFunction.refreshPage();
        // Retrying the page also asks for the comments to be read again.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.refreshComment();
        }
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public boolean isRecordedH5Pv() {
        return mCommonFinalPageFunction != null && mCommonFinalPageFunction.isRecordedH5PV;
    }

    public void gotoPgIndex(int pageIndex) {
        if (mCommonFinalPageFunction != null) {
            mCommonFinalPageFunction.gotoPgIndex(pageIndex);
        }
    }

    /**
     * The related articles shown under the page: ids joined by commas, and their pvid. The page's
     * related-article clicks read them.
     */
    public void setRelatedArticleIds(String relatedIds, String pvid) {
        // Does nothing before onCreateView, so ids set earlier are lost.
        if (mCommonFinalPageFunction == null) {
            return;
        }
        PageJSEntity entity = mCommonFinalPageFunction.getPageJsEntity();
        List<Integer> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(relatedIds)) {
            // Example: " 12, x,34" gives [12, 34], because each piece is trimmed and a non-number
            // is dropped.
            for (String id : relatedIds.split(",")) {
                try {
                    ids.add(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    // an id that is not a number is left out
                }
            }
        }
        // Each call replaces the list. An empty or null string leaves an empty list.
        entity.articleProperty.relatedIdList = ids;
        entity.articleProperty.relatedPVid = pvid;
    }

    /** The reader moved back onto the content: its page view starts again. */
    public void addPv() {
        if (mFragment != null) {
            // Ends the running page view before a new one begins with fresh parameters.
            mFragment.endPv();
            mFragment.endCurrentDataBeginPv(createPvParams());
        }
    }

    /**
     * Also sets the fragment's PV label, chosen by media type in the same way as the URL. The
     * object id is the news id.
     */
    private UmsParams createPvParams() {
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", String.valueOf(mNewsId), 1);
        String label;
        switch (mMediaType) {
            case 16:
                label = PVKey.PV_THIRD_PARTY_LIST_PAGE;
                break;
            case 26:
                label = PVKey.PV_TOPIC_ARTICLE_PAGE;
                break;
            default:
                label = PVKey.PV_ARTICLE_NEWS_ARTICLE_PAGE;
                break;
        }
        if (mFragment != null) {
            mFragment.setPvLabel(label);
        }
        return params;
    }

    /**
     * This method and setUserVisibleHint write the same flag, so whichever is called last wins.
     */
    public void setMenuVisibility(boolean menuVisible) {
        isVisibleToUser = menuVisible;
    }

    public void setUserVisibleHint(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    public void onResume() {
        if (vWebView != null) {
            vWebView.onResume();
        }
    }

    public void onPause() {
        if (vWebView != null) {
            vWebView.onPause();
        }
    }

    public void onDestroyView() {
        if (mCommonFinalPageFunction != null) {
            // The load listener is cleared first so callbacks arriving during teardown do not
            // reach the fragment.
            mCommonFinalPageFunction.setJSloadStatusListener(null);
            mCommonFinalPageFunction.onDestory();
        }
        if (vWebView != null) {
            // The web view is taken out of its parent before destroy, and the field is nulled so
            // onResume and onPause skip it afterwards.
            ViewGroup parent = (ViewGroup) vWebView.getParent();
            if (parent != null) {
                parent.removeView(vWebView);
            }
            vWebView.destroy();
            vWebView = null;
        }
        mFragment = null;
    }
}
