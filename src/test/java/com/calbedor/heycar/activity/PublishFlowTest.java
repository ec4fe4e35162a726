/*
 * Runs the post-publishing screens under Robolectric with a stub server, user 1001 signed in,
 * storage permissions granted and a fake media store. The nested MediaStoreProvider is registered
 * under the media store authority and keeps its rows in a static list. setUp clears that list and
 * fills it with two small JPEG files written to a temporary folder. Tests move from
 * PublishImageAndTextActivity to AlbumActivity by capturing the started intent, building the album
 * from it, and handing its result back with receiveResult. Publishing is checked in the server's
 * topic_posts data, through the uploaded picture's bytes, and through the feed on the main tabs.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitAdvancing;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.R;
import com.calbedor.heycar.constants.HCConstant;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.fragments.RecommendTagFragment;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Posting pictures and text: the album lists the photos of the device's media store (camera tile
 * first), hands the picked ones back, and publishing uploads each picture and then sends the
 * post, which the server then lists with the uploaded picture addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishFlowTest {

    /** The device's media store: image rows that the test inserts. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so rows inserted through the resolver by insertPhoto and by the tests land in
         * one list. setUp clears it before each test adds rows.
         */
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds a cursor with exactly the requested columns, and a column missing from a row
            // reads as null. Selection, arguments and order are ignored, so rows come back in
            // insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(values);
            // The returned URI ends in the new row count. The first insert gives a URI ending in
            // 1, which matches the _ID that insertPhoto gave that row.
            return Uri.withAppendedPath(uri, String.valueOf(ROWS.size()));
        }

        @Override
        public String getType(Uri uri) {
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

    /**
     * A fresh folder for each test holds the JPEG files that the media rows point at.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // UmsAnalytics.onResume reads the A/B test SDK that ArticleApplication.initABTest sets up
        AHABTesting.get().init(new ABTestConfig.Builder(AHBaseApplication.getContext())
                .setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .build());
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        // Grants the storage permissions before any album reads the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The static list is cleared before the provider is registered. The two photos then go in
        // with modified times 2000 and 3000, which makes b.jpg the newer one.
        MediaStoreProvider.ROWS.clear();
        // Registering under MediaStore.AUTHORITY sends the resolver's calls on the images URI to
        // this provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        insertPhoto("DCIM/a.jpg", 2000);
        insertPhoto("DCIM/b.jpg", 3000);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Writes an 80x60 black JPEG under the temporary folder and inserts a row that points at it,
     * claiming 800x600. The _ID is one past the current row count, so the two setUp photos get 1
     * and 2.
     */
    private void insertPhoto(String name, long modified) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modified);
        row.put(MediaStore.Images.ImageColumns.WIDTH, 800);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, 600);
        row.put(MediaStore.Images.ImageColumns._ID, MediaStoreProvider.ROWS.size() + 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The newest post (a published post leads the list). */
    private JsonObject newestPost() {
        // Synchronizes on the server's data object, so this read does not interleave with any
        // other code that locks the same object.
        synchronized (server.data()) {
            return server.data().getAsJsonArray("topic_posts").get(0).getAsJsonObject();
        }
    }

    @Test
    public void albumListsTheMediaStoreAndThePostIsPublishedWithUploadedPictures() throws Exception {
        PublishImageAndTextActivity publish = Robolectric.buildActivity(PublishImageAndTextActivity.class).setup().get();
        RecyclerView chosen = publish.findViewById(R.id.recycler);
        // With nothing picked, the list shows only the add tile, and clicking its image opens the
        // album.
        waitFor(() -> chosen.getChildCount() == 1);
        chosen.getChildAt(0).findViewById(R.id.dynamic_publish_image_id).performClick();
        waitFor(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent albumIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        RecyclerView grid = album.findViewById(R.id.photo_grid);
        // the camera tile, then the newest photo first
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        // Child 0 is the camera tile, so children 1 and 2 are the two photos, and both get picked.
        grid.getChildAt(1).findViewById(R.id.photo_check).performClick();
        grid.getChildAt(2).findViewById(R.id.photo_check).performClick();
        // Confirming finishes the album with the picked images under extra_mode_multi_paths.
        album.findViewById(R.id.title_ok).performClick();
        assertTrue(album.isFinishing());
        Intent picked = shadowOf(album).getResultIntent();
        assertEquals(2, picked.getParcelableArrayListExtra("extra_mode_multi_paths").size());

        // Delivers the album's result to the publish page as if the album had returned it.
        shadowOf(publish).receiveResult(albumIntent, Activity.RESULT_OK, picked);
        // Two photos plus the add tile make 3 items.
        waitFor(() -> chosen.getAdapter().getItemCount() == 3);
        // the two photos show as photo tiles (media type 1), the add tile (0) last
        assertEquals(1, chosen.getAdapter().getItemViewType(0));
        assertEquals(1, chosen.getAdapter().getItemViewType(1));
        assertEquals(0, chosen.getAdapter().getItemViewType(2));
        ((EditText) publish.findViewById(R.id.dynamic_publish_title)).setText("新轮毂到了试装");
        ((EditText) publish.findViewById(R.id.dynamic_publish_content)).setText("新轮毂到了");
        // Sending uploads each picture and then the post. The wait needs both the newest post's
        // content and the page closing.
        publish.findViewById(R.id.publish_title_send).performClick();

        waitFor(() -> "新轮毂到了".equals(newestPost().get("tcontent").getAsString()) && publish.isFinishing());
        JsonObject post = newestPost();
        assertEquals("新轮毂到了试装", post.get("title").getAsString());
        assertEquals(1001, post.get("memberid").getAsInt());
        // the server serves the uploaded picture back at the address it gave
        assertEquals(2, post.getAsJsonArray("imgurl").size());
        String picture = post.getAsJsonArray("imgurl").get(0).getAsString();
        // Only the path of the returned address is kept and joined to api.base, so the fetch goes
        // to the local stub server whatever host the address names.
        java.net.URLConnection back = new java.net.URL(System.getProperty("api.base") + new java.net.URL(picture).getPath()).openConnection();
        try (java.io.InputStream in = back.getInputStream()) {
            // The first picture must be byte for byte b.jpg, the newer photo. It is listed first
            // in the grid, so it was picked first.
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(folder.getRoot(), "DCIM/b.jpg").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void albumLeavesOutAPictureThatHasNoFileOnTheDevice() throws Exception {
        // a picture kept only in the cloud: the media store has no file path for it
        ContentValues row = new ContentValues();
        // The null DATA column is what marks the cloud-only picture. Its DATE_MODIFIED of 4000
        // makes it the newest row, yet the count must stay at 3.
        row.putNull(MediaStore.Images.ImageColumns.DATA);
        row.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, 4000L);
        row.put(MediaStore.Images.ImageColumns.WIDTH, 800);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, 600);
        row.put(MediaStore.Images.ImageColumns._ID, 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Opens the album directly with these extras. The camera tile counts as one of the 3
        // items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("choice_type", 5).putExtra("extra_content_type", 2).putExtra("use_camera", 1);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.photo_grid);
        // the camera tile and the two photos on the device
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void albumCameraTileHandsTheCameraAProviderLinkAndReturnsThePhotoItTook() throws Exception {
        // The camera permission is granted before the camera tile is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the photo folder was fixed when the app's constants were first read: the storage stays there, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(new File(HCConstant.HEYCAR__DIR).getParentFile().toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("choice_type", 5).putExtra("extra_content_type", 2).putExtra("use_camera", 1);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.photo_grid);
        waitFor(() -> grid.getChildCount() == 3);
        // Child 0 is the camera tile.
        grid.getChildAt(0).performClick();

        // the camera app gets a content: link it may write to, and writes the photo through it
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output extra must be a content: URI for the test to pass.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Acts as the camera app: writes an 80x60 JPEG through the link before the result is
        // delivered, so the album can read it back.
        try (java.io.OutputStream out = album.getContentResolver().openOutputStream(output)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(album.isFinishing());
        ArrayList<Image> taken = shadowOf(album).getResultIntent().getParcelableArrayListExtra("extra_mode_multi_paths");
        // The width 80 comes from the JPEG written through the link, not from any media store row.
        assertEquals(80, taken.get(0).getWidth());
    }

    @Test
    public void aPublishedPostReadsOnTheLoadedFeedAsAForumPostWithItsTitle() throws Exception {
        PublishImageAndTextActivity publish = Robolectric.buildActivity(PublishImageAndTextActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.dynamic_publish_title)).setText("周末赛道日记");
        ((EditText) publish.findViewById(R.id.dynamic_publish_content)).setText("雨中跑了两圈");
        publish.findViewById(R.id.publish_title_send).performClick();
        waitFor(publish::isFinishing);

        // the feed loads it from the server: a forum post (souretype 1), title。summary, opened as its web page
        HCMainTabsActivity tabs = Robolectric.buildActivity(HCMainTabsActivity.class).setup().get();
        // A one-element array, so the lambda can store the card it finds.
        View[] card = new View[1];
        // Looks for the tab_feed fragment's child RecommendTagFragment views until one shows the
        // title and content joined by 。.
        waitAdvancing(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().findFragmentByTag("tab_feed").getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendTagFragment && f.getView() != null) {
                    card[0] = findText(f.getView(), "周末赛道日记。雨中跑了两圈");
                }
            }
            return card[0] != null;
        });
        card[0].performClick();
        // Clicking the card opens the post in TopicDetailActivity2.
        assertEquals(TopicDetailActivity2.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
