/*
 * Declares three contracts for a video list screen. A Presenter loads remote or cached videos and
 * handles refresh, paging, clicks and navigation entrances. A View shows videos, errors and the
 * end of refresh or paging. An ADPresenter wraps the list adapter and registers ads with the
 * fragment.
 */
package com.calbedor.main.article.contract;

import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.fragment.IntelligentVideoListFragment;
import com.calbedor.main.article.inteface.BasePresenter;
import com.calbedor.main.article.inteface.BaseView;
import com.calbedor.main.article.navigation.adapter.NavEntranceAdapter;
import com.calbedor.main.article.play.PlayListController;

import java.util.List;

public interface IntelligentVideoListContract {
    interface Presenter extends BasePresenter {
        /**
         * The meaning of the trigger and position values is decided by the implementing class;
         * isShowLoading decides whether loading UI is shown for this request.
         */
        void getRemoteVideos(int eventTrigger, boolean isShowLoading, int position);

        void getCacheVideos();

        void setFirstVisible(boolean firstVisible);

        void pullToRefresh(boolean isOnItemUpdate);

        void onLoadMore();

        void onCommentClick(Context context, BaseNewsEntity newsEntity, PlayListController controller);

        void addNavEntrance();

        void initNavigationData(NavEntranceAdapter navEntranceAdapter);

        void onVideoItemClick(Context context, BaseNewsEntity video, PlayListController controller);

        void parseIntent(Bundle bundle);

        boolean isInFistNavigation();

    }

    /**
     * onRefreshComplete and onLoadMoreComplete let the presenter end the refresh and paging states
     * that pullToRefresh and onLoadMore start.
     */
    interface View extends BaseView<Presenter> {
        void showVideos(List<BaseNewsEntity> newsEntities);

        void showNetError();

        void addNavEntranceView(boolean first);

        void onLoadMoreComplete();

        void playFirstScreenVideo();

        void showRecommendTip(NewsDataResult result);

        void onRefreshComplete();

        void showLoadingVideosError();
    }

    interface ADPresenter extends BasePresenter {

        /**
         * Returns a BaseAdapter built around the given FirstListAdapter, for the list to use in
         * its place.
         */
        BaseAdapter getWrappedAdapter(FirstListAdapter adapter);

        void loadSDKAdvertAD();

        void registerUIAD(IntelligentVideoListFragment fragment);

        void setVisibleStatisticsTag();
    }
}
