/*
 * Callbacks for the recommend-tag page: the content list with its load-more flag, the promotion
 * entity, the banner list, and a content error tagged with whether it came from a load-more
 * request.
 */
package com.calbedor.heycar.mvp.contact.fragment.recommendtag;

import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.mvp.base.view.BaseFragmentView;

import java.util.List;

public interface RecommendTagView extends BaseFragmentView {

    void updateRecommendData(List<RecommendTagContentEntity.ResultBean.ListBean> list,boolean isLoadMore);


    void updateHomePromotion(HomePromotionEntity homePromotionEntity);

    void updateHomeBanner(List<HomeBannerEntity.ResultBean.ListBean> list);


    void requestRecommendDataError(boolean isLoadMore);
}
