/*
 * A card whose body holds three images side by side, each sized from a shared height-to-width
 * ratio. Its holder is created on the first getViewHolder call and cached in the view's tag.
 * setImageUrls fills the image slots in order. setImageRatio on the view passes to the holder,
 * which applies the one ratio to all three images.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

public class MultiImageCardView extends BaseCardView implements ICardViewHolder<MultiImageCardView.MultiImageCardViewHolder> {

	public MultiImageCardView(Context context) {
		super(context);
	}

	public MultiImageCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}



	@Override
	public void initHeaderView(ViewGroup headerView) {
		inflate(getContext(), R.layout.ahlib_common_header, headerView);
	}

	@Override
	public void initBodyView(ViewGroup bodyView) {
		inflate(getContext(), R.layout.ahlib_multi_image_body, bodyView);
	}

	@Override
	public void initFooterView(ViewGroup footerView) {
		inflate(getContext(), R.layout.ahlib_common_footer, footerView);
	}
	
	public MultiImageCardViewHolder getViewHolder(){
		MultiImageCardViewHolder holder =  (MultiImageCardViewHolder) getTag();
		if(holder == null){
			holder = new MultiImageCardViewHolder(this);
			setTag(holder);
		}
		return holder;
	}

	/**
	 * Creates the holder first if none is cached yet.
	 */
	public void setImageRatio(float imageRatio) {
		getViewHolder().setImageRatio(imageRatio);
	}

	public static class MultiImageCardViewHolder extends BaseCardViewHolder {
		/**
		 * The shared ratio, 9/16 by default until setImageRatio changes it.
		 */
		float imageProportions = 0.5625f;
		private EqualRatioImageView imageFirst;
		private EqualRatioImageView imageSecond;
		private EqualRatioImageView imageThird;
		LinearLayout body;
		public MultiImageCardViewHolder(View holderView){
			super(holderView);
			imageFirst = (EqualRatioImageView) holderView
					.findViewById(R.id.iv_cardbox_multi_image_first);
			imageSecond = (EqualRatioImageView) holderView
					.findViewById(R.id.iv_cardbox_multi_image_second);
			imageThird = (EqualRatioImageView) holderView
					.findViewById(R.id.iv_cardbox_multi_image_third);
			body = (LinearLayout) holderView
					.findViewById(R.id.ll_cardbox_multi_body);
		}

		public LinearLayout getBodyLayout() {
			return body;
		}

		public EqualRatioImageView getImageFirst() {
			return  imageFirst;
		}
		public EqualRatioImageView getImageSecond() {
			return  imageSecond;
		}
		public EqualRatioImageView getImageThird() {
			return  imageThird;
		}

		/**
		 * Slots are matched by position. Extra URLs beyond three are ignored, and a null array
		 * does nothing. Example: ("a", "", "c") loads the first and third slots and leaves the
		 * second showing its previous image, so call resetAllViewState first to clear it.
		 */
		public void setImageUrls(String... urls) {
			if (urls != null) {
				if (urls.length > 0) {
					if (!TextUtils.isEmpty(urls[0])) {
						imageFirst.setImageUrl(urls[0]);
					}
				}
				if (urls.length > 1) {
					if (!TextUtils.isEmpty(urls[1])) {
						imageSecond.setImageUrl(urls[1]);
					}
				}
				if (urls.length > 2) {
					if (!TextUtils.isEmpty(urls[2])) {
						imageThird.setImageUrl(urls[2]);
					}
				}
			}
		}

		/**
		 * Also clears all three images, so a reused card does not show stale pictures while new
		 * URLs load.
		 */
		@Override
		public void resetAllViewState() {
			super.resetAllViewState();
			imageFirst.setImageDrawable(null);
			imageSecond.setImageDrawable(null);
			imageThird.setImageDrawable(null);
		}

		/**
		 * Updates the stored ratio and applies it to each of the three images.
		 */
		public void setImageRatio(float imageRatio) {
			imageProportions = imageRatio;
			getImageFirst().setRatio(imageProportions);
			getImageSecond().setRatio(imageProportions);
			getImageThird().setRatio(imageProportions);
		}
	}


}
