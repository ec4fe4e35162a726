/*
 * Checks the video channel fragments and the channel navigation page under Robolectric against a
 * local stub server. show() gives a channel the arguments its page uses, adds it to a Host
 * activity, marks it visible and waits until firstVideo finds a VideoEntity, so each list test
 * starts from a loaded list. CommonVideoListFragment and IntelligentVideoListFragment both go
 * through opensTheImmersivePageFromTheList, which taps the first video and reads the captured
 * intent. The navigation tests build ArticleVideoNavigationActivity with tab type 4, wait for its
 * list, then check the opened sub-list page or the checked row.
 */
package com.calbedor.main.article.video;

import static com.calbedor.testing.Await.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleSubListActivity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.fragment.IntelligentVideoListFragment;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;
import com.calbedor.mainlib.common.view.AHBaseListView;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The video channel: its list comes from the stub server, each video a video row (its picture,
 * length and plays), and a tapped video opens the immersive page on it; the channel navigation
 * lists the video channels and opens the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {

    /**
     * Started in setUp and stopped in tearDown. Its port becomes the api.base system property.
     */
    private StubServer server;

    /** A page of the module that holds the channel, as the article list pages do. */
    public static class Host extends BaseFragmentActivity {
        /**
         * The override is empty, so skin changes do nothing on this host.
         */
        @Override
        public void onSkinChangedFragmentActivity() {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // tearDown clears this property again, so each test sets its own base URL.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void channelListsItsVideosAndOpensTheImmersivePage() throws Exception {
        // CommonVideoListFragment is looked up under article_list_ahpullview, per listId.
        opensTheImmersivePageFromTheList(new CommonVideoListFragment());
    }

    @Test
    public void recommendedChannelListsItsVideosAndOpensTheImmersivePage() throws Exception {
        // the video channel when the intelligent list is switched on
        opensTheImmersivePageFromTheList(new IntelligentVideoListFragment());
    }

    @Test
    public void recommendedChannelMarkedShownBeforeItsViewListsItsVideos() throws Exception {
        // a pager marks its current page shown before the page's view is made
        IntelligentVideoListFragment channel = new IntelligentVideoListFragment();
        // The hint is set before show adds the fragment, so the fragment is marked visible while
        // it has no view. show then sets it again after commitNow.
        channel.setUserVisibleHint(true);
        ListView list = show(Robolectric.buildActivity(Host.class).setup().get(), channel);
        // The first VideoEntity must be v-1001, the same video the other list tests expect.
        assertEquals("v-1001", ((VideoEntity) list.getAdapter().getItem(firstVideo(list))).vid);
    }

    @Test
    public void channelDrawsItsVideosAsVideoRowsWithPictureLengthAndPlays() throws Exception {
        ListView list = show(Robolectric.buildActivity(Host.class).setup().get(), new CommonVideoListFragment());
        // getChildAt counts only visible children, so the adapter position is shifted by
        // getFirstVisiblePosition. For example, a video at adapter position 1 with position 0
        // first visible is child 1.
        View row = list.getChildAt(firstVideo(list) - list.getFirstVisiblePosition());
        // The row must be a FirstItemView whose card is an ArticleVideoCardView. Any other row
        // type fails the test at the cast or the instanceof.
        assertTrue(((FirstItemView) row).mBaseCardView instanceof ArticleVideoCardView);
        assertEquals("https://img.video-app.example/v-1001.png",
                ((AHImageView) row.findViewById(R.id.iv_cardbox_thumbpic)).getImageUrl());
        // Length and plays are compared as displayed text, so any change in their formatting
        // breaks these asserts.
        assertEquals("01:00", ((TextView) row.findViewById(R.id.iv_cardbox_controllView)).getText().toString());
        assertEquals("1200播放", ((TextView) row.findViewById(R.id.tv_cardbox_article_placeholder4)).getText().toString());
    }

    private void opensTheImmersivePageFromTheList(Fragment channel) throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = show(host, channel);
        int position = firstVideo(list);
        assertEquals("v-1001", ((VideoEntity) list.getAdapter().getItem(position)).vid);

        // Simulates a tap with the row view at the same visible offset, the adapter position and
        // id 0.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        // The started intent must target ImmersiveVideoListActivity and carry the entity as JSON
        // under key_entity_json, whose data.id must be 1001.
        assertEquals(ImmersiveVideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1001, new JSONObject(open.getStringExtra("key_entity_json")).getJSONObject("data").getInt("id"));
    }

    /** The channel's list once it shows a video (as ListFragmentManager makes the video channel's page and the pager shows it). */
    private static ListView show(Host host, Fragment channel) throws Exception {
        // The channel page's arguments: type 2, value 0 and the title. They are set before the
        // transaction adds the fragment.
        Bundle args = new Bundle();
        args.putString("type", "2");
        args.putString("value", "0");
        args.putString("title", "视频");
        channel.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        // Visibility is set after commitNow, the order a pager uses for its shown page.
        channel.setUserVisibleHint(true);
        // The list id depends on the fragment class, and getListView takes the ListView out of the
        // refreshable view.
        ListView list = ((AHRefreshableListView) channel.getView().findViewById(listId(channel))).getListView();
        // The wait ends once any adapter item is a VideoEntity. firstVideo returns -1 while there
        // is no adapter.
        waitAdvancing(() -> firstVideo(list) >= 0);
        return list;
    }

    private static int listId(Fragment channel) {
        // Only IntelligentVideoListFragment uses intell_video_list. Every other channel is looked
        // up under article_list_ahpullview.
        return channel instanceof IntelligentVideoListFragment ? R.id.intell_video_list : R.id.article_list_ahpullview;
    }

    /**
     * Returns the list.getAdapter() position of the first VideoEntity, header rows included, or -1
     * when there is no adapter or no video. These positions can be passed straight to
     * performItemClick.
     */
    private static int firstVideo(ListView list) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof VideoEntity) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void navigationListsTheChannelsAndOpensTheChosenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleVideoNavigationActivity.class);
        // Tab type 4 goes in and is expected back as the type extra of the started sub-list page.
        intent.putExtra(ArticleVideoNavigationActivity.KEY_TAB_TYPE, 4);
        ArticleVideoNavigationActivity page = Robolectric.buildActivity(ArticleVideoNavigationActivity.class, intent).setup().get();
        AHBaseListView list = page.findViewById(R.id.alv_nav);
        waitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // At least two channels are needed so that row 1 exists to click.
        assertTrue(list.getAdapter().getCount() > 1);

        // Clicking row 1 must start ArticleSubListActivity and finish the navigation page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleSubListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("type", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void navigationChecksTheChannelItWasOpenedOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleVideoNavigationActivity.class);
        intent.putExtra(ArticleVideoNavigationActivity.KEY_TAB_TYPE, 4);
        AHBaseListView first = Robolectric.buildActivity(ArticleVideoNavigationActivity.class, intent).setup().get().findViewById(R.id.alv_nav);
        waitAdvancing(() -> first.getAdapter() != null && first.getAdapter().getCount() > 1);

        // The tag of row 1 from a first navigation page becomes KEY_SELECTION_TAB_TAG for a second
        // page built from the same intent, and that page must check row 1.
        intent.putExtra(ArticleVideoNavigationActivity.KEY_SELECTION_TAB_TAG, ((TabEntity) first.getAdapter().getItem(1)).getTag());
        AHBaseListView list = Robolectric.buildActivity(ArticleVideoNavigationActivity.class, intent).setup().get().findViewById(R.id.alv_nav);
        waitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Runs the work still posted on the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCheckedItemPosition());
        // The list's checked position and the row view's Checkable state must both be on row 1.
        // The row view must implement Checkable, or the cast fails.
        assertTrue(((Checkable) list.getChildAt(1)).isChecked());
    }
}
