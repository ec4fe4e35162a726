/*
 * Robolectric tests of the main tab activity, run against a stub server that setUp starts and
 * points api.base at. Each tab is reached through the fragment manager by its tag: tab_feed,
 * tab_discovery, tab_message or tab_mine. Channel pages are the ChannelTagFragment inside the
 * feed's ViewPager that has the user-visible hint. Tests drive the activity by clicking bar items
 * or changing pager pages, then poll for results. Some tests seed the signed-in user, mutate the
 * server's live JSON data, post EventBus messages or cycle the lifecycle through an
 * ActivityController. tearDown signs the user out again, so no test inherits another's session.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.topic.ChannelTagFeedAdapter;
import com.calbedor.heycar.adapters.topic.viewholder.AttentionTagAdapter;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.fragment.MineFragment;
import com.calbedor.heycar.fragments.AttentionTagFragment;
import com.calbedor.heycar.fragments.ChannelTagFragment;
import com.calbedor.heycar.fragments.DiscoveryFragment;
import com.calbedor.heycar.fragments.FeedFragment;
import com.calbedor.heycar.fragments.MessageFragment;
import com.calbedor.heycar.helper.UnreadMessageHelper;
import com.calbedor.heycar.manager.SharePreferenceManager;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.views.dialog.HomeLotteryDialog;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main tabs: the feed lists the server's topics, a channel tab its tag's posts (from its first,
 * playing its video post as it stops on it, its next page at its end); the bottom bar switches
 * between feed, discovery, messages and me (signed out: the feed and the sign-in, no badge); the
 * tabs start the statistics, whose client data and events reach the stats server; a signed-in user
 * gets the lottery popup, whose button opens the lottery page.
 */
