/*
 * Manages the overlay shown when a video ends: an ad page with a countdown in portrait and
 * landscape layouts, and a second page with replay and next buttons. Callers run init first,
 * supply host containers through setAdvertVertView and setAdvertSecondView, pass data through
 * updateAdvertView, and then start one of showTimeDown, showBanner or showAdvertFromOther. A
 * single AdvertView and a single second-page view move between the portrait and landscape
 * containers when switchScreen is called. When the countdown ends, onFinish uses the
 * isShowRecommend, isHavePlayBill and isShowAdvertFromOther flags to finish the ad, show the
 * second page, play the next video or clear state. Results go out through
 * VideoShadeOnClickListener and AdvertActionProxyListener.
 */
package com.calbedor.main.article.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.AdvertPicVideoPatchHolder;
import com.calbedor.main.article.inteface.video.VideoShadeOnClickListener;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.view.VideoDetailCountTimeView;

import java.util.ArrayList;
import java.util.List;

public class VideoShadeAdvertWrapper implements View.OnClickListener,
		VideoDetailCountTimeView.onDownTime{

	private FrameLayout vAdvertLandLay; // 广告横屏
	private FrameLayout vAdvertVertLay; // 广告竖屏
	private FrameLayout vAdvertSecondLay; // 二段竖屏
	/**
	 * Portrait ad page inflated here; setAdvertVertView places it inside the host-supplied
	 * vAdvertVertLay.
	 */
	private FrameLayout vAdvertLay;
	/**
	 * Built in code with a black background and full-size params; the host gets it from
	 * getLandSecondView and places it for landscape.
	 */
	private FrameLayout vAdvertSecondLandLay;
	/**
	 * Second-page content, reparented between vAdvertSecondLay and vAdvertSecondLandLay by
	 * showSecondView.
	 */
	private FrameLayout vSecondLay;
	/**
	 * Created lazily by addAdvertView and tagged with article_video_advert_key, so
	 * containAdvertView can tell which layout currently holds it.
	 */
	private AdvertView vAdvertView;

	private VideoDetailCountTimeView vtimeView;
	private TextView vPlayNow;
	private View vVideoReplay;
	private TextView vCountDownTitle;
	private View vCloseLay;

	private TextView vtimeView_land;
	private TextView vCountDownTitle_land;
	private TextView vPlayNow_land;
	private View vVideoReplayLand;
	private ImageButton vBack_land;

	private View vVideoReplaySecond;
	private View vVideoNextSecond;
	private AHImageView vVideoImgSecond;
	private View vCloseSecondLay;

	/**
	 * Countdown length in milliseconds, 15 seconds unless updateAdvertView supplies a showtime.
	 */
	private int mShowTotaltime = 15 * 1000;
	private boolean isShowRecommend = false;// 是否显示结果推荐
	private boolean isShowAdvertFromOther = false;// 是否显示来自其他的广告
	private boolean isHavePlayBill = false;// 是否显示了运营倒计时提示
	private boolean isFullScreen = false; // 是否是全屏
	private boolean isTopCommentArea = false;
	private String mNextTitle = null;
	private String mCoverimg = null;

	private boolean isShowAdvert = false; // 是否调用了更新闭屏广告数据的接口，默认为false
	private boolean isReported = false;// 当前的广告的上报状态，默认为false

	private AdvertActionProxyListener mAdvertActionProxyListener; // 外部传入的事件接口回调对象
	private VideoShadeOnClickListener mVideoShadeOnClickListener;

	private AdvertItemBean mAdvertItemBean; // 更新闭屏数据的时候保存外部传入的广告实体
	private AdvertItemBean mAdvertItemBeanReported; // 最近一次已经上报过的AdvertItemBean实体

	private String mVid = "";
	private Context context;
	private boolean noAutoPlayNext = false;

	/**
	 * Must run before any other method, since all of them use the views built in initView.
	 */
	public void init(Context context) {
		this.context = context;

		initView();

		initListener();
	}

	private void initView() {
		// 初始化下一个视频的View
		vAdvertLay = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.common_video_advert_page_layout, null);

		vAdvertLandLay = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.video_detail_advert_landscape_timedown, null);
		// 初始化二段的View
		vSecondLay = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.common_video_advert_second_page_layout, null);
		// 竖屏
		vVideoReplay = vAdvertLay.findViewById(R.id.video_replay);
		vPlayNow = (TextView) vAdvertLay.findViewById(R.id.play_now);
		vtimeView = (VideoDetailCountTimeView) vAdvertLay
				.findViewById(R.id.counttime);
		vCountDownTitle = (TextView) vAdvertLay.findViewById(R.id.title);
		vCloseLay = vAdvertLay.findViewById(R.id.video_close);

		// 横屏
		vtimeView_land = (TextView) vAdvertLandLay.findViewById(R.id.
				time_land);
		vCountDownTitle_land = (TextView) vAdvertLandLay
				.findViewById(R.id.title_land);
		vPlayNow_land = (TextView) vAdvertLandLay.findViewById(R.id.play_now_land);
		vVideoReplayLand = vAdvertLandLay.findViewById(R.id.video_replay_land);
		vBack_land = (ImageButton) vAdvertLandLay.findViewById(R.id.back_time);

		// 二段
		vVideoReplaySecond = vSecondLay.findViewById(R.id.video_replay_second);
		vVideoNextSecond = vSecondLay.findViewById(R.id.video_next_second);
		vVideoImgSecond = (AHImageView) vSecondLay.findViewById(R.id.video_img_bg_second);
		vCloseSecondLay = vSecondLay.findViewById(R.id.video_close_second);

		vtimeView.setSuffixRuntext("s");
		vtimeView.setColor(context.getResources().getColor(R.color.color01));
		vtimeView_land.setTextColor(context.getResources().getColor(R.color.color01));
		vAdvertLandLay.setVisibility(View.GONE);

		vAdvertSecondLandLay = new FrameLayout(context);// 二段横屏
		vAdvertSecondLandLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		vAdvertSecondLandLay.setVisibility(View.GONE);
		vAdvertSecondLandLay.setBackgroundColor(Color.BLACK);
	}

	private void initListener() {
		// Registers this object for the countdown callbacks, so every tick reaches onDown and the
		// end reaches onFinish.
		vtimeView.onDownTime(this);

		vPlayNow.setOnClickListener(this);// 立即播放
		vPlayNow_land.setOnClickListener(this);

		vVideoReplay.setOnClickListener(this);// 竖屏重新播放
		vVideoReplayLand.setOnClickListener(this);

		vBack_land.setOnClickListener(this);// 横屏返回
		vVideoReplaySecond.setOnClickListener(this);// 二段的重新播放按钮
		vVideoNextSecond.setOnClickListener(this);// 二段的继续播放按钮

		vCloseLay.setOnClickListener(this);
		vCloseSecondLay.setOnClickListener(this);
	}

	/**
	 * 显示运营配置
	 */
	private void showUiInfo() {
		// 显示广告
		if (isFullScreen) {
			vAdvertLandLay.setVisibility(View.VISIBLE);
		} else {
			// vAdvertVertLay comes from setAdvertVertView, so that must be called before any ad is
			// shown in portrait.
			vAdvertVertLay.setVisibility(View.VISIBLE);
		}

		// 第三方监测上报
		thirdReport(mAdvertItemBean);

		// 开始倒计时
		vtimeView.setTotaltime(mShowTotaltime);
		// Runs on every show and every orientation switch, each time setting the total back to
		// mShowTotaltime before starting.
		vtimeView.startTimer();
		vtimeView.setVisibility(View.VISIBLE);

		// Only the portrait countdown view runs a timer; the landscape TextView just receives its
		// text from onDown.
		vtimeView_land.setVisibility(View.VISIBLE);

		// 显示下一个title
		if (!TextUtils.isEmpty(mNextTitle)) {
			vCountDownTitle.setText("下一个:" + mNextTitle);
			vCountDownTitle_land.setText("下一个:" + mNextTitle);
			vCountDownTitle.setVisibility(View.VISIBLE);
			vCountDownTitle_land.setVisibility(View.VISIBLE);
		} else {
			vCountDownTitle.setVisibility(View.GONE);
			vCountDownTitle_land.setVisibility(View.GONE);
		}

		// Without a bean, the layout and countdown still appear, but no data is bound.
		if (mAdvertItemBean != null) {
			vAdvertView.bindData(mAdvertItemBean);
		}
	}

	/**
	 * 隐藏运营配置
	 */
	private void hideAdvertView() {
		vAdvertVertLay.setVisibility(View.GONE);
		vAdvertLandLay.setVisibility(View.GONE);
		// Clearing the flag makes haveAdvert report false until updateAdvertView receives another
		// non-null bean.
		isShowAdvert = false;
		if (mAdvertActionProxyListener != null) {
			mAdvertActionProxyListener.advertHide(isFullScreen);
		}
	}

	/**
	 * 添加广告
	 */
	private void addAdvertView(FrameLayout lay) {
		if (vAdvertView == null) {
			vAdvertView = new AdvertView(context);
			AdvertPicVideoPatchHolder holder = new AdvertPicVideoPatchHolder(
					context);
			vAdvertView.setViewHolder(holder);
			vAdvertView.setId(R.id.article_video_advert_key);
		}
		lay.setVisibility(View.VISIBLE);
		// Index 0 matters because containAdvertView inspects only the first child.
		lay.addView(vAdvertView, 0);
		showUiInfo();
	}

	/**
	 * 切屏
	 */
	public void switchScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;

		// This local shadows the field and holds the previous orientation's state: going
		// fullscreen checks the portrait ad layer, and going back checks the landscape one.
		boolean isShowAdvert = false;
		if (isFullScreen) {
			isShowAdvert = vAdvertVertLay
					.getVisibility() == View.VISIBLE;
		} else {
			isShowAdvert = vAdvertLandLay
					.getVisibility() == View.VISIBLE;
		}
		// Example: with the portrait ad visible, switchScreen(true) moves the AdvertView into
		// vAdvertLandLay. If no ad is visible, only a visible second page is carried over, because
		// showSecondView is called with isNew false.
		if (isShowAdvert) {
			// 广告切换
			this.showAdvertView();
		} else {
			// 二段切换
			this.showSecondView(false);
		}
	}

	/**
	 * 显示广告
	 */
	private void showAdvertView() {
		if (isFullScreen) {
			// 横屏切换有广告的逻辑；
			loadAdvertView(vAdvertLay, vAdvertLandLay);
		} else {
			// 竖屏切换有广告的逻辑；
			loadAdvertView(vAdvertLandLay, vAdvertLay);
		}
	}

	/**
	 * lay is the layout being left and otherLay the target. If the ad sits in lay, it is moved; if
	 * it is in neither, addAdvertView creates or attaches it; if it is already in the target, the
	 * target is only shown.
	 */
	private void loadAdvertView(FrameLayout lay, FrameLayout otherLay) {
		boolean haveAd = containAdvertView(lay);
		if (haveAd) {
			// 移除到另一个
			lay.removeView(vAdvertView);
			otherLay.addView(vAdvertView, 0);

			otherLay.setVisibility(View.VISIBLE);
			showUiInfo();
		} else {
			// 检查另一个
			boolean haveAdV2 = containAdvertView(otherLay);
			if (!haveAdV2) {
				addAdvertView(otherLay);
			} else {
				// 显示另一个view
				otherLay.setVisibility(View.VISIBLE);
				showUiInfo();
			}
		}
	}

	/**
	 * 检查是否有广告
	 */
	private boolean containAdvertView(FrameLayout lay) {
		// Identifies the ad only by the id set in addAdvertView on child 0; any other first child
		// counts as no ad.
		View advertView = lay.getChildAt(0);
		return (advertView != null && advertView.getId() == R.id.article_video_advert_key);
	}

	/**
	 * 更新广告内容
	 */
	public void updateAdvertView(AdvertItemBean bean) {
		mAdvertItemBean = bean;
		// A null bean clears the stored data but leaves isShowAdvert as it was.
		if (bean != null) {
			isShowAdvert = true;
		}
		// 以下步骤属于逻辑操作 如倒计时时间
		if (bean != null && bean.addata != null && bean.addata.info != null) {
			mShowTotaltime = bean.addata.info.showtime;
			// Values below 1000 are read as seconds, so 5 becomes 5000 ms while 8000 stays 8000
			// ms. Without info, the previous duration is kept.
			if (mShowTotaltime < 1000) {
				mShowTotaltime = mShowTotaltime * 1000;
			}
		}
	}

	public void setTopCommentArea(boolean isTopCommentArea) {
		this.isTopCommentArea = isTopCommentArea;
	}

	/**
	 * 显示二段视频
	 */
	private void actionShowSecondPage() {
		if (mCoverimg != null) {
			vVideoImgSecond.setImageUrl(mCoverimg);
		}
		showSecondView(true);
	}

	/**
	 * 隐藏二段页面
	 */
	public void clearShowSecondPage() {
		// Resets both flags that make onFinish choose the second page instead of auto-playing.
		isTopCommentArea = false;
		noAutoPlayNext = false;
		hideShowSecondLay();
	}

	private void hideShowSecondLay() {
		// 隐藏二段页面
		vAdvertSecondLay.setVisibility(View.GONE);
		vAdvertSecondLandLay.setVisibility(View.GONE);
	}

	/**
	 * 显示二段view
	 */
	private void showSecondView(boolean isNew) {
		if (isFullScreen) {
			// isNew forces the page into this orientation's container; otherwise it moves only if
			// the page was visible in the other orientation. Detaching vSecondLay first is
			// required because a view can have only one parent.
			if (isNew
					|| vAdvertSecondLay.getVisibility() == View.VISIBLE) {
				// 横屏切换二段的逻辑
				if (vSecondLay.getParent() != null) {
					((ViewGroup) vSecondLay.getParent())
							.removeView(vSecondLay);
				}
				vAdvertSecondLandLay.removeAllViews();
				vAdvertSecondLandLay.addView(vSecondLay);

				vAdvertSecondLandLay.setVisibility(View.VISIBLE);
				if (mCoverimg != null) {
					vVideoImgSecond.setImageUrl(mCoverimg);
				}
			}
		} else {
			if (isNew
					|| vAdvertSecondLandLay.getVisibility() == View.VISIBLE) {
				if (vSecondLay.getParent() != null) {
					((ViewGroup) vSecondLay.getParent())
							.removeView(vSecondLay);
				}
				vAdvertSecondLay.removeAllViews();
				vAdvertSecondLay.addView(vSecondLay);

				vAdvertSecondLay.setVisibility(View.VISIBLE);
				if (mCoverimg != null) {
					vVideoImgSecond.setImageUrl(mCoverimg);
				}
			}
		}
	}

	/**
	 * Used before every exit path of the countdown: it stops a running timer and hides both ad
	 * layers through hideAdvertView.
	 */
	public void hideTimeDown() {
		if (vtimeView != null && vtimeView.isRun()) {
			vtimeView.cancelTimer();
		}
		Log.i("videoadvert", "hideTimeDown: ");
		hideAdvertView();
	}

	/**
	 * 显示下一个倒计时
	 *
	 * @param title
	 */
	public void showTimeDown(String title, String coverimg) {
		Log.i("videoadvert", "videoadvert showTimeDown: ");
		// Play-bill mode: the play button plays the next video, and the end of the countdown
		// either auto-plays it or shows the second page.
		isHavePlayBill = true;
		isShowRecommend = false;

		vPlayNow.setText("立即播放");
		vPlayNow_land.setText("立即播放");
		mNextTitle = title;
		mCoverimg = coverimg;
		showAdvertView();
	}

	/**
	 * 展示推荐页
	 */
	public void showBanner() {
		Log.i("videoadvert", "videoadvert showBanner: ");
		// Recommend mode: both the skip button and the end of the countdown finish the ad through
		// the proxy listener.
		isShowRecommend = true;
		isHavePlayBill = false;
		vPlayNow.setText("点击跳过");
		vPlayNow_land.setText("点击跳过");
		mNextTitle = null;
		showAdvertView();
	}

	/**
	 * 展示来自其他的广告
	 */
	public void showAdvertFromOther() {
		Log.i("videoadvert", "videoadvert showAdvertFromOther: ");
		// In this mode isHavePlayBill and isShowRecommend are both false, so the skip button only
		// hides the ad, and the end of the countdown only clears state.
		isShowAdvertFromOther = true;
		isShowRecommend = false;
		isHavePlayBill = false;
		vPlayNow.setText("点击跳过");
		vPlayNow_land.setText("点击跳过");
		mNextTitle = null;
		showAdvertView();
	}

	public void onResume() {
		if (vtimeView != null) {
			// Continues only a timer that onPause paused; a cancelled timer is not restarted.
			if (!vtimeView.isRun() && vtimeView.isPause()) {
				vtimeView.continueTimer();
			}
		}
	}

	public void onPause() {
		if (vtimeView != null) {
			if (vtimeView.isRun()) {
				vtimeView.pauseTimer();
			}
		}
	}

	public void onDestroyView() {
		// Not null-checked, so it relies on init having run.
		vtimeView.cancelTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play_now:
			case R.id.play_now_land:
				hideTimeDown();
				// hideTimeDown leaves the mode flags unchanged, so they still select the action
				// after the ad is hidden.
				if (isHavePlayBill) {
					// 播放下一个
					mVideoShadeOnClickListener.playNow();
				} else if (isShowRecommend) {
					// 点击跳过
					isShowRecommend = false;
					if (mAdvertActionProxyListener != null) {
						mAdvertActionProxyListener.finish();
					}
				}
				break;
			case R.id.video_replay_second:
				// No break here: replay on the second page clears that page and then falls through
				// to the shared replay handling. The replay PV is counted only for the two ad-page
				// replay buttons.
				clearShowSecondPage();
			case R.id.video_replay_land:
			case R.id.video_replay:
				if (v.getId() == R.id.video_replay
						|| v.getId() == R.id.video_replay_land) {
					PVArticleVideoUtils.videoAdvertPatchReplayClickPV(mVid);
				}
				hideTimeDown();
				mVideoShadeOnClickListener.replayClick();
				break;
			case R.id.back_time:
				mVideoShadeOnClickListener.back();
				break;
			case R.id.video_next_second:
				hideTimeDown();
				clearShowSecondPage();
				mVideoShadeOnClickListener.onFinish();
				break;
			case R.id.video_close:
			case R.id.video_close_second:
				// The close buttons end the host screen only when the context is a
				// FragmentActivity; otherwise the click does nothing.
				if (context instanceof FragmentActivity) {
					((FragmentActivity) context).finish();
				}
				break;
		}
	}

	@Override
	public void onDown(Spannable time) {
		// Copies each tick's text to the landscape label so both orientations show the same
		// remaining time.
		vtimeView_land.setText(time);
	}

	@Override
	public void onFinish() {
		if (isShowRecommend) {
			// 推荐广告倒计时结束
			hideTimeDown();
			isShowRecommend = false;
			if (mAdvertActionProxyListener != null) {
				mAdvertActionProxyListener.finish();
			}
		} else {
			// 广告倒计时结束，有运营倒计时提示则播放下一个
			hideTimeDown();
			if (isHavePlayBill) {
				// Treated as auto-play on when no proxy listener is set.
				Boolean isAutoPlay = true;
				if (mAdvertActionProxyListener != null) {
					isAutoPlay = mAdvertActionProxyListener.getAutoPlayBoolean();
				}
				Log.i("videoadvert", "onFinish: isTopCommentArea=>" + isTopCommentArea + ",noAutoPlayNext=>" +
						noAutoPlayNext + ",!isAutoPlay=>" + !isAutoPlay);
				// Example: showTimeDown, then the countdown ends with auto-play on, not in the top
				// comment area and no setNoAutoPlayNext(true), so the next video plays. If any one
				// of those conditions holds instead, the second page with its cover image appears.
				if (isTopCommentArea || noAutoPlayNext || !isAutoPlay) {
					// 不自动播放下一个时，出二段
					actionShowSecondPage();
				} else {
					mVideoShadeOnClickListener.onFinish();
				}
			} else {
				if (isShowAdvertFromOther){
					// 清广告状态
					clearAdvertStatus();
				} else {
					// 倒计时结束，播放下一个
					mVideoShadeOnClickListener.onFinish();
				}
			}

		}

	}

	public void setVid(String vid) {
		this.mVid = vid;
	}

	/**
	 * 广告消失和推荐视频结束回调父页面接口
	 *
	 * @param mVideoShadeOnClickListener
	 */
	public void setmVideoShadeOnClickListener(
			VideoShadeOnClickListener mVideoShadeOnClickListener) {
		this.mVideoShadeOnClickListener = mVideoShadeOnClickListener;
	}

	/**
	 * 隐藏或者结束闭屏广告回调接口
	 *
	 * @param mAdvertActionProxyListener
	 */
	public void setAdvertActionProxyListener(
			AdvertActionProxyListener mAdvertActionProxyListener) {
		this.mAdvertActionProxyListener = mAdvertActionProxyListener;
	}

	/**
	 * 是否有广告
	 */
	public boolean haveAdvert() {
		return isShowAdvert;
	}

	public boolean showAdvertIng() {
		// Reports actual visibility of either ad layer, whereas haveAdvert reports whether ad data
		// was supplied.
		boolean tresult = (vAdvertVertLay != null
				&& vAdvertVertLay.getVisibility() == View.VISIBLE);
		boolean hresult = (vAdvertLandLay != null
				&& vAdvertLandLay.getVisibility() == View.VISIBLE);
		return tresult || hresult;
	}

	/**
	 * 返回横屏的内容View
	 */
	public View getLandAdvertView() {
		return vAdvertLandLay;
	}

	public View getLandSecondView() {
		return vAdvertSecondLandLay;
	}

	/**
	 * The host container's existing children are replaced by the portrait ad page; this must
	 * happen before showing or switching the screen.
	 */
	public void setAdvertVertView(FrameLayout vAdvertVertLay) {
		this.vAdvertVertLay = vAdvertVertLay;
		this.vAdvertVertLay.removeAllViews();
		this.vAdvertVertLay.addView(vAdvertLay);
	}

	/**
	 * Must be called before showSecondView, hideShowSecondLay or setAdvertLayoutParams, which use
	 * this container.
	 */
	public void setAdvertSecondView(FrameLayout vAdvertSecondLay) {
		this.vAdvertSecondLay = vAdvertSecondLay;
		this.vAdvertSecondLay.removeAllViews();
		this.vAdvertSecondLay.addView(vSecondLay);
	}

	public void setAdvertLayoutParams(FrameLayout.LayoutParams params) {
		// Applies the same params to both host containers, so both setters must have run first.
		vAdvertVertLay.setLayoutParams(params);
		vAdvertSecondLay.setLayoutParams(params);
	}

	public void setNoAutoPlayNext(boolean noAutoPlayNext) {
		this.noAutoPlayNext = noAutoPlayNext;
	}

	/**
	 * 清广告状态
	 */
	public void clearAdvertStatus(){
		// Resets only the flags; views, the countdown and mAdvertItemBean are left unchanged.
		isShowAdvert = false;
		isReported = false;
		noAutoPlayNext = false;
		isTopCommentArea = false;
		isShowAdvertFromOther = false;
	}

	/**
	 * 第三方监测PV上报
	 */
	private void thirdReport(AdvertItemBean itemBean) {
		// Deduplication compares references: showing the same bean instance again, for example
		// after an orientation switch, sends nothing, while an equal but different instance is
		// reported again. A bean with no pvurls is never recorded as reported.
		isReported = itemBean != null && mAdvertItemBeanReported == itemBean;
		if (!isReported) {
			List<String> urls = new ArrayList<>();
			if (itemBean != null && itemBean.pvurls != null) {
				urls.addAll(itemBean.pvurls);
			}
			if (!urls.isEmpty()) {
				AdvertReporter.sendReportOnce(urls);
				mAdvertItemBeanReported = itemBean;
			}
		}
	}

	/**
	 * 视频播放back键和点击事件和播放下一个广告的接口回调
	 *
	 */
	public interface AdvertActionProxyListener{
		/**
		 * 结束广告
		 *
		 */
		public void finish();

		/**
		 * 获取自动续播开关状态
		 * @return true为自动续播 false为关闭自动续播
		 */
		public boolean getAutoPlayBoolean();

		/**
		 * 广告隐藏时的回调
		 *
		 * @param isfullscreen 是否是全屏状态 true为全屏
         */
		public void advertHide(boolean isfullscreen);

	}

}
