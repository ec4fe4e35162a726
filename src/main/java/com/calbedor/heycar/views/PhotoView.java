/*
 * A cell for picking images or videos. It inflates a preview image, a check mark whose text can
 * carry an order index, a duration label and a shader overlay. Sizes given to the constructor are
 * applied to the inflated child instead of the XML sizes. setVideoTime(long) writes nothing until
 * showVideoTime(true) has been called at least once.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 选择图片或视频，ListView Item预览
 */
public class PhotoView extends LinearLayout {

    private TextView mCheck;
    private AHImageView mPreview;
    private TextView mVideoTime;
    private View mShader;

    private Drawable placeholder = new ColorDrawable(0xFFCCCCCC);
    /**
     * Created on the first showVideoTime(true). setVideoTime(long) only checks that it exists and
     * formats the duration by hand.
     */
    private SimpleDateFormat mVideoTimeFormat;
    private int mHeight;
    private int mWidth;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    /**
     * The width and height are stored before init runs, because init reads them. Passing 0 for
     * both falls back to the XML size. If only one is 0, the explicit pair is still used.
     */
    public PhotoView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated unattached so that addView can give it explicit sizes, when given, in place of
        // its XML layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_photo, this, false);
        if (mWidth == 0 && mHeight == 0) {
            addView(view);
        } else {
            addView(view, mWidth, mHeight);
        }
        mShader = findViewById(R.id.shader);
        mPreview = (AHImageView) findViewById(R.id.photo_preview);
        mCheck = (TextView) findViewById(R.id.photo_check);
        mVideoTime = (TextView) findViewById(R.id.photo_video_time);
        // Every PhotoView gives itself this same fixed id.
        setId(R.id.photo_viewholder_item_layout);
    }

    public void showCheck(boolean show) {
        // INVISIBLE keeps the check mark's space, so toggling it does not shift the cell's layout.
        mCheck.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChecked(boolean checked) {
        mCheck.setSelected(checked);
    }

    public void showVideoTime(boolean show) {
        if (show && mVideoTimeFormat == null) {
            mVideoTimeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        }
        mVideoTime.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void showShader(boolean show) {
        mShader.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setPreviewUri(String previewUri, int width, int height) {
        mPreview.setLocalImageUrl(previewUri, width, height);
    }

    public void setPreviewUri(String previewUri) {
        mPreview.setLocalImageUrl(previewUri);
    }

    public void setImageResource(int resId) {
        mPreview.setImageResource(resId);
    }

    @Override
    public boolean isSelected() {
        // Selection is read from the check mark, which setChecked drives, not from this view's own
        // selected flag.
        return mCheck.isSelected();
    }

    public void setVideoTime(String formatTime) {
        // Sets the text as given and needs no earlier showVideoTime call.
        mVideoTime.setText(formatTime);
    }

    public void setVideoTime(long durationTime) {
        // Integer division truncates partial seconds, so 75,999 ms still shows 01:15.
        if (mVideoTimeFormat != null) {
            // Formats milliseconds as a duration, mm:ss, or h:mm:ss from one hour. 75,000 ms
            // gives 01:15, and 3,675,000 ms gives 1:01:15.
            long totalSeconds = durationTime / 1000;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            String formatTime = hours > 0
                    ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                    : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            mVideoTime.setText(formatTime);
        }
    }

    public void setOrderIndex(String orderIndex) {
        mCheck.setText(orderIndex);
    }

}
