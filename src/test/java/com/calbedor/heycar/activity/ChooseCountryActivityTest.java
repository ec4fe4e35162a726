/*
 * Robolectric tests that build the country picker against a local stub server serving files under
 * stubs/server/data, then check what the picker lists and what it hands back. setUp starts the
 * server and points the api.base system property at it, and tearDown undoes both. Between them,
 * each test builds the activity and waits for the list to reach five rows. It then checks either
 * the result of a tapped row or that no row is checked.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The country picker of the phone sign-in, as FastLoginActivity opens it: the list comes from the
 * stub server and the tapped country goes back as code and phone length.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons get the application before any activity is built, so code in the picker
        // that reads them finds it already set.
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        // The port returned by start goes into api.base, so requests built from that property
        // reach this stub server rather than a real host.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from inheriting the address of a server that
        // has now stopped.
        System.clearProperty("api.base");
    }

    @Test
    public void tappedCountryGoesBackWithItsCodeAndPhoneLength() throws Exception {
        // COUNTRY_NAME is passed the same way the result carries it back; the picker gets a name
        // and no code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCountryActivity.class)
                .putExtra(ChooseCountryActivity.COUNTRY_NAME, "中国");
        ChooseCountryActivity picker = Robolectric.buildActivity(ChooseCountryActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.list_drawer_list);
        // Both parts of the condition matter: the adapter is null until the stub answer arrives,
        // and five is the number of countries in the stub data.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // Position 1 is the second row; in the stub data that is the "+852" entry with an 8-digit
        // phone length, as the asserts below expect.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // Tapping a row both sets RESULT_OK and finishes the picker, so the result is read from
        // the shadow after finish.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("+852", result.getStringExtra(ChooseCountryActivity.COUNTRY_CODE));
        assertEquals("中国香港", result.getStringExtra(ChooseCountryActivity.COUNTRY_NAME));
        assertEquals(8, result.getIntExtra(ChooseCountryActivity.COUNTRY_PHONELENGTH, 0));
    }

    @Test
    public void withoutACountryNameEveryCountryIsListedUnchecked() throws Exception {
        ChooseCountryActivity picker = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list_drawer_list);
        AHErrorLayout loading = picker.findViewById(R.id.loadingLayout);
        // a caller that named no country still gets every country to pick from, none checked
        waitFor(() -> list.getAdapter().getCount() == 5);

        // Once the list is filled, the loading layout has been set to GONE rather than just
        // covered.
        assertEquals(View.GONE, loading.getVisibility());
        // The loop covers all five rows because with no name passed there is nothing to match, so
        // every ChooseEntity must stay unchecked.
        for (int i = 0; i < 5; i++) {
            assertFalse(((ChooseEntity) list.getAdapter().getItem(i)).isChecked());
        }
    }
}
