/*
 * Builds a looping frame-by-frame guide animation and plays it in a supplied ImageView, and stops
 * the animation that was last started. The field holds the drawable currently in use, so each
 * start first stops the old one before building a new one. Before any start, the field holds an
 * empty drawable that is not running, so calling stop then does nothing.
 */
package com.calbedor.main.article.view.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.calbedor.main.article.R;

public class MomentsGuideFrameAnimation {
	/**
	 * Replaced on every start, so it always refers to the drawable most recently attached to an
	 * ImageView.
	 */
	private AnimationDrawable animationDrawable = new AnimationDrawable();
	public void startGuideFrameAnimation(Context context,ImageView momentsImageview)
	{
		// Stops the previous drawable while the field still refers to it, because the reassignment
		// below drops that reference and stop could no longer reach it.
		stopMomentsGuideFrameAnimation();
		animationDrawable = new AnimationDrawable();
		// Frames run moments_guide_1, then 24 down to 2, then 1 again: 25 frames at 100 ms each,
		// so one cycle takes 2.5 s. All the resources are loaded again on every call.
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_1), 100);  
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_24), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_23), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_22), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_21), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_20), 100); 
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_19), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_18), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_17), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_16), 100); 
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_15), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_14), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_13), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_12), 100); 
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_11), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_10), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_9), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_8), 100); 
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_7), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_6), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_5), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_4), 100); 
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_3), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_2), 100);
		animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.moments_guide_1), 100);
		// Not one-shot, so the cycle repeats until stopMomentsGuideFrameAnimation is called.
		animationDrawable.setOneShot(false);
		// Attached to the view before start so the running frames are drawn in that ImageView.
		momentsImageview.setImageDrawable(animationDrawable);
		if(animationDrawable.isRunning()==false)
		{
			animationDrawable.start();
		}
	}
	/**
	 * Only stops a drawable that is running, so calling it again or before any start has no
	 * effect.
	 */
	public void stopMomentsGuideFrameAnimation(){
		if(animationDrawable!=null){
			if(animationDrawable.isRunning()){
				animationDrawable.stop();
			}
		}
	}
}
