/*
 * Opens two AHCustomDialog variants on a resumed Robolectric activity and drives them through
 * their views. One is an OK/cancel dialog whose texts are read back and whose left button is
 * clicked; the other is a menu dialog with two items, whose second item is clicked. Each show is
 * followed by idling the main looper so the dialog is showing before its views are used. Each
 * click is checked both for closing the dialog and for reaching the caller's listener.
 */
package com.calbedor.commonlib.view.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alert: a button closes the dialog and then runs its own listener; a menu item closes
 * it and reports the item.
 */
@RunWith(RobolectricTestRunner.class)
public class AHCustomDialogTest {

    @Test
    public void buttonsAndMenuCloseAndReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        AHCustomDialog dialog = AHCustomDialog.showOKAndCancelDialog(activity, "提示", "视频上传失败", "保存",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("ok");
                    }
                }, "放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("cancel");
                    }
                });
        // Showing goes through the main looper, so isShowing would not yet be true without this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("视频上传失败", ((TextView) dialog.findViewById(R.id.ahlib_dialog_message)).getText().toString());
        // The OK text sits on rightBtn, so leftBtn carries the cancel action.
        assertEquals("保存", ((TextView) dialog.findViewById(R.id.rightBtn)).getText().toString());
        dialog.findViewById(R.id.leftBtn).performClick();
        assertFalse(dialog.isShowing());
        // Only "cancel" is recorded, so the left button runs the second listener and not the
        // first.
        assertEquals("[cancel]", clicks.toString());

        final List<String> picked = new ArrayList<>();
        AHCustomDialog menu = AHCustomDialog.showMenuDialog(activity, new String[]{"复制", "删除"},
                new AHCustomDialog.MenuDialogOnClickListener() {
                    @Override
                    public void onMenuItemClick(String itemName, int menuPos) {
                        picked.add(menuPos + ":" + itemName);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout items = (LinearLayout) menu.findViewById(R.id.ahlib_dialog_menu);
        assertEquals(2, items.getChildCount());
        // The button bar is hidden in a menu dialog.
        assertEquals(View.GONE, menu.findViewById(R.id.ahlib_dialog_buttons).getVisibility());
        // menuPos is zero-based: the second child reports 1 with its own text.
        items.getChildAt(1).performClick();
        assertFalse(menu.isShowing());
        assertEquals("[1:删除]", picked.toString());
    }
}
