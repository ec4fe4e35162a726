/*
 * Wraps one AHVideoBizView for an article page and forwards play, pause, stop, resume, orientation
 * and container calls to it, most of them skipping the call when the view is null. The constructor
 * runs init once. init either takes a view already held by ArticlePlayManager or SinglePlayManage,
 * chosen by the type string, or builds a new one. It then detaches that view from any old parent
 * and applies one shared configuration. setData loads a title, thumbnail and media info into the
 * view, and setPlayListener and setOnLayoutListener swap its callbacks. onDestory drops the view
 * and fragment references, after which the null-guarded calls do nothing.
 */
package com.calbedor.main.article.play;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.bean.VideoPlayerEntity;
import com.calbedor.main.article.fragment.VideoDetailFragment;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.mainlib.business.view.videoplayer.utils.SinglePlayManage;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;

public class PlayVideoPresenterImpl implements PlayPresenter {
	private AHVideoBizView mADVideoLayout;
	private IOperateListener mIOperateListener;
	private IPlayStateListener  mIPlayStateListener;

	/**
	 * Empty means init builds a fresh player; any non-empty value means an existing view is
	 * reused, and release then leaves that view untouched instead of resetting it.
	 */
	private String continueType = "";
	/**
	 * Only the value 15 is checked here: it keeps quiet play on in init and lets a volume change
	 * clear mute in OperateListener.
	 */
	private int videoFrom;
	private BaseFragment context;
	private boolean isPlayingWithHide = false;
	/**
	 * When false, setData skips AHVideoBizViewUtils.commonInit and only sets the title, thumbnail
	 * URL and media info.
	 */
	private boolean isInitThumbImage = true;

	public void setInitThumbImage(boolean isInitThumbImage) {
		this.isInitThumbImage = isInitThumbImage;
	}

	public PlayVideoPresenterImpl(final BaseFragment context, int videoFrom, String type) {
		this.context = context;
		this.videoFrom = videoFrom;
		this.continueType = type;
		// init must run here because every other method works on the view it builds or adopts.
		init();
	}

	public boolean isPlayingWithHide() {
		return isPlayingWithHide;
	}

	public void setPlayingWithHide(boolean isPlayingWithHide) {
		this.isPlayingWithHide = isPlayingWithHide;
	}

