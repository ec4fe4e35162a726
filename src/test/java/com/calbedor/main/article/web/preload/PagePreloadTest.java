/*
 * Runs the page preload in PageCacheUtil against a local stub server, with the active network
 * faked as Wi-Fi or mobile, then polls the page cache database for the entry under the article's
 * page key. setUp gives the application to the plugin context and the network configuration,
 * starts the server and sets the "api.base" property to its address. tearDown stops the server and
 * clears that property. Each test sets the network type before it starts a preload.
 */
package com.calbedor.main.article.web.preload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * The final-page preload that a loaded news list starts (PageCacheUtil): on Wi-Fi the listed
 * articles' pages are fetched and kept in the page cache under their page key; off Wi-Fi nothing
 * is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePreloadTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        // The value that start returns is used as the port in the base address, so the URL names
        // whatever port the server bound.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Makes the given ConnectivityManager type the active, connected network through the
     * Robolectric shadow, so a test chooses which network the preload finds active.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a news list that holds a single article; the key the tests wait for, such as
     * "0:100001:t1:0", holds this id and the update time "t1".
     */
    private static NewsDataResult listOf(int id) {
        ArticleEntity article = new ArticleEntity();
        article.id = id;
        article.mediatype = 1;
        article.updatetime = "t1";
        article.serializeOrders = "0";
        NewsDataResult result = new NewsDataResult();
        result.newlist.resourceList.add((BaseNewsEntity) article);
        return result;
    }

    /**
     * Polls the cache every 20 ms until the page appears or the deadline passes, idling the main
     * looper on each round so work posted to it can finish. On timeout it returns null, so a
     * missing page surfaces as a failed assertion rather than an exception.
     */
    private static DBPageCacheEntity waitForPage(String key, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        DBPageCacheEntity page;
        while ((page = NewsCacheDb.getInstance().getPageData(key)) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    @Test
    public void listedArticleIsPreloadedOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        PageCacheUtil.downloadNewsPageData(listOf(100001), "0");
        // The 10-second limit allows for the fetch from the stub server.
        DBPageCacheEntity page = waitForPage("0:100001:t1:0", 10000);
        assertNotNull("page not preloaded", page);
        assertTrue(page.getData().contains("<h1>"));
    }

    @Test
    public void nothingIsFetchedOffWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        PageCacheUtil.downloadNewsPageData(listOf(100002), "0");
        // An absence can only be shown by waiting, so the wait is a short 1 second; null after it
        // means nothing was cached.
        assertNull(waitForPage("0:100002:t1:0", 1000));
    }
}
