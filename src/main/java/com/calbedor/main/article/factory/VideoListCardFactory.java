/*
 * Binds recycled video list cards to feed entities and wires each card to playback analytics and
 * tap handling. generateCardView accepts only media types 3 and 14 and passes the card to
 * generateVideoPlayCardView. That method resets the holder, reloads the media source only when the
 * card holds a different vid, and fills labels differently for intelligent and normal mode. It
 * then attaches a fresh PlayStateListener and OperateListener built for the entity. Each
 * PlayStateListener keeps its own mIsFinish and mIsPlaying flags, which choose between first-play
 * and repeat-play records and decide whether stop records are sent.
 */
package com.calbedor.main.article.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * 视频Item 工厂类
 */
public class VideoListCardFactory {

	public enum CardType {
			CARD_TEXT_ONLY, CARD_TEXT_PIC, CARD_MULTI_IMAGE
	}

	private final String TAG = getClass().getSimpleName();
	/**
	 * Matched against entity.mediatype; 14 also selects the separate family of analytics calls
	 * inside PlayStateListener.
	 */
	private final int TYPE_ARTICLE_VIDEO = 3;
	private final int TYPE_UCHUANG_VIDEO = 14;
	private static VideoListCardFactory INSTANCE;
	private boolean isIntelligent = false;
	private VideoListCardFactory() {

	}