	private void init() {

		// Each continue branch passes the adopted view through
		// ContinuedPlayUtils.replacePlayerView with null and rebinds it to this fragment's
		// context.
		if(!TextUtils.isEmpty(continueType)){
			// Type "0" reuses ArticlePlayManager's view only when one exists; otherwise
			// mADVideoLayout stays null and the fallback below builds a new view.
			if("0".equals(continueType) && ArticlePlayManager.getInstance().getVideoView()!= null){
				mADVideoLayout = ArticlePlayManager.getInstance().getVideoView();
				ContinuedPlayUtils.replacePlayerView(mADVideoLayout, null);
				ContinuedPlayUtils.updateContext(mADVideoLayout, context.getContext());

				if(NetUtil.isMobile() && AHVideoViewSetting.isOnlyWifiPlay()){
					mADVideoLayout.stopPlay();
					mADVideoLayout.startPlay();
				}

			}else if("1".equals(continueType)){
				// Type "1" takes ArticlePlayManager's view without a null check. If that view is
				// playing, its old state listener gets onStop before the small player is closed.
				mADVideoLayout = ArticlePlayManager.getInstance().getVideoView();
				ContinuedPlayUtils.replacePlayerView(mADVideoLayout, null);
				ContinuedPlayUtils.updateContext(mADVideoLayout, context.getContext());

				IPlayStateListener listener = mADVideoLayout != null ? mADVideoLayout.getAHVideoPlayBizStateListener() : null;
				if (listener != null && ContinuedPlayUtils.isPlaying(mADVideoLayout)) {
					listener.onStop();
				}
				ArticlePlayManager.getInstance().closeSmallPlayer(false);
			}else if("2".equals(continueType) && SinglePlayManage.getInstance().getSingleAHVideoBizView() != null){
				mADVideoLayout = SinglePlayManage.getInstance().getSingleAHVideoBizView();
				ContinuedPlayUtils.replacePlayerView(mADVideoLayout, null);
				ContinuedPlayUtils.updateContext(mADVideoLayout, context.getContext());
				if(NetUtil.isMobile() && AHVideoViewSetting.isOnlyWifiPlay()){
					mADVideoLayout.stopPlay();
					mADVideoLayout.startPlay();
				}
			}
			
			// An adopted view that is not playing is started only when
			// ContinuedPlayUtils.isAutoPlay allows it for this context.
			if(mADVideoLayout!= null && !ContinuedPlayUtils.isPlaying(mADVideoLayout)){
				if(ContinuedPlayUtils.isAutoPlay(context.getContext())){
					//当前是可以自动播放的状态下自动播放
					mADVideoLayout.startPlay();
				}
			}
			Log.d("init", "续播");
		}else{
			// Empty type: a new view is built on the plugin context, with the fragment's activity
			// as its host context.
			mADVideoLayout = new AHVideoBizView(PluginContext.getInstance().getContext());
			mADVideoLayout.setHostContext(context.getActivity());
		}

		// Catches any continue type that found no view, including an unrecognised value such as
		// "3", so mADVideoLayout is never null after init.
		if(mADVideoLayout == null) {
			mADVideoLayout = new AHVideoBizView(PluginContext.getInstance().getContext());
			mADVideoLayout.setHostContext(context.getActivity());
		}
		// An adopted view may still carry reserve-layout children and a parent from its previous
		// screen. Both are cleared so that obtain returns a view that can be added to a new
		// container, since Android rejects adding a view that already has a parent.
		if(mADVideoLayout.getReserveLayout() != null){
			mADVideoLayout.getReserveLayout().removeAllViews();
		}
		if(mADVideoLayout.getParent() instanceof ViewGroup){
			((ViewGroup) mADVideoLayout.getParent()).removeView(mADVideoLayout);
		}

		VideoViewConfig config = new VideoViewConfig();
		// Normal-mode gravity induction is on only when continuing playback; full screen always
		// has it, along with screen lock.
		config.normalSetting = new AHVideoViewSetting()
				.setIsShowAlongProgressBar(false)
				.setIsSupportDoubleTouch(true)
				.setIsFastForwardAndRewind(true)
				.setIsShowBottomPlayButton(true)
				.setIsShowBottomContainer(true)
				.setIsResetBrightness(false)
				.setIsGravityInduction(!TextUtils.isEmpty(continueType));
		config.fullScreenSetting = AHVideoViewSetting.createFullScreenSetting()
				.setIsGravityInduction(true)
				.setIsLockScreen(true)
				.setIsShowBottomContainer(true);

		// Quiet mode survives only if videoFrom is 15 and the view was already quiet; videoFrom 15
		// with a non-quiet view gives false.
		config.isQuietPlayMode = videoFrom == 15 && mADVideoLayout.isQuietPlayMode();
		ContinuedPlayUtils.setPlayerViewConfig(mADVideoLayout, config);
		mADVideoLayout.setSmallWindow(false);
		// Clears progress listeners left by any earlier owner of a reused view.
		mADVideoLayout.unregisterProgressChangeListenerAll();

		mADVideoLayout.setBackgroundColor(context.getResources().getColor(R.color.textcolor001));
		// This default listener stays until setOnLayoutListener passes another one to the same
		// setter.
		mADVideoLayout.setVideoPlayOperateListener(new OperateListener());
		mADVideoLayout.setRatio(9.0F, 16.0F);
		mADVideoLayout.registerOrientation();
	}
	
	public void switchBigAndSmall(boolean trySwitchBigAndSmall) {
		if (mADVideoLayout != null) {
			mADVideoLayout.trySwitchBigAndSmall(trySwitchBigAndSmall);
		}
	}
	
	/**
	 * Needs a live view, so it is only valid before onDestory; it returns 0 in full screen and 1
	 * otherwise.
	 */
	public int getScreenState() {
		return mADVideoLayout.isFullScreen() ? 0 : 1;
	}
	
	@Override
	public View obtain() {
		return mADVideoLayout;
	}

