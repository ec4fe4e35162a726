/*
 * Binds one reply from a comment reply list into a card row. The constructor looks up the card's
 * child views and tags each one with this holder. bindData then fills the avatar, nickname,
 * relative reply time, optional first image and like count from a list entry. Visibility and
 * selected state are set on every bind, so a recycled card never keeps the previous reply's image
 * or like state. setLikeCount lets a click handler change the number in place without a full
 * rebind.
 */
package com.calbedor.heycar.adapters.commend.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.CommentReplyEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;

/**
 * 话题评论卡片
 */

public class CommentCardViewHodler extends BaseViewHolder {
    //评论人头像
    public AHImageView commentatorPhotoIv;
    //评论人
    public TextView commentatorNameTv;
    //评论时间
    public TextView commentatorTimeTv;
    //评论内容
    public TextView commentContentTv;
    //评论图片
    public AHImageView commentContentIv;
    //点赞数
    public TextView likeCountTv;
    // 圆角层
    public ImageView content_iv_bg;
    // 内容
    public LinearLayout content_view;

    public CommentCardViewHodler(View itemView, Context context) {
        super(itemView, context);
        // findViews must run before setViewsTag, because tagging dereferences the fields that
        // findViews assigns.
        findViews(itemView);
        setViewsTag();
    }

    /**
     * Each child view stores this holder under its own resource id as the tag key, so a shared
     * click listener can call getTag(view.getId()) to find which card was tapped.
     */
    private void setViewsTag() {
        commentatorPhotoIv.setTag(R.id.commentator_photo_iv, this);
        commentatorNameTv.setTag(R.id.commentator_name_tv, this);
        commentatorTimeTv.setTag(R.id.comment_time_tv, this);
        commentContentTv.setTag(R.id.comment_content_tv, this);
        commentContentIv.setTag(R.id.comment_content_iv, this);
        likeCountTv.setTag(R.id.comment_like_count_tv, this);
        content_iv_bg.setTag(R.id.content_iv_bg, this);
        content_view.setTag(R.id.content_view, this);
    }

    private void findViews(View itemView) {
        commentatorPhotoIv = (AHImageView) itemView.findViewById(R.id.commentator_photo_iv);
        commentatorNameTv = (TextView) itemView.findViewById(R.id.commentator_name_tv);
        commentatorTimeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
        commentContentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
        commentContentIv = (AHImageView) itemView.findViewById(R.id.comment_content_iv);
        likeCountTv = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
        content_iv_bg = (ImageView) itemView.findViewById(R.id.content_iv_bg);
        content_view = (LinearLayout) itemView.findViewById(R.id.content_view);
    }

    public void bindData(int replyId, CommentReplyEntity.ResultBean.ListBean entity, int position) {
        String headImgUrl = StringUtil.addPrefixForUrl(entity.getHead_pic());

        commentatorPhotoIv.setImageUrl(headImgUrl, R.drawable.default_avatar);
        commentatorPhotoIv.setAsCircle();
        commentatorNameTv.setText(entity.getNick_name());
        commentatorTimeTv.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(entity.getReply_date()));
        // Only the first URL in reply_imgs is shown; a null or empty list hides the image with
        // GONE so it takes no space.
        if (entity.getReply_imgs() != null && entity.getReply_imgs().size() > 0) {
            commentContentIv.setVisibility(View.VISIBLE);
            commentContentIv.setImageUrl(entity.getReply_imgs().get(0), R.drawable.default_item_logo_big_square);
            // 4 dp is converted to pixels and applied to all four corners to round the image.
            int radius = ScreenUtils.dp2Px(4f);
            commentContentIv.setAsCircleForce(radius, radius, radius, radius);
        } else {
            commentContentIv.setVisibility(View.GONE);
        }

        // The selected state marks a reply the user already liked, and only when islike equals 1.
        likeCountTv.setSelected(entity.getIslike() == 1);
        // A count of 0 or less shows the literal like label instead of a number; positive counts
        // go through the wan formatter.
        likeCountTv.setText(entity.getLike_count() > 0 ?
                StringUtil.formatStrToWan(entity.getLike_count()) : "点赞");
    }

    /**
     * Writes the plain decimal number, without the wan formatting or the zero label that bindData
     * uses.
     */
    public void setLikeCount(int zanCount) {
        likeCountTv.setText(String.valueOf(zanCount));
    }
}
