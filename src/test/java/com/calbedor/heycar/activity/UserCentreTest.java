package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.tap;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.PersonalPicTextAdapter;
import com.calbedor.heycar.adapters.my.PersonalThemeAdapter;
import com.calbedor.heycar.adapters.my.PersonalVideoAdapter;
import com.calbedor.heycar.dialog.LikeDialog;
import com.calbedor.heycar.fragments.PersonalPicTextFragment;
import com.calbedor.heycar.fragments.PersonalThemeFragment;
import com.calbedor.heycar.fragments.PersonalVideoFragment;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;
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
import java.util.function.BooleanSupplier;

/**
 * User centres: another member's centre shows their profile and their topics, picture posts and
 * small videos, takes a follow or (confirmed) unfollow and shows their likes; "my posts" lists the
 * signed-in member's three kinds, "my topics" the topic squares they follow.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Created anew in each setUp; its data() JSON is what both the screens and the assertions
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
        // The seed data is read from stubs/server/data, relative to the working directory.
        server = new StubServer(new File("stubs/server/data"));
        // Port 0 lets the system pick a free port; api.base sends the app's requests to it.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    /**
     * Signing out here matters because signIn is called in the tests, not in setUp.
     */
    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Sets userid and memberid to the same id and a ticket built from it; tests call this before
     * building any screen.
     */
    private static void signIn(int id) {
        UserInfo user = new UserInfo();
        user.userid = id;
        user.memberid = id;
        user.PcpopClub = "ticket-" + id;
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }

    /**
     * Direction matters: follows(1002, 1001) finds entries with userid 1002 and otheruserid 1001,
     * and never the reverse.
     */
    private boolean follows(int me, int other) {
        for (JsonElement e : server.data().getAsJsonArray("topic_follows")) {
            if (e.getAsJsonObject().get("userid").getAsInt() == me && e.getAsJsonObject().get("otheruserid").getAsInt() == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the adapter of the first fragment of the given type that has a view, or null when no
     * such fragment has one yet.
     */
    private static <T extends Fragment> RecyclerView.Adapter<?> list(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RefreshableRecyclerView view = f.getView().findViewById(R.id.ahrefreshablerecyclerview);
                return view.getListView().getAdapter();
            }
        }
        return null;
    }

    /** The three lists of a user's posts, in the fragments the page (or its fragment) holds. */
    private static void awaitThreeLists(FragmentManager fm, int themes, int picTexts, int videos) throws InterruptedException {
        // All three counts must match in one poll, so a list still loading keeps the wait going.
        waitFor(() -> list(fm, PersonalThemeFragment.class) != null
                && ((PersonalThemeAdapter) list(fm, PersonalThemeFragment.class)).getAllData().size() == themes
                && ((PersonalPicTextAdapter) list(fm, PersonalPicTextFragment.class)).getAllData().size() == picTexts
                && ((PersonalVideoAdapter) list(fm, PersonalVideoFragment.class)).getAllData().size() == videos);
    }

    /** Another member's centre, opened by its link. */
    private static OtherUserCenterActivity openCentre(int uid) {
        // The member id travels as the uid query parameter of the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + uid))
                .setClass(RuntimeEnvironment.getApplication(), OtherUserCenterActivity.class);
        return Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup().get();
    }

    @Test
    public void anotherMembersCentreListsTheirPostsAndTakesAnUnfollow() throws Exception {
        // Signed in as 1002, who follows 1001 in the seed data.
        signIn(1002);
        OtherUserCenterActivity page = openCentre(1001);
        TextView name = page.findViewById(R.id.tv_user_nickname);
        // The nickname shows only once the profile answer has arrived.
        waitFor(() -> "Drift Lin".contentEquals(name.getText()));
        Fragment centre = page.getSupportFragmentManager().findFragmentById(R.id.container);
        // 1001: three posts in topic squares (no 图文 post), two small videos (one row of two)
        awaitThreeLists(centre.getChildFragmentManager(), 3, 0, 1);
        // the video tab shows its list, not the error state's retry button nor the empty-list hint
        android.view.View videos = null;
        // Keeps the view of the last PersonalVideoFragment found among the centre's child
        // fragments.
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            videos = f instanceof PersonalVideoFragment ? f.getView() : videos;
        }
        assertTrue(videos.findViewById(R.id.ahrefreshablerecyclerview).isShown());
        assertFalse(videos.findViewById(R.id.btnRetry).isShown());
        assertTrue(videos.findViewById(R.id.not_data_tv) == null || !videos.findViewById(R.id.not_data_tv).isShown());

        // Tapping the likes area must open a LikeDialog at once.
        page.findViewById(R.id.ll_praise).performClick();
        Dialog likes = ShadowDialog.getLatestDialog();
        assertTrue(likes instanceof LikeDialog);
        assertTrue(likes.isShowing());

        // 1002 follows 1001: the button asks before unfollowing
        waitFor(() -> !"关注".contentEquals(((TextView) page.findViewById(R.id.tv_user_edit)).getText()));
        page.findViewById(R.id.tv_user_edit).performClick();
        // Unfollowing asks first; the dialog's confirm button reads 取消关注.
        GlobalDialog confirm = (GlobalDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消关注", ((TextView) confirm.findViewById(R.id.btn_confirm)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Both the server's record and the button have to change before the test ends.
        waitFor(() -> !follows(1002, 1001) && "关注".contentEquals(((TextView) page.findViewById(R.id.tv_user_edit)).getText()));
        assertFalse(follows(1002, 1001));
    }

    @Test
    public void aCentreLinkWithoutAUidStillOpens() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter"))
                .setClass(RuntimeEnvironment.getApplication(), OtherUserCenterActivity.class);
        OtherUserCenterActivity page = Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup().get();
        // With no uid the page still adds its centre fragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    @Test
    public void followingOneWhoFollowsMeShowsTheServersMutualState() throws Exception {
        // Signed in as 1001 viewing 1002, who already follows 1001.
        signIn(1001);
        OtherUserCenterActivity page = openCentre(1002);
        TextView button = page.findViewById(R.id.tv_user_edit);
        // 1002 follows 1001: 关注 with its icon (the layout's word has none) once the relation is read;
        // once 1001 follows back, the server answers 3, 相互关注
        waitFor(() -> "关注".contentEquals(button.getText()) && button.getCompoundDrawables()[0] != null);
        button.performClick();
        // After the tap the server records 1001 following 1002 and answers with the mutual state.
        waitFor(() -> follows(1001, 1002) && "相互关注".contentEquals(button.getText()));
    }

    @Test
    public void myPostsAndMyFollowedTopicsList() throws Exception {
        // Signed in as 1001, whose own posts and followed topics are listed.
        signIn(1001);
        // a 图文 post of 1001's, as TopidCardAdd keeps it: in the 图文 tab, not with the three square posts
        JsonObject picText = server.data().getAsJsonArray("topic_posts").get(0).getAsJsonObject().deepCopy();
        picText.addProperty("topicid", 6001);
        picText.addProperty("memberid", 1001);
        picText.addProperty("tipickid", 200058);
        picText.addProperty("souretype", 1);
        // Inserted at the front of topic_posts through the array's list view.
        server.data().getAsJsonArray("topic_posts").asList().add(0, picText);
        MinePublishActivity mine = Robolectric.buildActivity(MinePublishActivity.class).setup().get();
        // Three square posts, the one added 图文 post and one row of videos.
        awaitThreeLists(mine.getSupportFragmentManager(), 3, 1, 1);
        // The added post, 6001, leads the 图文 list.
        assertEquals(6001, ((PersonalPicTextAdapter) list(mine.getSupportFragmentManager(), PersonalPicTextFragment.class)).getAllData().get(0).getTopicid());

        MineAttentionTopicActivity topics = Robolectric.buildActivity(MineAttentionTopicActivity.class).setup().get();
        RecyclerView followed = topics.findViewById(R.id.rv_attention_topic);
        // 1001 follows one topic square, which is shown as a single row.
        waitFor(() -> followed.getChildCount() == 1);
        assertEquals("#改装日记#", ((TextView) followed.getChildAt(0).findViewById(R.id.tv_hot)).getText().toString());
        // a tap on the row opens its topic square
        tap(followed.getChildAt(0).findViewById(R.id.tv_hot));
        Intent square = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicSquareActivity.class.getName(), square.getComponent().getClassName());
        // The row opens the square with topicSquareId 11.
        assertEquals(11, square.getIntExtra("topicSquareId", 0));
    }

    @Test
    public void meTabShowsTheSignedInMembersNameAndCounts() throws Exception {
        // Signed in as 1001, whose name and fan count the me tab shows.
        signIn(1001);
        HCMainTabsActivity main = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Runs the queued tab switch so the me tab's views are in place.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.tv_user_nickname);
        TextView fans = main.findViewById(R.id.tv_user_fans_count);
        waitFor(() -> "Drift Lin".contentEquals(name.getText()) && "1".contentEquals(fans.getText()));
        // both wholly on the screen
        Rect shown = new Rect();
        // getGlobalVisibleRect is true when any part is visible; comparing heights also requires
        // that no part is cut off vertically.
        assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        assertTrue(fans.getGlobalVisibleRect(shown) && shown.height() == fans.getHeight());
    }
}
