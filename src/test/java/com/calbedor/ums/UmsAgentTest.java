/*
 * Drives UmsAgent directly. setUp starts a StubServer, calls dropBundleManager, initializes the
 * agent with HTTP off, and binds a channel and a user identifier. Records built by postEvent,
 * postPVBegin and postPVEnd are read back from local storage. Once uploadLog sends them, success
 * shows as the server's received list filling and the local store emptying. With an unreachable
 * port, the failed upload must leave the record in place.
 */
package com.calbedor.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calbedor.heycar.TestHeyCarApplication;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The statistics agent: events and page views are recorded with the session, user and channel,
 * posted through the network core to the stats server, and kept when the post fails.
 */
@RunWith(RobolectricTestRunner.class)
public class UmsAgentTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        TestHeyCarApplication.dropBundleManager();
        context = RuntimeEnvironment.getApplication();
        UmsAgent.initSDK(context);
        UmsAgent.setUseHttp(false);
        // Bound before any record is posted, so each record in these tests is expected to carry
        // test_channel and user 42.
        UmsAgent.bindChannel(context, "test_channel");
        UmsAgent.bindUserIdentifier(context, "42", null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Unlike NetStartChainTest.await, this returns quietly on timeout or interrupt, so the callers
     * assert afterwards.
     */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void eventsAndPageViewsAreRecordedThenUploaded() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("topicid", "7");
        UmsAgent.postEvent(context, "topic_click", "TopicActivity", null, params);
        UmsAgent.postPVBegin(context, "home_pv", "Home", null, new HashMap<String, String>());
        UmsAgent.postPVEnd(context, "home_pv", "Home");
        // An end without its begin records nothing.
        UmsAgent.postPVEnd(context, "other_pv", "Other");

        JSONArray local = UmsAgent.getLocalRecords(context);
        // Three records: the event, the home_pv begin and its end; the unmatched other_pv end adds
        // none.
        assertEquals(3, local.length());
        JSONObject event = local.getJSONObject(0);
        assertEquals("topic_click", event.getString("event_identifier"));
        assertEquals("7", event.getJSONObject("params").getString("topicid"));
        assertEquals("test_channel", event.getString("channel"));
        assertEquals("42", event.getString("user_identifier"));
        assertEquals(UmsAgent.getSessionId(context), event.getString("session_id"));
        // Index 2 is the end of home_pv, typed pv and carrying a duration of zero or more.
        JSONObject pv = local.getJSONObject(2);
        assertEquals("pv", pv.getString("type"));
        assertTrue(pv.getLong("duration") >= 0);

        UmsAgent.uploadLog(context);
        // The wait polls this array's size, so the test relies on the server appending to the same
        // array it hands out.
        JsonArray received = server.data().getAsJsonArray("foundation_ums_events");
        // Waits for both conditions, since the server receiving the records and the local store
        // being cleared can happen at different moments.
        await(() -> received.size() == 3 && UmsAgent.getLocalRecords(context).length() == 0);
        assertEquals(3, received.size());
        assertEquals("topic_click", received.get(0).getAsJsonObject().get("event_identifier").getAsString());
        assertEquals(0, UmsAgent.getLocalRecords(context).length());
    }

    @Test
    public void anEndedPageViewKeepsItsOwnId() throws Exception {
        // Two begins are open before the end, so the end has to pair with home_pv's begin rather
        // than the latest one.
        UmsAgent.postPVBegin(context, "home_pv", "Home", null, null);
        UmsAgent.postPVBegin(context, "topic_pv", "Topic", null, null);
        UmsAgent.postPVEnd(context, "home_pv", "Home");

        JSONArray local = UmsAgent.getLocalRecords(context);
        // Counting from the end: home_pv's begin, topic_pv's begin, then the end, so the begin
        // sits third from last.
        JSONObject begin = local.getJSONObject(local.length() - 3);
        JSONObject end = local.getJSONObject(local.length() - 1);
        assertEquals("home_pv", begin.getString("event_identifier"));
        assertEquals("home_pv", end.getString("event_identifier"));
        assertEquals(begin.getString("pv_id"), end.getString("pv_id"));
    }

    @Test
    public void failedUploadKeepsTheRecords() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that nothing is listening
        // on, so the upload's connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + closedPort);
        UmsAgent.postEvent(context, "share_click", "ShareActivity", null, null);
        UmsAgent.uploadLog(context);
        // There is no condition to wait for, so the looper is drained for a fixed 1.5 seconds to
        // let the failed upload run its course.
        long deadline = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, UmsAgent.getLocalRecords(context).length());
        // The stub server received nothing, while the one record stays in local storage.
        assertEquals(0, server.data().getAsJsonArray("foundation_ums_events").size());
    }
}
