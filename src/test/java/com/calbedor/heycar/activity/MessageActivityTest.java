/*
 * Robolectric tests of the messages screens for user 1001, run against a stub server whose JSON
 * data the tests seed and inspect. setUp starts the A/B SDK, signs in 1001 and points api.base at
 * the server. The tests set the counts in the UnreadMessageHelper singleton, open MessageActivity
 * or the main tabs, and poll until the badge, the list or the server's read flags change. The last
 * test points api.base at a second stub server for one load-more, then switches back. tearDown
 * stops the server, signs out and drains late main-thread work.
 */
package com.calbedor.heycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.MineInformAdapter;
import com.calbedor.heycar.helper.UnreadMessageHelper;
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

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * My messages: the reply list loads from the server and opening the screen marks replies read
 * (badge gone, count taken off the total); tapping the likes tab marks likes read. The tabs fetch
 * the unread counts; the notices tab lists the notices and tapping it reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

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
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() throws InterruptedException {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
        // the toasts of requests cut off by the stop show in this test, not in the next one
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The method counts entries under key addressed to 1001 that are still unread. It reads the
     * server's live data, so a result of 0 means the screen marked each entry read on the server.
     */
    private int unread(String key) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("to").getAsInt() == 1001 && !e.getAsJsonObject().get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void repliesLoadAndOpeningMarksThemRead() throws Exception {
        UnreadMessageHelper counts = UnreadMessageHelper.getInstance();
        // The counts start at 1 reply out of 3 in total, so marking replies read should leave 3 -
        // 1 = 2.
        counts.setMyReplyMessgeCount(1);
        counts.setMyMessgeCount(3);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View badge = activity.findViewById(R.id.tv_read_reply_back);
        RefreshableRecyclerView list = activity.findViewById(R.id.reply_refreshview);
        // Both conditions are needed: the badge hides as soon as replies are marked read, while
        // the list fills from a separate request.
        await(() -> badge.getVisibility() == View.GONE && list.getListView().getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, counts.getMyReplyMessgeCount());
        assertEquals(2, counts.getMyMessgeCount());
        assertEquals(0, unread("topic_reply_messages"));
        RecyclerView.Adapter<?> adapter = list.getListView().getAdapter();
        assertTrue(adapter.getItemCount() > 1);

        // An unread like is added for 1001 after the screen opened, so only the like-tab tap can
        // be what marks it read.
        server.data().getAsJsonArray("topic_praises").add(com.google.gson.JsonParser.parseString(
                "{\"to\":1001,\"read\":false,\"memberId\":1002,\"likeType\":1,\"topicId\":5001}"));
        activity.findViewById(R.id.like_layout).performClick();
        await(() -> unread("topic_praises") == 0);
        assertEquals(0, unread("topic_praises"));
    }

    @Test
    public void theTabsFetchUnreadCountsAndTheNoticesTabReadsNoticesBack() throws Exception {
        UnreadMessageHelper counts = UnreadMessageHelper.getInstance();
        // The counts are zeroed first, so the values read later come from the tabs' own fetch and
        // not from an earlier test.
        counts.setMyMessgeCount(0);
        counts.setMyNoticeMessge(0);
        // one unread reply and one unread notice for 1001
        Robolectric.buildActivity(HCMainTabsActivity.class).setup();
        // The total of 2 is 1 unread reply plus 1 unread notice in the stub data, matching the two
        // asserts that follow.
        await(() -> counts.getMyMessgeCount() == 2);
        assertEquals(1, counts.getMyNoticeMessge());
        assertEquals(1, counts.getMyReplyMessgeCount());

        // The intent carries a mymessage URI with showTabIndex=0, with the class set explicitly so
        // Robolectric builds MessageActivity from it.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("heycar://mymessage?showTabIndex=0"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        activity.findViewById(R.id.inform_layout).performClick();
        RefreshableRecyclerView notices = activity.findViewById(R.id.rrv_inform);
        // The wait covers four steps that finish separately: the adapter exists, one notice is
        // listed, the server flag is set and the notice count reaches 0.
        await(() -> notices.getListView().getAdapter() != null
                && ((MineInformAdapter) notices.getListView().getAdapter()).getAdapterItemCount() == 1
                && server.data().getAsJsonArray("topic_notices").get(0).getAsJsonObject().get("read").getAsBoolean()
                && counts.getMyNoticeMessge() == 0);
        assertEquals(0, counts.getMyNoticeMessge());
        // The reply count is zero too, since opening MessageActivity marks replies read, as the
        // first test shows.
        assertEquals(0, counts.getMyReplyMessgeCount());
        assertEquals(0, counts.getMyMessgeCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_read_inform_back).getVisibility());
        // 1002's notice is not 1001's to read
        assertFalse(server.data().getAsJsonArray("topic_notices").get(1).getAsJsonObject().get("read").getAsBoolean());
    }

    @Test
    public void messagesTabListsTheRepliesToMyPosts() throws Exception {
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        tabs.findViewById(R.id.main_tab_message).performClick();
        // the list lays out once the answer is in: frames need the clock to move
        com.calbedor.testing.Await.waitAdvancing(() -> com.calbedor.testing.Await.findText(tabs.getWindow().getDecorView(), "姿态不错！") != null);
        // isShown checks that the author's name is actually visible, not just present in the view
        // tree.
        assertTrue(com.calbedor.testing.Await.findText(tabs.getWindow().getDecorView(), "Mia Road").isShown());
        // the reply's time reads as a friendly span, not the server's timestamp
        View row = (View) com.calbedor.testing.Await.findText(tabs.getWindow().getDecorView(), "姿态不错！").getParent();
        // The expected value goes through the same formatting function, so the check holds
        // whatever the current date is.
        assertEquals(com.calbedor.heycar.utils.DateTimeUtil.getFriendlyTimeSpanByNow2("2026-12-10 10:00:00"),
                ((android.widget.TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aLoadMoreAnsweredWithNothingAsksForTheSamePageAgain() throws Exception {
        // 25 replies to 1001's posts: a first page of 20 and a second of 5
        for (int i = 0; i < 24; i++) {
            server.data().getAsJsonArray("topic_replies").add(com.google.gson.JsonParser.parseString(
                    "{\"reply_id\":" + (100 + i) + ",\"topic_id\":5001,\"memberid\":1002,\"parent_reply_id\":0,"
                            + "\"target_reply_id\":0,\"tcontent\":\"reply " + i + "\",\"reply_date\":\"2026-12-11 10:00:00\","
                            + "\"reply_imgs\":[],\"like_count\":0}"));
        }
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        tabs.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = tabs.getSupportFragmentManager().findFragmentByTag("tab_message").getView();
        AHRefreshableListView list = page.findViewById(R.id.ahrefreshablelistview);
        // The list wraps its adapter for header and footer views, so rows are counted on the
        // wrapped adapter.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 20);
        assertEquals(20, rows.getCount());

        // the next page comes back as an empty answer once
        String base = System.getProperty("api.base");
        // The second server shares the data directory, but its route answers
        // /api/Young/getpostsreply with an empty body.
        StubServer empty = new StubServer(new File("stubs/server/data"));
        empty.route("*", "/api/Young/getpostsreply", r -> "");
        System.setProperty("api.base", "http://127.0.0.1:" + empty.start(0));
        // A footer click starts load-more for the next page while api.base points at the empty
        // server.
        list.getRefreshableFooter().performClick();
        // The test waits until loading ends, not for a row count, because an empty answer adds no
        // rows.
        await(() -> !list.isDataLoadingMore());
        empty.stop();
        // The saved address is restored, so the retry below reaches the original server.
        System.setProperty("api.base", base);
        assertEquals(20, rows.getCount());

        // a tap on the footer asks for the second page again and lists its 5 replies
        list.getRefreshableFooter().performClick();
        // The retry adds exactly the 5 replies of page 2, so 20 + 5 = 25 and the page was not
        // skipped.
        await(() -> rows.getCount() == 25);
        assertEquals(25, rows.getCount());
    }
}
