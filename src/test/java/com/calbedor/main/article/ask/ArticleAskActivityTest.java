/*
 * Checks that a question typed on the ask screen is published and returned to the caller. The
 * nested provider answers the user lookup with a fixed signed-in user. setUp registers that
 * provider, resets UserHelper's static fields, starts the stub server on a free port and points
 * "api.base" at it, all before the activity is built so that the activity reads this user and this
 * server. The test then types a padded question, taps the send view and pumps the main looper
 * until the activity finishes. It checks the trimmed text in both the result intent and the
 * server's stored question list.
 */
package com.calbedor.main.article.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Asking an author a question, as the author page opens the ask screen: the typed question is
 * published for the signed-in user, shows in the author's question list on the server, and comes
 * back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleAskActivityTest {

    /** The signed-in user as the app's user module serves it. */
    public static class UserProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri or arguments, gets the same one-row cursor: a single
            // "data" column holding a JSON response with returncode 0 for user 1001.
            MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
            cursor.addRow(new Object[]{"{\"returncode\":0,\"result\":{\"loginname\":\"drift\",\"userid\":1001,"
                    + "\"nickname\":\"Drift Lin\",\"usertoken\":\"ticket-1001\",\"allowpost\":1,\"isvuser\":0}}"});
            return cursor;
        }

        /**
         * The provider is only ever read, so type, insert, delete and update do nothing and return
         * null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Registered under this authority, so the user module's lookups reach this provider.
        Robolectric.setupContentProvider(UserProvider.class, "com.calbedor.main.me.data.user");
        // UserHelper keeps the user an earlier test read; this test's user comes from its provider.
        for (String name : new String[]{"user", "isRegistObserver"}) {
            // The fields are static, so set() takes a null target; "user" is cleared to null and
            // "isRegistObserver" is set to FALSE.
            java.lang.reflect.Field field = UserHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("user") ? null : Boolean.FALSE);
        }
        // start(0) lets the stub server choose a free port and returns it; the server serves and
        // records data from the stubs directory.
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        // The server is stopped before the property is cleared, so a later test cannot reach this
        // server through a stale "api.base".
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void publishedQuestionReachesTheAuthorAndTheCaller() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleAskActivity.class);
        // 5001 is the author id that the server's question list is read under at the end.
        intent.putExtra("key_master_id", "5001");
        intent.putExtra("key_master_type", "27");
        ActivityController<ArticleAskActivity> controller = Robolectric.buildActivity(ArticleAskActivity.class, intent).setup();
        ArticleAskActivity activity = controller.get();

        // The send view is disabled while the question field is empty, and typing text enables it.
        assertFalse(activity.findViewById(R.id.article_nav_right_text1).isEnabled());
        ((EditText) activity.findViewById(R.id.etp_ask_info)).setText("  How fast is it?  ");
        assertTrue(activity.findViewById(R.id.article_nav_right_text1).isEnabled());
        activity.findViewById(R.id.article_nav_right_text1).performClick();

        // The publish runs over HTTP off the main thread. The loop therefore idles the main looper
        // to run posted callbacks, then sleeps 10 ms so the request can progress, and gives up
        // after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not published", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The question was typed with surrounding spaces and comes back trimmed, here and in the
        // server's "rcontent".
        assertEquals("How fast is it?", shadowOf(activity).getResultIntent().getStringExtra("content"));
        // server.data() is the stub's live JSON store; "article_questions" is keyed by author id.
        JsonArray questions = server.data().getAsJsonObject("article_questions").getAsJsonArray("5001");
        assertEquals(1, questions.size());
        assertEquals("How fast is it?", questions.get(0).getAsJsonObject().get("rcontent").getAsString());
    }
}
