/*
 * Drives the app's JPush and MiPush receivers directly and checks, through Robolectric's record of
 * started activities, which screen each push message opens. Each test starts a StubServer and
 * points the "api.base" system property at it, so requests made during the test reach that server,
 * whose "start_push_tokens" array fills with one entry per bound token. The MiPush test registers
 * first and polls that array before it reads the reg id, then builds a clicked message by hand and
 * hands it to the receiver.
 */
package com.calbedor.heycar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.push.jp.JPPushMessageReceiver;
import com.calbedor.heycar.push.xiaomi.XMPushMessageReceiver;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Push messages open the page they name: a web page (IsH5Native 0) in the topic detail browser;
 * MiPush registration stores the reg id and binds it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * A new server is started for each test and stopped in tearDown, so no data edited by one test
     * is seen by the next.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer(new File("stubs/server/data"));
        // The value returned by start is used as the port of the base URL, and the property is set
        // before the test body so requests made during the test go to this server.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from sending requests to the server stopped
        // just above.
        System.clearProperty("api.base");
    }

    @Test
    public void openedJPushNotificationOpensTheNamedPage() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The payload travels as one JSON string in the extra; a TopicUrl with IsH5Native 0 is the
        // case expected to open TopicDetailActivity2 carrying that url.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"TopicUrl\":\"https://m.vendor.example/heycar/topic/5001.html\",\"IsH5Native\":0}");
        new JPPushMessageReceiver().onReceive(app, opened);

        // getNextStartedActivity removes the start it returns, so the later check in this test
        // sees only activities started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TopicDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.vendor.example/heycar/topic/5001.html", next.getStringExtra("url"));

        // a broadcast without extras is ignored
        new JPPushMessageReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        // Null shows the broadcast with no extra started nothing, because the earlier start was
        // already taken off the record.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void miPushRegistersAndItsClickedMessageOpensThePage() throws Exception {
        MiPushClient.registerPush(app, "heicar.android", "heicar.android");
        // The same array object is polled, so this only ends early if the server adds the entry to
        // this instance.
        JsonArray tokens = server.data().getAsJsonArray("start_push_tokens");
        long deadline = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks posted by the registration, the 10 ms sleep lets
        // other threads progress, and after 10 seconds the loop stops so the assertions fail
        // rather than hang.
        while (tokens.size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String regId = MiPushClient.getRegId(app);
        // The registration must have stored the reg id locally and bound the same value on the
        // server as the first entry's deviceToken.
        assertEquals(regId, new HeyCarSPTools(app).get_my_push_token());
        assertEquals(regId, tokens.get(0).getAsJsonObject().get("deviceToken").getAsString());

        MiPushMessage message = new MiPushMessage();
        Map<String, String> extra = new HashMap<>();
        extra.put("TopicUrl", "https://m.vendor.example/heycar/topic/5002.html");
        // MiPush extras are a map of strings, so IsH5Native is the text "0" here rather than the
        // number used in the JPush payload.
        extra.put("IsH5Native", "0");
        message.setExtra(extra);
        // The click callback is invoked directly, with no broadcast in between, and its start is
        // read right after.
        new XMPushMessageReceiver().onNotificationMessageClicked(app, message);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.vendor.example/heycar/topic/5002.html", next.getStringExtra("url"));
    }
}
