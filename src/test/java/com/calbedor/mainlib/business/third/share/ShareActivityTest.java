/*
 * Starts the share screen with a media code and a title and reads its views, its result code and
 * its result intent. With a known media code, the text box starts as "//" followed by the title,
 * and a counter shows how many characters are left as the text changes. Cancel and an unknown
 * media code both end the screen with the fail status in the result intent.
 */
package com.calbedor.mainlib.business.third.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weibo share screen: the text to send starts as "//" and the title, the counter follows the
 * typing, and every way out returns a share status.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Both extras come from the screen's own constants, so the test follows them if they change.
     */
    private static Intent share(int media) {
        return new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.SHARE_MEDIA, media)
                .putExtra(ShareActivity.SHARE_TITLE_TEXT, "一台好车");
    }

    @Test
    public void sinaShareCountsTheTextAndCancelReturnsAFailure() {
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, share(ShareActivity.BUNDLE_SHARE_MEDIA_SINA)).setup().get();
        assertEquals("新浪微博分享", ((TextView) page.findViewById(R.id.third_share_title)).getText().toString());
        EditText text = page.findViewById(R.id.third_share_edittext);
        TextView count = page.findViewById(R.id.third_share_input_count);
        // The counter shows 125 minus the text's length: "//" plus the four title characters is 6,
        // giving 119, and the single character typed next gives 124.
        assertEquals("//一台好车", text.getText().toString());
        assertEquals("还可以输入119字", count.getText().toString());
        text.setText("好");
        assertEquals("还可以输入124字", count.getText().toString());

        page.findViewById(R.id.third_share_cancel).performClick();
        assertTrue(page.isFinishing());
        // Cancel still ends with RESULT_OK; the failure travels only in the status extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default of -1 makes a missing status extra fail this check instead of passing by
        // chance.
        assertEquals(ShareActivity.SHARE_FAIL, shadowOf(page).getResultIntent().getIntExtra(ShareActivity.SHARE_STATUS, -1));
    }

    @Test
    public void anUnknownMediaClosesWithoutAScreen() {
        // Media code 7 matches no known media, so the screen finishes during setup before its
        // layout is set, which is why the title view below is null.
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, share(7)).setup().get();
        assertTrue(page.isFinishing());
        assertNull(page.findViewById(R.id.third_share_title));
        assertEquals(ShareActivity.SHARE_FAIL, shadowOf(page).getResultIntent().getIntExtra(ShareActivity.SHARE_STATUS, -1));
    }
}
