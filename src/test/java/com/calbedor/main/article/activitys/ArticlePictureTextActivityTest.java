package com.calbedor.main.article.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The picture pager as its callers open it: a comment's picture (page type 7) and a bulletin's
 * pictures from a given index (page type 2), the counter following the pages, a tap hiding the bars.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePictureTextActivityTest {

    @Test
    public void commentPictureShowsOnePictureWithoutCounter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePictureTextActivity.class);
        intent.putExtra("key_page_type", 7);
        intent.putExtra("imageUrl", "http://img.example/pic1.jpg");
        intent.putExtra("shareSource", 4);
        ArticlePictureTextActivity activity = Robolectric.buildActivity(ArticlePictureTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.article4_pic_pager);
        assertNotNull(pager.getAdapter());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("", ((TextView) activity.findViewById(R.id.article4_pic_title)).getText().toString());
    }

    @Test
    public void bulletinPicturesStartAtIndexAndTapTogglesBars() {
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
        intent.putExtra("key_pic_index", 1);
        ArticlePictureTextActivity activity = Robolectric.buildActivity(ArticlePictureTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.article4_pic_pager);
        TextView title = activity.findViewById(R.id.article4_pic_title);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", title.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3 / 3", title.getText().toString());

        View titleBar = activity.findViewById(R.id.article4_pic_title_bar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        View image = ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        image.performClick();
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.article4_pic_bottom_layout).getVisibility());
    }
}
