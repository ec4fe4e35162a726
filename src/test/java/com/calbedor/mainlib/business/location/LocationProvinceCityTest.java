/*
 * Drives the province and city picker the way another activity launches it: invoke starts it for a
 * result from a plain activity, and the test builds the picker from that intent. The lists load
 * from the stub server, so settle polls until enough rows arrive. After each step the test
 * measures and lays out the ListView again at a fixed size, because rows exist as child views only
 * after layout. The test opens a province, goes back, opens it again and picks a city, then reads
 * the result intent.
 */
package com.calbedor.mainlib.business.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The province and city picker, opened as the browser opens it, on the provinces the stub server
 * serves: a province leads to its cities, back returns to the provinces, and a city is returned.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProvinceCityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // The screens' base class reads an A/B test on resume; the app sets A/B testing up at
        // start as ArticleApplication does.
        AHABTesting.get().init(new ABTestConfig.Builder(RuntimeEnvironment.getApplication())
                .setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .build());
    }

    @After
    public void tearDown() {
        System.clearProperty("api.base");
        server.stop();
    }

    /**
     * Searches only the list's current child views, the rows already laid out, for a title with
     * exactly this text; it throws an AssertionError naming the row if none matches.
     */
    private static TextView row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.ahlib_location_main_row_title);
            if (title != null && name.equals(title.getText().toString())) {
                return title;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The title's parent is taken as the row view, and its adapter position and item id are passed
     * to performItemClick so the list's item click listener fires as a tap would.
     */
    private static void click(ListView list, String name) {
        TextView title = row(list, name);
        android.view.View rowView = (android.view.View) title.getParent();
        int position = list.getPositionForView(rowView);
        list.performItemClick(rowView, position, list.getItemIdAtPosition(position));
    }

    private static void settle(ListView list) throws InterruptedException {
        // Waits up to 50 rounds of 100 ms, about 5 seconds, until the list has at least 6 items,
        // idling the main looper after each sleep so loaded data is delivered; it then lays the
        // list out whatever the count.
        for (int i = 0; i < 50 && list.getCount() < 6; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        relayout(list);
    }

    private static void relayout(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A measure spec of 0 is unspecified with size 0, and the tall 1080 by 4000 frame lets
        // many rows become child views that row and click can find.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void picksACityOfAServedProvince() throws Exception {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        LocationProvinceCityActivity.invoke(browser, "杭州");
        // The picker was started for a result, so its intent is read from the started-for-result
        // record.
        Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
        LocationProvinceCityActivity picker = Robolectric.buildActivity(LocationProvinceCityActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.ahlib_location_list);
        settle(list);

        click(list, "浙江");
        relayout(list);
        // Finding a city row confirms the list now shows the province's cities; row throws if it
        // is missing.
        row(list, "宁波");
        // The back key must be consumed and return the list to the provinces, which the second
        // click on the province below depends on.
        assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        relayout(list);
        click(list, "浙江");
        relayout(list);
        click(list, "宁波");

        // The picked city ends the picker with RESULT_OK, and both the province and the city come
        // back as extras in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        LocationEntity province = result.getParcelableExtra(LocationProvinceCityActivity.INTENT_LOCATION_ENTITY);
        CityEntity city = (CityEntity) result.getExtras().getParcelable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
        assertEquals("330000", province.getId());
        assertEquals("330200", city.getId());
        assertEquals("浙江", city.getProvinceName());
    }
}
