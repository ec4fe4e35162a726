/*
 * Lays out three areas in one row: a left container pinned to the left edge, a right container
 * pinned to the right edge, and between them a frame that fills the remaining width. The frame
 * holds the current sliding tab bar and, stacked on top of it, a 24dp gradient strip at its right
 * edge that can be switched on to hint at more tabs. Swapping the tab bar rebuilds the frame's
 * contents. The margin setters change the layout params the frame gave the bar.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A sliding tab bar with room for extra views on its right: child 0 is the left container, child
 * 1 holds the tab bar (and the fading scroll cover over its right edge), child 2 is the right
 * extension container. The tab bar fills the space left between them.
 */
public class AHExtendedSlidingTabBar extends RelativeLayout {

    private final LinearLayout mLeftLayout;
    private final FrameLayout mMiddleLayout;
    private final LinearLayout mRightLayout;
    private final View mScrollCover;
    private AHBaseSlidingTabBar mSlidingTabBar;
    private View mRightExtensionView;

    public AHExtendedSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftLayout = new LinearLayout(context);
        // The generated id lets the middle frame's RIGHT_OF rule refer to this container.
        mLeftLayout.setId(View.generateViewId());
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftLayout, leftParams);

        mMiddleLayout = new FrameLayout(context);
        mRightLayout = new LinearLayout(context);
        // The generated id lets the middle frame's LEFT_OF rule refer to this container.
        mRightLayout.setId(View.generateViewId());
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The two rules bound the MATCH_PARENT width, so the tab bar gets only the width the side
        // containers leave, and a wider right extension narrows it.
        LayoutParams middleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        middleParams.addRule(RIGHT_OF, mLeftLayout.getId());
        middleParams.addRule(LEFT_OF, mRightLayout.getId());
        addView(mMiddleLayout, middleParams);

        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        mScrollCover = new View(context);
        // Fades from transparent to white, left to right, so the tabs under it fade out toward the
        // edge.
        mScrollCover.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.TRANSPARENT, Color.WHITE}));
        // Stays hidden until setShowScrollCover(true).
        mScrollCover.setVisibility(GONE);

        // Gives the view a default tab bar, and setSlidingTabBar ignores null, so mSlidingTabBar
        // is never null once the constructor has run.
        setSlidingTabBar(new AHSlidingTabBar(context));
    }

    public AHBaseSlidingTabBar getSlidingTabBar() {
        return mSlidingTabBar;
    }

    /** Puts this tab bar in the middle, in place of the one there. */
    public void setSlidingTabBar(AHBaseSlidingTabBar tabBar) {
        if (tabBar == null) {
            return;
        }
        // Removes the old tab bar and the scroll cover alike; the cover is added back below.
        mMiddleLayout.removeAllViews();
        mSlidingTabBar = tabBar;
        // A view may have only one parent, so a bar still attached elsewhere is detached before it
        // is added here.
        if (tabBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabBar.getParent()).removeView(tabBar);
        }
        mMiddleLayout.addView(tabBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 24dp in pixels, truncated; at density 3.0 that is 72 px.
        int coverWidth = (int) (24 * getResources().getDisplayMetrics().density);
        // Added after the tab bar so it is drawn above it, pinned to the right edge.
        mMiddleLayout.addView(mScrollCover, new FrameLayout.LayoutParams(coverWidth,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /** Shows a fading edge over the tab bar's right end, telling there are more tabs. */
    public void setShowScrollCover(boolean show) {
        mScrollCover.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftMargin(int margin) {
        // The cast relies on setSlidingTabBar having added the bar with FrameLayout params, so the
        // bar must still sit in this frame.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSlidingTabBar.getLayoutParams();
        lp.leftMargin = margin;
        mSlidingTabBar.setLayoutParams(lp);
    }

    public void setRightMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSlidingTabBar.getLayoutParams();
        lp.rightMargin = margin;
        mSlidingTabBar.setLayoutParams(lp);
    }

    /**
     * Replaces whatever was in the right container; null just empties it. width and height go into
     * LinearLayout params, so pixel sizes, MATCH_PARENT and WRAP_CONTENT all work.
     */
    public void setRightExtensionView(View view, int width, int height) {
        mRightLayout.removeAllViews();
        mRightExtensionView = view;
        if (view != null) {
            mRightLayout.addView(view, new LinearLayout.LayoutParams(width, height));
        }
    }

    public View getRightExtensionView() {
        return mRightExtensionView;
    }
}
