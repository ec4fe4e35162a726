/*
 * Supplies a fixed list of fragments and titles to a ViewPager. A listener gates visibility:
 * setPrimaryItem lets the base class mark the current page visible, then clears that mark while
 * the listener says the channel is hidden.
 */
package com.calbedor.main.article.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.List;

/**
 * The pages of the car series channel. A page is told it is visible only while the channel
 * itself is visible to the user.
 */
public class CarFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public interface VisibleToUserListener {
        boolean isVisibleToUser();
    }

    private final List<BaseFragment> mFragments;
    private final List<String> mTitles;
    private final VisibleToUserListener mVisibleListener;

    public CarFragmentStatePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles,
                                        VisibleToUserListener visibleListener) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
        mVisibleListener = visibleListener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragments; those positions get an empty title.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The base call must come first because it sets the primary fragment's user-visible hint
        // to true, which would overwrite the false set below.
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment && mVisibleListener != null && !mVisibleListener.isVisibleToUser()) {
            ((Fragment) object).setUserVisibleHint(false);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
