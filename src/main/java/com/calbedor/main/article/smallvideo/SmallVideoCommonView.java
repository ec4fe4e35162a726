/*
 * Serves as both the initial and the completion view for the video player: a thumbnail plus a
 * start button that begins hidden. It inflates its layout in the constructor and exposes the two
 * image views through the player's state-view interfaces.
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
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial.IVideoInitialView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SmallVideoCommonView extends FrameLayout implements IVideoInitialView,IVideoCompleteView {
	private ImageView vThumb;
	private ImageView vStart;

	public SmallVideoCommonView(@NonNull Context context) {
		// Both shorter constructors delegate to the three-argument one, so inflation and initView
		// run exactly once whichever constructor is used.
		this(context, null);
	}

	public SmallVideoCommonView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmallVideoCommonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this as the parent attaches the layout's views before initView looks them
		// up.
		View.inflate(getContext(), R.layout.video_player_view_mute_init, this);
		initView();
	}

    public void initView() {
		vThumb = (ImageView) findViewById(R.id.thumb);
		vStart = (ImageView) findViewById(R.id.start);
		// The start button is cleared and hidden; setPlayIcon sets an image but does not make the
		// button visible again.
		vStart.setImageBitmap(null);
		vStart.setVisibility(GONE);
	}

	@Override
	@NonNull
	public View getView() {
		return this;
	}

	@Nullable
	@Override
	public ImageView getThumbImageView() {
		return vThumb;
	}

	@Nullable
	@Override
	public View getPlayButtonView() {
		return vStart;
	}

	public void setThumbImage(String imgUrl) {
		// Drawable, bitmap and background are cleared first so the previous thumbnail does not
		// show while the new one loads.
		vThumb.setImageDrawable(null);
		vThumb.setImageBitmap(null);
		vThumb.setBackgroundResource(0);
		// Universal Image Loader loads the image asynchronously into vThumb.
		ImageLoader.getInstance().displayImage(imgUrl, vThumb);
	}

	public void setPlayIcon(int id) {
		vStart.setImageResource(id);
	}
}
