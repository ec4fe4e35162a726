/*
 * Binds a list of BaseNewsEntity items to ArticleVideoCardView rows. getView reuses a card through
 * a holder stored on the view, resets it, then fills thumbnail, title, time, intro, read state,
 * play time and play count; the last three depend on the item's mediatype, and entries other than
 * 3 and 14 get only the common fields. mClickType, set from outside, decides whether play counts
 * are shown, and a value of 3 hides them.
 */
package com.calbedor.main.article.car;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UAudioEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

public class ArticleVideoAdapter extends ArrayListAdapter<BaseNewsEntity>{
	
	/**
	 * Starts at 1, so play counts show until setmClickType passes 3.
	 */
	private int mClickType = 1;
	public ArticleVideoAdapter(Activity context)
	{
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseNewsEntity currentData = mList.get(position);
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			ArticleVideoCardView view = new ArticleVideoCardView(mContext);
			holder.videoHolder = view.getViewHolder();
			convertView = view;
			// The holder is kept under a keyed tag, separate from the view's plain tag; the else
			// branch reads it back with the same id, so both must use the same key.
			convertView.setTag(R.id.view_holder_key, holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag(R.id.view_holder_key);
		}
		convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_list_item));
		// A recycled card can still show another item's text, read state or play count; the reset
		// must come first because intro, play time, read state and count below are only set for
		// some items.
		holder.videoHolder.resetAllViewState();
		holder.videoHolder.getThumbPic().setImageUrl(currentData.imgurl);
		holder.videoHolder.getArticleTitle().setMaxLines(3);
		holder.videoHolder.setArticleTitle(currentData.title);
		holder.videoHolder.setMore(currentData.time);		
		if(currentData.mediatype == 14){
			holder.videoHolder.getControllView().setText(((UAudioEntity)currentData).playtime);
			holder.videoHolder.setSource(((UVideoEntity)currentData).authname);
		} else if(currentData.mediatype == 3){
			holder.videoHolder.getControllView().setText(((VideoEntity)currentData).playtime);
		}
		// Null or empty content leaves the intro in its reset state.
		if (!TextUtils.isEmpty(currentData.content))
		{
			holder.videoHolder.getArticleIntro().setText(currentData.content);
			holder.videoHolder.getArticleIntro().setMaxLines(2);
			holder.videoHolder.getArticleIntro().setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// For mediatypes other than 3 and 14 setReadedState is never called, so the card keeps
		// whatever the reset left.
		boolean isRead = false;
		
		if(currentData.mediatype == 3){
			// Read state comes from a history lookup on the item id, under DBTypeEnum.Video for
			// mediatype 3 and DBTypeEnum.PlatForm for 14.
			isRead = ProviderUtil.isHistoryExist(
					DBTypeEnum.Video.value(), currentData.id);

			holder.videoHolder.setReadedState(isRead);
		}
		if(currentData.mediatype == 14){
			isRead = ProviderUtil.isHistoryExist(
					DBTypeEnum.PlatForm.value(), currentData.id);
			holder.videoHolder.setReadedState(isRead);
		}
		
		if(3!=mClickType){
			if(currentData.mediatype == 3){
				// The count is joined with the suffix 播放, so 1200 gives "1200播放".
				holder.videoHolder.setComment(((VideoEntity)currentData).playcount+"播放");
			}
			if(currentData.mediatype == 14){
				holder.videoHolder.setComment(((UVideoEntity)currentData).playcount+"播放");
			}
		}
		
		// Redraws only after every setter above has run, so the card shows the complete new state.
		holder.videoHolder.invalidateCardView();
		
		return convertView;
	}
	
	public void setmClickType(int mClickType) {
		this.mClickType = mClickType;
	}
	
	private static class ViewHolder
	{
		ArticleVideoCardView.ArticleVideoCardViewHolder videoHolder;
	}
}
