/*
 * Robolectric tests drive the topic screens against a local StubServer whose JSON data each test
 * reads and often changes before a screen asks for it. setUp starts the A/B test SDK, signs in
 * member 1001, grants storage and camera permissions, starts the server on a free port and stores
 * its address in the api.base system property. tearDown stops the server, clears that property and
 * signs the member out again. Each test builds an activity, polls with waitFor until an adapter
 * holds the expected rows, then compares row ids with the server's data, often through newestPost.
 * The assertions rely on the app reading the same in-memory data the tests change.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.tap;
import static com.calbedor.testing.Await.waitAdvancing;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.topic.DiscoveryTopicAdapter;
import com.calbedor.heycar.adapters.topic.HotTopicAdapter;
import com.calbedor.heycar.adapters.topic.LatestTopicAdapter;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
import com.calbedor.heycar.fragments.DiscoveryFragment;
import com.calbedor.heycar.fragments.EventFragment;
import com.calbedor.heycar.fragments.TopicFragment;
import com.calbedor.heycar.fragments.UserTopicListFragment;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Topics: the discovery tab lists the hot and official topics and the newest posts, and drags
 * through every post once; a topic
 * square pages its latest posts by the last row's id and its hot posts by page, most liked first;
 * writing a post takes the topic chosen on the topic list and publishes to it. The event list
 * shows the server's hot and interesting car club activities.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    /** A page to hold the event list, which no screen holds yet. */
    public static class EventHost extends com.calbedor.heycar.base.HCBaseActivity {
        /**
         * Every hook is left empty, so the page sets up nothing itself and only hosts the fragment
         * a test adds.
         */
        @Override
        protected void initBundle() {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initListener() {
        }

        /**
         * No layout id is given; the event test adds its fragment into R.id.page_content, so that
         * container has to come from elsewhere in the page.
         */
        @Override
        protected int getLayoutResId() {
            return 0;
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * Holds the photo written by the publishing test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created anew in every setUp; its data() JSON is what both the screens and the assertions
     * read.
     */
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
        // Member 1001 is signed in before any screen is built, so every screen in these tests sees
        // this user from its first request.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // Granted up front so that the storage and camera checks pass in every test, including the
        // photo step of the publishing test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The seed data is read from stubs/server/data, a path relative to the working directory
        // of the test run.
        server = new StubServer(new File("stubs/server/data"));
        // Port 0 lets the system choose a free port; start returns it, and api.base points the
        // app's requests at this server.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    /**
     * Undoes setUp so that the next test starts with a new server address and no signed-in user.
     */
    @After
    public void tearDown() {
        // Stopping first frees the port before the property that points at it is cleared.
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Scans topic_posts for the largest topicid; a strict greater-than keeps the first of equal
     * ids, and an empty array gives null. With seed ids 5001 to 5007 it returns 5007; after a post
     * is published, the publishing test waits for a newest post that holds its text.
     */
    private JsonObject newestPost() {
        JsonObject newest = null;
        for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
            if (newest == null || e.getAsJsonObject().get("topicid").getAsInt() > newest.get("topicid").getAsInt()) {
                newest = e.getAsJsonObject();
            }
        }
        return newest;
    }

    /** 发现 → 话题's list, the 发现 tab tapped. */
    private static RefreshableRecyclerView discoveryTopics(HCMainTabsActivity tabs) {
        tabs.findViewById(R.id.main_tab_discovery).performClick();
        // The tab click only queues the fragment change; idling the main looper runs it so the
        // fragment lookup below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DiscoveryFragment discovery = (DiscoveryFragment) tabs.getSupportFragmentManager().findFragmentByTag("tab_discovery");
        for (Fragment f : discovery.getChildFragmentManager().getFragments()) {
            if (f instanceof TopicFragment) {
                return f.getView().findViewById(R.id.ahrefreshablerecyclerview);
            }
        }
        return null;
    }

    @Test
    public void discoveryTabListsHotAndOfficialTopicsAndTheNewestPosts() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab bar can be
        // tapped at once.
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        RefreshableRecyclerView list = discoveryTopics(tabs);
        DiscoveryTopicAdapter adapter = (DiscoveryTopicAdapter) list.getListView().getAdapter();
        // A first page holds 12 rows; waiting for exactly 12 ensures the first answer has arrived.
        waitFor(() -> adapter.getAllData().size() == 12);
        // the posts are laid out on the screen, below the topics' header
        waitFor(() -> list.getListView().getChildCount() > 1);
        assertTrue(list.getListView().getChildAt(1).getHeight() > 0);
        // Rows come newest first: 5007 heads the list and 5005 sits at index 2.
        assertEquals(5007, adapter.getAllData().get(0).getTopicid());
        assertEquals(5005, adapter.getAllData().get(2).getTopicid());
        assertEquals("改装日记", adapter.getHottipicklistBeanList().get(0).getTitle());
        assertEquals("嘿car官方活动", adapter.getOfficialtipicklistBeanList().get(0).getTitle());
        // the second official tile opens the square of the second official topic
        TextView officialTitle = tabs.findViewById(R.id.official_topic_tv2);
        assertEquals("#嘿car周末试驾#", officialTitle.getText().toString());
        assertTrue(tabs.findViewById(R.id.official_topic2).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past ClickUtil's double-tap interval
        // The tap on the second official tile must start the topic square with extra topicSquareId
        // 17.
        tabs.findViewById(R.id.official_topic2).performClick();
        Intent square = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TopicSquareActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(17, square.getIntExtra("topicSquareId", 0));
    }

    @Test
    public void discoveryTopicsDragThroughEveryPostOnceNewestFirst() throws Exception {
        // setup() resumes the main tabs, then the discovery tab's topic list is fetched from it.
        LoadMoreRecyclerView rows = discoveryTopics(Robolectric.buildActivity(HCMainTabsActivity.class).setup().get()).getListView();
        DiscoveryTopicAdapter adapter = (DiscoveryTopicAdapter) rows.getAdapter();
        waitFor(() -> adapter.getAllData().size() == 12);
        // pages of 12: the first asked with lastId -1, the second with 0, then with the last row's id
        waitFor(() -> {
            // Each poll scrolls 2000 pixels down to reach the list's end and start the next page,
            // until the list reports that no more pages exist.
            rows.scrollBy(0, 2000);
            return rows.getLoadMoreStatus() == LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE;
        });
        List<Integer> ids = new ArrayList<>();
        for (DiscoveryTopicEntity.ResultBean.TopiclistBean row : adapter.getAllData()) {
            ids.add(row.getTopicid());
        }
        // the seed's posts are all square posts
        List<Integer> newestFirst = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
            newestFirst.add(e.getAsJsonObject().get("topicid").getAsInt());
        }
        // Comparing the whole list in order means a skipped row, a repeated row or a page out of
        // order fails the test.
        newestFirst.sort(Collections.reverseOrder());
        assertEquals(newestFirst, ids);
    }

    @Test
    public void topicSquarePagesLatestByLastIdAndHotByPage() throws Exception {
        // 13 more posts in topic 11: 15 in all, pages of 12
        JsonArray posts = server.data().getAsJsonArray("topic_posts");
        // Copies the newest post 13 times with ids 6000 to 6012 in topic 11 and like counts 0 to
        // 12, giving 15 posts there: one page of 12 and a second page of 3.
        for (int i = 0; i < 13; i++) {
            JsonObject p = newestPost().deepCopy();
            p.addProperty("topicid", 6000 + i);
            p.addProperty("tipickid", 11);
            p.addProperty("likecount", i);
            posts.add(p);
        }
        // Zeroed so that the check below shows the value was set again from the server's answer
        // and not left over from an earlier test.
        com.calbedor.heycar.utils.DateTimeUtil.nowTimeStamp = 0;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://topicsquare?topicid=11&selectedindex=0"))
                .setClass(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        RefreshableRecyclerView latest = square.findViewById(R.id.latest_recyclerview);
        RefreshableRecyclerView hot = square.findViewById(R.id.hot_recyclerview);
        // The adapters are null until the screen has set them up, so both null checks come first
        // and short-circuit the casts.
        waitFor(() -> latest.getListView().getAdapter() != null && hot.getListView().getAdapter() != null
                && ((LatestTopicAdapter) latest.getListView().getAdapter()).getAllData().size() == 12
                && ((HotTopicAdapter) hot.getListView().getAdapter()).getAllData().size() == 12);
        LatestTopicAdapter latestRows = (LatestTopicAdapter) latest.getListView().getAdapter();
        HotTopicAdapter hotRows = (HotTopicAdapter) hot.getListView().getAdapter();
        // 6012 is the highest id, so it leads the latest list.
        assertEquals(6012, latestRows.getAllData().get(0).getTopicid());
        // the rows' times count from the server's clock, which the answer carries
        assertTrue(Math.abs(com.calbedor.heycar.utils.DateTimeUtil.nowTimeStamp - System.currentTimeMillis()) < 60000);
        // 5005 leads the hot list, above all 13 copies, whose like counts run from 0 to 12.
        assertEquals(5005, hotRows.getAllData().get(0).getTopicid());
        // the open hot tab lays its rows out on the screen, below the header and the tabs
        waitFor(() -> hot.getListView().getChildCount() > 0);
        assertTrue(hot.getListView().getChildAt(0).getHeight() > 0);

        // Asks both tabs for their second page, which should add the 3 remaining rows to each.
        latest.getListView().triggerLoadMore();
        hot.getListView().triggerLoadMore();
        waitFor(() -> latestRows.getAllData().size() == 15 && hotRows.getAllData().size() == 15);
        // The latest list ends with 5001, the oldest post in topic 11.
        assertEquals(5001, latestRows.getAllData().get(14).getTopicid());
        // The hot list ends with 6000, the copy with like count 0.
        assertEquals(6000, hotRows.getAllData().get(14).getTopicid());
    }

    @Test
    public void aTopicSquareLinkWithoutATopicIdStillOpensTheSquare() throws Exception {
        // The link carries selectedindex but no topicid.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://topicsquare?selectedindex=0"))
                .setClass(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        RefreshableRecyclerView latest = square.findViewById(R.id.latest_recyclerview);
        RefreshableRecyclerView hot = square.findViewById(R.id.hot_recyclerview);
        waitFor(() -> latest.getListView().getAdapter() != null && hot.getListView().getAdapter() != null);
        assertTrue(latest.getListView().getAdapter() instanceof LatestTopicAdapter);
        // The square must stay open instead of finishing when the id is absent.
        assertTrue(!square.isFinishing());
    }

    @Test
    public void aTopicSquareLinkWithoutATabOpensTheHotTab() throws Exception {
        // The link carries topicid but no selectedindex.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://topicsquare?topicid=11"))
                .setClass(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        // as a square opened without a tab: 热门, the first page
        assertEquals(0, ((ViewPager) square.findViewById(R.id.topic_square_vp)).getCurrentItem());
    }

    @Test
    public void writingAPostTakesTheChosenTopicAndPublishesToIt() throws Exception {
        // Robolectric does not launch started activities, so each screen this test reaches is
        // built by hand from the intent the previous one started.
        ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class).setup().get();
        release.findViewById(R.id.btn_choose_topic).performClick();
        Intent chooseIntent = shadowOf(release).getNextStartedActivityForResult().intent;
        ChooseTopicActivity choose = Robolectric.buildActivity(ChooseTopicActivity.class, chooseIntent).setup().get();
        RecyclerView hotTopics = choose.findViewById(R.id.rv_top);
        // The chooser lists four hot topics; the second row is tapped.
        waitFor(() -> hotTopics.getChildCount() == 4);
        tap(hotTopics.getChildAt(1).findViewById(R.id.tv_hot));
        assertTrue(choose.isFinishing());
        // The chosen topic's id comes back as the string "12", not an int.
        assertEquals("12", shadowOf(choose).getResultIntent().getStringExtra("tipickid"));

        // Hands the chooser's result back to the publish screen as if the chooser had finished.
        shadowOf(release).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        EditText content = release.findViewById(R.id.dynamic_publish_content);
        // The chosen topic's title is written into the post text between # marks.
        assertEquals("#自驾去远方#", content.getText().toString());

        File photo = folder.newFile("road.jpg");
        // A real 80 by 60 JPEG is written so the file can be decoded; the Image below is given 800
        // by 600.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<Parcelable> picked = new ArrayList<>();
        picked.add(new Image(1, photo.getAbsolutePath(), "file://" + photo.getAbsolutePath(), 1, 800, 600, 1L));
        RecyclerView chosen = release.findViewById(R.id.recycler);
        // Before any photo is picked the grid holds a single cell, which is tapped to open the
        // album.
        waitFor(() -> chosen.getChildCount() == 1);
        chosen.getChildAt(0).findViewById(R.id.dynamic_publish_image_id).performClick();
        // Polled because the album is not started synchronously by the tap.
        waitFor(() -> shadowOf(release).peekNextStartedActivityForResult() != null);
        Intent albumIntent = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        // the album's result reaches the screen parcelled, as between activities on a phone
        android.os.Parcel parcel = android.os.Parcel.obtain();
        new Intent().putParcelableArrayListExtra("extra_mode_multi_paths", picked).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent albumResult = Intent.CREATOR.createFromParcel(parcel);
        // Without the Image class loader the unparcelled extras could not rebuild the Image
        // objects.
        albumResult.setExtrasClassLoader(Image.class.getClassLoader());
        shadowOf(release).receiveResult(albumIntent, Activity.RESULT_OK, albumResult);
        content.append("海边公路");
        // With a topic, text and one photo the send button must be enabled.
        assertTrue(release.findViewById(R.id.publish_title_send).isEnabled());
        release.findViewById(R.id.publish_title_send).performClick();

        // Waits until the server's newest post carries the typed text, then checks its topic and
        // its single image.
        waitFor(() -> newestPost().get("tcontent").getAsString().contains("海边公路"));
        assertEquals(12, newestPost().get("tipickid").getAsInt());
        assertEquals(1, newestPost().getAsJsonArray("imgurl").size());
    }

    @Test
    public void theEventListShowsHotAndInterestingActivities() throws Exception {
        // setup() gives EventHost a resumed page into which the event fragment can be committed.
        EventHost host = Robolectric.buildActivity(EventHost.class).setup().get();
        EventFragment events = new EventFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.page_content, events).commitNow();
        RefreshableRecyclerView list = events.getView().findViewById(R.id.ahrefreshablerecyclerview);
        // the hot title, the hot row, the interesting title, then one row each: 2 + 3
        waitFor(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getItemCount() == 5);
        // The list itself must be visible once its five items are in.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void myPostsAskForAPageAnsweredWithNothingAgain() throws Exception {
        // 25 图文 posts of 1001: a first page of 20 and a second of 5
        for (int i = 1; i <= 25; i++) {
            // Copies the first seed post 25 times as ids 9001 to 9025 by member 1001 with
            // souretype 1.
            JsonObject post = server.data().getAsJsonArray("topic_posts").get(0).getAsJsonObject().deepCopy();
            post.addProperty("topicid", 9000 + i);
            post.addProperty("memberid", 1001);
            post.addProperty("souretype", 1);
            server.data().getAsJsonArray("topic_posts").add(post);
        }
        // nothing in the app hosts the list yet; it needs a page that shares
        MinePublishActivity host = Robolectric.buildActivity(MinePublishActivity.class).setup().get();
        // The fragment lists member 1001's posts and is added into the page's content view.
        UserTopicListFragment mine = UserTopicListFragment.get(1001);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        AHRefreshableListView list = mine.getView().findViewById(R.id.ahrefreshablelistview);
        // The list view wraps its adapter to add header and footer rows, so the wrapped adapter is
        // unwrapped to count only posts.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 20 of the 25 posts.
        waitFor(() -> rows.getCount() == 20);

        // the second page comes back as an empty answer once
        String base = System.getProperty("api.base");
        StubServer empty = new StubServer(new File("stubs/server/data"));
        empty.route("*", "/api/Young/GetMyTopics", r -> "");
        System.setProperty("api.base", "http://127.0.0.1:" + empty.start(0));
        // A footer tap asks for the second page, which this time gets the empty answer.
        list.getRefreshableFooter().performClick();
        waitFor(() -> !list.isDataLoadingMore());
        // The first server's address is restored so that the next request gets the real second
        // page.
        empty.stop();
        System.setProperty("api.base", base);

        // a tap on the footer asks for the second page again and lists its 5 posts
        list.getRefreshableFooter().performClick();
        // 20 plus the 5 posts of the second page makes 25.
        waitAdvancing(() -> rows.getCount() == 25);
        assertEquals(25, rows.getCount());
    }
}
