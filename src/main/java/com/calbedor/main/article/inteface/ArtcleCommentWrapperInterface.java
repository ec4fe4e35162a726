/*
 * Declares what a comment wrapper's implementer must provide: posting a comment, setting the reply
 * target and count, supplying share info, loading related recommendations, reporting error-layout
 * visibility and showing toasts.
 */
package com.calbedor.main.article.inteface;

import com.calbedor.main.article.bean.ShareInfoEntity;

public interface ArtcleCommentWrapperInterface {

    public void postComment(final int updatetype, final boolean ballhasfocus, final boolean forward, final String replyid);

    public void setTargetInfor(String fromId, String replyId, int replyUserId);

    public void setReplyCount(String count);

    public ShareInfoEntity getShareInfor();

    public void loadRelatedRecommendContent();

    public boolean isErrorLayoutVisible();

    public void makeTextShow(final int toastType, final String text);
}
