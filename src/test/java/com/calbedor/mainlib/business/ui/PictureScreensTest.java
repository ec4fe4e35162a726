package com.calbedor.mainlib.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.AHSelectImagePager;
import com.calbedor.mainlib.common.view.AHImagePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picture viewers, started as their callers start them: the browser's big-image viewer on a
 * list of pictures, and the picker's big-picture page over images on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    @Test
    public void showBigImgOpensOnTheChosenPictureWithItsCaption() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowBigImgActivity.invoke(caller, Arrays.asList(
                new BigImgEntity("http://img.example/1.jpg", "front"),
                new BigImgEntity("http://img.example/2.jpg", "side"),
                new BigImgEntity("http://img.example/3.jpg", "rear")), 2);
        Intent started = shadowOf(caller).getNextStartedActivity();

        ShowBigImgActivity viewer = Robolectric.buildActivity(ShowBigImgActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AHImagePager pager = viewer.findViewById(R.id.picture_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.picture_title)).getText().toString());
        assertEquals("side", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void bigPictureKeepsToTheLimitAndReturnsThePicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = image(app, "a.jpg");
        String second = image(app, "b.jpg");
        BigPictureActivity.mImageList = new ArrayList<>(Arrays.asList(new Image(first), new Image(second)));
        Intent intent = new Intent(app, BigPictureActivity.class)
                .putExtra("currentPage", 0)
                .putExtra(SelectDirectoryActivity.MAX_SELECT_NUM, 1)
                .putExtra(BigPictureActivity.BUNDLE_IMAGES_RECORDSELECT_LIST, new ArrayList<String>())
                .putExtra(BigPictureActivity.BUNDLE_SELECT_IMAGE_LIST, new ArrayList<String>());
        ActivityController<BigPictureActivity> controller = Robolectric.buildActivity(BigPictureActivity.class, intent).setup();
        BigPictureActivity page = controller.get();
        TextView finish = page.findViewById(R.id.select_image_layout_finish);
        RadioButton radio = page.findViewById(R.id.bigpicture_radio_select);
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
        assertEquals(Arrays.asList(first), result.getSerializableExtra(BigPictureActivity.BUNDLE_SELECT_IMAGE_LIST));
    }

    private static String image(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
