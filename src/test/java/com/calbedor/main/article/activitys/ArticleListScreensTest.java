/*
 * Opens the article module's screens under Robolectric, with PluginContext given the application
 * and "api.base" pointed at a StubServer whose JSON data (article_news, article_navigation,
 * article_graycontrol and more) tests edit under a lock on that data. Screens load asynchronously,
 * so checks go through waitFor, which advances the main looper in 100 ms steps for up to ten
 * seconds and then asserts. Two readers check what a screen holds: texts and shows collect the
 * text of visible TextViews, while listed searches every AdapterView's adapter for a
 * BaseNewsEntity by title and so also finds rows scrolled off. homeOfANewProcess clears
 * NavigationManager's singleton by reflection, so a test can see the built-in channel list before
 * the server's.
 */
package com.calbedor.main.article.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.AutoShowSubListActivity;
import com.calbedor.main.article.autoshow.bean.NavigationItem;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.listener.ScrollStateObserable;
import com.calbedor.main.article.listener.UIStateObserable;
import com.calbedor.main.article.listener.UIStateObserver;
import com.calbedor.main.article.navigation.NavigationManager;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The article module's list screens as their callers open them, each listing what the stand-in
 * server holds: refresh, more and opening an item.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListScreensTest {

    /**
     * Replaced by a new server in the retry test after it stops this one; tearDown stops whichever
     * is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The application is handed to PluginContext before any screen is built in a test.
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Each round moves looper time by 100 ms and sleeps 10 ms of real time so requests on other
     * threads can finish; after 10 seconds it idles once more and asserts, so a result that lands
     * in that last step still passes and a failure reports the text in what.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // lists start their first refresh a moment after they show
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    private static List<String> texts(View view, List<String> into) {
        // isShown is true only if the view and all its ancestors are visible and attached, so text
        // in hidden views is left out.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        // Returns the list it was given, so callers can create, fill and use it in one expression.
        return into;
    }

    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    /** Whether a list of the screen holds a news item with this title (shown or scrolled off). */
    private static boolean listed(View view, String title) {
        // The adapter is searched first, then the children, so items of a list that have no row on
        // screen still count.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof BaseNewsEntity && title.equals(((BaseNewsEntity) item).title)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listed(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean listed(Activity activity, String title) {
        return listed(activity.getWindow().getDecorView(), title);
    }

    /**
     * Takes the oldest started activity off Robolectric's record, so each call sees a start only
     * once.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the first row that shows a news item of the server; returns that item's id. */
    private String clickFirstArticle(ListView list) {
        // Walks the rows currently on screen; a row counts only if it shows a server article's
        // title and its adapter item is a BaseNewsEntity with that same title, so headers, cards
        // and ads are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> shown = texts(row, new ArrayList<String>());
            int position = list.getPositionForView(row);
            Object item = list.getItemAtPosition(position);
            String id = null;
            // The same lock the tests hold while they edit the data, so the array is not read
            // while being changed.
            synchronized (server.data()) { // requests of the list may still be running
                for (JsonElement e : server.data().getAsJsonArray("article_news")) {
                    String title = e.getAsJsonObject().get("title").getAsString();
                    if (shown.contains(title) && item instanceof BaseNewsEntity && title.equals(((BaseNewsEntity) item).title)) {
                        id = e.getAsJsonObject().get("id").getAsString();
                        break;
                    }
                }
            }
            if (id != null) {
                // Passes the row's adapter position and id, as a real tap on the list would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return id;
            }
        }
        // Reached when no row on screen matches any server article.
        throw new AssertionError("no article row");
    }

    @Test
    public void homeFeedListsRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        final ParallaxListView feed = activity.findViewById(R.id.article_list_ahpullview_intell);
        assertNotNull(feed);
        final ListView list = feed.getListView();
        waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
        assertTrue("car show card", shows(activity, "广州车展"));
        // the card box's card among the first page's items, drawn by its type: a looping banner of its two pictures
        int card = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            card = list.getAdapter().getItem(i) instanceof com.calbedor.main.article.bean.news.CardEntity ? i : card;
        }
        assertTrue("card box card", card >= 0);
        View banner = list.getAdapter().getView(card, null, list);
        // The card's own ViewPager is built through the adapter's getView and must report four
        // pages.
        assertEquals(4, ((ViewPager) banner.findViewById(com.calbedor.cardbox.R.id.vp_id)).getAdapter().getCount());
        assertTrue(shows(activity, "推荐"));

        // The count before the footer tap; the wait below needs it to grow and loading to have
        // stopped.
        final int before = list.getAdapter().getCount();
        feed.getRefreshableFooter().performClick();
        waitFor("more loaded", () -> list.getAdapter().getCount() > before && !feed.isDataLoadingMore());
        // Only ArticleEntity items are counted, so cards and other rows cannot throw off the check
        // after the refresh.
        final int loaded = articles(list);

        publishNewer("新车到店 实拍首发");
        feed.startRefreshing(true);
        // A refresh must add exactly one article, the one just published.
        waitFor("refreshed", () -> !feed.isDataRefreshing() && articles(list) == loaded + 1);
        // the item newer than those listed comes on top, below the card box card and the ads
        int first = 0;
        // Finds the first ArticleEntity and scrolls to it so its row is among the list's children
        // that clickFirstArticle walks.
        while (!(list.getAdapter().getItem(first) instanceof com.calbedor.main.article.bean.news.ArticleEntity)) {
            first++;
        }
        list.setSelection(first);
        shadowOf(Looper.getMainLooper()).idle();

        String id = clickFirstArticle(list);
        Intent opened = nextStarted();
        assertNotNull("no article opened", opened);
        // The opened intent's data must contain the id of the tapped article.
        assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).contains(id));

        ViewPager channels = activity.findViewById(R.id.article_main_pager);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // contentEquals is used because getPageTitle returns a CharSequence.
            if ("行情".contentEquals(channels.getAdapter().getPageTitle(i))) {
                channels.setCurrentItem(i);
            }
        }
        waitFor("price channel listed", () -> listed(activity, "入门豪华轿车选购指南"));
    }

    @Test
    public void homeDropsThePhotoWorksPicturesCacheTheServerRenewed() throws Exception {
        // Seeds a cache entry under the key the server entry below will name.
        com.calbedor.net.cache.AHCache.writeCache("picclassicphoto", "{\"returncode\":0,\"message\":\"\",\"result\":{}}", -1);
        assertFalse(android.text.TextUtils.isEmpty(com.calbedor.net.cache.AHCache.readCache("picclassicphoto")));
        synchronized (server.data()) {
            com.google.gson.JsonObject renewed = new com.google.gson.JsonObject();
            renewed.addProperty("name", "摄影作品");
            renewed.addProperty("key", "picclassicphoto");
            renewed.addProperty("value", "picclassicphoto2");
            // Adds to the gray-control cache list an entry for that key with a different value;
            // opening the home must then empty the seeded cache.
            server.data().getAsJsonObject("article_graycontrol").getAsJsonArray("cachelist").add(renewed);
        }
        Robolectric.buildActivity(ArticleHomeActivity.class).setup();
        waitFor("cache dropped", () -> android.text.TextUtils.isEmpty(com.calbedor.net.cache.AHCache.readCache("picclassicphoto")));
    }

    @Test
    public void autoShowFeedAdapterListsTheShowsNews() throws Exception {
        // A one-element array lets the listener hand the result out of the callback.
        final com.calbedor.main.article.autoshow.bean.AutoShowResult[] page = {null};
        new com.calbedor.main.article.autoshow.AutoShowListServant("1",
                com.calbedor.net.core.AHBaseServant.ReadCachePolicy.ReadNetOnly, false).getAutoShowResult("0",
                new com.calbedor.net.core.ResponseListener<com.calbedor.main.article.autoshow.bean.AutoShowResult>() {
                    @Override
                    public void onReceiveData(com.calbedor.main.article.autoshow.bean.AutoShowResult data,
                                              com.calbedor.net.core.EDataFrom from, Object tag) {
                        page[0] = data;
                    }
                });
        waitFor("show's page", () -> page[0] != null);
        assertFalse(page[0].newsList.isEmpty());

        com.calbedor.main.article.autoshow.AutoShowListAdapter adapter = new com.calbedor.main.article.autoshow.AutoShowListAdapter(
                Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setData(page[0]);
        // The adapter keeps one row per news item, and its first item is the same object as the
        // page's first news item.
        assertEquals(page[0].newsList.size(), adapter.getCount());
        assertEquals(page[0].newsList.get(0), adapter.getItem(0));
    }

    @Test
    public void homeRefreshRowShowsAboveTheLastTopItemAndATapRefreshes() throws Exception {
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        final ParallaxListView feed = activity.findViewById(R.id.article_list_ahpullview_intell);
        final ListView list = feed.getListView();
        waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
        publishNewer("新车到店 实拍首发");
        feed.startRefreshing(true);
        waitFor("refreshed", () -> !feed.isDataRefreshing() && listed(activity, "新车到店 实拍首发"));
        // Scans for the first news item flagged isVisibleFreshView 1, the one the refresh marked.
        int marked = 0;
        while (!(list.getAdapter().getItem(marked) instanceof BaseNewsEntity
                && ((BaseNewsEntity) list.getAdapter().getItem(marked)).isVisibleFreshView == 1)) {
            marked++;
        }
        list.setSelection(marked);
        shadowOf(Looper.getMainLooper()).idle();
        // The row's child index is its adapter position minus the first visible position.
        View row = ((com.calbedor.main.article.view.FirstItemView) list.getChildAt(marked - list.getFirstVisiblePosition())).mRefreshView;
        assertTrue("refresh row shown", row.isShown() && row.getHeight() > 0 && shows(activity, "上次看到这里，点击刷新"));

        synchronized (server.data()) {
            // A second new item with its own id and a lasttime just after the one published
            // before, so only the tap's refresh can list it.
            com.google.gson.JsonObject item = server.data().getAsJsonArray("article_news").get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 100098);
            item.addProperty("title", "旅行车到店 空间实测");
            item.addProperty("lasttime", "20991231000001");
            server.data().getAsJsonArray("article_news").add(item);
        }
        // The tap on the refresh row must start a refresh that brings in that item.
        row.performClick();
        waitFor("refreshed by the row", () -> !feed.isDataRefreshing() && listed(activity, "旅行车到店 空间实测"));
    }

    @Test
    public void homeWithTheFirstPageSwitchOffListsTheFocusBannerAndLoadsMore() throws Exception {
        // Adds the "shouyebi" switch with value "0" to the gray-control list before the home is
        // built.
        synchronized (server.data()) {
            com.google.gson.JsonObject off = new com.google.gson.JsonObject();
            off.addProperty("key", "shouyebi");
            off.addProperty("value", "0");
            server.data().getAsJsonObject("article_graycontrol").getAsJsonArray("list").add(off);
        }
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
        View first = null;
        // Keeps the view of the last FirstListFragment among the activity's fragments, or null if
        // none.
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            first = tab instanceof com.calbedor.main.article.fragment.FirstListFragment ? tab.getView() : first;
        }
        assertNotNull(first);
        ViewGroup banner = first.findViewById(R.id.intell_aritcle_header_focus_pager);
        assertTrue("focus banner", banner.isShown());
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // With this switch the loading strip must not be shown under the list.
        assertFalse("no loading strip under the list", first.findViewById(R.id.article_list_aherrorlayout).isShown());
        final ParallaxListView feed = first.findViewById(R.id.article_list_ahpullview);
        // The next page comes from this fragment's list, a different view id from the one other
        // tests tap.
        feed.getRefreshableFooter().performClick();
        waitFor("next page listed", () -> listed(activity, "入门豪华轿车选购指南"));
    }

    /** Adds a news item newer than every other the server holds. */
    private void publishNewer(String title) {
        synchronized (server.data()) {
            // Copies the first stored item, so the other fields keep a shape the server already
            // serves, then overrides id, title and lasttime.
            com.google.gson.JsonObject item = server.data().getAsJsonArray("article_news").get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 100099);
            item.addProperty("title", title);
            item.addProperty("lasttime", "20991231000000");
            server.data().getAsJsonArray("article_news").add(item);
        }
    }

    @Test
    public void homeFeedListsAPictureSetOfTwoPictures() throws Exception {
        synchronized (server.data()) {
            com.google.gson.JsonObject item = server.data().getAsJsonArray("article_news").get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 100098);
            item.addProperty("mediatype", "6");
            // With mediatype 6 and two pictures, the item still carries the three-picture card
            // type.
            item.addProperty("cardtype", 10200); // the three-picture card
            item.addProperty("title", "新车图集 两张实拍");
            item.addProperty("lasttime", "20991231000000");
            com.google.gson.JsonArray pictures = new com.google.gson.JsonArray();
            for (int i = 1; i <= 2; i++) {
                com.google.gson.JsonObject picture = new com.google.gson.JsonObject();
                picture.addProperty("imgurl", "https://img.newsapp.example/pic/" + i + ".jpg");
                pictures.add(picture);
            }
            item.add("imglist", pictures);
            server.data().getAsJsonArray("article_news").add(item);
        }
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        final ListView list = ((ParallaxListView) activity.findViewById(R.id.article_list_ahpullview_intell)).getListView();
        waitFor("picture set listed", () -> listed(activity, "新车图集 两张实拍"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object entry = list.getAdapter().getItem(i);
            if (entry instanceof BaseNewsEntity && "新车图集 两张实拍".equals(((BaseNewsEntity) entry).title)) {
                // drawn as the three-picture card, its pictures left to the fallback
                assertNotNull(list.getAdapter().getView(i, null, list));
                return;
            }
        }
        // Reached only if the listed title is not found again in the adapter.
        throw new AssertionError("no picture set row");
    }

    /**
     * Counts only ArticleEntity items, leaving out cards and other row types.
     */
    private static int articles(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            count += list.getAdapter().getItem(i) instanceof com.calbedor.main.article.bean.news.ArticleEntity ? 1 : 0;
        }
        return count;
    }

    @Test
    public void homeTimedRefreshCountsAndListsOnlyTheItemsNewerThanThoseShown() throws Exception {
        org.robolectric.android.controller.ActivityController<ArticleHomeActivity> home =
                Robolectric.buildActivity(ArticleHomeActivity.class).setup();
        final ListView list = ((ParallaxListView) home.get().findViewById(R.id.article_list_ahpullview_intell)).getListView();
        waitFor("feed listed", () -> listed(home.get(), "新车谍照曝光 换装全新前脸"));
        final int shown = articles(list);
        // away from the home its timers run: the count of newer items after 5 minutes, the refresh due after 30
        home.pause();
        publishNewer("新车到店 实拍首发");
        // Eight 5-minute steps give 40 minutes of looper time, past both the 5- and 30-minute
        // marks, with 500 ms of real time each so requests can land.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            Thread.sleep(500);
        }
        waitFor("one newer item counted", () -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // The first broadcast with this action and a positive count decides the result,
                // and it must count exactly the one item published.
                if ("com.miravex.autohome.ACTION_MAIN_TAB_REFRESH".equals(sent.getAction()) && sent.getIntExtra("count", 0) > 0) {
                    return sent.getIntExtra("count", 0) == 1;
                }
            }
            return false;
        });
        home.resume();
        // Resuming the home must list the new item, and exactly one article must be added.
        waitFor("refreshed", () -> listed(home.get(), "新车到店 实拍首发"));
        assertEquals(shown + 1, articles(list));
    }

    @Test
    public void homeFeedPagedToItsEndListsEachItemOnce() throws Exception {
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        final ParallaxListView feed = activity.findViewById(R.id.article_list_ahpullview_intell);
        final ListView list = feed.getListView();
        waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
        int count;
        // Taps the footer until a tap adds no rows, so the feed has been paged to its end.
        do {
            count = list.getAdapter().getCount();
            feed.getRefreshableFooter().performClick();
            waitFor("more loaded", () -> !feed.isDataLoadingMore());
        } while (list.getAdapter().getCount() > count);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BaseNewsEntity) {
                ids.add(((BaseNewsEntity) list.getAdapter().getItem(i)).id);
            }
        }
        for (JsonElement e : server.data().getAsJsonArray("article_news")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            // Each stored id must appear exactly once, so a duplicate fails and so does any stored
            // item that paging never reached; the message prints all listed ids.
            assertEquals(ids.toString(), 1, java.util.Collections.frequency(ids, id));
        }
    }

    @Test
    public void homeFeedListsWithTheCardBoxCardsAmongTheNewestItems() throws Exception {
        synchronized (server.data()) {
            for (JsonElement card : server.data().getAsJsonArray("article_cards")) {
                // Gives every card a lasttime far ahead of the articles; the feed must still list
                // its usual article.
                card.getAsJsonObject().addProperty("lasttime", "20991231000000");
            }
        }
        final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
    }

    @Test
    public void homeFeedScrollReachesTheScrollObservers() throws Exception {
        final List<Integer> heard = new ArrayList<>();
        AbsListView.OnScrollListener observer = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                heard.add(firstVisibleItem);
            }
        };
        // The observer is registered before the home is built and removed in finally, so a failing
        // wait cannot leave it on the shared singleton for later tests.
        ScrollStateObserable.getInstance().registerObserver(observer);
        try {
            final Activity activity = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
            final ListView list = ((ParallaxListView) activity.findViewById(R.id.article_list_ahpullview_intell)).getListView();
            waitFor("feed listed", () -> listed(activity, "新车谍照曝光 换装全新前脸"));
            list.setSelection(3);
            // Selecting position 3 must reach the observer as an onScroll with first visible item
            // 3.
            waitFor("scroll heard", () -> heard.contains(3));
        } finally {
            ScrollStateObserable.getInstance().unregisterObserver(observer);
        }
    }

    @Test
    public void homeClosedTellsTheUIStateObservers() throws Exception {
        final List<UIStateObserver.UIStateType> heard = new ArrayList<>();
        // The list's add method serves as the observer, recording every state it is told.
        UIStateObserver observer = heard::add;
        UIStateObserable.getInstance().registerObserver(observer);
        try {
            org.robolectric.android.controller.ActivityController<ArticleHomeActivity> home =
                    Robolectric.buildActivity(ArticleHomeActivity.class).setup();
            waitFor("feed listed", () -> listed(home.get(), "新车谍照曝光 换装全新前脸"));
            // Drives the activity through pause, stop and destroy; the observers must hear the
            // destroy state.
            home.pause().stop().destroy();
            assertTrue(heard.contains(UIStateObserver.UIStateType.ONDESTORY));
        } finally {
            UIStateObserable.getInstance().unregisterObserver(observer);
        }
    }

    /** The home with a fresh channel manager, as in a new process: the built-in list first, the server's on resume. */
    private static org.robolectric.android.controller.ActivityController<ArticleHomeActivity> homeOfANewProcess()
            throws ReflectiveOperationException {
        java.lang.reflect.Field manager = NavigationManager.class.getDeclaredField("INSTANCE");
        manager.setAccessible(true);
        // Clearing the static INSTANCE field by reflection drops the manager that earlier tests
        // built and filled.
        manager.set(null, null);
        return Robolectric.buildActivity(ArticleHomeActivity.class).setup();
    }

    /** The home of a new process, resumed until the server's channel named shows, on that channel. */
    private Activity homeOnTheServersChannel(String name) throws Exception {
        org.robolectric.android.controller.ActivityController<ArticleHomeActivity> home = homeOfANewProcess();
        final ViewPager pager = home.get().findViewById(R.id.article_main_pager);
        waitFor("server's channels came", () -> {
            // Each poll cycles the home through pause, stop, restart and resume, since the
            // server's list is applied on resume; once the named channel is found it is selected
            // and polling ends.
            home.pause().stop().restart().resume();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if (name.contentEquals(pager.getAdapter().getPageTitle(i))) {
                    pager.setCurrentItem(i);
                    return true;
                }
            }
            return false;
        });
        return home.get();
    }

    /** The server's list of the home's channels (newstype). */
    private com.google.gson.JsonArray newstypeChannels() {
        // Returns null when the navigation data has no "newstype" entry.
        for (JsonElement nav : server.data().getAsJsonArray("article_navigation")) {
            if ("newstype".equals(nav.getAsJsonObject().get("key").getAsString())) {
                return nav.getAsJsonObject().getAsJsonArray("list");
            }
        }
        return null;
    }

    @Test
    public void backToTheHomeOnTheVideoTabThatTheServersListMovedShowsItsTabs() throws Exception {
        // the server's list holds more channels before 视频, which moves it past the bar's width
        // (built in: 推荐, 原创, 车家号, 视频, ...)
        synchronized (server.data()) {
            com.google.gson.JsonArray tabs = newstypeChannels();
            // Takes the last channel off, adds four copies of the second channel with new names
            // and values, then puts the last channel back after them.
            JsonElement video = tabs.remove(tabs.size() - 1);
            for (String[] channel : new String[][]{{"导购", "60"}, {"技术", "102"}, {"文化", "97"}, {"用车", "82"}}) {
                com.google.gson.JsonObject mine = tabs.get(1).getAsJsonObject().deepCopy();
                mine.addProperty("name", channel[0]);
                mine.addProperty("value", channel[1]);
                tabs.add(mine);
            }
            tabs.add(video);
        }
        org.robolectric.android.controller.ActivityController<ArticleHomeActivity> home = homeOfANewProcess();
        final ViewPager pager = home.get().findViewById(R.id.article_main_pager);
        // In the built-in list the video channel is at position 3.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频", pager.getAdapter().getPageTitle(3));
        final List<String> cached = new ArrayList<>();
        // Reads the navigation cache on each round until the server's list, with its added
        // channels, has been saved.
        waitFor("server's channels came", () -> {
            NavigationRequest read = new NavigationRequest();
            read.type = NavigationRequest.TYPE_HOME;
            read.listener = (entity, same) -> {
                cached.clear();
                for (TabEntity tab : entity.getTabList()) {
                    cached.add(tab.name);
                }
            };
            NavigationManager.getInstance().obtainNavigationCacheSync(read);
            return cached.contains("用车");
        });
        // a video opened there, then back
        home.pause().stop();
        // After restart and resume the pager must still be on the video channel, now at its index
        // in the cached list, with the last added channel just before it.
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cached.indexOf("视频"), pager.getCurrentItem());
        assertEquals("视频", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals("用车", pager.getAdapter().getPageTitle(pager.getCurrentItem() - 1));
        // the bar shows 视频 where it is now
        AHBaseSlidingTabBar bar = ((AHExtendedSlidingTabBar) home.get().findViewById(R.id.tab_bar)).getSlidingTabBar();
        // The strip's first child holds one tab view per page, so the tab is found by the pager's
        // current item.
        View video = ((ViewGroup) bar.getChildAt(0)).getChildAt(pager.getCurrentItem());
        // The tab must lie wholly inside the strip's scrolled window.
        assertTrue(bar.getScrollX() + " " + video.getLeft(), video.getLeft() >= bar.getScrollX()
                && video.getRight() <= bar.getScrollX() + bar.getWidth());
    }

    @Test
    public void newEnergyChannelShowsItsItemsUnderNoEmptyHeader() throws Exception {
        // the server's list (with 新能源) is applied on the next resume
        final Activity activity = homeOnTheServersChannel("新能源");
        waitFor("energy items listed", () -> listed(activity, "冬季续航实测 五款电动车低温表现"));
        // the tabs' pager has the room below the tab bar, and the header, read from the seeded
        // empty cache on the first show, is hidden rather than left as empty space
        assertTrue(activity.findViewById(R.id.new_energy_view_viewPager).getHeight() > 0);
        // An empty header is hidden with GONE, so it takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.new_energy_hot_topic_container).getVisibility());
    }

    @Test
    public void originalVideoChannelListsTheChannelsVideos() throws Exception {
        // the server's list holds a video channel of value 1 (视频的原创板块), applied on the next resume
        synchronized (server.data()) {
            com.google.gson.JsonArray tabs = newstypeChannels();
            // Copies the last channel as a template and gives it the value "1".
            com.google.gson.JsonObject original = tabs.get(tabs.size() - 1).getAsJsonObject().deepCopy();
            original.addProperty("name", "原创视频");
            original.addProperty("value", "1");
            tabs.add(original);
        }
        final Activity activity = homeOnTheServersChannel("原创视频");
        waitFor("videos listed", () -> listed(activity, "Lynx LX 05 on the mountain road"));
    }

    @Test
    public void subListPagesListTheirChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSubListActivity.class);
        // The type extra picks which sub-list the screen shows; the same intent is reused below
        // with other types.
        intent.putExtra("type", 4);
        intent.putExtra("tag", "新闻");
        final Activity original = Robolectric.buildActivity(ArticleSubListActivity.class, intent).setup().get();
        waitFor("news channel listed", () -> listed(original, "新款紧凑级轿车正式上市 指导价10.98万起"));
        assertTrue(shows(original, "原创频道"));
        ViewPager channels = original.findViewById(R.id.article_main_pager);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("新能源".contentEquals(channels.getAdapter().getPageTitle(i))) {
                channels.setCurrentItem(i);
            }
        }
        waitFor("new energy listed", () -> listed(original, "冬季续航实测 五款电动车低温表现"));
        // A title from another channel must not be in the new-energy list.
        assertFalse(listed(original, "二十万预算怎么选 家用SUV导购"));

        intent.putExtra("type", 3);
        final Activity pictures = Robolectric.buildActivity(ArticleSubListActivity.class, intent).setup().get();
        waitFor("pictures listed", () -> listed(pictures, "新款紧凑级轿车实拍图集"));

        intent.putExtra("type", 6);
        final Activity topics = Robolectric.buildActivity(ArticleSubListActivity.class, intent).setup().get();
        waitFor("topics listed", () -> listed(topics, "你会为了续航选择纯电车吗？"));
        // the topic PK card draws its two sides
        waitFor("topic PK shown", () -> shows(topics, "家用第一台车 选纯电还是插混？"));
        // All three parts of the PK card have to be visible.
        assertTrue(shows(topics, "纯电") && shows(topics, "插混") && shows(topics, "VS"));
    }

    private static View gridChannel(ViewGroup grid, String name) {
        // Keeps the last grid cell whose visible text includes the name, and fails if there is
        // none.
        View channel = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i), new ArrayList<String>()).contains(name)) {
                channel = grid.getChildAt(i);
            }
        }
        assertNotNull(channel);
        return channel;
    }

    @Test
    public void moreNavigationGivesTheTappedChannelBack() throws Exception {
        final Activity activity = Robolectric.buildActivity(ArticleMoreNavigationActivity.class).setup().get();
        waitFor("channels listed", () -> shows(activity, "行情"));
        assertTrue(shows(activity, "编辑频道"));
        ViewGroup grid = activity.findViewById(R.id.dragGridView);
        View channel = gridChannel(grid, "行情");
        // getLeft and getTop are relative to the grid, so these are the centre of the cell in the
        // coordinates the grid's touch events use.
        float x = channel.getLeft() + channel.getWidth() / 2f;
        float y = channel.getTop() + channel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TabEntity picked = shadowOf(activity).getResultIntent().getParcelableExtra(ArticleHomeActivity.KEY_SELECTION_TAB);
        // The tapped channel comes back as a parcelable TabEntity in the result intent.
        assertEquals("行情", picked.name);
    }

    @Test
    public void moreNavigationWithAHiddenServiceChannelSavesItInItsPlace() throws Exception {
        // the server's list holds the service channel (type 1, value 320), which the editor hides
        // and puts back in its place when it saves
        synchronized (server.data()) {
            com.google.gson.JsonArray tabs = newstypeChannels();
            // Copies the second channel as a template and appends it as a channel with value 320.
            com.google.gson.JsonObject service = tabs.get(1).getAsJsonObject().deepCopy();
            service.addProperty("name", "服务");
            service.addProperty("value", "320");
            tabs.add(service);
        }
        // The returned controller is not needed; this only builds a home with a new manager so the
        // server's list gets fetched.
        homeOfANewProcess();
        final List<String> saved = new ArrayList<>();
        final NavigationRequest read = new NavigationRequest();
        read.type = NavigationRequest.TYPE_HOME;
        read.listener = (entity, same) -> {
            saved.clear();
            for (TabEntity tab : entity.getTabList()) {
                saved.add(tab.name);
            }
        };
        waitFor("server's channels came", () -> {
            // Polls the navigation cache until the server's list, including the added channel, has
            // been saved.
            NavigationManager.getInstance().obtainNavigationCacheSync(read);
            return saved.contains("服务");
        });
        final Activity activity = Robolectric.buildActivity(ArticleMoreNavigationActivity.class).setup().get();
        waitFor("channels listed", () -> shows(activity, "行情"));
        // The editor does not show this channel.
        assertFalse(shows(activity, "服务"));
        // Finishing the editor saves the list; the saved list must end with the hidden channel,
        // where it was placed.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        NavigationManager.getInstance().obtainNavigationCacheSync(read);
        assertEquals("服务", saved.get(saved.size() - 1));
    }

    @Test
    public void moreNavigationSwipedChannelIsRemoved() throws Exception {
        final Activity activity = Robolectric.buildActivity(ArticleMoreNavigationActivity.class).setup().get();
        waitFor("channels listed", () -> shows(activity, "行情"));
        ViewGroup grid = activity.findViewById(R.id.dragGridView);
        View channel = gridChannel(grid, "行情");
        float x = channel.getLeft() + channel.getWidth() / 2f;
        float y = channel.getTop() + channel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of the cell's width further right, then an up at a full width: a
        // horizontal swipe over 220 ms.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + channel.getWidth() * i / 10f, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + channel.getWidth(), y, 0));
        waitFor("channel removed", () -> !shows(activity, "行情"));
    }

    @Test
    public void autoShowPagesListTheShowsChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoShowListActivity.class);
        intent.putExtra(AutoShowListActivity.AUTOSHOWID, 1);
        intent.putExtra(AutoShowListActivity.AUTOSHOWCHANNELID, 200);
        intent.putExtra(AutoShowListActivity.AUTOSHOWNAME, "广州车展");
        final Activity show = Robolectric.buildActivity(AutoShowListActivity.class, intent).setup().get();
        waitFor("channel listed", () -> listed(show, "冬季用车注意事项 轮胎与电瓶检查"));
        assertTrue(shows(show, "广州车展"));
        // An item from outside this show's channel must not be listed.
        assertFalse(listed(show, "新款紧凑级轿车正式上市 指导价10.98万起"));

        ArrayList<NavigationItem> tabs = new ArrayList<>();
        // Two tabs, ids 100 and 200, passed to the sub-list in the "autoshow_list" extra.
        for (int id : new int[]{100, 200}) {
            NavigationItem tab = new NavigationItem();
            tab.id = id;
            tab.title = id == 100 ? "新车" : "用车";
            tabs.add(tab);
        }
        Intent sub = new Intent(RuntimeEnvironment.getApplication(), AutoShowSubListActivity.class);
        sub.putParcelableArrayListExtra("autoshow_list", tabs);
        sub.putExtra("source_interview", false);
        sub.putExtra("sid", 1);
        sub.putExtra("last_position", 100);
        final Activity subList = Robolectric.buildActivity(AutoShowSubListActivity.class, sub).setup().get();
        // the pages were added during the pager's first measure; a device lays the pager out again
        // in its next frame (which shows the current page), Robolectric only when asked
        subList.findViewById(R.id.article_main_pager).requestLayout();
        waitFor("sub channel listed", () -> listed(subList, "纯电SUV公布续航数据 综合工况520公里"));
        assertTrue(shows(subList, "用车"));
    }

    @Test
    public void gameCenterListsOriginalsAndFootstepsShowReadArticles() throws Exception {
        final Activity game = Robolectric.buildActivity(GameNewsActivity.class).setup().get();
        waitFor("originals listed", () -> listed(game, "新车谍照曝光 换装全新前脸"));
        // The static isAlive reports the screen as live while it is open.
        assertTrue(GameNewsActivity.isAlive());
        // a tap right after another test's tap is dropped as a double tap (ClickUtil)
        Thread.sleep(1000);
        game.findViewById(R.id.article_nav_right1).performClick();
        Intent footsteps = nextStarted();
        // The tap must open the history screen.
        assertEquals(GameHistoryActivity.class.getName(), footsteps.getComponent().getClassName());

        // Stores a read record for news item 100003 as a JSON string, which the history screen
        // must then show.
        assertTrue(ProviderUtil.insertHistoryData(String.valueOf(DBTypeEnum.News.value()), "100003",
                "{\"id\":100003,\"title\":\"多家车企发布十一月销量 同比增长明显\",\"imgURL\":\"https://img.newsapp.example/news/100003.jpg\"}"));
        // Built with the intent the tap produced, so it carries the same extras.
        final Activity history = Robolectric.buildActivity(GameHistoryActivity.class, footsteps).setup().get();
        waitFor("footstep shown", () -> shows(history, "多家车企发布十一月销量 同比增长明显"));
    }

    @Test
    public void chatHistoryLinkListsTheThreadOfTheTwoUsers() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://chatdetail?commentid=2&userid=10003&targetuserid=10002&appid=1&newsid=100001"));
        intent.setClassName(RuntimeEnvironment.getApplication(), ArticleChatHistoryActivity.class.getName());
        // Resolving a bare VIEW intent with the link shows that the manifest sends this URI to the
        // chat history screen.
        assertEquals(ArticleChatHistoryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, intent.getData()), 0).activityInfo.name);
        final Activity activity = Robolectric.buildActivity(ArticleChatHistoryActivity.class, intent).setup().get();

        waitFor("thread listed", () -> shows(activity, "价格还算合理"));
        assertTrue(shows(activity, "外观比上一代好看多了"));
        assertTrue(shows(activity, "历史对话"));
    }

    @Test
    public void chatHistoryThatFailedToLoadLoadsOnRetry() throws Exception {
        // The server is stopped before the screen opens, so its first load fails.
        server.stop();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://chatdetail?commentid=2&userid=10003&targetuserid=10002&appid=1&newsid=100001"));
        intent.setClassName(RuntimeEnvironment.getApplication(), ArticleChatHistoryActivity.class.getName());
        final Activity activity = Robolectric.buildActivity(ArticleChatHistoryActivity.class, intent).setup().get();
        final AHErrorLayout error = activity.findViewById(R.id.network_error);
        waitFor("failure shown", () -> error.getFailTextView().isShown());
        assertFalse(shows(activity, "价格还算合理"));

        // A new server and base URL; the retry passes only if the screen's next request uses this
        // new address.
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        error.getFailTextView().performClick();
        waitFor("thread listed on retry", () -> shows(activity, "价格还算合理"));
        // After a successful retry the error layout must be hidden.
        assertFalse(error.isShown());
    }
}
