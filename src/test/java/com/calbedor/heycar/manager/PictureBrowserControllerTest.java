package com.calbedor.heycar.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PictureBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opening a post's pictures: the controller hands the list to the picture browser, which opens at
 * the tapped picture with the larger image sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowserControllerTest {

    @Test
    public void browserOpensAtTheTappedPicture() {
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "https://img.vendor.example/heycar/topic/120_a.jpg",
                "https://img.vendor.example/heycar/topic/120_b.jpg",
                "https://img.vendor.example/heycar/topic/120_c.jpg"));

        PictureBrowserController.getInstance().borwser(urls, 1, post);

        Intent opened = shadowOf(post).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("POSITION", -1));
        assertEquals("https://img.vendor.example/heycar/topic/500_b.jpg", opened.getStringArrayListExtra("IMAGE_LIST").get(1));

        PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.picture_content_browser)).getCurrentItem());
        assertEquals(3, ((ViewPager) browser.findViewById(R.id.picture_content_browser)).getAdapter().getCount());
    }
}
