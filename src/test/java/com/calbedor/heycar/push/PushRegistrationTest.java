/*
 * Checks that push tokens from Huawei HMS and from JPush end up stored on the device and bound on
 * a StubServer, whose "start_push_tokens" array gets one entry per binding. Both tests wait
 * through awaitToken, which drives the main looper until an entry appears and then requires
 * exactly one. The JPush test signs a member in through HeyCarUserHelper before asking
 * PushController to bind, so the entry carries that member's id; tearDown clears the member so
 * each test starts signed out.
 */
package com.calbedor.heycar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.heycar.push.controller.PushController;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * Push registration: the application registers with JPush (the maker here is neither Huawei nor
 * Xiaomi) and the registration id is bound on the server to the signed-in member; a Huawei token
 * arrives at HWPushMessageReceiver, which stores it and binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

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
        // Without this, user 1001 from the JPush test would stay signed in for a later test, and
        // the Huawei test expects memberId 0.
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Polls the server's token list for up to 10 seconds, idling the main looper and sleeping 10
     * ms each round, and returns the first entry.
     */
    private JsonObject awaitToken() throws InterruptedException {
        JsonArray tokens = server.data().getAsJsonArray("start_push_tokens");
        long deadline = System.currentTimeMillis() + 10000;
        while (tokens.size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one entry is required, so a duplicate binding fails here as well as a missing
        // one.
        assertEquals(1, tokens.size());
        return tokens.get(0).getAsJsonObject();
    }

    @Test
    public void huaweiTokenReachesTheReceiverAndTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMSAgent.init(app);
        // A one-element array lets the anonymous handler write the return code; -1 marks that it
        // was never called.
        final int[] result = {-1};
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                result[0] = rtnCode;
            }
        });
        // Checked right after getToken returns, so the handler must have been called before then
        // with code 0.
        assertEquals(0, result[0]);
        JsonObject entry = awaitToken();
        String token = new HeyCarSPTools(app).get_my_push_token();
        // The stored token is expected to start with "hw", and the same value must be the
        // deviceToken the server received.
        assertTrue(token.startsWith("hw"));
        assertEquals(token, entry.get("deviceToken").getAsString());
        // No user was set in this test, so the binding carries member id 0.
        assertEquals(0, entry.get("memberId").getAsInt());
    }

    @Test
    public void registrationIdIsBoundToTheMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = JPushInterface.getRegistrationID(app);
        // The registration id must already be non-empty here without any registration call made by
        // the test.
        assertFalse(TextUtils.isEmpty(token));

        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        // The member is set before addPushToken so the binding request carries id 1001.
        HeyCarUserHelper.getInstance().setUserInfo(user);
        PushController.getInstance().addPushToken(token);

        JsonObject entry = awaitToken();
        assertEquals(token, entry.get("deviceToken").getAsString());
        assertEquals(1001, entry.get("memberId").getAsInt());
        // The entry also records which push channel sent the token, as this fixed label.
        assertEquals("极光", entry.get("equipmentType").getAsString());
    }
}
