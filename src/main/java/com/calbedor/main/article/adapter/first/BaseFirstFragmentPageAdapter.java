/*
 * Keeps the tab list and the visible page fragment for a pager, and runs JavaScript in browser
 * pages. setTabList replaces the list and signals a data set change. Subclasses report the shown
 * page through setCurrentFragment, which also informs the advert UI observer. tryCallH5Method
 * reads mCurrent to decide whether a deferred script should still run. Subclasses supply cached
 * fragment lookup by position or by tab.
 */
package com.calbedor.main.article.adapter.first;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;

import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.BrowserLoadListener;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFirstFragmentPageAdapter extends PagerAdapter {

    protected Fragment mCurrent = null;
    protected List<TabEntity> mTabList = new ArrayList<>();

    /**
     * The caller's list object is not kept, so later changes to it don't reach the adapter; a null
     * or empty list leaves zero pages.
     */
    public void setTabList(List<TabEntity> lists) {
        mTabList.clear();
        if (!CollectionUtils.isEmpty(lists)) {
            mTabList.addAll(lists);
        }
        notifyDataSetChanged();
    }

    protected void setCurrentFragment(Fragment fragment) {
        // The fragment must be attached, since its activity's class name is passed to the advert
        // observer together with it.
        mCurrent = fragment;
        AdvertUIObserver.getInstance().setCurrentUI(mCurrent, mCurrent.getActivity().getClass().getName());
    }

    protected Fragment getCurrentFragment() {
        return mCurrent;
    }

    /**
     * Only CommonBrowserFragment pages get the script; other fragments and empty scripts are
     * ignored. The calls below pass a variable typed as CommonBrowserFragment, so they resolve to
     * the private overload rather than recursing into this one.
     */
    protected void tryCallH5Method(Fragment fragment, String jsStr) {
        if (TextUtils.isEmpty(jsStr)) {
            return;
        }
        if (fragment instanceof CommonBrowserFragment) {
            final CommonBrowserFragment browserFragment = (CommonBrowserFragment) fragment;
            if (browserFragment.isLoadFinished()) {
                tryCallH5Method(browserFragment, jsStr);
            } else {
                // Defer the call until the page has loaded, and only if it is still the current page
                browserFragment.setBrowserLoadListener(new BrowserLoadListener() {
                    @Override
                    public void onBrowserLoad(AHLoadProgressWebView loadProgressWebView, boolean isFinished) {
                        // mCurrent is read when loading ends, not when the listener is set, so a
                        // page the user has swiped away in the meantime gets no script.
                        if (browserFragment == mCurrent) {
                            tryCallH5Method(browserFragment, jsStr);
                        }
                    }
                });
            }
        }
    }

    private void tryCallH5Method(CommonBrowserFragment fragment, String jsStr) {
        if (fragment == null || TextUtils.isEmpty(jsStr)) {
            return;
        }
        // The script string, such as "javascript:trackAppH5VisView()", goes to the web view's
        // loadUrl; without a web view the call is skipped.
        CommonBrowserWebView view = fragment.getBrowserWebView();
        if (view != null) {
            view.loadUrl(jsStr);
        }
    }

    public abstract Fragment tryObtainCacheFragment(int virtualPos);

    public abstract Fragment tryObtainCacheFragment(TabEntity tagId);
}
