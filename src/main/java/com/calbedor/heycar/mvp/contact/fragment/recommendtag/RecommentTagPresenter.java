/*
 * Drives a recommend-tag page. It loads paged tag content and, for the first page, also the home
 * promotion and banner. It sends like, topic-like, follow, unfollow and per-tag content requests,
 * whose replies go only to listeners the caller supplies. Each servant is created on first use,
 * kept in a field and reused; cancel cancels every servant and nulls it, so later calls start
 * fresh. requestRecommendTagContent sets loadType and mPageIndex from the page number it is given.
 * Page content, the promotion and the banner go to the RecommendTagView.
 */
package com.calbedor.heycar.mvp.contact.fragment.recommendtag;

import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.entity.follow.FollowMemberEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseFragmentPresenter;
import com.calbedor.heycar.servant.LikeServant;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.servant.feed.IndividualTagServant;
import com.calbedor.heycar.servant.feed.RecommendTagServant;
import com.calbedor.heycar.servant.follow.FollowMemberSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeMemberSeravnt;
import com.calbedor.heycar.servant.recommend.GetHomeBannerServant;
import com.calbedor.heycar.servant.recommend.GetHomePromotionServant;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class RecommentTagPresenter extends BaseFragmentPresenter<RecommendTagView> {

    private RecommendTagServant mRecommendTagServant;
    /**
     * The page last requested through requestRecommendTagContent; it resets to 1 for init and
     * refresh, and callers read it through getPageIndex.
     */
    private int mPageIndex = 1; // 当前页码数
    private IndividualTagServant mIndividualTagServant;
    private LikeServant mLikeServant;
    private TopicLikeServant mTopicLikeServant;
    private GetHomePromotionServant mGetHomePromotionServant;
    private GetHomeBannerServant mGetHomeBannerServant;
    private FollowMemberSeravnt mFollowMemberSeravnt;
    private UnsubscribeMemberSeravnt mUnsubscribeMemberSeravnt;

    // 获取数据方式 0为初始化数据 1为刷新数据 2为加载更多的数据
    public static final int LOAD_TYPE_INIT = 0;
    public static final int LOAD_TYPE_REFRESH = 1;
    public static final int LOAD_TYPE_LOADMORE = 2;
    /**
     * Each request copies this when it is sent, so its callbacks see the value for that request
     * even if a later call changes it.
     */
    private int loadType = LOAD_TYPE_INIT;

    public RecommentTagPresenter(RecommendTagView baseView) {
        super(baseView);
    }


    /**
     * Returns the last page number above 1 that was requested, or 1 after a request for page 1 or
     * less.
     */
    public int getPageIndex() {
        return mPageIndex;
    }


    /***
     * 获取兴趣标签内容
     * @param pageIndex
     * @param readCachePolicy
     */
    public void requestRecommendTagContent(int pageIndex, AHBaseServant.ReadCachePolicy readCachePolicy) {

        // Created on first use and reused until cancel nulls it.
        if (mRecommendTagServant == null) {
            mRecommendTagServant = new RecommendTagServant();
        }

        // Example: page 3 sets LOAD_TYPE_LOADMORE and mPageIndex 3; page 1 sets LOAD_TYPE_REFRESH;
        // page 0 or a negative number sets LOAD_TYPE_INIT. Init and refresh both fetch page 1.
        if (pageIndex > 1) {
            loadType = LOAD_TYPE_LOADMORE;
            mPageIndex = pageIndex;
        } else {
            if (pageIndex == 1) {
                loadType = LOAD_TYPE_REFRESH;
            } else {
                loadType = LOAD_TYPE_INIT;
            }
            mPageIndex = 1;
            // Promotion and banner are reloaded only on init or refresh, never for later pages.
            requestHomePromotion();
            requestHomeBanner();
        }

        // Example: if page 2 is requested and a refresh is made before page 2 answers, the page 2
        // reply still reports isLoadMore true.
        final boolean isLoadMore = loadType == LOAD_TYPE_LOADMORE;
        mRecommendTagServant.requestRecommendTagContent(mPageIndex, readCachePolicy, new ResponseListener<RecommendTagContentEntity>() {

            @Override
            public void onReceiveData(RecommendTagContentEntity recommendTagContentEntity, EDataFrom eDataFrom, Object o) {

                // Bad or empty responses are reported to the view as an error.
                if (recommendTagContentEntity == null || recommendTagContentEntity.getReturncode() != 0 ||
                        recommendTagContentEntity.getResult() == null) {
                    getView().requestRecommendDataError(isLoadMore);
                    return;
                }

                RecommendTagContentEntity.ResultBean liveListGridModel = recommendTagContentEntity.getResult();
                if (liveListGridModel != null) {
                    getView().updateRecommendData(liveListGridModel.getList(), isLoadMore);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                // The failure is dropped when the fragment is not added, is being removed, or has
                // its view destroyed. In that case no error reaches the view and nothing is
                // logged.
                if (!getView().getFragment().isAdded() || getView().getFragment().isRemoving() ||
                        getView().getFragment().isDestroyView()) {
                    return;
                }
                getView().requestRecommendDataError(isLoadMore);
                BuglyUtils.reportErrorLog("智能推荐数据列表",error);
            }

        });

    }

    /***
     * 获取推荐位
     */
    public void requestHomePromotion() {
        if (mGetHomePromotionServant == null) {
            mGetHomePromotionServant = new GetHomePromotionServant();
        }
        // The servant is created on first use and reused; the entity goes to the view as received,
        // with no null or returncode check.
        mGetHomePromotionServant.getHomePromotion(new ResponseListener<HomePromotionEntity>() {
            @Override
            public void onReceiveData(HomePromotionEntity recommendCarBrandEntity, EDataFrom eDataFrom, Object o) {
                getView().updateHomePromotion(recommendCarBrandEntity);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // A failure is only logged, and the view is not told.
                BuglyUtils.reportErrorLog("推荐页-推荐位",error);
            }
        });
    }

    /***
     * 获取首页Banner
     */
    public void requestHomeBanner() {
        if (mGetHomeBannerServant == null) {
            mGetHomeBannerServant = new GetHomeBannerServant();
        }
        mGetHomeBannerServant.getHomeBanner(new ResponseListener<HomeBannerEntity>() {
            @Override
            public void onReceiveData(HomeBannerEntity homeBannerEntity, EDataFrom eDataFrom, Object o) {
                // A missing result or list leaves the view uncalled.
                if (homeBannerEntity.getResult() == null || homeBannerEntity.getResult().getList() == null) {
                    return;
                }
                getView().updateHomeBanner(homeBannerEntity.getResult().getList());

            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                BuglyUtils.reportErrorLog("智能推荐banner数据",error);

            }
        });
    }


    /**
     * Sets the tag id on the shared servant before sending the request. The parameter mPageIndex
     * shadows the field and does not change it. The reply goes straight to the caller's listener.
     */
    public void requestIndividualTagContent(int fromTag, int mPageIndex, ResponseListener responseListener) {
        if (mIndividualTagServant == null) {
            mIndividualTagServant = new IndividualTagServant();

        }
        mIndividualTagServant.setTagId(fromTag);
        mIndividualTagServant.requestIndividualTagContent(fromTag, mPageIndex, responseListener);
    }

    /**
     * Sends a like with the fixed string "ZanAddOK"; the reply goes only to the given listener.
     */
    public void requestLike(int topicId, int cmid, ResponseListener responseListener) {
        if (mLikeServant == null) {
            mLikeServant = new LikeServant();
        }
        mLikeServant.like(topicId, cmid, "ZanAddOK", responseListener);
    }

    /**
     * 点赞
     * @param memberid    用户id
     * @param topicid     主贴ID
     * @param blikeid     点赞状态
     * @param responseListener
     */
    public void requestTopicLike(int memberid, int topicid, int blikeid, ResponseListener<String> responseListener) {

        // Created on first use and reused; the reply goes only to the given listener.
        if (mTopicLikeServant == null) {
            mTopicLikeServant = new TopicLikeServant();
        }
        mTopicLikeServant.like(memberid, topicid, blikeid, responseListener);
    }

    /**
     * 关注用户
     * @param userId  登录用户userid
     * @param fmemberId  关注作者memberId
     * @param responseListener
     */
    public void requestFollowMember(int userId, int fmemberId, ResponseListener<FollowMemberEntity> responseListener){
        // Created on first use and reused; the reply goes only to the caller's listener.
        if(mFollowMemberSeravnt==null){
            mFollowMemberSeravnt = new FollowMemberSeravnt();
        }
        mFollowMemberSeravnt.followMember(userId, fmemberId, responseListener);
    }

    /**
     * 取关用户
     * @param userId  登录用户userid
     * @param fmemberId  关注作者memberId
     * @param responseListener
     */
    public void requestUnsubscribeFollowMember(int userId, int fmemberId, ResponseListener<FollowMemberEntity> responseListener){
        // Same pattern as following: a lazily created, reused servant whose reply goes to the
        // caller's listener.
        if(mUnsubscribeMemberSeravnt==null){
            mUnsubscribeMemberSeravnt = new UnsubscribeMemberSeravnt();
        }
        mUnsubscribeMemberSeravnt.unsubscribe(userId,fmemberId,responseListener);
    }

    /**
     * Cancels every servant field and sets it to null, so any later request method creates a new
     * servant. loadType and mPageIndex keep their values.
     */
    public void cancel() {
        if (mRecommendTagServant != null) {
            mRecommendTagServant.cancel();
            mRecommendTagServant = null;
        }
        if (mIndividualTagServant != null) {
            mIndividualTagServant.cancel();
            mIndividualTagServant = null;
        }
        if (mLikeServant != null) {
            mLikeServant.cancel();
            mLikeServant = null;
        }
        if (mTopicLikeServant != null) {
            mTopicLikeServant.cancel();
            mTopicLikeServant = null;
        }


        if (mGetHomePromotionServant != null) {
            mGetHomePromotionServant.cancel();
            mGetHomePromotionServant = null;
        }

        if (mGetHomeBannerServant != null) {
            mGetHomeBannerServant.cancel();
            mGetHomeBannerServant = null;
        }

        if(mFollowMemberSeravnt!=null){
            mFollowMemberSeravnt.cancel();
            mFollowMemberSeravnt = null;
        }

        if(mUnsubscribeMemberSeravnt!=null){
            mUnsubscribeMemberSeravnt.cancel();
            mUnsubscribeMemberSeravnt = null;
        }
    }

}
