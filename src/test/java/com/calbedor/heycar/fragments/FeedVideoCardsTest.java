package com.calbedor.heycar.fragments;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitAdvancing;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.HCMainTabsActivity;
import com.calbedor.heycar.adapters.topic.RecommendTagFeedAdapter;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The feed's video posts: the recommended tab draws its video cards, and a channel tab lays out
 * its video card, whose play button (after the mobile-data question) plays the post's video.
 * A card's follow button shows 关注 or 已关注 by its state and is gone on the user's own post; the
 * card right after the promotion card turns at once too. Dragged to its end, the recommended tab
 * shows every post once; with a single post, ending before the promotion card's place, it lays
 * out every row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoCardsTest {

    private static final String SD = "https://vod.video-app.example/v-5006/sd.mp4";

    private StubServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    private static FeedFragment feed() {
        HCMainTabsActivity activity = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        return (FeedFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_feed");
    }

    /** The 推荐 tab's list, once its view is made; null before. */
    private static LoadMoreRecyclerView recommendedList(FeedFragment feed) {
        LoadMoreRecyclerView list = null;
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendTagFragment && f.getView() != null) {
                list = ((RefreshableRecyclerView) f.getView().findViewById(R.id.ahrefreshablerecyclerview)).getListView();
            }
        }
        return list;
    }

    @Test
    public void theRecommendedTabDrawsItsVideoPosts() throws Exception {
        FeedFragment feed = feed();
        // the first post is a video: its card gets the video's duration (frames need the clock to move);
        // the pager's children come in no fixed order, so the tab is found by its fragment
        View[] page = new View[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendTagFragment) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && findText(page[0], "00:48") != null;
        });
        assertEquals(View.VISIBLE, findText(page[0], "00:48").getVisibility());
    }

    @Test
    public void theRecommendedTabDragsThroughEveryPostOnceAndEnds() throws Exception {
        FeedFragment feed = feed();
        LoadMoreRecyclerView[] list = new LoadMoreRecyclerView[1];
        waitAdvancing(() -> {
            list[0] = recommendedList(feed);
            return list[0] != null && list[0].getAdapter().getItemCount() > 1;
        });
        // a page under the app's 21 posts is the last
        waitAdvancing(() -> {
            list[0].scrollBy(0, 2000);
            return list[0].getLoadMoreStatus() == LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE;
        });
        Set<Integer> ids = new HashSet<>();
        for (RecommendTagContentEntity.ResultBean.ListBean post : ((RecommendTagFeedAdapter) list[0].getAdapter()).getAllData()) {
            assertTrue(ids.add(post.getObjid()));
        }
        assertEquals(server.data().getAsJsonArray("topic_posts").size(), ids.size());
    }

    @Test
    public void aChannelTabLaysOutItsVideoPostWhichPlays() throws Exception {
        FeedFragment feed = feed();
        ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() > 4);
        pager.setCurrentItem(4);
        // "Classic cars": its first post is a video
        Fragment[] shown = new Fragment[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof ChannelTagFragment && f.getUserVisibleHint()) {
                    shown[0] = f;
                }
            }
            return shown[0] != null && findText(shown[0].getView(), "00:48") != null;
        });
        shown[0].getView().findViewById(R.id.ahlib_videoplayer_state_button).performClick();
        // on the mobile network it asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.ahlib_videoplayer_dialog_ok).performClick();
        waitAdvancing(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(SD), players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void aCardsFollowButtonShowsItsStateAndTurnsWhenTapped() throws Exception {
        signInAsMiaRoad();
        FeedFragment feed = feed();
        View[] kai = new View[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendTagFragment && f.getView() != null) {
                    kai[0] = findText(f.getView(), "Kai Track");
                }
            }
            return kai[0] != null;
        });
        ImageView follow = ((View) kai[0].getParent()).findViewById(R.id.discovery_topic_item_follow_iv);
        assertEquals(R.drawable.feed_follow_btn, shadowOf(follow.getDrawable().getCurrent()).getCreatedFromResId());
        follow.performClick();
        waitFor(follow::isSelected);
        assertEquals(R.drawable.feed_followed_btn, shadowOf(follow.getDrawable().getCurrent()).getCreatedFromResId());
        // further down, Mia Road's own post has no follow button
        RecyclerView list = (RecyclerView) ((View) kai[0].getParent().getParent()).getParent();
        waitAdvancing(() -> {
            list.scrollBy(0, 200);
            return findText(list, "Mia Road") != null;
        });
        assertEquals(View.GONE, ((View) findText(list, "Mia Road").getParent()).findViewById(R.id.discovery_topic_item_follow_iv).getVisibility());
    }

    @Test
    public void theCardRightAfterThePromotionTurnsWhenUnfollowed() throws Exception {
        signInAsMiaRoad();
        FeedFragment feed = feed();
        // with the banner shown, the third post (Drift Lin's, whom Mia Road follows) is the row after the promotion card
        View[] coilovers = new View[1];
        waitAdvancing(() -> {
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendTagFragment && f.getView() != null) {
                    coilovers[0] = findText(f.getView(), "#改装日记#Coilovers fitted at last。Two weekends and one scraped knuckle later.");
                    if (coilovers[0] == null || findText(f.getView(), "Weekend meet-up: bring your car") == null) {
                        coilovers[0] = null;
                        ((RefreshableRecyclerView) f.getView().findViewById(R.id.ahrefreshablerecyclerview)).getListView().scrollBy(0, 200);
                    }
                }
            }
            return coilovers[0] != null;
        });
        ImageView follow = ((View) coilovers[0].getParent()).findViewById(R.id.discovery_topic_item_follow_iv);
        assertTrue(follow.isSelected());
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> !follow.isSelected());
        assertEquals(R.drawable.feed_follow_btn, shadowOf(follow.getDrawable().getCurrent()).getCreatedFromResId());
    }

    @Test
    public void aRecommendedTabWithOnePostLaysOutEveryRow() throws Exception {
        // one post: the feed ends before the promotion card's place
        com.google.gson.JsonArray posts = server.data().getAsJsonArray("topic_posts");
        while (posts.size() > 1) {
            posts.remove(posts.size() - 1);
        }
        FeedFragment feed = feed();
        LoadMoreRecyclerView[] list = new LoadMoreRecyclerView[1];
        waitAdvancing(() -> {
            list[0] = recommendedList(feed);
            RecommendTagFeedAdapter adapter = list[0] == null ? null : (RecommendTagFeedAdapter) list[0].getAdapter();
            return adapter != null && adapter.isShowBanner() && adapter.getHomePromotionEntity() != null
                    && findText(list[0], "00:48") != null;
        });
        list[0].scrollBy(0, 2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list[0].findViewHolderForAdapterPosition(list[0].getAdapter().getItemCount() - 1) != null);
    }

    private static void signInAsMiaRoad() {
        UserInfo user = new UserInfo();
        user.userid = 1002;
        user.PcpopClub = "ticket-1002";
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }
}
