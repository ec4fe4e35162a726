package com.calbedor.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The A/B test values as the code reads them: downloaded through the network core, stored,
 * "X" when the user is in no test, a sync value pinned at its first read, and the testers'
 * override winning while it is switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class AHABTestingTest {

    private static StubServer server;

    /** Up before the application starts, as that requests the configuration. */
    @BeforeClass
    public static void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private static void await(AHABTesting ab, String variable, String expected) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!expected.equals(ab.getTestVersionWithVariable(variable)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void valuesComeFromTheDownloadedConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        // HeyCarApplication has initialised A/B testing with its app key and requested the configuration.
        AHABTesting ab = AHABTesting.get();
        await(ab, "android_article_detailseries_test", "B");

        assertEquals("B", ab.getTestVersionWithVariable("android_article_detailseries_test"));
        assertEquals("X", ab.getTestVersionWithVariable("not_a_test"));
        assertEquals("A", ab.getTestVersionWithVariableSync("report_pv"));

        // The server moves report_pv to B: the plain read follows, the sync read stays pinned.
        server.data().getAsJsonArray("foundation_abtests").get(0).getAsJsonObject().addProperty("version", "B");
        ab.requestConfig();
        await(ab, "report_pv", "B");
        assertEquals("B", ab.getTestVersionWithVariable("report_pv"));
        assertEquals("A", ab.getTestVersionWithVariableSync("report_pv"));

        // The testers' override: only for this app key, and only while switched on.
        JsonObject info = new JsonObject();
        JsonObject debug = new JsonObject();
        debug.addProperty("appkey", "other_app");
        debug.addProperty("variable", "android_article_detailseries_test");
        debug.addProperty("version", "C");
        info.add("AHABTestingDebugInfo", debug);
        assertFalse(ab.parseAndSaveIntegration(info.toString()));
        debug.addProperty("appkey", "heicar.android");
        assertTrue(ab.parseAndSaveIntegration(info.toString()));
        assertEquals("B", ab.getTestVersionWithVariable("android_article_detailseries_test"));
        ab.switchIntegrationTest(true);
        assertEquals("C", ab.getTestVersionWithVariable("android_article_detailseries_test"));
        ab.clearIntegrationTestData();
        assertEquals("B", ab.getTestVersionWithVariable("android_article_detailseries_test"));

        // Other processes ask through the provider and get the same answers.
        assertEquals("B", AHABTesting.getTestVersionCrossProcess(context, "android_article_detailseries_test", false));
        assertEquals("A", AHABTesting.getTestVersionCrossProcess(context, "report_pv", true));
    }
}
