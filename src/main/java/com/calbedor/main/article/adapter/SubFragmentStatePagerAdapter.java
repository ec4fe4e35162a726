/*
 * Supplies the pages of a tabbed ViewPager, one per TabEntity in the list given to the
 * constructor. getItem first reuses a fragment from an optional caller-supplied map keyed by tab;
 * otherwise it builds one according to the navigation type fixed at construction, and when the
 * entry type is 1 it marks the fragment's arguments with entryType. setPrimaryItem tracks the page
 * on screen, moves the user-visible hint from the old fragment to the new one and reports the new
 * one to AdvertUIObserver. notifyDataSetChanged forgets the tracked page, so the next
 * setPrimaryItem reports it again.
 */
package com.calbedor.main.article.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.main.article.fragment.ArticleListFragment;
import com.calbedor.main.article.fragment.ListFragmentManager;
import com.calbedor.main.article.fragment.NewEnergyArticleListFragment;
import com.calbedor.main.article.fragment.OriginalListFragment;
import com.calbedor.main.article.fragment.PictureListFragment;
import com.calbedor.main.article.fragment.TopicListFragment;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.video.CommonVideoListFragment;

import java.util.List;
import java.util.Map;

public class SubFragmentStatePagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Held by reference, so changes the caller makes to this list show through getCount and
	 * getPageTitle.
	 */
	private List<TabEntity> mTabList;
	/**
	 * Last fragment reported as primary; null before the first added fragment is shown and after
	 * notifyDataSetChanged.
	 */
	private Fragment mCurrent = null;
	private int mNavType = 0;
	/**
	 * Optional prebuilt fragments; lookups depend on TabEntity's equals and hashCode.
	 */
	private Map<TabEntity,Fragment> mOurterMap;
	/**
	 * Only the value 1 has an effect, adding entryType 1 to fragment arguments in getItem.
	 */
	private int entryType = 0;
	public SubFragmentStatePagerAdapter(FragmentManager fm,List<TabEntity> list,int navType) {
		super(fm);
		this.mTabList = list;
		this.mNavType = navType;
	}	
	public void setEntryType(int type)
	{
		this.entryType = type;
	}
	public void setFragmentMap(Map<TabEntity,Fragment> map)
	{
		mOurterMap = map;
	}
	@Override
	public Fragment getItem(int position)
	{
		// getCount returns 0 for a null list, so the pager requests no items in that case.
		TabEntity item = mTabList.get(position);
		Fragment fragment = null;
		if(mOurterMap != null){
			fragment = mOurterMap.get(item);
		}
		// With no map or no entry for this tab, the fragment is built from the navigation type; a
		// type that matches none of the branches leaves it null.
		if(fragment == null){
			// The original and game types both leave the choice of fragment class to
			// ListFragmentManager.
			if(mNavType == NavigationRequest.TYPE_ORIGINAL){
				fragment = ListFragmentManager.getInstance().generateFragment(item);
			}else if(mNavType == NavigationRequest.TYPE_VIDEO){
				fragment = new CommonVideoListFragment();
				Bundle b = new Bundle();
				// The numeric type is passed as text, e.g. type 3 becomes "3".
				b.putString("type","" + item.type);
				b.putString("value",item.value);
				// Video pages receive the tab's scheme as title, while picture and topic pages
				// receive its name.
				b.putString("title", item.scheme);
				fragment.setArguments(b);
			}else if(mNavType == NavigationRequest.TYPE_PICTURE){
				fragment = new PictureListFragment();
				Bundle b = new Bundle();
				b.putString("type","" + item.type);
				b.putString("value",item.value);
				b.putString("title", item.name);
				fragment.setArguments(b);
			}else if(mNavType == NavigationRequest.TYPE_TOPIC){
				fragment = new TopicListFragment();
				Bundle b = new Bundle();
				// fromSub is set only for topic pages.
				b.putBoolean("fromSub",true);
				b.putString("type","" + item.type);
				b.putString("value",item.value);
				b.putString("title", item.name);
				fragment.setArguments(b);
			}else if(mNavType == NavigationRequest.TYPE_GAME){
				fragment = ListFragmentManager.getInstance().generateFragment(item);
			}
		}
		// This also changes fragments taken from the outer map, since it edits their existing
		// argument bundle; only TopicListFragment gets a new bundle when it has none.
		if(entryType == 1){
			if(fragment instanceof OriginalListFragment){
				OriginalListFragment fra = (OriginalListFragment)fragment;
				if(fra.getArguments() != null){
					fra.getArguments().putInt("entryType", 1);
				}
			}
			if(fragment instanceof ArticleListFragment){
				ArticleListFragment fra = (ArticleListFragment)fragment;
				if(fra.getArguments() != null){
					fra.getArguments().putInt("entryType", 1);
				}
			}
			if(fragment instanceof NewEnergyArticleListFragment){
				NewEnergyArticleListFragment fra = (NewEnergyArticleListFragment)fragment;
				if(fra.getArguments() != null){
					fra.getArguments().putInt("entryType", 1);
				}
			}
			if(fragment instanceof TopicListFragment){
				TopicListFragment fra = (TopicListFragment)fragment;
				if(fra.getArguments() != null){
					fra.getArguments().putInt("entryType", 1);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("entryType", 1);
					fra.setArguments(bundle);
				}
			}
		}
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// instantiateItem hands back the Fragment returned by getItem, so the cast holds.
		Fragment fragment = (Fragment) object;
		// Passing the same fragment again does nothing, so the observer hears of each page once
		// per change.
		if (fragment != mCurrent) {
			if (mCurrent != null && mCurrent.isAdded()) {
				mCurrent.setUserVisibleHint(false);
			}

			if (fragment != null && fragment.isAdded()) {
				fragment.setUserVisibleHint(true);
			}

			// A fragment that is not yet added is not recorded, so mCurrent keeps the earlier one
			// until a later call passes an added fragment.
			if (fragment != null && fragment.isAdded()) {
				setCurrentFragment(fragment);
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mTabList.get(position).name;
	}
	
	@Override
	public int getCount()
	{
		return mTabList == null ? 0 : mTabList.size();
	}
	private void setCurrentFragment(Fragment f) {
		mCurrent = f;
		// getActivity is non-null here because only added fragments are passed in.
		AdvertUIObserver.getInstance().setCurrentUI(mCurrent, mCurrent.getActivity().getClass().getName());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Clearing mCurrent makes the next setPrimaryItem treat even the same fragment as new,
		// re-sending the visible hint and the observer update.
		mCurrent = null;
	}
}
