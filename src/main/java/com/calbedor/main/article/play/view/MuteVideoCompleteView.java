/*
 * Shows the end-of-playback state of a video player: a thumbnail under a repeat control, inflated
 * from a layout into this FrameLayout. The player reaches it through IVideoCompleteView, taking
 * the root from getView, the image from getThumbImageView and the repeat text as the play button,
 * while setThumbImage fills the thumbnail from a URL.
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
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBackImpl;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;

/**
 * 视频播放完成页
 */
public class MuteVideoCompleteView extends FrameLayout implements IVideoCompleteView {

    private ImageView vThumb;
    private TextView vRepeat;

    public MuteVideoCompleteView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initView, because findViewById finds the thumb and repeat
        // children only once the layout is attached to this view.
        inflate(getContext(), R.layout.video_player_view_mute_complete, this);
        initView();
    }

    private void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vRepeat = (TextView) findViewById(R.id.repeat);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public ImageView getThumbImageView() {
        return vThumb;
    }

    @Override
    public View getPlayButtonView() {
        return vRepeat;
    }

    public void setThumbImage(String imgUrl) {
        // Clearing first means a reused view does not keep showing the previous video's thumbnail
        // until the image callback sets the new one.
        vThumb.setImageDrawable(null);

        IImageCallBack imageCallBack = new ImageCallBackImpl();
        imageCallBack.setImageUrl(imgUrl, vThumb);
    }
}
