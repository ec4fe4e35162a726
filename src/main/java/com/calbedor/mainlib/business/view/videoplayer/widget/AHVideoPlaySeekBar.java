package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The player's progress bar: position in ms, buffered part as secondary progress. */
public class AHVideoPlaySeekBar extends SeekBar {

    public AHVideoPlaySeekBar(Context context) {
        super(context);
    }

    public AHVideoPlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoPlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