	/**
	 * Created lazily on the first call; later calls return that same instance.
	 */
	public static VideoListCardFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VideoListCardFactory();
		}

		return INSTANCE;
	}

	/**
	 * Returns null when context or entity is null, or when mediatype is neither 3 nor 14, so
	 * callers must handle null. For those two types convertView must be non-null, because
	 * generateVideoPlayCardView dereferences it at once.
	 */
	public BaseCardView generateCardView(String videolabelid, Context context, boolean isIntelligent, VideoBizCardView convertView, BaseNewsEntity entity) {

		VideoBizCardView videoCardView = null;

		if (null != context && null != entity) {

			setIntelligent(isIntelligent);

			int itemViewType = entity.mediatype;
			switch (itemViewType) {

			case TYPE_ARTICLE_VIDEO:
			case TYPE_UCHUANG_VIDEO:

				videoCardView = generateVideoPlayCardView(videolabelid, context, isIntelligent, convertView, entity);
				videoCardView.getViewHolder().showBottomDivider(true);
				videoCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				// The card shows as read if the entity id is found in either the video history or
				// the platform history.
				boolean hasHistroy = ProviderUtil.isHistoryExist(DBTypeEnum.Video.value(), entity.id) || ProviderUtil.isHistoryExistUChuang(DBTypeEnum.PlatForm.value(), entity.id);
				videoCardView.getViewHolder().setReadedState(hasHistroy);
				break;
			default:
				break;
			}

		}

		return videoCardView;
	}

	/**
	 * 生成视频基本布局CardView
	 * 
	 * @param context
	 * @param cardView
	 * @param entity
	 * @return
	 */
	private VideoBizCardView generateVideoPlayCardView(String videolabelid, Context context, boolean isIntelligent, VideoBizCardView cardView, BaseNewsEntity entity) {

		// The card view is recycled, so all view state from the previously bound entity is cleared
		// before new values are written.
		VideoBizCardView.VideoCardViewHolder viewHolder = cardView.getViewHolder();
		viewHolder.resetAllViewState();
		setIntelligent(isIntelligent);
		// vid stays empty for entities of any other subclass, which skips the data-source setup
		// and makes isEqualData return false.
		String vid = "";
		if (entity instanceof VideoEntity) {
			 vid = ((VideoEntity) entity).vid;
		} else   if (entity instanceof UVideoEntity) {
			 vid = ((UVideoEntity) entity).vid;
		}

		// When the card already holds this vid, for example when it is rebound while its video is
		// loaded, the existing media source and thumbnail are left untouched.
		boolean isCurrentCardView = isEqualData(vid, viewHolder.getVideoView().getContentMediaInfo());

		if (!isCurrentCardView) {
			// 设Item视频数据源
			if (!TextUtils.isEmpty(vid)) {
				MediaInfo mediaInfo = new MediaInfo("", vid, true, 1, false, null);// 本地的
				cardView.setVideoData(mediaInfo);
			}

			// 更改视频封面
			cardView.getVideoView().setThumbImageUrl(entity.imgurl);
		}

		// 显示播放时长,此处不用管是否播放，默认true，需要显示
		cardView.setShowVideoDuration(true);
		// 注意：一定要先解除注册之前的监听事件
		cardView.getVideoView().unregisterProgressChangeListenerAll();
		// ++++++++++++++++++++++++++++ 播放器事件监听 +++++++++++++++++++++++++++++
		PlayStateListener playStateListener = new PlayStateListener(entity, cardView, videolabelid, isIntelligent);
		// A new listener is built on every bind, so analytics records always carry the entity
		// currently bound to this card.
		setPlayListener(context, entity, cardView, playStateListener);

		// Intelligent mode writes the comment count to getCommentCount and also shows a play
		// count. Normal mode writes the comments text to getMore instead and shows the tab name
		// for VideoEntity.
		if (isIntelligent) {

			// 设置评论数
			String replycount = entity.replycount + "评论";
			viewHolder.getCommentCount().setText(replycount);
			// Stays "0" with no suffix for entities that are neither VideoEntity nor UVideoEntity.
			String play_num = "0";
			if (entity instanceof VideoEntity) {
				play_num = ((VideoEntity) entity).playcount + "播放";
				viewHolder.getDurationLabelView().setText(((VideoEntity) entity).playtime);

			} else if (entity instanceof UVideoEntity) {

				// 设置作者头像
				viewHolder.getIconImageView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logo_default_small));
				// The old bitmap is cleared so the recycled icon shows the default background, not
				// the previous author's avatar, until headimg loads.
				viewHolder.getIconImageView().setImageBitmap(null);
				viewHolder.getIconImageView().setImageUrl(((UVideoEntity) entity).headimg);
				play_num = ((UVideoEntity) entity).playcount + "播放";
				viewHolder.getDurationLabelView().setText(((UVideoEntity) entity).playtime);
				viewHolder.getCategory().setText(((UVideoEntity) entity).authname);
				viewHolder.getIconImageView();
			}

			viewHolder.getPlayNum().setText(play_num);
			viewHolder.getTitle().setLines(1);
			viewHolder.getTitle().setText(entity.title);
			cardView.getViewHolder().getVideoView().setVideoTitle(entity.title);
		}

		else {
			if (entity instanceof VideoEntity) {

				viewHolder.getIconImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.icon_author_video_list));
				viewHolder.getDurationLabelView().setText(((VideoEntity) entity).playtime);
				viewHolder.getCategory().setText(((VideoEntity) entity).tabName);

			} else if (entity instanceof UVideoEntity) {

				viewHolder.getIconImageView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logo_default_small));
				viewHolder.getIconImageView().setImageBitmap(null);
				viewHolder.getIconImageView().setImageUrl(((UVideoEntity) entity).headimg);
				viewHolder.getDurationLabelView().setText(((UVideoEntity) entity).playtime);
				viewHolder.getCategory().setText(((UVideoEntity) entity).authname);
				viewHolder.getIconImageView();
			}

			viewHolder.getTitle().setLines(1);
			viewHolder.getTitle().setText(entity.title);
			cardView.getViewHolder().getVideoView().setVideoTitle(entity.title);

			String replycount = "";

			String default0 = "0";

			String strTail = "评论";

			// A count of "0" shows only "评论", and "12" shows "12评论". The intelligent branch always
			// prepends the count, so the same "0" shows "0评论" there.
			if (default0.equals(entity.replycount)) {
				replycount = strTail;

			} else {
				replycount = entity.replycount + strTail;

			}

			viewHolder.getMore().setText(replycount);

		}

		return cardView;
	}

	/**
	 * Returns true only when vid is non-empty, mediaInfo is non-null and its mVId equals vid. An
	 * empty vid always yields false, which forces the source and thumbnail to be rebound.
	 */
	private boolean isEqualData(String vid, MediaInfo mediaInfo) {
		boolean result = false;
		if(!TextUtils.isEmpty(vid)&&mediaInfo!=null){
			String mCardVId = mediaInfo.mVId;
			result = vid.equals(mCardVId);
		}
		return result;
	}

	/**
	 * 设置播放事件
	 * 
	 * @param context
	 * @param entity
	 * @param curCardView
	 * @param playStateListener
	 */
	private void setPlayListener(Context context , BaseNewsEntity entity, VideoBizCardView curCardView, PlayStateListener playStateListener) {

		// ++++++++++++++++++++++++++++ 播放器事件监听
		// +++++++++++++++++++++++++++++

		curCardView.getVideoView().registerPlayBizStateListener(playStateListener);

		// The operate listener is passed to a setter on each bind, while the play-state listener
		// goes through a register call.
		curCardView.getVideoView().setVideoPlayOperateListener(new OperateListener(context ,entity, curCardView));
	}

	/**
	 * 当前卡片控件播放状态监听
	 * 
	 */
	public class PlayStateListener extends AbstractPlayStateListener {

		private BaseNewsEntity entity;
		private VideoBizCardView cardView;
		/**
		 * Label id passed back to pvVideoListStart when the player leaves fullscreen.
		 */
		private String mVideoValue = "";
		private boolean intell = false;
		/**
		 * Starts true, so the first onPlay in small screen records a first play. onStop and
		 * playComplete set it back to true.
		 */
		private boolean mIsFinish = true;
		/**
		 * True from onPlay until onPause, onStop or playComplete. It gates stop records and the
		 * re-recording done on screen-size changes.
		 */
		private boolean mIsPlaying = false;
		/**
		 * Taken from whichever subtype the entity is; it stays null for any other subclass.
		 */
		private String sessionid;

		public PlayStateListener(BaseNewsEntity e, VideoBizCardView curCardView, String videoValue, boolean isIntelligent) {

			this.mVideoValue = videoValue;
			this.entity = e;
			this.cardView = curCardView;
			intell = isIntelligent;
			
			if(e instanceof UVideoEntity){
				sessionid = ((UVideoEntity)e).sessionid;
			}else if(e instanceof VideoEntity){
				sessionid = ((VideoEntity)e).sessionid;
			}
		}

		/**
		 * Returns 0 for fullscreen and 1 for small screen, the screen codes passed to the
		 * analytics calls.
		 */
		private int getScreenState() {

			int scrState = 1;// 0 全屏，1小屏

			if (null != cardView && cardView.getViewHolder().getVideoView().isFullScreen()) {
				scrState = 0;
			}

			return scrState;

		}

		/**
		 * A first-play record is sent only when mIsFinish is set and the player is not fullscreen.
		 * Otherwise a repeat-play record is sent. Example: starting in the list sends first-play;
		 * pausing and resuming sends play, because mIsFinish is then false.
		 */
		@Override
		public void onPlay() {

			if (mIsFinish && getScreenState() == 1) {
				mIsFinish = false;
				if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
					PVArticleVideoUtils.recordCheJiaHaoVideoFirstPlayClickPv(String.valueOf(((BaseNewsEntity) entity).id), sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, 1, false);
				} else {
					PVArticleVideoUtils.recordFirstPlayClickPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", getScreenState(), 2, entity.pvid);

				}

			} else {
				if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
					PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, 1, false);
				} else {
					PVArticleVideoUtils.recordPlayClickPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", getScreenState(), 2, entity.pvid);

				}

			}

			mIsPlaying = true;

		}

		/**
		 * Sends a stop or status record on every pause, without checking mIsPlaying. For type 14,
		 * classId is 1 in the small window and 0 otherwise.
		 */
		@Override
		public void onPause() {
			mIsPlaying = false;

			if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
				int classId = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
				PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, classId, 1, false);
			} else {
				PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());

			}

		}

		/**
		 * Records only if still playing. Pausing first clears mIsPlaying, so a pause followed by a
		 * stop sends one stop record rather than two.
		 */
		@Override
		public void onStop() {
			mIsFinish = true;
			if (mIsPlaying) {
				if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
					int classId = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
					PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, classId, 1, false);
				} else {
					PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());

				}

			}

			mIsPlaying = false;

			super.onStop();
		}

		@Override
		public void onChangeProgressBarProgress(int progress) {
		}

		/**
		 * Type 14 sends both an end record and a stop record; other types send a single status
		 * record. The flags are then reset so the next onPlay counts as a first play again.
		 */
		@Override
		public void playComplete() {

			// 如果视频播放完成
			if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
				int classId = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
				PVArticleVideoUtils.recordCheJiaHaoVideoEndStatusPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, classId, 1, false);
				PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, classId, 1, false);
			} else {
				PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", getScreenState(), 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());

			}

			// 播放结束，视频窗口帧频置为空
			ArticlePlayManager.getInstance().clearVideoView(false, 0, false);
			// Playback is over, so the duration label is shown again on the card's cover.
			cardView.showVideoDuration(true);
			mIsFinish = true;
			mIsPlaying = false;

			// Called with false once playback has ended.
			cardView.getVideoView().trySwitchBigAndSmall(false);

		}

		/**
		 * The duration label is visible only when stateType is 0.
		 */
		@Override
		public void onChangeUiStateType(int stateType) {
			// 是否需要显示时长
			cardView.showVideoDuration(0 == stateType);
			super.onChangeUiStateType(stateType);
		}

		@Override
		public void onChangedScreenSizeBefore(boolean beforeIsFullScreen) {
			super.onChangedScreenSizeBefore(beforeIsFullScreen);
		}

		/**
		 * Entering fullscreen ends the list page view. If playing, it closes the small-screen
		 * segment with a record whose screen is hard-coded to 1, then reopens it with a play
		 * record, and starts the video page view with source 11.
		 */
		@Override
		public void onChangedScreenSizeAfter(boolean afterIsFullScreen) {
			if (afterIsFullScreen) {
				PVArticleVideoUtils.pvVideoListEnd();

				if (mIsPlaying) {
					if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
						int classId = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
						PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, 1, intell ? 1 : 0, entity.pvid, classId, 1, false);

						// 全屏前是暂停状态，则不会发送全屏之后的暂停
						if (!mIsFinish) {
							PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, 1, false);
						}

					} else {
						// Screen 1 describes the small-screen segment being closed; the play
						// record that follows uses 0 for the fullscreen segment being opened.
						PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", 1, 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());

						// 全屏前是暂停状态，则不会发送全屏之后的暂停
						if (!mIsFinish) {
							PVArticleVideoUtils.recordPlayClickPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", 0, 2, entity.pvid);

						}

					}

				}

				PVArticleVideoUtils.beginVideoPagePv(String.valueOf(((BaseNewsEntity) entity).id), 11, 0, entity.pvid, false);

			} else {
				// Leaving fullscreen mirrors entering it: the video page view ends, the list view
				// restarts with mVideoValue, and a playing video is re-recorded with screen codes
				// 0 and then 1.
				UmsAnalytics.pvEnd("video_page");

				// 全屏结束
				PVArticleVideoUtils.pvVideoListStart(mVideoValue, intell ? 1 : 0, false);
				// 全屏前是暂停状态，则不会发送全屏之后的暂停
				if (mIsPlaying) {
					if (TYPE_UCHUANG_VIDEO == ((BaseNewsEntity) entity).mediatype) {
						int classId = cardView.getViewHolder().getVideoView().isSmallWindow() ? 1 : 0;
						PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, 0, intell ? 1 : 0, entity.pvid, classId, 1, false);

						// 全屏前是暂停状态，则不会发送全屏之后的暂停
						if (!mIsFinish) {
							PVArticleVideoUtils.recordCheJiaHaoVideoPlayClickPv(String.valueOf(((BaseNewsEntity) entity).id),sessionid, getScreenState(), intell ? 1 : 0, entity.pvid, 1, false);
						}

					} else {
						PVArticleVideoUtils.recordPlayStatusPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", 0, 2, entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow());

						// 全屏前是暂停状态，则不会发送全屏之后的暂停
						if (!mIsFinish) {
							PVArticleVideoUtils.recordPlayClickPV(String.valueOf(((BaseNewsEntity) entity).id),sessionid, "2", 1, 2, entity.pvid);

						}

					}

				}
			}

			super.onChangedScreenSizeAfter(afterIsFullScreen);
		}
	}

	/**
	 * 当前播放控件点击事件
	 * 
	 * 
	 */
	public class OperateListener extends AbstractOperateListener {

		private BaseNewsEntity entity;
		private VideoBizCardView cardView;
		public int vId;
		private Context context;

		public OperateListener(Context context, BaseNewsEntity e, VideoBizCardView curcardView) {
			// Entity id copied at construction and reported later by onClickClaritySwitch.
			vId = e.id;
			this.cardView = curcardView;

			this.entity = e;
			this.context = context;
		}

		/**
		 * When iscurplay is 0, the tap opens the video detail page with source 11 and returns
		 * true. Otherwise it defers to the base class. Entities of other subclasses keep livePlay
		 * at 0 and always open the detail page.
		 */
		@Override
		public boolean onClickPlay() {
			boolean retValue = false;

			// 跳转到视频详情页
			int livePlay = 0;
			if (entity instanceof VideoEntity) {
				livePlay = ((VideoEntity) entity).iscurplay;
			} else   if (entity instanceof UVideoEntity) {
				livePlay = ((UVideoEntity) entity).iscurplay;
			}

			if (0 == livePlay) {

				ActivityUtils.startVideoPageActivity(context, entity, 11, false);

				retValue = true;
			} else {
				retValue = super.onClickPlay();
			}

			return retValue;
		}

		@Override
		public boolean onFirstClickStartButton() {

			// Any small-window player is closed before this card's video view is handed to
			// singlePlay.
			ArticlePlayManager.getInstance().closeSmallPlayer(true);

			Integer holderTag = -1;
			Object tag = cardView.getViewHolder().getVideoView().getTag();
			if (tag != null && tag instanceof Integer) {
				holderTag = (Integer) tag;
			}
			// ---------------------------------------------------------------------
			ArticlePlayManager.getInstance().singlePlay(cardView.getVideoView(), entity, 0);

			// The list-item click is recorded after playback has been requested, and the base
			// class result is returned.
			PVArticleVideoUtils.clickVideoListItemClick(entity, false);

			return super.onFirstClickStartButton();
		}

		@Override
		public void onClickClaritySwitch(VideoInfo info) {
			// Logs the chosen quality and its description, then records the clarity switch against
			// this card's entity id.
			LogUtil.d("alex", "pv Quality = " + info.getQuality() +" , Desp = "+info.getDesp());
			PVArticlePageUtils.pvAritlceVideoClearClick(info.getQuality(), ""+vId);
		}

	}

	/**
	 * Stores the mode last passed to generateCardView or generateVideoPlayCardView.
	 */
	public void setIntelligent(boolean isIntelligent) {
		this.isIntelligent = isIntelligent;
	}
}
