/*
 * Overlay shown while the player changes definition. It shows a tip naming the target definition
 * and a back button that forwards to SwitchVideoDefinitionListener.onBackView. The child views are
 * found in onFinishInflate, so the view has to come from a layout containing those ids.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/** Shown while the player switches to another definition: which one, and a back button. */
public class VideoDefinitionView extends FrameLayout {

    private VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoListener;
    private TextView vTip;
    private View vBack;

    public VideoDefinitionView(Context context) {
        super(context);
    }

    public VideoDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vTip = (TextView) findViewById(R.id.ahlib_videoplayer_definition_tip);
        vBack = findViewById(R.id.ahlib_videoplayer_definition_back);
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the back tap does nothing.
                if (mSwitchVideoListener != null) {
                    mSwitchVideoListener.onBackView();
                }
            }
        });
    }

    public void setSwitchVideoListener(VideoTopBar.SwitchVideoDefinitionListener listener) {
        mSwitchVideoListener = listener;
    }

    public void hideOrShowBack(boolean show) {
        vBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * overlay, not only to the tip.
     */
    public void hideOrShowSwitchDefinition(int visibility) {
        setVisibility(visibility);
    }

    /** "Switching to X" while switching, "Switched to X" once done. */
    public void setVideoDefinitionTip(VideoInfo videoInfo, boolean isFinish) {
        // A null definition puts an empty name into the tip instead of failing.
        String name = videoInfo == null ? "" : videoInfo.getDesp();
        // Both string resources receive the name as their format argument.
        vTip.setText(getContext().getString(isFinish ? R.string.ahlib_videoplayer_definition_done
                : R.string.ahlib_videoplayer_definition_switching, name));
    }
}
