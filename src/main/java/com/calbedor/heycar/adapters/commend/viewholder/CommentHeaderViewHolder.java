/*
 * Fills the header of a topic comment detail page with the original comment. The constructor looks
 * up every child view and tags it with this holder. render copies the author, time, text, images,
 * reply count and like count from a detail result into those views. Parts with nothing to show are
 * hidden with GONE rather than left empty, so the layout collapses around them. setLikeCount lets
 * callers change the like number after a tap without rendering again.
 */
package com.calbedor.heycar.adapters.commend.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.TopicCommentDetailEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;

import java.util.List;

/**
 * 话题评论 -发贴人
 */

public class CommentHeaderViewHolder extends BaseViewHolder {
    //评论人头像
    public AHImageView commentatorPhotoIv;
    //评论人
    public TextView commentatorNameTv;
    //评论时间
    public TextView commentatorTimeTv;
    //评论内容
    public TextView commentContentTv;
    //评论图片
    public NineGridlayout2 mGridLayout;
    //点赞数
    public TextView likeCountTv;
    //评论数
    public TextView commentCountTv;

    // 神评论
    public ViewGroup god_comment_area;
    // 原帖点按钮
    public Button originalTrendsBtn;

    public CommentHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);
        commentatorPhotoIv = (AHImageView) itemView.findViewById(R.id.commentator_photo_iv);
        commentatorNameTv = (TextView) itemView.findViewById(R.id.commentator_name_tv);
        commentatorTimeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
        commentContentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
        mGridLayout = (NineGridlayout2) itemView.findViewById(R.id.comment_grid);
        commentCountTv = (TextView) itemView.findViewById(R.id.commment_count_tv);
        likeCountTv = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
        god_comment_area = (ViewGroup) itemView.findViewById(R.id.god_comment_area);
        originalTrendsBtn = (Button) itemView.findViewById(R.id.original_trends_btn);

        // Each view carries this holder under its own id as the tag key, so a shared click handler
        // can get back to the header from whichever view was tapped.
        commentatorPhotoIv.setTag(R.id.commentator_photo_iv, this);
        commentatorNameTv.setTag(R.id.commentator_name_tv, this);
        commentatorTimeTv.setTag(R.id.comment_time_tv, this);
        commentContentTv.setTag(R.id.comment_content_tv, this);
        mGridLayout.setTag(R.id.comment_grid, this);
        commentCountTv.setTag(R.id.commment_count_tv, this);
        likeCountTv.setTag(R.id.comment_like_count_tv, this);
        god_comment_area.setTag(R.id.god_comment_area, this);
        originalTrendsBtn.setTag(R.id.original_trends_btn, this);
    }

    public void render(TopicCommentDetailEntity.ResultBean entity) {
        // A null entity leaves every view showing whatever it had before.
        if (entity != null) {
            String headImgUrl = StringUtil.addPrefixForUrl(entity.getHeadPic());
            commentatorPhotoIv.setImageUrl(headImgUrl, R.drawable.default_avatar);
            commentatorPhotoIv.setAsCircle();
            commentatorNameTv.setText(entity.getNickName());
            commentatorTimeTv.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(entity.getReplyDate()));
            commentContentTv.setText(entity.getTcontent());

            // Empty text hides the content view; the length check expects getTcontent to return a
            // non-null string.
            commentContentTv.setVisibility(entity.getTcontent().length() == 0 ? View.GONE : View.VISIBLE);
            likeCountTv.setSelected(entity.getIsLike() == 1);

            // god_comment_area is shown only when isgodreply equals 1, and is GONE otherwise.
            god_comment_area.setVisibility(entity.getIsgodreply() == 1 ? View.VISIBLE : View.GONE);

            // A non-empty image list shows the nine-grid and passes all its URLs to it; a null or
            // empty list hides the grid.
            if (entity.getImgList() != null && entity.getImgList().size() > 0) {
                mGridLayout.setVisibility(View.VISIBLE);
                List<String> imgList = entity.getImgList();

                int imgSize = imgList.size();
                if (imgSize != 0) {
                    mGridLayout.setImgs(imgList);
                }
            } else {
                mGridLayout.setVisibility(View.GONE);
            }


            // Both counters fall back to fixed text at zero: replies read "评论 0" and likes show
            // the "点赞" label. Positive values use the wan formatter, so 3 replies give "评论 "
            // followed by the formatted 3.
            commentCountTv.setText(entity.getReplyCount() > 0 ? "评论 " + StringUtil.formatStrToWan(entity.getReplyCount()) : "评论 0");
            likeCountTv.setText(entity.getLikeCount() > 0 ? StringUtil.formatStrToWan(entity.getLikeCount()) : "点赞");
        }
    }

    /**
     * Sets the plain decimal count, skipping the formatter and the zero label that render uses.
     */
    public void setLikeCount(int count) {
        likeCountTv.setText(String.valueOf(count));
    }
}
