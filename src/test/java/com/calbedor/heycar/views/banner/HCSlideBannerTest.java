/*
 * Builds the home banner row inside a bare Activity, binds three banner items parsed from a JSON
 * answer, and advances the main looper clock to follow the auto-scrolling ViewPager. After each
 * turn, enlargedPage sorts the pager's child views by their left edge and picks the single one
 * whose picture has top margin 0; that position must equal the pager's current item. The expected
 * order 1, 2, 0 shows that the banner wraps back to its first page after the third.
 */
package com.calbedor.heycar.views.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleBannerViewHodler;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The recommended list's banner row (RecommendTagFeedAdapter's header): the page shown has its
 * picture enlarged, the pages beside it are smaller, as the banner turns.
 */
@RunWith(RobolectricTestRunner.class)
public class HCSlideBannerTest {

    @Test
    public void theBannerEnlargesThePageItTurnsTo() {
        // A plain Activity hosts the row, so only the banner's own code and layout are exercised.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating against the content view, without attaching, gives the row layout params from
        // that parent, and the row is then added by hand.
        View row = LayoutInflater.from(feed).inflate(R.layout.topic_home_list_banner,
                (ViewGroup) feed.findViewById(android.R.id.content), false);
        ((ViewGroup) feed.findViewById(android.R.id.content)).addView(row);
        HomeBannerEntity answer = new Gson().fromJson("{\"returncode\":0,\"result\":{\"list\":["
                + "{\"ImageUrl\":\"https://img.vendor.example/heycar/banner/1.jpg\",\"ActiveUrl\":\"https://m.vendor.example/1.html\",\"IsH5Native\":0},"
                + "{\"ImageUrl\":\"https://img.vendor.example/heycar/banner/2.jpg\",\"ActiveUrl\":\"https://m.vendor.example/2.html\",\"IsH5Native\":0},"
                + "{\"ImageUrl\":\"https://img.vendor.example/heycar/banner/3.jpg\",\"ActiveUrl\":\"https://m.vendor.example/3.html\",\"IsH5Native\":0}]}}",
                HomeBannerEntity.class);
        new SimpleBannerViewHodler(row, feed).bindData(answer.getResult().getList());
        // 100 ms of looper time lets the work posted by bindData run before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The ViewPager is the first child of the R.id.banner container.
        ViewPager pager = (ViewPager) ((ViewGroup) row.findViewById(R.id.banner)).getChildAt(0);
        // Before any auto turn, the first page is the one enlarged.
        assertEquals(0, enlargedPage(pager));

        // auto scroll turns to the second and third pages, then back to the first
        for (int expected : new int[]{1, 2, 0}) {
            // Each expected turn gets 6000 ms of looper time in two steps, and the test relies on
            // exactly one turn happening within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(expected, pager.getCurrentItem());
            assertEquals(expected, enlargedPage(pager));
        }
    }

    /** The one page, by its place in the pager, whose picture has no top margin; -1 if not just one. */
    private static int enlargedPage(ViewPager pager) {
        // A ViewPager's child order follows when pages were added, not where they sit, so the
        // children are sorted by left edge before their positions are counted.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        pages.sort(Comparator.comparingInt(View::getLeft));
        int enlarged = -1;
        for (int i = 0; i < pages.size(); i++) {
            View picture = pages.get(i).findViewById(R.id.banner_item_pic);
            if (((FrameLayout.LayoutParams) picture.getLayoutParams()).topMargin == 0) {
                // The first match stores its index, and any later match turns it into -2, so more
                // than one enlarged page is told apart from exactly one.
                enlarged = enlarged == -1 ? i : -2;
            }
        }
        // Both -1 (no match) and -2 (several) come back as -1; for top margins 8, 0, 8 in
        // left-to-right order the result is 1.
        return enlarged < 0 ? -1 : enlarged;
    }
}
