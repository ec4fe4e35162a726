/*
 * Robolectric tests that start ArticlePictureTextActivity with different sets of extras and check
 * what its pager, counter and comment views show. Tests that need no server build the activity and
 * drain the main looper once before asserting. The network tests start a StubServer on a free
 * port, point the "api.base" system property at it, and poll with Await.waitFor until the
 * asynchronous load reaches the views. The comment test posts through one ArticleCommentActivity,
 * then opens a new picture activity and a new comment page, so only the server's state carries the
 * comment between them. Each network test stops the server, clears the property and clears any
 * user it set in finally, so nothing leaks into the next test.
 */
package com.calbedor.main.article.activitys;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The picture pager as its callers open it: a comment's picture (page type 7) and a bulletin's
 * pictures from a given index (page type 2), the counter following the pages, a tap hiding the bars;
 * an article page's pictures (type 4, from its JSON; type 1, loaded by news id) and the big-picture
 * page (type 5) with its text and its comments as danmaku, one sent from its comment page joining them;
 * a comment sent on one picture of an article counted and listed as that picture's.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePictureTextActivityTest {

    @Test
    public void commentPictureShowsOnePictureWithoutCounter() {
        // Page type 7 gets one image URL and no list or JSON, so the adapter must end up with
        // exactly one page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePictureTextActivity.class);
        intent.putExtra("key_page_type", 7);
        intent.putExtra("imageUrl", "http://img.example/pic1.jpg");
        intent.putExtra("shareSource", 4);
        ArticlePictureTextActivity activity = Robolectric.buildActivity(ArticlePictureTextActivity.class, intent).setup().get();
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs the work those steps posted, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.article4_pic_pager);
        assertNotNull(pager.getAdapter());
        assertEquals(1, pager.getAdapter().getCount());
        // With a single picture the counter stays empty instead of reading "1 / 1".
        assertEquals("", ((TextView) activity.findViewById(R.id.article4_pic_title)).getText().toString());
    }

    @Test
    public void bulletinPicturesStartAtIndexAndTapTogglesBars() {
        // Three pictures, so the counter's total reads 3; each entry uses the same URL as both its
        // small and its base picture.
        ArrayList<ImageEntity> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageEntity e = new ImageEntity();
            e.setSmallPic("http://img.example/p" + i + ".jpg");
            e.setBaseImageUrl("http://img.example/p" + i + ".jpg");
            list.add(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePictureTextActivity.class);
        intent.putExtra("key_page_type", 2);
        intent.putExtra("key_pic_list", list);
        // The index is zero-based and the counter shows it plus one, so index 1 of 3 reads "2 /
        // 3".
        intent.putExtra("key_pic_index", 1);
        ArticlePictureTextActivity activity = Robolectric.buildActivity(ArticlePictureTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.article4_pic_pager);
        TextView title = activity.findViewById(R.id.article4_pic_title);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", title.getText().toString());
        // ViewPager reports the page change during setCurrentItem, so the counter is checked
        // without idling: item 2 reads "3 / 3".
        pager.setCurrentItem(2);
        assertEquals("3 / 3", title.getText().toString());

        View titleBar = activity.findViewById(R.id.article4_pic_title_bar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // Takes the first child of one page view as the picture; one tap hides both the title bar
        // and the bottom layout.
        View image = ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        image.performClick();
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.article4_pic_bottom_layout).getVisibility());
    }

    /**
     * Copies the given extras onto an explicit intent and builds the activity through resume; each
     * caller idles or waits on its own.
     */
    private static ArticlePictureTextActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePictureTextActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ArticlePictureTextActivity.class, intent).setup().get();
    }

    /**
     * The application goes to PluginContext and AHNetConfigs before any request is made. Port 0
     * lets the server pick a free port, which start returns and "api.base" carries. Callers must
     * stop the server and clear the property themselves.
     */
    private static StubServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        // The stub data directory is resolved against the test run's working directory.
        StubServer server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    @Test
    public void articlePagePicturesFromItsJsonStartAtTheTappedOne() {
        // Type 4 reads its pictures from the JSON array, and imageUrl matches the second entry, so
        // the pager starts there and the counter reads "2 / 2".
        ArticlePictureTextActivity activity = open(new Intent().putExtra("key_page_type", 4)
                .putExtra("imageUrl", "http://img.example/b.jpg")
                .putExtra("key_pic_json", "[{\"img\":\"http://img.example/a.jpg\"},{\"img\":\"http://img.example/b.jpg\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.article4_pic_title)).getText().toString());
        // The comment entry shows its placeholder label on this page type.
        assertEquals("发表评论...", ((TextView) activity.findViewById(R.id.unified_comment_label)).getText().toString());
    }

    @Test
    public void articlePicturesLoadByNewsId() throws Exception {
        StubServer server = startServer();
        try {
            // Type 1 has no list or JSON; it fetches the pictures of news 100001 from the server,
            // and the expected "2 / 3" places the side picture second of three.
            ArticlePictureTextActivity activity = open(new Intent().putExtra("key_page_type", 1).putExtra("newId", 100001)
                    .putExtra("imageUrl", "https://img.newsapp.example/news/100001/side.jpg"));
            TextView title = activity.findViewById(R.id.article4_pic_title);
            // The counter fills in only after the response arrives, so it is polled rather than
            // read once.
            waitFor(() -> "2 / 3".equals(title.getText().toString()));
        } finally {
            server.stop();
            // Runs even when the wait fails, so a later test does not inherit this server's
            // address.
            System.clearProperty("api.base");
        }
    }

    @Test
    public void aPicturesCommentShowsInItsListAfterReopening() throws Exception {
        StubServer server = startServer();
        // Sets a current user before the comment page opens; the finally block clears it again.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        String side = "https://img.newsapp.example/news/100001/side.jpg";
        // One intent is reused, opening the comment page before the post and again after the
        // pictures are reopened.
        Intent comments = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class)
                .putExtra("from", 55).putExtra("newsid", 100001).putExtra("picUrl", side);
        try {
            ArticleCommentActivity page = Robolectric.buildActivity(ArticleCommentActivity.class, comments).setup().get();
            // The empty-list text must be present and also shown, so the list is known to have
            // loaded empty before anything is posted.
            waitFor(() -> findText(page.getWindow().getDecorView(), "暂无评论，来做第一个吧") != null
                    && findText(page.getWindow().getDecorView(), "暂无评论，来做第一个吧").isShown());
            // Tapping the label opens the input; idling lets it appear before text is typed into
            // it.
            page.findViewById(R.id.unified_comment_label).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) page.findViewById(R.id.unifiedcomment_edit)).setText("侧面线条好看");
            page.findViewById(R.id.unifiedcomment_submit).performClick();
            // The posted text appearing on the same page shows that the submit went through.
            waitFor(() -> findText(page.getWindow().getDecorView(), "侧面线条好看") != null);

            // reopened: the picture counts it and its comment list shows it
            ArticlePictureTextActivity pictures = open(new Intent().putExtra("key_page_type", 1).putExtra("newId", 100001)
                    .putExtra("imageUrl", side));
            // The new picture activity loads its reply count from the server, where the comment
            // now counts for this picture.
            waitFor(() -> "1".equals(((TextView) pictures.findViewById(R.id.reply_count)).getText().toString()));
            // A new comment activity, not the earlier one, so its list comes from the server again
            // rather than from what the first page already showed.
            View again = Robolectric.buildActivity(ArticleCommentActivity.class, comments).setup().get().getWindow().getDecorView();
            waitFor(() -> findText(again, "侧面线条好看") != null);
        } finally {
            server.stop();
            System.clearProperty("api.base");
            HeyCarUserHelper.getInstance().clearUserInfo();
        }
    }

    @Test
    public void bigPicturePageShowsTextAndRunsCommentsAsDanmaku() throws Exception {
        StubServer server = startServer();
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        try {
            // Big-picture page for news 100010, opened with no imageUrl.
            ArticlePictureTextActivity activity = open(new Intent().putExtra("key_page_type", 5).putExtra("newId", 100010));
            View root = activity.getWindow().getDecorView();
            // Waits for the picture's text first; the comment danmaku get a wait of their own.
            waitFor(() -> findText(root, "串联:发动机只发电,由电机驱动车轮") != null);
            com.calbedor.testing.Await.waitAdvancing(() -> findText(root, "图解很清楚") != null);
            assertNotNull(findText(root, "图解很清楚"));

            // The news id matches the open page's 100010, and the content extra carries the text
            // that should join the danmaku.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.calbedor.main.article.ACTION_COMMENT_SUCCESS")
                    .putExtra("key_news_id", 100010).putExtra("key_tushuo_comment_content", "看懂了"));
            com.calbedor.testing.Await.waitAdvancing(() -> findText(root, "看懂了") != null);
            // The assertion follows the wait so that a wait ending without the text is reported
            // here.
            assertNotNull(findText(root, "看懂了"));
        } finally {
            server.stop();
            System.clearProperty("api.base");
            HeyCarUserHelper.getInstance().clearUserInfo();
        }
    }
}
