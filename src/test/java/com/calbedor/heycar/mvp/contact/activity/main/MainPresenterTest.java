/*
 * Runs MainPresenter.getLotteryInfo against a stub server as signed-in user 1001, with a view that
 * records only the two lottery outcomes. request() pumps the main looper until the view gets an
 * entity, counts a failure, or ten seconds pass. The popup flag is kept in HeyCarSPTools and read
 * before and after the request to see which way the presenter set it.
 */
package com.calbedor.heycar.mvp.contact.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The lottery request the main tabs make for a signed-in user: the entity goes to the view and the
 * popup flag is turned off; a failed request tells the view and turns the flag back on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    private StubServer server;
    private HeyCarSPTools tools;
    private LuckDrawLotteryEntity shown;
    private int failures;

    /**
     * The progress, toast and page callbacks do nothing. Only the two lottery callbacks change
     * test state, so each test sees which single outcome occurred.
     */
    private final MainView view = new MainView() {
        @Override
        public void showLotteryDialog(LuckDrawLotteryEntity entity) {
            shown = entity;
        }

        @Override
        public void requestLotteryFail() {
            failures++;
        }

        @Override
        public void setProgressDialog(boolean cancelable, String msg) {
        }

        @Override
        public void toast(int type, String tip) {
        }

        @Override
        public void toast(int type, String tip, int delay) {
        }

        @Override
        public void toast(String tip) {
        }

        @Override
        public void showPage(int state, Object tag) {
        }
    };

    /**
     * The user is set before any presenter runs, so every request goes out signed in. tearDown
     * clears it for later tests.
     */
    @Before
    public void setUp() throws Exception {
        tools = new HeyCarSPTools(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * A new presenter is made for each request. The loop stops on either outcome or the deadline
     * and never fails on its own.
     */
    private void request() throws InterruptedException {
        new MainPresenter(view).getLotteryInfo(tools);
        long deadline = System.currentTimeMillis() + 10000;
        while (shown == null && failures == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void lotteryGoesToTheViewAndTurnsThePopupOff() throws Exception {
        // Before any request the flag reads true, so a false afterwards can only come from the
        // request.
        assertTrue(tools.get_close_show_lottery_state());
        request();
        assertEquals(0, failures);
        assertEquals("Drift Lin", shown.getResult().getNickname());
        assertEquals(3, shown.getResult().getTimes());
        assertEquals("https://m.vendor.example/heycar/luckdraw", shown.getResult().getLinkurl());
        assertFalse(tools.get_close_show_lottery_state());
    }

    @Test
    public void failedRequestIsReportedAndThePopupStaysOn() throws Exception {
        // The flag is set false first, so a true afterwards can only come from the failure path.
        tools.set_close_show_lottery_state(false);
        // Stopping the server before the request makes the connection fail.
        server.stop();
        request();
        assertEquals(1, failures);
        assertNull(shown);
        assertTrue(tools.get_close_show_lottery_state());
    }
}
