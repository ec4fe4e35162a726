/*
 * Starts the picture screens from the intents their callers build and checks what they show and
 * what they return. The big-image viewer is checked across recreation and a restore from saved
 * state, and the big-picture page and the image grid are checked against a pick limit. A content
 * provider registered under the media store's authority serves image files the tests write as
 * small JPEGs in the cache directory, so the picker builds its folders from them. The picker's
 * crop flow is followed by handing the crop screen's result back through the shadow's
 * receiveResult. Several screens keep picks in static lists, so tests clear or check them, and a
 * helper polls the looper until the grid of a screen that loads in the background gets an adapter.
 */
package com.calbedor.mainlib.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.ui.picture.activity.SinglePictureActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.SerializableMap;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.AHSelectImagePager;
import com.calbedor.mainlib.common.view.AHImagePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture viewers, started as their callers start them: the browser's big-image viewer on a
 * list of pictures, the picker's big-picture page over images on disk, the picker over the media
 * store with its crop page, and the single-picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    /** The device's media store: the image files the test puts there. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Shared by all tests in this class, so each test that opens the picker clears it before
         * adding its own files.
         */
        static final List<String> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single data column, with one row per path in list order,
            // whatever the URI, selection or sort order asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String file : FILES) {
                cursor.addRow(new Object[]{file});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write calls are not needed by the picker tests; they do nothing and report nothing
            // changed.
            return null;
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

    @Test
    public void showBigImgOpensOnTheChosenPictureWithItsCaption() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The position passed is counted from 1: 2 opens on the second picture, which the pager
        // shows as item 1 with the title "2/3".
        ShowBigImgActivity.invoke(caller, Arrays.asList(
                new BigImgEntity("http://img.example/1.jpg", "front"),
                new BigImgEntity("http://img.example/2.jpg", "side"),
                new BigImgEntity("http://img.example/3.jpg", "rear")), 2);
        Intent started = shadowOf(caller).getNextStartedActivity();

        // The viewer is started from exactly the intent that invoke produced, so the test follows
        // the caller's extras.
        ShowBigImgActivity viewer = Robolectric.buildActivity(ShowBigImgActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AHImagePager pager = viewer.findViewById(R.id.picture_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter shows the item index plus one over the count, so item 1 of 3 gives "2/3".
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.picture_title)).getText().toString());
        assertEquals("side", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void showBigImgKeepsItsPictureWhenTurnedAndClosesWhenRestoredWithoutItsList() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowBigImgActivity.invoke(caller, Arrays.asList(
                new BigImgEntity("http://img.example/1.jpg", "front"),
                new BigImgEntity("http://img.example/2.jpg", "side"),
                new BigImgEntity("http://img.example/3.jpg", "rear")), 2);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The controller is kept so the same activity can be recreated and then saved.
        ActivityController<ShowBigImgActivity> controller = Robolectric.buildActivity(ShowBigImgActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AHImagePager) controller.get().findViewById(R.id.picture_pager)).setCurrentItem(2, false);

        // the phone turned
        controller.recreate();
        // Recreation posts work, so the looper is drained before the restored page and captions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShowBigImgActivity viewer = controller.get();
        assertEquals(2, ((AHImagePager) viewer.findViewById(R.id.picture_pager)).getCurrentItem());
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.picture_title)).getText().toString());
        assertEquals("rear", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());

        // left, and restored later in a new process, where the list is gone
        Bundle state = new Bundle();
        // The state saved here is the only thing carried into the screen built next.
        controller.saveInstanceState(state).pause().stop().destroy();
        // Built again from the same intent with only that saved state, the viewer must finish at
        // once instead of showing an empty pager.
        assertTrue(Robolectric.buildActivity(ShowBigImgActivity.class, started).setup(state).get().isFinishing());
    }

    @Test
    public void bigPictureKeepsToTheLimitAndReturnsThePicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = image(app, "a.jpg");
        String second = image(app, "b.jpg");
        // The page reads its images from this static list, so it has to be filled before the
        // activity starts.
        BigPictureActivity.mImageList = new ArrayList<>(Arrays.asList(new Image(first), new Image(second)));
        // Opens on page 0 with a limit of 1 and with the recorded and selected lists both empty.
        Intent intent = new Intent(app, BigPictureActivity.class)
                .putExtra("currentPage", 0)
                .putExtra(SelectDirectoryActivity.MAX_SELECT_NUM, 1)
                .putExtra(BigPictureActivity.BUNDLE_IMAGES_RECORDSELECT_LIST, new ArrayList<String>())
                .putExtra(BigPictureActivity.BUNDLE_SELECT_IMAGE_LIST, new ArrayList<String>());
        ActivityController<BigPictureActivity> controller = Robolectric.buildActivity(BigPictureActivity.class, intent).setup();
        BigPictureActivity page = controller.get();
        TextView finish = page.findViewById(R.id.select_image_layout_finish);
        RadioButton radio = page.findViewById(R.id.bigpicture_radio_select);
        // Finishing is disabled while nothing is picked.
        assertFalse(finish.isEnabled());

        radio.performClick();
        assertTrue(radio.isChecked());
        assertEquals("1", ((TextView) page.findViewById(R.id.selectNum)).getText().toString());
        assertTrue(finish.isEnabled());

        ((AHSelectImagePager) page.findViewById(R.id.pager)).setCurrentItem(1, false);
        radio.performClick();
        assertFalse(radio.isChecked());
        assertEquals("最多只能选择1张照片", ShadowToast.getTextOfLatestToast());

        finish.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra(BigPictureActivity.BUNDLE_FLAG_FINISH, false));
        // The result holds only the first picture, the one picked before the limit was reached.
        assertEquals(Arrays.asList(first), result.getSerializableExtra(BigPictureActivity.BUNDLE_SELECT_IMAGE_LIST));
    }

    @Test
    public void singlePickOpensTheCameraRollAndReturnsTheCroppedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.FILES.clear();
        // The camera file is added second, so the first folder shown cannot come from the store's
        // order.
        MediaStoreProvider.FILES.add(image(app, "Pictures/shot.jpg"));
        MediaStoreProvider.FILES.add(image(app, "DCIM/Camera/c.jpg"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With 1 and an empty list, a pick goes to the crop screen instead of being returned as it
        // is.
        SelectDirectoryActivity.invoke(caller, 1, new ArrayList<String>());
        SelectDirectoryActivity picker = openPicker(shadowOf(caller).getNextStartedActivity());
        GridView grid = picker.findViewById(R.id.gridview);
        // The camera roll comes first, whatever the store's order.
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.nativeTitle)).getText().toString());
        // Only the camera folder's single file is in the grid; the other picture is in a different
        // folder.
        assertEquals(1, grid.getAdapter().getCount());

        View item = grid.getAdapter().getView(0, null, grid);
        // Clicking that item starts the crop screen for a result, with the camera file's path as
        // IMAGE_PATH.
        grid.performItemClick(item, 0, 0);
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropPhotoActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(MediaStoreProvider.FILES.get(1), toCrop.intent.getStringExtra("IMAGE_PATH"));

        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, toCrop.intent).setup().get();
        // Confirming writes the cropped image and returns its path as SAVE_PATH.
        crop.findViewById(R.id.crop_image_confirm).performClick();
        assertTrue(crop.isFinishing());
        String saved = shadowOf(crop).getResultIntent().getStringExtra("SAVE_PATH");
        assertTrue(new File(saved).length() > 0);

        // receiveResult matches the crop intent to the request it was started for, so the picker
        // handles it as the crop's answer.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The picker answers with the cropped file under SELECTED_IMAGE_LIST. (It empties that list
        // right after finish; a device has parcelled the answer by then, Robolectric keeps the list.)
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().hasExtra(SelectDirectoryActivity.SELECTED_IMAGE_LIST));
    }

    @Test
    public void aPickerOpenedByALinkWithoutALimitLetsAPictureBeChecked() throws Exception {
        MediaStoreProvider.FILES.clear();
        MediaStoreProvider.FILES.add(image(RuntimeEnvironment.getApplication(), "DCIM/Camera/c.jpg"));
        // This static list keeps picks between screens and tests, so it is emptied before the
        // count is checked.
        SelectDirectoryActivity.mSelectImageList.clear();
        // Started from a URI with no limit extra, the picker still has to accept one pick.
        SelectDirectoryActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(),
                SelectDirectoryActivity.class).setData(Uri.parse("autohome://selectimage")));
        GridView grid = picker.findViewById(R.id.gridview);

        // The check control in the cell, not the cell itself, makes the pick, and the counter then
        // reads "1".
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.radio_select_layout).performClick();
        assertEquals("1", ((TextView) picker.findViewById(R.id.selectNum)).getText().toString());
    }

    /** The picker over the media store's files, once its grid is filled. */
    private static SelectDirectoryActivity openPicker(Intent intent) throws Exception {
        // Registers the provider under the media store's authority, so the picker's queries reach
        // the test files.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        SelectDirectoryActivity picker = Robolectric.buildActivity(SelectDirectoryActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // Waits up to 100 rounds of 20 ms, about two seconds, for the grid to get an adapter; each
        // sleep lets background loading finish and each idle runs what it posted. If the adapter
        // is still null, the caller fails on it later.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    @Test
    public void imageGridKeepsToTheLimitAndTheStripTakesAPickBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = image(app, "Album/a.jpg");
        String second = image(app, "Album/b.jpg");
        String dir = new File(first).getParent();
        // Maps a folder path to its images; the "path" extra picks which entry the grid shows.
        Map<String, ArrayList<Image>> images = new HashMap<>();
        images.put(dir, new ArrayList<>(Arrays.asList(new Image(first), new Image(second))));
        SerializableMap map = new SerializableMap();
        map.setImageMap(images);
        Intent intent = new Intent(app, SelectImagesActivity.class)
                .putExtra("path", dir)
                .putExtra(SelectImagesActivity.MAX_SELECT_NUM, 1)
                .putExtra("image_map", map);
        SelectImagesActivity page = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        GridView grid = page.findViewById(R.id.gridview);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());
        TextView count = page.findViewById(R.id.tv_number);

        // A null view is passed, so the click handling has to work from the position alone.
        grid.performItemClick(null, 0, 0);
        // The counter reads picks over the limit, 1 of 1 after the first pick.
        assertEquals("1/1", count.getText().toString());
        grid.performItemClick(null, 1, 1);
        // The second pick is refused with a toast, and the counter stays at 1/1.
        assertEquals("一次最多选择1张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", count.getText().toString());

        android.view.ViewGroup strip = page.findViewById(R.id.downLayout);
        // The strip shows one child per pick, so tapping child 0 removes the only pick.
        strip.getChildAt(0).performClick();
        assertEquals("0/1", count.getText().toString());
        // The static selection list is emptied too, not just the counter and the strip.
        assertEquals(Arrays.asList(), SelectImagesActivity.selectImages);
    }

    @Test
    public void aCroppedPictureIsNotPickedAgainOnTheNextSinglePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String picture = image(app, "Single/a.jpg");
        String dir = new File(picture).getParent();
        Map<String, ArrayList<Image>> images = new HashMap<>();
        images.put(dir, new ArrayList<>(Arrays.asList(new Image(picture))));
        SerializableMap map = new SerializableMap();
        map.setImageMap(images);
        Intent intent = new Intent(app, SelectImagesActivity.class)
                .putExtra("path", dir)
                .putExtra(SelectImagesActivity.SELECTED_TYPE, 1)
                .putExtra("image_map", map);
        SelectImagesActivity page = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        GridView grid = page.findViewById(R.id.gridview);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toCrop = shadowOf(page).getNextStartedActivityForResult();
        // Answers the crop request with RESULT_OK and a freshly written file as SAVE_PATH, which
        // finishes the page.
        shadowOf(page).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent().putExtra("SAVE_PATH", image(app, "crop/a.jpg")));
        assertTrue(page.isFinishing());

        // opened again, nothing is picked yet
        SelectImagesActivity next = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        // A new page built from the same intent must start with an empty strip, so the earlier
        // cropped pick was not kept in the static selection.
        assertEquals(0, ((android.view.ViewGroup) next.findViewById(R.id.downLayout)).getChildCount());
    }

    @Test
    public void singlePictureShowsThePictureWithItsTitle() {
        SinglePictureActivity viewer = openSinglePicture();
        AHImagePager pager = viewer.findViewById(R.id.picture_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.picture_title)).getText().toString());
        assertEquals("前脸", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aDoubleTapLeavesTheBarsAndASingleTapHidesThem() {
        SinglePictureActivity viewer = openSinglePicture();
        AHImagePager pager = viewer.findViewById(R.id.picture_pager);
        View topBar = viewer.findViewById(R.id.picture_top_bar);
        long time = SystemClock.uptimeMillis();
        // Two taps 100 ms apart form a double tap, which must leave the bars in place.
        tap(pager, time);
        tap(pager, time + 100);
        // A second of looper time lets any pending single-tap handling run before the bars are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, topBar.getVisibility());

        // Time has moved on by a second, so this tap stands alone and hides the bars.
        tap(pager, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, topBar.getVisibility());
    }

    private static SinglePictureActivity openSinglePicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePictureActivity.class)
                .putExtra("imageUrl", "http://img.example/front.jpg")
                .putExtra("title", "前脸");
        SinglePictureActivity viewer = Robolectric.buildActivity(SinglePictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static void tap(View view, long time) {
        // A down and an up 10 ms apart at the same point make one quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String image(Application app, String name) throws Exception {
        // Names may contain folders, which are created under the cache directory; the same name
        // overwrites an earlier file.
        File file = new File(app.getCacheDir(), name);
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap written as JPEG at quality 90 gives a small, readable image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
