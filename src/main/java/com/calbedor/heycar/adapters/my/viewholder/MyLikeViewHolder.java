/*
 * Binds one received like to a row: the liker's avatar and nickname, a relative time, a sentence
 * saying what was liked, and a preview of the liked content. findViews and setViewsTag run once in
 * the constructor, and bindData fills the views from the bean on each bind.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyLikeListEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;

public class MyLikeViewHolder extends BaseViewHolder {

	public TextView like_title_tv, like_time_tv, original_content_tv, like_type_tv;

	public AHImageView like_avatar_iv;

	public MyLikeViewHolder(View itemView, Context context) {
		super(itemView, context);

		findViews(itemView);
		setViewsTag();
	}

	private void setViewsTag() {
		// Each view is tagged with this holder under its own id, so a listener given only the view
		// can reach the holder.
		like_avatar_iv.setTag(R.id.like_avatar_iv, this);
		like_title_tv.setTag(R.id.like_title_tv, this);
		like_time_tv.setTag(R.id.like_time_tv, this);
		original_content_tv.setTag(R.id.original_content_tv, this);
		like_type_tv.setTag(R.id.like_type_tv, this);
	}

	private void findViews(View itemView) {
		like_avatar_iv = (AHImageView) itemView.findViewById(R.id.like_avatar_iv);
		like_title_tv = (TextView) itemView.findViewById(R.id.like_title_tv);
		like_time_tv = (TextView) itemView.findViewById(R.id.like_time_tv);
		original_content_tv = (TextView) itemView.findViewById(R.id.original_content_tv);
		like_type_tv = (TextView) itemView.findViewById(R.id.like_type_tv);
		like_avatar_iv.setAsCircle();
	}

	public void bindData(MyLikeListEntity.ResultBean.ListBean bean) {
		String headImgUrl = StringUtil.addPrefixForUrl(bean.getHeadPicUrl());
		like_avatar_iv.setAsCircle();
		like_avatar_iv.setImageUrl(headImgUrl, R.drawable.default_avatar);
		like_title_tv.setText(bean.getNickName());
		// Scaled by 1000 in long arithmetic before the relative-time conversion, e.g. 1600000000
		// becomes 1600000000000.
		long dateTime = bean.getPraiseTimeStamp() * 1000L;
		String date = DateTimeUtil.getFriendlyTimeSpanByNow2(dateTime);
		like_time_tv.setText(date);
		// type 1 动态 2 评论
		if (bean.getLikeType() == 1) {
			like_type_tv.setText("给你的动态点亮了一颗心");
		} else if (bean.getLikeType() == 2) {
			like_type_tv.setText("给你的评论点亮了一颗心");
		} else {
			like_type_tv.setText("给你的评论点亮了一颗心");
		}
		// The preview starts from the content text, and at most one media marker is appended to
		// it.
		StringBuilder sb = new StringBuilder();
		sb.append(bean.getContent());
		//topicType = 1 图文, 2 视频
		if (bean.getTopictype() == 1) {
			if (bean.hasOriginalPicture()) {
				sb.append("[图片]");
			}
		} else {
			if (bean.getLikeType() == 1 && bean.getTopictype() == 2) {
				sb.append("[视频]");
			}
		}
		original_content_tv.setText(sb.toString());
	}
}
