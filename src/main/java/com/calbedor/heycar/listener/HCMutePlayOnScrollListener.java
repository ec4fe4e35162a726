/*
 * onScrolled and pausePlay share two fields. On each scroll callback, onScrolled first refreshes
 * the visible range from a LinearLayoutManager, then pausePlay releases videos outside it. When
 * scrolling stops, checkAndPlay applies the playback setting and then the half-visible rule to
 * each card that getVideoCard returns. mutePlay starts the chosen card from the progress that
 * MutePlayManager holds, a process-wide map keyed by video id.
 */
package com.calbedor.heycar.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.calbedor.heycar.adapters.topic.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.manager.SharePreferenceManager;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.utils.YoungVideoUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表静音自动播放：停止滚动时播放第一个可见的视频，滚出屏幕的视频释放。
 * 默认处理首页动态卡片（SimpleDynamicViewHolder），其他列表由子类给出自己的视频卡片（getVideoCard）。
 */
public class HCMutePlayOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Written by onScrolled and read by pausePlay; with any other layout manager they keep their
     * last values, starting at 0.
     */
    protected int mFirstVisibleItem;
    protected int mVisibleItemCount;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkAndPlay(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            mFirstVisibleItem = linear.findFirstVisibleItemPosition();
            // The range is inclusive, so first 3 and last 5 give a count of 3.
            mVisibleItemCount = linear.findLastVisibleItemPosition() - mFirstVisibleItem + 1;
        }
        // Runs on every scroll callback after the fields are refreshed, so the release sees the
        // current range.
        pausePlay(recyclerView);
    }

    /**
     * 设置为1（默认）时只在wifi下自动播放，2不自动播放，其他总是自动播放
     */
    public boolean isAutoPlay() {
        // Example: type 1 on mobile data gives false, type 1 on wifi gives true, type 2 gives
        // false, and type 3 gives true on any network.
        int type = SharePreferenceManager.getIntData(SharePreferenceManager.VIDEO_PLAY_SETTING, 1);
        return !((type == 1 && !NetUtil.isWifi()) || type == 2);
    }

    /**
     * 播放第一个视频在列表中露出一半以上的卡片
     */
    protected void checkAndPlay(RecyclerView recyclerView) {
        // Nothing starts when autoplay is off, but pausePlay still runs from onScrolled.
        if (!isAutoPlay()) {
            return;
        }
        // Children are checked in index order, and the loop returns at the first match, so later
        // cards are never tried.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            VideoBizCardView video = getVideoCard(holder);
            if (video != null && isHalfVisible(recyclerView, video)) {
                // getAdapterPosition can be NO_POSITION (-1) while the holder is being updated;
                // the value is passed on unchanged.
                mutePlay(video.getVideoView(), holder.getAdapterPosition());
                return;
            }
        }
    }

    /**
     * 列表项里要自动播放的视频卡片，不是视频时为null。默认处理首页动态卡片
     */
    protected VideoBizCardView getVideoCard(RecyclerView.ViewHolder holder) {
        // isVideo must be true as well as the type, so a dynamic card without a video yields null
        // and is skipped.
        if (holder instanceof SimpleDynamicViewHolder && ((SimpleDynamicViewHolder) holder).isVideo) {
            return ((SimpleDynamicViewHolder) holder).mDynamicItemVideo;
        }
        return null;
    }

    /**
     * 正在播放的视频滚出可见范围时释放
     */
    protected void pausePlay(RecyclerView recyclerView) {
        // Works from the range stored by onScrolled rather than from the list's current layout.
        YoungVideoUtils.relaseVideoWhenScrollOut_2(mFirstVisibleItem, mVisibleItemCount);
    }

    /**
     * Compares screen coordinates. Example: list from y=100 to 1100, card at y=900 with height
     * 400. The overlap is 900 to 1100 = 200, which equals 400/2, so the card counts.
     */
    private boolean isHalfVisible(RecyclerView recyclerView, VideoBizCardView video) {
        int[] videoLocation = new int[2];
        video.getLocationOnScreen(videoLocation);
        int[] listLocation = new int[2];
        recyclerView.getLocationOnScreen(listLocation);
        int height = video.getHeight();
        int top = Math.max(videoLocation[1], listLocation[1]);
        int bottom = Math.min(videoLocation[1] + height, listLocation[1] + recyclerView.getHeight());
        // height > 0 rules out cards not laid out yet; a card fully outside the list gives a
        // negative bottom - top.
        return height > 0 && bottom - top >= height / 2;
    }

    private void mutePlay(AHVideoBizView videoBizView, int position) {
        // singlePlay runs before anything else, with the card and its adapter position.
        YoungContinuedPlayUtils.singlePlay(videoBizView, position);
        MediaInfo mediaInfo = videoBizView.getContentMediaInfo();
        // With no media info or an empty id, playback is not started, although singlePlay has
        // already run.
        String vId = mediaInfo != null ? mediaInfo.mVId : "";
        if (!TextUtils.isEmpty(vId)) {
            int progress = MutePlayManager.getInstance().getProgress(vId);
            // A stored 0 and no stored entry both take the plain startPlay path.
            if (progress > 0) {
                videoBizView.startPlay(progress);
            } else {
                videoBizView.startPlay();
            }
        }
    }

    /**
     * 记录静音播放停下时的进度（按视频id），再次播放时从该处继续
     */
    public static class MutePlayManager {

        /**
         * Created lazily; getInstance is synchronized, but the map methods are not.
         */
        private static MutePlayManager instance;
        /**
         * Lives as long as the singleton; entries leave only through deleteProgress.
         */
        private final Map<String, Integer> progressMap = new HashMap<>();

        public static synchronized MutePlayManager getInstance() {
            if (instance == null) {
                instance = new MutePlayManager();
            }
            return instance;
        }

        public void addProgress(String vId, int progress) {
            // A later call for the same id replaces the earlier value.
            progressMap.put(vId, progress);
        }

        public void deleteProgress(String vId) {
            progressMap.remove(vId);
        }

        /**
         * 没有记录时为0
         */
        public int getProgress(String vId) {
            Integer progress = progressMap.get(vId);
            return progress == null ? 0 : progress;
        }
    }
}
