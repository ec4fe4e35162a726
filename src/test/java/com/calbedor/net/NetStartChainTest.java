/*
 * Runs real servants against a StubServer on a free local port whose address goes into the
 * api.base property, and checks what their listeners receive. await bridges the asynchronous
 * calls. It hands a recording listener to the request, then drains the main looper and sleeps in
 * turn until a callback marks the Answer done or ten seconds pass. The sign-in test chains state:
 * it reads the code the stub stored for the phone, stores the signed-in user in the user helper,
 * and sees the like in the feed.
 */
package com.calbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.entity.SplashEntity;
import com.calbedor.heycar.entity.base.Result;
import com.calbedor.heycar.servant.CheckSecurityCodeServant;
import com.calbedor.heycar.servant.CreateRegLoginSMSCodeServant;
import com.calbedor.heycar.servant.LikeServant;
import com.calbedor.heycar.servant.SplashScreenServant;
import com.calbedor.heycar.servant.feed.IndividualTagServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.Consumer;

/**
 * The start chain's servants against the in-process stub server: splash, sign-in by phone code,
 * a like that shows in the tag feed, and the failures that reach onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class NetStartChainTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    /** What a servant handed back: the entity and where it came from, or the failure. */
    public static final class Answer<T> {
        public T data;
        public EDataFrom from;
        public AHError error;
        /**
         * Set last in each callback; await polls it to end its loop.
         */
        boolean done;
        /**
         * Filled inside the callback by comparing the current looper with the main looper, so
         * tests can assert where delivery happened.
         */
        public boolean onMainThread;
    }

    /** Starts the request and runs the main looper until the listener hears back. */
    public static <T> Answer<T> await(Consumer<ResponseListener<T>> request) throws InterruptedException {
        final Answer<T> answer = new Answer<>();
        request.accept(new ResponseListener<T>() {
            @Override
            public void onReceiveData(T data, EDataFrom from, Object tag) {
                answer.data = data;
                answer.from = from;
                answer.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer.done = true;
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                answer.error = error;
                answer.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer.done = true;
            }
        });
        // idle() runs whatever is queued on the main looper, and the sleep gives network threads
        // time to post their result. Without the idle, a result posted to the main thread would
        // never be delivered.
        long deadline = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test with "no answer" when neither callback ran before the deadline.
        assertTrue("no answer", answer.done);
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        // Clears stored user info so each test starts signed out; the phone-code test signs in on
        // its own.
        HeyCarUserHelper.getInstance().clearUserInfo();
        server = new StubServer(new File("stubs/server/data"));
        // start(0) returns the port it bound, and the servants' base address is taken from this
        // property.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not point at this stopped server.
        System.clearProperty("api.base");
    }

    @Test
    public void splashServantHandsBackTheSplash() throws Exception {
        Answer<SplashEntity> answer = await(l -> new SplashScreenServant().getSplashScreenServant(l));

        assertNull(answer.error);
        assertTrue(answer.onMainThread);
        assertEquals(EDataFrom.FromNet, answer.from);
        assertEquals(3, answer.data.getResult().getCountDown());
        assertEquals("https://img.vendor.example/heycar/splash/1.png", answer.data.getResult().getSSImage());
    }

    @Test
    public void phoneCodeSignsInAndTheLikeShowsInTheFeed() throws Exception {
        String phone = "13900000009";
        Answer<Result<Void>> sent = await(l -> new CreateRegLoginSMSCodeServant().getSMSVerificationCode(phone, l));
        assertEquals(0, sent.data.returncode);
        // The code the stub issued for this phone is read straight from its data store rather than
        // from any response.
        String code = server.data().getAsJsonObject("net_codes").get(phone).getAsString();

        Answer<UserInfo> wrong = await(l -> new CheckSecurityCodeServant()
                .checkSMSVerificationCode(phone, code.equals("000000") ? "111111" : "000000", "1", "", l));
        assertEquals(2010500, wrong.error.errorcode);

        Answer<UserInfo> signedIn = await(l -> new CheckSecurityCodeServant()
                .checkSMSVerificationCode(phone, code, "1", "", l));
        assertNull(signedIn.error);
        assertEquals(phone, signedIn.data.MobilePhone);
        assertNotNull(signedIn.data.PcpopClub);
        // Storing the user makes the later like go through as signed in; signed out, the same call
        // fails with 1001, as the next test shows.
        HeyCarUserHelper.getInstance().setUserInfo(signedIn.data);

        Answer<String> liked = await(l -> new LikeServant().like(5002, 0, "cb", l));
        // The like's result is raw JSON text; passing it as the message shows the body if the
        // count is not 9.
        assertTrue(liked.data, liked.data.contains("\"zanCount\":9"));

        Answer<NetModel<IndividualTagEntityResult>> feed = await(l -> new IndividualTagServant()
                .requestIndividualTagContent(2, 1, l));
        // Topic 5002 is expected first in the feed, marked liked and carrying the same count of 9
        // that the like returned.
        IndividualTagEntityResult.ListBean topic = feed.data.getResult().getList().get(0);
        assertEquals(5002, topic.getTopicid());
        assertEquals(1, topic.getIsZan());
        assertEquals(9, topic.getZanCount());
        assertEquals(2, feed.data.getResult().getList().size());
    }

    @Test
    public void errorCodeInTheBodyReachesOnFailure() throws Exception {
        // signed out: the server answers returncode 1001
        Answer<String> answer = await(l -> new LikeServant().like(5002, 0, "cb", l));

        assertNull(answer.data);
        assertTrue(answer.onMainThread);
        assertEquals(1001, answer.error.errorcode);
        assertEquals("sign in first", answer.error.errorMsg);
        assertEquals(EErrorType.NET_SERVER_ERROR, answer.error.errorType);
    }

    @Test
    public void serverDownReachesOnFailure() throws Exception {
        // Stopping before the request makes the connection fail, which is reported as a native
        // network error rather than a server error.
        server.stop();

        Answer<SplashEntity> answer = await(l -> new SplashScreenServant().getSplashScreenServant(l));

        assertNull(answer.data);
        assertEquals(EErrorType.NET_NATIVE_NETWORK_ERROR, answer.error.errorType);
        assertEquals(EErrorFrom.NET_ERROR, answer.error.errorFrom);
    }
}
