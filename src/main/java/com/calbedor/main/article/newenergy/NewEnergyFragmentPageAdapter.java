/*
 * Feeds a ViewPager whose page objects are EnergyFragmentWrapper instances, one per tab tag, not
 * fragments. instantiateItem and destroyItem only move an already built fragment's view into or
 * out of the container. A fragment is first built in setPrimaryItem, when its page becomes
 * primary, and is then added to the fragment manager without a container and committed at once.
 * Only the primary fragment gets its visible hint set here, and browser fragments never do.
 * notifyDataSetChanged resets the current page and arms getItemPosition so the pages are rebuilt.
 */
package com.calbedor.main.article.newenergy;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.adapter.first.BaseFirstFragmentPageAdapter;
import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 新能源资讯刊表页适配器
 *
 */
public class NewEnergyFragmentPageAdapter extends BaseFirstFragmentPageAdapter {
	private static final String TAG = NewEnergyFragmentPageAdapter.class.getSimpleName();
	private FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private EnergyFragmentWrapper mCurrentFragment = null;
	/**
	 * Keyed by TabEntity.getTag(), so tabs sharing a tag share one wrapper and one fragment.
	 */
	private HashMap<String,EnergyFragmentWrapper> mFragmentWrappers = new HashMap<>();
	private int childCount;

	public NewEnergyFragmentPageAdapter(BaseFragmentActivity activity) {
		mFragmentManager = activity.getSupportFragmentManager();
	}

	@Override
	protected Fragment getCurrentFragment() {
		return super.getCurrentFragment();
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing both makes the next setPrimaryItem treat the page as new even for the same
		// wrapper, so the creation callback runs again.
		mCurrent = null;//清空
		mCurrentFragment = null;//清空
		// Arms getItemPosition: with 4 tabs, its next 4 calls return POSITION_NONE.
		childCount = getCount();
		// Hides every built fragment, so only the one chosen as primary again gets its hint back.
		setUserHintToFalse();
		super.notifyDataSetChanged();
	}

	private void setUserHintToFalse() {
		if (mFragmentWrappers == null) return;
		for (Map.Entry<String, EnergyFragmentWrapper> entry : mFragmentWrappers.entrySet()) {
			if (entry == null || entry.getValue() == null) continue;
			EnergyFragmentWrapper wrapper = entry.getValue();
			Fragment fragment = wrapper == null ? null : wrapper.obtain();
			if (fragment != null && fragment.getUserVisibleHint()) {
				fragment.setUserVisibleHint(false);
			}
		}
	}

	@Override
	public int getCount() {
		return mTabList == null ? 0 : mTabList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TabEntity tabEntity = obtainTab(position);
		if (tabEntity == null) {
			return null;
		}
		// Reusing the wrapper keeps a tab's fragment across destroy and re-instantiate. On a first
		// visit obtain() is still null, so nothing is added until setPrimaryItem builds it.
		EnergyFragmentWrapper fragmentWrapper = mFragmentWrappers.get(tabEntity.getTag());
		if (fragmentWrapper == null) {
			fragmentWrapper = new EnergyFragmentWrapper(tabEntity);
			mFragmentWrappers.put(tabEntity.getTag(),fragmentWrapper);
		}
		Fragment fragment = fragmentWrapper.obtain();
		addFragmentToContainer(container, fragment);
		return fragmentWrapper;
	}

