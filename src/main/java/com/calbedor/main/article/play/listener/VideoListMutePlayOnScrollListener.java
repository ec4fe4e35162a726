/*
 * Auto-plays one muted video card in a scrolling list and tracks the list's scroll position.
 * onScroll stores the first visible position, forwards every scroll to an optional OnScrollCall,
 * and asks VideoUtils to release videos scrolled out, counting from the first item whose video is
 * visible enough. On each scroll-state change other than to fling, and only with auto-play on,
 * onScrollStateChanged collects visible entries whose cardtype is 10600 and starts the topmost one
 * that passes its visibility check. Both the visibility checks and playback unwrap row views
 * through tryObtainVideoCard. setListView must be called for the reached-top check to run.
 */
package com.calbedor.main.article.play.listener;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.listener.OnScrollCall;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.listener.AbsListViewScrollDetector;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.listener.ChannelListTouchListener;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;

public class VideoListMutePlayOnScrollListener extends AbsListViewScrollDetector {
    private final String TAG = getClass().getSimpleName();
    private OnScrollCall mOnScrollCall;
    private SparseArray<Object> playList = new SparseArray<>();
    private ChannelListTouchListener mChannelListTouchListener;
    private AHRefreshableListView vListView;
    /**
     * Position from the latest onScroll, -1 until the first one; onScrollStateChanged reads it for
     * the reached-top check.
     */
    private int firstItem = -1;
    /**
     * Only "B" enables the first-screen header update; the empty default lets equals run before
     * any setter call.
     */
    private String mBarABVersion = "";

    public void setOnScrollCall(OnScrollCall mOnScrollCall) {
        this.mOnScrollCall = mOnScrollCall;
    }

    public void setListView(AHRefreshableListView listView) {
        this.vListView = listView;
    }

    public void setOnTouchListener(ChannelListTouchListener listener) {
        this.mChannelListTouchListener = listener;
    }

    public void setBarABVersion(String version) {
        mBarABVersion = version;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动到顶部时的判断
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0 && vListView != null) {
            View mViewTab = vListView.getListView().getChildAt(0);
            if (mViewTab != null && mViewTab.getTop() == 0) {
                Log.d("dev_user", "##### 滚动到顶部 #####");
                if (mChannelListTouchListener != null && mBarABVersion.equals("B")) {
                    mChannelListTouchListener.setIsFirstScreen(true);
                    mChannelListTouchListener.updateHeaderHeight(1);
                }
            }
        }

