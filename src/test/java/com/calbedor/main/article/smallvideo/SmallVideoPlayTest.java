/*
 * Drives the small-video channel end to end under Robolectric against a local stub server. A
 * channel fragment in a bare FragmentActivity loads its list. A tap on a row's right-hand item
 * yields the intent for ImmersiveVideoListActivity, and that activity is then built from the
 * captured intent. Every MediaPlayer created during a test is caught by the create listener set in
 * setUp, and playing() and played() read that shared list to tell which video is started. setUp
 * must run before any activity is built, so that api.base and the media for ids 3001 to 3006 are
 * in place.
 */
package com.calbedor.main.article.smallvideo;

import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.smallvideo.channel.SmallVideoListFragment;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.stubserver.StubServer;
import com.calbedor.ums.UmsAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The small videos of the Discovery tab: the channel lists them from the stub server, a tap opens
 * the player on that video, which plays on Android's MediaPlayer, pauses with the page (recording
 * the played time as the app_video_play_times point) and switches to the next video.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoPlayTest {

    private StubServer server;
    /**
     * Shadows of each MediaPlayer created during the test, in creation order. The listener from
     * setUp fills it, and it is never cleared, since JUnit makes a fresh instance of this class
     * for each test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Play URL for a small-video id. For 3002 it is the sv-3002/sd.mp4 address, the same string
     * that setUp registers and played() compares.
     */
    static String url(int id) {
        return "https://vod.video-app.example/sv-" + id + "/sd.mp4";
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // The port returned by server.start goes into the api.base system property, which tearDown
        // clears again.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Registers media for the six ids 3001 to 3006 so that Robolectric's MediaPlayer can
        // prepare each URL. MediaInfo(15000, 10) gives a 15000 ms duration and a 10 ms preparation
        // delay.
        for (int id = 3001; id <= 3006; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(15000, 10));
        }
        // Each player created from here on is appended to players. Without this listener,
        // playing() would never see a player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Scans from newest to oldest and returns the first shadow in STARTED state, or null when none
     * is started. After a switch, the newer started player is therefore found before an older one.
     */
    private ShadowMediaPlayer playing() {
        for (int i = players.size() - 1; i >= 0; i--) {
            if (players.get(i).getState() == ShadowMediaPlayer.State.STARTED) {
                return players.get(i);
            }
        }
        return null;
    }

    /**
     * True only when a player is started and its data source equals the URL built for id. For 3002
     * it is compared against the data source of sv-3002/sd.mp4.
     */
    private boolean played(int id) {
        ShadowMediaPlayer p = playing();
        return p != null && DataSource.toDataSource(url(id)).equals(p.getDataSource());
    }

    @Test
    public void channelOpensThePlayerThatPlaysPausesAndSwitches() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoListFragment channel = new SmallVideoListFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        ListView list = ((AHRefreshableListView) channel.getView().findViewById(R.id.article_list_ahpullview)).getListView();
        // Waits for an adapter, more rows than header views, and the channel's list cached under
        // CacheKey. The second test shows the player has no video to act on without that cache.
        waitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && AHCache.readCache(SmallVideoListFragment.CacheKey) != null);
        // The ListView wraps the channel's adapter in a HeaderViewListAdapter. Unwrapping it gives
        // counts and positions without the header rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // six videos, three rows of two
        assertEquals(3, rows.getCount());

        // the right-hand video of the first row: the second of the list
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.small_video_list_item_right).performClick();
        // The shadow activity records the started intent instead of launching it. Index 1 is the
        // second video, counting from 0.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("/shortvideolist", open.getData().getPath());
        assertEquals("1", open.getData().getQueryParameter("index"));

        // The player is built from the captured intent, so it receives the same path and index
        // that the channel set.
        ActivityController<ImmersiveVideoListActivity> player =
                Robolectric.buildActivity(ImmersiveVideoListActivity.class, open).setup();
        // Index 1 is expected to play id 3002, the second of 3001 to 3006. The assert repeats the
        // condition so that a failure is reported here.
        waitAdvancing(() -> played(3002));
        assertTrue(played(3002));

        // the page goes to the background: the video pauses and its played time is recorded
        player.pause();
        waitAdvancing(() -> playing() == null);
        assertEquals(null, playing());
        // Searches the records UmsAgent keeps locally for the app_video_play_times_status event
        // whose objectid#2 param is 3002. When several records match, the last one wins.
        JSONObject point = null;
        JSONArray local = UmsAgent.getLocalRecords(RuntimeEnvironment.getApplication());
        for (int i = 0; i < local.length(); i++) {
            JSONObject record = local.getJSONObject(i);
            if ("app_video_play_times_status".equals(record.optString("event_identifier"))
                    && "3002".equals(record.getJSONObject("params").optString("objectid#2"))) {
                point = record;
            }
        }
        assertNotNull(point);
        assertEquals("3002", point.getJSONObject("params").getString("objectid#2"));
        // time#6 is stored as a string that must parse to a long of 0 or more. A non-numeric value
        // throws NumberFormatException and fails the test.
        assertTrue(Long.parseLong(point.getJSONObject("params").getString("time#6")) >= 0);

        // back again, the user swipes on to the next video
        player.resume();
        VerticalViewPager pager = (VerticalViewPager) player.get().findViewById(R.id.small_video_play_vp);
        // Pager item 2 is expected to play 3003, following item 1 playing 3002.
        pager.setCurrentItem(2);
        waitAdvancing(() -> played(3003));
        assertTrue(played(3003));
        // played() looks only at the newest started player, so this checks that 3002's player is
        // no longer the one playing.
        assertFalse(played(3002));
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        player.pause().stop().destroy();
    }

    @Test
    public void shareOrLikeTappedBeforeAnyVideoHasLoadedDoesNothing() throws Exception {
        // A user with id 1001 is set before the page opens. The finally block clears it so that
        // later tests start without it.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        HeyCarUserHelper.getInstance().setUserInfo(user);
        try {
            // the channel's list was never cached, so the player has no video to act on
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideolist?source="
                    + SmallVideoPlayFragment.SOURCE_TYPE_SMALL_VIDEO_LIST + "&&cachekey=" + SmallVideoListFragment.CacheKey + "&&index=0"));
            ActivityController<ImmersiveVideoListActivity> player =
                    Robolectric.buildActivity(ImmersiveVideoListActivity.class, open).setup();
            // Runs the work posted during setup before the two taps.
            shadowOf(Looper.getMainLooper()).idle();
            player.get().findViewById(R.id.moments_share).performClick();
            player.get().findViewById(R.id.moments_like).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The page must still not be finishing after both taps. An exception thrown by either
            // click would also fail the test.
            assertFalse(player.get().isFinishing());
            player.pause().stop().destroy();
        } finally {
            HeyCarUserHelper.getInstance().clearUserInfo();
        }
    }
}
