/*
 * Animates a DynamicExtentionBar open and closed by changing its layout height and fades its
 * camera and assistant views with it. Afterwards it fades and swaps the plus and search icons
 * found in the given RelativeLayout. The bar's height must first be captured through
 * setDynamicExtentionBarHeight, since both transitions run between 0 and that value. Show and hide
 * alternate: each returns at once while a transition runs or the bar is already in the target
 * state. Each end listener updates the shared flags and may chain an icon animation, whose icons
 * are chosen by the theme read when the transition started.
 */
package com.calbedor.main.article.view.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.main.article.R;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.view.DynamicExtentionBar;

public class DynamicExtentionAnimation {
    
    public Context mContext;
    /**
     * Full height that the show animation grows to; stays 0 until the runnable posted by
     * setDynamicExtentionBarHeight has run.
     */
    public int mDynamicExtentionBarHeight = 0;
    /**
     * Keeps show and hide from overlapping; set when either starts and cleared in its slide
     * animator's end listener.
     */
    public boolean isCurrentAnimationRunning = false;
    /**
     * Starts true, so showDynamicExtentionBar does nothing until a hide has completed.
     */
    public boolean isDynamicExtentionBarShowing = true;//当前搜索框是否显示
    
    /**
     * True while the icons are in the state startExitExtentionAnimation leaves, which is also the
     * initial state; a completed hide runs the enter animation only then, and that animation sets
     * it to false.
     */
    public boolean isCurrentExtention = true;
    /**
     * Top mode gates the icon swap after a show and the whole of startEnterExtationAnimation,
     * including when the search icon is shown or hidden.
     */
    public boolean isCurrentExtentionTop = true;
    public RelativeLayout mExtentionRelativeLayout;
    /**
     * Theme read from SPUtil when each transition starts; 1 selects the drawables whose names end
     * in _w, 0 selects the others, and any other value leaves the icons as they are.
     */
    public int mCurrentTheme = -1;
    public ImageView mPlusView;
    public ImageView mSearchView;


    
    public DynamicExtentionAnimation(Context context, RelativeLayout mExtentionRelativeLayout) {
        this.mContext = context;
        this.mExtentionRelativeLayout = mExtentionRelativeLayout;
        mPlusView = (ImageView) mExtentionRelativeLayout.findViewById(R.id.iv_plus);
        mSearchView = (ImageView) mExtentionRelativeLayout.findViewById(R.id.iv_search);
    }

