/*
 * Checks the pop queue through PopHelper's static requests. The first show is allowed, later ones
 * are queued, an id with no configuration is refused, and each dismiss gives the screen to the
 * queued pop with the highest priority. Callbacks append to shown, and the main looper is idled
 * after requests because the show and reject callbacks are expected to arrive through it.
 */
package com.calbedor.mainlib.common.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Pops wait their turn: one shows at a time, the waiting ones come by priority as each is
 * dismissed, and a pop with no configuration is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PopHelperTest {

    /**
     * Order in which the callbacks fired; it is compared as one string, so both order and content
     * are checked.
     */
    private final List<String> shown = new ArrayList<>();

    private Callback pop(final String name) {
        return new Callback() {
            @Override
            public boolean onShowSuccess() {
                shown.add(name);
                return true;
            }

            @Override
            public void onShowRejected(int resultCode, String reason) {
                shown.add("rejected " + name);
            }

            @Override
            public Activity getContext() {
                return null;
            }
        };
    }

    @Test
    public void popsShowOneAtATimeByPriority() {
        // 4: daily check-in (priority 8), 5: push hint (4), 9: car give-away (10); none needs a screen.
        assertEquals(PopHelper.RESULT_CODE_ALLOW, PopHelper.requestShow(4, pop("check-in")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PopHelper.RESULT_CODE_IN_LINE, PopHelper.requestShow(5, pop("push")));
        assertEquals(PopHelper.RESULT_CODE_IN_LINE, PopHelper.requestShow(9, pop("give-away")));
        // requestCheck asks without queuing: id 6 is refused while a pop is on screen and allowed
        // once all three queued pops are dismissed.
        assertEquals(PopHelper.RESULT_CODE_NOT_ALLOW, PopHelper.requestCheck(6));
        assertEquals(PopHelper.RESULT_CODE_NOT_ALLOW, PopHelper.requestShow(42, pop("unknown")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[check-in, rejected unknown]", shown.toString());

        // Dismissing 4 shows 9 (priority 10) ahead of 5 (priority 4); dismissing 9 then lets 5
        // show, which gives the final order give-away, then push.
        PopHelper.requestDismiss(4);
        shadowOf(Looper.getMainLooper()).idle();
        PopHelper.requestDismiss(9);
        shadowOf(Looper.getMainLooper()).idle();
        PopHelper.requestDismiss(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[check-in, rejected unknown, give-away, push]", shown.toString());
        assertEquals(PopHelper.RESULT_CODE_ALLOW, PopHelper.requestCheck(6));
    }
}
