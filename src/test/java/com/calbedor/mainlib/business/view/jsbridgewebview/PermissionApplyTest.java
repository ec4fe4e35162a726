/*
 * Tests the permission flow that a web page starts through the PermissionApplyUtils singleton.
 * handlePermission receives the host activity, the page URL twice, a permission and a listener.
 * When it has to ask the user, it starts PermissionApplyActivity; the tests build that screen from
 * the captured intent, answer its dialog and destroy it. The listener writes every outcome as a
 * string into told, so tests check both the order and the count of answers. setUp clears the
 * singleton's cache first, so grants or refusals from an earlier test do not carry over.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyUtils;
import com.calbedor.ums.UmsAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page asks for a permission: the app asks the user on the permission screen once per page,
 * keeps a grant for the page and a refusal for the session; under the page's privacy statement one
 * consent covers every permission, and the consent is reported to the statistics agent.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionApplyTest {

    /**
     * The same URL is passed as both page arguments. The dialog title quotes only its scheme and
     * host.
     */
    private static final String PAGE = "https://club.example/act/1.html";
    private Activity page;
    /**
     * JUnit creates a new test instance for each test, so told starts empty every time.
     */
    private final List<String> told = new ArrayList<>();
    private final PermissionApplyActivity.PermissionListener listener = new PermissionApplyActivity.PermissionListener() {
        @Override
        public void permissionGranted(@NonNull String permission) {
            told.add("granted " + permission);
        }

        @Override
        public void permissionDenied(@NonNull String permission) {
            told.add("denied " + permission);
        }

        @Override
        public void userPermissionDenied(@NonNull String permission) {
            told.add("user denied " + permission);
        }
    };

    @Before
    public void setUp() {
        PermissionApplyUtils.getInstance().resetCache();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The system reports both permissions as granted to the application. Outcomes therefore
        // depend only on the app's own dialog and cache.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
    }

    /** Asks for the location, answers the screen's dialog with the box as given, and closes the screen. */
    private void ask(boolean allow) {
        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.ACCESS_FINE_LOCATION, listener);
        // getNextStartedActivity removes the intent it returns. A later null from it therefore
        // means no new screen was started after this one.
        Intent started = shadowOf(page).getNextStartedActivity();
        // Building the screen from the captured intent gives it the extras that handlePermission
        // put into that intent.
        ActivityController<PermissionApplyActivity> controller = Robolectric.buildActivity(PermissionApplyActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("\"https://club.example\"\r\n正在申请以下权限，是否允许？",
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Only location was requested, and its row is expected to be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_location).getVisibility());
        ((CheckBox) dialog.findViewById(R.id.cb_location)).setChecked(allow);
        // The button takes two seconds to turn on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        dialog.findViewById(R.id.bt_immediate_use).performClick();
        // The screen is destroyed after the click, so the next request in a test starts with no
        // screen open.
        controller.pause().stop().destroy();
    }

    @Test
    public void aGrantIsAskedOnceAndKeptForThePage() {
        ask(true);
        // The answer has already arrived by the time ask returns, and it arrives only once.
        assertEquals(1, told.size());
        assertEquals("granted " + Manifest.permission.ACCESS_FINE_LOCATION, told.get(0));

        // A second request from the same page is answered from the cache: no screen opens, but the
        // listener is still told.
        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.ACCESS_FINE_LOCATION, listener);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("granted " + Manifest.permission.ACCESS_FINE_LOCATION, told.get(1));
    }

    @Test
    public void aRefusalIsNotAskedAgain() {
        ask(false);
        // An unchecked box is reported through userPermissionDenied, not permissionDenied.
        assertEquals("user denied " + Manifest.permission.ACCESS_FINE_LOCATION, told.get(0));

        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.ACCESS_FINE_LOCATION, listener);
        assertNull(shadowOf(page).getNextStartedActivity());
        // The repeated request adds exactly one more refusal, without opening a screen.
        assertEquals(2, told.size());
        assertEquals("user denied " + Manifest.permission.ACCESS_FINE_LOCATION, told.get(1));
    }

    @Test
    public void underThePrivacyStatementOneConsentCoversThePageAndIsReported() throws Exception {
        // What the page's "agreementauthorized" {"enable":1} sets.
        PermissionApplyUtils.getInstance().setPrivacyStatement(true);
        // With the privacy statement on, the screen shows an AlertDialog with a positive button
        // instead of the checkbox dialog that ask drives.
        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.ACCESS_FINE_LOCATION, listener);
        ActivityController<PermissionApplyActivity> controller = Robolectric.buildActivity(PermissionApplyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click run before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        assertEquals("[granted " + Manifest.permission.ACCESS_FINE_LOCATION + "]", told.toString());

        // A different permission on the same page needs no screen, because the single consent
        // covers it.
        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.READ_CONTACTS, listener);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("granted " + Manifest.permission.READ_CONTACTS, told.get(1));

        // the permission's records, the last two (the application's own set-up records events meanwhile)
        JSONArray all = UmsAgent.getLocalRecords(page);
        JSONArray records = new JSONArray();
        // Keeps only events whose identifier starts with app_h5_permission, in their recorded
        // order.
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("event_identifier").startsWith("app_h5_permission")) {
                records.put(all.getJSONObject(i));
            }
        }
        // Counting from the end, the consent above must leave a show record directly before a
        // click record. The click record carries the URL, the permission and agree as the string
        // "true", under numbered keys.
        JSONObject shown = records.getJSONObject(records.length() - 2);
        JSONObject agreed = records.getJSONObject(records.length() - 1);
        assertEquals("app_h5_permission_show", shown.getString("event_identifier"));
        assertEquals("app_h5_permission_click", agreed.getString("event_identifier"));
        assertEquals(PAGE, agreed.getJSONObject("params").getString("url#2"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, agreed.getJSONObject("params").getString("protocol#3"));
        assertEquals("true", agreed.getJSONObject("params").getString("agree#4"));
    }

    @Test
    public void aScreenClosedBeforeTheButtonTurnsOnLeavesTheAppRunning() {
        // Requests the permission but never answers: the screen is destroyed before its button
        // would turn on.
        PermissionApplyUtils.getInstance().handlePermission(page, PAGE, PAGE, Manifest.permission.ACCESS_FINE_LOCATION, listener);
        ActivityController<PermissionApplyActivity> controller = Robolectric.buildActivity(PermissionApplyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // the two seconds after which the button would have turned on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[user denied " + Manifest.permission.ACCESS_FINE_LOCATION + "]", told.toString());
    }
}
