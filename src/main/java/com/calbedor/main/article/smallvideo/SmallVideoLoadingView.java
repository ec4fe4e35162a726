/*
 * A FrameLayout that inflates the small-video loading layout and acts as an IVideoLoadingView,
 * returning itself as the view. initialLoadingStyle shows the thumbnail and bufferLoadingStyle
 * hides it, while setThumbImage loads that thumbnail from a URL.
 */
package com.calbedor.main.article.smallvideo;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 小视频-加载中视图
 */

public class SmallVideoLoadingView extends FrameLayout implements IVideoLoadingView {

    private ImageView vThumb;
    private View vLoadingLay;

    public SmallVideoLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public SmallVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout must be inflated into this view before initView
     * runs, otherwise the findViewById lookups return null.
     */
    public SmallVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.smallvideo_view_mute_loading, this);
        initView();
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vLoadingLay = findViewById(R.id.loading_lay);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initialLoadingStyle() {
        vThumb.setVisibility(VISIBLE);
    }

    @Override
    public void bufferLoadingStyle() {
        vThumb.setVisibility(GONE);
    }

    public void setThumbImage(String imgUrl) {
        // Clears the current image first, so the previous thumbnail is not shown while ImageLoader
        // loads the new one.
        vThumb.setImageDrawable(null);
        vThumb.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(imgUrl, vThumb);
    }
}
