/*
 * Defines the view and presenter contract for a refreshable article list: the presenter reacts to
 * pull-down, pull-up and item clicks, and the view receives list data, a load error or a progress
 * indicator change.
 */
package com.calbedor.main.article.contract;

import android.view.View;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.inteface.BasePresenter;
import com.calbedor.main.article.inteface.BaseView;
import com.calbedor.main.article.presenter.AutoShowListPresenterImpl;

public interface AutoShowListContract {

	interface AutoShowView extends BaseView<AutoShowListPresenter>{
		/**
		 * 将获取到下拉数据更新到列表
		 * @param result
		 * @param refreshType
		 */
		void updateAutoShowListByRefreshType(NewsDataResult result,
											 AutoShowListPresenterImpl.RefreshType refreshType);
		
		/**
		 * 显示默认，网络加载失败的错误UI
		 */
		void showLoadingContentError();
		
		/**
		 * 显示/隐藏进度条
		 * @param active
		 */
		void showLoadingIndicator(boolean active);
	}

	interface AutoShowListPresenter extends BasePresenter{

		/**
		 * Pull-down and pull-up are separate entry points, and a RefreshType passed with the data
		 * tells the view which case it is handling.
		 */
		void pullDownToRefresh();

		void pullUpToLoadMore();

		void onItemClick(View view, BaseNewsEntity item);

	}

}
