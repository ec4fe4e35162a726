/*
 * Checks how a post's pictures open in the browser. The first test calls the controller with three
 * thumbnail URLs and index 1, reads back the intent it started on the post activity, then builds
 * the browser from that intent and checks its pager. The second test starts a stub server and
 * rebuilds the image loader as the application does. It then loads pictures through an
 * AHImageView, opens the browser on two of them and taps download. The api.base property is set
 * only while that server runs and is cleared in a finally block.
 */
package com.calbedor.heycar.manager;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.HeyCarApplication;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PictureBrowserActivity;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opening a post's pictures: the controller hands the list to the picture browser, which opens at
 * the tapped picture with the larger image sizes. The browser shows each picture (from the server
 * under api.base, through the image loader the application sets up), one that the post showed
 * first too, and saves the one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowserControllerTest {

    @Test
    public void browserOpensAtTheTappedPicture() {
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // All three URLs carry the 120_ prefix. Index 1 picks the second, and the browser's list
        // must hold that same entry with 500_ in its place.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "https://img.vendor.example/heycar/topic/120_a.jpg",
                "https://img.vendor.example/heycar/topic/120_b.jpg",
                "https://img.vendor.example/heycar/topic/120_c.jpg"));

        PictureBrowserController.getInstance().borwser(urls, 1, post);

        // getNextStartedActivity also takes the intent off the shadow's queue, so it is read once
        // and kept in a local.
        Intent opened = shadowOf(post).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // With -1 as the default, a missing POSITION extra fails the check instead of passing as
        // 0.
        assertEquals(1, opened.getIntExtra("POSITION", -1));
        assertEquals("https://img.vendor.example/heycar/topic/500_b.jpg", opened.getStringArrayListExtra("IMAGE_LIST").get(1));

        // The started intent is passed on unchanged, so the browser gets exactly the extras the
        // controller wrote.
        PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class, opened).setup().get();
        // Idling the main looper runs posted work, such as moving the pager to its start item,
        // before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.picture_content_browser)).getCurrentItem());
        // A count of 3 shows the adapter holds the whole list, not only the tapped picture.
        assertEquals(3, ((ViewPager) browser.findViewById(R.id.picture_content_browser)).getAdapter().getCount());
    }

    @Test
    public void aPictureShownInThePostIsBrowsedAndSaved() throws Exception {
        // This test starts its own server, so the first test runs without one. start(0) returns
        // the port it bound, which goes into api.base.
        StubServer server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        try {
            // the loader as the application sets it up, in this test's folders (not an earlier test's)
            ImageLoader.getInstance().destroy();
            // Only the image setup method of a new HeyCarApplication is called, with the
            // Robolectric application as its context.
            new HeyCarApplication().initImageSdk(RuntimeEnvironment.getApplication());
            // the post's picture view hears how each load ended
            Activity post = Robolectric.buildActivity(Activity.class).setup().get();
            AHImageView picture = new AHImageView(post);
            post.setContentView(picture);
            // Each finished load adds one entry: the image width on success, the Throwable on
            // failure. Both the order and the kind of each result can then be checked.
            final List<Object> ends = new ArrayList<>();
            AHImageView.ImageLoadingListener listener = new AHImageView.ImageLoadingListener() {
                @Override
                public void onSuccess(String id, AHImageView.AHImageInfo imageInfo) {
                    ends.add(imageInfo.width);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    ends.add(throwable);
                }
            };
            // This URL has no picture behind it, so it must end in onFailure. Waiting for the
            // first entry before the second load keeps the two results in call order.
            picture.setImageUrl("https://img.vendor.example/heycar/topic/none", R.drawable.default_avatar, listener);
            waitFor(() -> ends.size() == 1);
            picture.setImageUrl("https://img.vendor.example/heycar/topic/save-1.jpg", R.drawable.default_avatar, listener);
            waitFor(() -> ends.size() == 2);
            assertTrue(ends.get(0) instanceof Throwable);
            // 64 is the width the success callback got for save-1.jpg as the stub server serves
            // it.
            assertEquals(64, ends.get(1));

            // the browser shows the picture already loaded (from the memory cache) and the next one
            Intent intent = new Intent().putStringArrayListExtra("IMAGE_LIST", new ArrayList<>(Arrays.asList(
                    "https://img.vendor.example/heycar/topic/save-1.jpg", "https://img.vendor.example/heycar/topic/save-2.jpg")));
            PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class, intent).setup().get();
            // The pager is held as a plain ViewGroup because only its child pages are inspected.
            ViewGroup pages = browser.findViewById(R.id.picture_content_browser);
            // Both pages must exist and both loading layouts must be gone; only then has each
            // picture finished loading.
            waitFor(() -> pages.getChildCount() == 2
                    && pages.getChildAt(0).findViewById(R.id.loadingLayout).getVisibility() == View.GONE
                    && pages.getChildAt(1).findViewById(R.id.loadingLayout).getVisibility() == View.GONE);

            // Saving needs mounted external storage. registerStats gives the storage root 100000
            // blocks, all free and available, so a space check on it sees room.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            browser.findViewById(R.id.picture_content_download).performClick();
            // No POSITION extra was given and save-1.jpg is first in the list, so that is the file
            // name expected under the save folder. A non-zero length shows bytes were written.
            assertTrue(new File(DiskUtil.SaveDir.getSDCARD(), "save-1.jpg").length() > 0);
        } finally {
            // The finally block runs even when an assertion fails, so the server always stops and
            // the property never outlives it.
            server.stop();
            System.clearProperty("api.base");
        }
    }
}
