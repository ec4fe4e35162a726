/*
 * A single tile of a flex card that shows an image (animated images autoplay), a title and a
 * badge. bindLogicData accepts either a BaseCardEntity, whose first data item is used, or a
 * CardItemData, and it skips all work when the data equals the last bound data. Badge state is
 * shared with the owning FlexCardView through its getItemRedDotData map, keyed by this view's
 * FlexIndex tag. The badge logic therefore runs only after setAttachView, setIndex and
 * setFlexCardViewHotDotListener have been called.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

/**
 * 主短卡片item
 */
public class BusinessCardItemView extends ItemCardViewHolder {

    private SimpleDraweeView image;

    private FGLinearLayout content;
    /**
     * Passed to the base constructor as both the image width and the image height.
     */
    private static final int DEFAULT_WIDTH = 40;//设置默认长宽

    private CardItemData itemData = null;
	/**
	 * Compared by equals in bindLogicData to skip rebinding unchanged data.
	 */
	private CardItemData mLastData;//记录上次的状态用
	private CardItemViewListener mCardItemViewListener;
	private FlexCardViewHotDotListener mFlexCardViewHotDotListener;//角标点击监听
	private FlexCardView attachView;//保存主视图用
	private TextView mTitle;
	private AHBadgeView mark;
	private FlexIndex mIndex;
	public BusinessCardItemView(Context context) {
        super(context, true, DEFAULT_WIDTH, DEFAULT_WIDTH);
    }
    public void setAttachView(FlexCardView attachView){
        this.attachView = attachView;
    }
	public void setIndex(FlexIndex index){
		this.mIndex = index;
		// The tag holds the FlexIndex, which is the key into the owner's badge-state map.
		this.setTag(mIndex);
	}
	public void setCardItemViewListener(CardItemViewListener cardItemViewListener){
		this.mCardItemViewListener = cardItemViewListener;
	}
	public void setFlexCardViewHotDotListener(FlexCardViewHotDotListener mFlexCardViewHotDotListener) {
		this.mFlexCardViewHotDotListener = mFlexCardViewHotDotListener;
	}
	@Override
	protected void setCustomView() {
		image = (SimpleDraweeView)findViewById(R.id.business_iv_image);
		mTitle = (TextView)findView(R.id.business_tv_title);
		mark = (AHBadgeView)findViewById(R.id.business_iv_mark);
		content = (FGLinearLayout)findViewById(R.id.business_item);
	}

	public SimpleDraweeView getImageView() {
		return image;
	}

	public void showBubble(boolean isShow) {
		if (mark != null) {
			if (isShow) {
				mark.setVisibility(View.VISIBLE);
			} else {
				mark.setVisibility(View.GONE);
			}
		}
	}
	private void initContentLayout(CardItemData itemData) {
		if (itemData != null) {
			CardItemData data = itemData;
			Uri uri = Uri.parse(data.imageurl);
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setAutoPlayAnimations(true)
					.setUri(uri).build();
			image.setController(controller);
		}
		if (itemData == null) {
			return;
		}
		if (!TextUtils.isEmpty(itemData.title)){
			mTitle.setText(itemData.title);
		}
		// Badge handling needs the listener and attachView to be set, and a cardlabel that is
		// non-empty and not "0".
		if (mFlexCardViewHotDotListener != null && attachView != null && itemData.cardtag != null && !TextUtils.isEmpty(itemData.cardtag.cardlabel) && !itemData.cardtag.cardlabel.equals("0")){//表示后台传角标并且有
			HashMap<FlexIndex,Boolean> mRedHotData = attachView.getItemRedDotData();
			// On the first bind for this index, the listener decides the badge and true is
			// recorded. When the key already exists, false is written instead.
			if (getTag() != null && !mRedHotData.containsKey((FlexIndex)getTag())){//如果不包含
				mFlexCardViewHotDotListener.itemHotDotLogic(mark,itemData);//红点逻辑
				if (mark.getVisibility() == View.VISIBLE){//角标可见时调整其位置
					// Posting defers the measurement until after layout, so getLeft, getRight and
					// getMeasuredWidth hold real values.
					mark.post(new Runnable() {
						@Override
						public void run() {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mark.getLayoutParams();
							// rightMargin = |mark.left − image.right + width/3|. For example, with
							// left 100, right 90 and width 30, the margin is |100 − 90 + 10| = 20.
							params.rightMargin = (int)Math.abs(mark.getLeft() - image.getRight() + mark.getMeasuredWidth()/3.0f);
							mark.setLayoutParams(params);
							mark.setAlpha(1.0f);
						}
					});
				}
				mRedHotData.put((FlexIndex)getTag(),true);//记录该角标已显示过
			}else{
				mRedHotData.put((FlexIndex)getTag(),false);//记录该角标未显示过
			}
		}

	}
	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_businesscarditemview;
	}
	
	@Override
	public void bindLogicData(Object... objs) {
		if (objs == null || 1 != objs.length) {
			return;
		}
		if (objs[0] == null) {
			return;
		}
        // An entity with empty data leaves itemData as before, so the equality check below then
        // returns early.
        if (objs[0] instanceof  BaseCardEntity) {
            BaseCardEntity entity = (BaseCardEntity) objs[0];
            if (entity.data != null && entity.data.size() >= 1) {
                itemData = entity.data.get(0);
            }
        } else {
            itemData = (CardItemData)objs[0];
        }
		// When the data is equal, the method returns before the click listener is replaced, so the
		// earlier listener stays in place.
		if (mLastData == null || !mLastData.equals(itemData)){//如果状态不同区分对待
			mLastData = itemData;
		}else{
			return;//数据未变化，直接返回，不更新视图
		}
		initContentLayout(itemData);
		if (itemData != null) {
			// The listener reads the itemData field when the click happens, so it always acts on
			// the most recently bound item.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mFlexCardViewHotDotListener != null && attachView != null){
						HashMap<FlexIndex,Boolean> mRedHotData = attachView.getItemRedDotData();
						mFlexCardViewHotDotListener.onItemHotDotViewClicked(mark,itemData);//角标被点击
						// After the listener has handled the click, the map records whether the
						// badge is still showing, and the owner then refreshes every item's badge.
						if (mark.getVisibility() == View.INVISIBLE || mark.getVisibility() == View.GONE){//如果是不可见
							mRedHotData.put((FlexIndex)getTag(),false);
						}else {
							mRedHotData.put((FlexIndex)getTag(),true);
						}
						attachView.updateItemRedDot();//更新每个视图的可见性
					}
                    if (null != mCardItemViewListener) {
                        // This needs setIndex to have been called, since mIndex is dereferenced
                        // here.
                        mCardItemViewListener.onCardItemClick(mIndex.getCIndex(),view, itemData);
                    }
					if (!TextUtils.isEmpty(itemData.link)) {
						CardBoxUtil.startScheme(getContext(), itemData.link,itemData.statistics);
					}
                    if (getCardViewClickListener() != null) {
                        getCardViewClickListener().onClick(getPosition());
                    }
				}
			});
		}
	}

}
