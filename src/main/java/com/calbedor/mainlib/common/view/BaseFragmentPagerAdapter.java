/*
 * Feeds a pager with fragments from one list and tab titles from a second list, matched by
 * position. Both lists are kept by reference, not copied, so the caller's lists decide the pages.
 */
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their tab titles, in the same order.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<String> mTitles;
    private final List<? extends Fragment> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so getItem is never reached with it.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or shorter title list gives null titles for the pages past its end instead of
        // throwing.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
