/*
 * Opens ImmersiveVideoListActivity with the extras a feed video carries and follows playback
 * through Robolectric's MediaPlayer shadows against a local stub server. setUp registers sd and hd
 * media for v-1001 and v-1002, records each created player in players and reports a connected
 * Wi-Fi network. playing() reads players to name the vid now started. The test waits for v-1001,
 * pauses the page to check that playback stops and a play-times record for 1001 exists, then
 * resumes and calls playNext to reach v-1002.
 */
package com.calbedor.main.article.video.immersive;

import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The immersive video list opened on a video of the feed: the list comes from the stub server,
 * the tapped video plays (its play URL from the play-info endpoint), pauses with the page
 * (recording its played time) and the list switches on to the next video.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveVideoListTest {

    private StubServer server;
    /**
     * Filled in creation order by the listener set in setUp. playing() reads it newest first.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Both definitions of both vids get 60000 ms of media with a 10 ms preparation delay, so
        // whichever definition the page picks can prepare.
        for (String vid : new String[]{"v-1001", "v-1002"}) {
            for (String d : new String[]{"sd", "hd"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(vid, d)), new ShadowMediaPlayer.MediaInfo(60000, 10));
            }
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // on Wi-Fi, where the list plays the next video by itself
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * For v-1001 and sd this is the v-1001/sd.mp4 address.
     */
    static String url(String vid, String definition) {
        return "https://vod.video-app.example/" + vid + "/" + definition + ".mp4";
    }

    /** The vid whose video a started player plays, or null. */
    private String playing() {
        // Newest player first. The first started player whose data source matches the sd or hd URL
        // of either vid gives the result. A started player with any other source is skipped, and
        // the search goes on to older players.
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer p = players.get(i);
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                for (String vid : new String[]{"v-1001", "v-1002"}) {
                    if (DataSource.toDataSource(url(vid, "sd")).equals(p.getDataSource())
                            || DataSource.toDataSource(url(vid, "hd")).equals(p.getDataSource())) {
                        return vid;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void opensOnTheVideoPlaysPausesAndGoesOnToTheNext() throws Exception {
        // as ActivityUtils.startImmersiveVideoListForResult opens it for a video of the feed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmersiveVideoListActivity.class);
        // The entity has id 1001 and vid v-1001, its mediatype 3 matches key_media_type, and
        // key_from is 1.
        intent.putExtra("key_entity_json", "{\"data\":{\"id\":1001,\"title\":\"Lynx LX 05 on the mountain road\","
                + "\"mediatype\":3,\"vid\":\"v-1001\"}}");
        intent.putExtra("key_media_type", 3);
        intent.putExtra("key_from", 1);
        ActivityController<ImmersiveVideoListActivity> page =
                Robolectric.buildActivity(ImmersiveVideoListActivity.class, intent).setup();
        // Fragment 0 is kept so playNext can be called on it later.
        ImmersiveVideoListFragment list = page.get().getImmersiveVideoFragment(0);
        waitAdvancing(() -> "v-1001".equals(playing()));
        assertEquals("v-1001", playing());

        // Pausing must stop each player and leave a play-times record whose objectid#2 is 1001.
        // When several records match, the last one wins.
        page.pause();
        waitAdvancing(() -> playing() == null);
        assertEquals(null, playing());
        JSONObject point = null;
        JSONArray local = UmsAgent.getLocalRecords(RuntimeEnvironment.getApplication());
        for (int i = 0; i < local.length(); i++) {
            if ("app_video_play_times_status".equals(local.getJSONObject(i).optString("event_identifier"))
                    && "1001".equals(local.getJSONObject(i).getJSONObject("params").optString("objectid#2"))) {
                point = local.getJSONObject(i);
            }
        }
        assertNotNull(point);
        assertEquals("1001", point.getJSONObject("params").getString("objectid#2"));

        // back again; the second video only the server's list holds comes next
        page.resume();
        // playNext is called straight on the fragment. v-1002 is only in the server's list, so
        // reaching it also shows that the list was loaded.
        list.playNext();
        waitAdvancing(() -> "v-1002".equals(playing()));
        assertEquals("v-1002", playing());
        // Runs the rest of the lifecycle so the page is torn down before the next test.
        page.pause().stop().destroy();
    }
}
