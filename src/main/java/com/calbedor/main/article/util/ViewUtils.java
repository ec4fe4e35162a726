/*
 * View helpers for the article screens: show or hide a view, show a two-button dialog that reports
 * presses through PromptListener with a CLICK_LISTENER value, hide or drive the tip view of a
 * RefreshableTopViewHolder, test whether a raw touch point lies inside a view's screen bounds, and
 * give a floating button pressed and released images.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.view.scrollObservable.FloatingActionFuncView;

public class ViewUtils {
	
	
	public interface PromptListener{
		public void onClick(CLICK_LISTENER listener);
	}
	
	public enum CLICK_LISTENER{
		LEFT,
		CEBTER,
		RITHT
	}
	
	public static void setViewGone(View v){
		v.setVisibility(View.GONE);
	}
	
	public static void setViewVisible(View v){
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * rightButton and its handler go in the first button slot of showOKAndCancelDialog and report
	 * RITHT, and leftButton goes in the second slot and reports LEFT. CEBTER is not sent by this
	 * method, and listener must be non-null or a click throws.
	 */
	public static AHCustomDialog showDialogPrompt(Context context, String title, String message, String leftButton, String rightButton,  final PromptListener listener) {
		AHCustomDialog dialog= AHCustomDialog.showOKAndCancelDialog(context,title
				,message,rightButton,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(CLICK_LISTENER.RITHT);
			}
		},leftButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(CLICK_LISTENER.LEFT);
			}
		});

		return  dialog;
	}

	public static void snackBarHide(RefreshableTopViewHolder refreshableTopViewHolder) {

		if(refreshableTopViewHolder!=null){
			TipViewController.hideTip(refreshableTopViewHolder);
		}
	}

	public static void snackBarHide(RefreshableTopViewHolder refreshableTopViewHolder, AbsListView view, int firstVisibleItem) {

		// Nothing happens without both the holder and its top view.
		if(refreshableTopViewHolder==null || refreshableTopViewHolder.getRefreshableTopView()==null){
			return;
		}

		// A list view passes its first visible position on as a scroll; without one, the call is
		// treated as a header pull.
		if(view!=null){
			refreshableTopViewHolder.getRefreshableTopView().onScroll(view, firstVisibleItem);
		}else{
			refreshableTopViewHolder.getRefreshableTopView().onPullHeader();
		}
	}



	/*判断触摸点是否在View上*/
	public static boolean isTouchViewInline(View view, MotionEvent motionEvent) {
		boolean isMyArea = false;

		  if(view!=null){
			  // Raw coordinates are screen-relative, matching getLocationOnScreen, and the edges
			  // count as inside, so a view at x 100 with width 50 accepts x from 100 to 150.
			  float eventX = motionEvent.getRawX();
			  float eventY = motionEvent.getRawY();
			  int mViewPosition[] = {0,0};
			  view.getLocationOnScreen(mViewPosition);
			  int w = view.getWidth();
			  int h = view.getHeight();
			  if(
					  eventX>=mViewPosition[0]
							&& eventX<=(mViewPosition[0]+w)
							&& eventY>=mViewPosition[1]
							&& eventY<=(mViewPosition[1]+h) ){
				  isMyArea = true;
			  }
		  }
		return isMyArea;
	}




	/***
	 * 设置车中心浮动按钮的按下/抬起效果
	 * @param textView
	 */
	public static void setCarCenterTxtStroke(FloatingActionFuncView view ,TextView textView){

		 if(view!=null && textView!=null){
			 textView.setIncludeFontPadding(false);
			 // The view must contain car_center_view_img as an AHImageView, otherwise the cast or
			 // setImageResource throws.
			 final AHImageView img = (AHImageView)view.findViewById(R.id.car_center_view_img);
			 img.setImageResource(R.drawable.icon_car_center);
			 textView.setBackgroundResource(R.drawable.float_txt_bg);

			 // This replaces any touch listener already set on the view.
			 view.setOnTouchListener(new View.OnTouchListener() {
				 @Override
				 public boolean onTouch(View view, MotionEvent motionEvent) {

					 // ACTION_DOWN switches to the pressed drawables and ACTION_UP or
					 // ACTION_CANCEL restores the normal ones; other actions such as moves change
					 // nothing.
					 switch( motionEvent.getAction() ){
						 case MotionEvent.ACTION_DOWN:
							 img.setImageResource(R.drawable.icon_car_center_press);
							 textView.setBackgroundResource(R.drawable.float_txt_bg_p);
							 break;
						 case MotionEvent.ACTION_UP:
						 case MotionEvent.ACTION_CANCEL:
							 img.setImageResource(R.drawable.icon_car_center);
							 textView.setBackgroundResource(R.drawable.float_txt_bg);
							 break;
					 }
					 // Returning false lets the view's own touch handling, such as click
					 // detection, still run.
					 return false;
				 }
			 });
		 }

	}



}
