/*
 * Runs the ad request code against a local StubServer, whose address is passed through the
 * api.base property; a new server starts for each test. One test feeds an eight-row list through
 * WrapperAdapter and AdvertInfoStreamModel and waits for ads and four delivery reports. The other
 * calls AdvertRequestManagerImpl directly for an area with no ads.
 */
package com.calbedor.advertlib.common.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calbedor.advertlib.common.net.ADRetryInterceptor;
import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertlib.common.sdk.request.impl.AdvertRequestManagerImpl;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The ad request against the stub ad service: the ads of the requested areas arrive, are put into
 * the stream at their positions and their delivery reports are sent; an area without ads answers
 * none; the request retries with isretry=1.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertRequestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // Set before any request so the code under test reaches this server. It is cleared in
        // tearDown so the next test cannot see a stopped port.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper on each pass. It idles once more
     * after the condition holds or time runs out, so work queued by the last pass also runs. It
     * never fails on timeout; the asserts after it do.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The areas go as one comma-separated areaid parameter, such as 1784,3086,3087.
     */
    private static HashMap<String, String> areas(String areaIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("areaid", areaIds);
        return params;
    }

    /**
     * Counts the requests the stub server logged under advert_reports whose path matches.
     */
    private int reports(String path) {
        int count = 0;
        for (JsonElement report : server.data().getAsJsonArray("advert_reports")) {
            if (path.equals(report.getAsJsonObject().get("path").getAsString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void streamGetsTheAreasAdsAtTheirPositions() throws Exception {
        ArrayAdapter<String> feed = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Arrays.asList("n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8"));
        WrapperAdapter<AdvertItemBean> wrapper = new WrapperAdapter<AdvertItemBean>(feed, RuntimeEnvironment.getApplication()) {
            @Override
            public View getViewEx(AdvertItemBean item, View convertView, ViewGroup parent) {
                return new View(parent.getContext());
            }

            @Override
            public int getItemViewTypeEx(AdvertItemBean item) {
                return 0;
            }

            @Override
            public int getViewTypeCountEx() {
                return 1;
            }
        };
        AdvertInfoStreamModel model = new AdvertInfoStreamModel(wrapper, "test");
        model.loadSDKAdvert(areas("1784,3086,3087"));
        // There are two waits: first for ads inserted beyond the 8 news rows, then for the four
        // delivery reports, which can arrive later.
        await(() -> wrapper.getCount() > 8);
        await(() -> reports("/adfront/realdeliver") >= 4);

        // posindex 3, 6, 9 and 12 stand at positions 2, 5, 8 and 11 of the 12 rows
        assertEquals(12, wrapper.getCount());
        assertEquals("ad-7", pvid(wrapper.getItem(2)));
        assertEquals("ad-4", pvid(wrapper.getItem(5)));
        assertEquals("ad-19", pvid(wrapper.getItem(8)));
        // n7, at index 6 of the news list, now sits at 9, because the ads at 2, 5 and 8 come
        // before it.
        assertEquals("n7", wrapper.getItem(9));
        assertEquals(4, reports("/adfront/realdeliver"));
    }

    /**
     * Takes the pvid value from the ad's first report url: ...?pvid=ad-7&x=1 gives ad-7. A url
     * without pvid comes back whole, because replaceAll finds no match.
     */
    private static String pvid(Object item) {
        return ((AdvertItemBean) item).rdrqurls.get(0).replaceAll(".*pvid=([^&]*).*", "$1");
    }

    @Test
    public void areaWithoutAdsAnswersNoneAndRetriesAreMarked() throws Exception {
        final AdvertResultBean[] result = new AdvertResultBean[1];
        final boolean[] done = new boolean[1];
        AdvertRequestManagerImpl manager = new AdvertRequestManagerImpl(new ResponseListener<AdvertResultBean>() {
            @Override
            public void onReceiveData(AdvertResultBean data, EDataFrom from, Object tag) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                done[0] = true;
            }
        });
        manager.loadSDKAdvert(areas("9999"));
        // Either callback sets done, so a failure also ends the wait and then fails assertNotNull.
        await(() -> done[0]);
        assertNotNull(result[0]);
        assertTrue(result[0].list.isEmpty());

        // Checks that the main-app request uses the retry interceptor whose url rewriting
        // ADRetryInterceptorTest covers.
        assertTrue(new MainAppAdvertRequest().getRetryInterceptor() instanceof ADRetryInterceptor);
    }
}
