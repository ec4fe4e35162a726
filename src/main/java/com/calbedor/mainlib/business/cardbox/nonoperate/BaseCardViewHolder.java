/*
 * Finds the shared card parts (header, footer, title, introduction, tags, category, comment count,
 * source, action text, icon, divider) by id in a card's root view and keeps them for reuse. Most
 * getters make their view visible before returning it, so a card shows only the parts a caller
 * asks for and fills. Call resetAllViewState before binding new data to a reused card: it clears
 * the text and hides those parts again. showView and hideView change visibility at once on the
 * main thread, and post the change to the view otherwise. The title color marks an item as read or
 * unread.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

public abstract class BaseCardViewHolder {

	protected View holderView;
	/**
	 * 不负责隐藏显示的具体内容只负责整体结构的显示与隐藏的功能
	 * */
	protected View commonHeader;
	/**
	 * Root of the footer area. showFooter sets it to VISIBLE or GONE as a whole.
	 */
	protected View commonFooter;
	protected TextView title;
	protected TextView introduction;
	protected TagView tag1;
	protected TagView tag2;
	protected TextView category;
	protected TextView commentCount;
	protected TextView source;

	protected TextView more;

	protected AHCircularImageView ivIcon;

	protected AHCommonDivider vAHCommonDivider;

	/**
	 * Kept so subclasses can reach it. It is wired to the action view only by
	 * setOnExtendClickListener, and only under that method's conditions.
	 */
	protected OnExtendClickListener onExtendClickListener;

	/**
	 * Getting the divider makes it visible. Call showBottomDivider(false) afterwards to hide it
	 * again.
	 */
	public AHCommonDivider getvAHCommonDivider() {
		showView(vAHCommonDivider);
		return vAHCommonDivider;
	}

	public void setOnExtendClickListener(
			final OnExtendClickListener onExtendClickListener) {
		this.onExtendClickListener = onExtendClickListener;
		// The listener is attached only if the action view is already clickable, so call
		// setExtendible(true) first. A null listener, or a view that is not clickable, leaves any
		// click listener attached earlier unchanged.
		if (more != null && more.isClickable() && onExtendClickListener != null) {
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onExtendClickListener.onClick(v);
				}
			});
		}
	}

	public static interface OnExtendClickListener {
		public void onClick(View v);
	}

	/**
	 * Each field is looked up once, here. An id missing from the inflated layout leaves its field
	 * null, and the null-checking methods below then skip that part.
	 */
	public BaseCardViewHolder(View holderView) {
		this.holderView = holderView;
		commonHeader = holderView.findViewById(R.id.ahlib_common_header);
		commonFooter = holderView
				.findViewById(R.id.linear_cardbox_common_footer_root);
		title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
		introduction = (TextView) holderView
				.findViewById(R.id.tv_cardbox_introduction);
		// TODO 占位注意修改
		tag1 = (TagView) holderView
				.findViewById(R.id.tv_cardbox_placeholder1);
		tag2 = (TagView) holderView
				.findViewById(R.id.tv_cardbox_placeholder2);

		category = (TextView) holderView
				.findViewById(R.id.tv_cardbox_placeholder3);
		commentCount = (TextView) holderView
				.findViewById(R.id.tv_cardbox_placeholder4);
		source = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
		more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
		ivIcon = (AHCircularImageView) holderView
				.findViewById(R.id.tv_cardbox_icon);
		vAHCommonDivider = (AHCommonDivider) holderView
				.findViewById(R.id.divider_bottom);
	}

	/**
	 * 供子类继承
	 * 
	 */
	protected void setupViewHolder() {

	}

	/**
	 * Looks the view up again on every call, with no caching. It returns null when the id is not
	 * found, and the cast throws if the view found is not a TextView.
	 */
	public TextView getTextView(int viewId) {
		return (TextView) holderView.findViewById(viewId);
	}

	public ImageView getImageView(int viewId) {
		return (ImageView) holderView.findViewById(viewId);
	}

	/**
	 * Like the other getters of this kind, it reveals the view first, so a caller that only wants
	 * to read the field still makes it visible.
	 */
	public TextView getTitle() {
		showView(title);
		return title;
	}

	public TextView getIntroduction() {
		showView(introduction);
		return introduction;
	}

	public void setCategory(String category) {

	}

	public TextView getCommentCount() {
		showView(commentCount);
		return commentCount;
	}

	public void setComment(String content) {

	}

	public TextView getSource() {
		showView(source);
		return source;
	}

	public void setSource(String content) {

	}

	public TextView getMore() {
		showView(more);
		return more;
	}

	public void setMore(String more) {

	}

	public TagView getTag1() {
		showView(tag1);
		return tag1;
	}

	public void setBottomTag1(String content, int style) {

	}

	public void setBottomTag2(String content, int style) {

	}

	public TagView getTag2() {
		showView(tag2);
		return tag2;
	}

	public TextView getCategory() {
		showView(category);
		return category;
	}

	public AHCircularImageView getIconImageView() {
		showView(ivIcon);
		return ivIcon;
	}

	public void showBottomDivider(boolean isShow) {
		if (vAHCommonDivider != null) {
			vAHCommonDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Off the main thread, the change is queued with post, so the view is not yet visible when
	 * this method returns. On the main thread it takes effect at once.
	 */
	protected void showView(final View v) {
		if (v != null) {
			if (Looper.getMainLooper() != Looper.myLooper()) {
				v.post(new Runnable() {

					@Override
					public void run() {
						v.setVisibility(View.VISIBLE);
					}
				});
			} else {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Mirrors showView, but sets GONE so the hidden view also gives up its layout space.
	 */
	protected void hideView(final View v) {
		if (v != null) {
			if (Looper.getMainLooper() != Looper.myLooper()) {
				v.post(new Runnable() {

					@Override
					public void run() {
						v.setVisibility(View.GONE);
					}
				});
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike showView, this runs on the calling thread and changes visibility directly. Each field
	 * is null-checked because its id may be missing from a card's layouts.
	 */
	public void resetAllViewState() {
		if (title != null) {
			title.setText(null);
			title.setVisibility(View.GONE);
		}
		if (introduction != null) {
			introduction.setText(null);
			introduction.setVisibility(View.GONE);
		}
		if (tag1 != null) {
			tag1.setText(null);
			tag1.setVisibility(View.GONE);
		}
		if (tag2 != null) {
			tag2.setText(null);
			tag2.setVisibility(View.GONE);
		}
		if (category != null) {
			category.setText(null);
			category.setVisibility(View.GONE);
		}
		if (commentCount != null) {
			commentCount.setText(null);
			commentCount.setVisibility(View.GONE);
		}
		if (source != null) {
			source.setText(null);
			source.setVisibility(View.VISIBLE);
		}
		if (more != null) {
			more.setText(null);
			more.setVisibility(View.GONE);
		}
		// Only the icon's visibility is reset. Whatever image it holds stays until it is replaced.
		if (ivIcon != null) {
			ivIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 扩展项
	 * 
	 * @param extendible
	 *            是否显示图标
	 */
	public void setExtendible(boolean extendible) {
		// Always reveals the action view. When extendible, its text is cleared and it becomes
		// clickable with a right-hand drawable. Otherwise it loses clickability and drawables but
		// keeps its current text.
		showView(more);
		if (extendible) {
			more.setText(null);
			more.setClickable(true);
			more.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ahlib_common_footer_more_selector, 0);
		} else {
			more.setClickable(false);
			more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public void setLeftFooterTag(String tagContent, int tagStype) {

	}

	/**
	 * 设置标题文字的已读/未读状态
	 */
	public void setReadedState(boolean readed) {
		// Only the title is styled. Subclasses can override readedStyle and unReadedStyle to
		// change the colors or apply them to other views.
		if (title != null) {
			if (readed) {
				readedStyle(title);
			} else {
				unReadedStyle(title);
			}
		}
	}

	/**
	 * 已读时各自的样式
	 */
	protected void readedStyle(TextView textView) {
		if (textView != null) {
			textView.setTextColor(Color.parseColor("#999999"));
		}
	}

	/**
	 * 未读时的样式
	 */
	protected void unReadedStyle(TextView textView) {
		if (textView != null) {
			textView.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 显示或者隐藏头部
	 */
	public void showHeader(boolean showHeader){
		// GONE rather than INVISIBLE, so a hidden header takes no space in the card.
		if(commonHeader!=null){
			commonHeader.setVisibility(showHeader?View.VISIBLE:View.GONE);
		}
	}
	/**
	 * 显示或者隐藏尾巴
	 */
	public void showFooter(boolean showFooter){
		if(commonFooter!=null){
			commonFooter.setVisibility(showFooter?View.VISIBLE:View.GONE);
		}
	}
}
