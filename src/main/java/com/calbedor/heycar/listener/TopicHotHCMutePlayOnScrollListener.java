/*
 * Runs muted autoplay for a RecyclerView whose row views carry a TopicSquareHotViewHolder as their
 * tag. checkAndPlay walks the visible positions in order and starts, through mutePlay, the first
 * video row that passes its edge visibility test. pausePlay applies the same tests to the first
 * and last visible rows and releases the video when one fails. The window fields mFirstVisibleItem
 * and mVisibleItemCount are inherited. Resume points are shared with VideoPlayStatelistener
 * through MutePlayManager, keyed by video id.
 */
package com.calbedor.heycar.listener;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareHotViewHolder;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.utils.YoungVideoUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class TopicHotHCMutePlayOnScrollListener extends HCMutePlayOnScrollListener {
    @Override
    protected void checkAndPlay(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Nothing happens when the layout has no children or autoplay is off. Otherwise positions
        // from mFirstVisibleItem up to but not including mFirstVisibleItem + mVisibleItemCount are
        // checked, so first 3 and count 4 checks 3 to 6.
        if (layoutManager.getChildCount() > 0 && isAutoPlay()) {
            for (int i = mFirstVisibleItem; i < mFirstVisibleItem + mVisibleItemCount; i++) {
                View view = layoutManager.findViewByPosition(i);
                // Rows with no tag or a tag of another type are skipped, so only hot topic rows
                // can start playback.
                if (view != null && view.getTag() != null && view.getTag() instanceof TopicSquareHotViewHolder) {
                    TopicSquareHotViewHolder viewHolder = (TopicSquareHotViewHolder) view.getTag();
                    if (recyclerView != null && viewHolder != null && viewHolder.isVideo) {
                        //播放第一个
                        if (i == mFirstVisibleItem) {
                            // The first and last visible rows can be cut by the list edges, so
                            // each plays only if enough of it shows. A row between them plays at
                            // once. Each play is followed by a return, so at most one video starts
                            // per check.
                            if (isFirstItemValid(recyclerView, viewHolder)) {
                                mutePlay(viewHolder);
                                return;
                            }
                        } else if (i == (mFirstVisibleItem + mVisibleItemCount - 1)) {//播放最后一个
                            if (isLastItemValid(recyclerView,viewHolder)) {
                                mutePlay(viewHolder);
                                return;
                            }
                        } else {//播放中间的状态
                            mutePlay(viewHolder);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断第一个item是不是符合播放条件
     */
    public boolean isFirstItemValid(RecyclerView iRecyclerView, TopicSquareHotViewHolder viewHolder) {
        // Starts valid, so a video whose top is at or below the list's top edge always passes.
        boolean isValid = true;
        VideoBizCardView videoContent = viewHolder.mDynamicItemVideo;
        // Height comes from the inner video view, while the top position comes from the card
        // itself.
        int videoContentHeight = videoContent.getVideoView().getHeight();
        //第一个item获取了视频控件的上下左右坐标左边
        int[] videoViewLocationArr = new int[2];
        videoContent.getLocationOnScreen(videoViewLocationArr);
        int[] recycleLocationArr = new int[2];
        iRecyclerView.getLocationOnScreen(recycleLocationArr);
        //如果此时视频处于不可见状态
        if (videoViewLocationArr[1] < recycleLocationArr[1]) {
            // The visible part is the video's bottom minus the list's top. With height 400, card
            // top 100 and list top 300, that is 500 - 300 = 200, not below 400 / 2, so it passes;
            // a card top of 90 gives 190 and fails.
            int exceedHeight = (videoViewLocationArr[1] + videoContentHeight) - recycleLocationArr[1];
            if (exceedHeight < (videoContentHeight / 2)) {
                isValid = false;
            }
        }
        return isValid;

    }

    /**
     * 判断最后一个item是不是符合播放条件
     */
    public boolean isLastItemValid(RecyclerView iRecyclerView, TopicSquareHotViewHolder viewHolder) {
        // Starts invalid, so a card whose top is at or below the list's bottom edge fails.
        boolean isValid = false;
        VideoBizCardView videoContent = viewHolder.mDynamicItemVideo;
        int videoContentHeight = videoContent.getHeight();
        //最后一个item获取了视频控件的上下左右坐标坐标
        int[] videoViewLocationArr = new int[2];
        videoContent.getLocationOnScreen(videoViewLocationArr);

        int[] recycleLocationArr = new int[2];
        iRecyclerView.getLocationOnScreen(recycleLocationArr);
        //地步如果Y坐标大于recycleView，表示它是不可见的
        if (videoViewLocationArr[1] < recycleLocationArr[1] + iRecyclerView.getHeight()) {
            // The visible part is the list's bottom minus the card's top, compared with half the
            // card's own height. With list top 200 and height 1000, the bottom is 1200; a card at
            // 1000 with height 400 shows 200 and passes, while a card at 1001 shows 199 and fails.
            int exceedHeight = (recycleLocationArr[1] + iRecyclerView.getHeight()) - videoViewLocationArr[1];
            if (exceedHeight < (videoContentHeight / 2)) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    protected void pausePlay(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only the first and last visible rows are tested. A failing video row at either edge
        // calls YoungVideoUtils.releaseVideo, and both calls can happen in one pass.
        View firstView = layoutManager.findViewByPosition(mFirstVisibleItem);
        if (firstView != null && firstView.getTag() != null && firstView.getTag() instanceof TopicSquareHotViewHolder) {
            TopicSquareHotViewHolder viewHolder = (TopicSquareHotViewHolder) firstView.getTag();
            if (!isFirstItemValid(recyclerView, viewHolder) && viewHolder.isVideo) {
                YoungVideoUtils.releaseVideo();
            }
        }
        View lastView = layoutManager.findViewByPosition(mFirstVisibleItem + mVisibleItemCount - 1);
        if (lastView != null && lastView.getTag() != null && lastView.getTag() instanceof TopicSquareHotViewHolder) {
            TopicSquareHotViewHolder viewHolder = (TopicSquareHotViewHolder) lastView.getTag();
            if (!isLastItemValid(recyclerView, viewHolder) && viewHolder.isVideo) {
                YoungVideoUtils.releaseVideo();
            }
        }
    }

    public void mutePlay(TopicSquareHotViewHolder viewHolder) {
        AHVideoBizView ahVideoBizView = viewHolder.mDynamicItemVideo.getVideoView();
        // The position stays -1 when the video view's tag is not an Integer.
        Integer videoPosition = -1;
        Object tag = ahVideoBizView.getTag();
        if (tag != null && tag instanceof Integer){
            videoPosition =  (Integer) tag;
        }

        // singlePlay receives the view and its position before any start call.
        YoungContinuedPlayUtils.singlePlay(ahVideoBizView, videoPosition);

        MediaInfo mediaInfo = ahVideoBizView.getContentMediaInfo();
        String vId = "";
        if (mediaInfo != null) {
            vId = mediaInfo.mVId;
        }

        // A start happens only for a non-empty video id. A saved progress above zero resumes from
        // that point; zero or less starts from the beginning. VideoPlayStatelistener writes this
        // value on stop and deletes it on completion.
        if (!TextUtils.isEmpty(vId)) {
            int progress = MutePlayManager.getInstance().getProgress(vId);
            if (progress > 0) {
                ahVideoBizView.startPlay(progress);
            } else {
                ahVideoBizView.startPlay();
            }
        }
    }
}
