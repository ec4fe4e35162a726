/*
 * Supplies the feed's tab pages to a ViewPager, one per tag in mTagList. Position 0 is the
 * recommend page and position 1 the following page; both receive the update callback. Every later
 * tag gets a channel page whose index skips those two. Built fragments are cached by tag name and
 * reused. setPrimaryItem keeps only the page on screen marked user-visible.
 */
package com.calbedor.heycar.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.fragments.AttentionTagFragment;
import com.calbedor.heycar.fragments.ChannelTagFragment;
import com.calbedor.heycar.fragments.RecommendTagFragment;
import com.calbedor.heycar.interfaces.ToUpdateTagsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedFragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<RecommendTag> mTagList = new ArrayList<RecommendTag>();
    private Fragment mCurrent = null;
    /**
     * Cache keyed by tag name, so two tags with the same name share one fragment instance.
     */
    private Map<String, Fragment> fragments = new HashMap<>();
    /**
     * setToUpdateTagsCallback must run before the first two pages are built, because getItem
     * passes whatever value is here at that moment and the cache keeps that fragment.
     */
    private ToUpdateTagsCallback mToUpdateTagsCallback;

    public FeedFragmentAdapter(FragmentManager fm, ArrayList<RecommendTag> titleList) {

        super(fm);

        mTagList = titleList;
    }

    /**
     * 强迫viewpager还会调用instantiateItem
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages,
        // which is what lets setTitles take effect.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {

        return mTagList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(mTagList.get(position).getTagName());

        if (fragment == null) {
            if (position == 0) {
                //加载 推荐 页面
                fragment = RecommendTagFragment.get(mTagList.get(position), position, mToUpdateTagsCallback);

            } else if (position == 1) {
                //加载 关注 页面
                fragment = AttentionTagFragment.get(mTagList.get(position), position, mToUpdateTagsCallback);

            } else {
                //加载其他普通 频道 页面
                fragment = ChannelTagFragment.get(mTagList.get(position), position - 1);//这些普通列表 要去掉 推荐 和  关注
            }
            fragments.put(mTagList.get(position).getTagName(), fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTagList.get(position).getTagName();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {

        Fragment fragment = (Fragment) object;
        // Runs on every scroll settle, but only acts when the primary page changes: the old page
        // is hidden and the new one marked visible. mCurrent moves only to a fragment that is
        // already added.
        if (fragment != mCurrent) {
            if (mCurrent != null && mCurrent.isAdded()) {
                /**
                 * 切换 fragment 时候 调用
                 */
                mCurrent.setUserVisibleHint(false);
            }

            if (fragment != null && fragment.isAdded()) {
                /**
                 * 滑动到 某个 fragment  调用
                 */
                fragment.setUserVisibleHint(true);
            }
            if (fragment != null && fragment.isAdded()) {
                setCurrentFragment(fragment);
            }
        }
    }

    public void setTitles(ArrayList<RecommendTag> titleList) {

        // Replaces the list without notifying; the caller must call notifyDataSetChanged for the
        // pager to rebuild.
        mTagList = titleList;

    }

    /**
     * 设置当前 fragment
     * @param fragment
     */
    private void setCurrentFragment(Fragment fragment) {

        mCurrent = fragment;
    }


    /*用来更新数据*/
    public void setToUpdateTagsCallback(ToUpdateTagsCallback toUpdateTagsCallback) {

        mToUpdateTagsCallback = toUpdateTagsCallback;
    }
}
