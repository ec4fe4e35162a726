/*
 * Tests the signed-out favourites and history pages against the local article store. Each test
 * writes one entry through ProviderUtil and hosts the page's fragment in a bare FragmentActivity.
 * It then searches the window's view tree for a ListView whose adapter renders the stored title.
 * setUp must run first: it points the application's static context and the plugin context at the
 * Robolectric application, and it clears the database helper. Opening an article is checked by
 * clicking the found row and resolving the next started intent. One test instead inspects the
 * registered receivers and the broadcasts sent back.
 */
package com.calbedor.main.article.own;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.activitys.ArticlePagerActivity;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.ArticleCacheBaseDb;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The own favourites and history pages of a signed-out reader: they list what the article pages
 * stored, and an item opens its article page.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnArticlePagesTest {

    /**
     * The stored entries and the fragments' fromFlag argument both use this type code, so the
     * pages list what the tests wrote.
     */
    private static final int NEWS = DBTypeEnum.News.value();

    @Before
    public void setUp() throws Exception {
        // The static sContext field of AHBaseApplication is set by reflection to the Robolectric
        // application.
        Field context = AHBaseApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Sets the static database helper to null, so a helper held from an earlier test does not
        // stay in place.
        Field helper = ArticleCacheBaseDb.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** What an article page stores for a favourite or a history entry. */
    private static String stored(int id, String title) {
        // Gson turns the entity into the JSON text the content of a stored entry holds. The time
        // field takes the current clock in milliseconds as a string.
        CarNewsEntity entity = new CarNewsEntity();
        entity.setId(id);
        entity.setTitle(title);
        entity.setPublishtime("2018-12-01");
        entity.setReplyCount("2");
        entity.setTime(String.valueOf(System.currentTimeMillis()));
        return new Gson().toJson(entity);
    }

    /**
     * Adds the News code as the fromFlag argument. commitNow attaches the fragment synchronously,
     * so its views exist before the caller walks the window.
     */
    private static FragmentActivity host(Fragment fragment) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("fromFlag", NEWS);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Depth-first search that returns the first ListView, in child order, with a row containing
     * the text, or null. A matching ListView is returned before its own children are searched.
     */
    private static ListView listShowing(View root, String text) {
        if (root instanceof ListView && position((ListView) root, text) >= 0) {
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

    /**
     * Builds each adapter row with a null convertView and searches it for the text. Returns the
     * first matching position, or -1 when there is no adapter or no row matches. For example, rows
     * showing A and B searched for B give 1.
     */
    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (hasText(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matching is by substring containment, so a row whose TextView shows more than the title
     * still matches.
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
     * Waits until some list shows the title, because the fragment may fill it later. The list is
     * then looked up again, since the lambda's result is not kept.
     */
    private static void opensArticle(FragmentActivity activity, String title, String newsId) throws Exception {
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> listShowing(root, title) != null);
        ListView list = listShowing(root, title);
        // Clicks by position with a null view and id 0, so only the position reaches the list's
        // item click handling.
        list.performItemClick(null, position(list, title), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Resolves the started intent through the package manager, so the check holds whether the
        // intent names the class or only carries a data URI that maps to it.
        assertEquals(ArticlePagerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The article id must arrive as the newsid query parameter of the intent's data URI.
        assertEquals(newsId, next.getData().getQueryParameter("newsid"));
    }

    @Test
    public void favouritesListStoredArticlesAndOpenOne() throws Exception {
        // The favourite is written directly through ProviderUtil. The test stops at once if the
        // insert reports failure.
        DBFavoritesEntity entity = new DBFavoritesEntity();
        entity.setTypeId(NEWS);
        entity.setContentId(100001);
        entity.setContent(stored(100001, "新款紧凑级轿车正式上市"));
        entity.setTimestamp("500");
        entity.setAction(0);
        entity.setIsSync(0);
        assertTrue(ProviderUtil.insertFavoriteInfo(entity));

        opensArticle(host(new OwnerCollectArticleFragment()), "新款紧凑级轿车正式上市", "100001");
    }

    @Test
    public void favouritesTakeTheirEditCommandsFromThisAppOnly() throws Exception {
        // Hosting the fragment registers its receiver for the edit action. The last registered
        // wrapper with that action is the one checked for the not-exported flag.
        FragmentActivity activity = host(new OwnerCollectArticleFragment());
        String action = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_NEWS";
        ShadowApplication.Wrapper registered = null;
        for (ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                registered = wrapper;
            }
        }
        assertNotNull(registered);
        assertTrue("exported", (registered.flags & Context.RECEIVER_NOT_EXPORTED) != 0);

        // the app's own page still drives the list: asked for its count, it answers
        activity.sendBroadcast(new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).putExtra("type", "getTotalCount"));
        // Runs the queued main-looper work so the receiver handles the broadcast before the sent
        // intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The check passes if any broadcast sent so far carries type editButtonState.
        boolean answered = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            answered |= "editButtonState".equals(sent.getStringExtra("type"));
        }
        assertTrue(answered);
    }

    @Test
    public void favouriteOfAPictureArticleOnATextCardShowsItsTitle() throws Exception {
        // a picture article (type id 2) stored with the text-and-picture card (10100)
        CarNewsEntity article = new Gson().fromJson(stored(100003, "七座SUV第三排实拍"), CarNewsEntity.class);
        // Type id and card type are set after a Gson round trip of the usual stored fields, so the
        // saved JSON carries all of them.
        article.setTypeId(2);
        article.setCardType(10100);
        DBFavoritesEntity entity = new DBFavoritesEntity();
        entity.setTypeId(NEWS);
        entity.setContentId(100003);
        entity.setContent(new Gson().toJson(article));
        entity.setTimestamp("500");
        entity.setAction(0);
        entity.setIsSync(0);
        assertTrue(ProviderUtil.insertFavoriteInfo(entity));

        final View root = host(new OwnerCollectArticleFragment()).getWindow().getDecorView();
        // The test only requires the title to appear in some list row of the hosted page.
        waitFor(() -> listShowing(root, "七座SUV第三排实拍") != null);
    }

    @Test
    public void historyListsReadArticlesAndOpensOne() throws Exception {
        // History takes the type code and the article id as strings, along with the same stored
        // JSON a favourite holds.
        assertTrue(ProviderUtil.insertHistoryData(String.valueOf(NEWS), "100002", stored(100002, "纯电SUV公布续航数据")));

        opensArticle(host(new OwnerHistoryArticleFragment()), "纯电SUV公布续航数据", "100002");
    }
}
