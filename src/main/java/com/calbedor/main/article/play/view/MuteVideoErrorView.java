/*
 * Shows the error state of a video player, built from the same layout as the initial view: a
 * thumbnail, a start icon that serves as the replay control, and a duration label. The player
 * takes the root from getView and the replay control from getReplayView. setThumbImage loads the
 * thumbnail and writes the duration text, and setPlayIcon swaps the start icon.
 */
package com.calbedor.main.article.play.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBackImpl;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.common.view.AHLabelView;

/**
 * 视频出错页
 */
public class MuteVideoErrorView extends FrameLayout implements IVideoErrorView {

    private ImageView vThumb;
    private ImageView vStart;
    /** 视频时长 */
    private AHLabelView vDuration;

    public MuteVideoErrorView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This reuses the initial-state layout, so that layout must contain the thumb, start and
        // duration ids; otherwise findViewById returns null and initView fails when it styles the
        // label.
        inflate(getContext(), R.layout.video_player_view_mute_init, this);
        initView();
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vStart = (ImageView) findViewById(R.id.start);
        vDuration = (AHLabelView) findViewById(R.id.duration);
        // Style and visibility are set once at construction, and setThumbImage only changes the
        // label's text afterwards.
        vDuration.setStyle(16);
        vDuration.setVisibility(View.VISIBLE);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public View getReplayView() {
        return vStart;
    }

    public void setThumbImage(String imgUrl, String duration) {
        vThumb.setImageDrawable(null);
        IImageCallBack imageCallBack = new ImageCallBackImpl();
        imageCallBack.setImageUrl(imgUrl, vThumb);
        vDuration.setText(duration);
    }

    public void setPlayIcon(int resId) {
        vStart.setImageResource(resId);
    }
}
