/*
 * Robolectric test of the follow list for user 1002, whose data comes from a local stub server. It
 * also checks the server's follow records directly. setUp starts the A/B SDK, signs in user 1002
 * and points api.base at the stub server. tearDown stops the server, clears the property and signs
 * the user out again. The single test lets the list load, unfollows the first row through the
 * confirm dialog, then follows again with a second tap. After each tap it waits on the row's
 * follow flag and checks the topic_follows array.
 */
package com.calbedor.heycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ConcernedAndFansAdapter;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * My follows: unfollowing asks first and, confirmed, drops the follow on the server and turns the
 * row's button to "follow"; tapping it again follows without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernedActivityTest {


    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // UmsAnalytics.onResume reads the A/B test SDK that ArticleApplication.initABTest sets up
        AHABTesting.get().init(new ABTestConfig.Builder(AHBaseApplication.getContext())
                .setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .build());
        // The userid and PcpopClub ticket are what the stub server sees for this user; 1002 is the
        // "me" side of follows(1002, 1001) below.
        UserInfo user = new UserInfo();
        user.userid = 1002;
        user.PcpopClub = "ticket-1002";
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
     * The loop polls for up to ten seconds, running queued main-looper work between 10 ms sleeps
     * so that network callbacks posted to the UI thread get delivered. On timeout it returns
     * quietly, so the asserts after each call report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int unread(String key) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("to").getAsInt() == 1001 && !e.getAsJsonObject().get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    /**
     * The method scans the live topic_follows array for a record whose userid is me and whose
     * otheruserid is other. It returns false when no record matches, so after an unfollow the
     * record must be gone, not just flagged.
     */
    private boolean follows(int me, int other) {
        for (JsonElement e : server.data().getAsJsonArray("topic_follows")) {
            if (e.getAsJsonObject().get("userid").getAsInt() == me && e.getAsJsonObject().get("otheruserid").getAsInt() == other) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unfollowAfterConfirmingThenFollowAgain() throws Exception {
        // The extras give the screen a user id and a title to show; the list shown here is for the
        // signed-in user.
        Intent intent = new Intent().putExtra("otherUserId", 0).putExtra("title", "你关注了这些有趣的人");
        ConcernedActivity activity = Robolectric.buildActivity(ConcernedActivity.class, intent).setup().get();
        RefreshableRecyclerView list = activity.findViewById(R.id.rv_concerned);
        // The wait uses childCount > 1 rather than the adapter count, so rows must be laid out
        // before the test reads getChildAt(0) below.
        await(() -> list.getListView().getChildCount() > 1);
        ConcernedAndFansAdapter adapter = (ConcernedAndFansAdapter) list.getListView().getAdapter();
        assertEquals("Drift Lin", adapter.getAllData().get(0).getNickname());
        // A getIsFollow value of 1 marks the row as followed, which is what makes the first tap
        // ask before unfollowing.
        assertEquals(1, adapter.getAllData().get(0).getIsFollow());

        list.getListView().getChildAt(0).findViewById(R.id.btn_is_attention).performClick();
        // The confirm dialog is the most recently shown Dialog, and the cast to GlobalDialog fails
        // if some other dialog opened.
        GlobalDialog dialog = (GlobalDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The adapter's model flips only after the server answers, so the wait is on the flag and
        // the server check follows it.
        await(() -> adapter.getAllData().get(0).getIsFollow() == 0);
        assertFalse(follows(1002, 1001));
        assertEquals(0, adapter.getAllData().get(0).getIsFollow());

        // Pending main-thread work is drained so the row rebinds with the unfollowed state before
        // it is tapped again; the second tap then takes the follow path.
        shadowOf(Looper.getMainLooper()).idle();
        list.getListView().getChildAt(0).findViewById(R.id.btn_is_attention).performClick();
        // The wait is for any non-zero value, but the assert then pins it to 1.
        await(() -> adapter.getAllData().get(0).getIsFollow() != 0);
        assertTrue(follows(1002, 1001));
        assertEquals(1, adapter.getAllData().get(0).getIsFollow());
    }
}
