/*
 * Binds a list of news entities to five card layouts. getItemViewType picks a card kind from the
 * entity's image URL and media type. getView then either builds a fresh card and stores its holder
 * under R.id.view_holder_key, or takes the holder from a recycled row, and fills the card from the
 * entity. Video rows are built or updated by VideoListCardFactory, and a tap on their comment
 * count goes to the listener given to setCommentListener. Read state comes from ProviderUtil
 * history lookups keyed by a DBTypeEnum value and the entity id, and the setters affect only rows
 * bound after they are called.
 */
package com.calbedor.main.article.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.factory.VideoListCardFactory;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView.ArticleCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView.ImageCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView.MultiImageCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView.TextSimpleCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

public class ArticleListAdapter extends ArrayListAdapter<BaseNewsEntity> {
	private static final String TAG = ArticleListAdapter.class.getSimpleName();

	/**
	 * These constants are view-type ids, so ListView requires them to stay within 0 to
	 * getViewTypeCount() - 1, here 0 to 4.
	 */
	private static final int ARTICLE_VIEW_TYPE = 0;// 普通text+图
	private static final int PIC_TEXT_TYPE = 1;// 多图
	private static final int ARTICLE_VIDEO_TYPE = 2;// 视频
	private static final int CARD_TEXT_ONLY = 3;// 无图
	private static final int CARD_TOPIC = 4;// 话题字段

	private int headers = 0;
	private String mTypeValue = ""; // 对应的子频道id
	/**
	 * When true, cards use imgurl4x3 and picinfo4x3 and set the image ratio to 3f / 4 (0.75); when
	 * false they use imgurl and picinfo.
	 */
	private boolean use4x3 = true;// 新闻列表卡片控件是否为4x3的显示样式
	private int pageType = Integer.MIN_VALUE; // 所处的页面类型
	private OnCommentClickListener mCommentListener;// 评论按钮的监听

	private Context context;

	public ArticleListAdapter(Activity context) {
		super(context);
		this.context = context;
		notifyDataSetChanged();
	}

	public void setUse4x3(boolean use4x3) {
		this.use4x3 = use4x3;
	}

