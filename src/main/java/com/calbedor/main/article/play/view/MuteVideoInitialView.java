/*
 * Shows the pre-playback state of a video player: a thumbnail with a start icon, inflated from a
 * layout shared with the error view. Through IVideoInitialView the player takes the root from
 * getView, the image from getThumbImageView and the start icon as the play button. setThumbImage
 * loads the thumbnail from a URL, and setPlayIcon replaces the start icon's drawable.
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
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;

/**
 * 视频初始页
 */
public class MuteVideoInitialView extends FrameLayout implements IVideoInitialView {

    private ImageView vThumb;
    private ImageView vStart;

    public MuteVideoInitialView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same layout backs the error view, but only thumb and start are looked up here, so
        // any other children keep their layout defaults.
        inflate(getContext(), R.layout.video_player_view_mute_init, this);
        initView();
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vStart = (ImageView) findViewById(R.id.start);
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
        return vStart;
    }

    public void setThumbImage(String imgUrl) {
        // Clearing before loading keeps a reused view from showing the previous thumbnail in the
        // meantime.
        vThumb.setImageDrawable(null);
        IImageCallBack imageCallBack = new ImageCallBackImpl();
        imageCallBack.setImageUrl(imgUrl, vThumb);
    }

    public void setPlayIcon(int resId) {
        vStart.setImageResource(resId);
    }
}
