/*
 * Tests NewsServant's channel pages and IntellNewsNumServant's newer-item count against a stub
 * server. The tests may edit the server's data before a request. setUp must register the network
 * config and set api.base before any servant is built. load turns the asynchronous callback into a
 * return value: it idles the main looper every 10 ms for up to 10 s and requires success. newsNum
 * waits until either a count or -1 arrives.
 */
package com.calbedor.main.article.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A channel's news list as the list pages load it: pages of the channel's items, parsed into
 * their entities, with the paging state the list reads; the first page's count of items newer
 * than those it has.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * One-element arrays hold the callback results, because the anonymous listener can only
     * capture effectively final locals. done is set on both paths, so a failure also ends the
     * wait.
     */
    private static NewsDataResult load(String channel, int page, int size) throws InterruptedException {
        final NewsDataResult[] result = new NewsDataResult[1];
        final AHError[] error = new AHError[1];
        final boolean[] done = new boolean[1];
        // Page size and page number are passed to the servant as strings.
        NewsServant servant = new NewsServant("news", "0", channel, String.valueOf(size), String.valueOf(page),
                AHBaseServant.ReadCachePolicy.ReadNetOnly, false, "0");
        servant.getNewsList("0", new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom from, Object tag) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(AHError e, Object tag) {
                error[0] = e;
                done[0] = true;
            }
        });
        // The main looper is idled on each pass so callbacks posted to it run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with "no answer" if neither callback ran within 10 s, and fails on any error.
        assertTrue("no answer", done[0]);
        assertNull(error[0]);
        return result[0];
    }

    @Test
    public void pagesThroughTheChannelAndStopsAtItsEnd() throws Exception {
        // Channel 1 with page size 2: the first page is full and isLoadMore is set.
        NewsDataResult first = load("1", 1, 2);
        assertEquals(2, first.newlist.resourceList.size());
        assertTrue(first.isLoadMore);
        BaseNewsEntity item = first.newlist.resourceList.get(0);
        assertTrue(item instanceof ArticleEntity);
        assertEquals(100001, item.id);
        assertEquals("pv-1-1", item.pvid);

        NewsDataResult last = load("1", 2, 2);
        assertEquals(2, last.newlist.resourceList.size());
        // The second page is also full, but isLoadMore is false, so the list stops paging here.
        assertFalse(last.isLoadMore);
        // getLastId must equal the lasttime of the page's last item.
        assertEquals(last.newlist.resourceList.get(1).lasttime, last.getLastId());
    }

    @Test
    public void itemOfAKindTheListHasNoCardForIsLeftOut() throws Exception {
        // channel 99: an item of media type 4, which the list has no entity for, then an article
        JsonArray news = server.data().getAsJsonArray("article_news");
        JsonObject other = news.get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", 990001);
        other.addProperty("mediatype", "4");
        JsonArray channel = new JsonArray();
        channel.add("99");
        other.add("channels", channel);
        JsonObject article = news.get(0).getAsJsonObject().deepCopy();
        article.addProperty("id", 990002);
        article.add("channels", channel);
        news.add(other);
        news.add(article);

        NewsDataResult page = load("99", 1, 10);
        // Of the two channel-99 items, only the article is returned; the media-type-4 item leaves
        // no entry at all.
        assertEquals(1, page.newlist.resourceList.size());
        assertEquals(990002, page.newlist.resourceList.get(0).id);
    }

    private static int newsNum(String bsdata) throws InterruptedException {
        // Null means no callback yet. A failure stores -1, so the wait ends either way and the
        // count assertions fail.
        final Integer[] count = new Integer[1];
        IntellNewsNumServant servant = new IntellNewsNumServant();
        servant.setNetResponseListener(new com.calbedor.main.article.inteface.iterface.AbsBaseServant.NetResponseListener<Integer>() {
            @Override
            public void onResponse(int majorKey, Integer data, EDataFrom from, Object tag) {
                count[0] = data;
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                count[0] = -1;
            }
        });
        servant.obtainNewsNum(bsdata);
        com.calbedor.testing.Await.waitFor(() -> count[0] != null);
        return count[0];
    }

    @Test
    public void refreshCountIsTheItemsNewerThanThoseTheAppHas() throws Exception {
        // the feed holds the news and the card box's cards; the home's cursor names the lasttime of
        // the newest and the oldest item the app holds: 100011 and 100012 are newer than 100010
        int total = server.data().getAsJsonArray("article_news").size() + server.data().getAsJsonArray("article_cards").size();
        // With a cursor of 20181201000009 and 20181201000005, the count is 2. An empty cursor
        // counts every news item and every card.
        assertEquals(2, newsNum("20181201000009,20181201000005"));
        assertEquals(total, newsNum(""));
    }
}
