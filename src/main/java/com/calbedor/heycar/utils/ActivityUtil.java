/*
 * Applies a pair of enter and exit animations to an Activity, chosen by a numeric transition code.
 */
package com.calbedor.heycar.utils;

import android.app.Activity;

import com.calbedor.heycar.R;

public class ActivityUtil {

    /**
     * 1-Vertical   2-FadeInOut   3-Pull
     * 4-SlideRight
     * 5-NewTopic
     * 6-HeadFullScreen
     */
    public static void doTransitionAction(final Activity act, int transitionType) {
        // overridePendingTransition applies to the transition just started or finished, so call
        // this right after startActivity or finish. An id of 0 means no animation on that side.
        // Codes outside 1 to 7 fall to default and keep the system animation.
        switch (transitionType) {
            case 1://Vertical
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 2://FadeInOut
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // Pull uses the same pair as case 1.
            case 3://Pull
                act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // Only the entering activity animates; the exit side is 0.
            case 4://SlideRight
                act.overridePendingTransition(R.anim.slide_left_to_right_in, 0);
                break;
            case 5://NewTopic
                act.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case 6://FullScreenHeader
                act.overridePendingTransition(R.anim.activity_pic_in, R.anim.activity_pic_normal);
                break;
            // Code 7 is not in the list above; both ids are 0, which turns off the animation in
            // both directions.
            case 7://None
                act.overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

}