	@Override
	public void setData(VideoPlayerEntity entity) {
		if (mADVideoLayout == null || entity == null) {
			return;
		}
		// For a reused view this is the vid of whatever it was showing before.
		String preVid = ContinuedPlayUtils.obtainVid(mADVideoLayout);
		// 假如有续播，则先执行续播的停止上报逻辑
		if(!TextUtils.isEmpty(preVid) && !preVid.equals(entity.VId)) {
			// Only a non-empty previous vid that differs from the new one sends onStop; reloading
			// the same vid, for example "a" over "a", skips it.
			IPlayStateListener oldPlayStateListener = mADVideoLayout.getAHVideoPlayBizStateListener();
			if(oldPlayStateListener != null && ContinuedPlayUtils.isPlaying(mADVideoLayout)){
				oldPlayStateListener.onStop();
			}
		}
		VideoBizViewData videoBizViewData = new VideoBizViewData();
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setPlayurl(entity.getVideoUrl());
		videoBizViewData.setCopieslist(new ArrayList<VideoInfo>(){});
		mADVideoLayout.setVideoTitle(entity.title);
		if(isInitThumbImage){
			AHVideoBizViewUtils.commonInit(mADVideoLayout);
		}
		String imgUrl = entity.getImgUrl();
		mADVideoLayout.setThumbImageUrl(imgUrl);
		MediaInfo mediaInfo = new MediaInfo(entity.getVideoUrl(), entity.VId, true);
		mADVideoLayout.setContentMediaInfo(mediaInfo);
	}

	@Override
	public void play() {
		if (mADVideoLayout != null) {
			mADVideoLayout.startPlay();
		}
	}

	@Override
	public void setOnLayoutListener(IOperateListener lis) {
		// The listener is stored even when the view is null, and it goes through the same setter
		// init used for OperateListener.
		mIOperateListener = lis;
		if(mADVideoLayout != null){
			mADVideoLayout.setVideoPlayOperateListener(lis);
		}
	}

	@Override
	public void setPlayListener(IPlayStateListener lis) {
		mIPlayStateListener = lis;
		if(mADVideoLayout != null){
			// Progress listeners are cleared before the new state listener is registered. If the
			// view is already playing, as with continued playback, onPlay is sent at once so the
			// new listener starts in step.
			mADVideoLayout.unregisterProgressChangeListenerAll();
			mADVideoLayout.registerPlayBizStateListener(mIPlayStateListener);
			if(ContinuedPlayUtils.isPlaying(mADVideoLayout)){
				mIPlayStateListener.onPlay();
			}
		}
	}

	@Override
	public void release() {
		if (mADVideoLayout != null) {
			// Only a view built by this presenter, with an empty continueType, is reset; a
			// continued view is left as it is.
			if(TextUtils.isEmpty(continueType))
				mADVideoLayout.resetVideoView();
		}
	}

	@Override
	public void onResume() {
		if (mADVideoLayout != null) {
			mADVideoLayout.onResume();
		}
	}

	@Override
	public void stop() {
		if (mADVideoLayout != null) {
			mADVideoLayout.stopPlay();
		}
	}

	@Override
	public void startPlayNoMatter234G(){
		if (mADVideoLayout != null) {
			mADVideoLayout.startPlayNoMatter234G();
		}
	}



	@Override
	public void pause() {
		if (mADVideoLayout != null) {
			mADVideoLayout.onPause();
		}
	}

	@Override
	public boolean isPlay() {
		return mADVideoLayout != null ? mADVideoLayout.isPlay() : false;
	}

	@Override
	public boolean isPause() {
		return mADVideoLayout != null ? mADVideoLayout.isPause() : false;
	}
	
	@Override
	public void hideOrShowTopContainer() {
		// This and the next two toggles always pass false to the view.
		if (mADVideoLayout != null) {
			mADVideoLayout.hideOrShowTopContainer(false);
		}
	}

	@Override
	public void hideOrShowBottomContainer() {
		if (mADVideoLayout != null) {
			mADVideoLayout.hideOrShowBottomContainer(false);
		}
	}
	
	@Override
	public void hideOrShowClock() {
		if (mADVideoLayout != null) {
			mADVideoLayout.hideOrShowLookView(false);
		}
	}
	
	
	
	
	
