package com.calbedor.main.article.fragment;

import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticlePagerActivity;
import com.calbedor.main.article.util.SchemaUtil;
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
 * The video detail page opened by its link: the video's title and info and its play bill from
 * the stub server (under them the videos recommended beside it, five until the more row is
 * tapped), the video plays on Wi-Fi, pauses with the page (recording its played time) and a tap
 * on the bill switches the video; opened by the link the lists build, it plays as well; a
 * channel video in no bill plays as a bill of its own, the videos sharing its tags beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPageTest {

    private StubServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        for (String vid : new String[]{"v-1001", "v-1002", "v-1003"}) {
            for (String d : new String[]{"sd", "hd"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(vid, d)), new ShadowMediaPlayer.MediaInfo(60000, 10));
            }
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // on Wi-Fi, where the page plays its video by itself
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        com.calbedor.heycar.userlib.utils.HeyCarUserHelper.getInstance().clearUserInfo();
    }

    static String url(String vid, String definition) {
        return "https://vod.video-app.example/" + vid + "/" + definition + ".mp4";
    }

    /** The vid whose video a started player plays, or null. */
    private String playing() {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                for (String vid : new String[]{"v-1001", "v-1002", "v-1003"}) {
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
    public void opensByItsLinkPlaysPausesAndSwitchesWithinItsBill() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/videodetail?newsid=1001"));
        ActivityController<ArticlePagerActivity> page = Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup();
        View list = page.get().findViewById(R.id.listview);
        waitAdvancing(() -> "v-1001".equals(playing()) && list.findViewById(R.id.billindex) != null);
        TextView title = list.findViewById(R.id.title);
        TextView billIndex = list.findViewById(R.id.billindex);
        // the video's title and info, and the play bill holding it, first of two
        assertEquals("Lynx LX 05 on the mountain road", title.getText().toString());
        assertEquals("1200播放", ((TextView) page.get().findViewById(R.id.playnum)).getText().toString());
        assertEquals("1/2", billIndex.getText().toString());
        assertEquals("Winter test drives", ((TextView) page.get().findViewById(R.id.bill_name)).getText().toString());
        // no comments yet: the list still shows its header
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("v-1001", playing());

        page.pause();
        waitAdvancing(() -> playing() == null);
        assertNull(playing());
        JSONObject point = null;
        JSONArray local = UmsAgent.getLocalRecords(RuntimeEnvironment.getApplication());
        for (int i = 0; i < local.length(); i++) {
            if ("app_video_play_times_status".equals(local.getJSONObject(i).optString("event_identifier"))
                    && "1001".equals(local.getJSONObject(i).getJSONObject("params").optString("objectid#2"))) {
                point = local.getJSONObject(i);
            }
        }
        assertNotNull(point);

        // back again, the bill's second video is tapped: it plays and the page shows it
        page.resume();
        RecyclerView bill = page.get().findViewById(R.id.bill_listview);
        bill.scrollToPosition(1);
        waitAdvancing(() -> bill.findViewHolderForAdapterPosition(1) != null);
        bill.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitAdvancing(() -> "v-1002".equals(playing()));
        assertEquals("v-1002", playing());
        assertEquals("2/2", billIndex.getText().toString());
        assertEquals("Night drift in the harbour", title.getText().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void aChannelVideoInNoBillOpensAsABillOfItsOwnAndPlays() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/videodetail?newsid=1003"));
        ActivityController<ArticlePagerActivity> page = Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup();
        // the block is the page's fragment's, which may come after setup
        waitAdvancing(() -> "v-1003".equals(playing()) && page.get().findViewById(R.id.recommend_ll) != null
                && !recommended(page.get().findViewById(R.id.recommend_ll)).isEmpty());
        android.view.ViewGroup block = page.get().findViewById(R.id.recommend_ll);
        assertEquals("v-1003", playing());
        assertEquals("Coupe on the coast road", ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        // beside it, the first five of the channel videos sharing one of its tags (Coupe, Road trip, Test drive)
        assertEquals(java.util.Arrays.asList("Lynx LX 05 on the mountain road", "Hatchback city parking",
                "Wagon packed for the holidays", "Pickup on the gravel pit", "Roadster with the roof down"), recommended(block));
        page.pause().stop().destroy();
    }

    /** Whether the statistics server got this event for this video. */
    private boolean sent(String event, String objectKey, String id) {
        synchronized (server.data()) {
            for (com.google.gson.JsonElement e : server.data().getAsJsonArray("foundation_ums_events")) {
                com.google.gson.JsonObject record = e.getAsJsonObject();
                if (event.equals(record.get("event_identifier").getAsString())
                        && record.getAsJsonObject("params").has(objectKey)
                        && id.equals(record.getAsJsonObject("params").get(objectKey).getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensAsTheListsLinkItAndPlays() throws Exception {
        // the link the lists build (continueType 0) with no list player to hand over
        SchemaUtil.startVideoPageActivityWithVideo(RuntimeEnvironment.getApplication(), "1001", "", "0", "0", "", false, -1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ArticlePagerActivity> page = Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup();
        waitAdvancing(() -> "v-1001".equals(playing()));
        assertEquals("v-1001", playing());
        page.pause();
        // the play and its played time reach the statistics server
        waitAdvancing(() -> sent("user_video_first_play_click", "objectid#1", "1001")
                && sent("app_video_play_times_status", "objectid#2", "1001"));
        assertTrue(sent("user_video_first_play_click", "objectid#1", "1001"));
        assertTrue(sent("app_video_play_times_status", "objectid#2", "1001"));
    }

    @Test
    public void aVideoWithOneRelatedSeriesShowsIt() throws Exception {
        synchronized (server.data()) {
            server.data().getAsJsonArray("video_playbills").get(0).getAsJsonObject().add("relationseries",
                    com.google.gson.JsonParser.parseString("[{\"seriesid\":66,\"name\":\"思域\",\"pricerange\":\"11.99-16.99万\"}]"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/videodetail?newsid=1001"));
        ArticlePagerActivity page = Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup().get();
        // the header that holds the series list is built with the page's fragment
        waitAdvancing(() -> page.findViewById(R.id.series_listview) != null
                && ((RecyclerView) page.findViewById(R.id.series_listview)).getChildCount() > 0);
        RecyclerView series = page.findViewById(R.id.series_listview);
        assertEquals("思域", ((TextView) series.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("11.99-16.99万", ((TextView) series.getChildAt(0).findViewById(R.id.price)).getText().toString());
    }

    /** The titles of the cards the recommend block holds, in order. */
    private static List<String> recommended(android.view.ViewGroup block) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < block.getChildCount(); i++) {
            if (block.getChildAt(i) instanceof com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView) {
                titles.add(((TextView) block.getChildAt(i).findViewById(R.id.tv_cardbox_articletitle)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void sixRecommendationsShowFiveThenTheRestOnTheMoreRow() throws Exception {
        // six other channel videos share a tag (SUV, Test drive) with 1001
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/videodetail?newsid=1001"));
        ArticlePagerActivity page = Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup().get();
        android.view.ViewGroup block = page.findViewById(R.id.recommend_ll);
        waitAdvancing(() -> com.calbedor.testing.Await.findText(block, "查看更多") != null);
        assertEquals(5, recommended(block).size());

        ((View) com.calbedor.testing.Await.findText(block, "查看更多").getParent()).performClick();
        assertEquals(6, recommended(block).size());
        assertEquals("Sunrise run to the summit", recommended(block).get(5));
        assertNull(com.calbedor.testing.Await.findText(block, "查看更多"));
    }

    @Test
    public void aSignedInMemberEnteringAVideoEarnsItsHelpScore() throws Exception {
        com.calbedor.heycar.userlib.entity.UserInfo user = new com.calbedor.heycar.userlib.entity.UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        com.calbedor.heycar.userlib.utils.HeyCarUserHelper.getInstance().setUserInfo(user);
        // UserHelper keeps the user of an earlier test's application
        org.robolectric.util.ReflectionHelpers.setStaticField(com.calbedor.mainlib.common.user.UserHelper.class, "user", null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/videodetail?newsid=1001"));
        Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup();
        waitAdvancing(() -> {
            synchronized (server.data()) {
                com.google.gson.JsonObject points = server.data().getAsJsonObject("account_points").getAsJsonObject("1001");
                return points != null && points.has("helpscores");
            }
        });
        assertEquals("[\"159:1001\"]", server.data().getAsJsonObject("account_points").getAsJsonObject("1001").get("helpscores").toString());
    }
}
