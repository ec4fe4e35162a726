/*
 * Robolectric tests that open the article module's activities from their view links, or as their
 * callers start them, and check what each page shows and sends against a local stub HTTP server.
 * Each test reads or edits the server's JSON data through server.data(), usually while
 * synchronized on it, to seed a case or to see what a request changed. The private helpers walk
 * view trees depth-first for a piece of text, either in plain text views or in the rows a list's
 * adapter builds. setUp resets static state left by earlier tests and points the api.base property
 * at the server. tearDown drains the main looper before it stops the server and signs the user
 * out.
 */
package com.calbedor.main.article.activitys;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.main.article.R;
import com.calbedor.main.article.author.AuthorDetailActivity;
import com.calbedor.main.article.car.ArticleCarListActivity;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.view.pairscrollview.AutoScrollView;
import com.calbedor.mainlib.business.voicesdk.VoicePlayService;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The article module's pages opened by their autohome links (or as their callers start them)
 * against the stub server: the article page with its comments, the comment screen (send, refresh,
 * more), the author page, a series' articles (opening one), a series' and a spec's videos, the
 * bulletin page and a bulletin message's comment page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {

    /**
     * Created and started in each setUp and stopped in each tearDown, so no test sees another
     * test's edits to its data.
     */
    private StubServer server;

    /**
     * Order matters: the new application goes into the static holders first, and the server starts
     * last so that api.base names a live port before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a fresh application, so every singleton that keeps one is
        // handed the current instance here.
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        // UserHelper keeps the user and its observer from an earlier test's application.
        for (String name : new String[]{"user", "isRegistObserver"}) {
            // Both fields are static, which is why set is called with a null receiver: "user"
            // becomes null and "isRegistObserver" becomes FALSE, so each test starts signed out
            // with no observer registered.
            java.lang.reflect.Field field = com.calbedor.mainlib.common.user.UserHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("user") ? null : Boolean.FALSE);
        }
        // the article store's helper keeps an earlier test's application
        java.lang.reflect.Field context = com.calbedor.mainlib.core.AHBaseApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, app);
        // Clearing sHelper drops the database helper tied to the previous test's application.
        java.lang.reflect.Field helper = com.calbedor.main.article.storage.ArticleCacheBaseDb.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // The stub data directory is resolved against the working directory the tests run in.
        server = new StubServer(new File("stubs/server/data"));
        // start(0) lets the server take any free port, and its return value is that port; it is
        // joined into a loopback base URL that tearDown clears again.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    /**
     * The sleep gives background requests a moment to post their results, and idling runs those
     * posts while the server still answers. Only after that are the server and the signed-in user
     * torn down.
     */
    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Builds a VIEW intent for the link, limited to this package, and asserts that the manifest's
     * filters resolve it to the expected activity. It then pins the class name so Robolectric
     * builds exactly that activity. If no filter matches, resolveActivity returns null and the
     * test fails with a NullPointerException instead of an assertion.
     */
    private static Intent link(String uri, Class<?> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(app, expected.getName());
        return intent;
    }

    /**
     * Returns the decor view of the article pager opened on bulletin 3001. The reminder service is
     * created first so that the activity's bind call receives a real binder.
     */
    private static View bulletinPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands bound services a null binder unless told which one the service returns
        BulletinReminderService service = Robolectric.buildService(BulletinReminderService.class).create().get();
        // The binder is registered for the service's component name, so any bindService call
        // naming that component is connected to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, BulletinReminderService.class), service.onBind(new Intent()));
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://article/bulletindetail?newsid=3001&newsstate=1", ArticlePagerActivity.class)).setup().get();
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns the first adapter row that contains the text, or null if none does. Each getView
     * call with a null convert view builds a new row, so the result is not the row on screen, and
     * the supplier-based tests call it again to read a fresh state. Unlike listShows it expects
     * the adapter to be set.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (hasText(view, text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Same row walk as row, but a list that has no adapter yet answers false instead of throwing.
     * That matters inside waitFor polls that start before the first response arrives.
     */
    private static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return false;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (hasText(row, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on a substring, depth-first. So a toast reading 关注失败 already matches 关注, which lets
     * the tests wait on the short word and then assert the exact failure text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first ListView, in depth-first order with the root checked first, whose adapter
     * rows contain the text, or null. A ListView that does not match is still searched for nested
     * lists, because it is also a ViewGroup.
     */
    private static ListView listShowing(View root, String text) {
        if (root instanceof ListView && listShows((ListView) root, text)) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Robolectric runs no renderer: this web view answers the title of the document it "loaded". */
    @Implements(WebView.class)
    public static class DocumentTitleWebView extends ShadowWebView {
        /**
         * Set by a test through Shadow.extract; while it is null the title comes from
         * ShadowWebView as usual.
         */
        String documentTitle;

        @Implementation
        @Override
        protected String getTitle() {
            return documentTitle != null ? documentTitle : super.getTitle();
        }
    }

    /**
     * Walks the article page through its loading life: the web view gets the article URL, the
     * comment list fills from the stub, and only after the simulated page finish are the history
     * record and the favourite button enabled; a tap then stores the favourite.
     */
    @Test
    @Config(shadows = DocumentTitleWebView.class)
    public void articleLinkLoadsPageAndCommentsAndFavouritesOnceLoaded() throws Exception {
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100001&newstype=0", ArticlePagerActivity.class)).setup().get();
        AutoScrollView scroll = activity.findViewById(R.id.container);
        WebView web = scroll.getWebView();
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must carry the news id from the link, 100001.
        assertTrue(url, url.contains("100001"));
        final ListView comments = scroll.getListView();
        // Polls until the stub's comments appear; the second text is then checked without waiting,
        // because both come in the same response.
        waitFor(() -> listShows(comments, "价格还算合理"));
        assertTrue(listShows(comments, "外观比上一代好看多了"));

        // the renderer's part: it fetches the page, the page's script posts its share info,
        // the document's title arrives, the page finishes; only then are history and favourite on
        String title = null;
        // The title is read from the stub's article_news entries under the data lock. If several
        // entries had id 100001, the loop would keep the last one.
        synchronized (server.data()) {
            for (com.google.gson.JsonElement item : server.data().getAsJsonArray("article_news")) {
                if (item.getAsJsonObject().get("id").getAsInt() == 100001) {
                    title = item.getAsJsonObject().get("title").getAsString();
                }
            }
        }
        final View favourite = activity.findViewById(R.id.iv_favorite);
        // Before the page finishes loading, favouriting must be impossible.
        assertFalse(favourite.isEnabled());
        // Plays the renderer's fetch of the page by handing the URL to the client's interception
        // hook.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        ((com.calbedor.webview.view.JavaScriptObject) shadowOf(web).getJavascriptInterface("AHJSObject")).postMessage(
                Uri.encode("{\"shareinfo\":{\"sharetitle\":\"" + title + "\"},\"articleproperty\":{\"allowcomment\":1}}"));
        // Runs whatever the bridge posted to the main thread before the title and finish callbacks
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        ((DocumentTitleWebView) Shadow.extract(web)).documentTitle = title;
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // History and favourites are keyed by this content-type value together with the content
        // id.
        final int news = com.calbedor.main.article.type.DBTypeEnum.News.value();
        // History is written after onPageFinished, possibly off the main thread, hence the poll
        // rather than a direct assert.
        waitFor(() -> ProviderUtil.getDisplayHistory(news).stream().anyMatch(h -> h.getContentId() == 100001));
        assertTrue(favourite.isEnabled());
        // Asserting no favourite yet proves that the stored row below comes from the tap.
        assertFalse(ProviderUtil.isFavoriteExist(news, 100001));

        favourite.performClick();
        // The button turns selected once the favourite is saved, which marks the point where the
        // store can be read.
        waitFor(favourite::isSelected);
        com.calbedor.main.article.bean.DBFavoritesEntity stored = ProviderUtil.loadFavoriteDataFromDB(news).get(0);
        assertEquals(100001, stored.getContentId());
        // The stored content is serialized page data; containing the title shows that the share
        // info posted above reached it.
        assertTrue(stored.getContent(), stored.getContent().contains(title));
    }

    /**
     * A news type of 26 gives the page a 话题 label. Tapping it must not rename it, whether or not
     * the tap opens a page selector.
     */
    @Test
    public void topicPageKeepsItsTopicLabelWhenTapped() throws Exception {
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100001&newstype=26", ArticlePagerActivity.class)).setup().get();
        TextView label = (TextView) com.calbedor.testing.Await.findText(activity.getWindow().getDecorView(), "话题");
        assertNotNull(label);
        label.performClick();
        // a page selector, if one opened, is closed again
        android.widget.PopupWindow selector = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (selector != null) {
            selector.dismiss();
        }
        assertEquals("话题", label.getText().toString());
    }

    @Test
    public void articlePageLaysOutEveryCommentUnderThePage() throws Exception {
        // Checks that the comment list inside the page's scroller lays out every row instead of
        // only its header label.
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100001&newstype=0", ArticlePagerActivity.class)).setup().get();
        final ListView comments = ((AutoScrollView) activity.findViewById(R.id.container)).getListView();
        // in the page's scroller the list is as tall as all its rows, not one (its 最新评论 label); its
        // load-more footer, 0 px while hidden, is left out at the list's end
        waitFor(() -> listShows(comments, "外观比上一代好看多了")
                && comments.getChildCount() >= comments.getCount() - comments.getFooterViewsCount());
    }

    @Test
    public void articlePageMeasuresEachCommentAdInItsOwnStyle() throws Exception {
        // The stub's comment ads include a three-picture one; each ad row must measure at its own
        // style's height, or the list's height would not match its rows.
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100001&newstype=0", ArticlePagerActivity.class)).setup().get();
        final ListView comments = ((AutoScrollView) activity.findViewById(R.id.container)).getListView();
        waitFor(() -> listShows(comments, "Lynx LX 05: three photos") && comments.getChildCount() > 1);
        // as tall as its rows: nothing but the hidden footer's divider left under the last one
        int gap = comments.getHeight() - comments.getChildAt(comments.getChildCount() - 1).getBottom();
        assertTrue("gap " + gap, gap <= comments.getDividerHeight());
    }

    /**
     * Read-aloud needs a connected network and a bound voice service. The test then drives the
     * page's more-sheet and expects a player popup showing the article's title, with the service
     * having stopped itself.
     */
    @Test
    public void anArticleIsReadAloudFromItsTextOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network is set first, so the page does not refuse to play while
        // offline.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        VoicePlayService service = Robolectric.buildService(VoicePlayService.class).create().get();
        // The binder is registered for this exact intent, so the page's bindService call reaches
        // the service instance the test inspects later.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VoicePlayService.class),
                new android.content.ComponentName(app, VoicePlayService.class), service.onBind(null));
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100001&newstype=0", ArticlePagerActivity.class)).setup().get();
        // the page's "more" button, then "read aloud" in its sheet
        ((View) org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.nav_bar), "vRightIcon2")).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.read_layout).performClick();

        // The popup is looked up again on every poll, because a later popup replaces the latest
        // one.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && hasText(shadowOf(app).getLatestPopupWindow().getContentView(), "新款紧凑级轿车正式上市"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * A signed-in user posts a comment from the comment screen; the server's stored list for the
     * article must grow and the new text must appear in the list.
     */
    @Test
    public void commentScreenSendsSignedInComment() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.memberid = 1001;
        user.NickName = "Drift Lin";
        user.PcpopClub = "ticket-1001";
        // Signing in through this helper comes before the activity is built, so the screen starts
        // in the signed-in state.
        HeyCarUserHelper.getInstance().setUserInfo(user);

        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class,
                link("autohome://picturecomment?id=100001&replytype=1&title=T", ArticleCommentActivity.class)).setup().get();
        final ListView list = activity.findViewById(R.id.listview_comment_list);
        waitFor(() -> listShows(list, "价格还算合理"));

        // The label opens the editor; idling lets the editor's views appear before text is typed
        // into them.
        activity.findViewById(R.id.unified_comment_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.unifiedcomment_edit)).setText("动力够用，油耗也低");
        activity.findViewById(R.id.unifiedcomment_submit).performClick();
        // The target size 3 depends on the stub data holding two comments for article 100001
        // before the post.
        waitFor(() -> {
            synchronized (server.data()) {
                return server.data().getAsJsonObject("article_comments").getAsJsonArray("100001").size() == 3;
            }
        });
        waitFor(() -> listShows(list, "动力够用，油耗也低"));
    }

    /**
     * Liking a comment raises its count on the server, and a reload then shows that count.
     */
    @Test
    public void commentLikeIsCountedAfterReload() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class,
                link("autohome://picturecomment?id=100001&replytype=1&title=T", ArticleCommentActivity.class)).setup().get();
        final com.calbedor.main.article.view.AHListView list = activity.findViewById(R.id.listview_comment_list);
        waitFor(() -> listShows(list, "价格还算合理"));
        // The supplier builds the row again on every call, so each read reflects the adapter's
        // current data, not a stale row.
        java.util.function.Supplier<View> row = () -> row(list, "价格还算合理");
        row.get().findViewById(R.id.article_comment_relativeLayout_approval).performClick();
        // The condition looks at index 1 of the stub's comment array and waits until its upcount
        // reaches 2.
        com.calbedor.testing.Await.waitAdvancing(() -> {
            synchronized (server.data()) {
                return server.data().getAsJsonObject("article_comments").getAsJsonArray("100001")
                        .get(1).getAsJsonObject().get("upcount").getAsInt() == 2;
            }
        });
        // The reload fetches fresh data from the server, so the label shown afterwards comes from
        // the server's count, not from local state.
        list.reload();
        waitFor(() -> "2".equals(((TextView) row.get().findViewById(R.id.article_comment_ApprovalLabel)).getText().toString()));
    }

    /**
     * The author page loads its profile line and its works list, and that list is given real
     * height on screen.
     */
    @Test
    public void authorLinkShowsAuthorAndWorks() throws Exception {
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                link("autohome://article/authordetail?uid=5001&authoruserid=9001&fromtype=0", AuthorDetailActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Waiting on the first work means the works response has arrived; the profile text and the
        // second work are then checked directly.
        waitFor(() -> listShowing(root, "纯电SUV公布续航数据") != null);
        assertTrue(hasText(root, "资深汽车编辑"));
        assertTrue(listShowing(root, "混动系统原理图解") != null);
        // the works list is laid out on the screen, below the banner and the tabs
        assertTrue(listShowing(root, "纯电SUV公布续航数据").getHeight() > 0);
    }

    /**
     * Signed out, the follow button sends the user to sign in; after sign-in the same button
     * follows the author on the server and hides itself, and signing out is reflected again.
     */
    @Test
    public void signedInHeyCarUserFollowsTheAuthor() throws Exception {
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                link("autohome://article/authordetail?uid=5001&authoruserid=9001&fromtype=0", AuthorDetailActivity.class)).setup().get();
        assertFalse(com.calbedor.mainlib.common.user.UserHelper.isLogin());
        // signed out, follow asks for HeyCar's sign-in by the article module's login link
        activity.findViewById(R.id.bt_add_attention).performClick();
        // The started intent is resolved through the package manager, so the assertion checks the
        // link's real target activity, not just the intent's contents.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calbedor.heycar.activity.FastLoginActivity",
                activity.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.NickName = "Drift Lin";
        user.MobilePhone = "13800000001";
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        // Idling delivers the user change to the observers, and the module's own user holder then
        // reports the same user id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, com.calbedor.mainlib.common.user.UserHelper.getUser().getUserId());
        // Index 0 assumes the login-state broadcast is the first one the application sent in this
        // test.
        Intent state = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.miravex.autohome.ACTION_LOGIN_STATE", state.getAction());
        assertTrue(state.getBooleanExtra("bundle_login_state", false));

        final View follow = activity.findViewById(R.id.bt_add_attention);
        follow.performClick();
        // The stub records follows per user id, as a JSON array of followed author ids.
        waitFor(() -> {
            synchronized (server.data()) {
                com.google.gson.JsonObject follows = server.data().getAsJsonObject("articlepage_follows");
                return follows.has("1001") && follows.getAsJsonArray("1001").contains(new com.google.gson.JsonPrimitive("9001"));
            }
        });
        waitFor(() -> follow.getVisibility() == View.GONE);
        // Once signed in, a follow must not start any activity, such as the login screen again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        HeyCarUserHelper.getInstance().clearUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(com.calbedor.mainlib.common.user.UserHelper.isLogin());
    }

    /**
     * A follow reply without a return code must count as a failure: a failure toast appears and
     * the button stays visible.
     */
    @Test
    public void followAnsweredWithoutAReturnCodeIsReportedAsFailed() throws Exception {
        // This route replaces the stub's follow handler for any method with a reply that has only
        // an empty message.
        server.route("*", "/api/Relations/Follow", request -> "{\"message\":\"\"}");
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                link("autohome://article/authordetail?uid=5001&authoruserid=9001&fromtype=0", AuthorDetailActivity.class)).setup().get();
        waitFor(() -> listShowing(activity.getWindow().getDecorView(), "纯电SUV公布续航数据") != null);
        final View follow = activity.findViewById(R.id.bt_add_attention);
        follow.performClick();
        // Waiting on the shared word 关注 catches the toast whichever way it reads; the next line
        // then demands the failure wording.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "关注"));
        assertTrue(hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "关注失败"));
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    /**
     * With the author already followed on the server, an unfollow reply without a return code must
     * be reported as failed and leave the followed state in place.
     */
    @Test
    public void unfollowAnsweredWithoutAReturnCodeIsReportedAsFailed() throws Exception {
        server.route("*", "/api/Relations/UnFollower", request -> "{\"message\":\"\"}");
        // Seeding the follow before the page loads makes the page open in the followed state, with
        // the follow button gone.
        synchronized (server.data()) {
            com.google.gson.JsonArray follows = new com.google.gson.JsonArray();
            follows.add("9001");
            server.data().getAsJsonObject("articlepage_follows").add("1001", follows);
        }
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                link("autohome://article/authordetail?uid=5001&authoruserid=9001&fromtype=0", AuthorDetailActivity.class)).setup().get();
        final View follow = activity.findViewById(R.id.bt_add_attention);
        waitFor(() -> follow.getVisibility() == View.GONE);
        // The right nav button opens the dialog whose delete entry sends the unfollow request.
        activity.findViewById(R.id.article_nav_right1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_attention).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "关注"));
        assertTrue(hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "取消关注失败"));
        assertEquals(View.GONE, follow.getVisibility());
    }

    /**
     * On the author's own page, a question delete answered without a return code must show a
     * failure toast and keep the question listed.
     */
    @Test
    public void questionDeleteAnsweredWithoutAReturnCodeIsNotReportedAsDone() throws Exception {
        server.route("*", "/Api/ExpertBlog/Destory.ashx", request -> "{\"message\":\"\"}");
        // One unanswered question is seeded under key 7001 in a new article_questions object,
        // which replaces any existing one.
        synchronized (server.data()) {
            com.google.gson.JsonObject question = new com.google.gson.JsonObject();
            question.addProperty("rid", 1);
            question.addProperty("replyid", 1);
            question.addProperty("rname", "车友");
            question.addProperty("rdate", "2018-12-01");
            question.addProperty("rcontent", "续航多少？");
            com.google.gson.JsonObject questions = new com.google.gson.JsonObject();
            questions.add("7001", new com.google.gson.JsonArray());
            questions.getAsJsonArray("7001").add(question);
            server.data().add("article_questions", questions);
        }
        // the author's own page: the unanswered tab offers a delete on each question
        UserInfo user = new UserInfo();
        // The user id equals the link's authoruserid, 9001, which is what makes this the author's
        // own page.
        user.userid = 9001;
        user.PcpopClub = "ticket-9001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        final AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                link("autohome://article/authordetail?uid=5001&authoruserid=9001&fromtype=0", AuthorDetailActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "纯电SUV公布续航数据") != null);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.article_author_pager)).setCurrentItem(3);
        activity.findViewById(R.id.author_question_menu_unreplay).performClick();
        // Child 1 of the question container is taken to be the unanswered list's view.
        final View unanswered = ((ViewGroup) activity.findViewById(R.id.author_question_fra)).getChildAt(1);
        waitFor(() -> listShowing(unanswered, "续航多少？") != null);
        row(listShowing(unanswered, "续航多少？"), "续航多少？").findViewById(R.id.bottom_lay_delete).performClick();
        // The confirmation dialog's button is found by its text and clicked.
        com.calbedor.testing.Await.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "删除"));
        assertTrue(hasText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "删除失败"));
        assertNotNull(listShowing(unanswered, "续航多少？"));
    }

    /**
     * The series news link lists that series' articles, and picking one starts the article pager
     * on that article.
     */
    @Test
    public void seriesNewsLinkListsSeriesArticlesAndOpensOne() throws Exception {
        final ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                link("autohome://article/seriesnewslist?seriesid=66&seriesname=" + Uri.encode("思域"), ArticleCarListActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "城市代步实测") != null);
        assertTrue(hasText(root, "思域资讯"));
        ListView list = listShowing(root, "城市代步实测");
        assertTrue(listShows(list, "新车谍照曝光"));
        // The loop keeps the last row that matches; -1 would remain only if no row matched.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), "城市代步实测")) {
                position = i;
            }
        }
        list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The started intent is built into a real pager so the test can check which article URL it
        // loads.
        ArticlePagerActivity page = Robolectric.buildActivity(ArticlePagerActivity.class, next).setup().get();
        String url = shadowOf(((AutoScrollView) page.findViewById(R.id.container)).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("100004"));
    }

    @Test
    public void seriesNewsWhoseFirstTypeIsAllListsTheSeriesArticles() throws Exception {
        // a first type of 10000 (全部) has the page ask news/seriesnewss
        synchronized (server.data()) {
            // The first type of the first stub series is changed before the page is built, so the
            // page's first request already uses it.
            server.data().getAsJsonArray("articlepage_series").get(0).getAsJsonObject().getAsJsonArray("types")
                    .get(0).getAsJsonObject().addProperty("typeid", "10000");
        }
        ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                link("autohome://article/seriesnewslist?seriesid=66&seriesname=" + Uri.encode("思域"), ArticleCarListActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "城市代步实测") != null);
        assertTrue(listShows(listShowing(root, "城市代步实测"), "新车谍照曝光"));
    }

    /**
     * The bulletin header shows its title, its live state and a series row.
     */
    @Test
    public void bulletinLinkShowsBulletinPage() throws Exception {
        final View root = bulletinPage();
        waitFor(() -> hasText(root, "广州车展快报"));
        assertTrue(hasText(root, "直播中"));
        assertTrue(hasText(root, "示例轿车"));
        // the series row's tap target holds the row, not an empty strip beside it
        assertEquals(R.id.bulletin_article_series_content, ((View) root.findViewById(R.id.bulletin_article_series_name).getParent()).getId());
    }

    /**
     * A like on a bulletin message is counted once: a redrawn row shows the new count, and after a
     * refresh it is not added on top of the server's count.
     */
    @Test
    public void bulletinMessageLikeIsCountedOnceWhenItsRowIsShownAgain() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        final View root = bulletinPage();
        waitFor(() -> listShowing(root, "车展现场第2条消息") != null);
        final ListView list = listShowing(root, "车展现场第2条消息");
        java.util.function.Supplier<View> row = () -> row(list, "车展现场第2条消息");
        java.util.function.Supplier<String> count = () ->
                ((TextView) row.get().findViewById(R.id.platform_card_reply_approval_count)).getText().toString();
        // The stub starts the second message at 2 likes; the click must bring the server's
        // praisenum to 3.
        assertEquals("2", count.get());
        row.get().findViewById(R.id.platform_card_reply_approval).performClick();
        com.calbedor.testing.Await.waitAdvancing(() -> {
            synchronized (server.data()) {
                return server.data().getAsJsonArray("article_bulletins").get(0).getAsJsonObject()
                        .getAsJsonArray("messages").get(1).getAsJsonObject().get("praisenum").getAsInt() == 3;
            }
        });
        // the row drawn again (scrolled off and back) keeps the like
        assertEquals("3", count.get());
        // a refresh brings the server's count, which holds the like already
        synchronized (server.data()) {
            // Editing the first message gives a visible marker for when the reloaded data has
            // arrived.
            server.data().getAsJsonArray("article_bulletins").get(0).getAsJsonObject()
                    .getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("content", "车展现场第1条消息：已更新。");
        }
        ((com.calbedor.main.article.view.AHExListView) list).reload();
        waitFor(() -> listShows(list, "已更新"));
        // Still 3 after the reload: the server already includes the like, so the local count must
        // not add it a second time.
        assertEquals("3", count.get());
    }

    /**
     * A bulletin with no article, series or messages still shows its header, and the error or
     * loading cover is hidden.
     */
    @Test
    public void bulletinWithNoMessagesYetShowsItsHeaderWithoutTheLoadingCover() throws Exception {
        synchronized (server.data()) {
            com.google.gson.JsonObject bulletin = server.data().getAsJsonArray("article_bulletins").get(0).getAsJsonObject();
            bulletin.remove("article");
            bulletin.add("series", new com.google.gson.JsonArray());
            bulletin.add("messages", new com.google.gson.JsonArray());
        }
        final View root = bulletinPage();
        waitFor(() -> hasText(root, "广州车展快报"));
        assertEquals(View.GONE, root.findViewById(R.id.bulletin_page_aherrorlayout).getVisibility());
    }

    @Test
    public void bulletinMessageCommentPageShowsTheMessage() throws Exception {
        // The static starter only starts the activity; Robolectric records the intent, and the
        // test builds the activity from it.
        Application app = RuntimeEnvironment.getApplication();
        BulletinCommentPageActivity.invokeForBulletinCommentPage(app, "3001", "5001", 1, "广州车展快报",
                "", "", "", "0", 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        BulletinCommentPageActivity activity = Robolectric.buildActivity(BulletinCommentPageActivity.class, next).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "车展现场第1条消息") != null);
    }

    /**
     * A series id that is not a number must not close the page, and the page's title is still
     * shown.
     */
    @Test
    public void seriesNewsLinkWhoseSeriesIdIsNoNumberStillOpens() throws Exception {
        ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                link("autohome://article/seriesnewslist?seriesid=civic&seriesname=" + Uri.encode("思域"), ArticleCarListActivity.class)).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(hasText(activity.getWindow().getDecorView(), "思域资讯"));
    }

    @Test
    public void seriesListStartedWithoutItsListTypeCloses() throws Exception {
        // A plain intent with no link data carries no list type, so the activity finishes during
        // setup.
        ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleCarListActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * The series video link lists the series' videos and titles the page with the series name.
     */
    @Test
    public void seriesVideoLinkListsTheSeriesVideos() throws Exception {
        ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                link("autohome://article/seriesvideolist?seriesid=66&seriesname=" + Uri.encode("思域"), ArticleCarListActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "思域静态体验") != null);
        assertTrue(listShows(listShowing(root, "思域静态体验"), "思域1.5T 加速实测"));
        assertTrue(hasText(root, "思域视频"));
    }

    /**
     * The spec video link lists only that spec's videos; the other series video is absent.
     */
    @Test
    public void specVideoLinkListsOnlyTheSpecVideos() throws Exception {
        ArticleCarListActivity activity = Robolectric.buildActivity(ArticleCarListActivity.class,
                link("autohome://article/specvideolist?seriesid=66&specid=3101&specname=1.5T", ArticleCarListActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, "思域1.5T 加速实测") != null);
        assertNull(listShowing(root, "思域静态体验"));
    }

    @Test
    public void relatedArticlesAndSeriesShowUnderThePage() throws Exception {
        // The view only needs an activity context; the presenter is driven directly, without any
        // page.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final com.calbedor.main.article.finalpage.RelatedRecommendView view = new com.calbedor.main.article.finalpage.RelatedRecommendView(activity);
        // A one-element array lets the callback set a flag the polling lambda can read; both
        // outcomes set it, so a failure ends the wait and the assertions below report it.
        final boolean[] done = new boolean[1];
        // the related block of article 100001: the articles sharing its channel, the series listing it
        new com.calbedor.main.article.finalpage.RelatedRecommendPresenter("100001", "新款紧凑级轿车", "").getRelatedRecommendContent(true,
                new com.calbedor.main.article.finalpage.RelatedRecommendPresenter.RelatedRecommendRequestCallBack() {
                    @Override
                    public void onSuccess(com.calbedor.main.article.finalpage.RelatedRecommendResult result) {
                        view.updateRelatedRecommendView(result, "100001", true);
                        done[0] = true;
                    }

                    @Override
                    public void onFailed() {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        // Related articles exclude article 100001 itself and the unrelated one, and the series
        // block shows its name and price range.
        assertTrue(hasText(view, "纯电SUV公布续航数据") && hasText(view, "新车谍照曝光"));
        assertFalse(hasText(view, "新款紧凑级轿车正式上市") || hasText(view, "城市代步实测"));
        assertTrue(hasText(view, "思域") && hasText(view, "11.99-16.99"));
    }

    @Test
    public void pagePreloadDownloadsItsResourceFromTheServer() {
        assertTrue(com.calbedor.main.article.util.FileUtil.download("https://cont.app.example/static/article.css?20181201")
                .startsWith("body{margin:0;"));
    }

    /**
     * Builds a stub comment whose floor equals its id and whose author id is 10000 plus the id;
     * for example, id 3 gives nameid 10003 and content 第3条评论.
     */
    private static com.google.gson.JsonObject comment(int id, String name, String content) {
        com.google.gson.JsonObject comment = new com.google.gson.JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("floor", id);
        comment.addProperty("nameid", 10000 + id);
        comment.addProperty("name", name);
        comment.addProperty("namepic", "");
        comment.addProperty("content", content);
        comment.addProperty("time", "2018-12-02 08:00:00");
        comment.addProperty("upcount", 0);
        return comment;
    }

    /** Article 100003 holds 25 comments, 第1条评论 the oldest: more than one page of 20. */
    private com.google.gson.JsonArray seedTwentyFiveComments() {
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (int i = 1; i <= 25; i++) {
            all.add(comment(i, "车友" + i, "第" + i + "条评论"));
        }
        server.data().getAsJsonObject("article_comments").add("100003", all);
        return all;
    }

    /**
     * The first page of 20 holds comments 6 to 25, newest first. Scrolling the outer scroller to
     * its end must fetch the next page, 1 to 5.
     */
    @Test
    public void articlePageScrolledToItsEndLoadsTheNextCommentPage() throws Exception {
        seedTwentyFiveComments();
        ArticlePagerActivity activity = Robolectric.buildActivity(ArticlePagerActivity.class,
                link("autohome://articledetail/?newsid=100003&newstype=0", ArticlePagerActivity.class)).setup().get();
        final AutoScrollView scroll = activity.findViewById(R.id.container);
        final ListView comments = scroll.getListView();
        // Waiting until every row is laid out means the list is at its full height before the
        // scroll to the content's bottom.
        waitFor(() -> listShows(comments, "第6条评论") && comments.getChildCount() == comments.getCount());
        assertFalse(listShows(comments, "第5条评论"));
        // the list never scrolls itself: the page at its end is the list at its end
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> listShows(comments, "第1条评论"));
    }

    /**
     * On the comment screen, the footer loads older comments and a reload brings in one posted
     * afterwards.
     */
    @Test
    public void commentListRefreshShowsNewCommentsAndMoreLoadsOlderOnes() throws Exception {
        com.google.gson.JsonArray all = seedTwentyFiveComments();
        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class,
                link("autohome://picturecomment?id=100003&replytype=1&title=T", ArticleCommentActivity.class)).setup().get();
        final com.calbedor.main.article.view.AHListView list = activity.findViewById(R.id.listview_comment_list);
        waitFor(() -> listShows(list, "第25条评论"));
        assertFalse(listShows(list, "第5条评论"));

        // the footer's "more" is the list's last row
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(hasText(footer, "点击加载更多"));
        footer.performClick();
        waitFor(() -> listShows(list, "第1条评论"));

        synchronized (server.data()) {
            // Appending under the data lock adds comment 26, which is the newest, so the reload
            // must show it.
            all.add(comment(26, "新来的车友", "刚刚发的评论"));
        }
        list.reload();
        waitFor(() -> listShows(list, "刚刚发的评论"));
    }

    /**
     * The ad adapter must draw the three-picture style even when it is handed a recycled
     * single-picture row.
     */
    @Test
    public void commentAdRowHandedBackForAnAdOfTheOtherStyleDrawsThatStyle() throws Exception {
        seedTwentyFiveComments();
        Intent intent = link("autohome://picturecomment?id=100003&replytype=1&title=T", ArticleCommentActivity.class);
        // This extra asks the comment screen to load ads among the comments.
        intent.putExtra("needLoadCommentAdvert", true);
        ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
        final com.calbedor.main.article.view.AHListView list = activity.findViewById(R.id.listview_comment_list);
        waitFor(() -> listShows(list, "Lynx LX 05: one photo") && listShows(list, "Lynx LX 05: three photos"));
        int single = -1;
        int three = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            single = hasText(row, "Lynx LX 05: one photo") ? i : single;
            three = hasText(row, "Lynx LX 05: three photos") ? i : three;
        }
        // the list hands the single-picture ad's row back for the three-picture ad, as it does on a scroll
        View row = list.getAdapter().getView(three, list.getAdapter().getView(single, null, list), list);
        TextView title = row.findViewById(R.id.advert_comm_threepic_title);
        assertNotNull(title);
        assertEquals("Lynx LX 05: three photos", title.getText().toString());
    }
}
