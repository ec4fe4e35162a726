/*
 * Builds the face board's test screen and taps board keys found by content description. A face is
 * expected at the cursor as its code, and one backspace press is expected to remove that whole
 * code.
 */
package com.calbedor.mainlib.test;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.face.FaceBoardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The face board's test screen: a tapped face lands in the edit text as its code, and the
 * backspace key takes the whole code out again.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBoardViewTestActivityTest {

    @Test
    public void aTappedFaceIsWrittenAndBackspaceRemovesIt() {
        FaceBoardViewTestActivity screen = Robolectric.buildActivity(FaceBoardViewTestActivity.class).setup().get();
        View board = screen.findViewById(R.id.face_board_view);
        EditText edit = screen.findViewById(R.id.msg_et);
        edit.setText("好");
        // Cursor after the single character, so the inserted code must follow it.
        edit.setSelection(1);

        String code = FaceBoardConfig.getFaceCode(0, 0);
        click(board, code);
        assertEquals("好" + code, edit.getText().toString());

        click(board, screen.getString(R.string.ahlib_face_backspace));
        assertEquals("好", edit.getText().toString());
    }

    private static void click(View board, String description) {
        ArrayList<View> found = new ArrayList<>();
        // A face key is matched by its code and backspace by its string resource; get(0) throws
        // IndexOutOfBoundsException if no view matches.
        board.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }
}
