/*
 * Exercises the network core's shared error and cache handling through SplashScreenServant,
 * reusing await and Answer from NetStartChainTest. Each test gets its own StubServer and api.base.
 * The tests replace the splash route with a throwing handler or a non-JSON one, stand up a raw
 * socket that sends a truncated body, and switch read-cache policies under a fixed cache key. The
 * last test restarts the server on the same port between two requests.
 */
package com.calbedor.net.core;

import static com.calbedor.net.NetStartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.calbedor.heycar.entity.SplashEntity;
import com.calbedor.heycar.servant.SplashScreenServant;
import com.calbedor.net.NetStartChainTest.Answer;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The core's rules, through the splash servant: a bad status and an unreadable body fail, and
 * the read policies use the cache under the servant's key; a connection the server dropped is not
 * an error.
 */
@RunWith(RobolectricTestRunner.class)
public class AHBaseServantTest {

    /**
     * Path of the splash request, used with the host name to replace the stub's route for it.
     */
    private static final String SPLASH = "/api/Young/GetHeyCarSplashScreen";

    private StubServer server;

    private int port;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // The port is kept so the restart test can bring a new server up on the same one.
        port = server.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void badStatusAndUnreadableBodyFail() throws Exception {
        // A handler that throws is expected to surface as errorcode 500 with a server error type.
        server.route("feed.api.vendor.example", SPLASH, r -> {
            throw new IllegalStateException("down for maintenance");
        });
        Answer<SplashEntity> status = await(l -> new SplashScreenServant().getSplashScreenServant(l));
        assertEquals(500, status.error.errorcode);
        assertEquals(EErrorType.NET_SERVER_ERROR, status.error.errorType);

        // Replacing the route with an HTML body gives a successful response whose body cannot be
        // parsed into the entity, which is expected as a parse error with no data.
        server.route("feed.api.vendor.example", SPLASH, r -> "<html>maintenance</html>");
        Answer<SplashEntity> parse = await(l -> new SplashScreenServant().getSplashScreenServant(l));
        assertNull(parse.data);
        assertEquals(EErrorType.NET_PARSE_ERROR, parse.error.errorType);
    }

    @Test
    public void aBodyCutOffMidwayFails() throws Exception {
        // Closing the listening socket at the end of the try makes accept throw, which ends the
        // thread's loop.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = cut.accept()) {
                        // Reads the request once, then declares 100 bytes but sends only six
                        // before the socket closes, so the client sees the body end early.
                        s.getInputStream().read(new byte[8192]);
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"ret".getBytes());
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            // Overrides setUp's api.base for this test only; tearDown clears it.
            System.setProperty("api.base", "http://127.0.0.1:" + cut.getLocalPort());
            Answer<SplashEntity> answer = await(l -> new SplashScreenServant().getSplashScreenServant(l));
            assertEquals(EErrorFrom.NET_ERROR, answer.error.errorFrom);
        }
    }

    @Test
    public void readPoliciesUseTheCacheByKey() throws Exception {
        SplashScreenServant servant = new SplashScreenServant();
        servant.setCacheKey("net_test_splash");

        servant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadCacheOnly);
        // Nothing has been stored under net_test_splash yet, so a cache-only read is expected to
        // fail from the cache.
        Answer<SplashEntity> empty = await(servant::getSplashScreenServant);
        assertEquals(EErrorFrom.CACHE_ERROR, empty.error.errorFrom);

        // a policy that uses the cache writes the answer under the key
        servant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.NetIfFailThenReadCache);
        assertEquals(EDataFrom.FromNet, await(servant::getSplashScreenServant).from);

        // With the server gone, the same policy falls back to the copy the previous call stored
        // under the key.
        server.stop();
        Answer<SplashEntity> cached = await(servant::getSplashScreenServant);
        assertEquals(EDataFrom.FromCache, cached.from);
        assertEquals(3, cached.data.getResult().getCountDown());

        // ReadNetOnly does not fall back, so the stopped server gives a network error.
        servant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly);
        assertEquals(EErrorFrom.NET_ERROR, await(servant::getSplashScreenServant).error.errorFrom);
    }

    @Test
    public void aRequestAfterTheServerDroppedAKeptConnectionIsAnswered() throws Exception {
        // no anti-hijack resend of the servant's own, as a debug start or the ad reporter has it
        SplashScreenServant servant = new SplashScreenServant();
        // With retry off, a failure on the stale connection cannot be hidden by a resend.
        servant.setRetryPolicyEnable(false);
        assertEquals(EDataFrom.FromNet, await(servant::getSplashScreenServant).from);

        // the server goes away and comes back: the connection the client kept is closed on the other side
        server.stop();
        server = new StubServer(new File("stubs/server/data"));
        // Same port as before, so the client's kept connection still targets this address; the
        // next request must still get a network answer with no error.
        server.start(port);
        Answer<SplashEntity> again = await(servant::getSplashScreenServant);
        assertNull(again.error);
        assertEquals(EDataFrom.FromNet, again.from);
    }
}
