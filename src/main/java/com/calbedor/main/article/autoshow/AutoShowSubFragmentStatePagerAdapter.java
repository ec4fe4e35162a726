/*
 * Supplies one fragment per navigation entry to a ViewPager, building each through
 * AutoShowFragmentWrapper with the shared view, sid and interview flag. It also tracks the page
 * the pager marks as primary. When that page changes, it flips the user-visible hints and reports
 * the new fragment, with its activity's class name, to AdvertUIObserver.
 */
package com.calbedor.main.article.autoshow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.autoshow.bean.NavigationItem;

import java.util.List;

public class AutoShowSubFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Fragment mCurrent = null;
    private FragmentContract.View mView;

    private List<NavigationItem> navigationItemList;

    private int mSid = -1;

    private boolean mIsSourceInterView;

    public AutoShowSubFragmentStatePagerAdapter(FragmentManager fm, FragmentContract.View view,
                                                List<NavigationItem> lists, int sid, boolean isSourceInterView) {
        super(fm);
        mView = view;
        navigationItemList = lists;
        mSid = sid;
        mIsSourceInterView = isSourceInterView;
    }

    @Override
    public Fragment getItem(int position) {
        NavigationItem item = navigationItemList.get(position);
        // Builds a new fragment on each call; FragmentStatePagerAdapter calls this only when it
        // holds no live fragment for the position.
        return new AutoShowFragmentWrapper(mView, item, mSid, mIsSourceInterView).create();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only added fragments get a visible hint or become current, so a fragment not yet
        // attached is picked up on a later call.
        if (fragment != mCurrent) {
            if (mCurrent != null && mCurrent.isAdded()) {
                mCurrent.setUserVisibleHint(false);
            }
            if (fragment != null && fragment.isAdded()) {
                fragment.setUserVisibleHint(true);
            }
            if (fragment != null && fragment.isAdded()) {
                setCurrentFragment(fragment);
            }
        }
    }

    private void setCurrentFragment(Fragment fragment) {
        mCurrent = fragment;
        // getActivity() is dereferenced here, so the fragment must be attached; the isAdded checks
        // in setPrimaryItem ensure that.
        AdvertUIObserver.getInstance().setCurrentUI(mCurrent, mCurrent.getActivity().getClass().getName());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Forgetting the current fragment makes the next setPrimaryItem treat the page as new and
        // report it again.
        mCurrent = null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navigationItemList.get(position).title;
    }

    @Override
    public int getCount() {
        return navigationItemList == null ? 0 : navigationItemList.size();
    }
}
