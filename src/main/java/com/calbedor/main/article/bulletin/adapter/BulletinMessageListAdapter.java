/*
 * Feeds a ListView on the bulletin page with five kinds of rows, chosen from each
 * BulletinPageAdapterViewData's type: divider lines, article cards, a related-content header, an
 * expandable car-series block and platform news cards. getItemViewType folds every stored type
 * into the range 0 to 7, and getView creates or recycles a row for that type and then binds the
 * payload. Likes are kept in approvaledList for as long as the adapter lives. A tap on a card's
 * like button checks login, animates the hand icon, raises the card's count and hands the id to a
 * BulletinUpCountServant that is built on first use. Series rows expand and collapse by toggling
 * their nested adapter and then refreshing this one.
 */
package com.calbedor.main.article.bulletin.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.main.article.advert.view.cardview.CardViewHolderFactory;
import com.calbedor.main.article.bean.PlatformCardEntity;
import com.calbedor.main.article.bulletin.BulletinPageAdapterViewData;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesList;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleModeEntity;
import com.calbedor.main.article.bulletin.servant.BulletinUpCountServant;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.NoScrollListView;
import com.calbedor.main.article.view.cardview.PlatformCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class BulletinMessageListAdapter extends ArrayListAdapter<BulletinPageAdapterViewData> {

	private static final String TAG = "BulletinMessageListAdapter";
	/**
	 * While true, a card row whose icon tag already holds its own news id skips bindData. The
	 * first card that does rebind clears it, so it holds back rebinding only until then, or until
	 * setLoadMore(true) is called again.
	 */
	private boolean isLoadMore = false;
	private SparseArray<String> mLikeTags = new SparseArray<String>();
	/**
	 * One-shot flag: the next series row bound collapses its nested list to a single entry and
	 * then clears this flag.
	 */
	private boolean mInitSeriesView;
	private PlatformCardViewHolder.CardAction cardListener;
	private String mImageUrl;
	private final int FROM_BULLETIN_MESSAGE_LIST = 8;
    /**
     * Passed as the source argument to each card's bindData; nothing in this class changes it.
     */
    private int mFromSource = FROM_BULLETIN_MESSAGE_LIST;
	private BulletinUpCountServant mUpCountServant = null;
	/**
	 * News ids already liked through this adapter, matched by messageId via
	 * ApprovaledEntity.equals, so a card cannot be liked twice while the adapter lives.
	 */
	private ArrayList<ApprovaledEntity> approvaledList = new ArrayList<ApprovaledEntity>();
    

    public BulletinMessageListAdapter(Activity context) {
        super(context);
    }

    public void setLoadMore(boolean isLoadMore){
    	this.isLoadMore = isLoadMore;
    }

	public void setCardListener(PlatformCardViewHolder.CardAction cardListener) {
		this.cardListener = cardListener;
	}

    public void setInitSeriesView(boolean init){
        this.mInitSeriesView = init;
    }
    
    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {
    	// Maps the stored type to a view type in 0–7: 0 stays 0, 2 through 7 keep their value, and
    	// 1, any unlisted code (e.g. 9) or a null item give 1. Results must stay below
    	// getViewTypeCount for ListView's recycler.
    	BulletinPageAdapterViewData item = mList.get(position);
    	int type = BulletinPageAdapterViewData.ARTICLE_TYPE;
    	if(item == null)
    		return type;
    	//BulletinPageAdapterViewData:type
        switch (item.getType()) {
        case BulletinPageAdapterViewData.IMG_TYPE:
        	type = BulletinPageAdapterViewData.COMMENT_PAGE_LINE_TYPE;// 图片
            break;
        case BulletinPageAdapterViewData.VIDEO_TYPE:
        	type = BulletinPageAdapterViewData.ATTACHMENT_TYPE;
            break;
		case BulletinPageAdapterViewData.HEADER_TYPE:
			type = BulletinPageAdapterViewData.HEADER_TYPE;
			break;
		case BulletinPageAdapterViewData.BULLETIN_CARD_SINGLE_TYPE:
			type = BulletinPageAdapterViewData.BULLETIN_CARD_SINGLE_TYPE;
			break;
		case BulletinPageAdapterViewData.BULLETIN_CARD_FOUR_TYPE:
			type = BulletinPageAdapterViewData.BULLETIN_CARD_FOUR_TYPE;
			break;
		case BulletinPageAdapterViewData.BULLETIN_CARD_NINE_TYPE:
			type = BulletinPageAdapterViewData.BULLETIN_CARD_NINE_TYPE;
			break;
		case BulletinPageAdapterViewData.BULLETIN_CARD_VIDEO_TYPE:
			type = BulletinPageAdapterViewData.BULLETIN_CARD_VIDEO_TYPE;
			break;
		case BulletinPageAdapterViewData.ARTICLE_SERIES_TYPE:
			type = BulletinPageAdapterViewData.ARTICLE_SERIES_TYPE;
			break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest value getItemViewType can return, which is 7; ListView
        // keeps one recycling pool per type.
        return 8; // 共8种item类型
    }

    @Override
	public View getView(int position,View convertView,ViewGroup parent) {
        // Runs in three passes: build a row for its view type or recover the holder from a
        // recycled one, then bind the item. Each pass recomputes the view type from the same
        // position, so all three agree.
        View rowView = convertView;
		ArticleCardView.ArticleCardViewHolder articleHolder = null;
		CardViewHolder cardHolder = null;
        ArticleSeriesViewHolder seriesHolder = null;
        
        BulletinPageAdapterViewData item = mList.get(position);
        
        // ListView only hands back a convertView made for the same view type, so the recycled
        // branch casts tags without checking the layout.
        if (convertView == null) {
        	
        	//View of item 
        	int type = getItemViewType(position);
        	switch (type) {
			case BulletinPageAdapterViewData.COMMENT_PAGE_LINE_TYPE:
				rowView = mContext.getLayoutInflater().inflate(
						R.layout.bulletin_page_line_item, null);
				break;
			case BulletinPageAdapterViewData.ARTICLE_TYPE:
		        // Article rows store no tag; on reuse the holder is read back from the
		        // ArticleCardView itself.
		        ArticleCardView  articleCardView = new ArticleCardView(mContext);
		        articleHolder = articleCardView.getViewHolder();
		        rowView = articleCardView;
				break;
			case BulletinPageAdapterViewData.HEADER_TYPE:
				rowView = mContext.getLayoutInflater().inflate(
						R.layout.bulletin_page_relate_item, null);
				break;
			case BulletinPageAdapterViewData.ARTICLE_SERIES_TYPE:
				seriesHolder = new ArticleSeriesViewHolder();
	            rowView = mContext.getLayoutInflater().inflate(R.layout.bulletin_page_article_series_row, null);
	            seriesHolder.seriesListView = (NoScrollListView) rowView.findViewById(R.id.bulletin_page_serieslist_container);
	            seriesHolder.seriesAdapter = new BulletinPageSeriesAdapter(mContext);
	            seriesHolder.seriesListView.setAdapter(seriesHolder.seriesAdapter);
	            seriesHolder.extendMore = (LinearLayout) rowView.findViewById(R.id.bulletin_article_series_browse_content);
	            seriesHolder.tvSeriesBrowse = (TextView) rowView.findViewById(R.id.bulletin_article_series_browse);
	            rowView.setTag(seriesHolder);
				break;
			default:
				// Only view types 3–6 reach this branch, and getItemCardType maps them to the four
				// card kinds.
				cardHolder=CardViewHolderFactory.createCardViewHolder(mContext, getItemCardType(type));
				rowView =cardHolder.getCardView();
				rowView.setTag(cardHolder);
				
			}
        }else{
        	switch (getItemViewType(position)) {
			case BulletinPageAdapterViewData.COMMENT_PAGE_LINE_TYPE:
				break;
			case BulletinPageAdapterViewData.HEADER_TYPE:
				break;
			case BulletinPageAdapterViewData.ARTICLE_TYPE:
				if(rowView instanceof ArticleCardView){
					articleHolder =  ((ArticleCardView)rowView).getViewHolder();
				}
				break;
			case BulletinPageAdapterViewData.ARTICLE_SERIES_TYPE:
				seriesHolder = (ArticleSeriesViewHolder) rowView.getTag();
				break;
			default:
				cardHolder =(CardViewHolder) rowView.getTag();
				
				
			}
        }
        
        
		switch (getItemViewType(position)) {
			case BulletinPageAdapterViewData.COMMENT_PAGE_LINE_TYPE:
				break;
			case BulletinPageAdapterViewData.HEADER_TYPE:
				break;
			case BulletinPageAdapterViewData.ARTICLE_TYPE:
				rowView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.article_list_item_selector));
				Object articleObj = item.getListItem();
				// Binds only when the payload is a BulletinPageArticleModeEntity; any other
				// payload leaves the row's earlier content in place.
				if(articleObj!=null && articleObj instanceof BulletinPageArticleModeEntity){
					BulletinPageArticleModeEntity article =(BulletinPageArticleModeEntity) articleObj;
					articleHolder.setArticleTitle(article.getTitle());
					articleHolder.getThumbPic().setImageUrl(article.getImg());
				
					// The reply count gets the literal suffix 评论, so 5 becomes "5评论"; the category
					// is always the literal 文章 and the hot label is hidden.
					articleHolder.setComment(article.getReplyCount()+"评论");
					articleHolder.setMore(article.getCreateTime());
					articleHolder.setCategory("文章");
					articleHolder.getHotLabel().setVisibility(View.GONE);
					articleHolder.invalidateCardView();
				}
				break;
			case BulletinPageAdapterViewData.ARTICLE_SERIES_TYPE:
				rowView.setBackgroundColor(mContext.getResources().getColor(R.color.color09));
				Object seriesObj = item.getListItem();
				if(seriesObj!=null && seriesObj instanceof BulletinPageArticleCarSeriesList){
					BulletinPageArticleCarSeriesList seriesList = (BulletinPageArticleCarSeriesList)seriesObj;
					List<BulletinPageArticleCarSeriesEntity> list = seriesList.list;
					// The nested adapter receives the whole list; its isSingleCount decides
					// whether one entry or all of them are shown.
					seriesHolder.seriesAdapter.initData(list);

					// Uses up the one-shot flag, so only the first series row bound after
					// setInitSeriesView(true) is forced back to collapsed.
					if(mInitSeriesView){
	                    seriesHolder.seriesAdapter.setSingleCount(true);
	                    mInitSeriesView = false;
                    }

                    //车系尾部是否显示“查看更多”布局
					seriesHolder.tvSeriesBrowse.setText(seriesList.title);
					// The footer label comes from seriesList.title, which SeriesOnclickListener
					// rewrites on each tap. The arrow points up only when that label is exactly
					// 收起更多, and down otherwise.
					if(seriesList.isShowFootView){
							seriesHolder.extendMore.setVisibility(View.VISIBLE);
							seriesHolder.tvSeriesBrowse.setText(seriesList.title);
							//底部文字
							if("收起更多".equals(seriesHolder.tvSeriesBrowse.getText().toString())){
								seriesHolder.tvSeriesBrowse.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.arrow_up),null);
							}else{
								seriesHolder.tvSeriesBrowse.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.arrow_down),null);
							}
					}else{
							seriesHolder.extendMore.setVisibility(View.GONE);
					}
                    // A new listener is attached on every bind, so it holds this row's holder,
                    // series data and position.
                    seriesHolder.extendMore.setOnClickListener(new SeriesOnclickListener(seriesHolder, seriesList,position));
				}
				break;
			default:
				Object cardObj = item.getListItem();
				if (cardHolder != null && cardObj!=null && cardObj instanceof PlatformCardEntity) {
					final PlatformCardEntity cardEntity = (PlatformCardEntity)cardObj;
					final ImageView imgApproval = (ImageView) cardHolder.findViewById(R.id.platform_card_reply_imgapproval);

					//如果是点赞，但数据未改变的情况，则不刷新
					long currIdValue = (imgApproval.getTag() == null)? 0 : Long.parseLong(imgApproval.getTag().toString());
					// Example: with isLoadMore true and the tag already 42 for news 42, bindData
					// is skipped. With tag 41 for news 42, the card rebinds and isLoadMore turns
					// false.
					if(cardEntity.getNewsid() != currIdValue || !isLoadMore){
						cardHolder.bindData(cardEntity, mFromSource, position);
						isLoadMore = false;
					}
	                ((PlatformCardViewHolder) cardHolder).setCardListener(cardListener);
	    			// Stored after binding so the next getView on this view can tell whether the
	    			// news id changed.
	    			imgApproval.setTag(cardEntity.getNewsid());
	    			
					// 点赞状态及点击处理
					final TextView tvApprovalCount = (TextView) cardHolder.findViewById(R.id.platform_card_reply_approval_count);
					View approvalView = cardHolder.findViewById(R.id.platform_card_reply_approval);
					
					// The long news id is narrowed to int for both the liked-list lookup and the
					// request.
					final int messageId = (int) cardEntity.getNewsid();
					
					// Icon and text colour are set on every bind, because a recycled view may
					// still show another card's pressed state.
					if(approvaledList.contains(new ApprovaledEntity(messageId))){
						imgApproval.setImageResource(R.drawable.icon_hand_press);
						tvApprovalCount.setTextColor(mContext.getResources().getColor(R.color.color01));
					}else{
						imgApproval.setImageResource(R.drawable.icon_hand_p);
						tvApprovalCount.setTextColor(mContext.getResources().getColor(R.color.textcolor005));
					}
					
					tvApprovalCount.setText(String.valueOf(cardEntity.getPraisenum()));
					approvalView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// A second tap on an already liked card does nothing.
							if(approvaledList.contains(new ApprovaledEntity(messageId))){
								return;
							}
							// checkLogin opens the login screen when no user is logged in and
							// returns false, so the like is neither recorded nor sent.
							boolean bool = checkLogin();
							if(bool){
								// Order matters: the animation gets the old praise count and shows
								// count+1 when it ends, then the entity is raised so later binds
								// show the same number. For example, 12 becomes 13 in both places.
								approvaledList.add(new ApprovaledEntity(messageId));
								
								approvalClick(imgApproval,tvApprovalCount,cardEntity.getPraisenum());
								cardEntity.setPraisenum(cardEntity.getPraisenum() + 1);
								bulletinUpCount(messageId);
							}
							
						}
					});
				}
			}
			return rowView;
	}

    /**
     * Returns null for any type outside 3–6. getView calls it only from its default branch, where
     * the type is already in that range.
     */
    private CardViewHolderFactory.CardType getItemCardType(int type) {
        CardViewHolderFactory.CardType cardType=null;
        switch (type) {
        case BulletinPageAdapterViewData.BULLETIN_CARD_SINGLE_TYPE:
        	cardType=CardViewHolderFactory.CardType.PLATFORM_ESSAY_CARD_SINGLE;
            break;
        case BulletinPageAdapterViewData.BULLETIN_CARD_FOUR_TYPE:
        	cardType=CardViewHolderFactory.CardType.PLATFORM_ESSAY_CARD_FOUR;
            break;
        case BulletinPageAdapterViewData.BULLETIN_CARD_NINE_TYPE:
        	cardType=CardViewHolderFactory.CardType.PLATFORM_ESSAY_CARD;
            break;
        case BulletinPageAdapterViewData.BULLETIN_CARD_VIDEO_TYPE:
        	cardType=CardViewHolderFactory.CardType.BULLETIN_VIDEO_CARD;
        	break;
        }
        return cardType;
    }

	static class ArticleSeriesViewHolder {
	    public NoScrollListView seriesListView;
	    public BulletinPageSeriesAdapter seriesAdapter;
	    public LinearLayout extendMore;
	    public TextView tvSeriesBrowse;
	}
	
	/**
	 * 顶相关内容，底部“查看更多”或“收起更多”功能
	 *
	 */
	private class SeriesOnclickListener implements View.OnClickListener {

		private ArticleSeriesViewHolder seriesHolder;
		private BulletinPageArticleCarSeriesList seriesList;
		private int currentIndex;
		public SeriesOnclickListener(ArticleSeriesViewHolder seriesHolder,
				BulletinPageArticleCarSeriesList seriesList, int currentIndex) {
			super();
			this.seriesHolder = seriesHolder;
			this.seriesList = seriesList;
			this.currentIndex = currentIndex;
		}
		
		@Override
		public void onClick(View v) {
			 // Flips the nested list between one entry and all entries and writes the matching
			 // footer label into seriesList.title, which the outer refresh then draws with its
			 // arrow.
			 if(seriesHolder.seriesAdapter.isSingleCount){
				 seriesList.title = "收起更多";
                 seriesHolder.seriesAdapter.setSingleCount(false);
             }else{
            	 seriesList.title = "查看更多";
                 seriesHolder.seriesAdapter.setSingleCount(true);
			}
             // Refreshes the outer list so getView rereads seriesList.title; setSingleCount has
             // already refreshed the nested list.
             notifyDataSetChanged();
             
		}
		
	}
	
	/**
	 *     已点赞的信息集合entity
	 *
	 */
	static class ApprovaledEntity{
		
		private int messageId;
		
		public ApprovaledEntity(int messageId){
			this.messageId = messageId;
		}

		public int getMessageId() {
			return messageId;
		}

		public void setMessageId(int messageId) {
			this.messageId = messageId;
		}
		
		/**
		 * Equality is by messageId alone, which is what ArrayList.contains uses in the like
		 * checks.
		 */
		public boolean equals(Object object){
			boolean bool = false;
			if(object != null && object instanceof ApprovaledEntity){
				ApprovaledEntity entity = (ApprovaledEntity)object;
				bool = entity.getMessageId() == messageId ? true : false;
			}
			return bool;
		}
	}
	
    /**
     *     点赞executor
     * @param messageId 咨询id
     */
	private void bulletinUpCount(int messageId) {
		// The servant is created on the first like and reused for every later one.
		if(mUpCountServant == null){
			mUpCountServant = new BulletinUpCountServant();
			
		}
		mUpCountServant.getRequestParams(messageId);
		
	}

	public void releaseServant(){
		// mUpCountServant is still null here if no like was ever sent from this adapter.
		RequestUtil.releaseRequest(mUpCountServant);
	}

    /**
     * 点赞的动画效果
     */
	private void approvalClick(final ImageView listenerView,final TextView approvalNumTv,final int upCount) {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_big);
		
		// When the animation ends, the count shows upCount + 1, the text takes the pressed colour
		// and the icon becomes the pressed hand. The icon's tag becomes "1", replacing the news id
		// until the next bind.
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				approvalNumTv.setText(Integer.toString((upCount+1)));
				approvalNumTv.setTextColor(mContext.getResources().getColor(R.color.color01));
				listenerView.setImageResource(R.drawable.icon_hand_press);
				listenerView.setTag("1");
			}
		});
		listenerView.startAnimation(animation);
	}

	private boolean checkLogin(){
		// Returns the login state from before the prompt, so a user who logs in from the prompt
		// must tap again.
		boolean isHaveLogin = UserHelper.isLogin();
		if (!isHaveLogin ) {
			SchemaUtil.invokeLogin(mContext);
		}
		return isHaveLogin;
		
	}
}
