/*
 * Drives the phone sign-in screens under Robolectric against a StubServer. A new server is started
 * for each test on a local port, and the tests both read and seed its JSON data. Each test starts
 * signed out, builds FastLoginActivity or VerifySecurityCodeActivity, types into their EditText
 * fields, and then waits for a visible effect: a started activity, a finishing page or a cleared
 * box. The phone page's captured intent is used to build the code page, so the extras it sets
 * carry the flow across. The server's net_codes object, keyed by phone number, records issued
 * codes, and the tests read it to get a code or plant one.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Sign-in by phone code, as the screens do it against the stub server: the phone page checks the
 * number and asks for a code, the code page signs in with the code the server issued; a wrong code
 * is refused; a number of the wrong length never reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    /**
     * A new instance is built in each setUp from the stubs data folder and is stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The application goes to the plugin context and the network configs before any screen is
        // built. Clearing the user makes each test start signed out, which the assertNull checks
        // rely on.
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        HeyCarUserHelper.getInstance().clearUserInfo();
        server = new StubServer(new File("stubs/server/data"));
        // The base address uses the port that start returned. tearDown clears the property so it
        // does not keep pointing at a stopped server.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */

    @Test
    public void registeredPhoneSignsInWithTheIssuedCode() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test types into them.
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.owner_login_input_phone)).setText("13800000001");
        // Eleven digits with the default country code 86 pass the phone page's check. The seven
        // digits in shortNumberNeverReachesTheServer do not.
        login.findViewById(R.id.owner_login_phone_next).performClick();

        ShadowActivity shadowLogin = shadowOf(login);
        // The code page starts only after the server answers, so the test waits instead of reading
        // at once. peek leaves the intent queued for the get on the next line.
        waitFor(() -> shadowLogin.peekNextStartedActivityForResult() != null);
        Intent next = shadowLogin.getNextStartedActivityForResult().intent;
        assertEquals(VerifySecurityCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hasRegistered", false));
        assertEquals(86, next.getIntExtra("countryCode", 0));

        // The code comes from the server's own record of what it issued for this number, so the
        // test needs no fixed code.
        String code = server.data().getAsJsonObject("net_codes").get("13800000001").getAsString();
        // Building the code page from the captured intent carries over every extra the phone page
        // set.
        VerifySecurityCodeActivity verify = Robolectric.buildActivity(VerifySecurityCodeActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.identifying_code_edit)).setText(code);

        // No button press follows the typing. A complete code is enough for the page to submit
        // and, on success, finish.
        waitFor(verify::isFinishing);
        UserInfo user = HeyCarUserHelper.getInstance().getUserInfo();
        assertNotNull(user);
        assertEquals(1001, user.userid);
        assertEquals("club_user_1001", user.clubUserShow);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // the phone page closes and tells its own caller (autohome://login for a result) so
        shadowLogin.receiveResult(next, Activity.RESULT_OK, null);
        // receiveResult hands the code page's RESULT_OK back to the phone page, and that result is
        // what makes it finish.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowLogin.getResultCode());
    }

    @Test
    public void wrongCodeIsRefusedAndTheBoxesAreCleared() throws Exception {
        // Planting a known code makes the typed 654321 certainly wrong.
        server.data().getAsJsonObject("net_codes").addProperty("13800000001", "123456");
        // Builds the code page directly with the extras the phone page would pass, without going
        // through the phone page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySecurityCodeActivity.class)
                .putExtra("phone", "13800000001").putExtra("hasRegistered", true).putExtra("countryCode", 86);
        VerifySecurityCodeActivity verify = Robolectric.buildActivity(VerifySecurityCodeActivity.class, intent).setup().get();
        EditText box = verify.findViewById(R.id.identifying_code_edit);
        box.setText("654321");

        // The refusal shows up as the box emptying. The stored user stays null and the page stays
        // open.
        waitFor(() -> box.getText().length() == 0);
        assertNull(HeyCarUserHelper.getInstance().getUserInfo());
        assertFalse(verify.isFinishing());
        // the issued code still stands after a wrong try
        assertEquals("123456", server.data().getAsJsonObject("net_codes").get("13800000001").getAsString());
    }

    /** A code server that serves numbers outside the mainland too: every code it issues is 123456. */
    private void codesForAnyNumber() {
        // Overrides the code-sending route so that any number gets an entry in net_codes. A
        // request without mobilePhone is stored under the empty key.
        server.route("i.api.vendor.example", "/api/UserApi/CreateRegLoginMobileCode", request -> {
            server.data().getAsJsonObject("net_codes").addProperty(request.param("mobilePhone", ""), "123456");
            // Answers with status 0 and a message. The tests that install this route go on to sign
            // in, so the code page accepts this answer.
            return com.calbedor.stubserver.NetRoutes.fail(0, "code sent");
        });
    }

    @Test
    public void aHongKongNumberSignsInWithTheResentCode() throws Exception {
        codesForAnyNumber();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySecurityCodeActivity.class)
                .putExtra("phone", "12345678").putExtra("hasRegistered", true).putExtra("countryCode", 852);
        VerifySecurityCodeActivity verify = Robolectric.buildActivity(VerifySecurityCodeActivity.class, intent).setup().get();
        // the first code never came: once the minute is up, send it again
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // The resend link is clicked only after 61 idle seconds, which is past the one-minute
        // countdown.
        verify.findViewById(R.id.again_count_down).performClick();
        // Waits until the server holds an issued code before the test types it.
        waitFor(() -> server.data().getAsJsonObject("net_codes").size() == 1);
        ((EditText) verify.findViewById(R.id.identifying_code_edit)).setText("123456");

        waitFor(verify::isFinishing);
        // The stored phone joins the country code and the number with a plus: 852 and 12345678
        // give 852+12345678.
        assertEquals("852+12345678", HeyCarUserHelper.getInstance().getUserInfo().MobilePhone);
    }

    @Test
    public void aHongKongNumberSignsInWithTheFirstCode() throws Exception {
        codesForAnyNumber();
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        // Opens the country picker. Its result is faked with receiveResult, so the picker screen
        // itself is never built.
        login.findViewById(R.id.owner_register_choose_countrycode).performClick();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        // The picked code arrives as the string +852 with a phone length of 8. The phone page
        // turns it into the int 852 asserted below, and the 8-digit number is let through.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("COUNTRY_CODE", "+852")
                .putExtra("COUNTRY_NAME", "中国香港").putExtra("COUNTRY_PHONELENGTH", 8));
        ((EditText) login.findViewById(R.id.owner_login_input_phone)).setText("12345678");
        login.findViewById(R.id.owner_login_phone_next).performClick();

        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(852, next.getIntExtra("countryCode", 0));
        VerifySecurityCodeActivity verify = Robolectric.buildActivity(VerifySecurityCodeActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.identifying_code_edit)).setText("123456");

        waitFor(verify::isFinishing);
        assertEquals("852+12345678", HeyCarUserHelper.getInstance().getUserInfo().MobilePhone);
    }

    @Test
    public void aFailedClubShowRequestStillEndsTheCodePage() throws Exception {
        server.data().getAsJsonObject("net_codes").addProperty("13800000001", "123456");
        // The host "*" makes the club show path fail on any host, so the request fails even though
        // the code was right.
        server.route("*", "/web/user/getclubusershow", request -> {
            throw new IllegalStateException("club server down");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySecurityCodeActivity.class)
                .putExtra("phone", "13800000001").putExtra("hasRegistered", true).putExtra("countryCode", 86);
        VerifySecurityCodeActivity verify = Robolectric.buildActivity(VerifySecurityCodeActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.identifying_code_edit)).setText("123456");

        // the code was right, but the club show answered 500: the page tells the user and closes
        waitFor(verify::isFinishing);
        // The latest toast's view is searched for the expected error text.
        assertNotNull(com.calbedor.testing.Await.findText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(),
                "网络连接暂时不可用，请稍后重试！"));
    }

    @Test
    public void shortNumberNeverReachesTheServer() {
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.owner_login_input_phone)).setText("1380000");
        login.findViewById(R.id.owner_login_phone_next).performClick();
        // A single idle runs whatever the click posted. After that, no activity may have been
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        // The server also holds no code for the seven-digit number.
        assertFalse(server.data().getAsJsonObject("net_codes").has("1380000"));
    }
}
