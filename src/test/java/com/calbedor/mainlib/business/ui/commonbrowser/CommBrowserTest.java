/*
 * Opens CommBrowserActivity the way its callers do and plays the page's side of the JS bridge. It
 * calls the AHJsBridge object registered on the web view, then reads each answer out of the last
 * script the browser evaluated. In each test, setUp starts a server on stubs/server/data,
 * publishes its base as the api.base property and clears the stored black and white list. Tests
 * that depend on the served list wait with until for getmBlackWhiteEntity() to turn non-null. Most
 * tests send ready with v2 first, then feature calls, each carrying a callback id that its answer
 * is matched on. Robolectric's shadows register another app's link filter, record started intents
 * and deliver activity results.
 */
package com.calbedor.mainlib.business.ui.commonbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The in-app browser opened as its callers open it, on a page of the stub server: it loads the
 * page, fetches its black and white lists, and answers the page's JS bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CommBrowserTest {

    /**
     * Created in setUp and stopped in tearDown, so each test has its own server.
     */
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        base = "http://127.0.0.1:" + server.start(0);
        System.setProperty("api.base", base);
        // The tests below that need the list wait for it to become non-null, which works only
        // because it starts null here.
        AHBaseApplication.getInstance().setmBlackWhiteEntity(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("api.base");
        server.stop();
    }

    /**
     * A plain caller runs invoke, and the browser is built from the intent that invoke started;
     * setup() brings it to resumed, with its views and bridge in place.
     */
    private CommBrowserActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommBrowserActivity.invoke(caller, url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CommBrowserActivity.class, started).setup().get();
    }

    /**
     * Checks first, then up to 100 rounds of a 50 ms sleep and a main looper idle, and asserts at
     * the end, so a step that never happens fails after about five seconds instead of hanging.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the page's script does: window.AHJsBridge.invoke(name, argsJson, callbackId). */
    private static void pageCalls(CommonBrowserWebView webView, String name, String args, String callbackId) throws Exception {
        // The bridge is looked up under the name the page script uses.
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("AHJsBridge");
        // Reached through reflection with setAccessible, so invoke can be called whatever access
        // its class and method declare.
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, args, callbackId);
        // Idling runs what the call posted to the main looper, so a direct answer is already
        // evaluated when pageCalls returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the page got for a call: the JSON handed to AHJsBridge.onCallback. */
    private static JSONObject answer(CommonBrowserWebView webView, String callbackId) throws Exception {
        // Only the most recent script is kept, so the answer must be read before a later call
        // evaluates another script over it.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "AHJsBridge.onCallback(\"" + callbackId + "\",";
        assertTrue(script, script.contains(head));
        // Takes the text from after the comma behind the callback id up to the last closing
        // parenthesis. For onCallback("page_1",{...}) that leaves {...}, which is parsed as JSON.
        return new JSONObject(script.substring(script.indexOf(head) + head.length(), script.lastIndexOf(')')));
    }

    /** Another app on the phone that takes otherapp:// links. */
    private static void anotherAppTakesItsLinks(Activity activity) {
        // Makes the package manager able to resolve otherapp links, so a test that then sees
        // nothing opened knows an app was there to take the link.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("otherapp");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The activity is registered before the filter, so the filter has an activity to attach
        // to.
        packages.addActivityIfNotPresent(other);
        packages.addIntentFilterForActivity(other, filter);
    }

    /** Where the phone sends what the browser started for the page's scheme: null when nothing takes it. */
    private static String opened(CommBrowserActivity browser) {
        // If the browser started nothing for a result, the shadow returns null and reading .intent
        // throws, so each call must follow one that starts something.
        Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
        // Resolution uses the activities and filters registered on the shadow package manager; a
        // null ResolveInfo means no activity accepts the intent as it was built.
        ResolveInfo info = browser.getPackageManager().resolveActivity(started, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void loadsTheServedPageAndTellsItsAddressOverTheBridge() throws Exception {
        String url = base + "/business/browser/page.html";
        CommBrowserActivity browser = open(url);
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        // The web view is asked to load exactly the URL passed to invoke.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Waits until the served black and white list is stored before the page is started and
        // called.
        until(() -> AHBaseApplication.getInstance().getmBlackWhiteEntity() != null);

        // The page start is replayed by hand; the URL given here is the one the currenturl answer
        // must carry.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        pageCalls(webView, "ready", "v2", "page_0");
        pageCalls(webView, "currenturl", "{}", "page_1");

        JSONObject answer = answer(webView, "page_1");
        // returncode 0 marks a successful call; the result object carries the url.
        assertEquals(0, answer.getInt("returncode"));
        assertEquals(url, answer.getJSONObject("result").getString("url"));
    }

    @Test
    public void aBridgeCallWithNoMethodNameIsLeftAndThePageGoesOn() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        // A call with a null name must neither throw out of the bridge nor stop later calls.
        pageCalls(webView, null, "{}", "page_0");
        pageCalls(webView, "currenturl", "{}", "page_1");
        // The next call still gets returncode 0, so the bridge kept working.
        assertEquals(0, answer(webView, "page_1").getInt("returncode"));
    }

    @Test
    public void alipayFromThePageEndsCancelledAndAPageOnTheBlackListIsStopped() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        // ready with v2 comes before the pay calls, as the page would send it.
        pageCalls(webView, "ready", "v2", "page_0");

        // No order: the page is told at once.
        pageCalls(webView, "zhifubaopay", "{}", "pay_0");
        // Without payinfo the page gets returncode 1 straight away, with no wait.
        assertEquals(1, answer(webView, "pay_0").getInt("returncode"));
        // The Alipay stand-in never pays: the user "cancels".
        pageCalls(webView, "zhifubaopay", "{\"payinfo\":\"order=1\"}", "pay_1");
        // The answer comes after the call returns, so until waits for a script naming pay_1;
        // String.valueOf turns a null script into text, so the check cannot throw on it.
        until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"pay_1\""));
        JSONObject paid = answer(webView, "pay_1");
        // A cancelled payment is answered with returncode -1 and the message shown.
        assertEquals(-1, paid.getInt("returncode"));
        assertEquals("user cancle", paid.getString("message"));

        // The served black list names blocked.example: the browser refuses to go there.
        until(() -> AHBaseApplication.getInstance().getmBlackWhiteEntity() != null);
        // true means the web view is told not to navigate; the error view stays hidden, so
        // refusing a link does not show the error that a stopped page does in BrowserLoadTest.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://blocked.example/x"));
        assertEquals(View.GONE, browser.findViewById(R.id.ahlib_common_browser_error).getVisibility());
    }

    @Test
    public void aShareFromThePageOpensTheShareView() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        AHShareDrawer drawer = browser.findViewById(R.id.share_drawer);
        // The drawer must start closed, so opening it below is the share call's doing.
        assertTrue(!drawer.isOpenDrawer());
        pageCalls(webView, "ready", "v2", "page_0");
        // The share arguments carry title, content, url and an empty imgurl.
        pageCalls(webView, "share", "{\"title\":\"一台好车\",\"content\":\"看看\",\"url\":\"https://club.example/1.html\",\"imgurl\":\"\"}", "share_0");
        assertTrue(drawer.isOpenDrawer());
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // Tapping QQ hands the page's link to the QQ SDK, which finds no client: the page is told.
        AHClientConfig.getInstance().setDebug(true);
        try {
            RecyclerView platforms = drawer.findViewById(R.id.ahshare_recyclerview);
            // Only the items the RecyclerView has laid out are searched; the item is picked by the
            // text of its share_text label.
            for (int i = 0; i < platforms.getChildCount(); i++) {
                View item = platforms.getChildAt(i);
                if ("QQ".equals(((TextView) item.findViewById(R.id.share_text)).getText().toString())) {
                    item.performClick();
                }
            }
            // Runs what the tap posted, including anything delayed up to one second, before the
            // page's answer is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        } finally {
            AHClientConfig.getInstance().setDebug(false);
        }
        JSONObject shared = answer(webView, "share_0");
        // The share ends with returncode 1 and the error message shown here.
        assertEquals(1, shared.getInt("returncode"));
        assertEquals("qq share error", shared.getString("message"));
        // What went to the SDK (logged as it is handed over): the page's link, marked for QQ.
        assertTrue(ShadowLog.getLogsForTag("QQShareManager").stream().anyMatch(log -> log.msg.startsWith("doShareToQQ")
                && log.msg.contains("targetUrl=https://club.example/1.html?go=4&cont=51")));
    }

    @Test
    public void speechRecognitionAnswersTheFirstCallThenSendsTheResultToThePage() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        pageCalls(webView, "ready", "v2", "page_0");
        // invoke is called here instead of through pageCalls, because pageCalls idles the whole
        // looper and only the last of the scripts it runs would stay readable.
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("AHJsBridge");
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "realtimersa", "{\"enable\":1}", "rsa_0");
        // every script the page is sent, one task at a time
        List<String> sent = new ArrayList<>();
        // Up to 200 steps, each running one main looper task and sleeping 10 ms only when nothing
        // is queued, so work elsewhere can post. It stops once a script naming sendrsacontent is
        // collected.
        for (int i = 0; i < 200 && !String.valueOf(sent).contains("sendrsacontent"); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Each distinct script is kept once, in the order it first appears; seeing the same
            // script again adds nothing.
            if (!sent.contains(shadowOf(webView).getLastEvaluatedJavascript())) {
                sent.add(shadowOf(webView).getLastEvaluatedJavascript());
            }
        }
        // The second-to-last distinct script must be the rsa_0 callback with returncode 0, and the
        // last must be the sendrsacontent push; sent.toString() serves as the failure message.
        assertTrue(sent.toString(), sent.get(sent.size() - 2).contains("onCallback(\"rsa_0\",{\"returncode\":0,\"message\":\"开启成功\""));
        // the stand-in hears no speech: iFlytek's 10118, sent to the page as 102
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("onInvoke(\"sendrsacontent\",{\"returncode\":102"));
    }

    @Test
    public void aPrivateMethodIsRefusedEvenAfterConfigWithAMadeUpKey() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        pageCalls(webView, "ready", "v2", "page_0");

        // the key that decrypts a page's token is not in the tree: no token passes
        pageCalls(webView, "config", "{\"appkey\":\"made-up-key\",\"appid\":\"a1\"}", "config_0");
        // getuserinfo is refused with returncode 300 and the message shown, though config was sent
        // first.
        pageCalls(webView, "getuserinfo", "{}", "user_0");
        JSONObject refused = answer(webView, "user_0");
        assertEquals(300, refused.getInt("returncode"));
        assertEquals("方法未授权", refused.getString("message"));
    }

    @Test
    public void aSchemeFromThePageOpensOnlyThisAppsPages() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        // The other app is registered before any scheme call, so a null result below cannot come
        // from an empty package manager.
        anotherAppTakesItsLinks(browser);

        // Made with no ready call; the next test repeats the same steps after ready with v2.
        pageCalls(webView, "nativeschemeasync", "{\"scheme\":\"otherapp://pay?x=1\"}", "scheme_0");
        // Nothing the browser started resolves, even though an installed app takes otherapp links.
        assertNull(opened(browser));
        pageCalls(webView, "nativeschemeasync", "{\"scheme\":\"heycar://myinvitedfriends\"}", "scheme_1");
        // This app's own scheme resolves to the matching activity in the app.
        assertEquals("com.calbedor.heycar.activity.MyInviteFirendsActivity", opened(browser));
    }

    @Test
    public void aSchemeFromAVersion2PageOpensOnlyThisAppsPages() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        anotherAppTakesItsLinks(browser);
        // The only difference from the test above: ready with v2 is sent first.
        pageCalls(webView, "ready", "v2", "page_0");

        pageCalls(webView, "nativeschemeasync", "{\"scheme\":\"otherapp://pay?x=1\"}", "scheme_0");
        assertNull(opened(browser));
        pageCalls(webView, "nativeschemeasync", "{\"scheme\":\"heycar://myinvitedfriends\"}", "scheme_1");
        assertEquals("com.calbedor.heycar.activity.MyInviteFirendsActivity", opened(browser));
    }

    @Test
    public void aPhotoFromTheCameraIsTakenThroughTheProvidersLinkAndSentToThePage() throws Exception {
        CommBrowserActivity browser = open(base + "/business/browser/page.html");
        CommonBrowserWebView webView = browser.findViewById(R.id.ahlib_common_browser_webview);
        pageCalls(webView, "ready", "v2", "page_0");
        // Asks the browser to start a camera capture for the page.
        pageCalls(webView, "selectimagefromcamera", "{}", "camera_0");

        // the camera app gets a content: link it may write to, and writes the photo through it
        Intent capture = shadowOf(browser).getNextStartedActivityForResult().intent;
        // The capture intent must carry an output Uri under MediaStore.EXTRA_OUTPUT, with content
        // as its scheme.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes three bytes through the content resolver, as a camera would; try-with-resources
        // closes the stream before the result comes back.
        try (OutputStream out = browser.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {1, 2, 3});
        }
        // RESULT_OK with null data: the photo has to be found through the output Uri, since the
        // result intent carries nothing.
        shadowOf(browser).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The page gets exactly one image for the single photo.
        assertEquals(1, answer(webView, "camera_0").getJSONObject("result").getJSONArray("images").length());
    }
}