	/**
	 * whether to try switch big and small screen(设置大小屏)
	 *
	 * @param trySwitchBigAndSmall
	 */
	public void trySwitchBigAndSmall(boolean trySwitchBigAndSmall) {
		// Forwards to the view's switchBigAndSmall, whereas this class's switchBigAndSmall
		// forwards to the view's trySwitchBigAndSmall.
		if (mADVideoLayout != null) {
			mADVideoLayout.switchBigAndSmall(trySwitchBigAndSmall);
		}
	}


	/**
	 * obtain top button layout (获得顶部按钮布局)
	 */
	public LinearLayout getTopButtonLayout() {
		return mADVideoLayout != null ? mADVideoLayout.getTopRightCorner() : null;
	}
	public LinearLayout getTopLeftButtonLayout() {
		// Returns null when either the view or its top bar is missing.
		return (mADVideoLayout == null || mADVideoLayout.getTopBar() == null) ? null : mADVideoLayout.getTopBar().getTopLeftCorner();
	}


	/**
	 * goBack(处理返回逻辑)
	 */
	public void goBack() {
		if (mADVideoLayout != null) {
			mADVideoLayout.goBack();
		}
	}


	/**
	 * configuration Changed(通知配置变更)
	 *
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (mADVideoLayout != null) {
			mADVideoLayout.onConfigurationChanged(newConfig);
		}
	}


	/**
	 * disable Screen Orientation(禁用屏幕方向)
	 */
	public void disablScreenOrientation() {
		if (mADVideoLayout != null) {
			mADVideoLayout.unregisterOrientation();
		}
	}


	/**
	 * enable Screen Orientation(启用屏幕方向)
	 */
	public void enableScreenOrientation() {
		if (mADVideoLayout != null) {
			mADVideoLayout.registerOrientation();
		}
	}


	/**
	 * is the state playing(获得播放状态)
	 */
	public boolean isTheStatePlaying() {
		return mADVideoLayout != null ? mADVideoLayout.isGuessTheStatePlay() : false;
	}



	/**
	 * on destory(释放相关引用)
	 */
	public void onDestory() {
		mADVideoLayout = null;
		context = null;
	}

	public AHVideoBizView getVideoView() {
		return mADVideoLayout;
	}

	/**
	 * Reads the outer fragment and view directly, so it sees their current values, including nulls
	 * after onDestory.
	 */
	public class OperateListener extends AbstractOperateListener {

		/**
		 * Passed with clarity-switch page views; this class never assigns it.
		 */
		public String vId;
		@Override
		public boolean onClickPlay() {
			return super.onClickPlay();
		}

		@Override
		public void onClickClaritySwitch(VideoInfo videoInfo) {
			LogUtil.d("erlin","pv Quality = " + videoInfo.getQuality() + " , Desp = " + videoInfo.getDesp());
			PVArticlePageUtils.pvAritlceVideoClearClick(videoInfo.getQuality(),vId);
		}

		@Override
		public boolean onChangeBottomContainerDisplay(boolean toBeVisible) {
			// While a VideoDetailFragment's landscape play bill is visible, a request to show the
			// bottom bar returns true without calling the default handling.
			if (toBeVisible && context instanceof VideoDetailFragment
					&& ((VideoDetailFragment) context).getLandscapePlayBill() != null
					&& ((VideoDetailFragment) context).getLandscapePlayBill().getVisibility() == View.VISIBLE) {
				return true;
			}
			return super.onChangeBottomContainerDisplay(toBeVisible);
		}

		@Override
		public boolean onChangeTopContainerDisplay(boolean toBeVisible) {
			// Same rule as for the bottom bar, applied to the top bar.
			if (toBeVisible && context instanceof VideoDetailFragment
					&& ((VideoDetailFragment) context).getLandscapePlayBill() != null
					&& ((VideoDetailFragment) context).getLandscapePlayBill().getVisibility() == View.VISIBLE) {
				return true;
			}
			return super.onChangeTopContainerDisplay(toBeVisible);
		}

		@Override
		public void onVideoVolumeChange(int volume) {
			super.onVideoVolumeChange(volume);
			// For videoFrom 15, any volume change clears the saved mute flag and leaves quiet play
			// mode.
			if (mADVideoLayout != null && videoFrom == 15) {
				SPUtil.setVideoMute(false);
				mADVideoLayout.setQuietPlayMode(false);
			}
		}
	}
}
