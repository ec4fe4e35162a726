/*
 * Fetches related recommendations for one news item through a RelatedRecommendServant and forwards
 * either the parsed result or a failure to a caller callback. The id, title and series id fixed in
 * the constructor go into every request, and releaseReference detaches the callback path.
 */
package com.calbedor.main.article.finalpage;

import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

public class RelatedRecommendPresenter {

    private String mNewsId;
    private String mTitle;
    private String mSeriesId;
    private RelatedRecommendServant mServant;

    public RelatedRecommendPresenter(String newsId, String title, String seriesId) {
        this.mNewsId = newsId;
        this.mTitle = title;
        this.mSeriesId = seriesId;
    }

    public void getRelatedRecommendContent(boolean isArticle, final RelatedRecommendRequestCallBack callBack) {
        // A new servant is created on each call and replaces the previous reference without
        // detaching it.
        mServant = new RelatedRecommendServant();
        boolean isOnline = NetUtil.CheckNetState();
        // Online reads go to the network and their results are cached; offline reads come from the
        // cache only and are not cached again.
        if (isOnline) {
            mServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        } else {
            mServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
        }
        if (isArticle) {
            mServant.obtainRelatedArticleRecommendContent(mNewsId, mTitle, mSeriesId);
        } else {
            mServant.obtainRelatedThirdPartyRecommendContent(mNewsId, mTitle, mSeriesId, 16);
        }
        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {

            @Override
            public void onResponse(int majorkey, Object result, EDataFrom dataFrom, Object tag) {
                // The cast holds because the servant's parse step always yields a
                // RelatedRecommendResult.
                RelatedRecommendResult loadedResult = (RelatedRecommendResult) result;
                callBack.onSuccess(loadedResult);
            }

            @Override
            public void onFailed(int majorkey, AHError error, Object tag) {
                callBack.onFailed();
            }
        });
    }

    /**
     * Drops the listener and the servant reference; calling it again does nothing, because the
     * field is then null.
     */
    public void releaseReference() {
        if (mServant != null) {
            mServant.setNetResponseListener(null);
            mServant = null;
        }
    }

    public interface RelatedRecommendRequestCallBack {
        void onSuccess(RelatedRecommendResult result);
        void onFailed();
    }
}
