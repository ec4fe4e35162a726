/*
 * Robolectric tests that drive the profile, settings, topic square, fans and main-tab screens
 * against a StubServer loaded from stubs/server/data, then check both the screen and the server's
 * data. setUp starts the server, points api.base at it, registers the network config and signs in
 * user 1001. tearDown drains late main-looper work, stops the server and signs the user out, so
 * each test starts from the same state. Server-side effects are read back by scanning JSON arrays
 * in server.data(), such as net_users, account_signouts and topic_follows. Results that arrive
 * later are awaited with waitFor before any assertion.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.FansAdapter;
import com.calbedor.heycar.entity.topic.FansEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Profile, settings, topics, people and messages screens against the stub server, signed in as
 * user 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {

    /**
     * Each test gets its own server, built in setUp and stopped in tearDown, so changes a test
     * makes to its data do not reach the next test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The plugin context and the network config are both given the Robolectric application
        // before any screen is built, because screens built later in a test use both.
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        // The property is set to the loopback address plus the port that start returns, and
        // tearDown clears it again.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // The user's id and member id are both 1001, the id that the server-side checks below look
        // for. PcpopClub carries the session ticket.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.memberid = 1001;
        user.NickName = "Drift Lin";
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws InterruptedException {
        // a toast is shown from a thread pool a moment later: let it land in this test, not the next
        for (int i = 0; i < 5; i++) {
            // Five rounds of 100 ms give a late toast about half a second to be posted, and each
            // round runs whatever the main looper has queued.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped only after the looper drain, so requests that are still in flight
        // during the drain can still be answered.
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    private String nickName(int id) {
        // This scans net_users in order and returns the first match. It returns null when no user
        // has that id, so a failed save shows up as a mismatch in assertEquals rather than as an
        // exception.
        for (JsonElement e : server.data().getAsJsonArray("net_users")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == id) {
                return e.getAsJsonObject().get("NickName").getAsString();
            }
        }
        return null;
    }

    @Test
    public void newNicknameIsSavedOnTheServer() throws Exception {
        ModifyNicknameActivity page = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_name)).setText("新昵称");
        page.findViewById(R.id.tv_save).performClick();

        // The save completes asynchronously, so the test waits for RESULT_OK before it reads the
        // server. After that, both the stored nickname and the result intent's "nickName1" extra
        // must hold the new text.
        waitFor(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);
        assertEquals("新昵称", nickName(1001));
        assertEquals("新昵称", shadowOf(page).getResultIntent().getStringExtra("nickName1"));
    }

    @Test
    public void signingOutInSettingsForgetsTheUser() throws Exception {
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.exit).performClick();
        // The exit button opens a confirmation dialog, which is taken as the dialog most recently
        // shown under Robolectric.
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        // the dialog's button hands its click to the main looper
        shadowOf(Looper.getMainLooper()).idle();

        // The page must finish and the stored user must be null straight after the looper runs.
        // The server's record of the sign-out can arrive later, so it is awaited.
        assertTrue(page.isFinishing());
        assertNull(HeyCarUserHelper.getInstance().getUserInfo());
        // SignOutServant tells the server who signed out
        waitFor(() -> server.data().getAsJsonArray("account_signouts").contains(new com.google.gson.JsonPrimitive(1001)));
    }

    @Test
    public void topicSquareShowsTheSquareNameFromTheServer() throws Exception {
        // The scheme URI carries topicid=11 and selectedindex=0, and setClass makes the intent
        // explicit so Robolectric builds TopicSquareActivity from it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://topicsquare?topicid=11&selectedindex=0"))
                .setClass(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        TopicSquareActivity page = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.ts_title_tv);

        // The title is filled from the server's answer, so the test waits for the square's name
        // instead of reading the title at once.
        waitFor(() -> title.getText().toString().contains("改装日记"));
    }

    @Test
    public void followingFromTheFansListReachesTheServer() throws Exception {
        // When otherUserId is 1001, the signed-in user's own fans list is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("title", "我的粉丝").putExtra("otherUserId", 1001);
        FansActivity page = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        // The follow button exists only once the list has a row, so its appearance marks the end
        // of loading.
        waitFor(() -> page.findViewById(R.id.btn_is_attention) != null);

        TextView button = page.findViewById(R.id.btn_is_attention);
        // Before the click, the row's background must come from the plain follow drawable.
        assertEquals(R.drawable.contentcard_follow_btn, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();

        // A follow is recorded as an entry in topic_follows with userid 1001 and otheruserid 1002.
        // The loop returns true on the first such entry.
        waitFor(() -> {
            for (JsonElement e : server.data().getAsJsonArray("topic_follows")) {
                if (e.getAsJsonObject().get("userid").getAsInt() == 1001
                        && e.getAsJsonObject().get("otheruserid").getAsInt() == 1002) {
                    return true;
                }
            }
            return false;
        });
        // Mia Road follows the user back: the row's picture turns to 互相关注, with no fixed word over it
        waitFor(() -> shadowOf(((TextView) page.findViewById(R.id.btn_is_attention)).getBackground()).getCreatedFromResId()
                == R.drawable.contentcard_mutualfollowed_btn);
        // The mutual-follow state is shown by the background drawable alone, so the button's text
        // must be empty.
        assertEquals("", ((TextView) page.findViewById(R.id.btn_is_attention)).getText().toString());
    }

    @Test
    public void anotherMembersFansListShowsTheirFans() throws Exception {
        // An extra follow from 1003 to 1002 is added before the page opens, so member 1002's fans
        // list holds a fan that 1001's list does not.
        com.google.gson.JsonObject follow = new com.google.gson.JsonObject();
        follow.addProperty("userid", 1003);
        follow.addProperty("otheruserid", 1002);
        server.data().getAsJsonArray("topic_follows").add(follow);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("title", "他的粉丝").putExtra("otherUserId", 1002);
        FansActivity page = Robolectric.buildActivity(FansActivity.class, intent).setup().get();

        // Kai Track follows Mia Road; Mia Road, the viewer's own fan, is not in her list
        waitFor(() -> findText(page.getWindow().getDecorView(), "Kai Track") != null);
        // By the time the first name is found the list has loaded, so checking that the other name
        // is absent is meaningful.
        assertNull(findText(page.getWindow().getDecorView(), "Mia Road"));
    }

    @Test
    public void aReusedFansRowShowsItsFollowButtonAgain() throws Exception {
        // The activity serves only as the adapter's context and as the parent for the row. Its own
        // list plays no part here.
        FansActivity page = Robolectric.buildActivity(FansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("otherUserId", 1002)).setup().get();
        FansAdapter adapter = new FansAdapter(page);
        FansEntity.ResultBean.ListBean me = new FansEntity.ResultBean.ListBean();
        // In state 4 the row hides the follow button. The second item keeps the default state,
        // which the next comment calls 0.
        me.setIsFollow(4);
        adapter.addData(java.util.Arrays.asList(me, new FansEntity.ResultBean.ListBean()));
        // A single holder, created for the view type of position 0, is bound twice. This mimics a
        // recycled row that must undo the hiding done by its earlier bind.
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), adapter.getItemViewType(0));

        // the row that hid the button for the viewer is bound again to a member (state 0)
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btn_is_attention).getVisibility());
    }

    @Test
    public void theMeTabCountsTheLikesOnTheUsersPosts() throws Exception {
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        // Opening the "mine" tab loads the user's header, which includes the total like count.
        tabs.findViewById(R.id.main_tab_mine).performClick();

        // 1001's posts 5001, 5003 and 5005 hold 12, 25 and 30 likes
        waitFor(() -> {
            TextView praise = tabs.findViewById(R.id.tv_user_praise_count);
            return praise != null && "67".equals(praise.getText().toString());
        });
    }
}
