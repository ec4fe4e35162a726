/*
 * Adapts a list of news entities into rows for an Android list, choosing a view type per entity
 * and building or recycling the matching card view in getView. Type numbers come in three ranges:
 * operated card types parsed from CardEntity strings sit at or below baseCardOffset, native
 * first-list cards take baseCardOffset+1 to +20, and React Native cards get types from a
 * controller that starts one above that. Setters configure flags and listeners that getView reads
 * while binding, and the video presenter is built lazily from those flags the first time a video
 * card is bound. In intelligent mode each row's tag carries a callback that records its position
 * in FirstListPositionUtil, and notifyDataSetChanged clears those records.
 */
package com.calbedor.main.article.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarShowEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.homepage.FirstListPositionUtil;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.VideoCardPresenter;
import com.calbedor.main.article.play.VideoCardPresenterImpl;
import com.calbedor.main.article.play.VideoListCardPresenterImpl;
import com.calbedor.main.article.react.ReactCardTypeController;
import com.calbedor.main.article.react.ReactCardView;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.cardview.MultiItemCardView;
import com.calbedor.main.article.view.cardview.OriginalListTopicCardView;
import com.calbedor.main.article.view.carshow.CarShowCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardWrapper;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstListAdapter extends ArrayListAdapter<BaseNewsEntity> {
	private final static String TAG = "ArticleListAdapter";

	/**
	 * Static fields are set before instance fields, so the first argument is already
	 * baseCardOffset + 21, one past CARD_BU_PK, which keeps React Native types above every native
	 * type.
	 */
	private ReactCardTypeController mReactCardTypeController = new ReactCardTypeController(
			CARD_BU_PK + 1, 20);

	/**
	 * Operated card types returned for CardEntity items are expected to be no greater than this
	 * value; getView relies on that to pick the operated-card branch.
	 */
	private static int baseCardOffset = CardFactory.getCardTypeCount();

	private static int CARD_SIMPLE_TEXT = baseCardOffset + 1;

	private static int CARD_MUTIC_IMGAE = baseCardOffset + 2;

	private static int CARD_LEFT_TEXT_IMG = baseCardOffset + 3;

	private static int CARD_LEFT_TEXT_VIDEO = baseCardOffset + 4;

	private static int CARD_LEFT_TEXT_AUDIO = baseCardOffset + 5;

	private static int CARD_VIDEO_IMAGE = baseCardOffset + 6;

	private static int CARD_NORMAL_IMAGE = baseCardOffset + 7;

	private static int CARD_VIDEO_IMAGE_LIST = baseCardOffset + 8;

	private static int CARD_ORIG_LIST_TOPIC = baseCardOffset + 9;

	private static int CARD_TOPIC_PK = baseCardOffset + 10;

	private static int CARD_CAR_SHOW = baseCardOffset + 11;

	private static int CARD_KOUBEI_FLOW = baseCardOffset + 12;

	private static int CARD_CAR_PK = baseCardOffset + 13;

	private static int CARD_EDITOR_RECOMMEND = baseCardOffset + 14;// 编辑推荐

	private static int CARD_CAR_FRIEND_RECOMMEND = baseCardOffset + 15;// 车友推荐

	private static int CARD_BU_NATIVE = baseCardOffset + 16;

	private static int CARD_TRAVEL_WRITER = baseCardOffset + 17;

	private static int CARD_INTERVIEW = baseCardOffset + 18;

	private static int CARD_INTERVIEW_RECOMMEND_EDITOR = baseCardOffset + 19;

	private static int CARD_BU_PK = baseCardOffset + 20;


	// 之前所有CardType的Id最大值
	private static int lastNativeCardType = CARD_BU_PK;

	/**
	 * The CarShowCardView most recently created by getView; it is replaced whenever a new one is
	 * built and stays null until then.
	 */
	private CarShowCardView vCarShowCardView;

	private CarShowCardView.CarShowCardViewListener mCarShowCardViewListener;

	/**
	 * Intelligent-list mode: when set, row callbacks record entity positions and
	 * notifyDataSetChanged clears them; it is also copied into a video presenter when one is
	 * created.
	 */
	private boolean intell = false;

	/**
	 * One-shot flag consumed by the next Card17View bind, which clears its index record and resets
	 * this to false.
	 */
	private boolean isRefresh = false;

	private OnCommentClickListener mCommentListener;

	private String mVideoLabelId = "";

	/**
	 * pageType and pvtype are read only when a VideoCardPresenterImpl is created, so changing them
	 * afterwards does not reach an existing presenter.
	 */
	private int pageType = 256;
	private int pvtype = 256;

	/**
	 * Created once, on the first video entity bound, and then reused for every later video card
	 * whatever its type.
	 */
	private VideoCardPresenter mVideoPresenter;

	/**
	 * Holds the last Card17View holder bound by getView, exposed through getCard17ViewHolder.
	 */
	private CardViewHolder mCard17ViewHolder;

	private MultiItemCardView.OnItemClickListener multiItemClickListener;

	private boolean isShowOriginalHotTopicMore = false;
	
	private boolean fromCarShowCard = false;
	
	public boolean isCurrentPageAutoShow = false;	//当前页是否是车家号主页

	private boolean use4x3 = true;

	public FirstListAdapter(Activity context) {
		super(context);
	}

	public CarShowCardView getCarShowCardView() {
		return vCarShowCardView;
	}

	public void setUse4x3(boolean use4x3) {
		this.use4x3 = use4x3;
	}

	public void setFromCarShowCard(boolean fromCarShowCard) {
		this.fromCarShowCard = fromCarShowCard;
	}

	public void setShowOriginalHotTopicMore(boolean showOriginalHotTopicMore) {
		this.isShowOriginalHotTopicMore = showOriginalHotTopicMore;
	}

	@Override
	public void notifyDataSetChanged() {
		// 智能列表下清空已记录的位置
		if (intell) {
			FirstListPositionUtil.clear();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// For a CardEntity the type is parsed from its cardtype string, so a non-numeric value
		// throws NumberFormatException; a CardEntity with cardtype "14" yields 14 and goes to the
		// FlexBox branch in getView.
		BaseNewsEntity item = mList.get(position);
		if (item instanceof CardEntity) {
			CardEntity cardEntity = (CardEntity) item;
			return Integer.parseInt(cardEntity.baseCardEntity.cardtype);
		}
		// A null item fails the instanceof check above and lands here; IGNORE_ITEM_VIEW_TYPE is
		// -1, which getView treats as a blank row.
		if (null == item) {
			return Adapter.IGNORE_ITEM_VIEW_TYPE;
		}
		if (item.fragmentType == BaseNewsEntity.FRAGMENT_TYPE_RN) {
			return mReactCardTypeController.generateCardType(item.cardtype);
		}
		int typeKey = item.cardtype;
		switch (typeKey) {
		case FirstCardFactory.CART_LTEXT_ONLY:
			return CARD_SIMPLE_TEXT;
		case FirstCardFactory.CART_LEFT_TEXT_PIC:// 图文，左文右视频媒资
			// A left-text card splits by media type: VIDEO or UVIDEO gives the video layout,
			// FEED_RADIO or UAUDIO gives the audio layout, and anything else gives the image
			// layout.
			if (item.mediatype == MediaType.VIDEO || item.mediatype == MediaType.UVIDEO) {
				return CARD_LEFT_TEXT_VIDEO;
			} else if (item.mediatype == MediaType.FEED_RADIO) {  //音频类型
				return CARD_LEFT_TEXT_AUDIO;
			} else if(item.mediatype == MediaType.UAUDIO) {
				return CARD_LEFT_TEXT_AUDIO;
			} else {
				return CARD_LEFT_TEXT_IMG;
			}
		case FirstCardFactory.CART_MUTI_IMGE:
			return CARD_MUTIC_IMGAE;
		case FirstCardFactory.CARD_VIDEO_IMAGE:
			return CARD_VIDEO_IMAGE;
		case FirstCardFactory.CARD_NORMAL_IMAGE:
			return CARD_NORMAL_IMAGE;
		case FirstCardFactory.CARD_VIDEO_IMAGE_LIST:
			return CARD_ORIG_LIST_TOPIC;
		case FirstCardFactory.CARD_TOPIC_PK:
			return CARD_TOPIC_PK;
		case FirstCardFactory.CARD_BRAND_NEW_KOUBEI:
			return CARD_KOUBEI_FLOW;
		case FirstCardFactory.CARD_CAR_FRIEND_RECOMMEND:
			return CARD_CAR_FRIEND_RECOMMEND;
		case FirstCardFactory.CARD_EDITOR_RECOMMEND:
			return CARD_EDITOR_RECOMMEND;
		case FirstCardFactory.CARD_BU_NATIVE:
			return CARD_BU_NATIVE;
		case FirstCardFactory.CARD_TRAVEL_WRITER:
			return CARD_TRAVEL_WRITER;
		case FirstCardFactory.CARD_INTERVIEW:
			return CARD_INTERVIEW;
		case FirstCardFactory.CARD_INTERVIEW_RECOMMEND:
			return CARD_INTERVIEW_RECOMMEND_EDITOR;
		case FirstCardFactory.CARD_CAR_PK:
			return CARD_CAR_PK;
		case FirstCardFactory.CARD_CAR_SHOW:
			return CARD_CAR_SHOW;
		case FirstCardFactory.CARD_ORIG_LIST_TOPIC:
			return CARD_ORIG_LIST_TOPIC;
		case FirstCardFactory.CARD_BU_PK:
			return CARD_BU_PK;
		default:
			// Unknown card types fall back to the text-only type; getView then rewrites the
			// entity's cardtype so the factory builds a text-only view.
			return CARD_SIMPLE_TEXT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Native types reach baseCardOffset + 20 and the list needs every type to be below this
		// count, hence + 21; React Native types then take the slots above. If baseCardOffset were
		// 30, native types would end at 50 and the count would be 51 plus the React Native count.
		return baseCardOffset + 21 + mReactCardTypeController.getCardTypeCount();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final BaseNewsEntity entity = mList.get(position);
		int type = getItemViewType(position);
		
		// Only a CardEntity can produce type 14, so the cast below holds for this branch.
		if(type == Integer.valueOf("14")){//卡片型FlexBox卡片
			float ratio = 1;
			BaseCardEntity baseCardEntity = ((CardEntity) entity).baseCardEntity;
			// 按 scaling（宽:高）计算宽高比
			if (baseCardEntity != null && !TextUtils.isEmpty(baseCardEntity.scaling)) {
				// A scaling of "16:9" gives ratio 16 / 9, about 1.78; a value without exactly two
				// numeric parts leaves the ratio at 1.
				String scales[] = baseCardEntity.scaling.split(":");
				if (2 == scales.length) {
					boolean isNum2 = StringUtil.isNumeric(scales[0]);
					boolean isNum3 = StringUtil.isNumeric(scales[1]);
					if (isNum2 && isNum3 && !TextUtils.isEmpty(scales[0]) && !TextUtils.isEmpty(scales[1])) {
						int number2 = Integer.parseInt(scales[0]);
						int number3 = Integer.parseInt(scales[1]);
						ratio = number2 * 1.0f / number3;
					}
				}
			}

			// The ratio is used only when a view is created; a recycled FlexCardWrapper keeps the
			// ratio it was built with.
			if(convertView==null){
				convertView = CardFactory.getInstance().getFlexCardView(mContext ,3 ,4 ,ratio);//创建 CardView
			}
			if(convertView instanceof FlexCardWrapper){
				FlexCardView flexView = (FlexCardView) ((FlexCardWrapper)convertView).mCardViewHolder;
				flexView.setIndex(position);
				((FlexCardWrapper)convertView).setCardData(baseCardEntity);				
			}
			// The callback stored under this key receives the row's real position; in intelligent
			// mode it maps that position to this entity.
			convertView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {
				@Override
				public void setRealPosition(int position) {
					if(intell){
						FirstListPositionUtil.put(position, entity);
					}
				}
			});
		}else if (entity != null && type <= baseCardOffset) {// 卡片类型的type不大于baseCardOffset
			BaseCardEntity ce = ((CardEntity) entity).baseCardEntity;
			int datasize = ce.data == null ? 0 : ce.data.size();
			CardViewHolder cardViewHolder;
			if (convertView == null) {
				// A new operated card is built from the card type and its data count, and the
				// holder is stored as the view's tag so a recycled view can be rebound without
				// rebuilding.
				CardViewWrapper mCardViewWrapper = (CardViewWrapper) CardFactory
						.getInstance().getCardView(mContext, ce.cardtype,
								datasize);
				cardViewHolder = mCardViewWrapper.mCardViewHolder;
				CardFactory.getInstance().setParamsForListItem(
						cardViewHolder.getCardView(), ce.cardtype);
				convertView = cardViewHolder.getCardView();
				convertView.setTag(cardViewHolder);
			} else {
				cardViewHolder = (CardViewHolder) convertView.getTag();
			}
			cardViewHolder.bindData(ce);
			// The refresh flag is cleared on the first Card17View bound after setRefresh(true), so
			// only that holder has its index record cleaned.
			if (cardViewHolder instanceof Card17View) {
				if (isRefresh) {
					((Card17View) cardViewHolder).cleanIndexRecord();
					isRefresh = false;
				}
				setCard17ViewHolder(cardViewHolder);
			}
			convertView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {
				@Override
				public void setRealPosition(int position) {
					if(intell){
						FirstListPositionUtil.put(position, entity);
					}
				}
			});
		} else if (entity != null) {
			BaseCardView cardView;
			FirstItemView itemView;
			// Forcing the text-only card type lets the factory build a text-only view for types
			// that getItemViewType mapped by default.
			if (type == CARD_SIMPLE_TEXT){
				entity.cardtype = FirstCardFactory.CART_LTEXT_ONLY;
			}
			if (convertView == null) {

				cardView = FirstCardFactory.initCardView(mContext, entity);

				if (cardView instanceof CarShowCardView) {
					vCarShowCardView = (CarShowCardView) cardView;
					// When the car show entity's top is a CardEntity, the first padding argument
					// is false.
					if (entity instanceof CarShowEntity) {
						((CarShowCardView) cardView).setPadding(
								!((CarShowEntity) entity).topIsCardEntity,
								true);
					}

				} else if (cardView instanceof ReactCardView) {// ReactNative卡片需传递上下文环境
					((ReactCardView) cardView).setActivity(mContext);
				}
				// Records, at creation time only, whether this card belongs to a car show context;
				// a recycled view keeps the flag it was created with.
				cardView.setTag(R.id.article_first_adapter_from_car_show, fromCarShowCard);
				itemView = new FirstItemView(mContext);
				itemView.setBaseCardView(cardView);
			} else {
				// Recycled native rows are always FirstItemView wrappers whose inner card was
				// built for the same view type, and they are made visible again here.
				itemView = (FirstItemView) convertView;
				cardView = itemView.mBaseCardView;
				convertView.setVisibility(View.VISIBLE);

			}
			// 处理原创视频
			if (entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE_LIST || entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE) {
				if(mVideoPresenter == null){
					// The first video entity decides the presenter: a CARD_VIDEO_IMAGE entity
					// outside the auto-show page gets the single-card presenter, and every other
					// case gets the list presenter with the label id and comment listener.
					if(entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE && !isCurrentPageAutoShow){
						VideoCardPresenterImpl presenterImpl = new VideoCardPresenterImpl();
						presenterImpl.setIntelligent(intell);
						presenterImpl.setPageType(pageType);
						presenterImpl.setPVType(pvtype);
						presenterImpl.setSupportImmersive(isSupportImmersive);
						presenterImpl.setFromCarShowCard(fromCarShowCard);
						mVideoPresenter = presenterImpl;
					}else {
						VideoListCardPresenterImpl presenterImpl = new VideoListCardPresenterImpl(mContext);
						presenterImpl.setIntelligent(intell);
						presenterImpl.setAutoShowPage(isCurrentPageAutoShow);
						presenterImpl.setVideoValue(mVideoLabelId);
						presenterImpl.setSupportImmersive(isSupportImmersive);
						presenterImpl.setCommentListener(mCommentListener);
						mVideoPresenter = presenterImpl;
					}
				}

				if (cardView instanceof VideoBizCardView) {

					final VideoBizCardView videoBizCardView = (VideoBizCardView) cardView;
					mVideoPresenter.processCardView(videoBizCardView, entity);
					itemView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {
						@Override
						public void setRealPosition(int position) {
							// A position of -1 is not passed to the card, though in intelligent
							// mode it is still recorded.
							if (-1 != position) {
								videoBizCardView.setListPosition(position);
							}

							if(intell){
								FirstListPositionUtil.put(position, entity);
							}
						}
					});

					// 续播到列表时，接管当前卡片的视频播放状态
					if (isVisibleToUser
							&& ContinuedPlayUtils.isContinuedToList()) {
						if (ContinuedPlayUtils.tryConvertVideoView(
								videoBizCardView, entity)) {
							if (!ContinuedPlayUtils.isPlaying(videoBizCardView
									.getVideoView())) {
								videoBizCardView.getVideoView()
										.changeUiToInitial(true);
								videoBizCardView
										.getViewHolder()
										.getDurationLabelView()
										.setVisibility(
												View.VISIBLE);
							} else {// 视频正在播放
								videoBizCardView
										.getViewHolder()
										.getDurationLabelView()
										.setVisibility(
												View.GONE);
							}
							// 隐藏底部控制条
							videoBizCardView.getVideoView()
									.hideOrShowBottomContainer(false);
						}
					}
				}
			} else if (entity.cardtype == FirstCardFactory.CARD_ORIG_LIST_TOPIC) {
				itemView.setBackgroundResource(R.drawable.article_list_item_selector);
				OriginalListTopicCardView originalListTopic = (OriginalListTopicCardView) cardView;
				originalListTopic.getViewHolder().vTopicTitle
						.setText(entity.title);
				// Topic items are given the row position plus one, so the first row passes 1.
				originalListTopic.getViewHolder().setRecyclerData(
						entity.origTopic, position + 1);

				// 按设置显示或隐藏查看更多布局
				if(isShowOriginalHotTopicMore){
					originalListTopic.getViewHolder().vTopicMoreLay.setVisibility(View.VISIBLE);
				}else {
					originalListTopic.getViewHolder().vTopicMoreLay.setVisibility(View.GONE);
				}
			} else if (entity.cardtype == FirstCardFactory.CARD_CAR_SHOW && entity instanceof CarShowEntity) {
				CarShowCardView carShowCardView = (CarShowCardView) cardView;
				carShowCardView.setCarShowCardViewListener(mCarShowCardViewListener);
				carShowCardView.showMoreView(false);
				carShowCardView.updateData((CarShowEntity) entity);
				itemView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {
					@Override
					public void setRealPosition(int position) {
						if(intell){
							FirstListPositionUtil.put(position, entity);
						}
					}
				});
			} else {
                // React Native business cards get their 1-based position written into rnData
                // before the shared binder runs.
                preProcessBuData(entity,cardView);
				BindCardViewUtils
						.bindCardViewData(mContext, cardView, entity, intell,use4x3);
				itemView.setTag(R.layout.abc_action_bar_title_item,new WrapperAdapter.WrappedView() {
					@Override
					public void setRealPosition(int position) {
						if (intell) {
							FirstListPositionUtil.put(position, entity);
						}
					}
				});
			}

			// 多条目卡片设置条目点击监听
			if (cardView instanceof MultiItemCardView.View) {
				((MultiItemCardView.View) cardView).setOnItemClickListener(multiItemClickListener);
			}

			// The refresh marker row shows only when isVisibleFreshView is exactly 1.
			if (entity.isVisibleFreshView == 1) {
				itemView.mRefreshView.setVisibility(View.VISIBLE);
			} else {
				itemView.mRefreshView.setVisibility(View.GONE);
			}
			convertView = itemView;

		} else if (convertView == null) {
			// A null entity with no recycled view gets an empty placeholder; a recycled view is
			// returned as it is.
			convertView = new View(mContext);
		}
		return convertView;
	}

    /**
     * Works only on a BuEntity shown in a ReactCardView with non-empty rnData: it parses the JSON,
     * sets or replaces the "position" key and writes the string back, so repeated binds update
     * rather than duplicate the key. On a JSONException the stack trace is printed and rnData is
     * left unchanged.
     */
    private void preProcessBuData(BaseNewsEntity entity,BaseCardView cardView) {
        if(entity instanceof BuEntity && cardView instanceof ReactCardView){
            BuEntity buEntity = (BuEntity) entity;
            if(!TextUtils.isEmpty(buEntity.rnData)){
                try {
                    JSONObject jsonObject = new JSONObject(buEntity.rnData);
                    int position = getAdjustedPvPosition(entity);
                    jsonObject.put("position",position);
                    buEntity.rnData=jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the entity's 1-based index among items that are not CardEntity: for [card, A, card,
     * B], B gives 2. An empty list gives -1, and an entity absent from the filtered list gives 0.
     * A full copy of the list is made on every call.
     */
    private int getAdjustedPvPosition(BaseNewsEntity entity) {
		int pvPos = -1;
		if (!CollectionUtils.isEmpty(mList)) {
			List<BaseNewsEntity> entityList = removeCardForPVPos(mList);
			pvPos = entityList.indexOf(entity) + 1;
		}

		return pvPos;
	}

	private List<BaseNewsEntity> removeCardForPVPos(List<BaseNewsEntity> newsEntityList) {
    	// Filtering works on a copy, so mList itself keeps its CardEntity items.
    	List<BaseNewsEntity> list = new ArrayList<>();
    	list.addAll(newsEntityList);
		Iterator<BaseNewsEntity> iterator = list.iterator();
		while (iterator.hasNext()){
		BaseNewsEntity entity = iterator.next();
			if (entity instanceof CardEntity){
				iterator.remove();
			}
		};
    	return list;
	}

	/**
	 * Rebinding every row redraws it with the current skin; in intelligent mode it also clears
	 * recorded positions.
	 */
	public void onSkinChanged() {

		notifyDataSetChanged();

	}

	public void setIsIntell(boolean isIntell) {

		intell = isIntell;

	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setVideoLabelId(String videoLabelId) {
		mVideoLabelId = videoLabelId;
	}

	public void setCommentListener(OnCommentClickListener listener) {
		mCommentListener = listener;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	public void setPVType(int pageType) {
		pvtype = pageType;
	}
	/**
	 * Defaults to true; when false, video cards do not take over continued playback.
	 */
	public void setVisibleToUser(boolean isVisibleToUser){
		this.isVisibleToUser = isVisibleToUser;
	}
	
	private boolean isVisibleToUser = true;

	public void setCard17ViewHolder(CardViewHolder cardViewHolder) {
		this.mCard17ViewHolder = cardViewHolder;
	}

	public CardViewHolder getCard17ViewHolder() {
		return mCard17ViewHolder;
	}

	/**
	 * Read only when a video presenter is created, like the other presenter settings.
	 */
	public void setSupportImmersive(boolean supportImmersive){
		this.isSupportImmersive = supportImmersive;
	}

	public void setCarShowCardViewListener(CarShowCardView.CarShowCardViewListener listener){
		this.mCarShowCardViewListener = listener;
	}

	private boolean isSupportImmersive = false;

	/**
	 * Applied to every multi-item card on each bind, so a new listener reaches rows as they are
	 * rebound.
	 */
	public void setMultiItemClickListener(
			MultiItemCardView.OnItemClickListener listener) {
		this.multiItemClickListener = listener;
	}
}
