/*
 * Fills recycled feed card views with the data of one news entity. bindData picks a binder by the
 * card view's class, and each binder resets its holder. The binder then sets the title, intro,
 * images, source, count text and tags, mostly chosen by the entity's mediatype, and asks the
 * history stores whether the item was read. Two static listeners are shared by every card: extend,
 * topic PK and label clicks reach them. Click handlers read mListener only when the click fires,
 * so it must be set before any card bound with isIntell true is clicked.
 */
package com.calbedor.main.article.factory;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.autoshow.ArticleImageSpan;
import com.calbedor.main.article.autoshow.bean.RecommedEditorsEntity;
import com.calbedor.main.article.bean.EditorRecommendsEntity;
import com.calbedor.main.article.bean.KouBeiScoreEntity;
import com.calbedor.main.article.bean.MultipleImagesEntity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.CarPkEntity;
import com.calbedor.main.article.bean.news.CommonReactCardEntity;
import com.calbedor.main.article.bean.news.KouBeiLabelEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.OwnerPriceEntity;
import com.calbedor.main.article.bean.news.PromotionArticleEntity;
import com.calbedor.main.article.bean.news.QuestionNaireEntity;
import com.calbedor.main.article.bean.news.RadioEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TravelEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UArticleEntity;
import com.calbedor.main.article.bean.news.UAudioEntity;
import com.calbedor.main.article.bean.news.UsedCarArticleEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.news.expand.TravelWriterEntity;
import com.calbedor.main.article.react.ReactCardView;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.storage.disposer.cache.TopicVotedCache;
import com.calbedor.main.article.topic.TopicPKVoteDataProcessor;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.MultiImageSingleViewClickUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolder;
import com.calbedor.main.article.view.cardview.BuCardView;
import com.calbedor.main.article.view.cardview.BuPKCardView;
import com.calbedor.main.article.view.cardview.CarFriendCardView;
import com.calbedor.main.article.view.cardview.CarPkCardView;
import com.calbedor.main.article.view.cardview.InterViewCardView;
import com.calbedor.main.article.view.cardview.InterViewEditorRecommendView;
import com.calbedor.main.article.view.cardview.OriginalEditorRecommendView;
import com.calbedor.main.article.view.cardview.TopicContractCardView;
import com.calbedor.main.article.view.cardview.TravelWriterCardView;
import com.calbedor.main.article.view.koubei.ArticleKouBeiCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 绑定数据逻辑工具类
 * 
 *
 */
public class BindCardViewUtils {
	/**
	 * Shared by all cards and replaced by each call to setNegativeFeedbackListener, so only the
	 * last listener set gets events. Click handlers read this field when they fire.
	 * addKoubeiLabels instead hands its value to the label layouts at bind time, so those labels
	 * keep the listener that was current then.
	 */
	private static BindCardViewCallBackListener mListener;
	/**
	 * Only topicPointClick reads this listener, and it checks for null first, so leaving it unset
	 * is allowed.
	 */
	private static AutoShowViewCallBackListener mAutoShowViewListener;
	
	/**
	 * Cards already bound pick up the new listener on their next extend click, because their
	 * handlers read the static field at click time.
	 */
	public static void setNegativeFeedbackListener(BindCardViewCallBackListener listener){
		mListener=listener;
	}
	
	
	public static void setAutoShowViewListener(AutoShowViewCallBackListener listener){
		mAutoShowViewListener=listener;
	}
	
	/**
	 * Same as the five-argument form with use4x3 false, so plain URLs are used and no image ratio
	 * is forced. The holder bindData returns is dropped.
	 */
	public static void bindCardViewData(Context context, BaseCardView cardView, BaseNewsEntity entity, boolean isIntell){
		bindData(context,cardView,entity,isIntell,false);
	}
	
	public static void bindCardViewData(Context context, BaseCardView cardView, BaseNewsEntity entity, boolean isIntell, boolean use4x3){
		bindData(context,cardView,entity,isIntell,use4x3);
	}

