/*
 * Represents one grid item: a title, an icon loaded from a URL over a default image, and a dot
 * whose state is set by an optional red-dot listener. Child views are looked up when bindLogicData
 * or resetView runs, so getDot and showDot see no dot before the first of those calls.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * @ClassName: GridLayoutItemView 
 * @Description: 普通GridLayout样式Item子项
 */
public class GridLayoutItemView extends CardViewHolder {
	public TextView titleView;
	private ImageView music;
	private AHImageView iconView;
	private ImageView dot;

	private BusinessItemRedDotListener mRedDotListener;

	public GridLayoutItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayoutItemView(Context context) {
		super(context);
	}

	public void setRedDotListener(BusinessItemRedDotListener listener) {
		this.mRedDotListener = listener;
	}

	public ImageView getDot() {
		return dot;
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_business_item_gridlayout;
	}
	
	@Override
	public void bindLogicData(Object... data) {
		CardItemData entity = (CardItemData)data[0];
		// A null entity leaves the view exactly as it was.
		if(entity != null){
			titleView = (TextView) findView(R.id.business_item_text);
			titleView.setText(entity.title);
			iconView = (AHImageView) findView(R.id.business_item_image);
			iconView.setVisibility(View.VISIBLE);
			Drawable defaultImage = getResources().getDrawable(R.drawable.ahcardbox_find_deault);

			// The default image shows until the URL load completes.
			if (defaultImage != null) {
				iconView.setDefaultImage(defaultImage);
			}
			
			iconView.setImageUrl(entity.imageurl);
			iconView.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener(){

				@Override
				public void onLoadCompleted(Bitmap bm) {
					if (iconView != null) {
						iconView.setImageBitmap(bm);
					}
				}
			});
			// The dot reference is refreshed on each bind, so getDot returns the view that the
			// listener just updated.
			dot = (ImageView) findView(R.id.business_item_dot);
			if(mRedDotListener != null){
				mRedDotListener.itemHotDotLogic(dot,entity);
			}
		}
	}

	/**
	 * Clears the title, removes the icon from layout with GONE, and hides the dot with INVISIBLE
	 * so its space is kept. The local iconView shadows the field.
	 */
	public void resetView() {
		titleView = (TextView) findView(R.id.business_item_text);
		titleView.setText("");
		AHImageView iconView = (AHImageView) findView(R.id.business_item_image);
		iconView.setVisibility(View.GONE);
		dot = (ImageView) findView(R.id.business_item_dot);
		dot.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses GONE, unlike resetView's INVISIBLE, so a hidden dot here also gives up its space.
	 */
	public void showDot(boolean show) {
		if (dot != null) {
			dot.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void showMusic(boolean show) {
		if (music != null) {
			music.setVisibility(show ? View.VISIBLE : View.GONE);

			if (show) {
				AnimationDrawable anim = (AnimationDrawable) music.getDrawable();
				anim.start();
			}
		}
	}
}
