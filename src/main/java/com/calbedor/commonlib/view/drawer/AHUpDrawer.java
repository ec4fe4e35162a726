/*
 * Builds a full-screen overlay of a click-catching background under a bottom-aligned vertical
 * content column, and keeps it hidden until it is opened. openDrawer and openDrawerNoAnim set
 * mOpen, show the overlay, raise it and notify the listener. closeDrawer clears mOpen at once and
 * slides the content down by its own height. It hides the overlay only when that slide ends and no
 * reopen has happened in the meantime. mOpen is the state shared by these paths, so a repeated
 * open or close is ignored.
 */
package com.calbedor.commonlib.view.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;

/**
 * A panel that slides up from the bottom over a dimmed background. Subclasses put their views in
 * it with addDrawerChildView (above the cancel button, which can be turned off). A tap on the
 * background or on cancel closes it. The listener is told endPvInDrawer when it opens (the page
 * under it stops being seen) and beginPvInDrawer when it has closed.
 */
public class AHUpDrawer extends FrameLayout implements View.OnClickListener {

    /**
     * Used for both the background fade and the content slide, so the two end together;
     * ViewPropertyAnimator reads it as milliseconds.
     */
    private static final long ANIM_DURATION = 250;

    /** Told when the drawer covers the page and when it uncovers it again. */
    public interface IUpDrawerListener {
        void beginPvInDrawer();

        void endPvInDrawer();
    }

    protected Context context;
    /** Holds the drawer's views, at the bottom. */
    protected LinearLayout content;
    private final View mBackground;
    private final TextView mCancelButton;
    private IUpDrawerListener mListener;
    /**
     * Changed as soon as an open or close starts, not when its animation ends, so a close during
     * the opening slide is accepted.
     */
    private boolean mOpen;

    public AHUpDrawer(Context context) {
        this(context, null);
    }

    public AHUpDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHUpDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mBackground = new View(context);
        mBackground.setBackgroundColor(Color.parseColor("#80000000"));
        // Background taps reach onClick, which closes the drawer.
        mBackground.setOnClickListener(this);
        addView(mBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the content are consumed there; otherwise they would fall through
        // to the background beneath and close the drawer.
        content.setClickable(true);
        // Added after the background, so it is drawn above it and gets touches first.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mCancelButton = new TextView(context);
        mCancelButton.setText(R.string.ahlib_common_dialog_cancel);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setTextSize(16);
        mCancelButton.setTextColor(getResources().getColor(R.color.ahlib_common_color01));
        mCancelButton.setOnClickListener(this);
        content.addView(mCancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        // Starts hidden, matching mOpen being false.
        setVisibility(GONE);
    }

    /** Adds a view to the drawer, above the cancel button. */
    public void addDrawerChildView(View child) {
        // Inserting at the cancel button's index pushes the button down one place, so children
        // stay in the order they were added, all above it. The constructor adds the button and
        // hiding it only changes its visibility. If it is no longer a child, indexOfChild gives -1
        // and max turns that into 0, so the child goes to the top.
        content.addView(child, Math.max(0, content.indexOfChild(mCancelButton)));
    }

    public void setCancelButtonEnable(boolean enable) {
        // GONE takes the button out of the layout, so the content's height, and with it the slide
        // distance, shrinks.
        mCancelButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnDrawerListener(IUpDrawerListener listener) {
        mListener = listener;
    }

    public boolean isOpenDrawer() {
        return mOpen;
    }

    public void openDrawer() {
        if (mOpen) {
            return;
        }
        mOpen = true;
        setVisibility(VISIBLE);
        // Raises the drawer above its siblings in the parent.
        bringToFront();
        // Reset to transparent so every open fades in from zero, even after a close stopped
        // part-way.
        mBackground.setAlpha(0f);
        mBackground.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        // Posted so the height is read after the layout pass that the visibility change asks for;
        // on a first open the content has not been laid out before. The content is first moved
        // down by its full height, which puts it below the bottom edge, and then slid back to 0.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.setTranslationY(content.getHeight());
                // Clears any end listener that closeDrawer left on the content's animator, so it
                // does not run at the end of this slide.
                content.animate().translationY(0).setDuration(ANIM_DURATION).setListener(null).start();
            }
        });
        // The listener is told at once, before the slide has finished.
        if (mListener != null) {
            mListener.endPvInDrawer();
        }
    }

    /**
     * Puts the views straight into the state in which openDrawer's animations end: background
     * fully opaque, content in its laid-out place.
     */
    public void openDrawerNoAnim() {
        if (mOpen) {
            return;
        }
        mOpen = true;
        setVisibility(VISIBLE);
        bringToFront();
        mBackground.setAlpha(1f);
        content.setTranslationY(0);
        if (mListener != null) {
            mListener.endPvInDrawer();
        }
    }

    public void closeDrawer() {
        if (!mOpen) {
            return;
        }
        // Cleared before the slide starts, so a reopen during it sets mOpen again and the end
        // listener below then leaves the drawer visible.
        mOpen = false;
        mBackground.animate().alpha(0f).setDuration(ANIM_DURATION).start();
        // The content sits at the bottom by gravity, so moving it down by its own height puts it
        // just below the edge.
        content.animate().translationY(content.getHeight()).setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes itself from the animator, which would otherwise keep the
                        // listener for later animations.
                        content.animate().setListener(null);
                        if (!mOpen) {
                            setVisibility(GONE);
                        }
                    }
                }).start();
        if (mListener != null) {
            mListener.beginPvInDrawer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackground || v == mCancelButton) {
            closeDrawer();
        }
    }
}