	/**
	 * Returns the holder it bound, or null when the card class is not matched or its branch keeps
	 * no holder. The instanceof tests run in order and the first match wins. A new card class
	 * therefore has to be tested before any listed class it extends.
	 */
	private static BaseCardViewHolder bindData(Context context, BaseCardView cardView, BaseNewsEntity entity, boolean isIntell, boolean use4x3) {
		BaseCardViewHolder holder = null;
        // Read from a view tag. A missing tag or a tag that is not a Boolean leaves this false.
        // Combined with isIntell, it later hides the time and the extend button.
        boolean fromCarShow = false;
        if(null != cardView) {
            Object obj = cardView.getTag(R.id.article_first_adapter_from_car_show);
            if (obj != null && obj instanceof Boolean){
                fromCarShow = ((Boolean) obj).booleanValue();
            }
        }
		// Each branch that stores a holder gets the pinned icon and the hidden divider below. The
		// Bu, React and BuPK branches store none, so both steps are skipped for them.
		if (cardView instanceof TextSimpleCardView) {
			holder=((TextSimpleCardView) cardView).getViewHolder();
			bindTextSimpleCardView(context,((TextSimpleCardView) cardView)
					.getViewHolder(), entity,isIntell, fromCarShow);
		} else if (cardView instanceof MultiImageCardView) {
			holder=((MultiImageCardView) cardView).getViewHolder();
			// 0.75 equals 3 divided by 4, which matches the 4:3 URLs the binder picks when use4x3
			// is true. The ratio is set on the view before binding.
			if(use4x3) {
				((MultiImageCardView) cardView).setImageRatio(0.75f);
			}
			bindMutilCardView(context,((MultiImageCardView) cardView)
					.getViewHolder(), entity,isIntell, fromCarShow, use4x3);
		} else if (cardView instanceof ArticleCardView) {
		    if(use4x3) {
				((ArticleCardView) cardView).setImageRatio(0.75f);
            }
			holder=((ArticleCardView) cardView).getViewHolder();
			bindArticleCardView(context,((ArticleCardView) cardView)
					.getViewHolder(), entity, isIntell, fromCarShow, use4x3);
		} else if (cardView instanceof ImageCardView) {
			holder=((ImageCardView) cardView).getViewHolder();
			bindVideoImageCardView(context,((ImageCardView) cardView).getViewHolder(), entity, isIntell, fromCarShow);					
		}else if (cardView instanceof TopicContractCardView){
			 holder=((TopicContractCardView) cardView).getViewHolder();
			 bindTopicPKView(context,((TopicContractCardView) cardView).getViewHolder(), entity, isIntell, fromCarShow, use4x3);
		} else if (cardView instanceof ArticleKouBeiCardView){
			if(use4x3) {
                ((ArticleKouBeiCardView) cardView).setImageRatio(0.75f);
            }
			holder=((ArticleKouBeiCardView) cardView).getViewHolder();
			bindKouBeiCardView(context,((ArticleKouBeiCardView) cardView).getViewHolder(), entity, isIntell, fromCarShow, use4x3);		
		}else if (cardView instanceof CarPkCardView){
			holder=((CarPkCardView) cardView).getViewHolder();
			bindCarPkCardView(context,((CarPkCardView) cardView).getViewHolder(),entity,isIntell,fromCarShow);
		}else if(cardView instanceof OriginalEditorRecommendView){
			holder=((OriginalEditorRecommendView) cardView).getViewHolder();
			bindEditorRecommendView(((OriginalEditorRecommendView) cardView).getViewHolder(), entity);
		}else if(cardView instanceof InterViewCardView){
			// Interview cards get only a reset and the title: no source, read state, count or
			// feedback button.
			holder=((InterViewCardView) cardView).getViewHolder();
			((InterViewCardView) cardView).getViewHolder().resetViewState();
			((InterViewCardView) cardView).getViewHolder().getInterViewTitle().setText(entity.title);
		}else if(cardView instanceof InterViewEditorRecommendView){
			holder=((InterViewEditorRecommendView) cardView).getViewHolder();
			bindAutoShowEditorRecommendView(((InterViewEditorRecommendView) cardView).getViewHolder(), entity);		
		}else if(cardView instanceof CarFriendCardView){
			holder=((CarFriendCardView) cardView).getViewHolder();
			bindCarFriend(((CarFriendCardView) cardView).getViewHolder(), entity, isIntell);
		}else if(cardView instanceof BuCardView){
            BuCardView buCardView = (BuCardView)cardView;
            // A Bu card with any other entity class is left untouched.
            if(entity instanceof BuEntity){
                BuEntity buEntity = (BuEntity)entity;
                buCardView.getViewHolder().bindData(buEntity);
            }
        }else if(cardView instanceof ReactCardView){
		    ReactCardView reactCardView = (ReactCardView)cardView;
            // Entities of any other class leave the React card untouched.
            if(entity instanceof CommonReactCardEntity){
                CommonReactCardEntity commonReactCardEntity = (CommonReactCardEntity)entity;
                reactCardView.startReactApplication(commonReactCardEntity);
            }
        }else if(cardView instanceof  TravelWriterCardView){//游记作家
			holder=((TravelWriterCardView) cardView).getViewHolder();
			bindTravelWriter(((TravelWriterCardView) cardView).getViewHolder(), entity, isIntell);
		}else if(cardView instanceof  BuPKCardView){//bu pk
		    BuPKCardView buPKCardView = (BuPKCardView)cardView;
            if(entity instanceof CommonExpandableNewsEntity){
                CommonExpandableNewsEntity pkNewsEntity = (CommonExpandableNewsEntity)entity;
                buPKCardView.getViewHolder().bindData(pkNewsEntity);
            }
		}

		//设置置顶数据
		if(holder != null && holder.getTitle() != null && entity.isTopInfo){
			// Two spaces are prepended and the span covers only index 0 to 1. The icon therefore
			// replaces the first space and the second space stays as a gap. For example, title
			// "ABC" becomes "  ABC" and shows as the icon, a space, then ABC.
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder("  "+holder.getTitle().getText());
			stringBuilder.setSpan(new ArticleImageSpan(cardView.getContext(), R.drawable.icon_top, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.getTitle().setText(stringBuilder);
		}
		if(holder != null) {
			// Applies to every card that produced a holder, whatever the binder did with the
			// divider.
			holder.showBottomDivider(false);//不需要分割线
		}
		return holder;
	}

	private static void bindCarFriend(final CarFriendCardView.ViewHolder viewHolder, final BaseNewsEntity entity, boolean isIntell) {
		// The bottom-right area is never hidden here because false is passed. A null holder or
		// another entity class skips both steps.
		if(viewHolder != null && entity instanceof  CommonExpandableNewsEntity){
			viewHolder.bindData((CommonExpandableNewsEntity)entity);
			showNegativeFeedbackIcon(viewHolder, entity, isIntell, false);
		}
	}

    /**
     * 游记作家
     *
     * @param viewHolder
     * @param entity
     * @param isIntell
     */
	private static void bindTravelWriter(final TravelWriterCardView.ViewHolder viewHolder, final BaseNewsEntity entity, boolean isIntell) {
        // Binds only TravelWriterEntity data. The bottom-right area always stays visible, whatever
        // fromCarShow was.
        if(viewHolder != null && entity instanceof TravelWriterEntity){
            viewHolder.bindData((TravelWriterEntity)entity);
            showNegativeFeedbackIcon(viewHolder, entity, isIntell, false);
        }

    }

	private static void bindAutoShowEditorRecommendView(InterViewEditorRecommendView.InterViewEditorRecommendCardViewHolder viewHolder, BaseNewsEntity entity) {
		if(entity instanceof RecommedEditorsEntity){
			RecommedEditorsEntity recommendEditorsEnities=(RecommedEditorsEntity) entity;
			// An empty or missing list skips the call, so the holder keeps whatever list was set
			// on it before.
			if(!CollectionUtils.isEmpty(recommendEditorsEnities.editorses)){
				viewHolder.setEditorRecommendList(recommendEditorsEnities.editorses);
			}
		}		
	}

	
	private static void bindEditorRecommendView(OriginalEditorRecommendView.OriginalEditorRecommendCardViewHolder viewHolder, BaseNewsEntity entity) {
		if(entity instanceof EditorRecommendsEntity){
			EditorRecommendsEntity recommendEditorsEnities=(EditorRecommendsEntity) entity;
			if(!CollectionUtils.isEmpty(recommendEditorsEnities.recommendEditors)){
			viewHolder.setEditorRecommendList(recommendEditorsEnities.recommendEditors);
			}
		}
		
	}

	/**
	 * Binds only CarPkEntity. Other entity classes leave the holder unreset and unbound.
	 */
	private static void bindCarPkCardView(Context context,CarPkCardView.CarPKCardViewHolder viewHolder, BaseNewsEntity baseNewsEntity, boolean isIntell, boolean fromCarShow) {
		if (baseNewsEntity instanceof CarPkEntity) {
			final CarPkEntity entity = (CarPkEntity) baseNewsEntity;
			viewHolder.resetAllViewState();
			viewHolder.resetShowState();
			viewHolder.getTitle().setText(
					TextUtils.isEmpty(entity.title) ? "" : entity.title);
			// The pointers list must not be null. Only its first two entries are shown, as the
			// favor and disfavor sides. With fewer than two entries, the texts and images keep the
			// state the reset calls left.
			if(entity.pointers.size()>=2){
				viewHolder.vFavorText.setVisibility(View.VISIBLE);
				viewHolder.vDisfavorText.setVisibility(View.VISIBLE);
				viewHolder.vFavorText.setText(entity.pointers.get(0).title);	
				viewHolder.vDisfavorText.setText(entity.pointers.get(1).title);
				// For a text-only PK (isSimpleTextPK true), both images are hidden instead of
				// loaded.
				showContractImg(viewHolder.vFavorImg, entity.pointers.get(0).imgs, entity.isSimpleTextPK);
				showContractImg(viewHolder.vDisfavorImg, entity.pointers.get(1).imgs, entity.isSimpleTextPK);
				}
			
			showCarPkNegativeFeedBackIcon(viewHolder, entity, isIntell);
			viewHolder.setMode(entity.isSimpleTextPK);
			//设置来源
			if(!TextUtils.isEmpty(entity.medianame)){
				viewHolder.getSource().setText(entity.medianame);
			}
			//设置通用属性
			setCommonData(context,viewHolder,entity);
		}
		
	}


	/**
	 * Unlike showNegativeFeedbackIcon, there is no headline exemption and no hiding of the
	 * bottom-right area. In intelligent mode, every card gets the extend button.
	 */
	private static void showCarPkNegativeFeedBackIcon(CarPkCardView.CarPKCardViewHolder holder,final BaseNewsEntity entity,boolean isInstell){
		if(isInstell){		
			holder.setExtendible(true);
			holder.setOnExtendClickListener(new ArticleBaseCardViewHolder.OnExtendClickListener() {
				@Override
				public void onClick(View v) {
					// mListener is read when the click fires and must be set by then.
					mListener.showNegativeFeedbackWindow(holder, entity);
				}
			});
		}else {
			holder.getMore().setText(entity.time);
		}		
	}

	/**
	 * Binds only KouBeiScoreEntity. The image URL is the 4:3 one when use4x3 is true, with no
	 * fallback to the other URL if it is empty.
	 */
	private static void bindKouBeiCardView(Context context,ArticleKouBeiCardView.KoubeiCardViewHolder viewHolder, final BaseNewsEntity entity, boolean isIntell, boolean fromCarShow, boolean use4x3) {
		if (entity instanceof KouBeiScoreEntity) {
			viewHolder.resetAllViewState(); 
			viewHolder.resetkoubeiViewState();	
			String imgUrl = dynamicObtainSinglePic(use4x3, entity.imgurl, entity.imgurl4x3);
			viewHolder.getThumbPic().setImageUrl(imgUrl);
			viewHolder.getKouBeiTitle().setText(entity.title);
			String score=((KouBeiScoreEntity)entity).score;
			// The label and score appear only for a non-null, non-empty score other than exactly
			// "0". For example, " 4.5 " is shown as "4.5", while "0" leaves both views as reset.
			if(score!=null&&!score.equals("0")&&!TextUtils.isEmpty(score)){
				viewHolder.getKouBeiText().setText("口碑评分:");
				viewHolder.getKouBeiScore().setText(score.trim());//去除空格字符
			}
			KouBeiScoreEntity kouBeiScoreEntity=(KouBeiScoreEntity)entity;
			addKoubeiLabels(kouBeiScoreEntity,viewHolder);
			// In intelligent mode the extend button opens the feedback window. Otherwise the time
			// is shown in its place.
			if(isIntell){
				viewHolder.setExtendible(true);
				viewHolder.setOnExtendClickListener(new ArticleBaseCardViewHolder.OnExtendClickListener() {
					@Override
					public void onClick(View v) {
						mListener.showNegativeFeedbackWindow(viewHolder, entity);
					}
				});
			}else {
				viewHolder.getMore().setText(entity.time);
			}
			// Fills the count and read state for the entity's mediatype (43 uses the in-memory
			// history cache).
			setCommonData(context,viewHolder,entity);
		}
		
		
	}

	/**
	 * Distributes the positive and negative labels over the two flow layouts according to which
	 * lists have entries.
	 */
	private static void addKoubeiLabels(KouBeiScoreEntity kouBeiScoreEntity,ArticleKouBeiCardView.KoubeiCardViewHolder viewHolder) {
		// Neither list has entries, so no label is added.
		if(CollectionUtils.isEmpty(kouBeiScoreEntity.mPositiveEntitys)&&CollectionUtils.isEmpty(kouBeiScoreEntity.mNegativeEntitys)){
			return;
		}
		if(!CollectionUtils.isEmpty(kouBeiScoreEntity.mPositiveEntitys)&&!CollectionUtils.isEmpty(kouBeiScoreEntity.mNegativeEntitys)){
			if(!CollectionUtils.isEmpty(kouBeiScoreEntity.mPositiveEntitys)&&!CollectionUtils.isEmpty(kouBeiScoreEntity.mNegativeEntitys)){
				// Both lists have entries: each gets its own layout limited to one line.
				viewHolder.vPositiveFlowLayout.setLimitLines(1);
				viewHolder.vNegativeFlowLayout.setLimitLines(1);
				viewHolder.vPositiveFlowLayout.addLabels(kouBeiScoreEntity,mListener,(kouBeiScoreEntity.mPositiveEntitys));
				viewHolder.vNegativeFlowLayout.addLabels(kouBeiScoreEntity,mListener,(kouBeiScoreEntity.mNegativeEntitys));
			}
		}else {
			// Exactly one list has entries. It goes into the positive layout with two lines, even
			// when it is the negative list.
			ArrayList<KouBeiLabelEntity> list= CollectionUtils.isEmpty(kouBeiScoreEntity.mPositiveEntitys)?
					kouBeiScoreEntity.mNegativeEntitys:kouBeiScoreEntity.mPositiveEntitys;
			viewHolder.vPositiveFlowLayout.setLimitLines(2);
			viewHolder.vPositiveFlowLayout.addLabels(kouBeiScoreEntity,mListener,(list));	
		}
	}

	/**
	 * noShowRightBottomArea is true only when isIntell and fromCarShow are both true. It then
	 * clears the time and the extend button after they were set.
	 */
	public static  void bindTextSimpleCardView(Context context, TextSimpleCardView.TextSimpleCardViewHolder holder,
											   BaseNewsEntity entity, boolean isIntell, boolean fromCarShow) {
		boolean noShowRightBottomArea = false;
        if(isIntell && fromCarShow)
        {
            noShowRightBottomArea = true;
        }
		holder.resetAllViewState();
		holder.getTitle().setText(entity.title);
		// Title is capped at two lines, ending with an ellipsis.
		holder.getTitle().setMaxLines(2);
		holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
		// The intro is set only for non-empty content. Otherwise it keeps the state
		// resetAllViewState left.
		if (!TextUtils.isEmpty(entity.content)) {
			holder.getIntroduction().setMaxLines(2);
			holder.getIntroduction().setText(entity.content.trim()); //去除空格字符
			holder.getIntroduction().setEllipsize(TextUtils.TruncateAt.END);
		}

		showNegativeFeedbackIcon(holder, entity, isIntell, noShowRightBottomArea);
		// && binds tighter than ||, so this matches 12 to 15 inclusive, or 23. Entities of these
		// types must be UArticleEntity, or the cast throws ClassCastException.
		if (entity.mediatype >= 12 && entity.mediatype <= 15 || entity.mediatype == 23) {
			holder.getSource().setText(((UArticleEntity) entity).authname);
			//处理已读
			holder.setReadedState(isRead(DBTypeEnum.PlatForm.value(),entity.id));
		}else if (entity.mediatype == 2||entity.mediatype==22) {
				// Types 2 and 22 must be ShuoKeEntity for this cast.
				holder.setSource(((ShuoKeEntity) entity).authname);
		} else {
			holder.getSource().setText(entity.thirdsource);
		}
		// Runs last, so its count, read state and tags are what the card ends with.
		setCommonData(context,holder, entity);
	}

	/**
	 * Images are set only when the chosen source gives at least three URLs. Some mediatypes skip
	 * setCommonData and set their count and read state here instead.
	 */
	public static void bindMutilCardView(Context context,MultiImageCardView.MultiImageCardViewHolder holder,
                                         BaseNewsEntity entity, boolean isIntell, boolean fromCarShow, boolean use4x3) {
		boolean noShowRightBottomArea = false;
        if(isIntell && fromCarShow)
        {
            noShowRightBottomArea = true;
        }
		holder.resetAllViewState();
		// Clears the per-image click handlers, since only the gallery type (6) installs them again
		// below. Without this, a recycled holder would keep the handlers from the previous entity.
		MultiImageSingleViewClickUtils.resetImageListClickListener(holder);
		// title must not be null here, or trim throws.
		holder.getTitle().setText(entity.title.trim());//去除空格字符   
		holder.getTitle().setMaxLines(2);
		holder.getTitle().setEllipsize(TextUtils.TruncateAt.END); 
		// A default source that several branches below overwrite.
		holder.getSource().setText(entity.thirdsource);
		showNegativeFeedbackIcon(holder, entity, isIntell, noShowRightBottomArea);
		if (!TextUtils.isEmpty(entity.content)) {
			holder.getIntroduction().setText(entity.content.trim());//去除空格字符  
			holder.getIntroduction().setMaxLines(2);
			holder.getIntroduction().setEllipsize(TextUtils.TruncateAt.END);
		}
		if (entity.isheadline) {
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("头条");
		}
		
		//是否显示评论
		if(entity.notallowcomment==1){
			holder.getCommentCount().setVisibility(View.GONE);
		}
		String[] picList = null;
		// Type 10 does not call setCommonData, so its tag, count and read state are all set in
		// this branch.
		if (entity.mediatype== 10) {
			TuWenEntity tuWenEntity = (TuWenEntity) entity;
			picList = dynamicObtainMultiPic(use4x3, tuWenEntity.picinfo, tuWenEntity.picinfo4x3);
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("图说");
			// The count text appears only when notallowcomment is exactly 0. For other values, the
			// count keeps the reset state.
			if(entity.notallowcomment==0) {
				holder.getCommentCount().setText(tuWenEntity.replycount + "评论");
			}
			if(isIntell) {
				holder.getSource().setText(tuWenEntity.thirdsource);
			}
			//处理已读
			holder.setReadedState(isRead(DBTypeEnum.News.value(),tuWenEntity.id));
			
		} else if (entity.mediatype == 12
                ||entity.mediatype == 13) {
			UArticleEntity uEntity = (UArticleEntity) entity;
			picList = dynamicObtainMultiPic(use4x3, uEntity.picinfo, uEntity.picinfo4x3);
			holder.getSource().setText(((UArticleEntity) entity).authname);
			//处理已读
			holder.setReadedState(isRead(DBTypeEnum.PlatForm.value(),entity.id));
			setCommonData(context,holder, entity);
		}else if (entity.mediatype == 1) {
			ArticleEntity aEntity = (ArticleEntity) entity;
			picList = dynamicObtainMultiPic(use4x3, aEntity.picinfo, aEntity.picinfo4x3);
			if(isIntell) {
				holder.getSource().setText(aEntity.thirdsource);
			}
			setCommonData(context,holder, aEntity);
		}else if (entity.mediatype == 5||
            entity.mediatype == 63) {
			TieziEntity tEntity = (TieziEntity) entity;
			picList = dynamicObtainMultiPic(use4x3, tEntity.picinfo, tEntity.picinfo4x3);
			holder.getSource().setText(entity.mediatype == 5 ? tEntity.bbsname
					: tEntity.medianame);
			setCommonData(context,holder, tEntity);
		}else if (entity.mediatype == 2) {
			ShuoKeEntity shuoKeEntity = (ShuoKeEntity) entity;
			picList = dynamicObtainMultiPic(use4x3, shuoKeEntity.picinfo, shuoKeEntity.picinfo4x3);
			holder.getSource().setText(shuoKeEntity.authname);
			setCommonData(context,holder, shuoKeEntity);
		} else if (entity.mediatype == 25) {
			// Type 25 reads the list-typed image fields, so the List overload of
			// dynamicObtainMultiPic builds the URL array.
			picList = dynamicObtainMultiPic(use4x3, entity.imageList, entity.imageList4x3);
			setCommonData(context,holder, entity);
		}else if (entity.mediatype == 6)
		 {
			TuKuEntity tuKuEntity = (TuKuEntity) entity;
			// The gallery type builds its URLs through the helper, from isIntell and the entity,
			// and does not use use4x3. It also installs the per-image clicks that were cleared
			// above.
			picList = MultiImageSingleViewClickUtils.concatenationImageList(isIntell, tuKuEntity);
			// For the gallery type, replycount is shown with the picture suffix. For example, "12"
			// becomes "12图片".
			String commentStr = tuKuEntity.replycount + "图片";
			holder.getCommentCount().setText(commentStr);			
			MultiImageSingleViewClickUtils.performSingleImageClick(isIntell, context, holder, tuKuEntity);
			//处理已读
			holder.setReadedState(isRead(DBTypeEnum.Picture.value(),tuKuEntity.id));
		}else if(entity.mediatype == 69)
		{
				picList = dynamicObtainMultiPic(use4x3, entity.picinfo, entity.picinfo4x3);
				holder.getSource().setText(entity.medianame);
				setCommonReadData(holder,entity);
		}
		else if(entity.mediatype == 62)
		{
		    picList = dynamicObtainMultiPic(use4x3, entity.picinfo, entity.picinfo4x3);
			// Type 62 hides the count whatever notallowcomment says.
			holder.getCommentCount().setVisibility(View.GONE);
			setCommonReadData(holder,entity);
			holder.getSource().setText(entity.medianame);
		}
                else {
			picList = dynamicObtainMultiPic(use4x3, entity.picinfo, entity.picinfo4x3);
			setCommonData(context,holder, entity);
		}
		// With fewer than three URLs, or none, the image views keep their reset state. Any URLs
		// past the third are ignored.
		if(picList != null && picList.length >= 3) {
			holder.setImageUrls(picList[0], picList[1], picList[2]);
		}
	}
	/**
	 * Builds a URL array of the same size and order as the list, taking imgurl from each entry.
	 * Callers pass only non-empty lists.
	 */
	private static String[] getMultipleImageList(List<MultipleImagesEntity> imagesList) {
		String[] imagesUrl=new String[imagesList.size()];
		for(int i=0;i<imagesList.size();i++){
			imagesUrl[i]=imagesList.get(i).imgurl;
		}
		return imagesUrl;
	}

	/**
	 * Binds the card with the thumbnail beside the text. The source, duration and right-hand text
	 * are chosen by mediatype. An AdEntity gets fixed ad labels instead of the mediatype-driven
	 * count and tags.
	 */
	public static void bindArticleCardView(Context context,ArticleCardView.ArticleCardViewHolder holder,
                                           final BaseNewsEntity entity, boolean isIntell, boolean fromCarShow, boolean use4x3) {
		boolean noShowRightBottomArea = false;
        if (isIntell && fromCarShow) {
            noShowRightBottomArea = true;
        }
		holder.resetAllViewState();
		// The 4:3 URL is used when use4x3 is true, with no fallback if it is empty.
		String imgUrl = dynamicObtainSinglePic(use4x3, entity.imgurl, entity.imgurl4x3);
		holder.getThumbPic().setImageUrl(imgUrl);
		holder.setArticleTitle(entity.title);
		// Three title lines here, against two on the other card types.
		holder.getArticleTitle().setMaxLines(3);
		holder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);
		if (!TextUtils.isEmpty(entity.content)) {
			holder.getArticleIntro().setMaxLines(2);
			holder.getArticleIntro().setText(entity.content.trim());
			holder.getArticleIntro().setEllipsize(TextUtils.TruncateAt.END);
		}
                //反馈按钮
                //头条信息和问卷不支持反馈
                if (isIntell) {
                    if (!entity.isheadline && !(entity instanceof QuestionNaireEntity)) {
                        holder.setExtendible(true);
                        holder.setOnExtendClickListener(new BaseCardViewHolder.OnExtendClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.showNegativeFeedbackWindow(holder, entity);
                            }
                        });
                    }
                } else {
                    holder.setMore(entity.time);
                }

