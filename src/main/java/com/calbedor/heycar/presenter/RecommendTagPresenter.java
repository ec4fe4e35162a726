/*
 * Groups the servants behind the recommendation and tag feed: tag lists, single-tag content, two
 * kinds of like, follow and unfollow, and home promotion and banner data. Each request method
 * forwards its arguments to one servant, and results come back only through the given listener.
 * cancel stops every servant's pending work but keeps the references, so the same servants handle
 * later requests.
 */
package com.calbedor.heycar.presenter;

import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.entity.follow.FollowMemberEntity;
import com.calbedor.heycar.servant.LikeServant;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.servant.feed.IndividualTagServant;
import com.calbedor.heycar.servant.feed.RecommendTagServant;
import com.calbedor.heycar.servant.follow.FollowMemberSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeMemberSeravnt;
import com.calbedor.heycar.servant.recommend.GetHomeBannerServant;
import com.calbedor.heycar.servant.recommend.GetHomePromotionServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

public class RecommendTagPresenter {

    /**
     * Each servant is created once with the presenter and reused for every request of its kind.
     */
    private RecommendTagServant mRecommendTagServant = new RecommendTagServant();
    private IndividualTagServant mIndividualTagServant = new IndividualTagServant();
    private LikeServant mLikeServant = new LikeServant();
    private TopicLikeServant mTopicLikeServant = new TopicLikeServant();
    private GetHomePromotionServant mGetHomePromotionServant = new GetHomePromotionServant();
    private GetHomeBannerServant mGetHomeBannerServant = new GetHomeBannerServant();
    private FollowMemberSeravnt mFollowMemberSeravnt = new FollowMemberSeravnt();
    private UnsubscribeMemberSeravnt mUnsubscribeMemberSeravnt = new UnsubscribeMemberSeravnt();

    /**
     * Unlike MyTopicPresenter.cancel, the fields are not cleared, so request methods can still be
     * called after this returns.
     */
    public void cancel() {
        if (mRecommendTagServant != null) {
            mRecommendTagServant.cancel();
        }
        if (mIndividualTagServant != null) {
            mIndividualTagServant.cancel();
        }
        if (mLikeServant != null) {
            mLikeServant.cancel();
        }
        if (mTopicLikeServant != null) {
            mTopicLikeServant.cancel();
        }
        if (mGetHomePromotionServant != null) {
            mGetHomePromotionServant.cancel();
        }
        if (mGetHomeBannerServant != null) {
            mGetHomeBannerServant.cancel();
        }
        if (mFollowMemberSeravnt != null) {
            mFollowMemberSeravnt.cancel();
        }
        if(mUnsubscribeMemberSeravnt!=null){
            mUnsubscribeMemberSeravnt.cancel();
        }
    }

    /**
     * 关注用户
     */
    public void requestFollowMember(int userId,
                                    int fmemberId,
                                    ResponseListener<FollowMemberEntity> responseListener) {
        mFollowMemberSeravnt.followMember(userId, fmemberId, responseListener);
    }

    /**
     * 取消关注用户
     */
    public void requestUnsubscribeFollowMember(int userId,
                                               int fmemberId,
                                               ResponseListener<FollowMemberEntity> responseListener) {
        mUnsubscribeMemberSeravnt.unsubscribe(userId,fmemberId,responseListener);
    }

    /**
     * 请求标签列表
     */
    public void requestRecommendTagContent(int pageIndex,
                                           AHBaseServant.ReadCachePolicy readCachePolicy,
                                           ResponseListener responseListener) {
        // The cache policy is passed straight through, so the caller chooses how cached data is
        // read for this page.
        mRecommendTagServant.requestRecommendTagContent(pageIndex, readCachePolicy, responseListener);
    }

    /**
     * 根据标签请求标签详情
     * 参数：标签ID,页码
     */
    public void requestIndividualTagContent(int tagId,
                                            int pageIndex,
                                            ResponseListener responseListener) {
        // The tag id is set on the servant before the request starts and is also passed as an
        // argument, so the servant holds the current tag while the request runs.
        mIndividualTagServant.setTagId(tagId);
        mIndividualTagServant.requestIndividualTagContent(tagId, pageIndex, responseListener);
    }

    /**
     * 点赞
     */
    public void requestLike(int topicId, int replyId,
                            ResponseListener responseListener) {
        // Passes a fixed string along with the ids; this goes to a different servant from
        // requestTopicLike, which takes member, topic and like ids.
        mLikeServant.like(topicId, replyId, "ZanAddOK", responseListener);
    }

    /**
     * 点赞
     */
    public void requestTopicLike(int memberid,
                                 int topicid,
                                 int blikeid,
                                 ResponseListener<String> responseListener) {
        // Uses the same servant type as the like methods in the other presenters, but this
        // instance is stopped by this class's cancel.
        mTopicLikeServant.like(memberid, topicid, blikeid, responseListener);
    }

    /**
     * 获取推广图片列表
     */
    public void requestHomePromotion(ResponseListener<HomePromotionEntity> responseListener) {
        mGetHomePromotionServant.getHomePromotion(responseListener);
    }

    /**
     * Fetches banner data through its own servant; like the promotion request, it takes only a
     * listener.
     */
    public void requestHomeBanner(ResponseListener<HomeBannerEntity> responseListener){
        mGetHomeBannerServant.getHomeBanner(responseListener);
    }

}
