/*
 * Checks DanmakuController against the stub server inside a Robolectric activity. The nested
 * provider answers the user lookup with a fixed signed-in user. run advances the main looper's
 * clock in 50 ms steps so that network answers and the danmaku timeline both move on. shownTexts
 * reads the text of each item the view currently holds. The first test sets the plugin context and
 * creates the provider before building the controller. It then checks that a served comment
 * appears and that the user's own danmaku gets the blue background. The second stops the server
 * first, so the controller's request fails and the layer must end up GONE.
 */
package com.calbedor.main.article.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video's danmaku: the comments of the news item come from the stub server and run across
 * the danmaku view on its timeline; a danmaku the signed-in user sends shows with the blue
 * background; a failed request hides the layer.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuControllerTest {

    private StubServer server;

    /** The signed-in user, as the account module's provider answers it. */
    public static class UserProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query returns this same one-row "data" cursor holding a returncode 0 response
            // for user 10001.
            MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
            cursor.addRow(new Object[]{"{\"returncode\":0,\"result\":{\"loginname\":\"heycar\",\"userid\":10001,"
                    + "\"nickname\":\"me\",\"userpic\":\"https://img.vendor.example/user/10001.png\",\"usertoken\":\"t\",\"isvuser\":0}}"});
            return cursor;
        }

        /**
         * Only the query is used; the other provider methods do nothing.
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // start(0) returns the free port the server chose, and "api.base" points the controller's
        // requests at it.
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Runs ms / 50 steps of 50 ms of looper time, so run(3000) is 60 steps and anything under 50
     * runs no step. The 10 ms sleep between steps lets the network thread deliver.
     */
    private static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Reads R.id.text from each child the view holds at this moment, in child order.
     */
    private static List<String> shownTexts(AHDanmakuView view) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheCommentsAndTheDanmakuTheUserSends() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin context and the user provider are set up before the controller is built, so
        // that it finds this signed-in user.
        PluginContext.getInstance().setContext(activity.getApplication());
        Robolectric.buildContentProvider(UserProvider.class).create("com.calbedor.main.me.data.user");
        AHDanmakuView view = new AHDanmakuView(activity);
        // A fixed 720×400 size gives the danmaku view room to lay out and place its items.
        activity.setContentView(view, new ViewGroup.LayoutParams(720, 400));

        // 100001 is the news item whose comments the stub server serves.
        DanmakuController controller = new DanmakuController(activity, 100001);
        controller.configDanmaku(view);
        // Three seconds of looper time lets the comment request answer and the timeline bring a
        // comment onto the view.
        run(3000);
        List<String> shown = shownTexts(view);
        assertTrue(shown.toString(), shown.contains("外观比上一代好看多了"));

        controller.addDanmaku("Nice drift!");
        run(1500);
        View mine = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            // If more than one child matches, the last one is kept.
            if ("Nice drift!".contentEquals(((TextView) view.getChildAt(i).findViewById(R.id.text)).getText())) {
                mine = view.getChildAt(i);
            }
        }
        assertTrue(mine != null);
        // Drawables are compared by the resource they were created from, because two loaded
        // drawables are distinct objects.
        assertEquals(shadowOf(activity.getResources().getDrawable(R.drawable.shape_danmaku_item_bg_blue)).getCreatedFromResId(),
                shadowOf(mine.getBackground()).getCreatedFromResId());
    }

    @Test
    public void failedRequestHidesTheLayer() throws Exception {
        // The server stops before the controller sends its request, so the request fails.
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHDanmakuView view = new AHDanmakuView(activity);
        activity.setContentView(view);
        new DanmakuController(activity, 100001).configDanmaku(view);
        run(2000);
        assertEquals(View.GONE, view.getVisibility());
    }
}
