/*
 * Exercises the article module's favourites and history storage on the database Robolectric gives
 * each test. It goes through ProviderUtil for the calls pages make, and through FavoritesDb and
 * HistoryDb directly for the display, sync and delete rules. setUp must run first: it points the
 * application's static context at Robolectric's application and nulls ArticleCacheBaseDb's static
 * helper. Favourites are built by favorite(). The tests show that an entry with action 1 is
 * neither displayed nor counted as existing, while isSync 0 leaves it counted as unsynced.
 */
package com.calbedor.main.article.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The favourites and history tables the own pages read: what shows, what waits for a sync, and
 * what a sync or a sign-out leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleStorageTest {

    /**
     * Numeric type id of news, used as the type of every entity these tests write and read.
     */
    private static final int NEWS = DBTypeEnum.News.value();

    @Before
    public void setUp() throws Exception {
        // The module's storage reads the application context the application class keeps.
        Field context = AHBaseApplication.class.getDeclaredField("sContext");
        // The private static sContext is written by reflection. The null target works because the
        // field is static.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Each test gets the database of its own application.
        Field helper = ArticleCacheBaseDb.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        // Nulling the static helper keeps a helper left by an earlier test's application from
        // being reused.
        helper.set(null, null);
    }

    @Test
    public void favoriteAndHistoryFromAPageReachTheOwnLists() {
        // A new, unsynced favourite (action 0, isSync 0) for article 21. Its stored content must
        // read back exactly as written.
        DBFavoritesEntity entity = favorite(21, 0, 0, "500");
        assertTrue(ProviderUtil.insertFavoriteInfo(entity));
        assertTrue(ProviderUtil.isFavoriteExist(NEWS, 21));
        assertEquals("{\"id\":21,\"title\":\"文章21\"}", ProviderUtil.loadFavoriteDataFromDB(NEWS).get(0).getContent());

        // The same article with action 1 and a later timestamp, "600" against "500". The async
        // update must make isFavoriteExist false.
        DBFavoritesEntity cancel = favorite(21, 1, 0, "600");
        ProviderUtil.updateSyncFavoriteInfoAsync(cancel, null);
        // Runs pending main-looper tasks, then polls for up to 5000 ms, yielding the thread, while
        // article 21 still exists. The assert after the loop fails if it is still there at the
        // deadline.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long deadline = System.currentTimeMillis() + 5000;
        while (ProviderUtil.isFavoriteExist(NEWS, 21) && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertFalse(ProviderUtil.isFavoriteExist(NEWS, 21));

        // History takes the type id and the content id "31" as strings. The display list returns
        // it with the numeric content id 31.
        assertTrue(ProviderUtil.insertHistoryData(String.valueOf(NEWS), "31", "{\"id\":31}"));
        assertEquals(31, ProviderUtil.getDisplayHistory(NEWS).get(0).getContentId());
    }

    /**
     * Builds a news favourite whose content is a JSON string of the id and a title. For id 21 this
     * is the content the first test compares against.
     */
    private static DBFavoritesEntity favorite(int id, int action, int isSync, String time) {
        DBFavoritesEntity entity = new DBFavoritesEntity();
        entity.setTypeId(NEWS);
        entity.setContentId(id);
        entity.setContent("{\"id\":" + id + ",\"title\":\"文章" + id + "\"}");
        entity.setTimestamp(time);
        entity.setAction(action);
        entity.setIsSync(isSync);
        return entity;
    }

    @Test
    public void cancelledFavoritesWaitForTheSyncAndSignOutDropsSyncedOnes() {
        FavoritesDb db = FavoritesDb.getInstance();
        // Three unsynced rows: 1 and 2 added with action 0, and 3 with action 1.
        db.insert(favorite(1, 0, 0, "100"));
        db.insert(favorite(2, 0, 0, "200"));
        db.insert(favorite(3, 1, 0, "300"));

        // Only rows 1 and 2 show, with 2 first; it has the later timestamp and was inserted later.
        // Row 3 counts neither as shown nor as existing, yet all three count as unsynced.
        List<DBFavoritesEntity> shown = db.displayFavoritesData(NEWS);
        assertEquals(2, shown.size());
        assertEquals(2, shown.get(0).getContentId());
        assertTrue(db.isExistFavorite(1, NEWS));
        assertFalse(db.isExistFavorite(3, NEWS));
        assertEquals(3, db.localUnSyncData());

        // Marking news as synced leaves no unsynced rows and keeps both shown rows.
        db.updateSyncedListData(NEWS);
        assertEquals(0, db.localUnSyncData());
        assertEquals(2, db.displayFavoritesData(NEWS).size());

        // Row 4 is unsynced, so deleteBySync removes only the synced rows 1 and 2.
        db.insert(favorite(4, 0, 0, "400"));
        db.deleteBySync();
        List<DBFavoritesEntity> left = db.displayFavoritesData(NEWS);
        assertEquals(1, left.size());
        assertEquals(4, left.get(0).getContentId());
    }

    @Test
    public void historyShowsNewestFirstAndKeysMatchTheReadCache() throws Exception {
        HistoryDb db = HistoryDb.getInstance();
        HistoriesDBEntity first = new HistoriesDBEntity();
        first.setTypeId(NEWS);
        first.setContentId(11);
        first.setContent("{\"id\":11}");
        db.insert(first);
        // The 5 ms sleep gives the two inserts different times, and the display list then puts 12
        // first.
        Thread.sleep(5);
        HistoriesDBEntity second = new HistoriesDBEntity();
        second.setTypeId(NEWS);
        second.setContentId(12);
        second.setContent("{\"id\":12}");
        db.insert(second);

        List<HistoriesDBEntity> shown = db.displayHistoryData(NEWS);
        assertEquals(2, shown.size());
        assertEquals(12, shown.get(0).getContentId());
        // obtainAllHistoryData holds keys of the form contentId:typeId, so 11 appears as "11:"
        // followed by the news type id.
        assertTrue(db.obtainAllHistoryData().contains("11:" + NEWS));

        // deleteContent and deletehistory both return 0 here, yet rows go: one is left after
        // removing 11, and none after clearing news.
        assertEquals(0, db.deleteContent(11));
        assertEquals(1, db.displayHistoryData(NEWS).size());
        assertEquals(0, db.deletehistory(NEWS));
        assertTrue(db.displayHistoryData(NEWS).isEmpty());
    }
}
