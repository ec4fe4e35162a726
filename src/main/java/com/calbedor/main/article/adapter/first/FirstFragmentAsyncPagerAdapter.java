/*
 * Pager adapter whose page objects are FragmentWrapper instances, one per tab tag, kept in a map
 * across data set changes. instantiateItem only finds or makes the wrapper and adds the view of a
 * fragment that is already built. The fragment itself is built when its page becomes primary in
 * setPrimaryItem, possibly asynchronously. It is then added to the fragment manager with no
 * container, and its view is placed in the pager by hand. mCurrent and mCurrentWrapper track the
 * shown page; the visible hint moves from the old fragment to the new one, and a tracking script
 * goes to browser pages.
 */
package com.calbedor.main.article.adapter.first;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FirstFragmentAsyncPagerAdapter extends BaseFirstFragmentPageAdapter {

    public static final String TAG = FirstFragmentAsyncPagerAdapter.class.getSimpleName();

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private FragmentWrapper mCurrentWrapper = null;
    private ArticleHomeActivity mActivity;
    /**
     * Keyed by tab tag, so tabs sharing a tag share one wrapper and fragment. This class removes
     * no entries, so a tab that comes back after setTabList reuses its fragment.
     */
    private HashMap<String, FragmentWrapper> mFragmentWrappers = new HashMap<>();

    public FirstFragmentAsyncPagerAdapter(ArticleHomeActivity activity) {
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public Fragment tryObtainCacheFragment(TabEntity tabEntity) {
        if (tabEntity != null) {
            FragmentWrapper wrapper = mFragmentWrappers.get(tabEntity.getTag());
            return wrapper != null ? wrapper.obtain() : null;
        }
        return null;
    }

    @Override
    public Fragment tryObtainCacheFragment(int position) {
        TabEntity entity = obtainTab(position);
        if (entity != null) {
            FragmentWrapper wrapper = mFragmentWrappers.get(entity.getTag());
            return wrapper != null ? wrapper.obtain() : null;
        }
        return null;
    }

    /**
     * Clearing mCurrentWrapper lets the next setPrimaryItem run in full even for the same wrapper.
     * Every cached fragment is hidden. childCount is armed before the pager queries
     * getItemPosition: with 4 tabs, the next 4 calls return POSITION_NONE.
     */
    @Override
    public void notifyDataSetChanged() {
        mCurrent = null;
        mCurrentWrapper = null;
        childCount = getCount();
        setUserHintToFalse();
        super.notifyDataSetChanged();
    }

    private void setUserHintToFalse() {
        if (mFragmentWrappers == null) {
            return;
        }
        for (Map.Entry<String, FragmentWrapper> entry : mFragmentWrappers.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            FragmentWrapper wrapper = entry.getValue();
            Fragment fragment = null;
            if (wrapper != null) {
                fragment = wrapper.obtain();
            }
            if (fragment != null && fragment.getUserVisibleHint()) {
                fragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Remaining getItemPosition calls that should answer POSITION_NONE.
     */
    private int childCount;

    // After a data set change, report every existing page as changed once so they get rebuilt
    @Override
    public int getItemPosition(Object object) {
        if (childCount > 0) {
            childCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mTabList == null ? 0 : mTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabEntity tabEntity = obtainTab(position);
        return tabEntity == null ? null : tabEntity.name;
    }

    /**
     * The wrapper, not a fragment, is the page object, and a position with no tab returns null. On
     * a first visit the wrapper has no fragment yet, so no view is added until setPrimaryItem
     * builds one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.i(TAG, "--->instantiateItem: " + position);
        TabEntity tabEntity = obtainTab(position);
        FragmentWrapper wrapper = null;
        if (tabEntity != null) {
            wrapper = mFragmentWrappers.get(tabEntity.getTag());
            if (wrapper == null) {
                wrapper = new FragmentWrapper(mActivity, tabEntity);
                mFragmentWrappers.put(tabEntity.getTag(), wrapper);
            }
            addFragmentToContainer(container, wrapper.obtain());
        }
        return wrapper;
    }

    /**
     * The transaction is committed and executed at once, so the fragment is added before the
     * caller checks isAdded() right afterwards. It is added with no container, as this adapter
     * alone puts page views in and takes them out (destroyItem): given the pager, the fragment
     * manager (support 28.0.0) puts each added fragment's view above the one added before it on
     * every state change, and for a view that destroyItem took out calls removeViewAt(-1).
     */
    private void attachFragmentToContainer(ViewGroup container, Fragment fragment) {
        if (container == null || fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.add(fragment, null);
            finishUpdate(container);
        }
        addFragmentToContainer(container, fragment);
    }

    /**
     * Inserts only fragments already in the manager whose view has no parent; this also restores a
     * view that destroyItem removed.
     */
    private void addFragmentToContainer(ViewGroup container, Fragment fragment) {
        if (container == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        View view = fragment.getView();
        if (view != null && view.getParent() == null) {
            // Index 0 puts the page view beneath views already in the container.
            container.addView(view, 0);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the page view is detached; the fragment stays added in the manager and cached in
        // its wrapper, so instantiateItem can put the same view back.
        if (object instanceof FragmentWrapper) {
            FragmentWrapper wrapper = (FragmentWrapper) object;
            View view = wrapper.obtain() != null ? wrapper.obtain().getView() : null;
            if (view != null && view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, int position, Object object) {
        LogUtil.i(TAG, "--->setPrimaryItem: " + position);
        // The same wrapper as before means this page is already primary.
        if (mCurrentWrapper == object) {
            return;
        }
        FragmentWrapper wrapper = null;
        if (object instanceof FragmentWrapper) {
            wrapper = (FragmentWrapper) object;
        }
        if (wrapper == null) {
            return;
        }
        mCurrentWrapper = wrapper;
        // For a cached or non-plugin fragment the callback runs at once; for a new plugin page it
        // runs when the generator finishes.
        mCurrentWrapper.create(new FragmentContract.Callback() {
            @Override
            public void onCallback(boolean success, Fragment fragment) {
                // Also true when both are null, e.g. a failed build right after a data set change,
                // which then does nothing.
                if (fragment == mCurrent) {
                    if (fragment != null && fragment.isAdded() && !fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(true);
                        tryCallH5Method(fragment, "javascript:trackAppH5VisView()");
                    }
                    return;
                }

                // The previous page loses its visible hint before the new one gains it.
                if (mCurrent != null && mCurrent.isAdded() && mCurrent.getUserVisibleHint()) {
                    mCurrent.setUserVisibleHint(false);
                }
                // attachFragmentToContainer commits and executes at once, so isAdded() below
                // already reflects the add.
                attachFragmentToContainer(container, fragment);
                if (fragment != null && fragment.isAdded()) {
                    if (!fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(true);
                        tryCallH5Method(fragment, "javascript:trackAppH5VisView()");
                    }
                    // Only an added fragment becomes mCurrent, and that step also reports it to
                    // the advert observer.
                    setCurrentFragment(fragment);
                }
            }
        });
    }

    /**
     * Called by the pager and by attachFragmentToContainer. It commits with state loss allowed,
     * then runs pending transactions synchronously.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        LogUtil.i(TAG, "--->finishUpdate ");
        if (this.mCurTransaction != null) {
            this.mCurTransaction.commitAllowingStateLoss();
            this.mCurTransaction = null;
            this.mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Fragment fragment = null;
        if (object instanceof FragmentWrapper) {
            fragment = ((FragmentWrapper) object).obtain();
        }
        return fragment != null && fragment.getView() == view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Any position out of range, or an empty list, gives null; e.g. position 3 with 3 tabs.
     */
    private TabEntity obtainTab(int position) {
        return (CollectionUtils.isEmpty(mTabList) || position < 0 || position >= mTabList.size()) ? null : mTabList.get(position);
    }
}
