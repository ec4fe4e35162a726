/*
 * A card whose body holds an image, a gif view, an overlay layer, a center play icon and a label.
 * The header, body and footer layouts are inflated into the containers passed to the init methods.
 * Its holder is created on the first getViewHolder call and kept in the view's tag, so later calls
 * return the same holder. After a size change, onLayout resizes the gif view to the card width
 * minus 30dp, with its height derived from the holder's ratio. setImageRatio sets the stored width
 * to 0 so that the next layout resizes again. The style constants choose which overlay views
 * videoStyle and setStyle show.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.common.view.AHSimpleDraweeView;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ImageCardView extends BaseCardView implements ICardViewHolder<ImageCardView.ImageCardViewHolder>{

	/**
	 * Values read by videoStyle and setStyle. Any other value, IMAGE_STYLE included, hides both
	 * the play icon and the label.
	 */
	public static final int VIDEO_STYLE_CENTER = 0;// 透明遮罩，左下角文字，中间大播放按钮
	public static final int VIDEO_STYLE_RIGHTBOTTOM = 1;// 右下角文字
	public static final int IMAGE_STYLE = 2; // 图片类型
	int mInitializeHeight;// 初始高度
	/**
	 * Width the gif view was last sized for. A value of 0 makes the next onLayout resize it, as
	 * long as the height also differs from mInitializeHeight.
	 */
	private int mInitializeWidth;// 初始宽度

	public ImageCardView(Context context) {
		super(context);
	}

	public ImageCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//宽高变化后按比例重新设置gif图片的尺寸
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		final int parentWidth = getWidth();
		final int parentHeight = getHeight();
		// Both the width and the height must differ from the stored values. The resize is posted
		// so new layout params are applied after this layout pass, not during it. The posted task
		// checks the current size again, because it may have changed before the task runs.
		if (mInitializeHeight != parentHeight && parentWidth != mInitializeWidth) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mInitializeWidth != getWidth() && mInitializeHeight != getHeight()) {
						// Example: a card 1080px wide at density 3 gives 1080 - 90 = 990 for the
						// width. With the default ratio 0.5625, the height is 990 × 0.5625 =
						// 556.875, and the int cast truncates it to 556.
						int gifwidth = parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30f);
						int gifHeight = (int) (gifwidth * getViewHolder().ratio);
						View gifLayer = getViewHolder().gifImage;
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gifLayer.getLayoutParams();
						params.width = gifwidth;
						params.height = gifHeight;
						gifLayer.setLayoutParams(params);
						// Stores the width captured when the layout ran, so later layouts at that
						// same width skip the resize.
						mInitializeWidth = parentWidth;
					}
				}
			});
		}
	}

	@Override
	public void initHeaderView(ViewGroup headerView) {
		inflate(getContext(), R.layout.ahlib_common_header, headerView);
	}

	@Override
	public void initBodyView(ViewGroup bodyView) {
		inflate(getContext(), R.layout.ahlib_imagecardview, bodyView);
	}

	@Override
	public void initFooterView(ViewGroup footerView) {
		inflate(getContext(), R.layout.ahlib_common_footer, footerView);
	}

	/**
	 * The holder is cached in the view's tag. Setting a different object as the tag breaks the
	 * cast here. setupViewHolder runs once, only when the holder is first created.
	 */
	public ImageCardView.ImageCardViewHolder getViewHolder(){
		ImageCardView.ImageCardViewHolder holder =  (ImageCardView.ImageCardViewHolder) getTag();
		if(holder == null){
			holder = new ImageCardView.ImageCardViewHolder(this);
			holder.setupViewHolder();
			setTag(holder);
		}
		return holder;
	}


	public static class ImageCardViewHolder extends BaseCardViewHolder {

		private EqualRatioImageView image;
		private AHLabelView controllView;
		private ImageView centerMarkIcon;
		private FrameLayout imageLayer;
		private AHSimpleDraweeView gifImage;
		/**
		 * Gif height divided by gif width, 9/16 by default. It is also passed to the main image
		 * through setImageRatio.
		 */
		public float ratio = 0.5625f;

		public ImageCardViewHolder(View holderView){
			super(holderView);
			image = (EqualRatioImageView) holderView
					.findViewById(R.id.iv_cardbox_image);
			controllView = (AHLabelView) holderView
					.findViewById(R.id.iv_cardbox_controllView);
			centerMarkIcon = (ImageView) holderView
					.findViewById(R.id.ahlib_iv_cardbox_center_play);
			imageLayer = (FrameLayout) holderView
					.findViewById(R.id.fl_cardbox_image_layer);
			gifImage = (AHSimpleDraweeView) holderView.findViewById(R.id.sdv_gif);
		}

		public EqualRatioImageView getImage(){
			return image;
		}

		public AHSimpleDraweeView getGifImage() {
			return gifImage;
		}

		public FrameLayout getImageLayer(){
			return imageLayer;
		}

		public AHLabelView getDurationView(){
			return controllView;
		}

		public ImageView getCenterMarkIcon(){
			return centerMarkIcon;
		}

		@Override
		public void resetAllViewState() {
			super.resetAllViewState();
			clearStyle();
		}

		/**
		 * Expects every body view and the action view to be present in the layout, since none is
		 * null-checked here. Removing all children of the image layer drops anything callers added
		 * to it.
		 */
		private void clearStyle() {
			controllView.setVisibility(View.GONE);
			centerMarkIcon.setVisibility(View.GONE);
			image.setImageDrawable(null);
			gifImage.setController(null);
			more.setClickable(false);
			more.setBackgroundColor(0);
			imageLayer.removeAllViews();
		}

		/**
		 * Updates the ratio used by the image and by onLayout's gif sizing. Setting the stored
		 * width to 0 and requesting layout makes the gif view resize on the next layout pass. This
		 * only happens when the holder's root is the ImageCardView itself, which is the case for
		 * holders made by getViewHolder.
		 */
		public void setImageRatio(float ratio1){
			this.ratio = ratio1;
			image.setRatio(ratio1);
			if (holderView instanceof ImageCardView) {
				((ImageCardView) holderView).setInitializeWidth(0);
			}
			holderView.requestLayout();
		}

		/**
		 * Does the same as setStyle. The numbers 16 and 17 are passed through to the label view
		 * unchanged.
		 */
		public void videoStyle(int style) {
			switch (style) {
				case VIDEO_STYLE_CENTER:
					centerMarkIcon.setVisibility(View.VISIBLE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(16);
					break;
				case VIDEO_STYLE_RIGHTBOTTOM:
					centerMarkIcon.setVisibility(View.GONE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(17);
					break;

				default:
					centerMarkIcon.setVisibility(View.GONE);
					controllView.setVisibility(View.GONE);
					break;
			}
		}

		/**
		 * 显示视频的样式
		 */

		public void setStyle(int style) {
			switch (style) {
				case VIDEO_STYLE_CENTER:
					centerMarkIcon.setVisibility(View.VISIBLE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(16);
					break;
				case VIDEO_STYLE_RIGHTBOTTOM:
					centerMarkIcon.setVisibility(View.GONE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(17);
					break;

				default:
					centerMarkIcon.setVisibility(View.GONE);
					controllView.setVisibility(View.GONE);
					break;
			}
		}

	}

	/**
	 * Setting 0 forces onLayout to recompute the gif size; setImageRatio uses it that way.
	 */
	public void setInitializeWidth(int mInitializeWidth) {
		this.mInitializeWidth = mInitializeWidth;
	}
}
