/*
 * Watches a ListView of feed cards to start one muted video when scrolling stops and to release
 * videos that scroll away. On idle, if auto-play is on and no small-window player is showing, it
 * collects visible positions whose item has cardtype 10400. It plays the first one that qualifies:
 * a first or last visible row qualifies only if at least half its video is visible, and a middle
 * row always qualifies. onScroll uses the same half-visible test to trim the edge rows before
 * passing the range to VideoUtils for release. mutePlay resumes from progress saved under
 * FirstPlayStateListener's key for the same page type.
 */
package com.calbedor.main.article.play.listener;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public class MutePlayOnScrollListener implements AbsListView.OnScrollListener {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Keyed by adapter position; SparseArray keeps keys ascending, so candidates are tried from
     * top to bottom.
     */
    private SparseArray<Object> playList = new SparseArray<>();
    private int pageType = 256;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // While a small-window player is showing, scroll idle starts nothing.
        if (!ArticlePlayManager.getInstance().isSmallShowing()) {
            if (scrollState == SCROLL_STATE_IDLE && ContinuedPlayUtils.isAutoPlay(absListView.getContext())) {
                int firstVisible = absListView.getFirstVisiblePosition();
                int lastVisible = absListView.getLastVisiblePosition();
                Adapter listAdapter = absListView.getAdapter();
                // Rebuilt on every idle event so rows that left the screen are never played.
                playList.clear();
                for (int i = firstVisible; i <= lastVisible; i++) {
                    Object item = null;
                    // Guards against positions past the adapter's count, such as footers, which
                    // leave item null and are skipped.
                    if (listAdapter != null && listAdapter.getCount() > i) {
                        item = listAdapter.getItem(i);
                    }
                    if (item instanceof UVideoEntity && ((UVideoEntity) item).cardtype == 10400) {
                        playList.put(i, item);
                    } else if (item instanceof SmallVideoEntity && ((SmallVideoEntity) item).cardtype == 10400) {
                        playList.put(i, item);
                    } else if (item instanceof VideoEntity && ((VideoEntity) item).cardtype == 10400) {
                        playList.put(i, item);
                    } else if (item instanceof BaseNewsEntity && ((BaseNewsEntity) item).cardtype == 10400) {
                        playList.put(i, item);
                    }

                }

                if (playList.size() != 0) {
                    // Stops after the first video started; a rejected first or last row lets the
                    // loop move on to the next candidate.
                    for (int i = 0, size = playList.size(); i < size; i++) {
                        int position = playList.keyAt(i);
                        if (position == firstVisible) {
                            boolean valid = isFirstItemValid(absListView);
                            if (valid) {
                                mutePlay(absListView, position);
                                break;
                            }
                        } else if (position == lastVisible) {
                            boolean valid = isLastItemValid(absListView);
                            if (valid) {
                                mutePlay(absListView, position);
                                break;
                            }
                        } else {
                            mutePlay(absListView, position);
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (ArticlePlayManager.getInstance().isSmallShowing()) {//小屏播放时不处理
            return;
        }
        boolean fIsValid = isFirstItemValid(absListView);
        boolean lIsValid = isLastItemValid(absListView);

        // If the first row's video is under half visible it is dropped, e.g. 5 becomes 6, and the
        // result is stepped back if it reaches totalItemCount.
        int firstVisible = !fIsValid ? firstVisibleItem + 1 : firstVisibleItem;
        firstVisible = firstVisible >= totalItemCount ? firstVisible - 1 : firstVisible;
        // A failing last row reduces the count by one, e.g. 4 becomes 3, with a floor of 1; the
        // cast below requires a ListView.
        int visibleItemNum = !lIsValid ? visibleItemCount - 1 : visibleItemCount;
        visibleItemNum = visibleItemNum < 1 ? 1 : visibleItemNum;

        VideoUtils.relaseVideoWhenScrollOut((ListView) absListView, firstVisible, visibleItemNum);
    }


    /**
     * Checks child 0, the top visible row; a row that is not a video card, or whose video top is
     * not above the list top, counts as valid.
     */
    private boolean isFirstItemValid(AbsListView absListView) {

        View firstItem = null;
        if (absListView != null) {
            firstItem = absListView.getChildAt(0);
        }

        if (firstItem == null) {
            return false;
        }
        VideoBizCardView homeVideoBizCard = tryObtainVideoCard(firstItem);

        if (homeVideoBizCard != null) {
            int videoHeight = homeVideoBizCard.getVideoView().getHeight();
            int[] videoXY = new int[2];
            homeVideoBizCard.getVideoView().getLocationOnScreen(videoXY);
            int[] listXY = new int[2];
            absListView.getLocationOnScreen(listXY);
            //List的第一个item是视频。如果其滑出过半，处于可见的高度小于其自身一半，自动播放静音播放不去判断
            if (videoXY[1] < listXY[1]) {
                // Example: list top 200, video top 100, height 300 gives 200 visible, which is at
                // least 150, so valid; a video top of -100 gives 0, so invalid.
                int visibleHeight = videoXY[1] + videoHeight - listXY[1];
                LogUtil.i(TAG, "First---visibleHeight--- " + visibleHeight);
                if (visibleHeight < videoHeight / 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the bottom visible row; it returns true for a non-video row and false when there are
     * no children or the video top is at or below the list bottom.
     */
    private boolean isLastItemValid(AbsListView absListView) {
        final int childCount = absListView != null ? absListView.getChildCount() : 0;
        if (childCount == 0) return false;
        View lastItem = absListView.getChildAt(childCount - 1);
        if (lastItem != null) {
            VideoBizCardView homeVideoBizCard = tryObtainVideoCard(lastItem);

            if (homeVideoBizCard == null) {
                return true;
            }
            int videoHeight = homeVideoBizCard.getVideoView().getHeight();
            int[] videoXY = new int[2];
            homeVideoBizCard.getVideoView().getLocationOnScreen(videoXY);
            int[] listXY = new int[2];
            absListView.getLocationOnScreen(listXY);
            if (videoXY[1] < listXY[1] + absListView.getHeight()) {//List的最后一个item是视频。如果其滑出过半，处于可见的高度小于其自身一半，自动播放静音播放不去判断
                // Example: list top 200, height 1000, so bottom 1200; a video top of 1000 gives
                // 200 visible (valid for height 300), and 1100 gives 100 (invalid).
                int visibleHeight = listXY[1] + absListView.getHeight() - videoXY[1];

                LogUtil.i(TAG, "Last---visibleHeight--- " + visibleHeight);
                if (visibleHeight < videoHeight / 2) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Unwraps a FirstItemView through its mBaseCardView recursively; any other view type yields
     * null.
     */
    private VideoBizCardView tryObtainVideoCard(View view) {
        VideoBizCardView homeVideoBizCard = null;
        if (view instanceof FirstItemView) {
            //如果是组合的View
            View baseCardView = ((FirstItemView) view).mBaseCardView;
            homeVideoBizCard = tryObtainVideoCard(baseCardView);
        } else if (view instanceof VideoBizCardView) {
            homeVideoBizCard = (VideoBizCardView) view;
        }
        return homeVideoBizCard;
    }

    /**
     * 列表静音播放
     */
    private void mutePlay(AbsListView listView, int position) {
        LogUtil.i(TAG, "mutePlay method is called");
        int visiblePosition = listView.getFirstVisiblePosition();
        // Converts the adapter position to a child index, since getChildAt counts only the rows on
        // screen.
        View view = listView.getChildAt(position - visiblePosition);
        VideoBizCardView homeVideoBizCard = tryObtainVideoCard(view);
        // A card whose video is already playing is left alone.
        if (homeVideoBizCard != null && !homeVideoBizCard.getVideoView().isPlay()) {
            ArticlePlayManager.getInstance().singlePlay(homeVideoBizCard.getVideoView());
            MediaInfo mediaInfo = homeVideoBizCard.getVideoView().getContentMediaInfo();
            // The MediaInfo id is preferred; otherwise the VideoInfo id is used, and only when it
            // has a play URL. If neither is usable, singlePlay has run but nothing starts.
            if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.mVId)) {
                int progress = PlayRecorder.getInstance().getProgress(FirstPlayStateListener.getPlayRecordKey(pageType), mediaInfo.mVId);
                // A saved position above 0 resumes there; 0 or no record starts from the
                // beginning.
                if (progress > 0) {
                    homeVideoBizCard.getVideoView().startPlay(progress);
                } else {
                    //mute player
                    homeVideoBizCard.getVideoView().startPlay();
                }
            } else {
                VideoInfo videoInfo = homeVideoBizCard.getVideoView().getCurrentVideoInfo();
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPlayurl())) {
                    int progress = PlayRecorder.getInstance().getProgress(FirstPlayStateListener.getPlayRecordKey(pageType), videoInfo.getId());
                    if (progress > 0) {
                        homeVideoBizCard.getVideoView().startPlay(progress);
                    } else {
                        //mute player
                        homeVideoBizCard.getVideoView().startPlay();
                    }
                }
            }
        }
    }
}