        /**
         * 自动播放的状态下，“The Adapter is fling，不播放”
         */
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || !ContinuedPlayUtils.isAutoPlay(view.getContext()))
            return;

        // Local positions for this pass, read straight from the view rather than from the field.
        int firstItem = view.getFirstVisiblePosition();
        int lastItem = view.getLastVisiblePosition();

        Adapter adapter = view.getAdapter();
        // Rebuilt on every call with adapter positions as keys; SparseArray keeps keys sorted
        // ascending, so the loop below tries the topmost candidate first.
        playList.clear();

        for (int i = firstItem; i <= lastItem; i++) {
            // Positions at or past the adapter's count yield null and are skipped.
            Object object = adapter != null && adapter.getCount() > i
                    ? adapter.getItem(i)
                    : null;

            if (object instanceof UVideoEntity && ((UVideoEntity) object).cardtype == 10600) {
                playList.put(i, object);
            } else if (object instanceof VideoEntity && ((VideoEntity) object).cardtype == 10600) {
                playList.put(i, object);
            }
        }

        if (playList.size() == 0)
            return;

        // At most one video starts per call: a middle row plays at once, while the first or last
        // row plays only if its visibility check passes, and the loop breaks after the first
        // mutePlay. A failing edge row lets the next candidate be tried. When one row is both
        // first and last, the first-row check is used.
        for (int i = 0, len = playList.size(); i < len; i++) {
            int n = playList.keyAt(i);
            boolean result;

            if (n == firstItem) {
                result = isFirstItemValid(view);
                if (result) {
                    mutePlay(view, n);
                    break;
                }

            } else if (n == lastItem) {
                result = isLastItemValid(view);
                if (result) {
                    mutePlay(view, n);
                    break;
                }
            } else {
                mutePlay(view, n);
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        firstItem = firstVisibleItem;
        if (mOnScrollCall != null) {
            mOnScrollCall.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 第一个Item的视频可见部分不足时，从下一个Item开始计算
        int tempFirstItem = isFirstItemValid(view) ? firstVisibleItem : firstVisibleItem + 1;
        // If the first row was skipped and it was also the last item, the +1 points past the end,
        // so it steps back; e.g. total 5, first 4 gives 5, then 4.
        if (tempFirstItem >= totalItemCount) {
            tempFirstItem--;
        }
        // The cast requires this listener to be attached to a ListView; any other AbsListView
        // throws ClassCastException here.
        VideoUtils.relaseVideoWhenScrollOut(((ListView) view), tempFirstItem, visibleItemCount);
    }

    private void mutePlay(AbsListView listView, int position) {
        LogUtil.i(TAG, "mutePlay method is called");
        // Turns the adapter position into a child index, since the list only holds views for
        // visible rows.
        View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        VideoBizCardView videoCard = tryObtainVideoCard(itemView);

        // A row with no video card, or one already playing, is left alone, so repeated
        // scroll-state changes do not restart it.
        if (videoCard == null || videoCard.getVideoView().isPlay())
            return;

        // singlePlay runs before the vid is checked, so with an empty vid the card is still handed
        // to the manager but startPlay is never called.
        ArticlePlayManager.getInstance().singlePlay(videoCard.getVideoView());

        MediaInfo mediaInfo = videoCard.getVideoView().getContentMediaInfo();
        String vid = mediaInfo != null ? mediaInfo.mVId : "";

        if (TextUtils.isEmpty(vid))
            return;

        // Resumes from progress saved under key 3, which VideoListPlayListener.onStop writes and
        // playComplete deletes; a value of 0 or less starts from the beginning.
        int progress = PlayRecorder.getInstance().getProgress(3, vid);
        if (progress > 0) {
            videoCard.getVideoView().startPlay(progress);
        } else {
            videoCard.getVideoView().startPlay();
        }
    }

    // 以第一个Item中的视频可见高度判断是否可播放
    private boolean isFirstItemValid(AbsListView listView) {
        View firstItem = listView != null ? listView.getChildAt(0) : null;

        if (firstItem == null)
            return false;

        VideoBizCardView videoCard = tryObtainVideoCard(firstItem);

        // Starts true, so a first row without a video card, or one whose video top is at or below
        // the list top, counts as playable. Example: video height 300, video top 100, list top 200
        // gives visibleHeight 200 against a threshold of 300*2/3 = 200, which passes; with the
        // video top at 99 it is 199 and fails.
        boolean result = true;

        if (videoCard != null) {
            int height = videoCard.getVideoView().getHeight();

            int[] videoLocation = new int[2];
            videoCard.getVideoView().getLocationOnScreen(videoLocation);

            int[] listLoction = new int[2];
            listView.getLocationOnScreen(listLoction);

            if (videoLocation[1] < listLoction[1]) {
                int visibleHeight = videoLocation[1] + height - listLoction[1];
                LogUtil.i(TAG, "First---visibleHeight--- " + visibleHeight);
                //第一个Item中的视频可见部分不足2/3时不播放
                if (visibleHeight < height * 2 / 3) {
                    result = false;
                }
            }
        }

        return result;

    }

    // 以最后一个Item中的视频可见高度判断是否可播放，可见部分达到视频高的2/3时播放
    private boolean isLastItemValid(AbsListView listView) {
        int childCount = listView != null ? listView.getChildCount() : 0;

        if (childCount == 0)
            return false;

        View lastItem = listView.getChildAt(childCount - 1);
        if (lastItem == null)
            return false;

        VideoBizCardView videoCard = tryObtainVideoCard(lastItem);
        // A last row without a video card counts as playable.
        if (videoCard == null)
            return true;

        boolean result = false;
        int height = videoCard.getVideoView().getHeight();

        int[] videoLocation = new int[2];
        videoCard.getVideoView().getLocationOnScreen(videoLocation);

        int[] listLoction = new int[2];
        listView.getLocationOnScreen(listLoction);

        // A video starting at or below the list bottom stays false. visibleHeight runs from the
        // video top to the list bottom and is not capped at the video height, so a fully shown
        // video passes. Example: list top 200, height 1000 (bottom 1200), video top 1000, height
        // 300 gives 200, which passes; video top 1001 gives 199, which fails.
        if (videoLocation[1] < listLoction[1] + listView.getHeight()) {
            int visibleHeight = listLoction[1] + listView.getHeight() - videoLocation[1];
            LogUtil.i(TAG, "Last---visibleHeight--- " + visibleHeight);
            //最后一个Item中的视频可见部分不足2/3时不播放
            if (visibleHeight < height * 2 / 3) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;

    }

    private VideoBizCardView tryObtainVideoCard(View itemView) {
        if (itemView == null) {
            return null;

        } else if (itemView instanceof FirstItemView) {
            // Recursively unwraps the card that a FirstItemView holds in mBaseCardView; any view
            // that is neither type yields null.
            View baseCardView = ((FirstItemView) itemView).mBaseCardView;
            return tryObtainVideoCard(baseCardView);

        } else if (itemView instanceof VideoBizCardView) {
            return (VideoBizCardView) itemView;
        }

        return null;
    }
}
