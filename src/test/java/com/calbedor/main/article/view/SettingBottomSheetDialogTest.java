package com.calbedor.main.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Switch;

import com.calbedor.main.article.R;
import com.calbedor.main.article.util.ArticleSetUtil;
import com.calbedor.mainlib.common.view.FontSizeItemView;
import com.calbedor.mainlib.common.view.SwitchItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The article page's settings sheet: a switch or a font size picked there is stored through
 * ArticleSetUtil, and the page's listener hears of it only once stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingBottomSheetDialogTest {

    @Test
    public void switchesAndFontSizeAreStoredAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.design.R.style.Theme_AppCompat_Light);
        SettingBottomSheetDialog dialog = new SettingBottomSheetDialog(activity);
        final AtomicInteger skinCalls = new AtomicInteger();
        final AtomicInteger fontType = new AtomicInteger(-1);
        dialog.setOnSkinModeSwitchChangeListener((button, checked) -> skinCalls.incrementAndGet());
        dialog.setOnFontSizeChangeListener(fontType::set);
        dialog.show();

        SwitchItemView skin = (SwitchItemView) dialog.findViewById(R.id.skin_mode);
        Switch skinSwitch = (Switch) skin.getChildAt(1);
        assertFalse(skinSwitch.isChecked());
        skinSwitch.performClick();
        assertEquals(1, ArticleSetUtil.getSkinMode());
        assertEquals(1, skinCalls.get());

        SwitchItemView pic = (SwitchItemView) dialog.findViewById(R.id.pic_mode);
        ((Switch) pic.getChildAt(1)).performClick();
        assertEquals(1, ArticleSetUtil.getPicMode());

        // Control types map to stored sizes 0 -> 2, 1 -> 0, 2 -> 1; the stored default 2 shows as type 0.
        FontSizeItemView font = (FontSizeItemView) dialog.findViewById(R.id.font_size);
        ((ViewGroup) font).getChildAt(1 + 2).performClick();
        assertEquals(2, fontType.get());
        assertEquals(1, ArticleSetUtil.getFontSize());

        // Shown again, the sheet reads the stored values back.
        dialog.dismiss();
        dialog.show();
        assertTrue(skinSwitch.isChecked());
    }
}
