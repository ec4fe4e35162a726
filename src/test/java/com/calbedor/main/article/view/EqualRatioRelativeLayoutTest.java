/*
 * Checks that the layout's height follows its width times the ratio inside a 400-pixel-wide
 * content view, and that each later setRatio call, as a float or as a width and height pair, lays
 * it out again once the main looper runs.
 */
package com.calbedor.main.article.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The equal-ratio layout: its height is its width times the ratio, also when the ratio changes once shown. */
@RunWith(RobolectricTestRunner.class)
public class EqualRatioRelativeLayoutTest {

    @Test
    public void aNewRatioResizesTheShownLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EqualRatioRelativeLayout layout = new EqualRatioRelativeLayout(activity);
        layout.setRatio(0.5625f);
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Advancing the paused main looper lets the pending layout pass run before the height is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 400 × 0.5625 = 225.
        assertEquals(225, layout.getHeight());

        // The pair gives 3 / 4 = 0.75, so 400 × 0.75 = 300.
        layout.setRatio(3, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(300, layout.getHeight());

        layout.setRatio(1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A ratio of 1 makes the layout square, 400 high.
        assertEquals(400, layout.getHeight());
    }
}