	private void addFragmentToContainer(ViewGroup container, Fragment fragment) {
		// Only a fragment the manager already holds has a view to show. The parent check avoids
		// adding a view that already sits in a group, which Android rejects.
		if (container != null && fragment != null && fragment.isAdded()) {
			View view = fragment.getView();
			if (view != null && view.getParent() == null) {
				container.addView(view, 0);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof EnergyFragmentWrapper) {
			EnergyFragmentWrapper wrapper = (EnergyFragmentWrapper) object;
			// Only the view leaves the container. The fragment stays added, so instantiateItem can
			// put its view back later.
			View view = wrapper.obtain() == null ? null : wrapper.obtain().getView();
			if (view != null && view.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) view.getParent();
				viewGroup.removeView(view);
			}
		}
	}

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, Object object) {
		LogUtil.i(TAG, "--->setPrimaryItem: " + position);
		// ViewPager calls this on every layout pass; skipping the same wrapper keeps the callback
		// from running again.
		if (mCurrentFragment != object) {
			EnergyFragmentWrapper wrapper = null;
			if (object instanceof EnergyFragmentWrapper) wrapper = (EnergyFragmentWrapper) object;
			if (wrapper != null) {
				mCurrentFragment = wrapper;
				wrapper.create(new FragmentContract.Callback() {
					@Override
					public void onCallback(boolean success, Fragment fragment) {
						// mCurrent and setCurrentFragment come from the base adapter. For a
						// different fragment, the previous one loses its hint before the new one
						// is attached.
						if (fragment != mCurrent) {
							if (mCurrent != null && mCurrent.isAdded() && mCurrent.getUserVisibleHint()) {
								mCurrent.setUserVisibleHint(false);
							}
							attachFragmentToContainer(container, fragment);
							if (fragment != null && fragment.isAdded()) {
								if (!fragment.getUserVisibleHint()) {
									// A CommonBrowserFragment keeps its hint false; only the
									// script call is made for it.
									fragment.setUserVisibleHint(!(fragment instanceof CommonBrowserFragment));
									tryCallH5Method(fragment, "javascript:trackAppH5VisView()");
								}
								setCurrentFragment(fragment);
							}
						} else {
							// The fragment is already current, so only its hint is restored if
							// something cleared it.
							if (fragment != null && fragment.isAdded()) {
								if (!fragment.getUserVisibleHint()){
									fragment.setUserVisibleHint(!(fragment instanceof CommonBrowserFragment));
									tryCallH5Method(fragment, "javascript:trackAppH5VisView()");
								}
							}
						}
					}
				});
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		TabEntity tabEntity = obtainTab(position);
		return tabEntity == null ? null : tabEntity.name;
	}

	public TabEntity obtainTab(int position) {
		// An empty list or a position outside 0..size-1 gives null, which makes instantiateItem
		// and getPageTitle return null.
		return  CollectionUtils.isEmpty(mTabList) == true
				|| position < 0
				|| position >= mTabList.size()
				? null : mTabList.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		LogUtil.i(TAG, "--->finishUpdate ");
		if (mCurTransaction != null) {
			// commitAllowingStateLoss does not throw after the activity has saved its state.
			// executePendingTransactions then runs the add at once.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	private void attachFragmentToContainer(ViewGroup container, Fragment fragment) {
		if (container != null && fragment != null) {
			if (!fragment.isAdded()) {
				if (mCurTransaction == null) {
					mCurTransaction = mFragmentManager.beginTransaction();
				}
				// Added with no container, as this adapter alone puts page views in and takes them
				// out (destroyItem): given the pager, the fragment manager (support 28.0.0) calls
				// removeViewAt(-1) on a state change for a view that destroyItem took out.
				mCurTransaction.add(fragment, null);
				// Flushing at once lets the next line find the fragment added and with a view.
				finishUpdate(container);
			}
			addFragmentToContainer(container, fragment);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Fragment fragment = null;
		if (object instanceof EnergyFragmentWrapper) {
			fragment = ((EnergyFragmentWrapper) object).obtain();
		}
		// A wrapper whose fragment is not built yet matches no view.
		return fragment != null && fragment.getView() == view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public Fragment tryObtainCacheFragment(TabEntity arg0) {
		return null;
	}

	@Override
	public Fragment tryObtainCacheFragment(int arg0) {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据刷新后，前 childCount 次调用强制重建页面
		int position = PagerAdapter.POSITION_NONE;
        if (childCount > 0) {
            childCount--;
        } else {
            // Once the counter has reached zero, the base class decides again.
            position = super.getItemPosition(object);
        }
        return position;
    }
}
