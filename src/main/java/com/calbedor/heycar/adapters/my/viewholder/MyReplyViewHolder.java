/*
 * Binds one received reply to a row: the replier's avatar and nickname, a relative reply time, a
 * sentence saying whether a post or a comment was replied to, and a preview of that original
 * content. The constructor finds and tags the views once. bindData fills them on each bind and
 * hides the reply button in both branches.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyReplyListEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;

public class MyReplyViewHolder extends BaseViewHolder {

	public TextView reply_title_tv, reply_type_tv, reply_time_tv,reply_content, original_content_tv;
	public AHImageView reply_avatar_iv;
	public Button reply_btn;

	public MyReplyViewHolder(View itemView, Context context) {
		super(itemView, context);

		findViews(itemView);
		setViewsTag();
	}

	private void setViewsTag() {
		// Each view is tagged with this holder under its own id, so code given only the view can
		// reach the holder.
		reply_avatar_iv.setTag(R.id.reply_avatar_iv, this);
		reply_title_tv.setTag(R.id.reply_title_tv, this);
		reply_type_tv.setTag(R.id.reply_type_tv, this);
		reply_time_tv.setTag(R.id.reply_time_tv, this);
		reply_btn.setTag(R.id.reply_btn, this);
		original_content_tv.setTag(R.id.original_content_tv, this);
	}

	private void findViews(View itemView) {
		reply_avatar_iv = (AHImageView) itemView.findViewById(R.id.reply_avatar_iv);
		reply_title_tv = (TextView) itemView.findViewById(R.id.reply_title_tv);
		reply_type_tv = (TextView) itemView.findViewById(R.id.reply_type_tv);
		reply_time_tv = (TextView) itemView.findViewById(R.id.reply_time_tv);
		reply_btn = (Button) itemView.findViewById(R.id.reply_btn);
		reply_content = (TextView) itemView.findViewById(R.id.reply_content);
		original_content_tv = (TextView) itemView.findViewById(R.id.original_content_tv);
		reply_avatar_iv.setAsCircle();
	}

	public void bindData(MyReplyListEntity.ResultBean.ListBean bean) {
		String headImgUrl = StringUtil.addPrefixForUrl(bean.getHead_pic());
		reply_avatar_iv.setAsCircle();
		reply_avatar_iv.setImageUrl(headImgUrl, R.drawable.default_avatar);
		reply_title_tv.setText(bean.getNick_name());
		// Passed as stored, with no scaling by 1000 as MyLikeViewHolder applies to its timestamp.
		String date = DateTimeUtil.getFriendlyTimeSpanByNow2(bean.getReply_date());
		reply_time_tv.setText(date);

		// Collects the quoted original content plus at most one media marker.
		StringBuilder sb = new StringBuilder();

		//ttype 1 回复话题动态 2 回复评论
		if (bean.getTType() == 1) {
			reply_type_tv.setText("回复了你的动态");
			sb.append(bean.getTopic_content());
			reply_btn.setVisibility(View.GONE);
			//topicType = 1 图文, 2 视频
			if (bean.getTopic_type() == 1) {
				if (bean.hasTopicPicture()) {
					sb.append("[图片]");
				}
			} else {
				if (bean.getTopic_type() == 2) {
					sb.append("[视频]");
				}
			}
		} else {
			reply_type_tv.setText("回复了你的评论");
			sb.append(bean.getTarget_tcontent());
			reply_btn.setVisibility(View.GONE);
			// A replied-to comment gets the picture marker whenever it has a picture, whatever the
			// topic type.
			if (bean.hasTargetReplyPicture()) {
				sb.append("[图片]");
			}
		}
		original_content_tv.setText(sb.toString());
	}

}
