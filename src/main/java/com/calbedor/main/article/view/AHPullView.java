/*
 * setState is the only way the header changes: each state picks a label from resources and sets
 * visibility to match, so the header takes up no space while idle. The constructor adds the single
 * label and starts in the idle state.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;

/**
 * The pull-to-refresh header of an AHListView: tells the reader to pull, release or wait.
 */
public class AHPullView extends FrameLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_IDLE = 3;

    private final TextView vLabel;

    public AHPullView(Context context) {
        this(context, null);
    }

    public AHPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vLabel = new TextView(context);
        vLabel.setGravity(Gravity.CENTER);
        vLabel.setTextColor(getResources().getColor(R.color.c_b3));
        addView(vLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_IDLE);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_PULL:
                vLabel.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_RELEASE:
                vLabel.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                vLabel.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            // An unknown state also gets empty text, but only STATE_IDLE hides the view.
            default:
                vLabel.setText("");
                break;
        }
        // GONE rather than INVISIBLE, so the idle header leaves no gap.
        setVisibility(state == STATE_IDLE ? GONE : VISIBLE);
    }
}
