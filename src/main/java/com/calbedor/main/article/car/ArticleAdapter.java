/*
 * Turns a list of news entities into list rows of two card kinds: a single-image article card and
 * a three-image picture-text card. getItemViewType picks the kind from the entity's class,
 * mediatype and cardtype. getView creates or reuses the matching card view, copies the entity's
 * fields into local strings, binds them to the card, and marks the row as read by checking the
 * history store. Callers set use4x3 and mClickType before rows are drawn, because every bind reads
 * them.
 */
package com.calbedor.main.article.car;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UArticleEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.LogUtil;

public class ArticleAdapter extends ArrayListAdapter<BaseNewsEntity> {
	
	/**
	 * Row kind for ArticleCardView; must stay within 0..getViewTypeCount()-1 for list recycling to
	 * work.
	 */
	private final static int ARTICLE_VIEW_TYPE = 0; 
	
	/**
	 * Row kind for MultiImageCardView, the three-image picture-text card.
	 */
	private final static int ARTICLE_PIC_TEXT_TYPE = 1;
	
	private Context context;
	
	public ArticleAdapter(Activity context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Only the value 10003 changes behaviour: it hides the comment count on article cards.
	 */
	private int mClickType = 10000;//默认点击类型为10000,资讯
	
	/**
	 * True selects the 4:3 picture URLs and a 0.75 image ratio; false selects the 16:9 URLs and
	 * 0.5625.
	 */
	private boolean use4x3 = true;
	
	public void setUse4x3(boolean use4x3) {
		this.use4x3 = use4x3;
	}
	
    @Override
    public int getViewTypeCount() {
        // Matches the two row-kind constants, so recycled views are only handed back for the same
        // kind.
        return 2;
    }
	
	@Override
	public int getItemViewType(int position) {
	    	BaseNewsEntity item = mList.get(position);
	    	int viewType = ARTICLE_VIEW_TYPE;
	    	// Only ArticleNewsEntity uses mediatype, and 10 means picture-text; every other entity
	    	// starts as an article card.
	    	if (item instanceof ArticleNewsEntity) {
	    		ArticleNewsEntity tempItem = (ArticleNewsEntity) item;
	    		if (tempItem.mediatype == 10) {
					viewType = ARTICLE_PIC_TEXT_TYPE;
				} else {
					viewType = ARTICLE_VIEW_TYPE;
				}
			} 
	    	// 卡片类型优先：10100 文章卡片，10200 图文卡片
	    	if (item.cardtype > 0) {
	    		if (item.cardtype == 10100) {
		    		viewType = ARTICLE_VIEW_TYPE;
				} else if (item.cardtype == 10200) {
					viewType = ARTICLE_PIC_TEXT_TYPE;
				}
	    	} 
	    	return viewType;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseNewsEntity item = mList.get(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		// A new view stores its holder under R.id.view_holder_key. The list only passes back a
		// view of the same row kind, so the cast in the else branch matches the type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case ARTICLE_VIEW_TYPE:
				ArticleCardView articleCardView = new ArticleCardView(mContext);
				convertView = articleCardView;
				holder.cardViewHolder = articleCardView.getViewHolder();
				convertView.setTag(R.id.view_holder_key, holder);
				break;
			case ARTICLE_PIC_TEXT_TYPE:
				MultiImageCardView multiImageCardView = new MultiImageCardView(mContext);
				holder.cardViewHolder = multiImageCardView.getViewHolder();
				convertView = multiImageCardView;
				convertView.setTag(R.id.view_holder_key, holder);
				break;
			default:
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.view_holder_key);
		}
		//设置下相关属性
		convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_list_item));
		// Blank defaults let the binding steps skip any field the entity does not supply.
		int newsId = 0;
		String url = "", title = "", time = "",  detail = "", name = "", replycount = "", thirdSource="";
		String[] picList = null;
		int notallowcomment = 0;
		//获取数据
		if (item instanceof ArticleNewsEntity) {
			ArticleNewsEntity newsEntity = (ArticleNewsEntity) item;
			url = BindCardViewUtils.dynamicObtainSinglePic(use4x3, newsEntity.smallpic, newsEntity.smallpic4x3);
			title = newsEntity.title;
			time = newsEntity.time;
			detail = newsEntity.detail;
			newsId = newsEntity.id;
			notallowcomment = newsEntity.notallowcomment;
			replycount = "" + newsEntity.replycount;
			picList = BindCardViewUtils.dynamicObtainMultiPic(use4x3, newsEntity.indexdetail, newsEntity.indexdetail4x3);
			thirdSource = newsEntity.authorName;
		} else {
			url = BindCardViewUtils.dynamicObtainSinglePic(use4x3, item.imgurl, item.imgurl4x3);
			title = item.title;
			time = item.time;
			detail = item.content;
			newsId = item.id;
			notallowcomment = item.notallowcomment;
			replycount = item.replycount;
			if (item instanceof TuWenEntity) {
				picList = BindCardViewUtils.dynamicObtainMultiPic(use4x3, ((TuWenEntity)item).picinfo, ((TuWenEntity)item).picinfo4x3);
			}
			if (item instanceof UArticleEntity) {
				name = ((UArticleEntity) item).authname;
			}
			thirdSource = item.thirdsource;
		}
		//根据数据绑定VIEW
		switch (type) {
			case ARTICLE_VIEW_TYPE:
				ArticleCardView.ArticleCardViewHolder articleHolder = (ArticleCardView.ArticleCardViewHolder) holder.cardViewHolder;
				// The view may be recycled, and several setters below run only when a value is
				// present, so the reset clears text and state left by the previous row.
				articleHolder.resetAllViewState();
				// 0.75 is 3/4 and 0.5625 is 9/16, matching the URL set chosen by use4x3.
				articleHolder.setImageRatio(use4x3 ? 0.75f : 0.5625f);
				// Clearing the bitmap first keeps the previous row's picture from showing while
				// the new URL loads.
				articleHolder.getThumbPic().setImageBitmap(null);
				articleHolder.getThumbPic().setImageUrl(url);
				articleHolder.getArticleTitle().setMaxLines(3);
				articleHolder.setArticleTitle(title);
				articleHolder.setMore(time);
				if (!TextUtils.isEmpty(detail)) {
					articleHolder.getArticleIntro().setMaxLines(2);
					articleHolder.getArticleIntro().setText(detail);
					articleHolder.getArticleIntro().setEllipsize(TextUtils.TruncateAt.END);
				}
				if (!TextUtils.isEmpty(thirdSource)) {
					articleHolder.setSource(thirdSource);
					
				}
				// For a UArticleEntity the author name replaces thirdSource as the displayed
				// source.
				if (!TextUtils.isEmpty(name) && item instanceof UArticleEntity) {
					articleHolder.setSource(((UArticleEntity)item).authname);
				}
				//设置消息点击类型
				LogUtil.d("JIMMY", "mClickType : " + mClickType);
				// The count is shown unless the click type is 10003 or notallowcomment is 1. For
				// example, replycount "12" shows "12评论".
				if (10003 != mClickType && notallowcomment != 1) {
					articleHolder.setComment(replycount + "评论");
				}
				//设置阅读状态
				if (item instanceof ArticleEntity) {
					boolean isDBExist = ProviderUtil.isHistoryExist(DBTypeEnum.News.value(), newsId);
					articleHolder.setReadedState(isDBExist);

				} else if (item instanceof UArticleEntity) {
					boolean isHistory = HistoryCache.getInstance().isHistory(newsId, DBTypeEnum.PlatForm.value());
					boolean isDBExist = ProviderUtil.isHistoryExist(DBTypeEnum.PlatForm.value(), newsId);
					articleHolder.setReadedState(isHistory || isDBExist);
				}
				// This is a separate check run after the chain above, so for an ArticleNewsEntity
				// this News lookup is the last call to setReadedState.
				if (item instanceof ArticleNewsEntity) {
					boolean isDBExist = ProviderUtil.isHistoryExist(DBTypeEnum.News.value(), newsId);
					articleHolder.setReadedState(isDBExist);
				}
				articleHolder.invalidateCardView();
				break;
			case ARTICLE_PIC_TEXT_TYPE:
				//设置图文值
				MultiImageCardView.MultiImageCardViewHolder multiImgHolder = (MultiImageCardView.MultiImageCardViewHolder) holder.cardViewHolder;
				multiImgHolder.resetAllViewState();
				multiImgHolder.getTitle().setText(title);
				multiImgHolder.getMore().setText(time);
				BindCardViewUtils.setTagViewBgDefault(context, multiImgHolder.getTag1().noFrameStyle()).setText("图说");
				if (!TextUtils.isEmpty(detail)) {
					multiImgHolder.getIntroduction().setMaxLines(2);
					multiImgHolder.getIntroduction().setText(detail);
					multiImgHolder.getIntroduction().setEllipsize(TextUtils.TruncateAt.END);
				}
				multiImgHolder.setImageRatio(use4x3 ? 0.75f : 0.5625f);
				// At least three URLs are required. With fewer, the images stay as
				// resetAllViewState left them.
				if (picList != null && picList.length >= 3) {
					multiImgHolder.setImageUrls(picList[0], picList[1], picList[2]);
				}
				if (!TextUtils.isEmpty(thirdSource)) {
					multiImgHolder.getSource().setText(thirdSource);
					
				}
				if(notallowcomment != 1){
					multiImgHolder.getCommentCount().setText(replycount + "评论");
				}
				// Picture-text rows always check the News history table, whatever the entity's
				// class.
				boolean isDBExist = ProviderUtil.isHistoryExist(DBTypeEnum.News.value(), newsId);
				multiImgHolder.setReadedState(isDBExist);
				break;
			default:
				break;
		}
		return convertView;
	}

    /**
     * Stored as a view tag so a recycled view can recover its card's own view holder without
     * looking it up again.
     */
    static class ViewHolder {
    	BaseCardViewHolder cardViewHolder;
    }
	
	
	/**
	 * Read during getView, so a change shows up on rows bound after the call.
	 */
	public void setmClickType(int mClickType) {
		this.mClickType = mClickType;
	}
	
}
