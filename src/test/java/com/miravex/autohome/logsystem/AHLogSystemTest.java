/*
 * Sends one request error report through AHLogSystem under Robolectric and waits for it at a local
 * stub server, then checks the stored entry's path and log fields against the values given to init
 * and reportErrorLog.
 */
package com.miravex.autohome.logsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

/**
 * A request error report goes through the report system (stored, then sent reliably, gzip) to
 * the log server with the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AHLogSystemTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server on the port start(0) returns, passed on as api.base.
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void errorReportReachesTheLogServer() throws Exception {
        AHLogSystem.getInstance().init(RuntimeEnvironment.getApplication(), "PVLog", "ua", "device", "110000",
                "110100", "0", 2, null, "2");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "json");
        // Subtype 7 and the message "server error" come back in the log; the request URL is
        // checked only as part of UserDefined.
        AHLogSystem.reportErrorLog("topic/list", "https://feed.api.vendor.example/api/list", headers, 3, null,
                "{\"returncode\":500}", 500, 7, "wifi", "server error");

        // Waits in 50 ms steps for the first entry, up to 15 s; on timeout the size check below
        // fails with 0.
        JsonArray logs = server.data().getAsJsonArray("foundation_logs");
        long deadline = System.currentTimeMillis() + 15000;
        while (logs.size() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(1, logs.size());
        JsonObject sent = logs.get(0).getAsJsonObject();
        assertEquals("/app/error", sent.get("path").getAsString());
        JsonObject log = sent.getAsJsonObject("log");
        assertEquals("2", log.get("CodeLogType").getAsString());
        assertEquals("7", log.get("CodeLogSubType").getAsString());
        assertEquals("server error", log.get("CodeLogMessage").getAsString());
        // The first string given to init comes back as AppChannel.
        assertEquals("PVLog", log.get("AppChannel").getAsString());
        assertTrue(log.get("UserDefined").getAsString().contains("feed.api.vendor.example"));
    }
}
