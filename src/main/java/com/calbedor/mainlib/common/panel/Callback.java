package com.calbedor.mainlib.common.panel;

import android.app.Activity;

/**
 * The side of a pop that PopHelper schedules.
 */
public interface Callback {
    /**
     * Show the pop now; false when it could not appear (the next one is scheduled then).
     */
    boolean onShowSuccess();

    void onShowRejected(int resultCode, String reason);

    /**
     * The Activity the pop shows in (for pops that need one).
     */
    Activity getContext();
}
