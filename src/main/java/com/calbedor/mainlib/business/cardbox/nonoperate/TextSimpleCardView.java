/*
 * A card made of only the shared header and footer layouts, with an empty body. Its holder adds
 * nothing to the base fields and is created on the first getViewHolder call, then cached in the
 * view's tag.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.R;

public class TextSimpleCardView extends BaseCardView implements ICardViewHolder<TextSimpleCardView.TextSimpleCardViewHolder> {

	public TextSimpleCardView(Context context) {
		super(context);
	}

	public TextSimpleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextSimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initHeaderView(ViewGroup headerView) {
		inflate(getContext(), R.layout.ahlib_common_header, headerView);
	}

	/**
	 * Nothing is inflated into the body, so holder fields whose ids are absent from the header and
	 * footer layouts stay null.
	 */
	@Override
	public void initBodyView(ViewGroup bodyView) {
	}

	@Override
	public void initFooterView(ViewGroup footerView) {
		inflate(getContext(), R.layout.ahlib_common_footer, footerView);
	}

	public TextSimpleCardViewHolder getViewHolder(){
		TextSimpleCardViewHolder holder =  (TextSimpleCardViewHolder) getTag();
		if(holder == null){
			holder = new TextSimpleCardViewHolder(this);
			setTag(holder);
		}
		return holder;
	}

	/**
	 * Uses only the base lookups. Parts that are not found stay null and are skipped by the base
	 * class's null-checking methods.
	 */
	public static class TextSimpleCardViewHolder extends BaseCardViewHolder {


		public TextSimpleCardViewHolder(View holderView){
			super(holderView);
		}

	}

}
