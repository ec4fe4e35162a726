/*
 * Pull-to-refresh header that can also show an advert page above its refresh hint. It inflates a
 * layout with a ring animation, an indicator text, a pull-tip strip of fixed dp height and a
 * scroll view that hosts the advert. Refresh states arrive through onState, which hides the advert
 * area and shows the pull tip unless noShowState is set. Advert states arrive through
 * onStateAdvert, which shows the advert area and swaps the indicator text. setContentView installs
 * the advert view and attaches a layout listener that keeps it scrolled to the bottom, and the
 * close button reports to an optional ActionCallBack.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;

/**
 * 带广告页的下拉刷新头部
 */
public class ArticleListRefreshAdvertViewHeader extends AbsRefreshableHeaderView implements
		View.OnClickListener {
	private LinearLayout mContainer;
	private Context mContext;
	private AHRingAnimView vRingAnimView;
	private TextView vIndictor;

	/**
	 * 内容层
	 */
	private FrameLayout vContentLayout;
	private ScrollView vScrollView;
	private View vLay;
	private View vAcitonLay;
	private View vCloseView;
	private View vCurAdvertView;
	/**
	 * Default indicator texts for the two advert states. The setters below ignore null or empty
	 * strings, so these defaults stay until a non-empty text is given.
	 */
	private String pullAdvertTextStr="继续下拉,查看广告";
	private String pullReleaseAdvertTextStr="松开后,查看广告详情";
	
    /**
     * Height of the pull-tip strip in dp, turned into pixels by getPullLayoutHeight.
     */
    private int mVlayHeigthDp=70;
    private boolean noShowState=false;
    private boolean keepAdvertState=false; //广告播放保持状态

    /**
     * 广告页布局改变监听,同一时间只挂在当前广告视图上
     */
    private final View.OnLayoutChangeListener mAdvertLayoutListener=new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
				int oldTop, int oldRight, int oldBottom) {
			// A zero height means the advert has not been laid out yet, so there is nothing to
			// scroll to. Once it has a height, the scroll view jumps to its end.
			if (v.getHeight() > 0) {
				scrollToBottom(); // 滚动到底部
			}
		}
	};

    /**
     * 标记某一个时间区间,没有广告页
     * @param noShowState
     */
	public void setNoShowState(boolean noShowState) {
		// While this is true, onState returns early, so refresh state changes leave visibility,
		// texts and the ring untouched.
		this.noShowState = noShowState;
	}

	public boolean getNoShowState() {
		return noShowState;
	}
	
	public void setPullAdvertTextStr(String strText){
		if(!TextUtils.isEmpty(strText)){
			pullAdvertTextStr=strText;
		}
	}
	
	public void setPullReleaseAdvertTextStr(String strText){
		if(!TextUtils.isEmpty(strText)){
			pullReleaseAdvertTextStr=strText;
		}
	}

	public boolean getKeepAdvertState() {
		return keepAdvertState;
	}

	public ArticleListRefreshAdvertViewHeader(Context context) {
		super(context);
		init(context);
	}

	public ArticleListRefreshAdvertViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 广告页视图状态
	 * 
	 */
	public enum StateOnAdvert {
		/**
		 * 普通状态下,显示广告模式(显示vIndictor,显示内容层)
		 */
		IN_AD_STATE,
		/**
		 * 释放状态,显示广告模式(显示vIndictor,显示内容层)
		 */
		UP_AD_STATE;
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The layout is inflated without a parent, so its layout params are set explicitly before
		// it is added to this header.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_loadadvert_listview_header, null);
		mContainer.setLayoutParams(lp);
		addView(mContainer, lp);

		vRingAnimView = (AHRingAnimView) mContainer
				.findViewById(R.id.ring_anim_view);
		vIndictor = (TextView) mContainer
				.findViewById(R.id.tv_pull_indicator);
		
		vContentLayout=(FrameLayout) mContainer.findViewById(R.id.xlistview_header_container);
		vLay= mContainer.findViewById(R.id.tv_pull_lay);
		vScrollView=(ScrollView)mContainer.findViewById(R.id.xlistview_header_container_scrollview);
		vAcitonLay=mContainer.findViewById(R.id.xlistview_header_container_action_lay);
		vCloseView=mContainer.findViewById(R.id.xlistview_header_container_action_close);
		// Only the close view gets a click listener, and onClick routes it to close().
		vCloseView.setOnClickListener(this);
		// This reads mContext for screen and dp sizes, so init must assign mContext before calling
		// initView.
		initViewLayoutParams();
	}
	
	private void initViewLayoutParams() {
		// Full screen height minus the status bar. For example, 1920 minus 60 pixels gives a
		// 1860-pixel content layer, so the advert area fills the visible screen.
		int usefulHeigh=ScreenUtils.getScreenHeight(mContext)-ScreenUtils.getStatusBarHeight(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, usefulHeigh);
		vContentLayout.setLayoutParams(lp);
		
		LinearLayout.LayoutParams lpPullLay=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getPullLayoutHeight());
		vLay.setLayoutParams(lpPullLay);
	}

	// /////////////////////////////////////////

	@Override
	public void init(Context context) {
		mContext = context;
		initView(context);
	}

	@Override
	public void onState(RefreshableView.HeaderState state) {
		if (state == null) {
			return;
		}
		if(noShowState){  //当前状态不显示头部广告页,直接退出 'noShowState'
			return;
		}
		// Each refresh state hides the advert area and restores the pull tip, so leaving advert
		// mode resets the header.
		showAdvert(false);
		showPullTipLay(true);
		switch (state) {

		case STATE_RESET:
			vRingAnimView.stop();
			break;

		case STATE_PULL_TO_REFRESH:
			vRingAnimView.stop();
			// The indicator text fields used in these cases come from the base header class.
			vIndictor.setText(mPullStatusIndictorText);
			break;

		case STATE_RELEASE_TO_REFRESH:
			vRingAnimView.stop();

			vIndictor.setText(mReleaseStatusIndictorText);
			break;

		case STATE_REFRESHING:
			vIndictor.setText(mRefreshingStatusIndictorText);
			// Only the refreshing state starts the ring. Every other state stops it.
			vRingAnimView.start();
			break;

		default:
			break;
		}
	}

	@Override
	public void setProgress(float progress) {
	}
	
	/**
	 * 设置广告页内容
	 * @param view
	 */
	public void setContentView(View view){
		// Passing the same view again skips the swap, but keepAdvertState is still set to true
		// below.
		if(view!=vCurAdvertView){
			if(vCurAdvertView!=null){
				// Detaches the listener from the old advert, so only the current advert triggers
				// scrolling.
				vCurAdvertView.removeOnLayoutChangeListener(mAdvertLayoutListener);
			}
			vCurAdvertView=view;
			// A ScrollView holds a single child, so the old advert is removed before the new one
			// is added.
			vScrollView.removeAllViews();
			vScrollView.addView(view);
	        // 监听布局改变事件
			view.addOnLayoutChangeListener(mAdvertLayoutListener);
		}
		keepAdvertState=true; // 开始广告播放,保持状态
	}
	
	public void noShowAdvert(){
		keepAdvertState=false; // 结束广告播放,保持状态
	}
	
	/**
	 * 当前布局中的视图
	 * @return
	 */
	public View getContentView(){
		// Returns null when no advert has been set yet.
		return vScrollView.getChildCount()>0?vScrollView.getChildAt(0):null;
	}

	/**
	 * 滚动到底部
	 */
	public void scrollToBottom(){
		View childView=vScrollView.getChildAt(0);
		if(childView!=null){
			// Asks for a scroll equal to the child's height. ScrollView clamps the offset to its
			// maximum, so this lands at the bottom.
			vScrollView.scrollTo(0, childView.getHeight());
		}
	}
	
	/**
	 * 是否阻止触摸事件
	 * @param bool
	 */
	public void advertRequestTouch(boolean bool){
		// Passing true asks the parent chain not to intercept touches, so the advert scroll view
		// gets the gesture. Passing false hands the gesture back to the parent.
		vScrollView.getParent().requestDisallowInterceptTouchEvent(bool);
	}

	/**
	 * 获取下拉区域高度
	 * @return
	 */
	public int getPullLayoutHeight(){
		return ScreenUtils.dpToPxInt(mContext, mVlayHeigthDp);
	}
	
	public void showPullTipLay(boolean bool){
		if(bool){
			vLay.setVisibility(View.VISIBLE);
		}else{
			vLay.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  设置广告页显示模式
	 * @param state
	 */
	public void onStateAdvert(StateOnAdvert state){
		if(state==null){
			return;
		}
		// Both advert modes stop the ring before swapping the text, so the refreshing animation
		// never runs over an advert.
		vRingAnimView.stop();
		switch (state) {
		/**
		 * 普通状态下,显示广告模式
		 */
		case IN_AD_STATE:
			showAdvert(true);
			vIndictor.setText(pullAdvertTextStr);
			break;
		case UP_AD_STATE:
			showAdvert(true);
			vIndictor.setText(pullReleaseAdvertTextStr);
			break;
		}
	}
	
	/**
	 * 显示广告区域
	 * @param bool
	 */
	public void showAdvert(boolean bool){
		if(bool){
			if(vScrollView.getVisibility()!=View.VISIBLE){
				vScrollView.setVisibility(View.VISIBLE);
			}
		}else{
			if(vScrollView.getVisibility()==View.VISIBLE){
				vScrollView.setVisibility(View.GONE);
			}			
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xlistview_header_container_action_close) {// 当前广告页关闭事件
			close();
		}
	}

	
	public void close(){
		// The callback is optional. Without one, tapping close does nothing.
		if(mActionCallBack!=null){
			mActionCallBack.closeCall();
		}
	}

	
	private ActionCallBack mActionCallBack;
	/**
	 * 广告事件对象(可以不设置)
	 * @param actionCallBack
	 */
	public void setActionCallBack(ActionCallBack actionCallBack){
		this.mActionCallBack=actionCallBack;	
	}
	
	/**
	 * 广告事件接口(可以不设置)
	 */
	public interface ActionCallBack{
		public void closeCall();
	}
}
