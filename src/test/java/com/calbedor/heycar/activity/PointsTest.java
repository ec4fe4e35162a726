/*
 * Exercises the points features under Robolectric with a StubServer per test and user 1001 stored
 * as signed in. Check-in tests open the main tabs, switch to the mine tab and click the check-in
 * entry. They then find the shown dialog through ShadowDialog and compare its text with the
 * server's account_points record, which some tests seed first. Scheme tests resolve a heycar: URI
 * to its activity through the package manager and count the items in its list, then store another
 * user and open the scheme again. tearDown drains the main looper before stopping the server and
 * clears the stored user.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.dialog.HomeJfDialog;
import com.calbedor.heycar.dialog.RegisteredDialog;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Points and prizes as the me tab and the schemes reach them, signed in as user 1001: the check-in
 * entry signs in on the server the first time a day, then shows the task dialog whose task button
 * takes the task; the prize and invited-friend lists page from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Signs in as 1001 with a ticket. points() and the seeded records are keyed by this id.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The short sleep followed by an idle lets callbacks for answers still arriving run before
        // the server stops.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Replaces the stored user, following the ticket pattern setUp uses: signIn(1002) stores
     * ticket-1002.
     */
    private static void signIn(int id) {
        UserInfo user = new UserInfo();
        user.userid = id;
        user.PcpopClub = "ticket-" + id;
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        return null;
    }

    private HCMainTabsActivity mineTab() {
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        tabs.findViewById(R.id.main_tab_mine).performClick();
        // the entry drops a tap within 500 ms of the last one, and the clock starts alike in each test
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        // Running what the tab click posted before the test touches the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    private JsonObject points() {
        // Looked up on each call instead of being kept, so assertions made after a request read
        // the record as the server then holds it.
        return server.data().getAsJsonObject("account_points").getAsJsonObject("1001");
    }

    @Test
    public void firstCheckInOfTheDaySignsInOnTheServer() throws Exception {
        HCMainTabsActivity tabs = mineTab();
        tabs.findViewById(R.id.iv_get_signin_task).performClick();

        waitFor(() -> shown(RegisteredDialog.class) != null);
        // A first check-in stores today's ISO date as lastSign and sets days to 1. The dialog text
        // quotes the same day count.
        assertEquals(LocalDate.now().toString(), points().get("lastSign").getAsString());
        assertEquals(1, points().get("days").getAsInt());
        TextView text = shown(RegisteredDialog.class).findViewById(R.id.tv_des);
        assertEquals("签到成功，已连续签到1天，获得5积分", text.getText().toString());
    }

    @Test
    public void afterCheckInTheTaskDialogTakesTheTask() throws Exception {
        // Seeds a record that is already signed in today, with 3 days and 15 unused points. The
        // click then shows the task dialog, whose two counts must read 3 and 15.
        JsonObject mine = new JsonObject();
        mine.addProperty("days", 3);
        mine.addProperty("lastSign", LocalDate.now().toString());
        mine.addProperty("unusedPoints", 15);
        server.data().getAsJsonObject("account_points").add("1001", mine);
        HCMainTabsActivity tabs = mineTab();
        tabs.findViewById(R.id.iv_get_signin_task).performClick();

        waitFor(() -> shown(HomeJfDialog.class) != null);
        HomeJfDialog dialog = shown(HomeJfDialog.class);
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_for_completion)).getText().toString());
        assertEquals("15", ((TextView) dialog.findViewById(R.id.tv_score)).getText().toString());

        dialog.findViewById(R.id.tv_go_task).performClick();
        waitFor(() -> !dialog.isShowing());
        // Taking the task adds task id 1 to the record's tasks array.
        assertTrue(points().getAsJsonArray("tasks").contains(new JsonPrimitive(1)));
        // Other pages may be started first, so started intents are drained until
        // TopicDetailActivity2 turns up. A null page means it was never started.
        Intent page = shadowOf(tabs).getNextStartedActivity();
        while (page != null && !TopicDetailActivity2.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(tabs).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(HCMPortConstant.MY_SIGN_URL, page.getStringExtra("url"));
    }

    /** Starts the activity that the scheme, opened as SchemeUtil opens it, resolves to. */
    private Activity openScheme(String uri) {
        // A plain Activity is the caller whose started intent gets captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.invokeNativeActivity(from, uri);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The package manager maps the implicit intent to an activity in the manifest. Setting the
        // class name then lets Robolectric build that class with the same intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(uri, info);
        intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        try {
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A resolved name that has no class fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    @Test
    public void prizesSchemeListsTheServersPrizes() throws Exception {
        MyPrizeActivity page = (MyPrizeActivity) openScheme("heycar://myprizes");
        android.support.v7.widget.RecyclerView list =
                ((com.calbedor.heycar.views.refreshview.RefreshableRecyclerView) page.findViewById(R.id.my_prize_rv)).getListView();

        // three prizes and the "no more" footer
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // another member sees their own one
        signIn(1002);
        // The second open reads the stored user again. 1002 has one prize, which with the footer
        // makes 2 items.
        android.support.v7.widget.RecyclerView theirs = ((com.calbedor.heycar.views.refreshview.RefreshableRecyclerView)
                openScheme("heycar://myprizes").findViewById(R.id.my_prize_rv)).getListView();
        waitFor(() -> theirs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aKeyOtherThanBackLeavesThePrizesOpen() throws Exception {
        MyPrizeActivity page = (MyPrizeActivity) openScheme("heycar://myprizes");
        // onKeyDown is called directly with a volume key, which must leave the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(page.isFinishing());
    }

    @Test
    public void invitedFriendsSchemeListsTheServersInvitations() throws Exception {
        MyInviteFirendsActivity page = (MyInviteFirendsActivity) openScheme("heycar://myinvitedfriends");
        android.support.v7.widget.RecyclerView list =
                ((com.calbedor.heycar.views.refreshview.RefreshableRecyclerView) page.findViewById(R.id.invite_friends_rv)).getListView();

        // 1001 has 3 items in this list and 1002 has 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        signIn(1002);
        android.support.v7.widget.RecyclerView theirs = ((com.calbedor.heycar.views.refreshview.RefreshableRecyclerView)
                openScheme("heycar://myinvitedfriends").findViewById(R.id.invite_friends_rv)).getListView();
        waitFor(() -> theirs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aForbiddenMemberGetsTheForbiddenMessage() throws Exception {
        // Gives the first net_users entry a Forbidden message, which the check-in click must then
        // show in a toast.
        server.data().getAsJsonArray("net_users").get(0).getAsJsonObject().addProperty("Forbidden", "你因违规发言已被禁言");
        HCMainTabsActivity tabs = mineTab();
        tabs.findViewById(R.id.iv_get_signin_task).performClick();

        // Both checks are needed: until the answer arrives, the latest toast may be null or a
        // different toast.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && findText(ShadowToast.getLatestToast().getView(), "你因违规发言已被禁言") != null);
    }
}
