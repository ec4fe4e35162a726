/*
 * Tests the small-video pages end to end against a stub server. Activities are built with
 * Robolectric from deep-link intents. The tests then read the activities' views or the server's
 * JSON data, where publishes, likes, follows and reports land. setUp starts the server and sets
 * api.base. tearDown stops it, clears the property and clears the user, so a sign-in from one test
 * does not carry into the next. waitAdvancing repeats until a view or the server's data reaches
 * the state asserted after it.
 */
package com.calbedor.main.article.smallvideo;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.PublishSmallVideoActivity;
import com.calbedor.main.article.smallvideo.subject.SmallVideoSubjectActivity;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The small video topic page (its theme and its videos from the stub server; a tapped video plays
 * in the player among the topic's others), publishing a
 * recorded small video under a topic (uploaded, then listed first under that topic), a like in
 * the player (counted on the server), its follow button (关注, as on the other pages; signed out it
 * opens the sign-in page, signed in a follow of the video's author is recorded on the server), the
 * report of another user's video from its sheet, and its comments panel (the video's comments from
 * the server).
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoPagesTest {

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
        // Several tests set a user on the shared HeyCarUserHelper instance, so it is cleared after
        // each one.
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    @Test
    public void topicPageShowsItsThemeAndItsVideos() throws Exception {
        // Opens the topic page for topic 7 with source 6 through the deep link it is reached by.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideoactivity?topicid=7&source=6"));
        SmallVideoSubjectActivity page = Robolectric.buildActivity(SmallVideoSubjectActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.small_video_subject_top_txt);
        ListView list = ((AHRefreshableListView) page.findViewById(R.id.article_list_ahpullview)).getListView();
        // Waits for both the theme text and more than one list child, since both are filled from
        // the server after setup.
        waitAdvancing(() -> title.getText().length() > 0 && list.getChildCount() > 1);
        assertEquals("#Winter driving", title.getText().toString());
        assertEquals("由Drift Lin发起", ((TextView) page.findViewById(R.id.small_video_subject_body_name)).getText().toString());
        // the topic's three videos, two a row
        TextView first = list.findViewById(R.id.small_video_list_fra_recycler_item_des);
        assertEquals("Cold start on a snowy morning", first.getText().toString());
    }

    @Test
    public void videoTappedOnTheTopicPagePlaysAmongItsNeighbours() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideoactivity?topicid=7&source=6"));
        SmallVideoSubjectActivity topic = Robolectric.buildActivity(SmallVideoSubjectActivity.class, intent).setup().get();
        ListView list = ((AHRefreshableListView) topic.findViewById(R.id.article_list_ahpullview)).getListView();
        // the first tab lists the topic's videos and caches them (under "videolist")
        waitAdvancing(() -> list.findViewById(R.id.small_video_list_item_right) != null
                && AHCache.readCache("article_small_video_topic_0") != null);
        // Taps the right-hand cell of the first row, which the player below shows as the topic's
        // second video.
        list.findViewById(R.id.small_video_list_item_right).performClick();
        Intent open = shadowOf(topic).getNextStartedActivity();
        // The player gets a cache key instead of a list. That is why the wait above also requires
        // AHCache to hold the topic's first-tab entry.
        assertEquals("article_small_video_topic_0", open.getData().getQueryParameter("cachekey"));

        // the player reads that cache: the second video, the other two beside it
        ImmersiveVideoListActivity player = Robolectric.buildActivity(ImmersiveVideoListActivity.class, open).setup().get();
        TextView des = player.findViewById(R.id.small_video_play_overlay_bottom_des);
        waitAdvancing(() -> des.getText().length() > 0);
        assertEquals("Lynx LX 05 on the mountain road", des.getText().toString());
        // Three pages in the pager: the tapped video and the topic's other two.
        assertEquals(3, ((VerticalViewPager) player.findViewById(R.id.small_video_play_vp)).getAdapter().getCount());
    }

    @Test
    public void publishedVideoIsListedFirstUnderItsTopic() throws Exception {
        PublishSmallVideoActivity page = publishPage();
        // Publishing must finish the page at once. The server change is then awaited separately.
        page.findViewById(R.id.tv_publish).performClick();
        assertTrue(page.isFinishing());

        waitAdvancing(() -> "Pit stop practice".equals(first(server).get("title").getAsString()));
        JsonObject published = first(server);
        assertEquals("Pit stop practice", published.get("title").getAsString());
        // Topic 8 from the deep link must become the video's tagid, and the signed-in user 1001
        // its author.
        assertEquals(8, published.get("tagid").getAsInt());
        assertEquals("1001", published.getAsJsonObject("author").get("userid").getAsString());
        // The stored URL must end in /sd.mp4, whatever the local file was named.
        assertTrue(published.get("url").getAsString().endsWith("/sd.mp4"));
        assertEquals(7, server.data().getAsJsonArray("video_smallvideos").size());
    }

    /** The publish page of a recorded video under topic 8, signed in, titled "Pit stop practice". */
    private PublishSmallVideoActivity publishPage() throws Exception {
        // Signs in user 1001 and writes a 2048-byte zero-filled file. This gives the page a real
        // file at the videopath it is opened with.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // as the recorder opens its target page when recording ends
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/publishsmallvideo").buildUpon()
                .appendQueryParameter("videopath", video.getPath())
                .appendQueryParameter("imagepath", "")
                .appendQueryParameter("source", "1")
                .appendQueryParameter("topicid", "8").build());
        PublishSmallVideoActivity page = Robolectric.buildActivity(PublishSmallVideoActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_title)).setText("Pit stop practice");
        return page;
    }

    /** That page with a place picked from the location list. */
    private PublishSmallVideoActivity publishPageWithAPickedPlace() throws Exception {
        PublishSmallVideoActivity page = publishPage();
        // The extras stand for the picked place. callOnActivityResult delivers them with request
        // code 1 and result code 4.
        Intent place = new Intent();
        place.putExtra("address", "Harbour Road 1");
        place.putExtra("lat", "31.2");
        place.putExtra("lng", "121.5");
        place.putExtra("poild", "poi-77");
        place.putExtra("postcode", "200000");
        shadowOf(page).callOnActivityResult(1, 4, place);
        return page;
    }

    @Test
    public void publishedVideoCarriesThePickedPlace() throws Exception {
        publishPageWithAPickedPlace().findViewById(R.id.tv_publish).performClick();
        waitAdvancing(() -> "Pit stop practice".equals(first(server).get("title").getAsString()));
        // The location arrives as a JSON string inside the video data, so it is parsed a second
        // time.
        JsonObject location = com.google.gson.JsonParser.parseString(first(server).get("location").getAsString()).getAsJsonObject();
        assertEquals("Harbour Road 1", location.get("address").getAsString());
        assertEquals("poi-77", location.get("poild").getAsString());
    }

    @Test
    public void publishedVideoCarriesNoPlaceOnceItIsRemoved() throws Exception {
        PublishSmallVideoActivity page = publishPageWithAPickedPlace();
        page.findViewById(R.id.iv_del).performClick();
        page.findViewById(R.id.tv_publish).performClick();
        waitAdvancing(() -> "Pit stop practice".equals(first(server).get("title").getAsString()));
        // Checks only that the removed address is absent from the location string, not that the
        // field is empty.
        assertFalse(first(server).get("location").getAsString().contains("Harbour Road 1"));
    }

    @Test
    public void likeInThePlayerCountsOnTheServer() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 10001;
        user.PcpopClub = "club-10001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // a single small video's page, its list from the server
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideolist?source=5"));
        ImmersiveVideoListActivity page = Robolectric.buildActivity(ImmersiveVideoListActivity.class, intent).setup().get();
        TextView count = page.findViewById(R.id.moments_like_count);
        // The like count starts at 10, read from the server.
        waitAdvancing(() -> "10".contentEquals(count.getText()));
        assertEquals("10", count.getText().toString());

        page.findViewById(R.id.moments_like).performClick();
        // The count shows 11 right after the click; the server's likecount is awaited separately.
        assertEquals("11", count.getText().toString());
        waitAdvancing(() -> "11".equals(first(server).get("likecount").getAsString()));
        assertEquals("11", first(server).get("likecount").getAsString());
    }

    @Test
    public void followOfTheVideosAuthorIsRecordedAndTheButtonGoes() throws Exception {
        // the first small video, by Drift Lin (20001)
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideolist?source=5"));
        ImmersiveVideoListActivity page = Robolectric.buildActivity(ImmersiveVideoListActivity.class, intent).setup().get();
        TextView count = page.findViewById(R.id.moments_like_count);
        waitAdvancing(() -> count.getText().length() > 0);
        // The follow button is checked once the like count is filled, so the video's data has
        // loaded.
        View follow = page.findViewById(R.id.moments_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("关注", ((TextView) follow).getText().toString());

        // signed out, the button opens the sign-in page
        follow.performClick();
        Intent signIn = shadowOf(page).getNextStartedActivity();
        assertEquals(FastLoginActivity.class.getName(),
                page.getPackageManager().resolveActivity(signIn, 0).activityInfo.name);

        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        // Once signed in, the same button must record a follow of author 20001 for user 1001 and
        // then be hidden.
        HeyCarUserHelper.getInstance().setUserInfo(user);
        follow.performClick();
        waitAdvancing(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(server.data().getAsJsonArray("topic_follows").toString().contains("{\"userid\":1001,\"otheruserid\":20001}"));
    }

    @Test
    public void moreSheetReportsSomeoneElsesVideo() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 10001;
        user.PcpopClub = "club-10001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideolist?source=5"));
        ImmersiveVideoListActivity page = Robolectric.buildActivity(ImmersiveVideoListActivity.class, intent).setup().get();
        TextView count = page.findViewById(R.id.moments_like_count);
        waitAdvancing(() -> count.getText().length() > 0);

        // The sheet is found among the shown dialogs by its report view. If several match, the
        // last still-showing one is used.
        page.findViewById(R.id.action_more).performClick();
        Dialog sheet = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.smallvideo_bottom_more_report) != null) {
                sheet = shown;
            }
        }
        assertNotNull(sheet);
        // not the user's own video: it can be reported, not deleted
        assertEquals(View.GONE, sheet.findViewById(R.id.smallvideo_bottom_more_del).getVisibility());
        sheet.findViewById(R.id.smallvideo_bottom_more_report).performClick();
        // Choosing report must close the sheet. The report then reaches the server's
        // video_reports.
        assertFalse(sheet.isShowing());
        waitAdvancing(() -> server.data().getAsJsonArray("video_reports").size() == 1);
        assertEquals(1, server.data().getAsJsonArray("video_reports").size());
        // The report must mention 3001, the key the comments test files the first video's comments
        // under.
        assertTrue(server.data().getAsJsonArray("video_reports").get(0).toString().contains("3001"));
    }

    @Test
    public void commentPanelListsTheVideosCommentsFromTheServer() throws Exception {
        // Adds one comment under video 3001 to the stub data before the page loads, so the panel's
        // request returns it.
        JsonObject comment = new JsonObject();
        comment.addProperty("id", 1);
        comment.addProperty("floor", 1);
        comment.addProperty("nameid", 1002);
        comment.addProperty("name", "Mia Road");
        comment.addProperty("content", "雪地冷启动，佩服");
        comment.addProperty("time", "2018-12-11 08:00:00");
        JsonArray comments = new JsonArray();
        comments.add(comment);
        server.data().getAsJsonObject("article_comments").add("3001", comments);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://article/shortvideolist?source=5"));
        ImmersiveVideoListActivity page = Robolectric.buildActivity(ImmersiveVideoListActivity.class, intent).setup().get();
        TextView des = page.findViewById(R.id.small_video_play_overlay_bottom_des);
        waitAdvancing(() -> des.getText().length() > 0);

        // The panel fills after the tap, so the test waits until the comment's text appears inside
        // the comment list view.
        page.findViewById(R.id.moments_comment).performClick();
        View panel = page.findViewById(R.id.comment_listview);
        waitAdvancing(() -> findText(panel, "雪地冷启动，佩服") != null);
        assertNotNull(findText(panel, "雪地冷启动，佩服"));
        assertNotNull(findText(panel, "Mia Road"));
    }

    /**
     * Returns the data object of the server's first small video. The tests read its title,
     * likecount and location.
     */
    static JsonObject first(StubServer server) {
        return server.data().getAsJsonArray("video_smallvideos").get(0).getAsJsonObject().getAsJsonObject("data");
    }
}
