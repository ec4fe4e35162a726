/*
 * Builds an article or topic card on top of BaseCardView: the body and footer come from layouts,
 * and a holder cached in a view tag owns the child views. The holder keeps footer texts and tags
 * as plain strings until invalidateCardView runs on a pre-draw pass. It then picks a side footer
 * for a title of at most two lines with no intro, or the bottom footer otherwise, and points the
 * inherited tag1-to-more fields at whichever set is shown. onLayout resizes the thumbnail, mask
 * and video strip to a third of the card width whenever the width changes, then schedules that
 * footer choice.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.AudioCircleScaleImageView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 资讯/专题卡片基类
 * @see BaseCardView
 * @see ICardViewHolder
 * @see ArticleCardViewHolder
 */
public class ArticleCardView extends BaseCardView implements
		ICardViewHolder<ArticleCardView.ArticleCardViewHolder> {
	/** 底部带标签-无标签 */
	public static final int STYLE_FOOTER_LEFT = 0;
	/** 底部带标签-有标签 */
	public static final int STYLE_FOOTER_BOTTOM = 1;
	/**
	 * Card width the image sizes were last computed for; a different width in onLayout triggers a
	 * resize, and setting it to 0 forces one on the next layout with a nonzero width.
	 */
	int mInitializeWidth;
	/** 默认带动态宽度支持 */
	protected boolean isDynamicWidth = true;

	public ArticleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ArticleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleCardView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Captured before posting so the runnable sizes the images for the width of this layout
		// pass.
		final int parentWidth = getWidth();
		if (isDynamicWidth) {
			if (parentWidth != mInitializeWidth) {
				// Resizing is posted rather than done inline, so the layout params change after
				// the current layout pass has finished.
				post(new Runnable() {
					@Override
					public void run() {
						// Skips the work if an earlier posted run has already sized the images for
						// the current width.
						if (mInitializeWidth == getWidth()) {
							return;
						}
						View thunImg = getViewHolder().thumbPic;
						View maskImg = getViewHolder().maskView;
						View videoImg = getViewHolder().videoThumbpicView;
						// Three images per row with 36dp of spacing taken out: a 1080px card at
						// density 3 gives (1080 - 108) / 3 = 324px wide, and the default ratio
						// 0.5625 makes the height 182px.
						final int imgWidth = (parentWidth - ScreenUtils
								.dpToPxInt(AHBaseApplication.getContext(), 36f)) / 3;
						int imgHeight = (int) (imgWidth * getViewHolder()
								.getImageProportions());
						// The casts require the thumbnail, mask and video views to sit in
						// FrameLayouts; any other parent throws ClassCastException.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thunImg
								.getLayoutParams();
						params.width = imgWidth;
						params.height = imgHeight;
						thunImg.setLayoutParams(params);
						params = (FrameLayout.LayoutParams) maskImg
								.getLayoutParams();
						params.width = imgWidth;
						params.height = imgHeight;
						maskImg.setLayoutParams(params);
						params = (FrameLayout.LayoutParams) videoImg
								.getLayoutParams();
						params.width = imgWidth;
						// The video strip keeps the image width but uses a fixed 20dp height
						// instead of the ratio.
						params.height = ScreenUtils.dpToPxInt(
								AHBaseApplication.getContext(), 20f);
						videoImg.setLayoutParams(params);
						// Recorded only after the params are applied, so later layouts at this
						// width do nothing.
						mInitializeWidth = parentWidth;
						// The footer style depends on the title's line count, which is known only
						// once the resized layout is measured, so it is deferred to the next
						// pre-draw.
						getViewHolder().setStyleOnPreDraw();
					}
				});
			}
		}
	}

	@Override
	public void initHeaderView(ViewGroup headerParent) {

	}

	@Override
	public void initBodyView(ViewGroup bodyParent) {
		LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article,
				bodyParent);
	}

	@Override
	public void initFooterView(ViewGroup footerView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article_footer,
				footerView);
	}

	@Override
	public ArticleCardViewHolder getViewHolder() {
		// Lazily creates the holder and caches it in a view tag; the audio and video subclasses
		// use their own keys and also call setupViewHolder, which this path does not.
		ArticleCardViewHolder holder = (ArticleCardViewHolder) getTag(R.id.article_cardview_viewholder_tag_key);
		if (holder == null) {
			holder = new ArticleCardViewHolder(this);
			setTag(R.id.article_cardview_viewholder_tag_key, holder);
		}
		return holder;
	}

	public void setImageRatio(float imageRatio) {
		// Delegates to the holder, which also forces the images to be resized on the next layout.
		getViewHolder().setImageRatio(imageRatio);
	}

	public void setInitializeWidth(int initializeWidth) {
		mInitializeWidth = initializeWidth;
	}

	/**
	 * Holds the card's child views and the pending footer values; the setters only store values,
	 * and nothing shows until invalidateCardView rebuilds the footer.
	 */
	public static class ArticleCardViewHolder extends BaseCardViewHolder {

		/** 热点 */
		protected TextView hotLabel;
		/** 文章标题 */
		protected TextView articleTitle;
		/** 标题描述，文章描述 */
		protected TextView articleIntro;

		/** 图片 */
		protected EqualRatioImageView thumbPic;
		protected ImageView maskView;

		/** 播放时间 */
		protected TextView controllView;
		protected ImageView videoThumbpicView;

		protected AudioCircleScaleImageView audioCircleView;
		protected ImageView audioPlayIconView;

		protected View leftFooterLayout;

		protected TagView articleTag1;

		/** 类别 */
		protected TextView articleCategory;
		protected TextView articleCommentCount;
		/** 创建者，作者 */
		protected TextView articleSource;
		protected View articleMoreParentLaout;
		protected TextView articleMore;

		/**
		 * Pending side-footer tag, applied by setLeftFooter; the style is -1 after a reset.
		 */
		private String leftFooterTagContent;
		private int leftFooterTagStyle;

		// 常规
		protected TagView commonTag1;
		protected TagView commonTag2;
		protected TextView commonCategory;
		protected TextView commonCommentCount;
		protected TextView commonSource;
		protected TextView commonMore;

		// 临时存储
		private String bottomTagStr1;
		private int bottomTagStyle1;
		private String bottomTagStr2;
		private int bottomTagStyle2;
		private String categoryStr;
		private String commentStr;
		private String sourceStr;
		private String moreStr;
		private View articleTagParent;
		/**
		 * Whether the more action works as an expand toggle; when true, both footers show an empty
		 * more view with the extend listener instead of moreStr.
		 */
		public boolean extend;
		protected AHCircularImageView articleIvIcon;

		/** 中间部位 */
		protected RelativeLayout bodyMiddlePart;
		/**
		 * Height-to-width ratio for the images; 0.5625 makes the height 9/16 of the width.
		 */
		private float imageProportions = 0.5625f;

		public ArticleCardViewHolder(View holderView) {
			super(holderView);
            hotLabel = (TextView) holderView
                    .findViewById(R.id.tv_cardbox_hotlabel);
			// The layout must supply NoNullSpaceTextView for the title and intro, or these casts
			// throw ClassCastException.
			articleTitle = (NoNullSpaceTextView) holderView
					.findViewById(R.id.tv_cardbox_articletitle);
            articleIntro = (NoNullSpaceTextView) holderView
                    .findViewById(R.id.tv_cardbox_articleintro);

			thumbPic = (EqualRatioImageView) holderView
					.findViewById(R.id.iv_cardbox_thumbpic);
			maskView = (ImageView) holderView
					.findViewById(R.id.iv_cardbox_maskView);
			controllView = (TextView) holderView
					.findViewById(R.id.iv_cardbox_controllView);
			videoThumbpicView = (ImageView) holderView
					.findViewById(R.id.iv_cardbox_video_thumbpic);
			audioCircleView = (AudioCircleScaleImageView) holderView
					.findViewById(R.id.iv_cardbox_audio_circle_img);
			audioPlayIconView = (ImageView) holderView
					.findViewById(R.id.iv_cardbox_audio_play_icon);

			leftFooterLayout = holderView
					.findViewById(R.id.linear_cardbox_article_footer_root);
			articleTag1 = (TagView) holderView
					.findViewById(R.id.tv_cardbox_article_placeholder1);

			articleCategory = (TextView) holderView
					.findViewById(R.id.tv_cardbox_article_placeholder3);
			articleCommentCount = (TextView) holderView
					.findViewById(R.id.tv_cardbox_article_placeholder4);
			articleSource = (TextView) holderView
					.findViewById(R.id.tv_cardbox_article_placeholder5);
			articleMoreParentLaout = holderView
					.findViewById(R.id.frameLayout_cardbox_article_action);
			articleMore = (TextView) holderView
					.findViewById(R.id.tv_cardbox_article_action);
			articleTagParent = holderView
					.findViewById(R.id.cardbox_tag_parent);
			articleIvIcon = (AHCircularImageView) holderView.findViewById(R.id.tv_cardbox_icon_article);

			bodyMiddlePart = (RelativeLayout) holderView.findViewById(R.id.linear_cardbox_body_middle);

			// 常规方式
			commonTag1 = tag1;
			// Together with commonTag1, these keep the inherited bottom-footer views, because
			// setLeftFooter later overwrites tag1 to more with the side views and setBottomFooter
			// needs the originals to switch back.
			commonTag2 = tag2;
			commonCategory = category;
			commonCommentCount = commentCount;
			commonSource = source;
			commonMore = more;

			if (Build.VERSION.SDK_INT <= 22) {
				// API 22 及以下，用负的底部 padding 缩小描述文字的底部留白
				int minusPaddingBottom = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2f);
				articleIntro.setPadding(0, 0, 0, -minusPaddingBottom);
			}
		}

		@Override
		public void setReadedState(boolean readedState) {
			// Adds read or unread styling to the title on top of the base behaviour.
			super.setReadedState(readedState);

			if(readedState) {
				readedStyle(articleTitle);
			} else {
				unReadedStyle(articleTitle);
			}
		}

		@Override
		public void resetAllViewState() {
			// Returns the card to a blank state for reuse. Side-footer views are emptied and
			// hidden, except articleSource, which is left visible. All pending strings are cleared
			// so a value from the previous item cannot reappear in the next footer rebuild.
			super.resetAllViewState();
			hotLabel.setVisibility(View.GONE);
			articleIntro.setVisibility(View.GONE);
			if (thumbPic != null) {
				thumbPic.setImageDrawable(null);
			}
			if (articleTag1 != null) {
				articleTag1.setText(null);
				hideView(articleTag1);
			}
			if (articleTagParent != null) {
				hideView(articleTagParent);
			}
			if (articleCategory != null) {
				articleCategory.setText(null);
				hideView(articleCategory);
			}
			if (articleCommentCount != null) {
				articleCommentCount.setText(null);
				hideView(articleCommentCount);
			}
			if (articleSource != null) {
				articleSource.setText(null);
				showView(articleSource);
			}
			if (articleMore != null) {
				articleMore.setText(null);
				hideView(articleMore);
			}
			if (articleMoreParentLaout != null) {
				hideView(articleMoreParentLaout);
				articleMoreParentLaout.setOnClickListener(null);
				articleMoreParentLaout.setClickable(false);
			}
			if (articleIvIcon != null) {
				hideView(articleIvIcon);
			}

			// 临时存储
			leftFooterTagContent = null;
			// -1 marks no style; it only reaches setColorStyle if tag text is set again.
			leftFooterTagStyle = -1;
			bottomTagStr1 = null;
			bottomTagStyle1 = -1;
			bottomTagStr2 = null;
			bottomTagStyle2 = -1;
			categoryStr = null;
			commentStr = null;
			sourceStr = null;
			moreStr = null;

			// The extend flag and its listener are cleared together, so the more view goes back to
			// plain text mode.
			extend = false;
			onExtendClickListener = null;
		}

		/** 热点样式 */
		public void hotStyle() {
			hotLabel.setVisibility(View.VISIBLE);
		}

        /**
         * Each of these getters also makes its view visible, so calling one just to read has that
         * side effect; invalidateCardView sets the intro visibility explicitly afterwards for this
         * reason.
         */
        public TextView getHotLabel() {
            showView(hotLabel);
            return hotLabel;
        }

		public TextView getArticleTitle() {
			showView(articleTitle);
			return articleTitle;
		}

		public EqualRatioImageView getThumbPic() {
			showView(thumbPic);
			return thumbPic;
		}

		protected ImageView getMaskView() {
			showView(maskView);
			return maskView;
		}

		public TextView getControllView() {
			showView(controllView);
			return controllView;
		}

		public ImageView getVideoThumbpicView() {
			showView(videoThumbpicView);
			return videoThumbpicView;
		}

		public TextView getArticleIntro() {
			showView(articleIntro);
			return articleIntro;
		}

        public TagView getCommonTag1() {
            showView(commonTag1);
            return commonTag1;
        }

        public TagView getArticleTag1() {
            showView(articleTag1);
            return articleTag1;
        }

		private View getLeftFooterLayout() {
			return leftFooterLayout;
		}

		private RelativeLayout getBodyMiddlePart() {
			return bodyMiddlePart;
		}

		public void setArticleTitle(String title) {
			articleTitle.setText(title);
		}

		/* Utilities */
		public void setStyleOnPreDraw() {
			// One-shot listener: it removes itself before working so the style is computed once
			// per call, and it returns true so the frame is still drawn.
			getArticleTitle().getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							getArticleTitle().getViewTreeObserver()
									.removeOnPreDrawListener(this);
							invalidateCardView();
							return true;
						}
					});
		}

		public void invalidateCardView() {
			// getLineCount needs a finished text layout; before that it reports 0, which would
			// select the side footer.
			int line = getArticleTitle().getLineCount();
			String itro = getArticleIntro().getText().toString();
			// Example: a two-line title with an empty intro takes the side footer and 17dp of
			// padding under the middle part; a three-line title, or any intro text, takes the
			// bottom footer.
			if (line <= 2 && TextUtils.isEmpty(itro)) {
				// 左标签
				getArticleTitle().setPadding(
						0,
						0,
						0,
						0);
				getBodyMiddlePart().setPadding(0, 0, 0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(),17f));
				getArticleIntro().setVisibility(View.GONE);
				setFooterStyle(STYLE_FOOTER_LEFT);
			} else {
				getArticleTitle().setPadding(0,
						ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 0f),
						0, 0);
				getBodyMiddlePart().setPadding(0, 0, 0, 0);

				// 下标签
				if (!TextUtils.isEmpty(itro)) {
					getArticleIntro().setVisibility(View.VISIBLE);
				} else {
					getArticleIntro().setVisibility(View.GONE);
				}
				setFooterStyle(STYLE_FOOTER_BOTTOM);
			}
		}

		private void setFooterStyle(int footerStyle) {
			// Any value other than STYLE_FOOTER_LEFT falls through to the bottom footer.
			switch (footerStyle) {
				case STYLE_FOOTER_LEFT:
					//底部没有标签
					showFooter(false);
					//侧边有标签
					showLeftFooter(true);
					setLeftFooter();
					break;
				default:
					//底部有标签
					showFooter(true);
					//侧边没有标签
					showLeftFooter(false);
					setBottomFooter();
					break;
			}
		}

		private void setLeftFooter() {
			// Points the inherited fields at the side views, so getTag1, getCategory and the other
			// inherited getters return them; tag2 is not rebound and keeps its previous view.
			tag1 = articleTag1;
			category = articleCategory;
			commentCount = articleCommentCount;
			source = articleSource;
			more = articleMore;

			if (!TextUtils.isEmpty(leftFooterTagContent)) {
				showView(articleTag1);
				showView(articleTagParent);
				articleTag1.setText(leftFooterTagContent);
				articleTag1.setColorStyle(leftFooterTagStyle);
			} else {
				hideView(articleTag1);
				hideView(articleTagParent);
			}
			if (!TextUtils.isEmpty(categoryStr)) {
				showView(articleCategory);
				articleCategory.setText(categoryStr);
			} else {
				hideView(articleCategory);
			}
			if (!TextUtils.isEmpty(commentStr)) {
				showView(articleCommentCount);
				articleCommentCount.setText(commentStr);
			} else {
				hideView(articleCommentCount);
			}
			if (!TextUtils.isEmpty(sourceStr)) {
				showView(articleSource);
				articleSource.setText(sourceStr);
			} else {
				// An empty source is made invisible rather than gone, so it still keeps its space
				// in the row.
				articleSource.setVisibility(View.INVISIBLE);
			}

			// Without extend, the more text is plain, non-clickable and has no icon. With extend,
			// it is shown empty and the expand state and listener are reapplied, including on its
			// parent layout so that area responds to clicks.
			if (!extend) {
				if (!TextUtils.isEmpty(moreStr)) {
					showView(articleMore);
					showView(articleMoreParentLaout);
					articleMore.setText(moreStr);
					more.setClickable(false);
					more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					hideView(articleMore);
					hideView(articleMoreParentLaout);
					articleMore.setText(null);
				}
			} else {
				showView(articleMore);
				showView(articleMoreParentLaout);
				articleMore.setText(null);
				setExtendible(extend);
				setOnExtendClickListener(onExtendClickListener);
				setOnExtendClickListener(articleMoreParentLaout,
						onExtendClickListener);
			}
		}

		private void setBottomFooter() {
			// The side views are hidden first, then the inherited fields point back at the bottom
			// views saved in the constructor.
			hideView(articleTag1);
			hideView(articleTagParent);
			hideView(articleCategory);
			hideView(articleCommentCount);
			hideView(articleSource);
			hideView(articleMore);
			hideView(articleMoreParentLaout);

			tag1 = commonTag1;
			tag2 = commonTag2;
			category = commonCategory;
			commentCount = commonCommentCount;
			source = commonSource;
			more = commonMore;

			if (!TextUtils.isEmpty(bottomTagStr1)) {
				commonTag1.setText(bottomTagStr1);
				commonTag1.setColorStyle(bottomTagStyle1);
				showView(commonTag1);
			} else {
				hideView(commonTag1);
			}
			if (!TextUtils.isEmpty(bottomTagStr2)) {
				commonTag2.setText(bottomTagStr2);
				commonTag2.setColorStyle(bottomTagStyle2);
				showView(commonTag2);
			} else {
				hideView(commonTag2);
			}
			if (!TextUtils.isEmpty(categoryStr)) {
				showView(commonCategory);
				commonCategory.setText(categoryStr);
			} else {
				hideView(commonCategory);
			}
			if (!TextUtils.isEmpty(commentStr)) {
				showView(commonCommentCount);
				commonCommentCount.setText(commentStr);
			} else {
				hideView(commonCommentCount);
			}
			if (!TextUtils.isEmpty(sourceStr)) {
				showView(commonSource);
				commonSource.setText(sourceStr);
			} else {
				commonSource.setVisibility(View.INVISIBLE);
			}
			// Same extend handling as the side footer, except the listener is not attached to
			// articleMoreParentLaout, which stays hidden here.
			if (!extend) {
				if (!TextUtils.isEmpty(moreStr)) {
					showView(commonMore);
					commonMore.setText(moreStr);
					more.setClickable(false);
					more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					hideView(commonMore);
					commonMore.setText(null);
				}
			} else {
				showView(commonMore);
				commonMore.setText(null);
				setExtendible(extend);
				setOnExtendClickListener(onExtendClickListener);
			}

		}

		private void showLeftFooter(boolean show) {
			if (leftFooterLayout != null) {
				leftFooterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void setExtendible(boolean extend) {
			// Kept locally so a later footer rebuild can reapply the extend mode.
			super.setExtendible(extend);
			this.extend = extend;
		}

		private void setOnExtendClickListener(View view,
				final OnExtendClickListener listener) {
			// Stores the listener even when it or the view is null; the click is wired only when
			// both exist.
			this.onExtendClickListener = listener;
			if (view != null && listener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(v);
					}
				});
			}
		}

		/* Setter */
		@Override
		public void setLeftFooterTag(String content, int tagStyle) {
			// Only stored; shown the next time invalidateCardView picks the side footer, so it
			// must be set before that pre-draw pass runs.
			leftFooterTagContent = content;
			leftFooterTagStyle = tagStyle;
		}

		@Override
		public void setBottomTag1(String content, int tagStyle) {
			// The bottom tags are used only when invalidateCardView picks the bottom footer.
			bottomTagStr1 = content;
			bottomTagStyle1 = tagStyle;
		}

		@Override
		public void setBottomTag2(String bottomTag2, int tagStyle) {
			bottomTagStr2 = bottomTag2;
			bottomTagStyle2 = tagStyle;
		}

		@Override
		public void setCategory(String content) {
			categoryStr = content;
		}

		@Override
		public void setComment(String content) {
			commentStr = content;
		}

		@Override
		public void setSource(String content) {
			sourceStr = content;
		}

		@Override
		public void setMore(String string) {
			moreStr = string;
		}

        /* Getter */
        @Override
		public TagView getTag1() {
			// These overrides return whatever the inherited fields point to at the time, which
			// depends on the last footer style chosen.
			return super.getTag1();
		}

		@Override
		public TagView getTag2() {
			return super.getTag2();
		}

		@Override
		public TextView getCategory() {
			return super.getCategory();
		}

		@Override
		public TextView getCommentCount() {
			return super.getCommentCount();
		}

		@Override
		public TextView getSource() {
			return super.getSource();
		}

		@Override
		public TextView getMore() {
			return super.getMore();
		}

		/* 头像 */
		public AHCircularImageView getLeftIconImageView() {
			return articleIvIcon;
		}

		public void setImageRatio(float imageRatio) {
			// Resetting the recorded width to 0 makes the next onLayout with a nonzero width
			// resize the images with the new ratio; requestLayout triggers that pass.
			imageProportions = imageRatio;
			if (holderView instanceof ArticleCardView) {
				((ArticleCardView) holderView).setInitializeWidth(0);
			}
			holderView.requestLayout();
		}

		public float getImageProportions() {
			return imageProportions;
		}
	}

}
