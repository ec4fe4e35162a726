/*
 * Plays a looping frame-by-frame animation on a given ImageView. startAssiantFrameAnimation builds
 * an AnimationDrawable from 26 drawable resources, each shown for 100 ms, sets it as the view's
 * image and starts it. The field keeps the drawable built last.
 */
package com.calbedor.main.article.view.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.calbedor.main.article.R;

public class AssiantFrameAnimation {

    /**
     * Made anew on every call, so a second call on the same instance does not append the 26
     * frames again.
     */
    private AnimationDrawable animationDrawable = new AnimationDrawable();

    /**
     * The view shows whichever drawable was set last, so calling this again replaces the animation
     * on that view with a new one that starts from the first frame.
     */
    public void startAssiantFrameAnimation(Context context, ImageView assivant) {
        animationDrawable = new AnimationDrawable();
        // Frames play in the order they are added; 26 frames at 100 ms each give one pass of 2.6
        // seconds.
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0002), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0004), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0005), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0007), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0009), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0010), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0012), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0014), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0015), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0017), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0019), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0020), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0022), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0024), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0025), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0027), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0029), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0030), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0032), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0034), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0035), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0037), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0039), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0040), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0042), 100);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.assivant0044), 100);
        // false makes the sequence restart from the first frame after the last one instead of
        // stopping there.
        animationDrawable.setOneShot(false);
        // Setting the drawable on the view gives it the callback it uses to request redraws as the
        // frames change.
        assivant.setImageDrawable(animationDrawable);
        // The drawable was only just built and is not running yet, so start is reached on every
        // call.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }
}
