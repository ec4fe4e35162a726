/*
 * Robolectric tests of the ad holders and models that join news and show lists. setUp starts a
 * StubServer, starts the ad SDK, adds a headless Fragment to a FragmentActivity, and wraps a
 * 14-row news adapter in AdvertLazyLoadInfoStremModel's adapter with three area ids. Ads are not
 * requested until showPage tells AdvertUIObserver that the activity is resumed and the fragment
 * current; the seven ads then merge in, making 21 rows. row scrolls to a position and returns its
 * view, holder reads the holder tag, shows searches a view tree for text, and reports lists the
 * pvids sent to one path. The panorama, creative-video and auto-show tests build their own views
 * but share the activity and server.
 */
package com.calbedor.main.article.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.advertlib.common.sdk.util.AdvertSDKUtil;
import com.calbedor.advertsdk.business.view.creative.AdvertCreativeLayout;
import com.calbedor.advertsdk.business.view.creative.AdvertCreativeLayoutHolder;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.common.panoramalib.GLPanoramaView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.AdvertBigPicExtInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertBigPicGifHolder;
import com.calbedor.main.article.advert.holder.AdvertCreativeVideoViewHolder;
import com.calbedor.main.article.advert.holder.AdvertMutilPicInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertPallaxHolder;
import com.calbedor.main.article.advert.holder.AdvertPanoramaHolder;
import com.calbedor.main.article.advert.holder.AdvertSmallPicInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertVideoCardHolder;
import com.calbedor.main.article.advert.model.AdvertCommonStreamModel;
import com.calbedor.main.article.advert.model.AdvertLazyLoadInfoStremModel;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The news channel's ads as the article list joins them (AdvertLazyLoadInfoStremModel around the
 * news adapter, areas 1785,2581,2546): each kind is drawn by its holder at its position once the
 * page is shown, a row's show reports go out when it comes on screen, and a click opens its link.
 * Also the home feed's creative header with a video content, and the auto show list's ads
 * (AdvertCommonStreamModel), which follow the list as it grows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertFeedHoldersTest {

    /**
     * Rebuilt by setUp before every test.
     */
    private StubServer server;
    private FragmentActivity activity;
    private Fragment page;
    private ListView list;
    private AdvertLazyLoadInfoStremModel model;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // The SDK gets the application before any model is made.
        AdvertSDKUtil.initAdvertSDK(RuntimeEnvironment.getApplication());

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new Fragment();
        // commitNow adds the view-less fragment at once, so it can be registered and made current
        // straight away.
        activity.getSupportFragmentManager().beginTransaction().add(page, "news").commitNow();
        List<String> news = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            news.add("news " + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, news);

        // as ArticleListFragment does for the news channel
        model = new AdvertLazyLoadInfoStremModel(activity);
        // Registered before any load, so the model can hold its request until this page is
        // current.
        model.registerUI(page);
        list = new ListView(activity);
        // The list's positions come from the wrapped adapter and so include the ads.
        list.setAdapter(model.getWrappedAdapter(adapter));
        // A fixed 720 by 1280 size decides which rows are on screen before scrolling, which the
        // show-report test relies on.
        activity.setContentView(list, new ViewGroup.LayoutParams(720, 1280));
        // The three area ids go in one comma-separated string.
        model.setAdvertAreaID("1785,2581,2546");
        model.getAdvertVisFuncAdapter().setVisibleStatisticsTag("新闻");
    }

    @After
    public void tearDown() {
        model.cancelSDKAdvert();
        server.stop();
        System.clearProperty("api.base");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idleFor advances the looper clock in 50 ms steps, so delayed posts also run while
            // polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> reports(String path) {
        List<String> pvids = new ArrayList<>();
        synchronized (server.data()) { // the server adds reports meanwhile
            for (JsonElement report : server.data().getAsJsonArray("advert_reports")) {
                if (path.equals(report.getAsJsonObject().get("path").getAsString())) {
                    pvids.add(report.getAsJsonObject().getAsJsonObject("params").get("pvid").getAsString());
                }
            }
        }
        return pvids;
    }

    /** The page becomes the current one of its resumed activity, as the pager adapters tell it. */
    private void showPage() throws InterruptedException {
        // The resume comes before setCurrentUI; the activity's class name ties the two calls
        // together.
        AdvertUIObserver.getInstance().onResume(activity.getClass().getName());
        AdvertUIObserver.getInstance().setCurrentUI(page, activity.getClass().getName());
        // 14 news rows plus 7 ads make 21.
        await(() -> list.getAdapter().getCount() == 21);
    }

    private View row(int position) {
        // setSelection scrolls the row into view and idling lays it out; its child index is its
        // position minus the first visible one.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Object holder(View row) {
        // Prefers the advert_holder tag and falls back to the plain tag.
        return row.getTag(R.id.advert_holder) != null ? row.getTag(R.id.advert_holder) : row.getTag();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; partial matches do
     * not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachKindIsDrawnByItsHolderAtItsPosition() throws Exception {
        model.loadSDKAdvert();
        showPage();

        // Ads take the odd positions 1 to 13, so news 0 to 6 sit at positions 0 to 12 and news 7
        // to 13 at positions 14 to 20. The parallax row has no text to check.
        Object[][] rows = {
                {1, AdvertSmallPicInnerHolder.class, "LX 05 city edition"},
                {3, AdvertBigPicExtInnerHolder.class, "LX 05 in three colours"},
                {5, AdvertMutilPicInnerHolder.class, "LX 05 inside and out"},
                {7, AdvertVideoCardHolder.class, "LX 05 on the track"},
                {9, AdvertBigPicGifHolder.class, "LX 05 doors open"},
                {11, AdvertPallaxHolder.class, null},
                {13, AdvertPanoramaHolder.class, "LX 05 cabin in 360"},
        };
        for (Object[] expected : rows) {
            View row = row((Integer) expected[0]);
            assertEquals(expected[1], holder(row).getClass());
            if (expected[2] != null) {
                assertTrue(expected[2] + " drawn", shows(row, (String) expected[2]));
                // Each row with a checked title also shows the ad label.
                assertTrue(shows(row, "广告"));
            }
        }
        // Merging leaves news at both ends: news 0 first and news 13 at position 20.
        assertEquals("news 0", list.getAdapter().getItem(0));
        assertEquals("news 13", list.getAdapter().getItem(20));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panoramaWrapsRoundAtItsEdges() {
        // the panorama ad's picture view as AHPanoramaView hands it its picture: red, then blue
        Bitmap picture = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        // Columns 0 to 299 are red; after the clip, columns 300 to 599 are blue.
        Canvas paint = new Canvas(picture);
        paint.drawColor(Color.RED);
        paint.clipRect(300, 0, 600, 300);
        paint.drawColor(Color.BLUE);
        GLPanoramaView panorama = new GLPanoramaView(activity);
        panorama.setBitmapProvider(callback -> callback.texture(picture));
        activity.setContentView(panorama, new ViewGroup.LayoutParams(720, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // Resumed only after it has been laid out and idled.
        panorama.resume();

        // dragged right from the start: the picture's end shows on the left, its start after its end
        long t = System.currentTimeMillis();
        // One drag 100 px to the right at the same height, down, move and up over 100 ms.
        panorama.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0));
        panorama.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 150, 0));
        panorama.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 150, 0));
        Bitmap screen = Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888);
        panorama.draw(new Canvas(screen));
        // The left edge shows blue, the picture's end, and the right edge red, its start: the
        // picture wraps round.
        assertEquals(Color.BLUE, screen.getPixel(10, 150));
        assertEquals(Color.RED, screen.getPixel(710, 150));
    }

    @Test
    public void theAdLabelsTextStandsOffItsBackground() throws Exception {
        model.loadSDKAdvert();
        showPage();
        // style 3 (ad-n3): the label as BindCardViewUtils.setAdvertLabelBg draws it
        TextView label = (TextView) com.calbedor.testing.Await.findText(row(3), "广告");
        // The label's background is a GradientDrawable, and its default fill colour is compared
        // with the text colour.
        int fill = ((android.graphics.drawable.GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        assertNotEquals(label.getCurrentTextColor(), fill);
    }

    @Test
    public void adsAreAskedForOnlyOnceThePageIsShown() throws Exception {
        // Two loads before the page is shown; after 300 ms and an idle there are still only the 14
        // news rows and no delivery reports.
        model.loadSDKAdvert();
        model.loadSDKAdvert();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getCount());
        assertTrue(reports("/adfront/realdeliver").isEmpty());

        showPage();
        // Once shown, seven delivery reports arrive, one per ad, and 21 rows despite the repeated
        // load call.
        await(() -> reports("/adfront/realdeliver").size() >= 7);
        assertEquals(21, list.getAdapter().getCount());
    }

    @Test
    public void rowReportsItsShowWhenOnScreenAndAClickOpensItsLink() throws Exception {
        model.loadSDKAdvert();
        showPage();
        // ad-n7 is reported once it is shown on the first screen; ad-n34 at row 13 is below the
        // 1280 px window and is not yet reported.
        await(() -> reports("/adfront/pv").contains("ad-n7"));
        assertTrue(reports("/adfront/pv").contains("ad-n7"));
        assertFalse(reports("/adfront/pv").contains("ad-n34"));

        row(13);
        await(() -> reports("/adfront/pv").contains("ad-n34"));
        // Scrolling ad-n34 into view reports it exactly once, even though rows are laid out more
        // than once.
        assertEquals(1, reports("/adfront/pv").stream().filter("ad-n34"::equals).count());

        // Clicking the row-1 ad sends one click report and opens CommBrowserActivity with its
        // landing URL; the click-report list must then hold only ad-n7.
        row(1).performClick();
        await(() -> reports("/adfront/click").contains("ad-n7"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.adserver.example/land/ad-n7", opened.getStringExtra(CommBrowserActivity.M_URL_KEY));
        assertEquals(Arrays.asList("ad-n7"), reports("/adfront/click"));
    }

    @Test
    public void creativeVideoOpensUnderItsHeaderAndClosesAgain() throws Exception {
        // the home feed's creative ad (area 2602) whose content is a video, set up as
        // FirstListFragment sets up its creative header
        AdvertItemBean ad = AdvertRequestUtil.parseData("{\"returncode\":0,\"result\":{\"list\":[{"
                + "\"pvid\":\"ad-cv\",\"areaid\":\"2602\",\"posindex\":1,\"viewstyle\":18,\"jumptype\":4,"
                + "\"land\":\"https://www.adserver.example/land/ad-cv\",\"addata\":{"
                + "\"img\":{\"src\":\"https://img.adserver.example/ad/ad-cv.png\","
                + "\"links\":[\"https://rd.adserver.example/adfront/click?pvid=ad-cv\"]},"
                + "\"info\":{\"videoid\":\"v-ad-cv\",\"closepvurl\":\"https://rd.adserver.example/adfront/close?pvid=ad-cv\"},"
                + "\"combines\":[{\"img\":{\"src\":\"https://img.adserver.example/ad/ad-cv-video.png\","
                + "\"land\":\"https://rd.adserver.example/adfront/pv?pvid=ad-cv-play\"},\"info\":{\"contentstype\":2}}]}}]}}")
                .list.get(0);
        AdvertView creative = new AdvertView(activity);
        AdvertCreativeLayoutHolder holder = new AdvertCreativeLayoutHolder(activity);
        AdvertCreativeVideoViewHolder video = new AdvertCreativeVideoViewHolder(activity);
        // The video view is both the holder's video content and its close listener.
        holder.setAdvertVideoView(video);
        holder.setOnCloseListener(video);
        creative.setViewHolder(holder);
        activity.setContentView(creative);
        creative.bindData(ad);
        // 100 ms of looper time lets the work posted while binding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        AHVideoBizView player = (AHVideoBizView) video.getRootView().findViewById(R.id.ad_video_are);
        assertEquals("v-ad-cv", player.getContentMediaInfo().getId());
        // Mask for the keep-screen-on bit in the window flags.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // opening starts at the click: the screen is kept on while the video shows
        creative.findViewById(AdvertCreativeLayout.ID_BANNER_IMAGE_VIEW).performClick();
        // Checked before any idling: the flag is set during the click itself.
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        await(() -> reports("/adfront/click").contains("ad-cv"));
        // 600 ms of looper time for the video view to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, video.getRootView().getVisibility());

        // The fold button closes it; after 600 ms the video is gone and the keep-on bit is
        // cleared.
        creative.findViewById(com.calbedor.advertsdk.R.id.advert_creative_bottom_center_upward_fold_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, video.getRootView().getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void autoShowAdsPastTheListEndWaitThereUntilTheListGrows() throws Exception {
        // as AutoShowListActivity joins its list: ads are asked for before the list has its
        // adapter, and re-placed whenever the list's rows change
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add("show " + i);
        }
        ArrayAdapter<String> shows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        // The model wraps the five-row adapter; init runs before setAppendLastPosition and
        // loadAdvert, and the list gets its adapter only afterwards.
        AdvertCommonStreamModel stream = new AdvertCommonStreamModel(activity, shows);
        stream.setVisibleTag("车展三级界面");
        stream.init();
        stream.setAppendLastPosition(true);
        stream.loadAdvert("4754");
        ListView showList = new ListView(activity);
        showList.setAdapter(stream.getWrapBaseAdapter());
        activity.setContentView(showList, new ViewGroup.LayoutParams(720, 1280));
        // Five rows plus two ads make 7.
        await(() -> showList.getAdapter().getCount() == 7);

        // posindex 2 stands at row 1; posindex 30 is past the five rows and comes last
        assertEquals("https://www.adserver.example/land/ad-s7", ((AdvertItemBean) showList.getAdapter().getItem(1)).land);
        assertEquals("https://www.adserver.example/land/ad-s22", ((AdvertItemBean) showList.getAdapter().getItem(6)).land);

        // Growing to 40 rows and notifying re-places the ads: 40 plus 2 makes 42, the posindex 30
        // ad moves to row 29, and row 41 holds show 39.
        for (int i = 5; i < 40; i++) {
            rows.add("show " + i);
        }
        shows.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, showList.getAdapter().getCount());
        assertEquals("https://www.adserver.example/land/ad-s22", ((AdvertItemBean) showList.getAdapter().getItem(29)).land);
        assertEquals("show 39", showList.getAdapter().getItem(41));
        // Cancelled here because tearDown cancels only the lazy news model.
        stream.cancelLoadAdvert();
    }
}
