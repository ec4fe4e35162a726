/*
 * Builds one vertical layout with an AHViewPagerTabBar above a ViewPager, joins the two with
 * setViewPager and checks that they stay in step both ways. The pager's three-page adapter makes a
 * TextView per title, and the tab bar takes its tab count and labels from those page titles. A tap
 * on a child of mTabsContainer moves the pager and calls both the page-change listener and the
 * outside click listener. A programmatic page change moves the bar's selection and its focus
 * colour, and badges are checked last on the same bar.
 */
package com.calbedor.commonlib.view.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar joined to a pager: its tabs are the page titles, a tap shows that page and tells
 * both listeners, a page change moves the selection, and badges show and hide.
 */
@RunWith(RobolectricTestRunner.class)
public class AHViewPagerTabBarTest {

    @Test
    public void tabsFollowThePagerBothWays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final AHViewPagerTabBar tabBar = new AHViewPagerTabBar(activity);
        final ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        final String[] titles = {"推荐", "最新", "关注"};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Compares by identity, because instantiateItem returns the page view itself as
                // its key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                // The page is added to the container before it is returned; destroyItem removes
                // that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Fixed heights of 120 px for the bar and 800 px for the pager give both views a real size
        // in the layout.
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);

        final List<Integer> selected = new ArrayList<>();
        final List<Integer> tapped = new ArrayList<>();
        // A distinct focus colour lets the selected tab be recognised by its text colour.
        tabBar.setTabTextColorFocus(Color.RED);
        tabBar.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabBar.setOnItemOutClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup parent) {
                tapped.add(position);
            }
        });
        // The listeners are set before the bar is joined to the pager, so the later tap and page
        // change reach them.
        tabBar.setViewPager(pager);
        // Runs the work posted by setViewPager and the layout, so the tabs exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, tabBar.getAdapter().getCount());
        assertEquals("最新", tabBar.getTabText(1).getText().toString());

        // Child 2 is the third tab. Its click and the pager's resulting page change are completed
        // by the following idle.
        tabBar.mTabsContainer.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabBar.getCurrentPosition());
        assertEquals(Color.RED, tabBar.getTabText(2).getCurrentTextColor());
        // Only the selected tab carries the focus colour, so tab 0 must now have a different
        // colour.
        assertTrue(tabBar.getTabText(0).getCurrentTextColor() != Color.RED);
        assertTrue(selected.contains(2));
        assertEquals(2, (int) tapped.get(0));

        // setCurrentItem with smoothScroll false changes the page without animation, so a single
        // idle is enough for the bar to follow.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabBar.getCurrentPosition());
        assertEquals(Color.RED, tabBar.getTabText(0).getCurrentTextColor());

        // Shows a badge with text "3" on tab 1; isBadgeShown reports true until hideBadge clears
        // it.
        tabBar.showBadge(1, "3", true);
        assertTrue(tabBar.isBadgeShown(1));
        tabBar.hideBadge(1);
        assertFalse(tabBar.isBadgeShown(1));
    }
}
