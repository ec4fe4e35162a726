package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * A video card of a feed: the title above, the player (16:9, or the video's own size when
 * isSupportFullVideoSize) with the video's length and play count over its corner, and the common
 * footer (source, comments, tags).
 */
public class VideoBizCardView extends BaseCardView implements IVideoCardView {

    private boolean mShowVideoDuration = true;
    private int mListPosition = -1;

    public VideoBizCardView(Context context, boolean isSupportFullVideoSize) {
        super(context);
        if (!isSupportFullVideoSize) {
            getVideoView().setRatio(9, 16);
        }
    }

    /** From a layout (the heycar post rows): the player keeps 16:9. */
    public VideoBizCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getVideoView().setRatio(9, 16);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_header, headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_video_biz_card_body, bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_footer, footerView);
    }

    public VideoCardViewHolder getViewHolder() {
        VideoCardViewHolder holder = (VideoCardViewHolder) getTag(R.id.video_biz_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new VideoCardViewHolder(this);
            setTag(R.id.video_biz_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public AHVideoBizView getVideoView() {
        return getViewHolder().getVideoView();
    }

    /** The video the card plays (null clears it). */
    public void setVideoData(MediaInfo mediaInfo) {
        getVideoView().setContentMediaInfo(mediaInfo);
    }

    /** Whether the card shows the video's length at all. */
    public void setShowVideoDuration(boolean show) {
        mShowVideoDuration = show;
        showVideoDuration(show);
    }

    /** Shows or hides the video's length now (e.g. hidden while it plays). */
    public void showVideoDuration(boolean show) {
        getViewHolder().getDurationLabelView().setVisibility(show && mShowVideoDuration ? View.VISIBLE : View.GONE);
    }

    /** Takes the player that replaced this card's player (continued play). */
    @Override
    public void replaceVideoView(AHVideoBizView videoView) {
        getViewHolder().videoView = videoView;
    }

    /** The card's position in its list. */
    public void setListPosition(int position) {
        mListPosition = position;
    }

    public static class VideoCardViewHolder extends BaseCardViewHolder {

        private AHVideoBizView videoView;
        private final TextView durationLabel;
        private final TextView playNum;

        public VideoCardViewHolder(View holderView) {
            super(holderView);
            videoView = (AHVideoBizView) holderView.findViewById(R.id.video_biz_card_player);
            durationLabel = (TextView) holderView.findViewById(R.id.video_biz_card_duration);
            playNum = (TextView) holderView.findViewById(R.id.video_biz_card_play_num);
        }

        public AHVideoBizView getVideoView() {
            return videoView;
        }

        public TextView getDurationLabelView() {
            return durationLabel;
        }

        public TextView getPlayNum() {
            showView(playNum);
            return playNum;
        }

        public void showFooter(boolean show) {
            if (commonFooter != null) {
                commonFooter.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        /** The tag at the left of the footer. */
        public void setLeftFooterTag(String content, int style) {
            setBottomTag1(content, style);
        }

        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            playNum.setText(null);
            playNum.setVisibility(View.GONE);
            durationLabel.setText(null);
        }
    }
}