@RunWith(RobolectricTestRunner.class)
public class HCMainTabsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        // Several tests sign a user in on the shared user helper, so clearing it here keeps the
        // next test signed out.
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * The method polls for up to ten seconds, idling the main looper between 10 ms sleeps. On
     * timeout it returns without failing, so the asserts after it catch a condition that never
     * came true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The method picks the first shown dialog that is a HomeLotteryDialog, ignoring any other
     * popups, and returns null while none has been shown.
     */
    private static Dialog lotteryDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HomeLotteryDialog) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Fragments are looked up by the tag they were added with; the result is null for a tab that
     * has never been opened, which the sign-in checks rely on.
     */
    private static Fragment tab(HCMainTabsActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void feedListsTopicsAndTheBarSwitchesTabs() throws Exception {
        final HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) tab(activity, "tab_feed");
        assertTrue(feed.isVisible());
        assertTrue(activity.findViewById(R.id.main_tab_feed).isSelected());

        // the recommend page of the feed fills from the server
        final ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        // The lookup runs inside the condition because the pager's list view and its adapter
        // appear only after the pager lays out its page. An item count above 1 means more than a
        // header row has been bound.
        waitFor(() -> {
            RefreshableRecyclerView list = pager.findViewById(R.id.ahrefreshablerecyclerview);
            RecyclerView.Adapter adapter = list == null ? null : list.getListView().getAdapter();
            return adapter != null && adapter.getItemCount() > 1;
        });

        activity.findViewById(R.id.main_tab_discovery).performClick();
        // Idling commits the fragment transaction started by the click before the new tab is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, "tab_discovery") instanceof DiscoveryFragment);
        assertTrue(tab(activity, "tab_discovery").isVisible());
        // Switching tabs hides the previous fragment instead of removing it, so the same
        // FeedFragment instance is checked again at the end.
        assertTrue(feed.isHidden());

        activity.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, "tab_message") instanceof MessageFragment);

        // signed out, the me tab asks for sign-in first and shows once it comes back signed in
        activity.findViewById(R.id.main_tab_mine).performClick();
        // Tapping "me" while signed out starts FastLoginActivity for a result, and tab_mine is not
        // created until that result comes back.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, tab(activity, "tab_mine"));
        // The user is set before the result is delivered, so the activity sees a signed-in user
        // when it handles RESULT_OK.
        HeyCarUserHelper.getInstance().setUserInfo(new UserInfo());
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, "tab_mine") instanceof MineFragment);
        assertTrue(activity.findViewById(R.id.main_tab_mine).isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_feed).isSelected());

        activity.findViewById(R.id.main_tab_feed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.isVisible());
        // After the switch back to the feed, tab_mine still exists but is hidden, the same way the
        // feed was.
        assertTrue(tab(activity, "tab_mine").isHidden());
    }

    @Test
    public void signedInUserGetsTheLotteryPopup() throws Exception {
        // Only a signed-in user gets the popup, so ticket 1001 is set before the activity is
        // built.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);

        final HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        waitFor(() -> lotteryDialog() != null);
        Dialog dialog = lotteryDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The count text comes from the stub server's lottery data.
        assertEquals("3次抽奖机会", ((TextView) dialog.findViewById(R.id.lottery_count_tv)).getText().toString());
        // The stored close-popup state is still false, since the popup was left by its button and
        // not closed.
        assertFalse(new HeyCarSPTools(activity).get_close_show_lottery_state());

        // The button dismisses the dialog and starts the lottery page in one click, with the page
        // address passed in the url extra.
        dialog.findViewById(R.id.go_lottery_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("https://m.vendor.example/heycar/luckdraw", next.getStringExtra("url"));
    }

    @Test
    public void aChannelTabListsItsTagsPosts() throws Exception {
        HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) tab(activity, "tab_feed");
        ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        // Page 2 exists only once the channel list has loaded; pages 0 and 1 are the recommend
        // page and the follow page.
        waitFor(() -> pager.getAdapter().getCount() > 2);
        pager.setCurrentItem(2);
        // the first channel ("Modified cars") lists the posts of its tag (it refreshes 100 ms after it shows)
        Fragment[] shown = new Fragment[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                // The ViewPager keeps neighbouring pages alive, so only the fragment holding the
                // user-visible hint is the shown channel.
                if (f instanceof ChannelTagFragment && f.getUserVisibleHint()) {
                    shown[0] = f;
                }
            }
            return shown[0] != null && findText(shown[0].getView(), "Drift Lin") != null;
        });
        // The full post text being found confirms that the body was bound, not only the author
        // row.
        assertNotNull(findText(shown[0].getView(), "Coilovers fitted at last。Two weekends and one scraped knuckle later."));
        // the refresh that brought page 1 is over (its header scrolls away)
        assertFalse(((RefreshableRecyclerView) shown[0].getView().findViewById(R.id.ahrefreshablerecyclerview)).isDataRefreshing());
    }

    @Test
    public void aChannelTabOpensAtItsFirstPostPlaysItsVideoAndLoadsItsSecondPage() throws Exception {
        // the play setting: videos play by themselves on any network
        SharePreferenceManager.putIntData(SharePreferenceManager.VIDEO_PLAY_SETTING, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 60000 ms duration and a 10 ms preparation delay, so players
        // the list creates can prepare and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        // Each player the app creates is recorded here, so the test can look for one that started
        // without knowing which row owns it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // "Classic cars": a first page of 30 of its 35 posts, shown from its first post
        RefreshableRecyclerView[] list = {classicCarsTab()};
        RecyclerView rv = list[0].getListView();
        // The first page holds 30 of the channel's 35 posts; 35 - 30 = 5 are left for the second
        // page.
        assertEquals(30, adapter(list[0]).getAdapterItemCount());
        // The list opens at its first post rather than at a restored scroll position.
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // scrolled to its video post, the list plays it when it stops
        rv.smoothScrollToPosition(5);
        // A smooth scroll only settles as the clock advances, which is why waitAdvancing is used
        // here instead of waitFor.
        waitAdvancing(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        // at its end, it loads the second page
        rv.scrollBy(0, 100000);
        // The total is 30 + 5 = 35, so the second page is appended, not swapped in for the first.
        waitAdvancing(() -> adapter(list[0]).getAdapterItemCount() == 35);
        assertEquals(35, adapter(list[0]).getAdapterItemCount());
    }

    /** The main tabs' 5th channel, "Classic cars", once its first page is listed. */
    private static RefreshableRecyclerView classicCarsTab() throws Exception {
        HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) tab(activity, "tab_feed");
        ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() > 4);
        // The false argument switches pages without animation, so page 4 becomes current straight
        // away.
        pager.setCurrentItem(4, false);
        RefreshableRecyclerView[] list = new RefreshableRecyclerView[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof ChannelTagFragment && f.getUserVisibleHint()) {
                    list[0] = f.getView().findViewById(R.id.ahrefreshablerecyclerview);
                }
            }
            // The list is returned only once its adapter holds items; callers count rows on it
            // without waiting again.
            return list[0] != null && adapter(list[0]).getAdapterItemCount() > 0;
        });
        return list[0];
    }

    @Test
    public void aPostDeletedOnItsPageLeavesTheChannelTabEvenOffScreen() throws Exception {
        RefreshableRecyclerView[] list = {classicCarsTab()};
        // the post page deletes the 30th post, far below the screen
        int kept = adapter(list[0]).getAllData().get(28).getTopicid();
        int deleted = adapter(list[0]).getAllData().get(29).getTopicid();
        EventButEvents events = new EventButEvents();
        events.setTopicAction(new EventButEvents.TopicAction(1, deleted));
        // The assert follows the post with no waiting, so the adapter must drop the row during the
        // post call itself, even though that row was never laid out.
        EventBus.getDefault().post(events);
        assertEquals(29, adapter(list[0]).getAdapterItemCount());
        // After 30 - 1 = 29 rows remain, the post that was before the deleted one is still at
        // index 28, now the last row.
        assertEquals(kept, adapter(list[0]).getAllData().get(28).getTopicid());
    }

    /**
     * The cast holds only for a channel list; the follow tab uses AttentionTagAdapter instead.
     */
    private static ChannelTagFeedAdapter adapter(RefreshableRecyclerView list) {
        return (ChannelTagFeedAdapter) list.getListView().getAdapter();
    }

    @Test
    public void signedOutTheTabsShowTheFeedAskForSignInAndKeepNoBadge() throws Exception {
        // The user starts signed in so that the me tab and the unread badge exist before the
        // sign-out.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // The controller is kept so the test can pause and resume the same activity later.
        ActivityController<HCMainTabsActivity> controller = Robolectric.buildActivity(HCMainTabsActivity.class).setup();
        HCMainTabsActivity activity = controller.get();
        activity.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user's unread messages badge the me tab
        waitFor(() -> UnreadMessageHelper.getInstance().getMyMessgeCount() > 0);
        assertTrue(tab(activity, "tab_mine").isVisible());

        // signed out in the settings, the user is back on the tabs
        HeyCarUserHelper.getInstance().clearUserInfo();
        // The activity picks up the sign-out on resume: it resets the badge count, removes
        // tab_mine, returns to the feed and starts sign-in again.
        controller.pause().resume();
        assertEquals(0, UnreadMessageHelper.getInstance().getMyMessgeCount());
        assertEquals(null, tab(activity, "tab_mine"));
        assertTrue(activity.findViewById(R.id.main_tab_feed).isSelected());
        assertTrue(tab(activity, "tab_feed").isVisible());
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void theFollowTabOpenedSignedOutRefreshesOnceSignedIn() throws Exception {
        HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) tab(activity, "tab_feed");
        ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        // The follow page is page 1, so the pager needs at least two pages before it can be
        // selected.
        waitFor(() -> pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        AttentionTagFragment[] follow = new AttentionTagFragment[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                // The fragment may be in the manager before its view exists; only one with a view
                // has a list to read.
                if (f instanceof AttentionTagFragment && f.getView() != null) {
                    follow[0] = (AttentionTagFragment) f;
                }
            }
            return follow[0] != null;
        });
        RefreshableRecyclerView list = follow[0].getView().findViewById(R.id.ahrefreshablerecyclerview);
        AttentionTagAdapter posts = (AttentionTagAdapter) list.getListView().getAdapter();

        // signed in as Mia Road (1002), who follows Drift Lin: the tab lists his three posts
        UserInfo user = new UserInfo();
        user.userid = 1002;
        user.PcpopClub = "ticket-1002";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // Setting the user alone does not refresh the tab; the EventBus message of type 2 is what
        // the already-open follow page reacts to.
        EventBusMessage signedIn = new EventBusMessage();
        signedIn.setType(2);
        EventBus.getDefault().post(signedIn);
        waitFor(() -> posts.getAdapterItemCount() == 3);

        // he posts again; a tap on the feed tab refreshes the shown tab, which lists it first
        JsonObject post = server.data().getAsJsonArray("topic_posts").get(0).getAsJsonObject().deepCopy();
        post.addProperty("topicid", 9001);
        post.addProperty("memberid", 1001);
        server.data().getAsJsonArray("topic_posts").add(post);
        // The feed tab is already selected, so this tap refreshes the page on show rather than
        // switching tabs.
        activity.findViewById(R.id.main_tab_feed).performClick();
        waitAdvancing(() -> posts.getAdapterItemCount() == 4);
        assertEquals(4, posts.getAdapterItemCount());
        // The refreshed list puts the new post 9001 first, ahead of the three it held before.
        assertEquals(9001, posts.getAllData().get(0).getTopicid());
    }

    @Test
    public void theTabsOpenedAgainInOneProcessStartWithTheCommonBundleInstalled() throws Exception {
        // the React Native common bundle installed (its record and its package on disk)
        AHRNDirManager.addOrUpdateConfig(RNPreloadConfig.COMMON_MODULE_NAME, "1.0.0");
        // An empty file with the bundle's package name in the version's zip directory is enough
        // for the installed check here.
        new File(AHRNDirManager.getRNZipDirPath(RNPreloadConfig.COMMON_MODULE_NAME, "1.0.0"), "common&-V1.0.0.7z").createNewFile();
        // Three builds in one test give three activity starts in one process, each against the
        // bundle state left by the one before.
        for (int i = 0; i < 3; i++) {
            ActivityController<HCMainTabsActivity> tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup();
            // long enough for the preload set-up, which asks for the bundle on its own thread after half a second
            long until = System.currentTimeMillis() + 1000;
            // The wait has no condition to stop on, so it idles the full second to let the delayed
            // preload run.
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(tabs.get().findViewById(R.id.main_tab_feed).isSelected());
            // Each instance is taken through pause, stop and destroy before the next is built, as
            // a closed screen would be.
            tabs.pause().stop().destroy();
        }
    }

    @Test
    public void theTabsStartTheStatisticsWhichReachTheServer() throws Exception {
        HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_mine).performClick();
        // These are live arrays in the stub server's data, so their sizes grow as requests arrive.
        JsonArray clients = server.data().getAsJsonArray("foundation_ums_clientdata");
        JsonArray events = server.data().getAsJsonArray("foundation_ums_events");
        // Exactly one client-data record is expected, and events must be non-empty.
        waitFor(() -> clients.size() == 1 && events.size() > 0);
        assertEquals("android", clients.get(0).getAsJsonObject().get("platform").getAsString());
        assertTrue(events.size() > 0);
    }
}
