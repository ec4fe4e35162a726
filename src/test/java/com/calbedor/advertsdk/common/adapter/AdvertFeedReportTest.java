/*
 * Checks ad show and click reporting in a feed ListView against a local stub server. setUp starts
 * the server, points api.base at it and installs a static click listener that records landing
 * links; tearDown undoes all three, because the listener is static state shared with any later
 * test. Each test builds rows through feed(), which wraps a plain news adapter in a WrapperAdapter
 * holding ads at SparseArray positions and then in AdvertVisFuncAdapter2. It shows the list in a
 * 720x1280 activity and pumps the main looper with run(). It then reads back the pvids the stub
 * recorded through reports().
 */
package com.calbedor.advertsdk.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.banner.AdvertBannerHolder;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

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
 * An ad drawn by its holder in a feed list: its show reports go out once when its row is on
 * screen (not for an ad further down, not again when the list is drawn again; also in a row
 * recycled from another ad), and a click on it opens its landing link and sends its picture's
 * click report.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertFeedReportTest {

    /**
     * Created anew in each setUp and stopped in tearDown; its data() is where the reports sent by
     * the SDK are read back.
     */
    private StubServer server;
    /**
     * Landing links passed to the static click listener, in call order; JUnit makes a new test
     * instance per method, so each test starts with an empty list.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // start(0) returns the port the stub listens on; the tests expect the SDK's report calls
        // to follow api.base to this stub.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // While set, every ad click in the process lands here instead of opening anything, so
        // tearDown must reset it to null.
        AdvertSDKConfig.sAdvertViewClickListener = (v, land) -> opened.add(land);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        AdvertSDKConfig.sAdvertViewClickListener = null;
    }

    /**
     * Advances the paused main looper in 50 ms steps, sleeping 15 ms of real time between steps so
     * work on other threads can post back. A remainder below 50 is dropped and ms under 50 runs no
     * step; for example, run(1500) makes 30 steps, 1.5 s of looper time and about 0.45 s of real
     * sleep.
     */
    private static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(15);
        }
    }

    /**
     * Returns the pvid parameter of each recorded report whose path matches exactly, in recorded
     * order, or an empty list if none matched.
     */
    private List<String> reports(String path) {
        List<String> pvids = new ArrayList<>();
        for (JsonElement report : server.data().getAsJsonArray("advert_reports")) {
            if (path.equals(report.getAsJsonObject().get("path").getAsString())) {
                pvids.add(report.getAsJsonObject().getAsJsonObject("params").get("pvid").getAsString());
            }
        }
        return pvids;
    }

    /** The ads of advert.json as the ad service answers them. */
    private static List<AdvertItemBean> ads() throws Exception {
        // Wraps the file's advert_items array in the returncode/result/list envelope that
        // parseData reads, so the beans come from the same parser as a live answer and keep the
        // file's order.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/advert.json").toPath()), StandardCharsets.UTF_8);
        String answer = "{\"returncode\":0,\"result\":{\"list\":"
                + com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("advert_items") + "}}";
        return AdvertRequestUtil.parseData(answer).list;
    }

    /** A feed list of news rows with the ads at their rows, each drawn by its holder (in a recycled ad row, as list holders do). */
    private static AdvertVisFuncAdapter2 feed(Activity activity, int rows, SparseArray<AdvertItemBean> map) {
        List<String> news = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            news.add("news " + i);
        }
        // Plain one-line news rows; the ads are not in this list but are placed among these rows
        // by the wrapper through the map.
        ArrayAdapter<String> feed = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, news);
        // getViewEx takes the holder from convertView's tag, so a recycled ad row is bound again
        // rather than rebuilt. The tag is set only when a holder is created, and that is what
        // makes the cast on a recycled view succeed.
        WrapperAdapter<AdvertItemBean> wrapper = new WrapperAdapter<AdvertItemBean>(feed, activity) {
            @Override
            public View getViewEx(AdvertItemBean item, View convertView, ViewGroup parent) {
                AdvertBannerHolder holder = convertView != null ? (AdvertBannerHolder) convertView.getTag() : new AdvertBannerHolder(activity);
                if (convertView == null) {
                    holder.initView();
                    holder.getRootView().setTag(holder);
                }
                // Binding on every call, recycled rows included, is what lets one holder show ad-7
                // and later ad-19 in the recycling test.
                holder.bindData(item, 0);
                return holder.getRootView();
            }

            @Override
            public int getItemViewTypeEx(AdvertItemBean item) {
                // A single ad view type lets ListView hand any ad row to any other ad position,
                // which is how row 60 can receive ad-7's row.
                return 0;
            }

            @Override
            public int getViewTypeCountEx() {
                return 1;
            }
        };
        wrapper.setData(map);
        // Both the wrapper and the visibility adapter get the same map; the tests expect the
        // visible ad rows to follow it.
        AdvertVisFuncAdapter2 visAdapter = new AdvertVisFuncAdapter2(wrapper);
        visAdapter.setData(map);
        return visAdapter;
    }

    @Test
    public void visibleAdReportsItsShowOnceAndClickOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdvertItemBean> ads = ads();
        AdvertItemBean top = ads.get(0);      // ad-7, drawn at row 1
        AdvertItemBean far = ads.get(2);      // ad-19, drawn at row 35
        SparseArray<AdvertItemBean> map = new SparseArray<>();
        map.put(1, top);
        map.put(35, far);
        // With 40 rows, the test expects row 35 to lie below the 1280 px screen while row 1 is on
        // it.
        AdvertVisFuncAdapter2 visAdapter = feed(activity, 40, map);

        ListView list = new ListView(activity);
        list.setAdapter(visAdapter);
        // The explicit size gives the list a real layout, so rows are measured and attached;
        // without it no row would count as on screen.
        activity.setContentView(list, new ViewGroup.LayoutParams(720, 1280));
        run(1500);

        // Only the on-screen ad is reported; a pv for ad-19 would mean an ad counted while off
        // screen.
        assertEquals(Arrays.asList("ad-7"), reports("/adfront/pv"));
        assertEquals(1, reports("/adfront/realdeliver").size());
        // A redraw of the same rows must not add a second pv for ad-7.
        visAdapter.notifyDataSetChanged();
        run(800);
        assertEquals(Arrays.asList("ad-7"), reports("/adfront/pv"));

        // Child 1 is row 1 only because the list has not been scrolled.
        View adRow = list.getChildAt(1);
        TextView mark = (TextView) adRow.findViewById(R.id.advert_banner_dsp);
        // The label joins a fixed prefix with the ad's source name taken from advert.json.
        assertEquals("广告 \u00b7 HeyCar Ads", mark.getText().toString());
        adRow.findViewById(R.id.advert_banner_layout).performClick();
        run(800);
        // Exactly one landing link, so one click opens the link once.
        assertEquals(Arrays.asList("https://www.adserver.example/land/ad-7"), opened);
        assertEquals(Arrays.asList("ad-7"), reports("/adfront/click")); // the picture's click link
    }

    @Test
    public void adRowDrawnAgainForAnotherAdReportsThatAdOnceInView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdvertItemBean> ads = ads();
        SparseArray<AdvertItemBean> map = new SparseArray<>();
        map.put(1, ads.get(0));      // ad-7
        // With one ad view type, the row that showed ad-7 is expected to be recycled for row 60
        // after scrolling.
        map.put(60, ads.get(2));     // ad-19, drawn in ad-7's recycled row
        ListView list = new ListView(activity);
        list.setAdapter(feed(activity, 80, map));
        activity.setContentView(list, new ViewGroup.LayoutParams(720, 1280));
        run(1500);
        // setSelection jumps the list, and dispatchOnDraw fires the draw listeners a real frame
        // would fire. Row 30 takes ad-7 off screen and row 59 brings row 60 on, with looper time
        // before and after each draw for reports to be sent.
        for (int row : new int[]{30, 59}) {  // dragged on, each frame drawn
            list.setSelection(row);
            run(300);
            list.getViewTreeObserver().dispatchOnDraw();
            run(300);
        }
        // Each ad exactly once, in the order it came into view; a second ad-7 or a missing ad-19
        // would show a recycled row being reported with its old ad.
        assertEquals(Arrays.asList("ad-7", "ad-19"), reports("/adfront/pv"));
    }

    @Test
    public void adUnderAnOpaqueLayerReportsNoShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<AdvertItemBean> map = new SparseArray<>();
        map.put(1, ads().get(0));    // ad-7, on screen but under the layer
        ListView list = new ListView(activity);
        list.setAdapter(feed(activity, 40, map));
        FrameLayout feedLayer = new FrameLayout(activity);
        feedLayer.addView(list);
        View layer = new View(activity);
        layer.setBackgroundColor(Color.WHITE);
        // The white View is added after the list in the same FrameLayout, so it is drawn over it
        // and fills it; the visibility check has to treat the ad under it as hidden.
        feedLayer.addView(layer);
        FrameLayout root = new FrameLayout(activity);
        root.addView(feedLayer);
        root.addView(new View(activity), new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root, new ViewGroup.LayoutParams(720, 1280));
        run(1500);
        // No pv at all, even though row 1 is laid out within the screen.
        assertEquals(new ArrayList<String>(), reports("/adfront/pv"));
    }
}
