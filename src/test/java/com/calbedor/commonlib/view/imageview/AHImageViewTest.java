/*
 * Checks AHImageView's two load outcomes against the stub server. setUp starts the stub, sets
 * api.base and destroys the ImageLoader singleton, so the view has to set the loader up itself.
 * The test sets a default drawable and two listeners, then loads a URL and polls the main looper
 * until the completed listener fires. It then sets an empty URL, which must count one failure and
 * leave the default drawable in place.
 */
package com.calbedor.commonlib.view.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.calbedor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image view loads a picture URL (its loader goes through api.base, so to the stub server)
 * and tells its listener the bitmap; an empty URL shows the default image and reports a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AHImageViewTest {

    /**
     * Created anew in each setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // The view sets the loader up itself when nothing has (the application's own setup is
        // not under test here).
        ImageLoader.getInstance().destroy();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void loadsTheUrlOrFallsBackToTheDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHImageView image = new AHImageView(activity);
        activity.setContentView(image);
        // Kept by reference so assertSame can show it is this same drawable object that ends up in
        // the view.
        ColorDrawable fallback = new ColorDrawable(0xFFCCCCCC);
        image.setDefaultImage(fallback);
        final List<Bitmap> loaded = new ArrayList<>();
        // A one-element array so the anonymous listener can change the count it captures.
        final int[] failures = {0};
        image.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap bm) {
                loaded.add(bm);
            }
        });
        image.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
            @Override
            public void onLoadFail() {
                failures[0]++;
            }
        });

        // The load runs off the calling thread; the loop below idles the main looper every 20 ms
        // until the completed listener fires or 10 s pass.
        image.setImageUrl("https://img.vendor.example/topic/cover_1.jpg");
        long deadline = System.currentTimeMillis() + 10000;
        while (loaded.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one completion, with a real bitmap of non-zero width, and no failure on the way.
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0));
        assertTrue(loaded.get(0).getWidth() > 0);
        assertEquals(0, failures[0]);

        // No looper idle follows, so the failure count and the default drawable must be set during
        // this call.
        image.setImageUrl("");
        assertEquals(1, failures[0]);
        assertSame(fallback, image.getDrawable());
    }
}
