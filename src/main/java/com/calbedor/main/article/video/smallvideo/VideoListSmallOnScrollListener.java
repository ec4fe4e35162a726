/*
 * Decides, on each scroll of the article video list, whether the playing inline video should move
 * into a small floating player or be cleared. onScrollStateChanged stores the scroll state, and
 * onScroll reads it so that only scrolls that are not idle are acted on. onScroll reads shared
 * player state from ArticlePlayManager and ContinuedPlayUtils. It moves to the small player only
 * while a video is playing, a small window is allowed, the view is not full screen and no small
 * window is showing.
 */
package com.calbedor.main.article.video.smallvideo;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.listener.OnScrollCall;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class VideoListSmallOnScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Optional extra listener; it gets every onScroll call, even idle ones, before any player
	 * logic runs.
	 */
	private OnScrollCall mOnScrollCall;

	public void setOnScrollCall(OnScrollCall onScrollCall) {
		mOnScrollCall = onScrollCall;
	}

	/**
	 * Last state given to onScrollStateChanged; it starts at 0, which equals SCROLL_STATE_IDLE, so
	 * onScroll does nothing to the player until a scroll begins.
	 */
	public int mScrollState;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		Log.d("ABC", "onScroll: " + mScrollState);
		if (null != mOnScrollCall) {
			mOnScrollCall.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mScrollState == SCROLL_STATE_IDLE) {
			return;
		}

		// Takes off the header rows so the positions match the data positions of the playing item;
		// the view is assumed to be a ListView. Example: 2 headers, firstVisibleItem 5 and 4
		// visible rows give a range of 3 to 6.
		int tempFirstVisibleItem = firstVisibleItem - ((ListView) view).getHeaderViewsCount();
		int lastVisibleItem = tempFirstVisibleItem + visibleItemCount - 1;

		AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
		if (ahVideoBizView == null) {
			return;
		}
		boolean isFullScreen = ahVideoBizView.isFullScreen();
		boolean isNeedShowFW = ArticlePlayManager.getInstance().isCanShowSmall();
		int currentListPosition = ContinuedPlayUtils.getSinglePosition(ahVideoBizView, -1);
		boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
		// A player tagged with the ad key never moves to the small window.
		if (ahVideoBizView != null && ahVideoBizView.getTag(R.id.activity_article_video_ad_key) != null) {
			isNeedShowFW = false;
		}
		if (!isNeedShowFW || !isPlaying || isFullScreen || ArticlePlayManager.getInstance().isSmallShowing()) {
			// The playing row has left the visible range; its player is cleared only when it is
			// not full screen and no small window has taken it over.
			if (currentListPosition < tempFirstVisibleItem || currentListPosition > lastVisibleItem) {
				if (!isFullScreen && !ArticlePlayManager.getInstance().isSmallShowing()) {
					ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
				}
			}
		} else {
			View itemView = view.getChildAt(currentListPosition - tempFirstVisibleItem);
			boolean isshowSmall = false;
			if (currentListPosition == tempFirstVisibleItem) {
				// Height of a 16:9 video that spans the screen width; 1080 px gives 607 with
				// integer division. When the top of the first row is at -607 or less, the video
				// has scrolled fully off the top.
				int mVideoHeight = ScreenUtils.getScreenWidth(itemView.getContext()) *9/16;
				if (itemView.getTop() <= -mVideoHeight) {
					Log.d("ABCD", "开始小窗");
					isshowSmall = true;
				}
			}
			if (isshowSmall || currentListPosition < tempFirstVisibleItem || currentListPosition > lastVisibleItem) {
				BaseNewsEntity entity = ArticlePlayManager.getInstance().getEntity();
				if (entity instanceof VideoEntity) {
					PVArticleVideoUtils.beginSmallVideoPV(entity.id, entity.pvid, ((VideoEntity) entity).sessionid);
				} else if (entity instanceof UVideoEntity) {
					PVArticleVideoUtils.beginSmallVideoPV(entity.id, entity.pvid, ((UVideoEntity) entity).sessionid);
				}
				// The page view is started before the player view is replaced and the small player
				// begins.
				ContinuedPlayUtils.replacePlayerView(ahVideoBizView, null);
				ArticlePlayManager.getInstance().startSmallPlayer();
			}
		}
	}
}
