/*
 * Tests the creative ad holder against a local StubServer, using the area 2602 entry of the stub's
 * advert.json. The SDK's static click listener is replaced by one that records opened links, and
 * it is reset after each test. Time moves through run, which advances the main looper in 50 ms
 * steps, so countdowns and delayed work happen without real waiting. Report counts are read back
 * from the server's advert_reports.
 */
package com.calbedor.advertsdk.business.view.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The creative ad at the top of the feed: its header picture with the ad mark counts down its
 * showtime; a click on the header sends the click report and opens the big picture over the
 * screen, whose tap opens its link; closing hides the ad and sends the close report.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertCreativeLayoutTest {

    private StubServer server;
    /**
     * The links the replacement click listener received, in order.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Replaces the SDK's static listener for the whole process. tearDown sets it back to null
        // so later tests do not write into this list.
        AdvertSDKConfig.sAdvertViewClickListener = (v, land) -> opened.add(land);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        AdvertSDKConfig.sAdvertViewClickListener = null;
    }

    /**
     * Advances the main looper's clock 50 ms at a time, so run(500) takes 10 steps; any remainder
     * below 50 ms is dropped. The short real sleep gives work on other threads a moment to finish.
     */
    private static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private int reports(String path) {
        int count = 0;
        for (JsonElement report : server.data().getAsJsonArray("advert_reports")) {
            if (path.equals(report.getAsJsonObject().get("path").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Wraps the stub's advert_items in a {returncode:0,result:{list:...}} answer so
     * AdvertRequestUtil.parseData can read it, then picks the area 2602 item. Returns null when
     * there is none.
     */
    private static AdvertItemBean creative() throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/server/data/advert.json").toPath()), StandardCharsets.UTF_8);
        String answer = "{\"returncode\":0,\"result\":{\"list\":"
                + JsonParser.parseString(json).getAsJsonObject().get("advert_items") + "}}";
        for (AdvertItemBean item : AdvertRequestUtil.parseData(answer).list) {
            if ("2602".equals(item.areaid)) {
                return item;
            }
        }
        return null;
    }

    /** A creative holder whose view is the activity's content. */
    private static AdvertCreativeLayoutHolder shownHolder(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdvertCreativeLayoutHolder holder = new AdvertCreativeLayoutHolder(activity);
        holder.initView();
        root.addView(holder.getRootView());
        return holder;
    }

    @Test
    public void headerOpensThePictureAndCloseReports() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertCreativeLayoutHolder holder = shownHolder(activity);
        final View[] closed = new View[1];
        holder.setOnCloseListener(parent -> closed[0] = parent);
        holder.bindData(creative(), 0);

        View header = holder.getRootView().findViewById(AdvertCreativeLayout.ID_BANNER_IMAGE_VIEW);
        assertNotNull(header);
        // Right after binding, the countdown shows 5, the ad's showtime in seconds.
        assertEquals("5", ((android.widget.TextView) header.findViewById(R.id.advert_creative_header_countdown)).getText().toString());

        header.performClick();
        // The 500 ms give the click report time to reach the server and the popup time to appear
        // before the checks.
        run(500);
        assertEquals(1, reports("/adfront/click"));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A tap on the big picture has to pass its link to the click listener and close the popup.
        popup.getContentView().findViewById(R.id.advert_creative_popup_img).performClick();
        run(500);
        assertEquals(Arrays.asList("https://www.adserver.example/land/ad-creative-big"), opened);
        assertFalse(popup.isShowing());

        header.findViewById(R.id.advert_creative_header_close).performClick();
        run(500);
        assertEquals(View.GONE, holder.getRootView().getVisibility());
        assertTrue(closed[0] != null);
        assertEquals(1, reports("/adfront/close"));
    }

    @Test
    public void aRefreshedAdStaysForItsOwnShowtime() throws Exception {
        AdvertCreativeLayoutHolder holder = shownHolder(Robolectric.buildActivity(Activity.class).setup().get());
        holder.bindData(creative(), 0);
        // 3 s plus 3 s is more than the 5 s showtime, so the ad stays visible only if the second
        // bind restarted the count.
        run(3000);
        holder.bindData(creative(), 0); // the feed is refreshed: the ad counts its 5 s anew
        run(3000);
        assertEquals(View.VISIBLE, holder.getRootView().getVisibility());
    }

    @Test
    public void anAdWithoutCombinesStillShowsItsHeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertCreativeLayoutHolder holder = new AdvertCreativeLayoutHolder(activity);
        holder.initView();
        AdvertItemBean ad = creative();
        // An empty combines list, while the header still has to be built. This holder is never
        // added to the activity's view tree.
        ad.addata.combines = new ArrayList<>();
        holder.bindData(ad, 0);
        assertNotNull(holder.getRootView().findViewById(AdvertCreativeLayout.ID_BANNER_IMAGE_VIEW));
    }
}
