/*
 * Toggles absorbView's visibility by comparing its screen position with srcAbsorbView's, and does
 * nothing if either view is null.
 */
package com.calbedor.heycar.helper;

import android.view.View;

public class AbsorbTopHelper {
    private View srcAbsorbView;
    private View absorbView;

    public AbsorbTopHelper(View srcAbsorbView, View absorbView) {
        this.srcAbsorbView = srcAbsorbView;
        this.absorbView = absorbView;
    }


    /**
     * Shows absorbView when srcAbsorbView's top is level with or above it on screen and sets it
     * GONE otherwise. For example, absorb y 300 and source y 200 give 100, which is at least 0, so
     * the view is visible. Visibility is changed only when isShown differs from the wanted state.
     */
    public void scrollToAbsorb() {
        if (null != srcAbsorbView && null != absorbView) {
            int[] srcAbsorbXY = new int[2];
            int[] absorbXY = new int[2];
            srcAbsorbView.getLocationOnScreen(srcAbsorbXY);
            absorbView.getLocationOnScreen(absorbXY);
            if (absorbXY[1] - srcAbsorbXY[1] >= 0) {
                if (!absorbView.isShown()) {
                    absorbView.setVisibility(View.VISIBLE);
                }
            } else {
                if (absorbView.isShown()) {
                    absorbView.setVisibility(View.GONE);
                }
            }
        }
    }


}
