/*
 * Static helpers that each build and start an AnimatorSet on the views passed in. Every helper
 * skips a null view. Only BounceAnimation touches the shared isAnimationFinish flag, which is
 * static and so common to every page using these helpers.
 */
package com.calbedor.main.article.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.main.article.smallvideo.SmallVideoPlayFragment;

/**
 * The small video page's action animations: a bounce of a button, the like burst and the
 * follow button fading away.
 */
public class MomentsDashBoardAnimation {

    /** False while an animation of the page runs. */
    public static boolean isAnimationFinish = true;

    /**
     * Bounces the button; for the comment button the comment list opens when it ends.
     */
    public static void BounceAnimation(ImageView view, final SmallVideoPlayFragment fragment, final boolean isComment) {
        // Returns before touching the flag, so a null view leaves isAnimationFinish as it was.
        if (view == null) {
            return;
        }
        isAnimationFinish = false;
        AnimatorSet set = new AnimatorSet();
        // Scales up to 130%, undershoots to 90% and settles at full size, all within 300 ms.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 0.9f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires when the set is cancelled, so the flag is reset in
                // that case too.
                isAnimationFinish = true;
                // Opens the comment list only while the fragment is still attached to its
                // activity.
                if (isComment && fragment != null && fragment.isAdded()) {
                    fragment.showCommentList(true);
                }
            }
        });
        set.start();
    }

    /**
     * The heart grows out of the like button and fades.
     */
    public static void LikesAnimation(ImageView likeView, final ImageView maskView) {
        if (likeView != null) {
            AnimatorSet bounce = new AnimatorSet();
            bounce.playTogether(ObjectAnimator.ofFloat(likeView, View.SCALE_X, 1f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(likeView, View.SCALE_Y, 1f, 1.2f, 1f));
            bounce.setDuration(300);
            bounce.start();
        }
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            AnimatorSet burst = new AnimatorSet();
            // The mask doubles in size while fading out over 400 ms.
            burst.playTogether(ObjectAnimator.ofFloat(maskView, View.SCALE_X, 1f, 2f),
                    ObjectAnimator.ofFloat(maskView, View.SCALE_Y, 1f, 2f),
                    ObjectAnimator.ofFloat(maskView, View.ALPHA, 1f, 0f));
            burst.setDuration(400);
            burst.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the mask and restores scale and alpha, so the next like starts from a
                    // visible, full-size mask.
                    maskView.setVisibility(View.GONE);
                    maskView.setScaleX(1f);
                    maskView.setScaleY(1f);
                    maskView.setAlpha(1f);
                }
            });
            burst.start();
        }
    }

    /**
     * The follow button shrinks away once the author is followed.
     */
    public static void FollowAnimation(final TextView followView) {
        if (followView == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Only the width shrinks while the button fades; the height stays.
        set.playTogether(ObjectAnimator.ofFloat(followView, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(followView, View.ALPHA, 1f, 0f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once hidden, scale and alpha are restored, so the button looks normal if it is
                // made visible again.
                followView.setVisibility(View.GONE);
                followView.setScaleX(1f);
                followView.setAlpha(1f);
            }
        });
        set.start();
    }
}
