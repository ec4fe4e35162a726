/*
 * Feeds a fragment pager from two parallel lists: fragments give the pages and the page count, and
 * strings give the titles. A title list shorter than the fragment list is allowed.
 */
package com.calbedor.heycar.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles are held in separate lists. getPageTitle returns null for a page index that has
 * no title.
 */
public class HCViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts as an empty list, so getCount gives 0 when a constructor is passed no fragments.
	 */
	private List<? extends Fragment> pagers = new ArrayList<>();

	private List<String> titlelist = new ArrayList<>();

	/**
	 * Both lists are stored as passed, not copied, so later changes to them show through the
	 * adapter.
	 */
	public HCViewPagerAdapter(FragmentManager fm, List<? extends Fragment> pagerslist, List<String> titlelist) {
		super(fm);
		if (pagerslist != null) {
			pagers = pagerslist;
		}
		if (titlelist != null) {
			this.titlelist = titlelist;
		}
	}

	public HCViewPagerAdapter(FragmentManager fm, List<? extends Fragment> pagerslist, String[] title) {
		super(fm);
		if (pagerslist != null) {
			pagers = pagerslist;
		}
		if (title != null) {
			for (int i = 0; i < title.length; i++) {
				this.titlelist.add(title[i]);
			}
		}
	}

	public HCViewPagerAdapter(FragmentManager fm) {
		// Has no fragments and no titles, so getCount is 0.
		this(fm, null);
	}

	public HCViewPagerAdapter(FragmentManager fm, List<? extends Fragment> pagerslist) {
		// Passes an empty title array, so every getPageTitle call returns null.
		this(fm, pagerslist, new String[]{});
	}

	@Override
	public Fragment getItem(int index) {
		return pagers.get(index);
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position >= titlelist.size()) {
			return null;
		}
		return titlelist.get(position);
	}
}
