/*
 * Pages are the views supplied by the given list views. instantiateItem attaches a page's view and
 * returns that view as the page key, and isViewFromObject compares keys by identity. Titles come
 * from a parallel list.
 */
package com.calbedor.main.article.author.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.author.mvp.AuthorContract;

import java.util.List;

/**
 * The author page's tabs (articles, videos, lives, questions): one list view per page.
 */
public class AuthorViewPagerAdapter extends PagerAdapter {

    private final List<AuthorContract.AuthorListView> mViews;
    private final List<String> mTitles;

    public AuthorViewPagerAdapter(List<AuthorContract.AuthorListView> views, List<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position).getView();
        // Detaches the view from any earlier parent, since adding a view that still has a parent
        // throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title list get an empty title instead of an error.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
    }
}
