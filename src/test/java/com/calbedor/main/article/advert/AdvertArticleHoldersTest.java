/*
 * Robolectric tests that load ads through AdvertCommonFixedModel by area id from a StubServer and
 * hand the received AdvertItemBeans to a merger or a holder. Each test gets its own server,
 * reached through the "api.base" property. The reports the ad code sends are read back from the
 * server's "advert_reports" array and filtered by path. await polls, idling the main looper
 * between short sleeps, because responses and downloads arrive on other threads. The comment test
 * uses a local adapter that doubles as the merger's data source, so the merger's inserts land in
 * the same list the ListView draws.
 */
package com.calbedor.main.article.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.adapter.AdvertSectionInsertMerger;
import com.calbedor.main.article.advert.adapter.SectionInsertMergerImpl;
import com.calbedor.main.article.advert.holder.AdvertCommentInfoHolder;
import com.calbedor.main.article.advert.holder.AdvertRefreshBgPicHolder;
import com.calbedor.main.article.advert.holder.AdvertRichInnerHolder;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.calbedor.main.article.advert.model.AdvertCommonFixedModel;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The article ad holders drawing the stub ad service's items: the comment ads (single and three
 * pictures, area 3342) put into a comment list at their positions, and the pull-to-refresh
 * background ad (area 2133), whose model sends no delivery report, and the rich ad (area 3343),
 * whose zipped page is downloaded and shown in place of its picture and whose links open the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertArticleHoldersTest {

    /**
     * A new server for each test; tearDown stops it and clears the address.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Polls for up to 10 seconds and returns without failing on timeout. The final idle runs
     * whatever the last response posted, even when the condition already held on entry.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the pvid of each report whose path is the delivery path, in the order the server
     * recorded them.
     */
    private List<String> delivered() {
        List<String> pvids = new ArrayList<>();
        for (JsonElement report : server.data().getAsJsonArray("advert_reports")) {
            if ("/adfront/realdeliver".equals(report.getAsJsonObject().get("path").getAsString())) {
                pvids.add(report.getAsJsonObject().getAsJsonObject("params").get("pvid").getAsString());
            }
        }
        return pvids;
    }

    /** A comment list of one section; an ad row is the item itself. */
    private static class CommentAdapter extends BaseAdapter
            implements SectionInsertMergerImpl.OnSectionValueDataSource<AdvertItemBean, Object> {
        /**
         * Holds comment strings and ad beans mixed. getSectionValueData hands the merger this same
         * list, so inserted ads count in getCount and are drawn by getView.
         */
        final List<Object> comments = new ArrayList<>();
        /**
         * Each row is registered with this plugin in getView; the merger reads it through
         * getAdvertVisFuncPlugin.
         */
        final AdvertVisFuncPlugin plugin = new AdvertVisFuncPlugin();

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object value = comments.get(position);
            View view;
            // An ad row gets a new holder on every call, built for the ad's viewstyle and bound
            // with its position; no view is reused.
            if (value instanceof AdvertItemBean) {
                AdvertItemBean ad = (AdvertItemBean) value;
                AdvertCommentInfoHolder holder = new AdvertCommentInfoHolder(parent.getContext(), ad.viewstyle);
                holder.initView();
                holder.bindData(ad, position);
                view = holder.getRootView();
            } else {
                TextView text = new TextView(parent.getContext());
                text.setText((String) value);
                view = text;
            }
            // Every row, comment or ad, is registered with the plugin under its position.
            plugin.packVisibilityFunction(position, view);
            return view;
        }

        @Override
        public AdvertVisFuncPlugin getAdvertVisFuncPlugin() {
            return plugin;
        }

        @Override
        public List<List<Object>> getSectionValueData() {
            List<List<Object>> sections = new ArrayList<>();
            sections.add(comments);
            return sections;
        }

        @Override
        public List<Object> getValueData(int sectionIndex) {
            // There is only section 0; any other index gives null.
            return sectionIndex == 0 ? comments : null;
        }

        @Override
        public boolean haveAdvertBean(Object value) {
            return value instanceof AdvertItemBean;
        }

        @Override
        public Object wrapperAdvertBean(AdvertItemBean insertedData) {
            // The bean is stored as it is, which keeps haveAdvertBean's instanceof check true for
            // inserted ads.
            return insertedData;
        }

        @Override
        public int getFilterOffset(List<Object> values, int sectionIndex) {
            // No leading items are left out when positions are counted.
            return 0;
        }
    }

    @Test
    public void commentAdsAreDrawnInTheCommentListAtTheirPositions() throws Exception {
        // A bare activity is enough to host the list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentAdapter adapter = new CommentAdapter();
        for (int i = 0; i < 6; i++) {
            adapter.comments.add("comment " + i);
        }
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        // as the comment pages join them: the merger is made first, the ads go in at posindex - 1
        AdvertSectionInsertMerger merger = new AdvertSectionInsertMerger(adapter);
        // The adapter is given to the merger both as the list to insert into and as its data
        // source.
        merger.setOnSectionValueDataSource((SectionInsertMergerImpl.OnSectionValueDataSource) adapter);
        AdvertCommonFixedModel model = new AdvertCommonFixedModel((AdvertCommonFixedModel.ReceiveDataCall) data -> {
            SparseArray<AdvertItemBean> ads = new SparseArray<>();
            for (AdvertItemBean item : data) {
                // posindex counts from 1 and keys count from 0: posindex 2 goes in at row 1, where
                // the single-picture ad (viewstyle 25) is expected, and posindex 4 at row 3 for
                // the three-picture ad (26).
                ads.put(item.posindex - 1, item);
            }
            merger.setData(ads);
        });
        model.setAreaId("3342");
        model.loadSDKAdvert();
        // Six comments plus two ads make 8 rows; at least two delivery reports must also have
        // reached the server.
        await(() -> adapter.getCount() == 8 && delivered().size() >= 2);

        assertEquals(25, ((AdvertItemBean) adapter.getItem(1)).viewstyle);
        assertEquals(26, ((AdvertItemBean) adapter.getItem(3)).viewstyle);
        assertTrue(delivered().contains("ad-25") && delivered().contains("ad-26"));

        // An exact 1080 by 4000 layout makes room for all 8 rows, and since the first visible row
        // is 0, child indexes equal adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View single = list.getChildAt(1);
        assertEquals("Lynx", ((TextView) single.findViewById(R.id.advert_comment_item_text1)).getText().toString());
        assertEquals("Lynx LX 05: one photo",
                ((TextView) single.findViewById(R.id.advert_comm_singlepic_title)).getText().toString());
        View three = list.getChildAt(3);
        assertEquals("Lynx LX 05: three photos",
                ((TextView) three.findViewById(R.id.advert_comm_threepic_title)).getText().toString());
        // The three-picture style shows its third picture.
        assertEquals(View.VISIBLE, three.findViewById(R.id.advert_comm_threepic3).getVisibility());
    }

    @Test
    public void pullRefreshBackgroundAdShowsItsLabelWithoutADeliveryReport() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdvertItemBean> received = new ArrayList<>();
        AdvertCommonFixedModel model = new AdvertCommonFixedModel((AdvertCommonFixedModel.ReceiveDataCall) received::addAll);
        // Turned off before loading, so receiving the ad sends no delivery report.
        model.setReport(false);
        model.loadSDKAdvert("2133", true);
        await(() -> !received.isEmpty());

        AdvertRefreshBgPicHolder holder = new AdvertRefreshBgPicHolder(activity);
        holder.initView();
        View label = holder.getRootView().findViewById(R.id.pull_load_bg_label);
        // The label stays hidden until an ad is bound.
        assertEquals(View.GONE, label.getVisibility());
        holder.bindData(received.get(0), 0);
        assertEquals(View.VISIBLE, label.getVisibility());
        // A missing report cannot be awaited, so the test waits a fixed 300 ms for any report to
        // arrive before checking that none did.
        Thread.sleep(300);
        assertFalse(delivered().contains("ad-2133"));
    }

    @Test
    public void richAdShowsItsDownloadedPageAndAJumpOpensTheAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        // The click listener is a static field shared by all tests, so finally resets it; here it
        // only records the landing URL.
        AdvertSDKConfig.sAdvertViewClickListener = (v, land) -> opened.add(land);
        try {
            List<AdvertItemBean> received = new ArrayList<>();
            AdvertCommonFixedModel model = new AdvertCommonFixedModel((AdvertCommonFixedModel.ReceiveDataCall) received::addAll);
            model.loadSDKAdvert("3343");
            await(() -> !received.isEmpty());

            AdvertRichInnerHolder holder = new AdvertRichInnerHolder(activity);
            holder.initView();
            // The holder's root becomes the content view, so the page's WebView is attached to a
            // window.
            activity.setContentView(holder.getRootView());
            holder.bindData(received.get(0), 0);
            FrameLayout container = holder.getRootView().findViewById(R.id.rich_inner_container);
            View picture = holder.getRootView().findViewById(R.id.rich_inner_container_default_img);
            assertEquals(View.VISIBLE, picture.getVisibility());
            // The WebView is added only after the zipped page has been downloaded, so its arrival
            // is polled.
            await(() -> container.getChildCount() == 1);
            WebView page = (WebView) container.getChildAt(0);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/index.html"));
            // Advances the looper's clock by 1.5 seconds so that delayed work posted after the
            // page loads runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            assertEquals(View.GONE, picture.getVisibility());

            // Calls the page's WebViewClient directly, as a tapped link would, with the ad's
            // landing URL.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.adserver.example/land/ad-33");
            assertEquals("https://www.adserver.example/land/ad-33", opened.get(0));
            await(() -> {
                // Locked against the server thread, which adds reports meanwhile.
                synchronized (server.data()) {
                    return server.data().getAsJsonArray("advert_reports").toString().contains("\"/adfront/click\"");
                }
            });
            assertTrue(server.data().getAsJsonArray("advert_reports").toString().contains("\"/adfront/click\""));
        } finally {
            AdvertSDKConfig.sAdvertViewClickListener = null;
        }
    }
}
