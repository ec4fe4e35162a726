/*
 * Shows a comment conversation as chat bubbles. Entries whose source is 1 use the right-hand
 * layout, and all others use the left-hand layout, which adds a name and a time. getView inflates
 * or reuses a row and applies the shared binding in setCommonViewHoler: avatar, badge,
 * current-comment mark and a long-press copy menu. It then binds the side-specific content and
 * shows a spacer only under the last row. The comment id given to the constructor picks which
 * message gets the current-comment mark.
 */
package com.calbedor.main.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomDialog.MenuDialogOnClickListener;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.ChatHistoryEntity;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

public class ChatHistoryAdapter extends ArrayListAdapter<ChatHistoryEntity> {
	private static final int TYPE_FRIEND = 0;
	private static final int TYPE_OWNER = 1;
	private static final int TYPE_MAX_COUNT = 3;

	private Context mContext;
	/**
	 * A value of 0 marks no message, because setCommonViewHoler skips the id match when it is 0.
	 */
	private int mCommentId;

	public ChatHistoryAdapter(Activity context, int commentId) {
		super(context);
		this.mContext = context;
		this.mCommentId = commentId;
	}

	@Override
	public int getItemViewType(int position) {
		// Source 1 maps to the owner row (1), and any other source, such as 0 or 2, maps to the
		// friend row (0).
		ChatHistoryEntity entity = (ChatHistoryEntity) getItem(position);
		int type = entity.getSource();

		if (type != 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatHistoryEntity item = mList.get(position);

		ViewHodler holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_FRIEND:// 接收消息
				// The layout is inflated with a null parent, so the list parent's layout params
				// are not applied to the root.
				convertView = View.inflate(mContext,
						R.layout.chat_history_item_left, null);
				holder = new ViewHodler();
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.chat_history_comment_time);
				holder.userHeaderImg = (AHCircularImageView) convertView
						.findViewById(R.id.article_comment_item_user_img);
				holder.imgVip = (ImageView) convertView
						.findViewById(R.id.imgVip);
				holder.userName = (TextView) convertView
						.findViewById(R.id.chat_history_username);
				holder.chatContent = (TextView) convertView
						.findViewById(R.id.chat_history_content);
				holder.currentCotent=(TextView)convertView
						.findViewById(R.id.chat_history_current_comment);
				holder.blankView = convertView
						.findViewById(R.id.chat_history_blank_view);
				convertView.setTag(holder);
				break;
			// The owner layout leaves commentTime and userName unset; only the friend branch below
			// reads them.
			case TYPE_OWNER:// 发送消息
				convertView = View.inflate(mContext,
						R.layout.chat_history_item_right, null);

				holder = new ViewHodler();
				holder.userHeaderImg = (AHCircularImageView) convertView
						.findViewById(R.id.article_comment_item_user_img);
				holder.imgVip = (ImageView) convertView
						.findViewById(R.id.imgVip);
				holder.chatContent = (TextView) convertView
						.findViewById(R.id.chat_history_content);
				holder.currentCotent=(TextView)convertView
						.findViewById(R.id.chat_history_current_comment);
				holder.blankView = convertView
						.findViewById(R.id.chat_history_blank_view);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// Shared binding runs before the per-side switch, so both layouts get the avatar, badge,
		// mark and long-press handler.
		setCommonViewHoler(holder, item);

		switch (type) {
		// 好友消息
		case TYPE_FRIEND:
			// A deleted message shows the placeholder string with the tip icon on the left.
			// Otherwise the compound drawables are cleared, because a recycled row may still carry
			// the icon.
			if (!item.isIsdel()) {
				holder.chatContent.setText(item.getContent());
				holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			} else {
				holder.chatContent
						.setText(mContext.getResources().getString(
								R.string.history_chat_del_comment));
				holder.chatContent
						.setCompoundDrawablesWithIntrinsicBounds(mContext
								.getResources().getDrawable(
										R.drawable.chat_tip_icon_left), null,
								null, null);
			}

			String userName = item.getName();
			holder.userName.setText(userName);

			// The time view is hidden when the time is empty and shown otherwise, so recycled rows
			// do not keep a stale time.
			String time = item.getCommentTime();
			if (!TextUtils.isEmpty(time)) {
				holder.commentTime.setText(time);
				holder.commentTime.setVisibility(View.VISIBLE);
			} else {
				holder.commentTime.setVisibility(View.GONE);
			}

			break;
		// 自己消息
		case TYPE_OWNER:
			// Same handling for deleted messages as the friend side, but the tip icon sits on the
			// right of the bubble.
			if (!item.isIsdel()) {
				holder.chatContent.setText(item.getContent());
				holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			} else {
				holder.chatContent
						.setText(mContext.getResources().getString(
								R.string.history_chat_del_comment));
				holder.chatContent
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								mContext.getResources().getDrawable(
										R.drawable.chat_tip_icon_right), null);
			}

			break;
		default:
			break;
		}
		// 列表最有一个item，
		if (position == mList.size() - 1) {
			holder.blankView.setVisibility(View.INVISIBLE);
		} else {
			holder.blankView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 设置ViewHodler中共同的UI
	 * 
	 * @param holder
	 * @param item
	 */
	private void setCommonViewHoler(ViewHodler holder,
			final ChatHistoryEntity item) {
		// The default avatar is set before the URL so a recycled row does not show the previous
		// user's picture while the new one loads.
		holder.userHeaderImg.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.userpic_man_default));
		holder.userHeaderImg.setImageUrl(item.getHeadPortrait());
		holder.userHeaderImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOtherInfo(item, "");
			}
		});
		// Business authentication takes priority over owner level. Levels 1, 2 and 3 map to
		// icon_sv1 to icon_sv3, and any other level hides the badge.
		if (item.getIsbusinessauth() == 1) {
			// 加V
			holder.imgVip.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.user_icon_business_vip));
			holder.imgVip.setVisibility(View.VISIBLE);
		} else {
			if (item.getCarownerlevels() == 1) {
				holder.imgVip.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_sv1));
				holder.imgVip.setVisibility(View.VISIBLE);
			} else if (item.getCarownerlevels() == 2) {
				holder.imgVip.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_sv2));
				holder.imgVip.setVisibility(View.VISIBLE);
			} else if (item.getCarownerlevels() == 3) {
				holder.imgVip.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_sv3));
				holder.imgVip.setVisibility(View.VISIBLE);
			} else {
				holder.imgVip.setVisibility(View.GONE);
			}
		}
		// The mark shows only on the entry whose id equals the non-zero comment id passed to the
		// constructor.
		if(mCommentId!=0&&mCommentId==item.getId()){
			holder.currentCotent.setVisibility(View.VISIBLE);
		}else{
			holder.currentCotent.setVisibility(View.GONE);
		}
		
		// Returning true consumes the long press once the copy menu is shown.
		holder.chatContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(item);
				return true;
			}
		});
	}

	private void gotoOtherInfo(ChatHistoryEntity item, String from) {

		// setCommonViewHoler passes an empty string as from, and the user id is converted to a
		// string for the profile screen.
		ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserid()),
				item.getName(), from);
	}

	private void showMenu(final ChatHistoryEntity item) {
		// The menu has a single entry, so menu position 0 is the only case handled.
		String[] values = new String[] {
				"复制"
				};
		AHCustomDialog.showMenuDialog(mContext, values,
				new MenuDialogOnClickListener() {

					@Override
					public void onMenuItemClick(String itemName, int menuPos) {
						ClipboardManager cbm;
						switch (menuPos) {
						case 0: // 复制
							// This uses the older android.text.ClipboardManager setText API to
							// copy the message content, then shows a short toast.
							cbm = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cbm.setText(item.getContent());
							AHCustomToast.makeTextShow(mContext,
									Toast.LENGTH_SHORT, "已复制剪贴板");
							break;
						}
					}
				});
	}

	/**
	 * commentTime and userName are only looked up in the friend layout and stay null in owner
	 * rows.
	 */
	static class ViewHodler {
		TextView commentTime; // 实际为评论时间
		TextView userName;
		AHCircularImageView userHeaderImg;
		ImageView imgVip;
		TextView chatContent;
		TextView currentCotent;
		View blankView;
	}
}
