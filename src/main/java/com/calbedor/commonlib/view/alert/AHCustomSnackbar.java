package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * A bar of text laid over the activity's content for a while, then removed.
 */
public class AHCustomSnackbar {

    /** Shows the text just below the anchor view for duration ms. */
    public static TextView createTextTip(Activity activity, String text, View anchor, int duration) {
        int y = 0;
        if (anchor != null) {
            int[] anchorPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            y = anchorPos[1] + anchor.getHeight();
        }
        return show(activity, text, y, 0, duration);
    }

    /**
     * Shows the text at marginTop px (inside the anchor's window), with marginLeft px on the left
     * when given, for duration ms; type is the bar's look, 0 plain.
     */
    public static TextView createTextTipTop(Activity activity, String text, View anchor, int type, int duration,
            int marginTop, int marginLeft) {
        return show(activity, text, marginTop, marginLeft, duration);
    }

    private static TextView show(Activity activity, String text, int y, int x, int duration) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        int[] contentPos = new int[2];
        content.getLocationInWindow(contentPos);
        final TextView bar = new TextView(activity);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(activity.getResources().getColor(R.color.ahlib_common_color09));
        bar.setBackgroundColor(activity.getResources().getColor(R.color.ahlib_common_snackbar_blue));
        bar.setMinHeight(ScreenUtils.dpToPxInt(activity, 36));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        lp.topMargin = Math.max(0, y - contentPos[1]);
        lp.leftMargin = x;
        content.addView(bar, lp);
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, duration);
        return bar;
    }
}
