/*
 * Drives the in-app browser through the WebViewClient and WebChromeClient it installs, which
 * Robolectric hands back, to check four things: the load-finished flag, the load listener, the
 * progress bar and cover, and the error view on a blocked page. Each test starts a plain caller
 * activity and lets CommBrowserActivity.invoke start the browser. It then builds the browser from
 * the intent the caller recorded, so the browser gets exactly what invoke put in that intent. Per
 * test, a server on stubs/server/data is started and its base address is published as the api.base
 * system property. Both are undone in tearDown, and the stored black and white list is reset to
 * null first.
 */
package com.calbedor.mainlib.business.ui.commonbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebViewClient;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.mainlib.common.view.WebLoadProgressBar;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller that wants to run script in the page waits for the load: the browser fragment says
 * whether the page has finished, tells a listener when it does, and starts over with the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserLoadTest {

    /**
     * Created and started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;
    /**
     * The loopback base address with the port that start returned; every page URL in the tests is
     * built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        base = "http://127.0.0.1:" + server.start(0);
        // System properties are JVM-wide, so tearDown must clear this one or later tests would see
        // the address of a stopped server.
        System.setProperty("api.base", base);
        // Starts each test with no stored black and white list, so a list seen later in the test
        // comes from this test's own fetch.
        AHBaseApplication.getInstance().setmBlackWhiteEntity(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("api.base");
        server.stop();
    }

    @Test
    public void listenerIsToldWhenThePageFinishesAndANewPageStartsOver() {
        String url = base + "/business/browser/page.html";
        // A plain Activity acts as the caller; Robolectric records the intent it starts instead of
        // launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommBrowserActivity.invoke(caller, url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // setup() takes the browser through create, start and resume, so its fragment and web view
        // exist before they are looked up.
        CommBrowserActivity browser = Robolectric.buildActivity(CommBrowserActivity.class, started).setup().get();
        CommonBrowserFragment fragment = null;
        // The fragment is found by type; if none matches, fragment stays null and
        // setBrowserLoadListener below throws.
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonBrowserFragment) {
                fragment = (CommonBrowserFragment) f;
            }
        }
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        // Calling this client directly replays web view events; the shadow web view loads nothing
        // on its own.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        final List<AHLoadProgressWebView> told = new ArrayList<>();
        // The listener fails the test if it is ever told isFinished false; told keeps each view it
        // is passed, for the count and identity checks.
        fragment.setBrowserLoadListener((view, isFinished) -> {
            assertTrue(isFinished);
            told.add(view);
        });

        // Order matters: a start clears the finished flag and a finish sets it, so the state is
        // checked after each event.
        client.onPageStarted(webView, url, null);
        assertFalse(fragment.isLoadFinished());
        client.onPageFinished(webView, url);
        assertTrue(fragment.isLoadFinished());
        assertEquals(1, told.size());
        // The listener receives the same web view instance the activity shows, not a copy or
        // another view.
        assertSame(webView, told.get(0));

        // A second start, here for the URL with a query added, must clear the flag again so the
        // next finish can be reported anew.
        client.onPageStarted(webView, url + "?next", null);
        assertFalse(fragment.isLoadFinished());
    }

    @Test
    public void theProgressBarShowsWhileThePageLoadsAndNeitherBarNorCoverOnceItFinished() {
        String url = base + "/business/browser/page.html";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommBrowserActivity.invoke(caller, url);
        CommBrowserActivity browser = Robolectric.buildActivity(CommBrowserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        WebLoadProgressBar bar = null;
        // The bar is one of the web view's own children; if no child is a WebLoadProgressBar, bar
        // stays null and the visibility check throws.
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof WebLoadProgressBar) {
                bar = (WebLoadProgressBar) webView.getChildAt(i);
            }
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, webView.getChildCount()); // the bar and the cover over the page
        // Progress is pushed to 100 through the chrome client before the finish event, so both
        // signals of a finished page have arrived.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
        // Moves the main looper's clock on one second, so work the callbacks posted with a delay
        // up to that runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        // Down from two children to one: the cover is gone and only the now hidden bar remains.
        assertEquals(1, webView.getChildCount());
    }

    @Test
    public void aRetryOnAPageTheBlackListStoppedKeepsTheErrorAndReloadsNothing() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommBrowserActivity.invoke(caller, "http://blocked.example/business/browser/page.html");
        CommBrowserActivity browser = Robolectric.buildActivity(CommBrowserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View error = browser.findViewById(R.id.ahlib_common_browser_error);
        // The page loads before the served black list (blocked.example) arrives and stops it.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            // Up to 100 rounds of 50 ms, about five seconds, let work off the main looper
            // progress; idle then runs whatever it posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the error view never showed within those rounds.
        assertEquals(View.VISIBLE, error.getVisibility());

        // The retry tap must leave the error shown and call reload zero times, because the address
        // is still on the list.
        error.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, shadowOf((CommonBrowserWebView) browser.findViewById(R.id.ahlib_common_browser_webview)).getReloadInvocations());
    }
}
