/*
 * Tests the receiver that answers favourites-sync broadcasts. setUp registers the network config
 * and a user provider, starts a stub server, and points api.base at it; tearDown stops the server
 * and clears the property. Each test broadcasts a load request with type 1006, typeId 5 and page 1
 * under a given sender. It then polls the sent broadcasts for a reply marked from article.
 */
package com.calbedor.main.article.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.ask.ArticleAskActivityTest;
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

/**
 * The favourites sync the own pages ask for by broadcast: a signed-in user's request is synced
 * with the server and answered "ok" under the same type and type id; a request from anyone but
 * the own pages gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleBroadReceiverTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        // Registers ArticleAskActivityTest's provider under the user-data authority, so user
        // lookups during the test reach it.
        Robolectric.setupContentProvider(ArticleAskActivityTest.UserProvider.class, "com.calbedor.main.me.data.user");
        server = new StubServer(new File("stubs/server/data"));
        // The port returned by start(0) goes into the base URL the network code reads from
        // api.base.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private void request(String from) {
        Intent intent = new Intent(ArticleBroadReceiver.ACTION_COMMON_LOAD_DATA_FOR_COLLECT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("from", from);
        intent.putExtra("type", 1006);
        intent.putExtra("typeId", 5);
        intent.putExtra("pagenum", 1);
        app.sendBroadcast(intent);
    }

    /**
     * Each pass drains the main looper so pending receivers and callbacks run, then scans every
     * sent broadcast for one from article. Returns null once the deadline passes. At least one
     * pass runs even with a zero wait.
     */
    private Intent reply(long waitMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("article".equals(sent.getStringExtra("from"))) {
                    return sent;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        return null;
    }

    @Test
    public void signedInSyncIsAnsweredOk() throws Exception {
        request("owner");
        Intent reply = reply(10000);
        assertNotNull("no answer", reply);
        assertEquals(1006, reply.getIntExtra("type", -1));
        assertEquals(5, reply.getIntExtra("typeId", -1));
        assertEquals("ok", reply.getStringExtra("status"));
    }

    @Test
    public void requestNotFromOwnPagesIsIgnored() throws Exception {
        request("club");
        // Absence is shown with a 500 ms wait, against 10 s allowed for a real reply.
        assertNull(reply(500));
    }
}
