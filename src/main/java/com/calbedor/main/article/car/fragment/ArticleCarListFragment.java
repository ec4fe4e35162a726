/*
 * Shows one car series' articles as a tab bar over a ViewPager of child fragments, one per
 * navigation tab entry. onCreate reads the series id, name and nav flag from the arguments, and
 * onCreateView then asks the navigation presenter for tabs. Each response rebuilds the title and
 * fragment lists. Some entries become native article lists, one becomes a fragment created from a
 * scheme, and others become RN or H5 browser fragments. The selected child receives the fragment's
 * refresh, visibility and scrollable-view requests, and begin/end page-view tracking calls bracket
 * the time an H5 tab is shown.
 */
package com.calbedor.main.article.car.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.ui.FragmentFactory;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.first.FragmentWrapper;
import com.calbedor.main.article.car.CarFragmentStatePagerAdapter;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ArticleCarListFragment extends BaseScrollFragment {

    private AHViewPagerTabBar mTabBar;
    private ViewPager mViewPager;
    /**
     * Parallel to mListFragments: title i labels fragment i. Both lists are cleared and refilled
     * together, and the same list objects are handed to the pager adapter when it is first built.
     */
    private List<String> mTitles= new ArrayList<String>();;
    private List<BaseFragment> mListFragments = new LinkedList<BaseFragment>();
    private int mSeriesId;
    private String mSeriesName="";
    /**
     * Also reported to the pager adapter through its VisibleToUserListener callback.
     */
    private boolean mIsVisibleToUser;//当前是否可见
    public static final String SCHEME_SERIESANNOTATION_URL = "autohomefragment://car/seriesannotation";
    /**传递车系名称*/
    public static final String KEY_SERIESNAME = "seriesname";
    /**传递车系id*/
    public static final String KEY_SERIESID = "seriesid";
    /**传递频道id*/
    public static final String KEY_KEY_VALUE = "keyvalue";
    /**车系文章来自tab(来自车系资讯)*/
    public static final String KEY_FROM_TYPE = "fromtype";
    /**车系文章是否有资讯标签(车系资讯)*/
    public static final String KEY_HASNAVI = "hasnavi";

    /**
     * Last navigation delivered by a response; stays null until the first one arrives.
     */
    private NavigationEntity entitys;

    private static final int LABEL_TYPE_NATIVE = 1;
    private static final int LABEL_TYPE_H5 = 2;
    private static final int LABEL_TYPE_RN = 3;

    public int mHasnavi = 0;

    /**
     * The child on the current page. It is set to the first child after each rebuild and updated
     * on page selection, and it decides where refresh and visibility go and whether H5 tracking
     * runs.
     */
    private BaseFragment currentSelectedFragment;

    /**
     * Returns the view the surrounding scroll layout should follow for the current page. The first
     * matching type wins, a browser child yields its WebView, and the result is null when there
     * are no children, no pager yet, or an unmatched child type.
     */
    @Override
    public View getScrollableView() {
        View result = null;
        if (mListFragments != null && !mListFragments.isEmpty() && mViewPager != null) {
            BaseFragment currentFragment = mListFragments.get(mViewPager.getCurrentItem());
            if (currentFragment instanceof SeriesArticleFragment) {
                SeriesArticleFragment articleFragment = (SeriesArticleFragment) currentFragment;
                result = articleFragment.getScrollableView();
            } else if (currentFragment instanceof BaseScrollFragment) {
                BaseScrollFragment baseScrollFragment = (BaseScrollFragment) currentFragment;
                result = baseScrollFragment.getScrollableView();
            } else if (currentFragment instanceof CommonBrowserFragment) {
                CommonBrowserFragment browserFragment = (CommonBrowserFragment) currentFragment;
                result = browserFragment.getBrowserWebView();
            }
        }
        return result;
    }

    public ArticleCarListFragment() {
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to 0 and the empty string; with no arguments at all, the field
        // initial values remain.
        Bundle data = getArguments();
        if (data != null) {
            mSeriesId = data.getInt(KEY_SERIESID, 0);
            mSeriesName = data.getString(KEY_SERIESNAME, "");
            mHasnavi = data.getInt(KEY_HASNAVI, 0);
        }
    }

    /**
     * Last tab position reached by a tap, or -1 when none or after a reset; it lets a second tap
     * on the same tab trigger a refresh.
     */
    private int mCurrentIndex = -1;

    /**
     * True while the last tapped tab was an H5 one, so a tap away from it can close that tracked
     * period.
     */
    private boolean mPreShowingBrowerFragment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_series_fragment, null);
        mTabBar = (AHViewPagerTabBar) view.findViewById(R.id.article_series_fragment_tabbar);
        mTabBar.setIndicatorVisible(false);
        mTabBar.setUnderlineVisible(true);
        mTabBar.setUnderlineColorResource(R.color.c_b7);
        mTabBar.setTextSize(14);
        // Example: the index is -1 and tab 2 (H5) is tapped, so there is no refresh, the flag is
        // set and tracking begins. Tapping tab 0 (native) then ends tracking because 2 differs
        // from 0 and the flag was set. Tapping tab 0 again calls onRefresh.
        mTabBar.setOnItemOutClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup parent) {
                if (mCurrentIndex == position) {
                    onRefresh();
                }
                if (mListFragments.get(position) instanceof CommonBrowserFragment) {
                    mPreShowingBrowerFragment = true;
                    PVArticleListUtil.beginCarSerisePageSecondList();
                }else {
                    if (mCurrentIndex != position && mPreShowingBrowerFragment) {
                        PVArticleListUtil.endCarSerisePageSecondList("1-5",System.currentTimeMillis());
                    }
                    mPreShowingBrowerFragment = false;
                }
                mCurrentIndex = position;
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.article_series_fragment_viewpager);
        mViewPager.setOffscreenPageLimit(1);
        // Runs before the page listener is added; generateFragments sets the first child and the
        // index itself, so the initial selection does not rely on that listener.
        getTabs(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to another page clears the tap index. Example: tab 3 was tapped, the
                // user swipes to 4, then taps 4; the index is -1, so this is not taken as a repeat
                // tap.
                if (mCurrentIndex != position) {
                    mCurrentIndex = -1;
                }
                if (mListFragments != null && !mListFragments.isEmpty()) {
                    currentSelectedFragment = mListFragments.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    private NavigationRequest mNavRequest = null;

    /**
     * isInit picks the full request when true and the cache variant when false. The listener
     * stores the navigation and rebuilds the tabs, and the return value is whatever entitys holds
     * when the presenter call returns.
     */
    public NavigationEntity getTabs(boolean isInit) {
        mNavRequest = new NavigationRequest();
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 9;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation,boolean isEqualPre) {
                entitys = navigation;
                // Uses the response's tab list directly; generateFragments ignores a null or empty
                // list.
                generateFragments(mTabBar, mViewPager, navigation.getTabList());
            }
        };

        if (isInit) {
            NavigationPresenter.obtainNavigation(mNavRequest);
        }else {
            NavigationPresenter.obtainNavigationCacheSync(mNavRequest);
        }

        return entitys;
    }

    /**
     * Turns tab entries into children in list order. With no tab bar or no labels, it returns
     * early and keeps the previous children.
     */
    private void generateFragments(AHViewPagerTabBar tabBar, ViewPager viewPager, List<TabEntity> labels) {
        if(tabBar == null || CollectionUtils.isEmpty(labels)){
            return ;
        }
        mTitles.clear();
        mListFragments.clear();
        BaseFragment fragment = null;
        // A skipped or unmatched label adds nothing, so a fragment's position can differ from its
        // label's position in the list.
        for (int i = 0; i < labels.size(); i++) {
            TabEntity label = labels.get(i);
            if(label == null){
                continue ;
            }
            // The three channel values build the same article list, each with its own channel key
            // and from-type 1002.
            if (label.type==1010 && label.value.equals("10000")) {
                fragment = new SeriesArticleFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SERIESID, mSeriesId);
                bundle.putString(KEY_SERIESNAME, mSeriesName);
                bundle.putString(KEY_KEY_VALUE, "10000");
                bundle.putInt(KEY_FROM_TYPE, 1002);
                fragment.setArguments(bundle);
                mTitles.add(label.name);
                mListFragments.add(fragment);
            }  else if (label.type==1010 && label.value.equals("10001")) {
                fragment = new SeriesArticleFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SERIESID, mSeriesId);
                bundle.putString(KEY_SERIESNAME, mSeriesName);
                bundle.putString(KEY_KEY_VALUE, "10001");
                bundle.putInt(KEY_FROM_TYPE, 1002);
                fragment.setArguments(bundle);
                mTitles.add(label.name);
                mListFragments.add(fragment);
            } else if (label.type==1010 && label.value.equals("10002")) {
                fragment = new SeriesArticleFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SERIESID, mSeriesId);
                bundle.putString(KEY_SERIESNAME, mSeriesName);
                bundle.putString(KEY_KEY_VALUE, "10002");
                bundle.putInt(KEY_FROM_TYPE, 1002);
                fragment.setArguments(bundle);
                mTitles.add(label.name);
                mListFragments.add(fragment);
            } else if (label.type==1010 && label.value.equals("99")) {//车系批注
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SERIESID, mSeriesId);
                bundle.putInt(KEY_FROM_TYPE, 1);
                bundle.putString(KEY_SERIESNAME, mSeriesName);
                fragment = (BaseFragment) FragmentFactory.createFragment(SCHEME_SERIESANNOTATION_URL, bundle);
                fragment.setArguments(bundle);
                mTitles.add(label.name);
                mListFragments.add(fragment);
            } else if (NavHelper.isRN(label)) {
                fragment = FragmentWrapper.createRNFragment(label);
                if (fragment != null) {
                    mTitles.add(label.name);
                    mListFragments.add(fragment);
                }
            } else if (NavHelper.isH5(label)) {
                fragment = createH5Fragment(label);
                if (fragment != null) {
                    fragment.setUserVisibleHint(false);
                    mTitles.add(label.name);
                    mListFragments.add(fragment);
                }
            }
        }
        // 根据viewPager判断时候已经生成过适配器
        CarFragmentStatePagerAdapter mAdapter = (CarFragmentStatePagerAdapter) viewPager.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CarFragmentStatePagerAdapter(getChildFragmentManager(), mListFragments, mTitles, new CarFragmentStatePagerAdapter.VisibleToUserListener() {
                @Override
                public boolean isVisibleToUser() {
                    return mIsVisibleToUser;
                }
            });
            viewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
            tabBar.getAdapter().notifyDataSetChanged();
        }
        // Example: with 5 or fewer titles the tabs expand to fill the width; with 6 or more they
        // keep their natural width.
        tabBar.setShouldExpand(mTitles.size() > 5 ? false : true);
        tabBar.setFirstTabPaddingLeft(ScreenUtils.dpToPxInt(getActivity(), 6));
        tabBar.setLastTabPaddingRight(ScreenUtils.dpToPxInt(getActivity(), 0));
        tabBar.setLastTabMarginRight(ScreenUtils.dpToPxInt(getActivity(), 0));
        tabBar.setViewPager(viewPager);
        tabBar.setTextTabs(mTitles);
        // Each rebuild returns to the first page and clears the tap index, so the next tap on any
        // tab counts as a new selection.
        viewPager.setCurrentItem(0);
        mCurrentIndex = -1;

        if (mListFragments != null && !mListFragments.isEmpty()) {
            currentSelectedFragment = mListFragments.get(0);
        }
    }

    /**
     * Builds a browser child with the current city and province from LocationHelper, a secret
     * function and the page address taken from the tab scheme.
     */
    private CommonBrowserFragment createH5Fragment(TabEntity labelEntity) {
        CommonBrowserFragment browserFragment = new CommonBrowserFragment();
        browserFragment.setmCurrentCityId(LocationHelper.getInstance().getCurrentCityId()).
                setmCurrentProvinceId(LocationHelper.getInstance().getCurrentProvinceId()).
                setmCurrentCityName(LocationHelper.getInstance().getCurrentCityName());
        browserFragment.setSecretImpl(new CommonBrowserFragment.SecretInterface() {
            @Override
            public String secret(String mSecretStr) {
                // DES3 encrypts the platform-default bytes of the input and Base64 encodes them
                // without line wrapping. The result is made URL-safe: '+' becomes '-', '/' becomes
                // '_', and '=' is dropped, so "ab+/c==" becomes "ab-_c". A null cipher result
                // gives the empty string.
                byte[] mBytes = DES3Utils.encryptMode(mSecretStr.getBytes());
                mSecretStr="";
                if(mBytes!=null){
                    mSecretStr =  Base64.encodeToString(mBytes, Base64.NO_WRAP);
                    if(!TextUtils.isEmpty(mSecretStr)){
                        mSecretStr = mSecretStr.replace("+", "-").replace("/", "_").replace("=", "");
                    }
                }
                return mSecretStr;
            }
        });
        String url = labelEntity.scheme;
        Uri uri = Uri.parse(url);
        // The scheme's "url" query parameter is the page to load; it is null when that parameter
        // is absent.
        String url2 = uri.getQueryParameter("url");

        browserFragment.setLoadUrl(url2);
        return browserFragment;
    }

    /**
     * Native and scroll children receive the new visibility directly. An H5 child is not told;
     * instead, tracking begins when this fragment becomes visible and ends when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (mIsVisibleToUser && (currentSelectedFragment instanceof CommonBrowserFragment)) {
            PVArticleListUtil.beginCarSerisePageSecondList();
        } else if (!mIsVisibleToUser && (currentSelectedFragment instanceof CommonBrowserFragment)) {
            PVArticleListUtil.endCarSerisePageSecondList("1-5",System.currentTimeMillis());
        }
        if (currentSelectedFragment != null) {
            if (currentSelectedFragment instanceof SeriesArticleFragment) {
                SeriesArticleFragment articleFragment = (SeriesArticleFragment) currentSelectedFragment;
                articleFragment.setUserVisibleHint(isVisibleToUser);
            } else if (currentSelectedFragment instanceof BaseScrollFragment) {
                BaseScrollFragment baseScrollFragment = (BaseScrollFragment) currentSelectedFragment;
                baseScrollFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while visible on an H5 tab restarts tracking, pairing with the end call in
        // onPause.
        if (mIsVisibleToUser && (currentSelectedFragment instanceof CommonBrowserFragment)) {
            PVArticleListUtil.beginCarSerisePageSecondList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsVisibleToUser && (currentSelectedFragment instanceof CommonBrowserFragment)) {
            PVArticleListUtil.endCarSerisePageSecondList("1-5",System.currentTimeMillis());
        }
    }

    /**
     * Only the native article lists refresh; other child types ignore the request.
     */
    @Override
    public void onRefresh() {
        if (currentSelectedFragment != null && (currentSelectedFragment instanceof SeriesArticleFragment)) {
            SeriesArticleFragment articleFragment = (SeriesArticleFragment) currentSelectedFragment;
            articleFragment.onRefresh();
        }
    }
}
