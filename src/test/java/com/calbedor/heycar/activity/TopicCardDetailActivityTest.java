/*
 * Robolectric tests of the post detail screen TopicCardDetailActivity, the comment page, the share
 * drawer and the web post and browser pages, all against a StubServer whose JSON data the tests
 * read and change directly. setUp initialises the A/B testing SDK, signs in user 1001 and points
 * api.base at the server, and tearDown undoes the server and sign-in. The helper await polls the
 * main looper, and open builds a post page and waits until its like count has loaded. The helpers
 * post, post5001, replies and unread scan server.data() arrays to check what requests changed.
 * Several tests switch the signed-in user mid-test to compare what the author sees with what
 * another member sees.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.R;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.heycar.adapters.commend.CommentCardAdapter;
import com.calbedor.heycar.adapters.TopicDetailAdapter;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.servant.PublishPACSerant;
import com.calbedor.heycar.servant.feed.IndividualTagServant;
import com.calbedor.net.NetStartChainTest;
import com.calbedor.heycar.servant.PublishPicAndContentSeravnt;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A feed's post opens here too (its video), a comment there counts on its channel's card, and the
 * author sees no follow button on their own post while others do.
 * A post: its content and counts load from the server; a like raises the count once and marks the
 * heart, a second tap does not count again. A comment with three replies previews the first two
 * under it. A reply written in the comment dialog reaches the
 * server and the count; the author's menu deletes the post after a second confirm, anyone else's
 * offers a report. A comment's page lists its replies and takes a new one. Sharing a post opens
 * the share drawer, which hands the post to the QQ SDK (no client here: it says so). The web post
 * page answers its page's links: a reply written in the dialog goes back to the page's script,
 * a user link opens that user's centre. A web page opened without the report has no "more"
 * button, unless its right "more" type is 1: then it shares the page. The post's "more" offers the
 * report; the report page and a plain web page (BrowserActivity2) show no "more" that does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCardDetailActivityTest {

    /**
     * Each test gets a fresh server, so likes, replies and deletions made in one test are gone in
     * the next.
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
        // Only userid and the PcpopClub ticket are set. These are the fields these screens need to
        // act as member 1001.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        server = new StubServer(new File("stubs/server/data"));
        // The server starts after sign-in and before any activity is built, because each screen
        // requests data as soon as it is set up.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * This polls every 10 ms for at most 10 s, running queued main-looper work on each round. It
     * returns quietly on timeout, so each caller follows it with its own assertion. Passing a
     * condition that only checks the clock turns it into a fixed wait that still runs the looper.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * This counts the entries under the given key that are addressed to user 1001 and still have
     * read set to false.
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

    /**
     * This returns post 5001's live JSON object, so later reads show changes made by requests. It
     * returns null once the post is deleted.
     */
    private JsonElement post5001() {
        for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
            if (e.getAsJsonObject().get("topicid").getAsInt() == 5001) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void postLoadsAndALikeCountsOnce() throws Exception {
        Intent intent = new Intent().putExtra("topicId", 5001).putExtra("memberId", 1001);
        TopicCardDetailActivity activity = Robolectric.buildActivity(TopicCardDetailActivity.class, intent).setup().get();
        TextView likes = activity.findViewById(R.id.tv_like);
        // The like count shows 12 once the post has loaded. The heart starts unselected.
        await(() -> "12".contentEquals(likes.getText()));
        assertEquals("12", likes.getText().toString());
        assertFalse(activity.findViewById(R.id.iv_like).isSelected());
        // the comments open under their title row
        RefreshableRecyclerView list = activity.findViewById(R.id.rv_content);
        // Position 1 is the comments' title row. Scrolling there makes the list create that row,
        // and its height must then be above zero, which means it is laid out and not collapsed.
        list.getListView().scrollToPosition(1);
        await(() -> findText(list, "全部评论") != null);
        assertTrue(findText(list, "全部评论").getHeight() > 0);

        activity.findViewById(R.id.ll_like).performClick();
        // The wait covers both the server's stored count and the label, so the like is confirmed
        // on both sides before the heart is checked.
        await(() -> post5001().getAsJsonObject().get("likecount").getAsInt() == 13 && "13".contentEquals(likes.getText()));
        assertEquals(13, post5001().getAsJsonObject().get("likecount").getAsInt());
        assertEquals("13", likes.getText().toString());
        assertTrue(activity.findViewById(R.id.iv_like).isSelected());

        activity.findViewById(R.id.ll_like).performClick();
        // A second tap is given a full second of looper time to send anything it would send. The
        // stored count must still be 13.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(13, post5001().getAsJsonObject().get("likecount").getAsInt());
    }

    /**
     * This counts replies to a post under one parent. Parent 0 means top-level comments. It locks
     * server.data() so the count cannot run while the server changes the array.
     */
    private int replies(int topicId, int parent) {
        int n = 0;
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("topic_replies")) {
                if (e.getAsJsonObject().get("topic_id").getAsInt() == topicId
                        && e.getAsJsonObject().get("parent_reply_id").getAsInt() == parent) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Opening waits until the like label shows a nonzero number, or until the post is absent from
     * the server data, so a missing post does not stall for 10 s. Because && binds tighter than
     * ||, the check reads (loaded and not "0") or (missing).
     */
    private TopicCardDetailActivity open(int topicId, int memberId) throws InterruptedException {
        Intent intent = new Intent().putExtra("topicId", topicId).putExtra("memberId", memberId);
        TopicCardDetailActivity activity = Robolectric.buildActivity(TopicCardDetailActivity.class, intent).setup().get();
        TextView likes = activity.findViewById(R.id.tv_like);
        await(() -> likes.getText().length() > 0 && !"0".contentEquals(likes.getText()) || post(topicId) == null);
        return activity;
    }

    /**
     * This does the same lookup as post5001 for any id, under the data lock. It returns null when
     * no post has the id.
     */
    private JsonElement post(int topicId) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
                if (e.getAsJsonObject().get("topicid").getAsInt() == topicId) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void aCommentWithThreeRepliesPreviewsTheFirstTwo() throws Exception {
        synchronized (server.data()) { // comment 1 already has one reply
            // Replies 10 and 11 are added under comment 1, so the comment holds three replies,
            // which is enough for the preview to have to cut.
            for (int id = 10; id <= 11; id++) {
                server.data().getAsJsonArray("topic_replies").add(com.google.gson.JsonParser.parseString("{\"reply_id\":" + id
                        + ",\"topic_id\":5001,\"memberid\":1002,\"parent_reply_id\":1,\"target_reply_id\":1,\"tcontent\":\"再来一个\","
                        + "\"reply_date\":\"2026-12-10 11:00:00\",\"reply_imgs\":[],\"like_count\":0}"));
            }
        }
        TopicCardDetailActivity activity = open(5001, 1001);
        android.support.v7.widget.RecyclerView list = ((RefreshableRecyclerView) activity.findViewById(R.id.rv_content)).getListView();
        // Position 2 is the first comment, below the content at 0 and the title row at 1. The wait
        // also needs the name text, so the row is bound and not only created.
        list.scrollToPosition(2);
        await(() -> list.findViewHolderForAdapterPosition(2) != null
                && ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_comment_name)).length() > 0);
        View comment = list.findViewHolderForAdapterPosition(2).itemView;
        // The first preview line is the reply that existed before, and the second is the first of
        // the added ones. Only their endings are checked, after the full-width colon, so the
        // prefix with the name is left out.
        assertTrue(((TextView) comment.findViewById(R.id.tv_comment_1)).getText().toString().endsWith("：谢谢，下一步换轮毂"));
        assertTrue(((TextView) comment.findViewById(R.id.tv_comment_2)).getText().toString().endsWith("：再来一个"));
    }

    @Test
    public void aReplyFromTheCommentDialogReachesTheServer() throws Exception {
        TopicCardDetailActivity activity = open(5001, 1001);
        activity.findViewById(R.id.ll_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("周末一起跑山");
        dialog.findViewById(R.id.comment_send).performClick();

        // The post starts with one top-level comment, so a count of two means the reply sent from
        // the dialog was stored. The dialog must also close after sending.
        await(() -> replies(5001, 0) == 2);
        assertEquals(2, replies(5001, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFeedPostOpensWithItsVideoAndACommentCountsOnItsChannel() throws Exception {
        // 5006: first on the recommended tab and on the "Classic cars" channel (tag 3), a video with a comment
        TopicCardDetailActivity activity = open(5006, 1003);
        TopicDetailAdapter adapter = (TopicDetailAdapter) ((RefreshableRecyclerView) activity.findViewById(R.id.rv_content)).getListView().getAdapter();
        // The wait needs the content and exactly one loaded comment before the video id is
        // checked.
        await(() -> adapter.getContent() != null && adapter.getAllData().size() == 1);
        assertEquals("v-5006", adapter.getContent().getVideo().getVideoid());
        activity.findViewById(R.id.ll_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("Clean launch");
        dialog.findViewById(R.id.comment_send).performClick();
        await(() -> replies(5006, 0) == 2);

        // Once the comment is stored, the tag 3 feed is requested directly through
        // IndividualTagServant. Its first card must be post 5006, with the reply count the server
        // now reports for it.
        NetStartChainTest.Answer<NetModel<IndividualTagEntityResult>> feed = NetStartChainTest.await(
                l -> new IndividualTagServant().requestIndividualTagContent(3, 1, l));
        IndividualTagEntityResult.ListBean card = feed.data.getResult().getList().get(0);
        assertEquals(5006, card.getTopicid());
        assertEquals(3, card.getReplycount());
    }

    @Test
    public void theAuthorsOwnPostHasNoFollowButtonAnothersHas() throws Exception {
        // User 1001 views member 1003's post and must see the follow button.
        TopicCardDetailActivity others = open(5006, 1003);
        await(() -> others.findViewById(R.id.follow_iv) != null);
        assertEquals(View.VISIBLE, others.findViewById(R.id.follow_iv).getVisibility());

        UserInfo author = new UserInfo();
        author.userid = 1003;
        author.PcpopClub = "ticket-1003";
        // Switching the signed-in user to 1003 makes the next page the author's own view. The
        // follow button then stays present but not visible.
        HeyCarUserHelper.getInstance().setUserInfo(author);
        TopicCardDetailActivity mine = open(5006, 1003);
        await(() -> mine.findViewById(R.id.follow_iv) != null && mine.findViewById(R.id.follow_iv).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.follow_iv).getVisibility());
    }

    @Test
    public void theAuthorDeletesThePostOthersGetReport() throws Exception {
        TopicCardDetailActivity other = open(5002, 1002);
        other.findViewById(R.id.iv_more).performClick();
        // For another member's post the menu's confirm button reads as report. Tapping it must
        // leave the post on the server.
        GlobalDialog menu = (GlobalDialog) ShadowDialog.getLatestDialog();
        assertEquals("举报", ((TextView) menu.findViewById(R.id.btn_confirm)).getText().toString());
        menu.findViewById(R.id.btn_confirm).performClick();
        assertTrue(post(5002) != null);

        TopicCardDetailActivity mine = open(5001, 1001);
        mine.findViewById(R.id.iv_more).performClick();
        menu = (GlobalDialog) ShadowDialog.getLatestDialog();
        // For the user's own post the confirm button deletes. That opens a second dialog whose
        // confirm is clicked by its text, and the looper then runs so the click's work takes
        // place.
        assertEquals("删除", ((TextView) menu.findViewById(R.id.btn_confirm)).getText().toString());
        menu.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确认").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The post must be gone from the server data and the page must be finishing. Both are
        // awaited together because the delete request answers later.
        await(() -> post(5001) == null && mine.isFinishing());
        assertTrue(post(5001) == null);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void aPostPublishedAfterADeletionHasNoneOfItsComments() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 1003;
        user.PcpopClub = "ticket-1003";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // A top-level comment is added to post 5007 before the post is deleted. If a new post
        // reused that id, this comment would show up under it.
        synchronized (server.data()) { // the newest post has a comment
            server.data().getAsJsonArray("topic_replies").add(com.google.gson.JsonParser.parseString("{\"reply_id\":5,\"topic_id\":5007,"
                    + "\"memberid\":1001,\"parent_reply_id\":0,\"target_reply_id\":0,\"tcontent\":\"黑色\",\"reply_date\":\"2026-12-12 13:00:00\","
                    + "\"reply_imgs\":[],\"like_count\":0}"));
        }
        TopicCardDetailActivity mine = open(5007, 1003);
        mine.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        await(() -> post(5007) == null);

        // The one-element array lets the anonymous listener hand back the new post's id. Zero
        // means no answer yet, and that is what await checks for.
        final int[] published = new int[1];
        java.util.Map<String, String> map = new java.util.HashMap<>();
        // The request body is a JSON string under the key "jsonObject". It carries the member id
        // 1003, the square 11 and the post text.
        map.put("jsonObject", "{\"MemberId\":\"1003\",\"TipickId\":\"11\",\"TContent\":\"新轮毂到了\",\"Lbs\":\"\"}");
        new PublishPicAndContentSeravnt().start(map, new ResponseListener<PublishPACSerant>() {
            @Override
            public void onReceiveData(PublishPACSerant result, EDataFrom from, Object tag) {
                published[0] = result.getResult().getTopicid();
            }
        });
        await(() -> published[0] != 0);
        TopicCardDetailActivity fresh = Robolectric.buildActivity(TopicCardDetailActivity.class,
                new Intent().putExtra("topicId", published[0]).putExtra("memberId", 1003)).setup().get();
        RefreshableRecyclerView list = fresh.findViewById(R.id.rv_content);
        TopicDetailAdapter adapter = (TopicDetailAdapter) list.getListView().getAdapter();
        // A fixed 1.5 s wait is used because an empty comment list gives no change to wait for.
        // Afterwards the content must be the new text, with no replies and no loaded comments.
        long end = System.currentTimeMillis() + 1500; // the post and its comments load
        await(() -> System.currentTimeMillis() > end);
        assertEquals("新轮毂到了", adapter.getContent().getT_content());
        assertEquals(0, adapter.getContent().getT_replycount());
        assertTrue(adapter.getAllData().isEmpty());
    }

    @Test
    public void aCommentsPageListsItsRepliesAndTakesANewOne() throws Exception {
        // With replyId 1, the comment page opens comment 1 of post 5001, which starts with one
        // reply.
        Intent intent = new Intent().putExtra("replyId", 1);
        TopicCommentDetailsActivity activity = Robolectric.buildActivity(TopicCommentDetailsActivity.class, intent).setup().get();
        RefreshableRecyclerView list = activity.findViewById(R.id.comment_recyclerview);
        await(() -> list.getListView().getAdapter() != null
                && ((CommentCardAdapter) list.getListView().getAdapter()).getAllData().size() == 1);
        CommentCardAdapter adapter = (CommentCardAdapter) list.getListView().getAdapter();
        assertEquals("谢谢，下一步换轮毂", adapter.getAllData().get(0).getTcontent());

        activity.findViewById(R.id.input_comment_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("古铜色好看");
        dialog.findViewById(R.id.comment_send).performClick();
        // The new reply is stored with parent 1, so the count of post 5001's replies under comment
        // 1 rises from one to two.
        await(() -> replies(5001, 1) == 2);
        assertEquals(2, replies(5001, 1));
    }

    @Test
    public void sharingAPostHandsItToTheQqSdk() throws Exception {
        TopicCardDetailActivity activity = open(5001, 1001);
        AHShareDrawer drawer = activity.findViewById(R.id.share_drawer);
        // The forward button opens the share drawer, and the looper idle lets it become visible.
        activity.findViewById(R.id.ll_transfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        final String[] answer = new String[1];
        // Only onError records anything. It stores the platform and the error message, which is
        // how the missing QQ client is reported.
        drawer.setShareCallback(new com.calbedor.ahshare.AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(com.calbedor.ahshare.AHBaseShareDrawer.SharePlatform platform) {
            }

            @Override
            public void onError(com.calbedor.ahshare.AHBaseShareDrawer.SharePlatform platform, Throwable error) {
                answer[0] = platform + ": " + error.getMessage();
            }

            @Override
            public void onComplete(com.calbedor.ahshare.AHBaseShareDrawer.SharePlatform platform) {
            }

            @Override
            public void onCancel(com.calbedor.ahshare.AHBaseShareDrawer.SharePlatform platform) {
            }
        });

        // The label "QQ" is found first, then the loop climbs its parents to the row that is a
        // direct child of the drawer's RecyclerView, and the click is sent to that row.
        View item = findText(drawer, "QQ");
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        await(() -> answer[0] != null);
        assertEquals("QQ: 请安装QQ客户端", answer[0]);
    }

    /** The web page of post 5001, by member 1001. */
    private static TopicDetailActivity2 webPostPage() {
        // The extras give the page's URL, post id 5001 and its author 1001. These are the same
        // values the web post tests rely on.
        Intent intent = new Intent().putExtra("url", "https://feed.api.vendor.example/topic/5001.html")
                .putExtra("topicid", 5001).putExtra("postsmemberid", 1001);
        return Robolectric.buildActivity(TopicDetailActivity2.class, intent).setup().get();
    }

    @Test
    public void theWebPostPageAnswersItsReplyAndUserLinks() throws Exception {
        TopicDetailActivity2 page = webPostPage();
        android.webkit.WebView web = page.getWebView();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "hc://openReplyDialog?topicId=7&targetReplyId=3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("好车");
        dialog.findViewById(R.id.comment_send).performClick();
        await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:postReply('好车','7','3','')", shadowOf(web).getLastEvaluatedJavascript());

        // A user link opens the other-centre scheme URI with the same uid, through an activity
        // start.
        assertTrue(client.shouldOverrideUrlLoading(web, "hc://openUserCenter?userId=1002"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("heycar://othercenter?uid=1002", opened.getDataString());
    }

    @Test
    public void aPictureTapOnTheWebPostPageKeepsItsHttpsAddresses() throws Exception {
        TopicDetailActivity2 page = webPostPage();
        android.webkit.WebView web = page.getWebView();

        // The second picture address has no scheme. The opened image list must give it http: and
        // leave the https address as it is.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "hc://bigPicClick?index=0&RowCount=2&picItems=https://img.vendor.example/1.jpg,//img.vendor.example/2.jpg"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(java.util.Arrays.asList("https://img.vendor.example/1.jpg", "http://img.vendor.example/2.jpg"),
                opened.getStringArrayListExtra("IMAGE_LIST"));
    }

    @Test
    public void aWebPageWithoutReportHidesItsMoreOrSharesThePage() throws Exception {
        // With isShowReport false and no rightMoreType, the right image is GONE.
        Intent mall = new Intent().putExtra("url", "https://points-mall.example/mall").putExtra("isShowReport", false);
        TopicDetailActivity2 page = Robolectric.buildActivity(TopicDetailActivity2.class, mall).setup().get();
        assertEquals(View.GONE, page.getRightImageView().getVisibility());

        // The same intent with rightMoreType 1 shows the right image, and a click on it opens the
        // page's share drawer.
        page = Robolectric.buildActivity(TopicDetailActivity2.class, new Intent(mall).putExtra("rightMoreType", 1)).setup().get();
        AHShareDrawer drawer = page.findViewById(R.id.browser_share_drawer);
        page.getRightImageView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
    }

    @Test
    public void aWebPageShowsNoMoreWithoutAnAction() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://feed.api.vendor.example/topic/101.html")
                .putExtra("topicid", 101).putExtra("postsmemberid", 1002);
        TopicDetailActivity2 post = Robolectric.buildActivity(TopicDetailActivity2.class, intent).setup().get();
        post.getRightImageView().performClick();
        // On another member's web post, "more" opens a dialog whose report button starts
        // BrowserActivity. That activity is built from the intent that was just started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        BrowserActivity report = Robolectric.buildActivity(BrowserActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        assertEquals("举报", ((TextView) report.findViewById(R.id.browser_title)).getText().toString());
        assertEquals(View.GONE, report.getRightImageView().getVisibility());

        // The user-agreement page opens through SchemeUtil, and BrowserActivity2 is built from
        // that start. Its right image must be GONE as well.
        com.calbedor.heycar.utils.SchemeUtil.invokeBrowserActivity(post, "https://mobile.app.example/usereg_v7.4.0/static/register_protocol.html", "用户协议");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity2.class, shadowOf(post).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, page.getRightImageView().getVisibility());
    }
}