	@Override
	public int getItemViewType(int position) {
		BaseNewsEntity bean = mList.get(position);

		// The image check runs first and the media-type switch overrides it: an entity with an
		// empty imgurl and mediatype 0 gives CARD_TEXT_ONLY (3), while the same entity with
		// mediatype TUWEN gives PIC_TEXT_TYPE (1).
		int type = ARTICLE_VIEW_TYPE;
		if (TextUtils.isEmpty(bean.imgurl)) {
			type = CARD_TEXT_ONLY;
		}
		// A non-zero mediatype that matches none of the three cases keeps the type chosen from the
		// image URL.
		if (bean.mediatype != 0) {
			switch (bean.mediatype) {
			case MediaType.TUWEN:
				type = PIC_TEXT_TYPE;
				break;
			case MediaType.VIDEO:
				type = ARTICLE_VIDEO_TYPE;
				break;
			case MediaType.TOPIC_ARTICLE:
				type = CARD_TOPIC;
				break;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must count every type constant above; getItemViewType can return any of the five values
		// 0 to 4.
		return 5;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		BaseNewsEntity item = mList.get(position);

		int type = getItemViewType(position);

		// Without a recycled row, a new card is built and its holder is stored in a tag so later
		// reuse can skip the lookup.
		if (row == null) {
			holder = new ViewHolder();
			switch (type) {
			case PIC_TEXT_TYPE: {
				// it's a multi image card
				MultiImageCardView multiImageCardView = new MultiImageCardView(
						mContext);
				holder.multiImgHolder = multiImageCardView.getViewHolder();
				row = multiImageCardView;
				row.setTag(R.id.view_holder_key, holder);
				break;
			}

			// Video cards get no holder tag, because the factory does all of their binding and the
			// bind switch below does nothing for this type.
			case ARTICLE_VIDEO_TYPE: {
				// 这边判断当前数据是否为视频的样式
				row = VideoListCardFactory.getInstance().generateCardView(
						mTypeValue, mContext, false, null, item);
				addCommentListener(row, item);
				break;
			}

			case CARD_TEXT_ONLY: {
				// it's a text-only card
				TextSimpleCardView textSimpleCardView = new TextSimpleCardView(
						mContext);
				holder.textSimpleHolder = textSimpleCardView.getViewHolder();
				row = textSimpleCardView;
				row.setTag(R.id.view_holder_key, holder);
				break;
			}

			case CARD_TOPIC: {
				ImageCardView imageCardView = new ImageCardView(mContext);
				holder.imageCardViewHolder = imageCardView.getViewHolder();
				row = imageCardView;
				row.setTag(R.id.view_holder_key, holder);
				break;
			}

			case ARTICLE_VIEW_TYPE: // it's a generic article card
			default: {
				ArticleCardView articleCardView = new ArticleCardView(mContext);
				holder.articleHolder = articleCardView.getViewHolder();
				row = articleCardView;
				row.setTag(R.id.view_holder_key, holder);
				break;
			}
			}
		} else {
			// The recycled row is handed back to the factory to update in place. The cast relies
			// on ListView only recycling rows of the same view type.
			if (type == ARTICLE_VIDEO_TYPE) {
				// 特殊处理--- 因为最外层的布局是自定义View了
				row = VideoListCardFactory.getInstance().generateCardView(
						mTypeValue, mContext, false, (VideoBizCardView) convertView, item);
				addCommentListener(row, item);
			} else {
				holder = (ViewHolder) row.getTag(R.id.view_holder_key);
			}
		}

		// set the background used for the View
		row.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.article_list_item_selector));

		switch (type) {
		case PIC_TEXT_TYPE: {
			// The cast relies on every entity whose mediatype is TUWEN being a TuWenEntity.
			TuWenEntity tuWenEntity = (TuWenEntity) item;
			// reset State before any operation
			holder.multiImgHolder.resetAllViewState();

			holder.multiImgHolder.getTitle().setText(item.title);
			BindCardViewUtils.setTagViewBgDefault(this.context, holder.multiImgHolder.getTag1().noFrameStyle()).setText("图说");
			holder.multiImgHolder.getMore().setText(item.time);
			holder.multiImgHolder.getCommentCount().setText(
					item.replycount + "评论");
			if (!TextUtils.isEmpty(item.content)) {
				holder.multiImgHolder.getIntroduction().setText(item.content);
				holder.multiImgHolder.getIntroduction().setMaxLines(2);
				holder.multiImgHolder.getIntroduction().setEllipsize(TruncateAt.END);
			}
			if (item.notallowcomment == 1) {
				holder.multiImgHolder.getCommentCount().setVisibility(View.GONE);
			}
			if (use4x3) {
				// 3f / 4 is 0.75, the height-to-width ratio for the 4x3 style.
				holder.multiImgHolder.setImageRatio(3f / 4);
			}
			String[] picData = BindCardViewUtils.dynamicObtainMultiPic(use4x3,
					tuWenEntity.picinfo, tuWenEntity.picinfo4x3);
			// Only the first three URLs are used, and none are set when fewer than three come
			// back.
			if (picData != null && picData.length >= 3) // 当前由3张图片组成
			{
				holder.multiImgHolder.setImageUrls(picData[0], picData[1],
						picData[2]);
			}
			// 设置已读状态
			holder.multiImgHolder.setReadedState(isArticleRead(DBTypeEnum.News.value(), item.id));

			break;
		}
		// Video rows were already bound by VideoListCardFactory when the row was produced.
		case ARTICLE_VIDEO_TYPE:// 视频样式
			break;
		case CARD_TEXT_ONLY: {
			holder.textSimpleHolder.getTitle().setText(item.title);
			holder.textSimpleHolder.getCommentCount().setText(
					item.replycount + "评论");
			if (!TextUtils.isEmpty(item.content)) {
				holder.textSimpleHolder.getIntroduction()
						.setText(item.content);
				holder.textSimpleHolder.getIntroduction().setMaxLines(2);
				holder.textSimpleHolder.getIntroduction().setEllipsize(
						TruncateAt.END);
			} else {
				// The introduction is hidden when there is no content.
				holder.textSimpleHolder.getIntroduction().setVisibility(View.GONE);
			}
			holder.textSimpleHolder.setReadedState(isArticleRead(
					DBTypeEnum.News.value(), item.id));
			break;
		}
		case CARD_TOPIC:// 话题字段：imageCardViewHolder
		{
			// The image is cleared before the new URL is set, so a recycled card does not show the
			// previous item's picture while loading.
			holder.imageCardViewHolder.resetAllViewState();
			holder.imageCardViewHolder.setStyle(ImageCardView.IMAGE_STYLE);
			holder.imageCardViewHolder.getImage().setImageBitmap(null);
			holder.imageCardViewHolder.getImage().setImageUrl(item.imgurl);
			holder.imageCardViewHolder.getTitle().setText(item.title);
			holder.imageCardViewHolder.getMore().setText(item.time);
			BindCardViewUtils.setTagViewBgDefault(this.context, holder.imageCardViewHolder.getTag1().noFrameStyle()).setText("话题");
			holder.imageCardViewHolder.getCommentCount().setText(
					item.replycount + "人参与");
			// Topic cards look up read state under ARTICLE_TOPIC rather than News.
			boolean read = isArticleRead(DBTypeEnum.ARTICLE_TOPIC.value(),
					item.id);
			holder.imageCardViewHolder.setReadedState(read);
			break;
		}
		case ARTICLE_VIEW_TYPE:// 普通text+图
		default: {
			holder.articleHolder.resetAllViewState();
			if (use4x3) {
				holder.articleHolder.setImageRatio(3f / 4);
			}
			holder.articleHolder.getThumbPic().setImageBitmap(null);
			// Follows use4x3: with 4x3 on, imgurl4x3 is loaded, otherwise imgurl.
			holder.articleHolder.getThumbPic().setImageUrl(use4x3?item.imgurl4x3:item.imgurl);
			// trim() requires item.title to be non-null for this card type.
			holder.articleHolder.setArticleTitle(item.title.trim());

			holder.articleHolder.getArticleTitle().setMaxLines(3);
			holder.articleHolder.getArticleTitle().setEllipsize(TruncateAt.END);

			String commentStr = "";

			// 频道id=2为 买车车型说客 不显示评论数
			if (!"2".equals(this.mTypeValue) && item.notallowcomment != 1) {
				// For example, with mTypeValue "5", notallowcomment 0 and replycount 12 the text
				// is "12评论". With mTypeValue "2", or with notallowcomment 1, it stays empty.
				commentStr = item.replycount + "评论";
			}

			holder.articleHolder.setComment(commentStr);
			holder.articleHolder.setMore(item.time);

			// 无论是哪个类型的实体都隐藏掉热点
			holder.articleHolder.getHotLabel().setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.content)) {
				holder.articleHolder.getArticleIntro().setText(item.content);
				holder.articleHolder.getArticleIntro().setMaxLines(2);
				holder.articleHolder.getArticleIntro().setEllipsize(TruncateAt.END);
			}

			// Any media type other than ARTICLE, SHUOKE or HANGQING, such as 0, reads read state
			// from the News history.
			DBTypeEnum dbType = DBTypeEnum.News;
			switch (item.mediatype) {
			case MediaType.ARTICLE:
				dbType = DBTypeEnum.News;
				break;
			case MediaType.SHUOKE:
				dbType = DBTypeEnum.ShuoKe;
				break;
			case MediaType.HANGQING:
				dbType = DBTypeEnum.Quotation;
				break;
			}
			holder.articleHolder.setReadedState(isArticleRead(dbType.value(),
					item.id));
			// Runs after all fields and the read state are set, so the card redraws with the new
			// content.
			holder.articleHolder.invalidateCardView();
			break;
		}
		}

		return row;
	}

	/**
	 * Read state means a history record exists for this type id and item id.
	 */
	private boolean isArticleRead(int typeId, int newsId) {
		return ProviderUtil.isHistoryExist(typeId, newsId);
	}

	/**
	 * Only VideoBizCardView rows get the click handler. mCommentListener is read when the click
	 * happens, so a listener set later still receives clicks from rows built earlier.
	 */
	private void addCommentListener(View row, final BaseNewsEntity item) {
		if (row != null && row instanceof VideoBizCardView) {
			View commentCount = ((VideoBizCardView) row).getViewHolder()
					.getCommentCount();
			commentCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 评论的回掉接口
					if (mCommentListener != null) {
						mCommentListener.onCommentClick(item);
					}
				}
			});
		}
	}

	/**
	 * 设置对应的子频道id
	 * 
	 * @param value
	 */
	public void setTypeValue(String value) {
		mTypeValue = value;
	}

	/**
	 * 点击评论的监听接口
	 * 
	 * @param commentListener
	 */
	public void setCommentListener(OnCommentClickListener commentListener) {
		mCommentListener = commentListener;
	}

	/**
	 * 当前页面列表的类型
	 * 
	 * @param type
	 */
	public void setPageType(int type) {
		pageType = type;
	}

	/**
	 * Only the field that matches the row's view type is filled; the other fields stay null.
	 */
	class ViewHolder {
		MultiImageCardViewHolder multiImgHolder;
		TextSimpleCardViewHolder textSimpleHolder;
		ArticleCardViewHolder articleHolder;
		ImageCardViewHolder imageCardViewHolder;
	}
}
