/*
 * Prepares a video card view in a fixed order and lets subclasses decide touch interception, the
 * play-state layout, whether the 2G/3G/4G alert is intercepted, mute mode and data binding.
 */
package com.calbedor.main.article.play;

import android.view.ViewGroup;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;

public abstract class VideoCardPresenter {
	

	
	public void processCardView(VideoBizCardView VC,BaseNewsEntity entity)
	{
		// A null card or entity does nothing. bindData runs last, after touch, focus, alert and
		// mute settings are in place.
		if(VC != null && entity != null)
		{
			VC.getVideoView().setInterceptTouchEvent(isInterceptToucheEventInVideoLayout());
			VC.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			inspectPlayStateLayout(VC);
			set234GAlertCallback(VC);
			// Mute mode turns off automatic focus gain and turns on quiet play.
			VC.getVideoView().setAutoGainFocusEnabled(!isMuteMode());
			VC.getVideoView().setQuietPlayMode(isMuteMode());
			bindData(VC,entity);
			
		}
		
	}
	
	private void set234GAlertCallback(VideoBizCardView VC)
	{
		//for 2g play
		if(VC!= null && VC.getVideoView().getShowVideo234GAlertCallback() == null)
		{
			VC.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback()
			{

				@Override
				public boolean onInterceptAlert()
				{
					return onIntercept234GAlert();
				}
				
			});
		}
	}
	
	protected abstract boolean isInterceptToucheEventInVideoLayout();
	
	protected abstract void inspectPlayStateLayout(VideoBizCardView VC);
	
	protected abstract boolean onIntercept234GAlert();
	
	protected abstract void bindData(VideoBizCardView VC,BaseNewsEntity entity);
	
	protected abstract boolean isMuteMode();
}
