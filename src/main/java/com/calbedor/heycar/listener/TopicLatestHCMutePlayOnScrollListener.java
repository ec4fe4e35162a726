/*
 * Gives muted autoplay on scroll for a RecyclerView whose rows carry a TopicSquareLatestViewHolder
 * as their view tag. On each check, checkAndPlay scans the visible window and hands the first
 * qualifying video row to mutePlay. pausePlay releases the video when the first or last visible
 * video row has scrolled below the visibility threshold. The scroll window comes from the
 * inherited mFirstVisibleItem and mVisibleItemCount. Resume progress is read from MutePlayManager,
 * which VideoPlayStatelistener fills.
 */
package com.calbedor.heycar.listener;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareLatestViewHolder;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.utils.YoungVideoUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class TopicLatestHCMutePlayOnScrollListener extends HCMutePlayOnScrollListener {

    @Override
    public void checkAndPlay(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // An empty layout or disabled autoplay skips the scan. The loop covers mFirstVisibleItem
        // through mFirstVisibleItem + mVisibleItemCount - 1, so first 5 and count 3 checks 5, 6
        // and 7.
        if (layoutManager.getChildCount() > 0 && isAutoPlay()) {
            for (int i = mFirstVisibleItem; i < mFirstVisibleItem + mVisibleItemCount; i++) {
                View view = layoutManager.findViewByPosition(i);
                // A view without a latest topic holder as its tag is ignored, and so is a row that
                // is not a video.
                if(view !=null && view.getTag() !=null && view.getTag() instanceof TopicSquareLatestViewHolder){
                    TopicSquareLatestViewHolder viewHolder = (TopicSquareLatestViewHolder) view.getTag();
                    if (recyclerView != null && viewHolder != null && viewHolder.isVideo ) {
                        //播放第一个
                        if (i == mFirstVisibleItem) {
                            // Edge rows must pass a half-visible test before playing, while any
                            // middle row plays directly. The return after each play stops the
                            // scan, so one video starts at most.
                            if (isFirstItemValid(recyclerView, viewHolder)) {
                                mutePlay(viewHolder);
                                return;
                            }
                        } else if (i == (mFirstVisibleItem + mVisibleItemCount - 1)) {//播放最后一个
                            if (isLastItemValid(recyclerView, viewHolder)) {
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



    public boolean isFirstItemValid(RecyclerView iRecyclerView, TopicSquareLatestViewHolder viewHolder) {
        // Defaults to true, so the test can fail only when the card's top lies above the list's
        // top.
        boolean isValid = true;
        VideoBizCardView videoContent = viewHolder.mDynamicItemVideo;
        // The height is the inner video view's, but the on-screen position is the whole card's.
        int videoContentHeight = videoContent.getVideoView().getHeight();
        //第一个item获取了视频控件的上下左右坐标左边
        int[] videoViewLocationArr = new int[2];
        videoContent.getLocationOnScreen(videoViewLocationArr);
        int[] recycleLocationArr = new int[2];
        iRecyclerView.getLocationOnScreen(recycleLocationArr);
        //如果此时视频处于不可见状态
        if (videoViewLocationArr[1] < recycleLocationArr[1]) {
            // The shown part is the video's bottom minus the list's top. With height 300, card top
            // 50 and list top 200, it is 350 - 200 = 150, not below 150, so it passes; a card top
            // of 49 gives 149 and fails.
            int exceedHeight = (videoViewLocationArr[1] + videoContentHeight) - recycleLocationArr[1];
            if (exceedHeight < (videoContentHeight / 2)) {
                isValid = false;
            }
        }
        return isValid;

    }

    public boolean isLastItemValid(RecyclerView iRecyclerView, TopicSquareLatestViewHolder viewHolder) {
        // Defaults to false, so a card starting at or below the list's bottom edge never
        // qualifies.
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
            // The shown part is the list's bottom minus the card's top, checked against half the
            // card's height. With list top 0 and height 800, a card at 650 with height 300 shows
            // 150 and passes, while a card at 651 shows 149 and fails.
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
        // Middle rows are not checked here. Each edge video row that fails its test calls
        // YoungVideoUtils.releaseVideo, so one call can release twice.
        View firstView = layoutManager.findViewByPosition(mFirstVisibleItem);
        if (firstView != null && firstView.getTag() != null && firstView.getTag() instanceof TopicSquareLatestViewHolder) {
            TopicSquareLatestViewHolder viewHolder = (TopicSquareLatestViewHolder) firstView.getTag();
            if (!isFirstItemValid(recyclerView, viewHolder) && viewHolder.isVideo) {
                YoungVideoUtils.releaseVideo();
            }
        }
        View lastView = layoutManager.findViewByPosition(mFirstVisibleItem + mVisibleItemCount - 1);
        if (lastView != null && lastView.getTag() != null && lastView.getTag() instanceof TopicSquareLatestViewHolder) {
            TopicSquareLatestViewHolder viewHolder = (TopicSquareLatestViewHolder) lastView.getTag();
            if (!isLastItemValid(recyclerView, viewHolder) && viewHolder.isVideo) {
                YoungVideoUtils.releaseVideo();
            }
        }
    }


    public void mutePlay(TopicSquareLatestViewHolder viewHolder) {
        AHVideoBizView ahVideoBizView = viewHolder.mDynamicItemVideo.getVideoView();

        // A non-Integer or missing tag on the video view leaves the position at -1.
        Integer videoPosition = -1;
        Object tag = ahVideoBizView.getTag();
        if (tag != null && tag instanceof Integer){
            videoPosition =  (Integer) tag;
        }

        // singlePlay is called with the view and position before starting playback.
        YoungContinuedPlayUtils.singlePlay(ahVideoBizView, videoPosition);

        MediaInfo mediaInfo = ahVideoBizView.getContentMediaInfo();
        String vId = "";
        if(mediaInfo != null){
            vId = mediaInfo.mVId;
        }

        // An empty video id skips starting. Otherwise a saved progress above zero resumes from
        // there, and anything else plays from the start.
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
