/*
 * A vertical LinearLayout with a header container above a content container, where the content is
 * opened and closed by animating its bottom margin. A bottom margin of minus the content height
 * means closed, and zero means open. setContentView registers a pre-draw listener that records the
 * content's measured height on the first draw and starts the content closed. expand and collapse
 * animate between those two margins; a call made while an animation is running is ignored.
 * Subclasses supply the duration, and an optional ExpandListener receives start and end events.
 */
package com.calbedor.advertsdk.business.view.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class AbsExpandableLayout extends LinearLayout {

    /**
     * 广告的headerView
     */
    private FrameLayout headerLayout;
    /**
     * 折叠以及展开式的contentView
     */
    private FrameLayout contentLayout;
    /**
     * Captured once by the pre-draw listener. While it is still zero, expand and collapse animate
     * from 0 to 0.
     */
    private int contentHeight;
    /**
     * 当前是否处于展开状态
     */
    private boolean isOpened;
    /**
     * Set when expand or collapse starts and cleared only in onAnimationEnd or reset; while true,
     * both calls do nothing.
     */
    private boolean isAnimationRunning;
    /**
     * 是不是可展开的
     */
    private boolean isExpandable = true;
    private Context context;

    private ExpandListener expandListener;

    /**
     * START events fire right after the animator starts. END events fire from onAnimationEnd,
     * after isOpened has been updated.
     */
    public interface ExpandListener {
        public static final int ACTION_EXPAND_START = 10;
        public static final int ACTION_EXPAND_END = 11;
        public static final int ACTION_COLLAPSE_START = 12;
        public static final int ACTION_COLLAPSE_END = 13;

        public void onAction(int action);
    }

    public AbsExpandableLayout(Context context) {
        this(context, null);
    }

    public AbsExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsExpandableLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        headerLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        setOrientation(VERTICAL);
        LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerLayout, headerLayoutParams);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, contentLayoutParams);
        // Content starts GONE and becomes visible only through setContentView, so a layout with no
        // content shows just the header.
        contentLayout.setVisibility(View.GONE);
    }

    public void setHeaderView(View headerView){
        if(headerView != null){
            // Any existing parent is cast to ViewGroup, and removeAllViews detaches this view
            // along with every sibling it has in that parent.
            ViewGroup vg = (ViewGroup) headerView.getParent();
            if(vg != null){
                vg.removeAllViews();
            }
            headerLayout.removeAllViews();
            headerLayout.addView(headerView);
        }
    }

    public void setContentView(View contentView){
        if(contentView != null){
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if(vg != null){
                vg.removeAllViews();
            }
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
            // Re-armed on every call. Once contentHeight is non-zero, the listener detaches at the
            // next pre-draw without measuring again, so later content views keep the first
            // measured height.
            contentLayout.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            // Shown here at full height, but the pre-draw listener holds back the first frame
            // until the closing margin is applied.
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void toggleAction(){
        // When isExpandable is false this does nothing.
        if(isExpandable){
            if(isOpened){
                collapse();
            }else{
                expand();
            }
        }
    }

    protected void expand(){
        if(!isAnimationRunning && isExpandable){
            isAnimationRunning = true;
            // With contentHeight 200, the margin runs from -200 to 0, revealing the content
            // gradually; DecelerateInterpolator slows the motion near the end.
            ValueAnimator animator = ValueAnimator.ofInt(-contentHeight, 0);
            animator.setDuration(getDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    requestLayoutBottomMargin((int)animation.getAnimatedValue());
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins the margin to its final open value so the end state does not depend on
                    // the last animated frame.
                    requestLayoutBottomMargin(0);
                    isOpened = true;
                    isAnimationRunning = false;
                    if(expandListener != null){
                        expandListener.onAction(ExpandListener.ACTION_EXPAND_END);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
            // START is reported after start(), so listeners see it with the animation already
            // running.
            if(expandListener != null){
                expandListener.onAction(ExpandListener.ACTION_EXPAND_START);
            }
        }
    }

    protected void collapse(){
        if(!isAnimationRunning && isExpandable){
            isAnimationRunning = true;
            // Reverse of expand: with contentHeight 200, the margin runs from 0 to -200.
            ValueAnimator animator = ValueAnimator.ofInt(0, -contentHeight);
            animator.setDuration(getDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    requestLayoutBottomMargin((int)animation.getAnimatedValue());
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    requestLayoutBottomMargin(-contentHeight);
                    isOpened = false;
                    isAnimationRunning = false;
                    if(expandListener != null){
                        expandListener.onAction(ExpandListener.ACTION_COLLAPSE_END);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
            if(expandListener != null){
                expandListener.onAction(ExpandListener.ACTION_COLLAPSE_START);
            }
        }
    }

    abstract protected int getDuration();

    public boolean isOpened(){
        return isOpened;
    }

    /**
     * Jumps to the closed margin without animating or calling the listener. It does not cancel a
     * running animator, whose end callback still sets the flags afterwards.
     */
    public void reset(){
        requestLayoutBottomMargin(-contentHeight);
        isOpened = false;
        isAnimationRunning = false;
    }

    /**
     * A negative bottom margin lets the LinearLayout give the content less space; at
     * -contentHeight it takes no net height. Reassigning the params triggers a new layout pass.
     */
    public void requestLayoutBottomMargin(int value){
        if(contentLayout != null){
            LayoutParams contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.bottomMargin = value;
            contentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            boolean result = true;
            // Measures only while contentHeight is zero. A zero measurement keeps the listener
            // attached so the next pre-draw tries again.
            if(contentHeight == 0){
                contentHeight = contentLayout.getMeasuredHeight();
                if(contentHeight != 0){
                    contentLayout.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                    requestLayoutBottomMargin(-contentHeight);
                    isOpened = false;
                    // Returning false cancels this draw, so the content is never drawn open before
                    // the closing margin takes effect.
                    result = false;
                }
            }else{
                // Height already known: detach and let drawing go ahead.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            }
            return result;
        }
    };

    /**
     * When false, toggleAction, expand and collapse all do nothing, while reset still applies.
     */
    public void setExpandable(boolean isExpandable){
        this.isExpandable = isExpandable;
    }

    public int getContentHeight(){
        return contentHeight;
    }

    public void setExpandListener(ExpandListener expandListener){
        this.expandListener = expandListener;
    }
}
