/*
 * Overlay shown during a gesture. A set...Visibility call sets the title and shows the box, the
 * matching set...Progress call writes the value as text and on a 0..100 bar, and
 * setVideoAdjustViewGone hides it again. The child views are looked up in onFinishInflate, so the
 * view must be inflated from a layout holding those ids before any setter runs.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/** The box shown while a gesture changes the position, the volume or the brightness. */
public class VideoAdjustView extends LinearLayout {

    private TextView vTitle;
    private TextView vValue;
    private ProgressBar vProgress;

    public VideoAdjustView(Context context) {
        super(context);
    }

    public VideoAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vTitle = (TextView) findViewById(R.id.ahlib_videoplayer_adjust_title);
        vValue = (TextView) findViewById(R.id.ahlib_videoplayer_adjust_value);
        vProgress = (ProgressBar) findViewById(R.id.ahlib_videoplayer_adjust_progress);
        // All three modes share this 0..100 scale, so callers pass percents.
        vProgress.setMax(100);
    }

    private void show(int titleRes) {
        vTitle.setText(titleRes);
        setVisibility(View.VISIBLE);
    }

    public void setProgressViewVisibility() {
        show(R.string.ahlib_videoplayer_adjust_progress);
    }

    /** current + total as text, percent of the video on the bar. */
    public void setProgressValue(String current, String total, int percent) {
        // The two strings are joined with nothing between them, so the separator must be inside
        // one of them, for example "01:20" and "/05:00".
        vValue.setText(current + total);
        vProgress.setProgress(percent);
    }

    public void setVolumeViewVisibility() {
        show(R.string.ahlib_videoplayer_adjust_volume);
    }

    public void setVolumeProgress(int volumePercent, int max) {
        // Scales a raw volume to a percent: 7 of 15 gives 46 through integer division. A max of 0
        // or less takes the value as already a percent.
        int percent = max > 0 ? volumePercent * 100 / max : volumePercent;
        vValue.setText(percent + "%");
        vProgress.setProgress(percent);
    }

    public void setBrightnessViewVisibility() {
        show(R.string.ahlib_videoplayer_adjust_brightness);
    }

    public void setBrightnessProgress(int brightnessPercent) {
        vValue.setText(brightnessPercent + "%");
        vProgress.setProgress(brightnessPercent);
    }

    public void setVideoAdjustViewGone() {
        setVisibility(View.GONE);
    }
}
