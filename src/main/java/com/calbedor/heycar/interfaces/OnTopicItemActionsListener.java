/*
 * Declares the topic-item callbacks; only onFollowClickListener takes indices beyond a single
 * position.
 */
package com.calbedor.heycar.interfaces;

public interface OnTopicItemActionsListener {
    void onTopicClickListener(int position);
    void onTopicContentListner(int position);
    void onAvaterClickListener(int position);//头像点击 !
    void onLikeClickListener(int position);//点赞点击
    void onForwardClickListener(int position);//分享 !
    void onFollowClickListener(int followPosition,int index,int likePosition);//关注点击 !
    void onReplyClickListener(int position);//回复点击
    void onGodCommentClickListener(int position);//热评详情 !
    void onGodCommentatorClickListener(int position);

}
