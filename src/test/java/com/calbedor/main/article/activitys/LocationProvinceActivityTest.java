/*
 * Robolectric tests that open LocationProvinceActivity against a StubServer started before each
 * test and stopped after it, with "api.base" pointing at its port. The helpers build row views
 * straight from the adapter, read their titles, poll until enough rows exist, and click a row and
 * then drain the looper. One test walks to the first province after the nationwide row, opens it
 * and picks its first city; the other picks the nationwide row directly. Both read the result
 * through the activity's shadow and check DataCache for whether the pick was kept.
 */
package com.calbedor.main.article.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The region picker as the quotation and series lists open it (LocationProvinceActivity.invoke):
 * a province's city comes back to the caller and is kept as the user's city; "全国" comes back as
 * the nationwide id and is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProvinceActivityTest {

    /**
     * A new server for each test; tearDown stops it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The activity's requests need the application in PluginContext before it starts.
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private static LocationProvinceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationProvinceActivity.class);
        // Both tests open the picker with the same three flags.
        intent.putExtra("is_gps", true);
        intent.putExtra("is_china", true);
        intent.putExtra("hide_all_province", true);
        return Robolectric.buildActivity(LocationProvinceActivity.class, intent).setup().get();
    }

    /** Row titles of the list's item rows (section headers give null). */
    private static String title(ListView list, int position) {
        // Builds a new row with no convertView each time, so any adapter position can be read
        // whether or not the ListView has laid it out.
        View row = list.getAdapter().getView(position, null, list);
        TextView title = (TextView) row.findViewById(R.id.ahlib_location_main_row_title);
        // Rows without a title view, the section headers, give null.
        return title == null ? null : String.valueOf(title.getText());
    }

    private static void waitFor(ListView list, int minRows) throws InterruptedException {
        // Gives up after 10 seconds without failing; the caller's later checks then fail instead.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < minRows && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the network thread time to deliver its response between idles.
            Thread.sleep(10);
        }
    }

    private static void click(ListView list, int position) {
        // performItemClick needs a row view; a freshly built one is passed, with the position also
        // used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling lets the click's posted effects, such as new list contents or finishing, take
        // place before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityOfAProvinceIsReturnedAndKept() throws Exception {
        LocationProvinceActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.ahlib_location_list);
        // Six rows are taken as a sign that the provinces have arrived from the server.
        waitFor(list, 6);
        int province = -1;
        boolean afterChina = false;
        // Stops at the first titled row after the nationwide row; rows before it are skipped, and
        // headers give null titles and are passed over.
        for (int i = 0; i < list.getAdapter().getCount() && province < 0; i++) {
            String title = title(list, i);
            if ("全国".equals(title)) {
                afterChina = true;
            } else if (afterChina && title != null) {
                province = i;
            }
        }
        assertTrue("no province listed", province >= 0);
        // The click replaces the list with the province's cities; the loop after it skips headers
        // to the first city row.
        click(list, province);
        int city = 0;
        while (title(list, city) == null) {
            city++;
        }
        String cityName = title(list, city);
        click(list, city);

        // Picking a city finishes the activity with RESULT_OK and a CityEntity extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityEntity picked = (CityEntity) shadowOf(activity).getResultIntent().getSerializableExtra("cityEntity");
        assertEquals(cityName, picked.getName());
        // The returned id is a string, so it is parsed to compare with the int city id DataCache
        // keeps.
        assertEquals(Integer.parseInt(picked.getId()), DataCache.getMycityid());
        assertEquals(cityName, DataCache.getMycityname());
    }

    @Test
    public void nationwideIsReturnedButNotKept() throws Exception {
        // A known city id goes in first so the test can show that picking nationwide leaves it
        // unchanged.
        DataCache.setMycityid(110100);
        LocationProvinceActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.ahlib_location_list);
        // There is no wait here; the loop assumes the nationwide row is already in the list when
        // the activity opens.
        int china = 0;
        while (!"全国".equals(title(list, china))) {
            china++;
        }
        click(list, china);

        CityEntity picked = (CityEntity) shadowOf(activity).getResultIntent().getSerializableExtra("cityEntity");
        // Nationwide comes back with ALLCOUNTRY_CODE as its id, written as a string.
        assertEquals(String.valueOf(LocationProvinceActivity.ALLCOUNTRY_CODE), picked.getId());
        assertEquals("全国", picked.getName());
        assertEquals(110100, DataCache.getMycityid());
    }
}
