/*
 * Robolectric tests of the launch flow. LogoActivity fetches the splash config from a StubServer,
 * opens the guide on first launch, shows a stored splash with countdown and skip on later
 * launches, and goes straight to HCMainTabsActivity when the splash has expired. The state that
 * carries over between launches is the SplashInfo held by HeyCarSPTools and the "is_first_launch"
 * flag. Tests either seed that state through storeSplash, or let the server's answer fill it. Time
 * is moved forward by idling the paused main looper, and next() reads which activity was started.
 */
package com.calbedor.heycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.SplashInfo;
import com.calbedor.heycar.userlib.utils.HeyCarSpHelper;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the splash fetches its config from the server; the first launch opens the guide
 * (three pages, then the tabs); later launches show the stored splash image with its countdown
 * and skip button, or go straight to the tabs when the splash has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private StubServer server;
    /**
     * These tools read and write the stored SplashInfo. Tests use them to seed a splash and to
     * watch for the one the server returns.
     */
    private HeyCarSPTools tools;

    @Before
    public void setUp() throws Exception {
        tools = new HeyCarSPTools(RuntimeEnvironment.getApplication());
        server = new StubServer(new File("stubs/server/data"));
        // The server starts on the port that start(0) returns, and api.base points the app at it.
        // tearDown stops the server and clears the property.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private static void idleFor(long ms) {
        // This runs the main looper's tasks that fall due within the given time, which moves the
        // splash countdown on without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so a second call with no new start
        // returns null and fails the assertNotNull.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    private void storeSplash(String offLineTime) throws Exception {
        // An 8×8 PNG is written to the cache dir, so the stored splash points at a real image
        // file.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashInfo info = new SplashInfo();
        info.imageLocalUrl = image.getAbsolutePath();
        // With countDown 3, the countdown text starts from 3 seconds. That is why the later check
        // accepts 0s to 3s.
        info.countDown = 3;
        info.offLineTime = offLineTime;
        info.url = "";
        tools.setSplashInfo(info);
        // The first-launch flag is cleared, so LogoActivity takes the splash path instead of
        // opening the guide.
        HeyCarSpHelper.commitBoolean("is_first_launch", false);
        // no answer from the server, so the stored splash is the one shown
        server.stop();
    }

    @Test
    public void firstLaunchFetchesTheSplashAndOpensTheGuideThenTheTabs() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // This polls for up to 10 s, running the main looper every 10 ms, until the fetched config
        // has been stored. If it times out, the next line fails on the null splash.
        while (tools.getSplashInfo() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("https://img.vendor.example/heycar/splash/1.png", tools.getSplashInfo().imageUrl);
        assertEquals(3, tools.getSplashInfo().countDown);

        // One second after the fetch, the logo screen must have started the guide. It must also
        // have set the first-launch flag to false, which is read with true as the default so that
        // an unwritten flag would fail.
        idleFor(1000);
        // The guide is built from this freshly made intent rather than from the started one. The
        // guide only needs its class.
        Intent guideIntent = new Intent(logo, UserGuideActivity.class);
        assertEquals(UserGuideActivity.class.getName(), next(logo));
        assertFalse(HeyCarSpHelper.getBoolean("is_first_launch", true));

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.user_guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The test jumps without animation to the third page (index 2), then idles so that page's
        // views are attached before the start button is looked up.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.user_guide_start_btn).performClick();
        assertEquals(HCMainTabsActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchShowsTheStoredSplashWithCountdownAndSkip() throws Exception {
        // The offline time is far in the future, so the stored splash counts as still valid.
        storeSplash("2099-12-31 23:59:59");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(1000);
        View skip = logo.findViewById(R.id.sp_jump_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, logo.findViewById(R.id.sp_bg_iv).getVisibility());
        String countdown = ((TextView) logo.findViewById(R.id.count_down_time_tv)).getText().toString();
        // After a second of looper time the text shows between 0s and 3s. The regex tolerates the
        // exact tick, and the message gives the actual text on failure.
        assertTrue(countdown, countdown.matches("[0-3]s"));
        // While the countdown runs, no activity may have been started yet.
        assertTrue(shadowOf(logo).getNextStartedActivity() == null);

        skip.performClick();
        assertEquals(HCMainTabsActivity.class.getName(), next(logo));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void theServersAnswerForTheSameImageKeepsTheDownloadedSplashShown() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashInfo info = new SplashInfo();
        // This seeds the same imageUrl that the server answers with, together with an already
        // downloaded local file.
        info.imageUrl = "https://img.vendor.example/heycar/splash/1.png";
        info.imageLocalUrl = image.getAbsolutePath();
        info.countDown = 3;
        tools.setSplashInfo(info);
        HeyCarSpHelper.commitBoolean("is_first_launch", false);

        // the server's answer (the same image) comes within the splash's first second
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The stored info has no activationTime until the server's answer is saved, so its
        // appearance marks that the answer was handled.
        while (tools.getSplashInfo().activationTime == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("2026-01-01 00:00:00", tools.getSplashInfo().activationTime);
        // The local path must stay the seeded file. The same URL is not downloaded again.
        assertEquals(image.getAbsolutePath(), tools.getSplashInfo().imageLocalUrl);

        // A second later the splash is still shown and nothing has been started, so the answer did
        // not interrupt the countdown.
        idleFor(1000);
        assertEquals(View.VISIBLE, logo.findViewById(R.id.sp_bg_iv).getVisibility());
        assertTrue(shadowOf(logo).getNextStartedActivity() == null);
    }

    @Test
    public void expiredSplashGoesStraightToTheTabs() throws Exception {
        // The offline time is long past, so the splash is treated as expired.
        storeSplash("2000-01-01 00:00:00");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(1000);
        assertEquals(HCMainTabsActivity.class.getName(), next(logo));
        // On the expired path the skip button is left INVISIBLE and the tabs open within the first
        // second.
        assertEquals(View.INVISIBLE, logo.findViewById(R.id.sp_jump_btn).getVisibility());
    }
}