    public void showDynamicExtentionBar(final DynamicExtentionBar dynamicExtentionBar) {
        if(LogUtil.isDebug()) {
            LogUtil.d("luochuang", "isCurrentRunning:" + isCurrentAnimationRunning + "height:" + mDynamicExtentionBarHeight);
        }
        // Returns when a transition is under way or the bar is already shown.
        if (isCurrentAnimationRunning || isDynamicExtentionBarShowing) {
            return;
        }
        mCurrentTheme = SPUtil.getThemeInt("nav_theme");
        isCurrentAnimationRunning = true;
        ObjectAnimator camearAlpha = ObjectAnimator.ofFloat(dynamicExtentionBar.getCamera(), "alpha", new float[]{0.0F,1.0F});
        camearAlpha.setDuration(150);
        camearAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator assistantAlpha = ObjectAnimator.ofFloat(dynamicExtentionBar.getAssisent(), "alpha", new float[]{0.0F,1.0F});
        assistantAlpha.setDuration(150);
        assistantAlpha.setInterpolator(new DecelerateInterpolator());
        if (isCurrentExtentionTop) {
        }
        //搜索框滑动动画
        ValueAnimator extentionbarSlideAnimator = ValueAnimator.ofInt(0, mDynamicExtentionBarHeight).setDuration(400);
        extentionbarSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the bar's layout height; requestLayout
                // makes the bar get measured and laid out again at that height.
                Integer i = (Integer) animation.getAnimatedValue();
                dynamicExtentionBar.getLayoutParams().height = i;
                dynamicExtentionBar.requestLayout();
            }
        });

        extentionbarSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flags clear when the slide ends, while the 150 ms fades that follow it have
                // yet to run, so a hide can begin before they finish.
                isCurrentAnimationRunning = false;
                isDynamicExtentionBarShowing = true;
                if (isCurrentExtentionTop) {
                    startExitExtentionAnimation(dynamicExtentionBar);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
         extentionbarSlideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The slide runs first and then both fades run together, 550 ms in all.
        set.play(camearAlpha).with(assistantAlpha).after(extentionbarSlideAnimator);
        set.start();

    }


    public void hideDynamicExtentionBar(final DynamicExtentionBar dynamicExtentionBar) {
        if(LogUtil.isDebug()) {
            LogUtil.d("luochuang", "isCurrentRunning:" + isCurrentAnimationRunning + "height:" + mDynamicExtentionBarHeight);
        }
        // Mirrors the show guard: nothing happens during a transition or when the bar is already
        // hidden.
        if (isCurrentAnimationRunning || !isDynamicExtentionBarShowing) {
            return;
        }
        mCurrentTheme = SPUtil.getThemeInt("nav_theme");
        isCurrentAnimationRunning = true;
        ObjectAnimator camearAlpha = ObjectAnimator.ofFloat(dynamicExtentionBar.getCamera(), "alpha", new float[]{1.0f, 0.0f});
        camearAlpha.setDuration(150);
        camearAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator assistantAlpha = ObjectAnimator.ofFloat(dynamicExtentionBar.getAssisent(), "alpha", new float[]{1.0f, 0.0f});
        assistantAlpha.setDuration(150);
        assistantAlpha.setInterpolator(new DecelerateInterpolator());
        ValueAnimator searchBoxAnimator = null;
        // Hiding takes 150 ms, the same as the fades, and all three start together, so the bar
        // shrinks to 0 while the camera and assistant fade out.
        ValueAnimator extentionbarSlideAnimator = ValueAnimator.ofInt(mDynamicExtentionBarHeight, 0).setDuration(150);
        extentionbarSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer i = (Integer) animation.getAnimatedValue();
                dynamicExtentionBar.getLayoutParams().height = i;
                dynamicExtentionBar.requestLayout();
            }
        });
        AnimatorSet set = new AnimatorSet();
        extentionbarSlideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (null != searchBoxAnimator) {
            set.play(camearAlpha).with(assistantAlpha).with(searchBoxAnimator).with(extentionbarSlideAnimator);
        } else {
            set.play(camearAlpha).with(assistantAlpha).with(extentionbarSlideAnimator);
        }
        set.start();

        extentionbarSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCurrentAnimationRunning = false;
                isDynamicExtentionBarShowing = false;
                if (isCurrentExtention) {
                    startEnterExtationAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void startEnterExtationAnimation() {
        // Outside top mode nothing happens, so isCurrentExtention stays true.
        if(isCurrentExtentionTop){
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(180);
            anim.setInterpolator(new AccelerateInterpolator());
            // fillAfter is not set, so the plus icon keeps full opacity once the 180 ms fade-in
            // ends, and only then does the listener swap the drawables.
            mPlusView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        if(isCurrentExtentionTop){
                            mSearchView.setVisibility(View.VISIBLE);
                    }
                    if(mCurrentTheme==1) {
                        mPlusView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_more_bg_w));
                        mSearchView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_search_bg_w));
                    }else if(mCurrentTheme==0){
                        mPlusView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_more_bg_b));
                        mSearchView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_search_bg_b));
                    }
                    isCurrentExtention = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
        }
    }

    private void startExitExtentionAnimation(final DynamicExtentionBar dynamicExtentionBar) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(180);
        anim.setInterpolator(new AccelerateInterpolator());
        // With fillAfter unset, the plus icon returns to full opacity when this fade-out ends, now
        // showing the drawable picked in the listener.
        mPlusView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(mCurrentTheme==1) {
                    mPlusView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bar_icon_more_w));
                    dynamicExtentionBar.getCamera().setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_camera_w));
                }else if(mCurrentTheme==0){
                    mPlusView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bar_icon_more));
                    dynamicExtentionBar.getCamera().setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_camera));
                }
                if(isCurrentExtentionTop){
                    mSearchView.setVisibility(View.GONE);
                }
                // Puts the icons back in the state that lets the next completed hide run the enter
                // animation.
                isCurrentExtention = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Takes effect when the next transition or icon animation ends, since each reads the flag at
     * that point.
     */
    public void setCurrentDynamicExtentionTop(boolean isCurrentDynamicExtentionTop){
        this.isCurrentExtentionTop = isCurrentDynamicExtentionTop;
    }


    public int setDynamicExtentionBarHeight(final DynamicExtentionBar DynamicExtentionBar) {
        if (DynamicExtentionBar == null) {
            return 0;
        }
        // The height is read in a runnable posted to the view's message queue, so this call
        // returns the value stored earlier, which is 0 on the first call; later show and hide
        // calls use the new height.
        DynamicExtentionBar.post(new Runnable() {
            @Override
            public void run() {
                mDynamicExtentionBarHeight = DynamicExtentionBar.getHeight();
            }
        });
        return mDynamicExtentionBarHeight;
    }

    

}