		// Applied after the block above, so when the card comes from the show page in intelligent
		// mode it ends with no extend button and no time.
		if (noShowRightBottomArea) {
            holder.setExtendible(false);
            holder.getMore().setText("");
        }
		// Same precedence as elsewhere: 12 to 15, or 23. Each cast below requires the entity to be
		// of that class for its mediatype.
		if (entity.mediatype >= 12 && entity.mediatype <= 15 || entity.mediatype == 23) {
			holder.setSource(((UArticleEntity) entity).authname);
		} else if (entity.mediatype == 2||entity.mediatype==22) {
			holder.setSource(((ShuoKeEntity) entity).authname);
		}else if (entity.mediatype == 5) {
			holder.setSource(((TieziEntity) entity).bbsname);
		}else if(entity.mediatype==17){
			holder.setSource("汽车之家音频");
		}else if(entity.mediatype == 1 && isIntell) {
			holder.setSource(entity.thirdsource);
		}else if(entity.mediatype == 29) {
			holder.setSource(((PromotionArticleEntity)entity).thirdsource);
		}else if(entity.mediatype == 31) {
			holder.setSource(((UsedCarArticleEntity)entity).medianame);
		}else if(entity.mediatype == 36) {
			holder.setSource(((OwnerPriceEntity)entity).medianame);
		}else if(entity.mediatype == 51) {
			holder.setSource(entity.medianame);
		}
		else if(entity.mediatype == 57) {
			holder.setSource(entity.medianame);
		}
		else if(entity.mediatype == 62) {
                    holder.setSource(entity.medianame);
                }
		else {
			holder.setSource(entity.thirdsource);
		}
		// The control view shows the duration for audio (14), video (3) and small video (68).
		// Other types keep the reset state.
		if (entity.mediatype== 14) {
			holder.getControllView().setText(((UAudioEntity) entity).playtime);
		}else if (entity.mediatype == 3) {
			holder.getControllView().setText(((VideoEntity) entity).playtime);
		}else if (entity.mediatype == 68){
			holder.getControllView().setText(((SmallVideoEntity) entity).playtime);
            holder.getVideoThumbpicView();

		}
		// Ads skip setLeftRightTextData, so they get neither the mediatype count text nor a
		// history lookup: they are always shown unread.
		if(entity instanceof AdEntity){
			setLeftRightTextADData(holder, entity);
		}else {
			setLeftRightTextData(context,holder, entity);
		}
		// Called after every text and tag change above.
		holder.invalidateCardView();
	}

	/**
	 * Marks the ad unread, shows the raw replycount and writes the ad label to all four tag
	 * places: bottom tag, left footer tag and both TagViews.
	 */
	private static void setLeftRightTextADData(ArticleCardView.ArticleCardViewHolder holder, BaseNewsEntity entity) {
		holder.setReadedState(false);
		holder.setComment(entity.replycount);
		holder.setLeftFooterTag("广告",-1);
		holder.setBottomTag1("广告",-1);
		setAdvertLabelBg(holder.getCommonTag1()).setText("广告");
        setAdvertLabelBg(holder.getArticleTag1()).setText("广告");
	}

	/**
	 * A lookup in the stored history for this type id and item id.
	 */
	private static boolean isRead(int typeId,int newsId){
		return ProviderUtil.isHistoryExist(typeId,newsId);
	}

	/**
	 * 设置通用的属性
	 * @param context
	 * @param holder
	 * @param entity
	 */
	private static void setCommonData(Context context,BaseCardViewHolder holder,BaseNewsEntity entity) {
		/***********通用设置**************/
		int mediaType = entity.mediatype;
		//是否显示评论
		if (entity.notallowcomment != 1 && mediaType != 60) {
			// Count text is chosen by mediatype only when comments are allowed and the type is not
			// 60. Otherwise the count view is hidden, in the else block below.
			switch (mediaType) {
			// Types -1 and 47 never show a count.
			case -1:
			case 47:
				holder.getCommentCount().setVisibility(View.GONE);
				break;
			case 5:
			case 63:
                holder.getCommentCount().setText(entity.replycount + "回帖");
				break;
			case 6:
				holder.getCommentCount().setText(entity.replycount + "图片");
				break;
			case 7:
				holder.getCommentCount().setText(entity.replycount + "人浏览");
				break;
			case 11:
				holder.getCommentCount().setText(entity.replycount + "浏览");
				break;
			// Types 3 and 17 show the play count rather than replycount, and require VideoEntity
			// and RadioEntity respectively.
			case 3:
				holder.getCommentCount().setText(((VideoEntity) entity).playcount + "播放");
				break;
			case 17:
				holder.getCommentCount().setText(((RadioEntity) entity).playcount + "播放");
				break;
			case 20:
			case 21:
				// Live state 0 shows the advance time. States 1 to 3 show the viewer count and set
				// the source. Any other state leaves the count untouched.
				LiveVideoEntity tempEntity = (LiveVideoEntity) entity;
				if (tempEntity.liveState == 0) {
					holder.getCommentCount().setText(tempEntity.advanceTime);
				} else if (tempEntity.liveState == 1 
						|| tempEntity.liveState == 2
						|| tempEntity.liveState == 3) {
					holder.getCommentCount().setText(tempEntity.playcount + "位观众");
					holder.getSource().setText(tempEntity.thirdsource);
				}
				break;
			case 26:
				holder.getCommentCount().setText(entity.replycount + "人参与");
				break;
			case 43:
				holder.getCommentCount().setText(entity.replycount + "人参与");
				break;
            case 14:
            case 15:
                holder.getCommentCount().setText(((UAudioEntity) entity).playcount + "播放");
                break;
            case 25:
            	holder.getCommentCount().setText(((TravelEntity) entity).playcount + "人浏览");
                break;
            case 51:
            	holder.getCommentCount().setText(entity.replycount + "人浏览");
            	break;
            	//VRVideo的播放数量
		case 67:
			holder.getCommentCount().setText(((VRVideoEntity) entity).playcount+"播放");
			break;
		// Types 35 and 59 must be VRCarEntity. Cards from the new-energy or auto-show pages show
		// the raw replycount with no suffix.
		case 35:
        case 59:
			VRCarEntity entity1 = (VRCarEntity)entity;
			if(!entity1.isFromNewEnergy && !entity1.isFromAutoShow) {
				holder.getCommentCount().setText(entity.replycount + "浏览");
			}else{
				holder.getCommentCount().setText(entity.replycount);
			}
			// This flag overrides the text above: the count is hidden and a fixed source label is
			// shown.
			if(entity1.showMediaNameNoComment){
				holder.getCommentCount().setVisibility(View.GONE);
				holder.getSource().setText("全景看车");
			}
			break;
		default :
			// A numeric replycount gets the comment suffix and anything else is shown as is. For
			// example, "12" becomes "12评论", and an empty value gives "".
			if (!TextUtils.isEmpty(entity.replycount)) {
				boolean isNumber = StringUtil.isNumeric(entity.replycount);
				holder.getCommentCount().setText(entity.replycount+ (isNumber? "评论":""));
			} else {
				holder.getCommentCount().setText("");
			}
				break;
			}
			
		} else {
			holder.getCommentCount().setVisibility(View.GONE);
		}
		//处理已读

		setCommonReadData(holder,entity);
		/*************底部和右侧角标*************/
		if (entity.isheadline) {
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("头条");
		}else if(mediaType == 11 || mediaType == 43){
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("口碑");

		}else if(mediaType == 7){
			// Type 7 must be KuaiBaoEntity. Its tag follows the state code.
			KuaiBaoEntity kuaibaoEntity=(KuaiBaoEntity)entity;
			handleKuaiBaoState(context, holder, kuaibaoEntity.state);

		}
		else if(mediaType == 20 || mediaType == 21){
			LiveVideoEntity liveVieoEntity=(LiveVideoEntity)entity;
			handleLiveVideoState(context, holder, liveVieoEntity.liveState);
		}
		else if(mediaType == 60){
			setAdvertLabelBg(holder.getTag1()).setText("广告");
		}
		else if(entity.mediatype==10){
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("图说");
		}
		else if("广告".equals(entity.medianame)){
			holder.setBottomTag1("广告",-1);
			holder.setLeftFooterTag("广告",-1);
			setAdvertLabelBg(holder.getTag1()).setText("广告");
		}
	}

	/**
	 * State 0 gives the preview tag, states 1 and 3 the live style, and state 2 the replay tag.
	 * Other codes leave the tag unset.
	 */
	private static void handleLiveVideoState(Context context, BaseCardViewHolder holder, int liveState) {
		switch (liveState) {
		case 0:
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("预告");
			break;
		case 1:
		case 3:
			setLiveTypeTagViewBg(context,holder.getTag1()).setText("直播中");
			break;
		case 2:
			setTagViewBgDefault(context,holder.getTag1().noFrameStyle()).setText("重播");
			break;
		default:
			break;
		}
	}

	/**
	 * Same pattern as the live-video tags, except that state 2 reads as ended. State 3 gets no tag
	 * here.
	 */
	private static void handleKuaiBaoState(Context context, BaseCardViewHolder holder, int state) {
		switch (state) {
		case 0:
			setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("预告");
			break;
		case 1:
			setLiveTypeTagViewBg(context, holder.getTag1()).setText("直播中");
			break;
		case 2:
			setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("直播结束");
			break;
		default:
			break;
		}
	}

	/**
	 * 特殊设置左右型
	 * @param context
	 * @param holder
	 * @param entity
	 */
	private static void setLeftRightTextData(Context context,ArticleCardView.ArticleCardViewHolder holder,BaseNewsEntity entity){
		// The same count and tag rules as setCommonData, written for the side-by-side card's own
		// setters. Each tag goes to four places so that every layout variant of that card shows
		// it.
		int mediaType = entity.mediatype;
		// notallowcomment 1 clears the right-hand text for every type.
		if (entity.notallowcomment == 1 ) {
			holder.setComment(null);
			}else{
				// These types never show right-hand text.
				if (mediaType ==-1||mediaType == 27|| mediaType == 28||mediaType == 31||mediaType == 38 
						||mediaType == 60||mediaType==62||mediaType==30) {
					holder.setComment(null);
				}else if (mediaType == 7) {
					holder.setComment(entity.replycount+"人浏览");
				}else if (mediaType == 5){
					holder.setComment(entity.replycount+"回帖");
				}else if (mediaType == 11 || mediaType == 36) {
					holder.setComment(entity.replycount+"浏览");
				}else if(entity.mediatype== 14
                     ||entity.mediatype== 15){
					holder.setComment(((UAudioEntity)entity).playcount+"播放");
				}else if(entity.mediatype==29){
					// Type 29 must be PromotionArticleEntity. The price string gets the "from ...
					// 10k" suffix. For example, "12.5" becomes "12.5万起".
					holder.setComment(((PromotionArticleEntity)entity).pricestr+"万起");
				}
			else if (entity.mediatype == 3) {
					holder.setComment(((VideoEntity)entity).playcount+"播放");
				}else if (entity.mediatype == 6) {
					String replyCount = ((TuKuEntity)entity).replycount;
					// An empty gallery count leaves the right-hand text as the reset left it.
					if (!TextUtils.isEmpty(replyCount)) {
						holder.setComment(replyCount+"图片");						
					}
				}
				else if (entity.mediatype==17) {
					holder.setComment(((RadioEntity)entity).playcount+"播放");
				}else if (entity.mediatype==25) {
					holder.setComment(((TravelEntity)entity).playcount+"浏览");
				}else if(entity.mediatype==26) {
					holder.setComment(entity.replycount + "人参与");
				}else if (entity.mediatype == 20 || entity.mediatype == 21) {
					LiveVideoEntity tempEntity = (LiveVideoEntity) entity;
					if (tempEntity.liveState == 0) {
						holder.setComment(tempEntity.advanceTime);
					} else if (tempEntity.liveState == 1 
							|| tempEntity.liveState == 2
							|| tempEntity.liveState == 3) {
						holder.setComment(tempEntity.playcount + "位观众");
					}
				}
				else if(entity.mediatype==51)
				{
					holder.setComment(entity.replycount+"人浏览");
				}else if(entity.mediatype==57){
					// Type 57 shows the third-party source in the count slot.
					holder.setComment(entity.thirdsource);
				} else if(entity.mediatype == 68){        //右侧区域 播放量
					holder.setComment(((SmallVideoEntity)entity).playcount + "播放");
				}
				else if (entity.notallowcomment==0) {					
					holder.setComment(entity.replycount+"评论");
				}else {
					if(!TextUtils.isEmpty(entity.replycount)) {
						boolean isNumber = StringUtil.isNumeric(entity.replycount);
						holder.setComment(entity.replycount + (isNumber? "评论":""));
					}else {
						holder.setComment("");
					}
				}
			}
			// Runs after the chain, so it overrides any count text chosen above, for every
			// VRCarEntity with the flag set.
			if(entity instanceof VRCarEntity){
				VRCarEntity entity1 = (VRCarEntity)entity;
				if(entity1.showMediaNameNoComment){
					holder.setComment(null);
					holder.setSource("全景看车");
				}
			}
			//处理已读
			setCommonReadData(holder,entity);
			
			// The first match wins, so a headline beats topic, review, group-buy and the other
			// tags.
			if (entity.isheadline) {
				holder.setBottomTag1("头条",-1);
				holder.setLeftFooterTag("头条",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("头条");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("头条");
			}else if(mediaType == 24 || mediaType == 26){
				holder.setBottomTag1("话题",-1);
				holder.setLeftFooterTag("话题",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("话题");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("话题");
			}else if(mediaType == 11 ){
				holder.setBottomTag1("口碑",-1);
				holder.setLeftFooterTag("口碑",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("口碑");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("口碑");
			}else if(mediaType == 30){
				holder.setBottomTag1("团购",-1);
				holder.setLeftFooterTag("团购",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("团购");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("团购");
				
			}else if(mediaType == 7){
				holder.setBottomTag1("图文直播",-1);
				holder.setLeftFooterTag("图文直播",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("图文直播");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("图文直播");
			}else if(mediaType == 27 || mediaType == 28){
				holder.setBottomTag1("服务",-1);
				holder.setLeftFooterTag("服务",-1);
				setTagViewBgDefault(context,holder.getCommonTag1()).setText("服务");
				setTagViewBgDefault(context,holder.getArticleTag1()).setText("服务");
			}
			else if (mediaType == 60) {
				holder.setBottomTag1("广告",-1);
				holder.setLeftFooterTag("广告",-1);
				setAdvertLabelBg(holder.getCommonTag1()).setText("广告");
				setAdvertLabelBg(holder.getArticleTag1()).setText("广告");
				}else if (mediaType == 20 || mediaType == 21) {
					LiveVideoEntity liveVieoEntity=(LiveVideoEntity)entity;
					switch (liveVieoEntity.liveState) {
					case 0:  //预告
						holder.setBottomTag1("预告",-1);
						holder.setLeftFooterTag("预告",-1);
						setTagViewBgDefault(context,holder.getCommonTag1()).setText("预告");
						setTagViewBgDefault(context,holder.getArticleTag1()).setText("预告");
						break;
					case 1:
					case 3:
						holder.setBottomTag1("直播中",-1);
						holder.setLeftFooterTag("直播中",-1);
						setLiveTypeTagViewBg(context,holder.getCommonTag1()).setText("直播中");
						setLiveTypeTagViewBg(context,holder.getArticleTag1()).setText("直播中");
						break;
					case 2:
						holder.setBottomTag1("重播",-1);
						holder.setLeftFooterTag("重播",-1);
						setTagViewBgDefault(context,holder.getCommonTag1()).setText("重播");
						setTagViewBgDefault(context,holder.getArticleTag1()).setText("重播");
						break;
					default:
						break;
					}
				}else if("广告".equals(entity.medianame)){
				holder.setBottomTag1("广告",-1);
				holder.setLeftFooterTag("广告",-1);
				setAdvertLabelBg(holder.getCommonTag1()).setText("广告");
				setAdvertLabelBg(holder.getArticleTag1()).setText("广告");
				}
	
}
	
	/**
	 * Maps the mediatype to a history type, then asks the matching store whether entity.id was
	 * read. Unlisted mediatypes keep the News type.
	 */
	private static void setCommonReadData(BaseCardViewHolder holder,BaseNewsEntity entity) {
		int mediaType = entity.mediatype;
		
		DBTypeEnum dbType= DBTypeEnum.News;
		// Only the type id passed to the lookup is chosen here. Which store is queried is decided
		// by the if chain after the switch.
		switch (mediaType) {
		case -1:
			dbType=DBTypeEnum.Quotation;
			break;
		case 3:
			dbType=DBTypeEnum.Video;
			break;
		case 2:
			dbType=DBTypeEnum.ShuoKe;
			break;
		case 17:
			dbType=DBTypeEnum.FeedRadio;
			break;
		case 5:
			dbType=DBTypeEnum.Topic;
			break;
		case 1:
		case 10:
			dbType=DBTypeEnum.News;
			break;
		case 6:
			dbType=DBTypeEnum.Picture;
			break;
		case 7:
			dbType=DBTypeEnum.LastedBulletin;
			break;
		case 11:
			dbType=DBTypeEnum.KouBei;
			break;
		case 12: 
		case 13: 
		case 14: 
		case 15: 
			dbType=DBTypeEnum.PlatForm;
			break;
		case 23:
            dbType=DBTypeEnum.WECHAT_UCHUANG;
            break;
		case 16:
			dbType=DBTypeEnum.THIRDPARTY;
			break;
		case 20:
			dbType=DBTypeEnum.LiveVideo;
			break;
		case 25:
			dbType=DBTypeEnum.Travel;
			break;
		case 21:
			dbType=DBTypeEnum.REPLAY_VIDEO;
			break;
		case 22:
			dbType=DBTypeEnum.WECHAT_SHOUKE;
			break;
		case 26:
			dbType=DBTypeEnum.ARTICLE_TOPIC;
			break;
		case 27:
			dbType=DBTypeEnum.OWNER_SERVICE;
			break;
		case 28:
			dbType=DBTypeEnum.MAINTAIN_SERVICE;
			break;
		case 29:
			dbType=DBTypeEnum.PROMOTION_ARTICLE;
			break;
		case 30:
			dbType=DBTypeEnum.GROUP_PURCHASE;
			break;
		case 31:
			dbType=DBTypeEnum.USEDCAR_ARTICLE;
			break;
		case 36:
			dbType = DBTypeEnum.OWNER_PRICE;
			break;
		case 38:
			dbType=DBTypeEnum.QUESTIONNAIRE;
			break;
		case 43:
			dbType=DBTypeEnum.KOUBEI_SCORE;
			break;
		case 47:
			dbType=DBTypeEnum.CAR_PK;
			break;
		case 51:
		case 59:
		case 62:
		case 69:
		case 63:
		case 68:
			// These six mediatypes share one history type, so the lookup alone does not tell them
			// apart.
			dbType=DBTypeEnum.DEFAULT;
		break;
		case 67:
			dbType=DBTypeEnum.VR_VIDEO;
			break;
		case 35:
			dbType=DBTypeEnum.VR_CAR;
			break;
	    default:
			break;
		}
		//处理帖子的已读
		if (mediaType == 5 ) {
			boolean isTieZiRead = ProviderUtil.isTieZiHistoryExist(dbType.value(),entity.id);
			holder.setReadedState(isTieZiRead);
			//处理口碑
		}else if (mediaType == 11) {
			 boolean isKoubeiRead = ProviderUtil.isKoubeiHistoryExist(dbType.value(),entity.id);
				holder.setReadedState(isKoubeiRead);
			}
		else if (mediaType == 17) {
			// These types are checked against the in-memory history cache, which topicPointClick
			// also writes to for topics (26).
			boolean isRadioRead = HistoryCache.getInstance().isHistory(entity.id, dbType.value());
			holder.setReadedState(isRadioRead);
		}
		else if (mediaType == 20) {
			boolean isLiveRead = HistoryCache.getInstance().isHistory(entity.id, dbType.value());
			holder.setReadedState(isLiveRead);
		}
		else if (mediaType == 21) {
			boolean isLiveRead = HistoryCache.getInstance().isHistory(entity.id, dbType.value());
			holder.setReadedState(isLiveRead);
		}
		else if (mediaType == 25) {
			boolean isTravelRead = HistoryCache.getInstance().isHistory(entity.id, dbType.value());
			holder.setReadedState(isTravelRead);
		}
		else if (mediaType == 67) {
			boolean isVRVideoRead = HistoryCache.getInstance().isHistory(entity.id, dbType.value());
			holder.setReadedState(isVRVideoRead);
		}
		else if (mediaType == 36) {
			boolean isOwnerPriceRead =HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isOwnerPriceRead);
		}else if (mediaType == 47) {
			boolean isCarPkRead =HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isCarPkRead);
		}else if (mediaType == 43) {
			boolean isKouBeiScoreRead =HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isKouBeiScoreRead);
		}else if (mediaType == 28) {
			boolean isMaintainServiceRead =HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isMaintainServiceRead);
		}else if (mediaType == 26) {
			boolean isRead = HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isRead);
		}else if (mediaType == 35) {
			boolean isVRCarRead = HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isVRCarRead);
		}else if (mediaType == 27) {
			boolean isOwnerServiceRead = HistoryCache.getInstance().isHistory(entity.id,dbType.value());
			holder.setReadedState(isOwnerServiceRead);
		}
		//合并处理已读
		else if (mediaType==12|| mediaType==15 || mediaType ==13 || mediaType == 14
				|| mediaType == 23) {
			// Types 12 to 15 and 23 use the dedicated query with the type from the switch. For
			// example, 23 queries with WECHAT_UCHUANG and 14 with PlatForm.
			holder.setReadedState(ProviderUtil.isHistoryExistUChuang(dbType.value(), entity.id));
		}
		else {
			// For example, type 1 maps to News and is checked with
			// ProviderUtil.isHistoryExist(News.value(), id).
			boolean isRead =ProviderUtil.isHistoryExist(dbType.value(),entity.id);
			holder.setReadedState(isRead);
		}
		
	}
	
	/**
	 * 话题点赞和不喜欢点击的处理逻辑
	 * @param holder
	 * @param isFavor
	 * @param baseNewsEntity
	 */
	private static void topicPointClick(final TopicContractCardView.TopicContractCardViewHolder holder, Context context, boolean isFavor,BaseNewsEntity baseNewsEntity){
		if(baseNewsEntity instanceof ArticleTopicEntity) {
			final ArticleTopicEntity entity = (ArticleTopicEntity) baseNewsEntity;
			
			// Both listeners are told of the click before any login check. They hear it even when
			// the user is then sent to log in.
			if (mListener != null){
				mListener.onTopicPKOppositeButtonClick(holder, entity);
			}
			if(mAutoShowViewListener != null){
				mAutoShowViewListener.onTopicPKOppositeButtonClick(holder, entity);
			}
			// If login is needed and the user is not logged in, the method returns here. No page
			// opens, no vote is processed and no history is added. The login screen opens only
			// when the context is ArticleHomeActivity.
			if (entity.needLoginBool){
				if (!UserHelper.isLogin()) {
					if (context instanceof ArticleHomeActivity){
						ActivityUtils.startLoginActivityForResult((ArticleHomeActivity)context, 256);
					}
					return;
				}
			
				// Both branches open the same article page. Only the login gate above differs.
				if(context != null) {
					ActivityUtils.startArticlePageActivity(context, entity, "20008");
				}
			}else {
				
				if(context != null) {
					ActivityUtils.startArticlePageActivity(context, entity,"20008");
				}
			}
			
			final TopicPKVoteDataProcessor processor = new TopicPKVoteDataProcessor();
			// Set before processVoteLogic runs on the same entity.
			entity.isProgressDraw = true;

			// isFavor tells the processor which side was picked.
			processor.processVoteLogic(isFavor,entity);
			//缓存已读
			HistoryCache.getInstance().addHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
			//状态更新
			holder.setReadedState(true);
		}
	}

	/**
	 * 视频图片展示效果
	 * @param holder
	 * @param entity
	 * @param isIntell
	 */
	private static void bindVideoImageCardView(Context context, ImageCardView.ImageCardViewHolder holder, BaseNewsEntity entity, boolean isIntell, boolean fromCarShow) {
		boolean noShowRightBottomArea = false;
        if(isIntell && fromCarShow)
        {
            noShowRightBottomArea = true;
        }
		holder.resetAllViewState();
		// cardtype 10500 selects the big-image style, with a ratio taken from cardSize.
		boolean isBigImageCard = entity.cardtype == 10500;
		if(isBigImageCard){
			holder.setStyle(2);
			setImageRatio(holder, entity.cardSize);
			String imgurl;
			if(entity.mediatype == 51){
			      imgurl = entity.imgurl;
			}else {
                // cardImg is comma-separated, and the first entry is used. For example, "u1,u2"
                // gives "u1". An empty cardImg gives "".
                String[] imgUrls = TextUtils.isEmpty(entity.cardImg) ? null : entity.cardImg.split(",");
                imgurl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : "";
            }
			// Clears any bitmap left on the view before the new URL is set.
			holder.getImage().setImageBitmap(null);
			holder.getImage().setImageUrl(imgurl);

            // Only the big-image style shows the VR mark for type 35.
            if(entity.mediatype == 35) {
                holder.getCenterMarkIcon().setImageResource(R.drawable.icon_vr_live);
                holder.getCenterMarkIcon().setVisibility(View.VISIBLE);
            }
		}else {
			holder.setStyle(0);
			holder.getImage().setImageBitmap(null);
			holder.getImage().setImageUrl(entity.imgurl);
		}
		holder.getTitle().setText(entity.title);
		holder.getTitle().setMaxLines(2);
		holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
		showNegativeFeedbackIcon(holder, entity, isIntell, noShowRightBottomArea);
		if (!TextUtils.isEmpty(entity.content)) {
			holder.getIntroduction().setMaxLines(2);
			holder.getIntroduction().setText(entity.content);
			holder.getIntroduction().setEllipsize(TextUtils.TruncateAt.END);
		}
		// Audio (14) and video (3) show the play mark and duration. Live types (20, 21) show the
		// live mark and hide the duration.
		if (entity.mediatype== 14) {
			UAudioEntity audioEntity=(UAudioEntity)entity;
			holder.getDurationView().setText(audioEntity.playtime);
			holder.getCenterMarkIcon().setImageResource(R.drawable.icon_video_play_selector);
		} else if(entity.mediatype == 3){
			VideoEntity videoEntity=(VideoEntity)entity;
			holder.getCenterMarkIcon().setImageResource(R.drawable.icon_video_play_selector);
			holder.getDurationView().setText(videoEntity.playtime);
		}
		else if(entity.mediatype == 26) {
			setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("话题");
		}
		else if (entity.mediatype == 20 || entity.mediatype == 21) {
			holder.getCenterMarkIcon().setImageResource(R.drawable.icon_video_live_selector);
			holder.getDurationView().setVisibility(View.GONE);
		}else if("广告".equals(entity.medianame)){
			holder.setBottomTag1("广告",-1);
			holder.setLeftFooterTag("广告",-1);
			setAdvertLabelBg(holder.getTag1()).setText("广告");
		}
		// Here the cast is guarded by instanceof. A non-UArticleEntity of these types keeps the
		// reset source.
		if (entity.mediatype >= 12 && entity.mediatype <= 15  || entity.mediatype == 23) {
			if (entity instanceof UArticleEntity) {
				holder.getSource().setText(((UArticleEntity) entity).authname);
			}
		}else if(entity.mediatype==17){
			holder.getSource().setText("汽车之家音频");
	   }else if(entity.mediatype == 51) {
			holder.getSource().setText(entity.medianame);
	   }else if(entity.mediatype == 67){
            holder.getSource().setText(((VRVideoEntity)entity).authname);
        }
		else {
			holder.getSource().setText(entity.thirdsource);
		}
		// Auto-show VR cards end with an empty source, unless setCommonData below sets one again.
		if(entity instanceof VRCarEntity){
			VRCarEntity entity1 = (VRCarEntity)entity;
			if(entity1.isFromAutoShow){
				holder.getSource().setText(null);
			}
		}
		// Can still overwrite the source: live states 1 to 3, and VR cards whose flag asks for the
		// fixed label.
		setCommonData(context,holder, entity);
	}

	/**
	 * Binds only ArticleTopicEntity. It either shows the vote result or the two vote buttons,
	 * whose clicks go through topicPointClick.
	 */
	private static void bindTopicPKView(Context context,TopicContractCardView.TopicContractCardViewHolder holder, BaseNewsEntity baseNewsEntity,
                                        boolean isInstell, boolean fromCarShow, boolean use4x3) {
		if (baseNewsEntity instanceof ArticleTopicEntity) {
			final ArticleTopicEntity entity = (ArticleTopicEntity) baseNewsEntity;
			holder.resetAllViewState();
			holder.getTitle().setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
			holder.getCommentCount().setText(entity.replycount + "人参与");
			setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("话题");

			// With use4x3, the 4:3 image fields are used. Text-only PK cards hide both images.
			showContractImg2(holder.vFavorImg, use4x3 ? entity.favorImg4x3 : entity.favorImg, entity.isTextPkCard);

			showContractImg2(holder.vDisfavorImg, use4x3 ? entity.disfavorImg4x3 : entity.disfavorImg, entity.isTextPkCard);
			showTopicNegativeFeedBackIcon(holder, entity, isInstell);

			holder.setPKText(holder.vFavorText, entity.favorText);
			holder.setPKText(holder.vDisfavorText, entity.disfavorText);
			holder.resetShowState();
			// The vote counts as cast if the entity says so, if state is "1", or if the vote cache
			// holds votePkId as a string.
			boolean isVotedDb = TopicVotedCache.getInstance().isVoted(String.valueOf(entity.votePkId));
			boolean isShowVoteResult = entity.isVoted || (entity.state != null && entity.state.equals("1")) || isVotedDb;
			if (isShowVoteResult) {
				holder.vFavorText.setTextColor(context.getResources().getColor(R.color.textcolor34));
				holder.vDisfavorText.setTextColor(context.getResources().getColor(R.color.c_a3));
			} else {
				holder.vFavorText.setTextColor(context.getResources().getColor(R.color.c_b3));
				holder.vDisfavorText.setTextColor(context.getResources().getColor(R.color.c_b3));

			}
			// The click handlers below are attached in both cases, so the action views stay
			// clickable in the result state too.
			if(isShowVoteResult){
				holder.invalidTopicPkCardView(holder, entity);
			}else{
				holder.vDisfavorAction.setVisibility(View.VISIBLE);
				holder.vFavorAction.setVisibility(View.VISIBLE);
				holder.vContractView.setVisibility(View.GONE);		
			}
			//设置不喜欢点击事件
			holder.vDisfavorAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicPointClick(holder, context, false,entity);
				}
			});
			
			//设置喜欢点击事件
			holder.vFavorAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicPointClick(holder, context, true,entity);
				}
			});
			
			holder.getSource().setText(entity.thirdsource);
			holder.setMode(entity.isTextPkCard);
			//设置公共的已读状态
			setCommonReadData(holder, entity);
		}

	}

	/**
	 * White text on the type 2 background.
	 */
	public static TagView setLiveTypeTagViewBg(Context context, TagView tagView) {
		if (tagView != null) {
			tagView.setTextColor(Color.parseColor("#ffffff"));
		}
		return setTagViewBg(context, tagView, 2);
	}

	/**
	 * Blue text on the type 1 background.
	 */
	public static TagView setTagViewBgDefault(Context context, TagView tagView) {
		if (tagView != null) {
			tagView.setTextColor(Color.parseColor("#2873FF"));
		}
		return setTagViewBg(context, tagView, 1);
	}

	/**
	 * A null tag view is returned as null. Callers that chain setText on the result need the tag
	 * view to exist. A null context skips the background, size and gravity. An unknown type keeps
	 * the current background but still applies the 11sp size.
	 */
	public static TagView setTagViewBg(Context context, TagView tagView, int type) {
		if (tagView != null && context != null) {
			switch (type) {
				case 1:
					tagView.setBackground(context.getResources().getDrawable(R.drawable.new_style_tag_bg_label));
					break;
				case 2:
					tagView.setBackground(context.getResources().getDrawable(R.drawable.new_style_tag_bg_label2));
					break;
				default:
					break;
			}
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tagView.setIncludeFontPadding(false);
			tagView.setGravity(Gravity.CENTER);
		}
		return tagView;
	}

	/**
	 * 设置广告角标背景色
	 * @param tagView
	 * @return
	 */
	public static TagView setAdvertLabelBg(TagView tagView) {
		// With no context, the two-argument form takes the colors from the tag view's own context.
		return setAdvertLabelBg(tagView, null);
	}

	/**
	 * 设置广告角标背景色
	 * @param tagView
	 * @param context
	 * @return
	 */
	public static TagView setAdvertLabelBg(TagView tagView, Context context) {
		// Ad tags use 9sp text, against 11sp for the other tags.
		if (tagView != null) {
			if (context != null) {
				tagView.setBackground(context.getResources().getDrawable(R.drawable.advert_common_label_style2));
				tagView.setTextColor(context.getResources().getColor(R.color.color05));
			} else {
				tagView.setBackgroundResource(R.drawable.advert_common_label_style2);
				tagView.setTextColor(tagView.getContext().getResources().getColor(R.color.color05));
			}
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
			tagView.setIncludeFontPadding(false);
			tagView.setGravity(Gravity.CENTER);
		}
		return tagView;
	}


	/**
	 * An empty URL leaves whatever image the view already had, while still making it visible.
	 */
	private static void showContractImg(AHImageView imageView, String imgUrl, boolean isTextPk) {
		if (isTextPk){
			imageView.setVisibility(View.GONE);
		}else {
			imageView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				imageView.setImageUrl(imgUrl);
			}
		}
	}


	/**
	 * Same rule as showContractImg, for a Fresco view loaded through setImageURI.
	 */
	private static void showContractImg2(SimpleDraweeView imageView, String imgUrl, boolean isTextPk) {
		if (isTextPk){
			imageView.setVisibility(View.GONE);
		}else {
			imageView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imgUrl)) {
				imageView.setImageURI(imgUrl);
			}
		}
	}

	/**
	 * In intelligent mode, a headline card gets nothing: no extend button, no time, and no
	 * clearing. Otherwise intelligent mode gets the extend button and the other mode gets the
	 * time. For example, with isIntell false and a headline, the time is still shown.
	 */
	public static void showNegativeFeedbackIcon(final BaseCardViewHolder holder, final BaseNewsEntity entity, boolean isIntell, boolean noShowRightBottomArea) {
		//智能推荐不支持采编置顶（头条）文章
		if (!(isIntell && entity.isheadline)) {
			if (isIntell) {
				holder.setExtendible(true);
				holder.setOnExtendClickListener(new BaseCardViewHolder.OnExtendClickListener() {
					@Override
					public void onClick(View v) {
						mListener.showNegativeFeedbackWindow(holder, entity);
					}
				});
			} else {
				holder.getMore().setText(entity.time);
			}

			// Runs after either case, so the time and the button are both cleared when requested.
			if (noShowRightBottomArea) {
				holder.setExtendible(false);
				holder.getMore().setText("");
			}
		}
	}
	/**
	 * No headline exemption here, unlike showNegativeFeedbackIcon.
	 */
	private static void showTopicNegativeFeedBackIcon(TopicContractCardView.TopicContractCardViewHolder holder,final BaseNewsEntity entity,boolean isInstell) {
		if (isInstell) {
			holder.setExtendible(true);
			holder.setOnExtendClickListener(new ArticleBaseCardViewHolder.OnExtendClickListener() {
				@Override
				public void onClick(View v) {
					mListener.showNegativeFeedbackWindow(holder, entity);
				}
			});
		} else {
			holder.getMore().setText(entity.time);
		}
	
	}

	//移除反选择的监听
	public static void removeNegativeFeedBackListener() {
		// Later extend clicks on intelligent-mode cards need a new listener set first. Label
		// layouts bound earlier keep the listener they were given.
		mListener = null;
	}	
	/**
	 * 口碑列表卡打点点击监听
	 *
	 */
	public interface BindCardViewCallBackListener {
		/**
		 * Called from the extend-button clicks of the card holders in intelligent mode.
		 */
		void showNegativeFeedbackWindow(BaseCardViewHolder holder,BaseNewsEntity entity);
		/**
		 * 话题 PK 不喜欢点击
		 * @param holder
		 * @param entity
		 */
		void onTopicPKOppositeButtonClick(BaseCardViewHolder holder, BaseNewsEntity entity);
		/**
		 * 口碑评分右侧标签点击
		 * @param entity
		 */
		void onKoubeiLabelClick(KouBeiScoreEntity entity);
	}
	
	/**
	 * Receives only topic PK clicks, right after mListener, when both are set.
	 */
	public interface AutoShowViewCallBackListener {
		/**
		 * 话题 PK 不喜欢点击
		 * @param holder
		 * @param entity
		 */
		void onTopicPKOppositeButtonClick(BaseCardViewHolder holder, BaseNewsEntity entity);
	}

	public static void setImageRatio(ImageCardView.ImageCardViewHolder holder, String cardSizeStr){
		// cardSizeStr is "width:height", and the ratio passed on is height divided by width. For
		// example, "16:9" gives 0.5625 and "1:1" gives 1.0.
		try{
			String[] cardSize = TextUtils.isEmpty(cardSizeStr) ? null : cardSizeStr.split(":");
			// Parts past the second are ignored. With fewer than two parts, the 9:16 default is
			// used.
			if(cardSize != null && cardSize.length > 1) {
                float width = Float.valueOf(cardSize[0]);
                float height = Float.valueOf(cardSize[1]);
                // Float division by a width of 0 gives Infinity or NaN rather than an exception,
                // and that value is passed on.
                holder.setImageRatio(height / width);
            }else {
                holder.setImageRatio(9f / 16f);
            }
		}catch (NumberFormatException e){
			e.printStackTrace();
            holder.setImageRatio(9f / 16f);
		}
	}

	/**
	 * Picks one of the two URLs by the flag, with no fallback when the chosen one is null or
	 * empty.
	 */
	public static String dynamicObtainSinglePic(boolean is4X3, String imgUrl, String imgUrl4x3) {
		return is4X3 ? imgUrl4x3 : imgUrl;
	}

	/**
	 * Returns null when the chosen list is null or empty. The other list is never used as a
	 * fallback.
	 */
	public static String[] dynamicObtainMultiPic(boolean is4X3, List<MultipleImagesEntity> imageList, List<MultipleImagesEntity> imageList4x3) {
		String[] picList = null;
		if(is4X3) {
			if (!CollectionUtils.isEmpty(imageList4x3)){
				picList =getMultipleImageList(imageList4x3);
			}
		}else {
			if (!CollectionUtils.isEmpty(imageList)){
				picList = getMultipleImageList(imageList);
			}
		}
		return picList;
	}

	/**
	 * Splits the chosen string on the separator character in the split call. Three URLs joined by
	 * it give an array of three. String.split drops trailing empty parts. An empty chosen string
	 * gives null.
	 */
	public static String[] dynamicObtainMultiPic(boolean is4X3, String pic, String pic4X3) {
		String[] picList = null;
		if(is4X3) {
			if (!TextUtils.isEmpty(pic4X3)) {
				picList = pic4X3.split("\u32a3");
			}
		}else {
			if (!TextUtils.isEmpty(pic)) {
				picList = pic.split("\u32a3");
			}
		}
		return picList;
	}

}
