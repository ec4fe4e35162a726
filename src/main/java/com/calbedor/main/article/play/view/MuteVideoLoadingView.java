/*
 * Shows the loading state of a video player over a thumbnail inflated from a loading layout. The
 * player switches between two looks: initialLoadingStyle shows the thumbnail, and
 * bufferLoadingStyle removes it from layout with GONE. setThumbImage loads the image from a URL,
 * and that image is seen only while the initial style is active.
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
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;

/**
 * 视频加载中页
 */
public class MuteVideoLoadingView extends FrameLayout implements IVideoLoadingView {

    private ImageView vThumb;

    public MuteVideoLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.video_player_view_mute_loading, this);
        initView();
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }
    
    @Override
    public void initialLoadingStyle() {
    	vThumb.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void bufferLoadingStyle() {
    	// GONE rather than INVISIBLE also frees the thumbnail's space, so during buffering only
    	// the rest of the layout takes part in measuring and drawing.
    	vThumb.setVisibility(View.GONE);
    }

    public void setThumbImage(String imgUrl) {
        // The image still loads while the buffer style is active; it stays hidden until
        // initialLoadingStyle makes the thumbnail visible again.
        vThumb.setImageDrawable(null);
        IImageCallBack imageCallBack = new ImageCallBackImpl();
        imageCallBack.setImageUrl(imgUrl, vThumb);
    }
}
